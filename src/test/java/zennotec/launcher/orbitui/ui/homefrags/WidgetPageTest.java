/*
 * Tests the launcher's widget page through its UI. Covered are adding a widget with and without
 * bind permission, the purchase gate on a third widget, edit mode's move, remove and resize, the
 * theme refresh, touch handling that lets swipes page the ViewPager, and the background scan of
 * providers. Each test calls start with stored "WIDGET_TAG//id[//size]" entries. These are bound
 * to the one clock provider in the shadow AppWidgetManager before the launcher is built, and then
 * the launcher is moved to page 0, where the widget page lives. Results are checked through the
 * JSON saved under "widget_page" in the default preferences and through the RecyclerView's rows.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RemoteViews;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zennotec.launcher.orbitui.Phone;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.MyApplication;
import zennotec.launcher.orbitui.ui.customs.ArrayHelper;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;
import zennotec.launcher.orbitui.ui.widgets.WidgetView;

@RunWith(RobolectricTestRunner.class)
public class WidgetPageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The clock is the only installed provider, so the picker lists exactly one row.
     */
    private final AppWidgetProviderInfo clock = Phone.widgetProvider("com.android.chrome", "org.chromium.ClockWidget", "Clock");
    private ShadowAppWidgetManager widgets;
    private ActivityController<MainActivity> launcher;
    private MainActivity activity;
    private View page;

    @Before
    public void setUp() {
        Phone.setUp(app);
        // editModeOn is static and would otherwise carry edit mode over from an earlier test.
        WidgetPage.editModeOn = false;
        // The widget manager is the one held by MyApplication, so providers and bindings added
        // through this shadow are what the launcher sees.
        widgets = shadowOf(MyApplication.mAppWidgetManager);
        widgets.addInstalledProvider(clock);
    }


    /** Stores the entries (bound to the clock provider) under "widget_page", starts the launcher and swipes to the widgets page. */
    private void start(String... stored) {
        for (String entry : stored) {
            // The id is the second "//" field; "WIDGET_TAG//4//large" binds id 4.
            widgets.addBoundWidget(Integer.parseInt(entry.split("//")[1]), clock);
        }
        new ArrayHelper(app).saveArray("widget_page", new ArrayList<>(Arrays.asList(stored)));
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        activity = launcher.get();
        // Page 0 is the widget page, and false jumps there with no scroll animation.
        MainActivity.viewPager.setCurrentItem(0, false);
        idle();
        // The WidgetPage fragment's root view is kept, so that lookups on it stay inside that
        // page.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WidgetPage) page = f.getView();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return page.findViewById(R.id.recyclerView);
    }

    private View row(int position) {
        // Pending layout runs first, because findViewHolderForAdapterPosition returns null for a
        // row that hasn't been laid out.
        idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String stored() {
        // This is the raw JSON text, with slashes escaped as \/ in the expected strings; it is ""
        // when nothing has been saved.
        return PreferenceManager.getDefaultSharedPreferences(app).getString("widget_page", "");
    }

    /** Whether the row's widget is percent % of the screen height tall. */
    private boolean isTall(int position, int percent) {
        // Integer arithmetic truncates; on a 1000 px tall screen, 12 percent gives 120 px.
        return row(position).findViewById(R.id.widgetContainer).getLayoutParams().height
                == percent * app.getResources().getDisplayMetrics().heightPixels / 100;
    }

    private void popupItem(int index) {
        // The page's menu popup is opened first; its item 0 adds a widget and item 1 toggles edit
        // mode.
        page.findViewById(R.id.utils_click_lay).performClick();
        PopupWindow popup = WidgetPage.popupWindowApp;
        ((ViewGroup) popup.getContentView()).getChildAt(index).performClick();
        idle();
    }

    /** Opens the provider picker from the page's entry and waits for its background load. */
    private Dialog picker() throws InterruptedException {
        page.findViewById(R.id.add_widget_text).performClick();
        // 300 ms of looper time starts the provider load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The loop polls for about three seconds until the latest dialog holds the loaded list. It
        // returns null otherwise, so the caller's findViewById then fails with a
        // NullPointerException.
        for (int i = 0; i < 300; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.findViewById(R.id.main_container) != null) return dialog;
            Thread.sleep(10);
            idle();
        }
        return null;
    }

    @Test
    public void pickedWidgetIsBoundShownAndStored() throws Exception {
        start();
        assertEquals(View.VISIBLE, page.findViewById(R.id.add_widget_text).getVisibility());
        widgets.setAllowedToBindAppWidgets(true);
        ((ShadowAppWidgetHost) Shadow.extract(MyApplication.mAppWidgetHost)).setAppWidgetIdToAllocate(7);

        ViewGroup rows = picker().findViewById(R.id.main_container);
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).performClick();

        // An entry with no size suffix is stored just as tag//id.
        assertEquals("[\"WIDGET_TAG\\/\\/7\"]", stored());
        WidgetView widget = (WidgetView) ((ViewGroup) row(0).findViewById(R.id.widgetContainer)).getChildAt(0);
        assertEquals(7, widget.getAppWidgetId());
        // With no size suffix, the widget is 12 percent of the screen height tall.
        assertTrue(isTall(0, 12));
        assertEquals(View.GONE, page.findViewById(R.id.add_widget_text).getVisibility());
        // prLay is the picker's overlay, and it must be gone once a widget is picked.
        assertEquals(View.GONE, page.findViewById(R.id.prLay).getVisibility());
    }

    @Test
    public void withoutBindPermissionTheBindRequestAddsTheWidget() throws Exception {
        start();
        widgets.setAllowedToBindAppWidgets(false);
        ((ShadowAppWidgetHost) Shadow.extract(MyApplication.mAppWidgetHost)).setAppWidgetIdToAllocate(9);
        ((ViewGroup) picker().findViewById(R.id.main_container)).getChildAt(0).performClick();
        // Without bind permission nothing is stored until the bind request comes back.
        assertEquals("[]", stored());

        // The request is started for a result; it carries the clock's provider and the id
        // allocated as 9.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, request.getAction());
        assertEquals(clock.provider, request.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER));
        // An OK result carrying the same id must finish the add.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, request.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)));
        idle();

        assertEquals("[\"WIDGET_TAG\\/\\/9\"]", stored());
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void aThirdWidgetNeedsThePurchase() {
        start("WIDGET_TAG//3", "WIDGET_TAG//4");
        // With two widgets already stored, adding a third without the purchase shows the
        // prime-only dialog and no picker overlay.
        popupItem(0);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith(app.getString(R.string.this_feature_is_exclusive_to_prime_users)));
        assertEquals(View.GONE, page.findViewById(R.id.prLay).getVisibility());

        Constants.setItemPurchased(app, true);
        popupItem(0);
        // Once purchased, the same menu item opens the picker overlay.
        assertEquals(View.VISIBLE, page.findViewById(R.id.prLay).getVisibility());
    }

    @Test
    public void editModeMovesAndRemovesUntilBackTurnsItOff() {
        start("WIDGET_TAG//3", "WIDGET_TAG//4//large");
        assertEquals(View.GONE, row(0).findViewById(R.id.remove_image).getVisibility());
        // Menu item 1 turns edit mode on, which shows the remove buttons.
        popupItem(1);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.remove_image).getVisibility());
        // The first row has no up button.
        assertEquals(View.GONE, row(0).findViewById(R.id.go_up).getVisibility());

        row(0).findViewById(R.id.go_down).performClick();
        // Moving row 0 down swaps the two entries, so the large widget is now first and is 22
        // percent tall.
        assertEquals("[\"WIDGET_TAG\\/\\/4\\/\\/large\",\"WIDGET_TAG\\/\\/3\"]", stored());
        assertTrue(isTall(0, 22));

        row(0).findViewById(R.id.remove_image).performClick();
        // The removal is saved only after a second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[\"WIDGET_TAG\\/\\/3\"]", stored());
        assertEquals(1, list().getAdapter().getItemCount());

        // Back leaves edit mode, so the row's remove and resize buttons hide again.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, row(0).findViewById(R.id.remove_image).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.resize_image).getVisibility());
    }

    @Test
    public void resizeCyclesThroughTheSizes() {
        start("WIDGET_TAG//3");
        popupItem(1);
        // Starting from no suffix (12 percent), each tap steps to the next size: medium 17, large
        // 22, extra large 35, small 12, and then medium 17 again.
        int[] percents = {17, 22, 35, 12, 17};
        String[] sizes = {"medium", "large", "extra large", "small", "medium"};
        for (int i = 0; i < sizes.length; i++) {
            row(0).findViewById(R.id.resize_image).performClick();
            assertEquals("[\"WIDGET_TAG\\/\\/3\\/\\/" + sizes[i] + "\"]", stored());
            assertTrue(isTall(0, percents[i]));
        }
    }

    @Test
    public void themeRefreshReachesThePage() {
        start("WIDGET_TAG//3");
        boolean[] refreshed = {false};
        // onChanged fires on a whole-data change of the adapter, such as notifyDataSetChanged.
        list().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        // The theme broadcast must reach the page and refresh its list once the looper runs.
        MyBroadcast.apply_theme_widget_page(activity);
        idle();
        assertTrue(refreshed[0]);
    }

    @Test
    public void slowSwipeAcrossAWidgetPagesTheViewPager() throws Exception {
        start("WIDGET_TAG//3");
        ViewGroup widget = (ViewGroup) ((ViewGroup) row(0).findViewById(R.id.widgetContainer)).getChildAt(0);
        int[] longClicks = {0};
        widget.setOnLongClickListener(v -> {
            longClicks[0]++;
            return true;
        });
        long t = SystemClock.uptimeMillis();
        // onInterceptTouchEvent is called directly, with a down at x 200.
        widget.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 50, 0));
        // Both real time and looper time pass 250 ms, so a check against either clock sees a press
        // of that length.
        Thread.sleep(250);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // The up lands at x 40, a 160 px move to the left, and the pager must step from page 0 to
        // 1.
        widget.onInterceptTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 40, 50, 0));
        idle();
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        // The swipe is no long click; a press held still is.
        assertEquals(0, longClicks[0]);
        widget.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 50, 0));
        Thread.sleep(250);
        // The same press with no movement, held 250 ms, must count as exactly one long click.
        widget.onInterceptTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 200, 50, 0));
        assertEquals(1, longClicks[0]);
    }

    /** On the start's screen, a widget at the top lies within it outside edit mode, and a swipe through the window near its right end pages the launcher. */
    @Test
    @Config(qualifiers = "w393dp-h851dp-port-xhdpi")
    public void aWidgetOutsideEditModeLiesOnScreenAndASwipeNearItsRightEndPages() {
        start("WIDGET_TAG//3");
        View widget = row(0).findViewById(R.id.widgetContainer);
        // The provider's update gives the widget a face that takes taps, as a real widget's has.
        RemoteViews face = new RemoteViews(app.getPackageName(), android.R.layout.simple_list_item_1);
        face.setOnClickPendingIntent(android.R.id.text1, PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        ((WidgetView) ((ViewGroup) widget).getChildAt(0)).updateAppWidget(face);
        idle();
        int[] at = new int[2];
        widget.getLocationInWindow(at);
        int right = at[0] + widget.getWidth();
        // The widget must lie fully within the screen's width.
        assertTrue("widget at x " + at[0] + "-" + right, at[0] >= 0 && right <= app.getResources().getDisplayMetrics().widthPixels);

        // The swipe starts 20 px inside the widget's right end, at its vertical middle.
        float x = right - 20, y = at[1] + widget.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The events go through the window's decor view, so every parent and the ViewPager see
        // them in the normal order.
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x - 150, y, 0));
        // In 150 ms the finger moves 300 px to the left, which must page the launcher from 0 to 1.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x - 300, y, 0));
        idle();
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
    }

    @Test
    public void leavingTheLauncherBeforeTheProviderScanEndsCrashesNothing() throws Exception {
        start();
        // Menu item 0 opens the picker, and with no stored widgets no purchase is needed, so the
        // provider scan is scheduled.
        popupItem(0);
        // The launcher is destroyed before the scan gets to run.
        launcher.pause().stop().destroy();
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Every uncaught exception, on any thread, is collected here.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the scan starts
            // Up to about one second of real time is allowed for the scan thread to fail.
            for (int i = 0; i < 100 && crashes.isEmpty(); i++) Thread.sleep(10);
        } finally {
            // The previous handler is restored even if waiting throws.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void pickerOverlayGoesAwayWhenNoProvidersLoad() throws Exception {
        // With its only provider removed, the scan finds nothing.
        widgets.removeInstalledProvider(clock);
        start();
        page.findViewById(R.id.add_widget_text).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        String none = "No widgets found or failed to load.";
        for (int i = 0; i < 300 && !none.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            idle();
        }
        // The empty scan must report the toast and hide the picker overlay.
        assertEquals(none, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.prLay).getVisibility());
    }
}
