/*
 * Robolectric tests for the intro screen and the home page: the orbit of app slots, drag and drop
 * between slots, the long-press drop targets, the utility ring and swipe gestures. startHome sets
 * up the phone through Phone.setUp, adds camera "1" facing back with a flash, builds MainActivity
 * and clears the intents started while it loads. RecordingLauncherApps replaces Robolectric's
 * LauncherApps shadow and records the component passed to startMainActivity, so a tap on an orbit
 * app can be checked. Helpers build touch events with a shared down time, move the paused main
 * looper forward with idle, and drop by calling HomeContainer.onDrag directly. Assertions compare
 * the orbit views with the home_apps_list that ArrayHelper saves.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import io.github.francoiscampbell.circlelayout.CircleLayout;
import zennotec.launcher.orbitui.Phone;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.PInfo;
import zennotec.launcher.orbitui.ui.SettingsPage;
import zennotec.launcher.orbitui.ui.activities.SplashActivity;
import zennotec.launcher.orbitui.ui.customs.ArrayHelper;
import zennotec.launcher.orbitui.ui.customs.EditIconActivity;
import zennotec.launcher.orbitui.ui.customs.HoneycombLayout;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;
import zennotec.launcher.orbitui.ui.customs.MyPopUpWindow;
import zennotec.launcher.orbitui.ui.customs.UninstallActivity;
import zennotec.launcher.orbitui.ui.dialer.DialerActivity;
import zennotec.launcher.orbitui.ui.feed.FeedWrapperActivity;
import zennotec.launcher.orbitui.ui.homefrags.music.MediaWidgetActivity;
import zennotec.launcher.orbitui.ui.receivers.MyAccService;

/** The intro and the home page (orbit of apps, utility ring, gestures), driven through MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomePageTest.RecordingLauncherApps.class)
public class HomePageTest {

    /** Robolectric's LauncherApps drops startMainActivity; this one keeps the component. */
    @Implements(LauncherApps.class)
    public static class RecordingLauncherApps extends ShadowLauncherApps {
        /**
         * Static, since the shadow instance is not reachable from the test; it holds the last
         * component launched.
         */
        static ComponentName started;

        @Implementation
        protected void startMainActivity(ComponentName component, UserHandle user, Rect bounds, Bundle opts) {
            started = component;
        }
    }

    private static final String GOOGLE = "com.google.android.googlequicksearchbox";
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity home;

    /** Starts the launcher on the phone, with a second camera: a back one with a flash. */
    private void startHome() {
        Phone.setUp(app);
        // The flash and back-facing values matter for the torch check, which expects torch mode on
        // camera "1".
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("1", camera);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what MainActivity posted while starting, e.g. filling the orbit, before tests read
        // it.
        idle(100);
        shadowOf(app).clearNextStartedActivities();
    }

    private void waitForAppList() throws InterruptedException {
        // Waits at most 300 rounds, about 3 seconds, for PInfo.isAppReady; the real sleep lets
        // work off the main looper finish, and idle runs what it posts back.
        for (int i = 0; i < 300 && !PInfo.isAppReady; i++) {
            Thread.sleep(10);
            idle(10);
        }
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action, float x, float y, long downTime) {
        // Every event of one gesture must carry the same downTime, or the views treat a move or an
        // up as a new gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A finger moving from (x, y0) to (x, y1) in steps of 10 ms, held for holdMs first. */
    private static void swipe(View v, float x, float y0, float y1, long holdMs) {
        // The gesture goes down, waits holdMs, then makes three moves and an up in quarter steps;
        // for y0 380 and y1 100 the moves land at 310, 240 and 170, and the up at 100.
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, x, y0, down);
        idle(holdMs);
        for (int i = 1; i <= 4; i++) {
            idle(10);
            touch(v, i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y0 + (y1 - y0) * i / 4, down);
        }
        // Lets the animations and delayed launches that the gesture sets off run before the test
        // checks them.
        idle(1000);
    }

    private static void longPress(View slot) {
        // Only a down, never an up: after 800 ms the popup and drop targets are showing, and the
        // drag stays open for drop().
        touch(slot, MotionEvent.ACTION_DOWN, 10, 10, SystemClock.uptimeMillis());
        idle(800);
    }

    private void drop(View target, View dragged) {
        // HomeFragment keeps the container as a child fragment tagged HOME_CONTAINER; onDrag gets
        // a DROP whose target is the slot or drop view and whose local state is the dragged view.
        HomeContainer container = (HomeContainer) homeFragment().getChildFragmentManager().findFragmentByTag("HOME_CONTAINER");
        container.onDrag(target, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(dragged).build());
    }

    private HomeFragment homeFragment() {
        // Returns the first HomeFragment among the pages, or null if none is attached.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeFragment) return (HomeFragment) page;
        }
        return null;
    }

    private static ViewGroup orbit() {
        // Child 0 of the static home container is the slot layout, a HoneycombLayout or a
        // CircleLayout according to the layout setting.
        return (ViewGroup) HomeContainer.home_container.getChildAt(0);
    }

    private ArrayList<String> slots() {
        return new ArrayHelper(app).getArray("home_apps_list");
    }

    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Uses the class name for explicit intents and falls back to the action, e.g.
        // ACTION_APPLICATION_DETAILS_SETTINGS for app details.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void introShowsOnTheFirstLaunchOnlyAndGetStartedOpensHome() throws InterruptedException {
        SplashActivity intro = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On the first launch the intro stays open.
        assertFalse(intro.isFinishing());
        intro.findViewById(R.id.get_started).performClick();
        idle(600);
        assertTrue(intro.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted());
        // Get started opens home but leaves the first-launch flag set; it is cleared only once
        // home has loaded.
        assertTrue(Constants.isFirstTimeLaunch(app));

        startHome();
        waitForAppList();
        assertFalse(Constants.isFirstTimeLaunch(app));
        // Later launches of the intro finish at once and forward to MainActivity.
        assertTrue(Robolectric.buildActivity(SplashActivity.class).setup().get().isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void orbitIsFilledFromTheInstalledDefaultsAndATapLaunchesTheApp() {
        startHome();
        ArrayList<String> slots = slots();
        // The saved list always has 19 slots; defaults that are installed fill slots 0 to 6 and
        // slot 7 is empty.
        assertEquals(19, slots.size());
        assertEquals("APP_TAG//com.whatsapp//com.whatsapp.Main//0", slots.get(0));
        assertEquals("APP_TAG//com.android.chrome//com.google.android.apps.chrome.Main//0", slots.get(4));
        assertEquals("APP_TAG//com.android.dialer//com.android.dialer.DialtactsActivity//0", slots.get(5));
        assertEquals("APP_TAG//com.android.camera//com.android.camera.CameraActivity//0", slots.get(6));
        assertEquals(Constants.TAG_EMPTY, slots.get(7));
        assertTrue(orbit() instanceof HoneycombLayout);
        assertEquals(19, orbit().getChildCount());

        View chrome = orbit().getChildAt(4);
        long down = SystemClock.uptimeMillis();
        touch(chrome, MotionEvent.ACTION_DOWN, 10, 10, down);
        // A down and up sharing one downTime make a tap, launched through LauncherApps with the
        // component taken from the slot string.
        touch(chrome, MotionEvent.ACTION_UP, 10, 10, down);
        assertEquals(new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main"), RecordingLauncherApps.started);

        // The circle draws the apps only; the saved list keeps its empty slots.
        Constants.setHomeLayoutString(app, "circle");
        MyBroadcast.loadHomeIcon(app);
        idle(100);
        assertTrue(orbit() instanceof CircleLayout);
        // Seven children, one for each of slots 0 to 6, the slots holding an app.
        assertEquals(7, orbit().getChildCount());
        assertEquals(slots, slots());
    }

    @Test
    public void aPhoneWithoutACameraStillOpensHome() {
        Phone.setUp(app);
        // Removes camera "0"; home must still build all 19 slots.
        shadowOf(app.getSystemService(CameraManager.class)).removeCamera("0");
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        assertEquals(19, orbit().getChildCount());
    }

    @Test
    public void aClosedHomeLeavesNoReceiverOfItsFragmentsBehind() {
        Phone.setUp(app);
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        // Three fragment classes account for five registered receivers while home runs; after
        // destroy none remain.
        assertEquals(5, AllAppsPageTest.receiversOf(HomeFragment.class, HomeContainer.class, SearchFragment.class).size());
        launcher.pause().stop().destroy();
        assertEquals(new ArrayList<String>(), AllAppsPageTest.receiversOf(HomeFragment.class, HomeContainer.class, SearchFragment.class));
    }

    @Test
    public void draggingAnAppOntoAnotherOrAnEmptySlotSwapsThemAndSaves() {
        startHome();
        ArrayList<String> before = slots();
        View whatsapp = orbit().getChildAt(0);
        longPress(whatsapp);
        // Dropping an app onto its own slot leaves the saved list unchanged.
        drop(whatsapp, whatsapp);
        assertEquals(before, slots());

        // Dropping slot 0 onto slot 1 swaps the two saved entries.
        drop(orbit().getChildAt(1), whatsapp);
        assertEquals(before.get(1), slots().get(0));
        assertEquals(before.get(0), slots().get(1));

        // After the swap, the view at index 0 holds the app that was in slot 1.
        View youtube = orbit().getChildAt(0);
        longPress(youtube);
        // Slot 12 is empty, so the app moves there, slot 0 becomes TAG_EMPTY and the list keeps 19
        // entries.
        drop(orbit().getChildAt(12), youtube);
        assertEquals(Constants.TAG_EMPTY, slots().get(0));
        assertEquals(before.get(1), slots().get(12));
        assertEquals(19, slots().size());
    }

    @Test
    public void longPressOpensThePopupAndTheDropTargetsAct() throws InterruptedException {
        startHome();
        waitForAppList();
        View maps = orbit().getChildAt(3);
        longPress(maps);
        assertTrue(MyPopUpWindow.popupWindowApp.isShowing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_drop_bloom).getVisibility());

        // drop_1 opens the icon editor for the package in "packagename"; drop_4 opens app details;
        // drop_6 opens the uninstaller.
        drop(home.findViewById(R.id.drop_1), maps);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(EditIconActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("com.google.android.apps.maps", edit.getStringExtra("packagename"));
        drop(home.findViewById(R.id.drop_4), maps);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted());
        drop(home.findViewById(R.id.drop_6), maps);
        assertEquals(UninstallActivity.class.getName(), nextStarted());

        // Hiding needs the purchase: without it the prime dialog shows and nothing is hidden.
        drop(home.findViewById(R.id.drop_3), maps);
        ShadowDialog.getLatestDialog().findViewById(R.id.hide_app_text).performClick();
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(Constants.getHiddenAppsList(app).isEmpty());

        // drop_2 opens a picker; its first row puts the camera in slot 3, with the user handle as
        // the last field.
        drop(home.findViewById(R.id.drop_2), maps);
        idle(100);
        Dialog select = ShadowDialog.getLatestDialog();
        ((RecyclerView) select.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        assertEquals("APP_TAG//com.android.camera//com.android.camera.CameraActivity//" + Process.myUserHandle(), slots().get(3));

        // drop_5 clears the slot.
        drop(home.findViewById(R.id.drop_5), maps);
        assertEquals(Constants.TAG_EMPTY, slots().get(3));
    }

    @Test
    public void utilityRingOpensItsScreens() {
        startHome();
        View search = home.findViewById(R.id.top_drag_view);
        // util_1 slides the search view into place; closeTopView(false) hides it again without
        // animating, so the next checks start from home.
        home.findViewById(R.id.util_1).performClick();
        idle(500);
        assertEquals(0f, search.getTranslationY(), 0f);
        HomeFragment.dragTopLayout.closeTopView(false);

        home.findViewById(R.id.util_2).performClick();
        idle(600);
        // The torch turns on for camera "1", the back camera with a flash added in startHome.
        assertTrue(shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("1"));
        home.findViewById(R.id.util_3).performClick();
        idle(500);
        assertEquals(DialerActivity.class.getName(), nextStarted());
        home.findViewById(R.id.util_4).performClick();
        idle(400);
        assertEquals(SettingsPage.class.getName(), nextStarted());
        home.findViewById(R.id.util_5).performClick();
        assertEquals(FeedWrapperActivity.class.getName(), nextStarted());
        home.findViewById(R.id.util_6).performClick();
        assertEquals(MediaWidgetActivity.class.getName(), nextStarted());
        // util_6 starts the media widget and swaps the home container for the music container.
        assertEquals(View.VISIBLE, home.findViewById(R.id.music_container).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_container).getVisibility());
    }

    @Test
    public void swipeUpOpensTheAssistantLongPressOpensSettingsAndPullDownOpensSearch() {
        // Installs the search app so the assistant chooser has an entry.
        Phone.installApp(app, GOOGLE, GOOGLE + ".SearchActivity", "Google", Process.myUserHandle());
        startHome();
        View page = homeFragment().getView();

        // The first swipe up asks which assistant to use; the next one opens it.
        swipe(page, 2, 380, 100, 0);
        // The first upward swipe shows the chooser; picking item 0 makes the second swipe launch
        // that app.
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 0, 0);
        swipe(page, 2, 380, 100, 0);
        assertEquals(GOOGLE, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // Holding 1000 ms without moving counts as a long press on the page and opens settings.
        swipe(page, 2, 250, 250, 1000);
        assertEquals(SettingsPage.class.getName(), nextStarted());

        View search = home.findViewById(R.id.top_drag_view);
        // Search rests above the screen (negative translation) until a pull-down brings it to 0.
        assertTrue(search.getTranslationY() < 0);
        swipe(page, 2, 100, 380, 0);
        assertEquals(0f, search.getTranslationY(), 0f);
    }

    @Test
    public void withSwipeDownSearchOffAPullDownOpensTheNotificationShade() {
        Constants.setSwipeDownToSearch(app, false);
        startHome();
        // Marks the accessibility service as enabled in secure settings, then creates it and calls
        // its protected onServiceConnected through reflection.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, MyAccService.class).flattenToString());
        MyAccService service = Robolectric.setupService(MyAccService.class);
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");

        swipe(homeFragment().getView(), 2, 100, 380, 0);
        // With search off, the pull-down leaves search hidden and the service performs the
        // notifications action once.
        assertTrue(home.findViewById(R.id.top_drag_view).getTranslationY() < 0);
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS), shadowOf(service).getGlobalActionsPerformed());
    }
}
