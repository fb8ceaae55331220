/*
 * Tests the all-apps page, AllAppsFrag, which the launcher shows at view pager index 2, and
 * supplies helpers that the other home-fragment tests reuse. startWithApps builds MainActivity on
 * the prepared phone and waits for PInfo's background load. waitFor and idleFor drive the main
 * looper, and press sends a touch-down and touch-up pair, optionally held. receiversOf finds local
 * broadcast receivers left registered by a given class. The RecordingLauncherApps shadow records
 * launched components, so a tap can be checked against the expected app. The tests read
 * AllAppsFrag's static views and lists directly.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import zennotec.launcher.orbitui.Phone;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.PInfo;
import zennotec.launcher.orbitui.ui.customs.MyPopUpWindow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AllAppsPageTest.RecordingLauncherApps.class)
public class AllAppsPageTest {

    /** Robolectric's LauncherApps drops startMainActivity; this one keeps the component. */
    @Implements(LauncherApps.class)
    public static class RecordingLauncherApps extends ShadowLauncherApps {
        /**
         * Static so that tests can read it without reaching the shadow instance; it holds only the
         * most recent launch.
         */
        static ComponentName started;

        @Implementation
        protected void startMainActivity(ComponentName component, UserHandle user, Rect bounds, Bundle opts) {
            started = component;
        }
    }

    /** Starts the launcher on a phone with apps and waits for PInfo's background load. */
    static MainActivity startWithApps() throws InterruptedException {
        Phone.setUp(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> PInfo.isAppReady);
        // waitFor returns silently when its rounds run out, so this assert is what turns a load
        // that never finished into a failure.
        assertTrue("the app list loaded", PInfo.isAppReady);
        return activity;
    }

    /** Runs the main looper until the condition holds (background loaders post to it), for up to 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of a 10 ms sleep, about 10 s of real time; idle() runs only tasks that
        // are already due and does not move the looper clock forward.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Moves the looper clock forward by the given time and runs any delayed tasks that fall due;
     * with 0 it runs only tasks that are due now.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static List<String> appNames() {
        List<String> names = new ArrayList<>();
        // Names come out in the list's current order, so the tests can check sorting with it.
        for (PInfo p : AllAppsFrag.allAppsList) names.add(p.getAppname());
        return names;
    }

    /** The local receivers still registered that are inner classes of these (fragment) classes. */
    public static List<String> receiversOf(Class<?>... owners) {
        // LocalBroadcastManager keeps its receivers in the private map mReceivers, read here by
        // reflection; its keys are the receivers still registered.
        Map<BroadcastReceiver, ?> registered = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()), "mReceivers");
        List<String> names = new ArrayList<>();
        for (BroadcastReceiver receiver : registered.keySet()) {
            // A receiver counts when its class is declared inside one of the owners, as an
            // anonymous receiver written in a fragment is; the class name is added once per
            // registered receiver.
            if (Arrays.asList(owners).contains(receiver.getClass().getEnclosingClass())) names.add(receiver.getClass().getName());
        }
        return names;
    }

    static void press(View view, long millis) {
        // Both events carry the same down time. Advancing the looper between them lets a
        // long-press callback posted on touch-down fire, while 0 gives a plain tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        if (millis > 0) idleFor(millis);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void listsInstalledAppsAlphabeticallyAndATapLaunchesOne() throws Exception {
        startWithApps();
        MainActivity.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Camera", "Chrome", "Maps", "Phone", "Spotify", "WhatsApp", "YouTube"), appNames());
        assertArrayEquals(new String[]{"C", "M", "P", "S", "W", "Y"}, AllAppsFrag.adapter.getSections());
        // The sections are C, M, P, so section 2 is "P", and Phone is the first P app, at index 3
        // after Camera, Chrome and Maps.
        assertEquals(3, AllAppsFrag.adapter.getPositionForSection(2));
        View chrome = AllAppsFrag.recyclerView.getChildAt(1);
        assertEquals("Chrome", ((TextView) chrome.findViewById(R.id.textview1)).getText().toString());

        press(chrome, 0);
        // Phone.APPS[4] holds Chrome's package and activity, which the shadow must have recorded.
        assertEquals(new ComponentName(Phone.APPS[4][0], Phone.APPS[4][1]), RecordingLauncherApps.started);
        // Holding the press for ONE_SECOND_POSt_DELAYED turns it into a long press, which opens
        // the app popup instead of launching.
        press(chrome, Constants.ONE_SECOND_POSt_DELAYED);
        assertTrue(MyPopUpWindow.popupWindowApp.isShowing());
    }

    @Test
    public void aClosedLauncherLeavesNoReceiverOfTheAllAppsPageBehind() throws Exception {
        Phone.setUp(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> PInfo.isAppReady);
        // The running page holds three local receivers, and destroying the launcher must remove
        // every one of them.
        assertEquals(3, receiversOf(AllAppsFrag.class).size());
        launcher.pause().stop().destroy();
        assertEquals(new ArrayList<String>(), receiversOf(AllAppsFrag.class));
    }

    @Test
    public void hiddenAppsAreLeftOutAndOtherProfilesAppsAreMarkedClones() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Constants.addAppTohiddenList(app, "com.whatsapp");
        // A second profile is added to the shadow UserManager, and Spotify is installed again
        // under it, before the launcher starts.
        UserHandle work = UserHandle.of(10);
        shadowOf(app.getSystemService(UserManager.class)).addUserProfile(work);
        Phone.installApp(app, "com.spotify.music", "com.spotify.music.MainActivity", "Spotify", work);
        startWithApps();

        // WhatsApp is left out as hidden, and the second Spotify is labelled "(Clone)", which
        // sorts straight after the plain name.
        assertEquals(Arrays.asList("Camera", "Chrome", "Maps", "Phone", "Spotify", "Spotify (Clone)", "YouTube"), appNames());
        assertEquals(work, AllAppsFrag.allAppsList.get(5).userHandle);
    }

    @Test
    public void filterPopupReordersTheListByLastInstalled() throws Exception {
        MainActivity activity = startWithApps();
        // Setting Maps' first install time one minute ahead makes it the newest app, so it must
        // come first under last-installed sorting.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.google.android.apps.maps").firstInstallTime =
                System.currentTimeMillis() + 60_000;
        MainActivity.viewPager.setCurrentItem(2, false);
        AllAppsFrag.filterList.performClick();
        ((ViewGroup) MyPopUpWindow.popupWindowApp.getContentView()).getChildAt(1).performClick();
        idleFor(0);
        waitFor(() -> PInfo.isAppReady);

        assertEquals("by_last_installed", MainActivity.getSharedPreferences(activity).getString("all_apps_sort", ""));
        assertEquals("Maps", AllAppsFrag.allAppsList.get(0).getAppname());
        assertEquals(7, AllAppsFrag.allAppsList.size());
    }

    @Test
    public void utilitiesPopupAddsACategoryToTheStrip() throws Exception {
        MainActivity activity = startWithApps();
        MainActivity.viewPager.setCurrentItem(2, false);
        // The strip starts with only the "All Apps" icon.
        assertEquals(1, AllAppsFrag.category_icons_layout.getChildCount());
        AllAppsFrag.util_apps.performClick();
        // The popup's first child holds the category icons, and the second icon adds "Media".
        ViewGroup icons = (ViewGroup) ((ViewGroup) MyPopUpWindow.popupWindowApp.getContentView()).getChildAt(0);
        icons.getChildAt(1).performClick();
        idleFor(0);

        assertEquals(Arrays.asList("All Apps", "Media"), Constants.getAddedCategories(activity));
        assertEquals(2, AllAppsFrag.category_icons_layout.getChildCount());
    }

    @Test
    public void editSheetHidesNamesScalesIconsAndSwitchesToTheSimpleList() throws Exception {
        startWithApps();
        MainActivity.viewPager.setCurrentItem(2, false);
        AllAppsFrag.editAllAppsPage.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((Switch) sheet.findViewById(R.id.switch1)).setChecked(false);
        ((SeekBar) sheet.findViewById(R.id.iconSizeSeekbar)).setProgress(4);
        sheet.findViewById(R.id.mainlay2).performClick();
        idleFor(0);

        View row = AllAppsFrag.recyclerView.getChildAt(0);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.textview1).getVisibility());
        // Progress 4 must give an icon scale of 1.4.
        assertEquals(1.4f, row.findViewById(R.id.appicon).getScaleX(), 0.01f);
        // In this layout each row is 60% of the page width AllAppsFrag.w.
        assertEquals(AllAppsFrag.w * 60 / 100, row.getLayoutParams().width);
    }
}
