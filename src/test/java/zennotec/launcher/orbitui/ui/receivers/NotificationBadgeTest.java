/*
 * Checks the launcher's notification dots by posting StatusBarNotifications to
 * MyNotificationService by hand and reading the dot views on the home orbit, the all-apps list and
 * an opened category. post and remove follow the system's order: a notification joins the shadow's
 * active list before onNotificationPosted and is cancelled before onNotificationRemoved. Waits
 * poll settle until a static flag or view appears or 300 rounds pass. The second test drives the
 * badge screen's permission button, on/off switch and size bar.
 */
package zennotec.launcher.orbitui.ui.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import zennotec.launcher.orbitui.Phone;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.PInfo;
import zennotec.launcher.orbitui.ui.activities.UnreadNotificationBadge;
import zennotec.launcher.orbitui.ui.customs.ArrayHelper;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;
import zennotec.launcher.orbitui.ui.homefrags.AllAppsFrag;
import zennotec.launcher.orbitui.ui.homefrags.CategoryContainer;
import zennotec.launcher.orbitui.ui.homefrags.HomeContainer;

/** Notification dots on the launcher's icons, and the badge setting. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBadgeTest {
    /**
     * Package of Phone.APPS row 2, the app whose notifications both tests post.
     */
    private static final String SPOTIFY = Phone.APPS[2][0];
    private final Application app = RuntimeEnvironment.getApplication();
    private MyNotificationService service;

    @Before
    public void setUp() {
        Phone.setUp(app);
        // notiCountsList is static and outlives a single test, so it is emptied here to keep one
        // test's counts from dotting icons in the next.
        MyNotificationService.notiCountsList.clear();
    }

    private void startHome() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls up to 300 rounds, each 10 ms of real time plus 50 ms of looper time, until
        // PInfo.isAppReady is set. The service is set up only after that.
        for (int i = 0; i < 300 && !PInfo.isAppReady; i++) settle();
        service = Robolectric.setupService(MyNotificationService.class);
    }

    private static void settle() throws InterruptedException {
        // The real-time sleep gives other threads a chance to run. idleFor then runs every
        // main-looper task that falls due in the next 50 ms of its clock.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static StatusBarNotification from(String pkg, int id, boolean ongoing) {
        Notification notification = new Notification();
        if (ongoing) notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // Arguments in order: package, op package, id, no tag, uid 0, pid 0, the notification,
        // this user, no override group key, post time 0. The key includes the id, so two ids of
        // one package give two keys.
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, notification, Process.myUserHandle(), null, 0);
    }

    /** Posts as the system does: the notification is active when the listener hears of it. */
    private void post(StatusBarNotification sbn) {
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
    }

    private void remove(StatusBarNotification sbn) throws InterruptedException {
        // Cancelling by key drops the notification from the shadow's active list first, so
        // onNotificationRemoved sees only those still active. This is what lets a second
        // notification keep the dot.
        service.cancelNotification(sbn.getKey());
        service.onNotificationRemoved(sbn);
        settle();
    }

    /** The visibility of each home icon's dot, in view order. */
    private static ArrayList<Integer> homeDots() {
        // Child 0 of the home container holds one view per filled slot; an empty slot adds none.
        ViewGroup orbit = (ViewGroup) HomeContainer.home_container.getChildAt(0);
        ArrayList<Integer> dots = new ArrayList<>();
        for (int i = 0; i < orbit.getChildCount(); i++) {
            View dot = orbit.getChildAt(i).findViewWithTag("home_noti_icon");
            dots.add(dot == null ? null : dot.getVisibility());
        }
        return dots;
    }

    private static int allAppsDot(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // must be on screen or this call throws.
        return AllAppsFrag.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.noti_icon).getVisibility();
    }

    private static String app(int i) {
        return Constants.TAG_APP + "//" + Phone.APPS[i][0] + "//" + Phone.APPS[i][1] + "//0";
    }

    @Test
    public void aPostedNotificationDotsThatAppsIconsOnHomeInAllAppsAndInCategoriesUntilRemoved() throws Exception {
        // Circle home whose first slot is empty (no view), and a Media category.
        Constants.setHomeLayoutString(app, "circle");
        MainActivity.getSharedPreferences(app).edit().putBoolean("isHomeFirstTime", false).apply();
        // Five slots with the first one empty give four views, apps 0 to 3 in order, so homeDots
        // has four entries.
        new ArrayHelper(app).saveArray("home_apps_list", new ArrayList<>(Arrays.asList(Constants.TAG_EMPTY, app(0), app(1), app(2), app(3))));
        new ArrayHelper(app).saveArray("added_categories", new ArrayList<>(Arrays.asList("All Apps", "Media")));
        startHome();
        MainActivity.viewPager.setCurrentItem(2, false);
        // Child 1 matches Media, the second saved category. The loop then waits until the
        // category's flow layout holds at least two icons.
        AllAppsFrag.category_icons_layout.getChildAt(1).performClick();
        for (int i = 0; i < 300 && (CategoryContainer.flowLay == null || CategoryContainer.flowLay.getChildCount() < 2); i++) settle();
        ViewGroup media = CategoryContainer.flowLay;
        int gone = View.GONE, shown = View.VISIBLE;

        // Two notifications of one package, with ids 1 and 2, have distinct keys, so removing one
        // leaves the other active.
        StatusBarNotification first = from(SPOTIFY, 1, false), second = from(SPOTIFY, 2, false);
        post(first);
        post(second);
        // Row 1's app gets only an ongoing notification, so its icon, second on home, must stay
        // undotted.
        post(from(Phone.APPS[1][0], 1, true));
        // A rebuilt home dots the same icons: an ongoing notification never gets one.
        MyBroadcast.loadHomeIcon(app);
        settle();
        // Home views: WhatsApp, YouTube, Spotify, Maps; all apps: Camera, Chrome, Maps, Phone, Spotify, ...
        assertEquals(Arrays.asList(gone, gone, shown, gone), homeDots());
        // All-apps rows follow the order in the comment above, so position 4 is the row 2 app and
        // position 3 is an app with no notification.
        assertEquals(shown, allAppsDot(4));
        assertEquals(gone, allAppsDot(3));
        assertEquals(shown, media.getChildAt(0).findViewWithTag("home_noti_icon").getVisibility());
        assertEquals(gone, media.getChildAt(1).findViewWithTag("home_noti_icon").getVisibility());

        // The dot stays while one of the app's notifications is still active.
        remove(first);
        assertEquals(Arrays.asList(gone, gone, shown, gone), homeDots());
        remove(second);
        // With no active notification left for the package, every dot is gone on all three
        // surfaces.
        assertEquals(Arrays.asList(gone, gone, gone, gone), homeDots());
        assertEquals(gone, allAppsDot(4));
        assertEquals(gone, media.getChildAt(0).findViewWithTag("home_noti_icon").getVisibility());
    }

    @Test
    public void theBadgeSettingTurnsDotsOffAndOnSetsTheirSizeAndAsksForAccess() throws Exception {
        startHome();
        ActivityController<UnreadNotificationBadge> controller = Robolectric.buildActivity(UnreadNotificationBadge.class).setup();
        UnreadNotificationBadge screen = controller.get();
        View grant = screen.findViewById(R.id.grant_permission);
        assertEquals(View.VISIBLE, grant.getVisibility());
        grant.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, MyNotificationService.class).flattenToString());
        // Pausing and resuming makes the screen re-read the setting written just above, and the
        // button then hides.
        controller.pause().resume();
        assertEquals(View.GONE, grant.getVisibility());

        View onOff = screen.findViewById(R.id.switch_on_off);
        onOff.performClick();
        settle();
        assertEquals("off", Constants.isNotification(app));
        assertEquals(app.getString(R.string.turning_off_notifications), ShadowToast.getTextOfLatestToast());
        // This notification is posted while badges are off and is never posted again. Turning
        // badges on below still shows the dot, so the post was counted.
        service.onNotificationPosted(from(SPOTIFY, 1, false));
        settle();
        // Default home: WhatsApp, YouTube, Spotify, ... in list order.
        assertEquals(View.GONE, (int) homeDots().get(2));

        onOff.performClick();
        settle();
        assertEquals("on", Constants.isNotification(app));
        assertEquals(View.VISIBLE, (int) homeDots().get(2));

        SeekBar size = screen.findViewById(R.id.badge_size_seek_bar);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down, move and up at the bar's right edge and mid height drag the thumb to its end,
            // which the screen saves as size 8.
            size.dispatchTouchEvent(MotionEvent.obtain(t, t, action, size.getWidth() - 1, size.getHeight() / 2f, 0));
        }
        assertEquals(8, Constants.getNotificationSize(app));
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // The badge width is that many percent of the screen width, by integer division: 8 on a
        // 1080-pixel-wide screen gives 8640 / 100 = 86.
        assertEquals(8 * width / 100, screen.findViewById(R.id.notification_badge).getLayoutParams().width);
    }
}
