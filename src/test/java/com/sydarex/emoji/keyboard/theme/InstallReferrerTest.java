/*
 * Sends the install referrer broadcast with a chosen referrer string and idles the main looper so
 * the receiver handles it. It then reads back the FirebaseAnalytics log lines as event names,
 * along with the audience code saved in default preferences. Each test checks both the event
 * sequence and the stored code.
 */
package com.sydarex.emoji.keyboard.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The install referrer broadcast, its analytics events and the audience type. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    private static final String KEY = "com.install.referrer.audiences.type";
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Clears the log first so only this broadcast's events are counted. The event name is the
     * first space-separated word of each log message.
     */
    private static List<String> receive(String referrer) {
        ShadowLog.clear();
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        RuntimeEnvironment.getApplication().sendBroadcast(intent.putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg.split(" ")[0]);
        }
        return events;
    }

    private static List<String> events(String audience) {
        return Arrays.asList("install_total", audience, "install_with_referrer");
    }

    @Test
    public void playOrganicWinsOverCampaign() {
        // A Google Play organic source wins even though campaign fields are also present, and it
        // stores 10001.
        assertEquals(events("AUDIENCE_GP_ORGANIC"), receive(
                "utm_source=google-play&utm_medium=organic&campaignid=7&campaigntype=s"));
        assertEquals(10001, prefs.getInt(KEY, 0));
    }

    @Test
    public void percentEncodedAppcrossIsDecoded() {
        // The referrer arrives percent-encoded and is decoded before it is split, so %3D and %26
        // act as = and &.
        assertEquals(events("AUDIENCES_APPCROSS"),
                receive("utm_source%3Dappcross%26utm_medium%3Drecommend"));
        assertEquals(10002, prefs.getInt(KEY, 0));
    }

    @Test
    public void campaignIdWithType() {
        assertEquals(events("AUDIENCES_ADWORDS"), receive("campaignid=7&campaigntype=s"));
        assertEquals(10003, prefs.getInt(KEY, 0));
    }

    @Test
    public void otherCampaignOrIdWithoutTypeIsThirdParty() {
        // Preferences are cleared on each round so that the 20000 read back was stored by this
        // referrer.
        for (String referrer : new String[] {"utm_source=x", "campaignid=7"}) {
            prefs.edit().clear().commit();
            assertEquals(events("AUDIENCES_THIRD_PART"), receive(referrer));
            assertEquals(20000, prefs.getInt(KEY, 0));
        }
    }

    @Test
    public void missingOrBadReferrerStoresNothing() {
        // A missing referrer still logs the third-party audience, followed by install_no_referrer.
        // A malformed escape logs only the parse exception. Neither case saves an audience code.
        assertEquals(Arrays.asList("install_total", "AUDIENCES_THIRD_PART", "install_no_referrer"),
                receive(null));
        assertEquals(Arrays.asList("install_total", "install_parse_referrer_exception"),
                receive("utm_source=%zz"));
        assertFalse(prefs.contains(KEY));
    }
}
