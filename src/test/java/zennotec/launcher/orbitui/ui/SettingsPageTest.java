/*
 * Drives SettingsPage the way a user does: it finds a row by its visible label, clicks the label's
 * parent and runs the looper, then checks the intent that was started or the setting that was
 * stored. The covered rows are screen and link rows, DIY rows that set static Constants flags and
 * finish the page, sound and time dialogs, gesture choices, the contact-permission flow, the
 * premium box and the restart sheet. Static text views that one test installs in TopWidgetOne are
 * cleared after each test so later tests see none. Started intents are popped one at a time, so
 * each check must follow the tap that caused it.
 */
package zennotec.launcher.orbitui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;

import zennotec.launcher.orbitui.Phone;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.activities.LiveWallpaperActivity;
import zennotec.launcher.orbitui.ui.activities.ThemeActivity;
import zennotec.launcher.orbitui.ui.activities.UnreadNotificationBadge;
import zennotec.launcher.orbitui.ui.activities.WallpaperActivity;
import zennotec.launcher.orbitui.ui.customs.LockedAppsActivity;
import zennotec.launcher.orbitui.ui.customs.RecentSearchFragment;
import zennotec.launcher.orbitui.ui.homefrags.A_DIYModeFragment;
import zennotec.launcher.orbitui.ui.homefrags.FontsFragment;
import zennotec.launcher.orbitui.ui.homefrags.HomeFragment;
import zennotec.launcher.orbitui.ui.orbitwidgets.TopWidgetOne;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        Phone.freshProcess();
    }

    @After
    public void tearDown() {
        // These statics hold views of the test's application, so they are nulled to keep them from
        // reaching later tests.
        TopWidgetOne.timeBigText = null;
        TopWidgetOne.am_pm_text = null;
    }

    static SettingsPage open() {
        // setup() takes the page through create, start and resume, so its rows are laid out and
        // clickable.
        return Robolectric.buildActivity(SettingsPage.class).setup().get();
    }

    static void settle() {
        // 300 ms of simulated time covers the 150 ms delay the rows wait before acting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static TextView find(View view, String text) {
        // contentEquals compares with any CharSequence, so styled label text still matches the
        // plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Returns null when no view shows the text, so tapping a missing label fails with a
        // NullPointerException.
        return null;
    }

    /** Taps the settings row labelled with the string, as the user does, and lets its 150 ms delay run. */
    static void tap(SettingsPage page, int label) {
        ((View) find(page.getWindow().getDecorView(), page.getString(label)).getParent()).performClick();
        settle();
    }

    static void choose(Dialog dialog, int id) {
        // Dialog choices also act through posted work, hence the settle.
        dialog.findViewById(id).performClick();
        settle();
    }

    private Intent next(SettingsPage page) {
        // Each call removes the intent it returns, so consecutive calls read consecutive starts.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreensLinksAndThePremiumPages() {
        // The controller is kept so the page can be paused and resumed after the purchase flag
        // changes.
        ActivityController<SettingsPage> controller = Robolectric.buildActivity(SettingsPage.class).setup();
        SettingsPage page = controller.get();
        // Parallel arrays: the row at each index must open the screen at the same index.
        int[] rows = {R.string.themes_str, R.string.wallpaper_str, R.string.live_wallpaper, R.string.icon_packs,
                R.string.notification_badge_text, R.string.hide_app_str, R.string.app_locker};
        Class<?>[] screens = {ThemeActivity.class, WallpaperActivity.class, LiveWallpaperActivity.class, IconPackActivity.class,
                UnreadNotificationBadge.class, HiddenAppsActivity.class, LockedAppsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(page, rows[i]);
            assertEquals(screens[i].getName(), next(page).getComponent().getClassName());
        }
        // Link rows start view intents, so they are checked by their data string rather than a
        // component.
        tap(page, R.string.privacy_policy);
        assertEquals("https://launcher-studio.example/privacypolicy.html", next(page).getDataString());
        tap(page, R.string.support_us_with_a_review);
        assertEquals("market://details?id=" + app.getPackageName(), next(page).getDataString());
        tap(page, R.string.more_creations);
        assertTrue(next(page).getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
        tap(page, R.string.prime_version);
        // The prime version row points at the store page of this package name with ".prime"
        // appended.
        assertEquals("market://details?id=" + app.getPackageName() + ".prime", next(page).getDataString());

        ((ViewGroup) page.findViewById(R.id.primeBox)).getChildAt(0).performClick();
        settle();
        assertEquals(NewBillingPage.class.getName(), next(page).getComponent().getClassName());
        // Only this app answers HOME here, so the banner hides; tapping it still asks the system for a home app.
        assertEquals(View.GONE, page.findViewById(R.id.setasdeflinear).getVisibility());
        page.findViewById(R.id.setasdeflinear).performClick();
        settle();
        // The banner starts an intent that carries the home category, even while hidden.
        assertTrue(next(page).hasCategory(Intent.CATEGORY_HOME));

        Constants.setItemPurchased(app, true);
        // The premium box is checked again on resume, so pause and resume apply the new purchase
        // flag.
        controller.pause().resume();
        assertEquals(View.GONE, page.findViewById(R.id.primeBox).getVisibility());
    }

    @Test
    public void homeOpensSettingsAndShowsTheDiyScreenARowAsksFor() throws InterruptedException {
        Phone.setUp(app);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Twelve rounds give 3 s of simulated looper time and 600 ms of real time, so posted work
        // and background threads both finish loading home.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        // The util_4 view is a static view that HomeFragment sets; clicking it opens settings.
        HomeFragment.util_4.performClick();
        settle();
        Intent settings = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SettingsPage.class.getName(), settings.getComponent().getClassName());
        // The same time serves as down time and event time, so the press counts as starting now.
        long t = SystemClock.uptimeMillis();
        // A press on the background that nothing above it takes, held past the long-press time.
        HomeFragment.mainLay.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // 700 ms of simulated time passes the long-press timeout, so the held press fires its
        // long-press action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(SettingsPage.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());

        // The page is built from the very intent home started.
        SettingsPage page = Robolectric.buildActivity(SettingsPage.class, settings).setup().get();
        tap(page, R.string.fonts_str);
        // Home only acts on the DIY flags the fonts row set when it resumes, hence the pause and
        // resume.
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Fragment diy = home.get().getSupportFragmentManager().findFragmentByTag("DIY_MODE");
        assertTrue(diy instanceof A_DIYModeFragment);
        // The DIY fragment is found by its tag and must host FontsFragment in its own container.
        assertTrue(diy.getChildFragmentManager().findFragmentById(R.id.fragment_container) instanceof FontsFragment);
        home.get().onBackPressed();
        // Back on home leaves DIY mode and clears the static flag.
        assertFalse(Constants.DIY_MODE_ON);
    }

    @Test
    public void diyRowsLeaveTheirSelectorAndClose() {
        int[] rows = {R.string.color_scheme, R.string.fonts_str, R.string.home_page_return_animation,
                R.string.home_page_animation, R.string.pulsator_effect, R.string.home_apps_customize};
        // The DIY_WHICH_ONE value each row must set, index for index with the rows.
        int[] selectors = {0, 2, 3, 4, 7, 8};
        for (int i = 0; i < rows.length; i++) {
            // Cleared before each row so the next assertion proves this row set it.
            Constants.DIY_MODE_ON = false;
            SettingsPage page = open();
            tap(page, rows[i]);
            assertTrue(Constants.DIY_MODE_ON);
            assertEquals(selectors[i], Constants.DIY_WHICH_ONE);
            assertFalse(HomeFragment.onResumeAnimationAfterClick);
            assertTrue(page.isFinishing());
        }
        // The flag is static, so it is reset before the next test.
        Constants.DIY_MODE_ON = false;
    }

    @Test
    public void soundRowsSaveTheChosenSounds() {
        SettingsPage page = open();
        tap(page, R.string.on_tap_sound);
        choose(ShadowDialog.getLatestDialog(), R.id.rb_3);
        // The third radio button is stored as 2.
        assertEquals(2, MainActivity.getSharedPreferences(app).getInt("click_sound_effect", 1));

        tap(page, R.string.utilities_sound_effect);
        choose(ShadowDialog.getLatestDialog(), R.id.rb_no_sound);
        assertEquals(Constants.NO_CLICK_SOUND, MainActivity.getSharedPreferences(app).getInt("util_sound_effect", 1));
        // The utilities sound uses its own key; the tap sound chosen before keeps its value 2.
        assertEquals(2, MainActivity.getSharedPreferences(app).getInt("click_sound_effect", 1));

        tap(page, R.string.voice_assistant_sound_effect);
        AlertDialog voices = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(voices.isShowing());
        // Choosing list item 2 stores 2, its position in the list.
        shadowOf(voices).clickOnItem(2);
        assertEquals(2, MainActivity.getSharedPreferences(app).getInt("voice_assistant_sound", 0));
    }

    @Test
    public void contactSwitchesWorkAfterThePermissionIsGrantedOnThePage() {
        // The home search panel's recent lists, which the switches refresh.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Adds the home search panel's fragment with commitNow, so its lists exist before the
        // switches refresh them.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecentSearchFragment()).commitNow();
        SettingsPage page = open();
        // Before the permission is granted, the switch is disabled and the enable row is shown.
        assertFalse(page.contactSwitch.isEnabled());
        page.enableContactSearch.performClick();
        // Request code 112 is the code the result callback below must be given back.
        assertEquals(112, shadowOf(page).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric does not deliver permission results by itself, so the grant is recorded and
        // the callback is called by hand.
        page.onRequestPermissionsResult(112, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(page.contactSwitch.isEnabled() && page.contactSwitch.isChecked());
        assertEquals(View.GONE, page.enableContactSearch.getVisibility());

        page.contactSwitch.performClick();
        page.showRecentSearchContactSwitch.performClick();
        page.showRecentSearchAppsSwitch.performClick();
        // Each switch was on before its click, so one click apiece turns all three settings off.
        assertFalse(Constants.isContactSearchEnabled(app));
        assertFalse(Constants.isContactRecentSearchEnabled(app));
        assertFalse(Constants.isRecentAppSearchEnabled(app));
    }

    @Test
    public void timeFormatUpdatesTheClockAndGesturesChooseAssistantAndSwipeDown() {
        TopWidgetOne.timeBigText = new TextView(app);
        TopWidgetOne.am_pm_text = new TextView(app);
        SettingsPage page = open();
        tap(page, R.string.time_str);
        // The first radio button selects 12-hour time and shows the am/pm view; the second turns
        // both off.
        choose(ShadowDialog.getLatestDialog(), R.id.rb_1);
        assertTrue(Constants.isTime12(app));
        assertEquals(View.VISIBLE, TopWidgetOne.am_pm_text.getVisibility());
        choose(ShadowDialog.getLatestDialog(), R.id.rb_2);
        assertFalse(Constants.isTime12(app));
        assertEquals(View.GONE, TopWidgetOne.am_pm_text.getVisibility());

        ResolveInfo google = new ResolveInfo();
        google.activityInfo = new ActivityInfo();
        google.activityInfo.packageName = "com.google.android.googlequicksearchbox";
        // Registers one app that answers the voice-assist intent, so the swipe-up list has an
        // entry.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VOICE_ASSIST), google);
        tap(page, R.string.swipe_up);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Choosing list item 0 saves that app's package name as the assistant.
        assertEquals("com.google.android.googlequicksearchbox", Constants.getSavedAssistant(app));

        // Starting from off lets the choice below prove it wrote the setting; the choice also sets
        // MainActivity's static copy and finishes the page.
        Constants.setSwipeDownToSearch(app, false);
        tap(page, R.string.on_home_page_swipe_down);
        Dialog swipe = ShadowDialog.getLatestDialog();
        choose(swipe, R.id.radioButton3);
        assertTrue(Constants.isSwipeDownTOSearch(app) && MainActivity.isSwipeDownSearch);
        assertTrue(page.isFinishing());

        // The previous page finished, so a new one is opened for the next choice.
        page = open();
        tap(page, R.string.on_home_page_swipe_down);
        choose(ShadowDialog.getLatestDialog(), R.id.radioButton4);
        // Without the accessibility service nothing is stored; the service prompt opens instead.
        assertTrue(Constants.isSwipeDownTOSearch(app));
        assertEquals(app.getString(R.string.accessibility_api_permission),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void restartSchedulesTheLauncherThenEndsTheProcess() {
        SettingsPage page = open();
        tap(page, R.string.restart_launcher);
        Dialog sheet = ShadowDialog.getLatestDialog();
        boolean[] exited = {false};
        // checkPermission is overridden with an empty body so every other check passes; checkExit
        // records the call and throws, which stops System.exit from ending the test run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit");
            }
        });
        try {
            sheet.findViewById(R.id.restart_button).performClick();
        } finally {
            // The manager is removed even if the click throws, so later tests can exit normally.
            System.setSecurityManager(null);
        }
        assertTrue(exited[0]);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // The next scheduled alarm's PendingIntent must wrap an intent that starts MainActivity.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertNotNull(restart);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }
}
