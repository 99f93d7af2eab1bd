/*
 * Serves a chosen package list JSON from a local HTTPS theme server and launches MainActivity. It
 * then checks the theme type and two package names saved in preferences, and which store page the
 * apply dialog's confirm opens. start clears preferences and sets an empty or non-empty network
 * operator to turn ads off or on. fetch then waits until pref_theme_type has been saved. The tests
 * show the build's own type KM replacing an unknown served type.
 */
package com.sydarex.emoji.keyboard.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpsServer;
import com.sydarex.emoji.keyboard.theme.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import themeserver.ThemeServer;

/** The package list from the theme server, by the rules of this KM build. */
@RunWith(RobolectricTestRunner.class)
public class PackageListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void packageListSetsThemeInfo() throws Exception {
        // The server sends type MK. Without ads only K is stored and apply asks for a.kbd; with
        // ads MK is kept and apply asks for b.sms.
        Path list = list("{\"type\": \"MK\", \"keyboard\": \"a.kbd\", \"message\": \"b.sms\"}");
        HttpsServer server = ThemeServer.start(list);
        try {
            MainActivity a = fetch(false);
            assertEquals(Arrays.asList("K", "a.kbd", "b.sms"), stored());
            assertEquals("market://details?id=a.kbd", storePageOnApply(a));
            a = fetch(true);
            assertEquals(Arrays.asList("MK", "a.kbd", "b.sms"), stored());
            assertEquals("market://details?id=b.sms", storePageOnApply(a));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unknownTypeTakesBuildTypeAndNonJsonIsIgnored() throws Exception {
        // An unknown type X falls back to KM, but the two package names are still stored.
        Path list = list("{\"type\": \"X\", \"keyboard\": \"a.kbd\", \"message\": \"b.sms\"}");
        HttpsServer server = ThemeServer.start(list);
        PrintStream err = System.err;
        try {
            fetch(true);
            assertEquals(Arrays.asList("KM", "a.kbd", "b.sms"), stored());
            // Rewriting the served file changes the next reply. No preference gets written to wait
            // on, so System.err is captured and the test waits for the JsonSyntaxException to
            // appear there.
            Files.writeString(list, "not json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            System.setErr(new PrintStream(out, true));
            start(true);
            TestUtil.waitFor(() -> out.toString().contains("JsonSyntaxException"));
            assertFalse(prefs.contains("pref_theme_type"));
        } finally {
            // Restores the real error stream even when an assertion fails.
            System.setErr(err);
            server.stop(0);
        }
    }

    private Path list(String json) throws Exception {
        // This temp file is what the server reads; deleteOnExit removes it when the JVM ends.
        Path list = Files.createTempFile("package_list", ".json");
        list.toFile().deleteOnExit();
        return Files.writeString(list, json);
    }

    private MainActivity start(boolean adsAllowed) {
        TestUtil.pauseFrames();
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperator(adsAllowed ? "310260" : "");
        // Clearing before each launch lets fetch tell a new reply from values left over by the
        // previous launch.
        prefs.edit().clear().commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the intent started during setup, so storePageOnApply reads only the store page
        // intent.
        shadowOf(a).getNextStartedActivity();
        return a;
    }

    private MainActivity fetch(boolean adsAllowed) throws Exception {
        MainActivity a = start(adsAllowed);
        TestUtil.waitFor(() -> prefs.contains("pref_theme_type"));
        return a;
    }

    private List<String> stored() {
        return Arrays.asList(prefs.getString("pref_theme_type", null),
                prefs.getString("pref_keyboard_pkg_name", null), prefs.getString("pref_message_pkg_name", null));
    }

    /**
     * Neither app is installed, so apply shows a dialog. Its confirm starts the store page, which
     * is returned as a data string.
     */
    private String storePageOnApply(MainActivity a) {
        a.findViewById(R.id.active).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        return shadowOf(a).getNextStartedActivity().getDataString();
    }
}
