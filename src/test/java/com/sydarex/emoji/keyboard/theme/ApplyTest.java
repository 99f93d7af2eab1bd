/*
 * Starts MainActivity under Robolectric with a chosen set of installed packages, a saved theme
 * type and a network state. Each test then clicks apply, presses back or picks a menu item, and
 * checks which ConfirmDialog appears and which intent is started. start builds the activity with
 * the active network removed, then restores it for the rest of the test. dialog checks the latest
 * dialog's title, text and picture resources. assertManager checks the started component and that
 * it carries this app's package name under the expected extra key.
 */
package com.sydarex.emoji.keyboard.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.sydarex.emoji.keyboard.theme.activity.MainActivity;
import com.sydarex.emoji.keyboard.theme.views.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Apply, back, more themes and the launch from the message notification. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {
    /**
     * These are the two package names the app looks for. Installing one in start makes it visible
     * to the package manager before the activity is built.
     */
    private static final String KBD = "emoji.keyboard.emoticonkeyboard";
    private static final String SMS = "com.link.messages.sms";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shared network handle. start and backOfflineLeavesAtOnce change its active network to
     * steer the activity onto the online or offline path.
     */
    private final ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);

    @Test
    public void applyOpensKeyboardThemeManager() {
        // The keyboard is installed and no type is saved, so apply goes straight to the keyboard's
        // theme manager without any dialog.
        MainActivity a = start(null, null, KBD);
        a.findViewById(R.id.active).performClick();
        assertManager(a, KBD, KBD + ".kbd.ThemeManagerNew", KBD + ".ApplyTheme");
    }

    @Test
    public void applyWithoutKeyboardAsksToInstallIt() {
        // With type KM and neither app installed, apply shows the keyboard dialog, and its confirm
        // opens the keyboard's store page.
        MainActivity a = start(null, "KM");
        a.findViewById(R.id.active).performClick();
        ConfirmDialog d = dialog(R.string.keyboard_confirm_dialog_title,
                R.string.keyboard_confirm_dialog_description, R.drawable.publicity_picture);
        d.findViewById(R.id.dialog_confirm).performClick();
        assertEquals("market://details?id=" + KBD, shadowOf(a).getNextStartedActivity().getDataString());
        // Apply is pressed again and the same dialog object d is expected to show again. Cancel
        // then only closes it: the activity keeps running and nothing is started.
        a.findViewById(R.id.active).performClick();
        d.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void cancelActionOneOpensMessagingManager() {
        // With type MK and only the messaging app installed, apply still shows the keyboard
        // dialog, and its cancel opens the messaging app's theme manager.
        MainActivity a = start(null, "MK", SMS);
        a.findViewById(R.id.active).performClick();
        dialog(R.string.keyboard_confirm_dialog_title,
                R.string.keyboard_confirm_dialog_description, R.drawable.publicity_picture)
                .findViewById(R.id.dialog_cancel).performClick();
        assertManager(a, SMS, SMS + ".ui.settings.theme.ThemeManagerNew", SMS + ".ApplyTheme");
    }

    @Test
    public void backOnlineAsksForMissingAppThenLeaves() throws Exception {
        // This runs online with type KM and only the keyboard installed. The first back shows the
        // messaging dialog instead of leaving. Backing out of that dialog lets the activity
        // finish, which may take time, hence waitFor.
        MainActivity a = start(null, "KM", KBD);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        dialog(R.string.message_confirm_dialog_title, R.string.message_confirm_dialog_back_description,
                R.drawable.dialog_image).onBackPressed();
        TestUtil.waitFor(a::isFinishing);
    }

    @Test
    public void backOfflineLeavesAtOnce() {
        MainActivity a = start(null, "KM");
        // The network is removed after start has restored it. The same back press then finishes at
        // once and shows no dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void moreThemesOpensStoreSearch() throws Exception {
        // The more-themes item appears in the toolbar menu only some time after setup, so the test
        // waits for it before invoking it.
        MainActivity a = start(null, null);
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        TestUtil.waitFor(() -> toolbar.getMenu().findItem(R.id.action_more_theme) != null);
        toolbar.getMenu().performIdentifierAction(R.id.action_more_theme, 0);
        assertEquals("market://search?q=pub:Example Studio",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void notificationLaunchShowsMessagingDialogWithoutSplash() {
        // A launch with from_message_notification starts no splash and shows the messaging dialog
        // at once. Its confirm opens the messaging app's store page.
        Intent intent = new Intent(app, MainActivity.class).putExtra("from_message_notification", true);
        MainActivity a = start(intent, null);
        assertNull(shadowOf(a).getNextStartedActivity());
        dialog(R.string.message_confirm_dialog_title, R.string.message_confirm_dialog_description,
                R.drawable.dialog_image).findViewById(R.id.dialog_confirm).performClick();
        assertEquals("market://details?id=" + SMS, shadowOf(a).getNextStartedActivity().getDataString());
        // The dialog record is cleared so that the next assertion only sees dialogs from the
        // boot-completed launch.
        ShadowDialog.reset();
        start(new Intent(app, MainActivity.class).putExtra("intent_extras_boot_completed", true), null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Starts offline, so no package list reply changes the theme info; type null: no SIM, no ads. */
    private MainActivity start(Intent intent, String type, String... installed) {
        TestUtil.pauseFrames();
        for (String name : installed) {
            PackageInfo p = new PackageInfo();
            p.packageName = name;
            p.applicationInfo = new ApplicationInfo();
            shadowOf(app.getPackageManager()).installPackage(p);
        }
        if (type != null) {
            // A theme type is saved only together with a network operator, so a null type leaves
            // both unset.
            shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperator("310260");
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_theme_type", type).commit();
        }
        // The current network is saved and put back after setup. Only the fetch made during setup
        // sees no network; later clicks and back presses run online.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(cm).setActiveNetworkInfo(network);
        // A plain launch starts the splash screen during setup. Popping that intent here leaves
        // only what the test itself triggers.
        if (intent == null) {
            shadowOf(a).getNextStartedActivity();
        }
        return a;
    }

    private ConfirmDialog dialog(int title, int text, int image) {
        ConfirmDialog d = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(app.getString(title), ((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(app.getString(text), ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
        ImageView view = d.findViewById(R.id.dialog_image);
        // Checks the picture by the drawable resource it was created from, not by comparing
        // bitmaps.
        assertEquals(image, shadowOf(view.getDrawable()).getCreatedFromResId());
        return d;
    }

    private void assertManager(MainActivity a, String pkg, String cls, String extra) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(new ComponentName(pkg, cls), intent.getComponent());
        assertEquals(app.getPackageName(), intent.getStringExtra(extra));
    }
}
