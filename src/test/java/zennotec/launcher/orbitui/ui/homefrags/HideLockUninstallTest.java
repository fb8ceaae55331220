/*
 * Robolectric tests that long-press Maps in orbit slot 3, drop it on the hide & lock or uninstall
 * target, then check the saved lists (hidden apps, APP_LOCKER, home_apps_list, recents) and the
 * screens that manage them. The setup starts home through IconPackTest.start and makes the
 * keyguard secure, so the hidden and locked screens first ask for the device credential.
 * answered() builds such a screen, checks the request code it started for a result and feeds a
 * result back. The purchase flag gates hiding and locking: without it an AlertDialog shows and
 * nothing is stored.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zennotec.launcher.orbitui.ui.homefrags.IconPackTest.allAppsNames;
import static zennotec.launcher.orbitui.ui.homefrags.IconPackTest.idle;
import static zennotec.launcher.orbitui.ui.homefrags.IconPackTest.longPressAndDrop;
import static zennotec.launcher.orbitui.ui.homefrags.IconPackTest.orbit;
import static zennotec.launcher.orbitui.ui.homefrags.IconPackTest.start;
import static zennotec.launcher.orbitui.ui.homefrags.IconPackTest.touch;
import static zennotec.launcher.orbitui.ui.homefrags.IconPackTest.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.HiddenAppsActivity;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.activities.UnLockAppActivity;
import zennotec.launcher.orbitui.ui.customs.ArrayHelper;
import zennotec.launcher.orbitui.ui.customs.LockedAppsActivity;
import zennotec.launcher.orbitui.ui.customs.UninstallActivity;

/** Hiding, locking and uninstalling a home app through the "hide & lock" and "uninstall" drop targets. */
@RunWith(RobolectricTestRunner.class)
public class HideLockUninstallTest {
    /**
     * Package of the app that start() leaves in orbit slot 3; the tests drag that slot and look
     * for this package in the saved lists.
     */
    private static final String MAPS = "com.google.android.apps.maps";
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity home;

    @Before
    public void startWithALockScreen() throws InterruptedException {
        home = start();
        ShadowKeyguardManager keyguard = shadowOf(app.getSystemService(KeyguardManager.class));
        // Both flags are set so the device counts as secure in either check; the no-lock-screen
        // test clears both to take the path without a credential.
        keyguard.setIsKeyguardSecure(true);
        keyguard.setIsDeviceSecure(true);
        // Robolectric has no icon for an app unless given one (the locker looks the icon up first).
        shadowOf(app.getPackageManager()).setApplicationIcon(MAPS, new ColorDrawable(Color.GREEN));
        // Drops the intents started while home came up, so each later getNextStartedActivity
        // returns only what the test itself triggered.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Starts the screen and answers what it asked for: the device credential, or the system uninstaller. */
    private static <T extends Activity> T answered(Class<T> screen, Intent intent, int request, int result) {
        // setup() runs create, start and resume, during which the screen is expected to start its
        // credential or uninstall request.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        // The request code tells which flow ran, e.g. 122 for the hidden-apps credential and 111
        // for the unlock screen.
        assertEquals(request, ask.requestCode);
        // Delivers the result as if the system screen had returned, so it reaches the activity's
        // result handling before the caller checks it.
        shadowOf(activity).receiveResult(ask.intent, result, null);
        return activity;
    }

    @Test
    public void hiddenAppLeavesTheListsAndUnhidingThenTheBackArrowBringsItBack() throws InterruptedException {
        // Hiding is refused without the purchase, so it is granted before the drop.
        Constants.setItemPurchased(app, true);
        longPressAndDrop(home, orbit().getChildAt(3), R.id.drop_3);
        ShadowDialog.getLatestDialog().findViewById(R.id.hide_app_text).performClick();
        assertEquals(Collections.singletonList(MAPS), Constants.getHiddenAppsList(app));
        // Polls because home and all apps refresh after the hidden list is saved, not within the
        // click.
        waitFor("Maps gone from home and all apps",
                () -> Constants.TAG_EMPTY.equals(orbit().getChildAt(3).getTag()) && !allAppsNames().contains("Maps"));

        // Without the credential the screen closes.
        assertTrue(answered(HiddenAppsActivity.class, null, 122, Activity.RESULT_CANCELED).isFinishing());

        // With RESULT_OK the screen stays open and lists the hidden apps in flow_lay, one row per
        // package.
        HiddenAppsActivity hidden = answered(HiddenAppsActivity.class, null, 122, Activity.RESULT_OK);
        ViewGroup rows = hidden.findViewById(R.id.flow_lay);
        assertEquals(1, rows.getChildCount());
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        assertEquals("Maps", ((TextView) row.getChildAt(1)).getText().toString());
        // Child 1 of a row is the label and child 2 is the cross that unhides the app.
        row.getChildAt(2).performClick();
        // The stored list empties on the click itself; the row leaves only after its slide-out,
        // hence the idle before the count check.
        assertTrue(Constants.getHiddenAppsList(app).isEmpty());
        idle(600);
        assertEquals(0, rows.getChildCount());
        // textView2 is the empty-list message, shown once no row remains.
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.textView2).getVisibility());

        hidden.findViewById(R.id.back_arrow).performClick();
        assertTrue(hidden.isFinishing());
        // The slot's tag changes from TAG_EMPTY to HOME_APPS_STILL_TAG once Maps is back.
        waitFor("Maps back on home and in all apps",
                () -> "HOME_APPS_STILL_TAG".equals(orbit().getChildAt(3).getTag()) && allAppsNames().contains("Maps"));
    }

    @Test
    public void withoutALockScreenTheHiddenListShowsAtOnceAndQuickCrossesRemoveTheirOwnApps() {
        // With no secure lock the screen asks for no credential and builds its rows during setup.
        ShadowKeyguardManager keyguard = shadowOf(app.getSystemService(KeyguardManager.class));
        keyguard.setIsKeyguardSecure(false);
        keyguard.setIsDeviceSecure(false);
        // A styled label, as an app's resources can give it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(MAPS).applicationInfo.nonLocalizedLabel = new SpannableString("Maps");
        // Writes straight to the store that Constants.getHiddenAppsList reads, so the screen opens
        // with three rows without any drag.
        new ArrayHelper(app).saveArray("hidden_apps_list", new ArrayList<>(Arrays.asList(MAPS, "com.android.chrome", "com.spotify.music")));
        HiddenAppsActivity hidden = Robolectric.buildActivity(HiddenAppsActivity.class).setup().get();
        ViewGroup rows = hidden.findViewById(R.id.flow_lay);
        assertEquals(3, rows.getChildCount());
        assertEquals("Maps", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).getText().toString());

        // The last row's cross is tapped while the first row still slides out.
        ((ViewGroup) rows.getChildAt(0)).getChildAt(2).performClick();
        ((ViewGroup) rows.getChildAt(2)).getChildAt(2).performClick();
        // Tapping row 0 and then row 2 before the first row is gone leaves only the middle
        // package: each cross removes the package of its own row, not whatever sits at its index.
        assertEquals(Collections.singletonList("com.android.chrome"), Constants.getHiddenAppsList(app));
        idle(600);
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void lockedAppOpensTheUnlockScreenAndTheLockerRemovesTheLockAfterTheCredential() {
        // First attempt without the purchase: the lock option shows an AlertDialog and APP_LOCKER
        // stays empty.
        longPressAndDrop(home, orbit().getChildAt(3), R.id.drop_3);
        ShadowDialog.getLatestDialog().findViewById(R.id.lock_app_text).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(new ArrayHelper(app).getArray("APP_LOCKER").isEmpty());

        Constants.setItemPurchased(app, true);
        longPressAndDrop(home, orbit().getChildAt(3), R.id.drop_3);
        ShadowDialog.getLatestDialog().findViewById(R.id.lock_app_text).performClick();
        assertEquals(Collections.singletonList(MAPS), new ArrayHelper(app).getArray("APP_LOCKER"));
        // A full tap on a locked app starts UnLockAppActivity with the package in "package_name",
        // instead of the app.
        touch(orbit().getChildAt(3), MotionEvent.ACTION_DOWN);
        touch(orbit().getChildAt(3), MotionEvent.ACTION_UP);
        Intent unlockFromHome = shadowOf(app).getNextStartedActivity();
        assertEquals(UnLockAppActivity.class.getName(), unlockFromHome.getComponent().getClassName());
        assertEquals(MAPS, unlockFromHome.getStringExtra("package_name"));

        // The controller is kept so the locker can be paused and resumed after the unlock.
        ActivityController<LockedAppsActivity> locker = Robolectric.buildActivity(LockedAppsActivity.class).setup();
        ViewGroup row = (ViewGroup) ((ViewGroup) locker.get().findViewById(R.id.flow_lay)).getChildAt(0);
        assertEquals("Maps", ((TextView) row.getChildAt(1)).getText().toString());
        // The row's cross starts the unlock screen rather than removing the lock at once.
        row.getChildAt(2).performClick();
        Intent unlock = shadowOf(app).getNextStartedActivity();
        // Answering the unlock request 111 with RESULT_OK is what empties APP_LOCKER.
        answered(UnLockAppActivity.class, unlock, 111, Activity.RESULT_OK);
        assertTrue(new ArrayHelper(app).getArray("APP_LOCKER").isEmpty());
        // Pausing and resuming makes the locker rebuild its rows from the now empty list.
        locker.pause().resume();
        assertEquals(0, ((ViewGroup) locker.get().findViewById(R.id.flow_lay)).getChildCount());
        assertEquals(View.VISIBLE, locker.get().findViewById(R.id.textView2).getVisibility());
    }

    @Test
    public void uninstallTidiesHomeAllAppsAndRecentsOnlyOnceTheSystemReportsOk() throws InterruptedException {
        // Recent entries take the form package//activity//user, the same fields as a home slot
        // without the APP_TAG prefix.
        String chrome = "com.android.chrome//com.google.android.apps.chrome.Main//0";
        Constants.addToRecentAppsList(app, chrome);
        Constants.addToRecentAppsList(app, MAPS + "//com.google.android.maps.MapsActivity//0");
        // drop_6 starts UninstallActivity with the package in "package_name".
        longPressAndDrop(home, orbit().getChildAt(3), R.id.drop_6);
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(MAPS, uninstall.getStringExtra("package_name"));

        // A cancelled uninstall finishes the screen and changes nothing: both recents stay and
        // slot 3 still holds Maps.
        assertTrue(answered(UninstallActivity.class, uninstall, UninstallActivity.FROM_UNINSTALL, Activity.RESULT_CANCELED).isFinishing());
        assertEquals(2, Constants.getRecentAppsList(app).size());
        assertTrue(new ArrayHelper(app).getArray("home_apps_list").get(3).startsWith("APP_TAG//" + MAPS));

        // Removes Maps from the package manager, as the system would after a real uninstall,
        // before the OK result arrives.
        shadowOf(app.getPackageManager()).deletePackage(MAPS);
        answered(UninstallActivity.class, uninstall, UninstallActivity.FROM_UNINSTALL, Activity.RESULT_OK);
        // RESULT_OK empties the saved slot, drops Maps from all apps and keeps only the Chrome
        // entry in recents.
        assertEquals(Constants.TAG_EMPTY, new ArrayHelper(app).getArray("home_apps_list").get(3));
        assertFalse(allAppsNames().contains("Maps"));
        assertEquals(Arrays.asList(chrome), Constants.getRecentAppsList(app));
        // The orbit view redraws later than the saved list, so the looper runs before its tag is
        // checked.
        idle(100);
        assertEquals(Constants.TAG_EMPTY, orbit().getChildAt(3).getTag());
    }
}
