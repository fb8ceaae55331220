/*
 * Robolectric tests of the top widget on the home screen: clock and AM/PM, date, RAM, storage and
 * battery, the calendar popup, and weather fetched for the IP city or a searched city. Before each
 * test the weather fetcher is pointed at a local server through a system property, and the
 * IP-location URL at port 1, where these tests start no server, so IP lookups fail unless a test
 * starts the IP-location server. After each test the servers stop, both properties are cleared and
 * the default time zone is restored, since tests change it. Results that arrive from background
 * fetches are awaited with waitFor, which keeps running the main looper.
 */
package zennotec.launcher.orbitui.ui.orbitwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import localservice.LocalServices;
import zennotec.launcher.orbitui.Phone;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.customs.ArcSeekBar;
import zennotec.launcher.orbitui.ui.customs.IpLocationFetcher;

@RunWith(RobolectricTestRunner.class)
public class TopWidgetTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Saved so that tests which move the default time zone can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity activity;
    private View top;

    /** Runs the main looper until the condition holds (background fetches post their results to it). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds, before the assertion reports failure.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        Phone.setUp(context);
        // startWeather is given 0 and returns the port its server is reached on.
        System.setProperty("orbit.weather_url", "http://127.0.0.1:" + LocalServices.startWeather(0) + "/");
        System.setProperty("orbit.iplocation_url", "http://127.0.0.1:1/json");
    }

    @After
    public void tearDown() {
        LocalServices.stop();
        System.clearProperty("orbit.weather_url");
        System.clearProperty("orbit.iplocation_url");
        TimeZone.setDefault(zone);
    }

    private void start() {
        // Calling start again builds a fresh MainActivity, which the fourth test uses to trigger
        // another IP lookup.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        top = activity.findViewById(R.id.home_top_widget_containe);
    }

    private String text(int id) {
        return ((TextView) top.findViewById(id)).getText().toString();
    }

    private Dialog openWeatherSheet() {
        // Tapping the temperature area opens the weather sheet, taken as the latest dialog.
        top.findViewById(R.id.tempLinearLayout).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void search(String city) {
        Dialog sheet = openWeatherSheet();
        ((EditText) sheet.findViewById(R.id.editText)).setText(city);
        // textView14 submits the city typed into the sheet.
        sheet.findViewById(R.id.textView14).performClick();
    }

    @Test
    public void showsClockDateRamStorageBatteryAndCalendar() throws Exception {
        start();
        Constants.setTime12(context, true);
        int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // hour of the day, then the 12-hour clock's hour and half: twelve shows as 12, not 00
        String[][] cases = {{"12", "12", "PM"}, {"0", "12", "AM"}, {"15", "03", "PM"}};
        for (String[] c : cases) {
            // For example, at 09 UTC the target 15 gives (15 − 9 + 24) % 24 = 6, so the zone is
            // GMT+06:00 and the local hour is 15.
            int offset = (Integer.parseInt(c[0]) - utcHour + 24) % 24;
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", offset)));
            // One second of looper time lets the clock redraw after the zone change.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(c[0] + "h shows " + text(R.id.timeBigText), text(R.id.timeBigText).startsWith(c[1] + ":"));
            assertEquals(c[2], text(R.id.am_pm_text));
        }
        Constants.setTime12(context, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The zone from the last case is still set, so the 24-hour clock shows 15.
        assertTrue(text(R.id.timeBigText).startsWith("15:"));
        assertEquals(View.GONE, top.findViewById(R.id.am_pm_text).getVisibility());
        // The date checks below use the real zone.
        TimeZone.setDefault(zone);

        Date now = new Date();
        assertEquals(new SimpleDateFormat("EEEE").format(now), text(R.id.day_text));
        assertEquals(new SimpleDateFormat("MMMM dd").format(now), text(R.id.date_text));
        assertTrue(text(R.id.ramText), text(R.id.ramText).contains("62% "));
        // Storage is polled, while RAM and battery are checked at once.
        waitFor(() -> text(R.id.storageText).contains("75% "));
        assertTrue(text(R.id.batterText), text(R.id.batterText).contains("76% "));

        // The level-40 broadcast must update both the battery text and the arc.
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(R.id.batterText), text(R.id.batterText).contains("40% "));
        assertEquals(40, ((ArcSeekBar) top.findViewById(R.id.batteryArcProgress)).getProgress());

        top.findViewById(R.id.day_text).performClick();
        // The widget fragment is found from the container's first child, and its popup read by
        // reflection.
        Fragment widget = FragmentManager.findFragment(((ViewGroup) top).getChildAt(0));
        PopupWindow popup = ReflectionHelpers.getField(widget, "popupWindow");
        assertTrue(popup.isShowing());
        assertTrue(((RelativeLayout) popup.getContentView()).getChildAt(0) instanceof CalendarView);
    }

    @Test
    public void weatherForTheIpCityThenASearchedCityInFahrenheit() throws Exception {
        // Set before start so the widget's first IP lookup reaches a live server.
        System.setProperty("orbit.iplocation_url", "http://127.0.0.1:" + LocalServices.startIpLocation(0) + "/json");
        // Stored temperature text is value, then "//", then unit.
        Constants.setTempText(context, "20//°c");
        start();
        waitFor(() -> text(R.id.cityNameText).equals("London") && text(R.id.bigTempText).equals("14"));
        assertEquals("°c", text(R.id.celciusText));
        assertEquals("Light rain", text(R.id.weatherDescText));

        Dialog sheet = openWeatherSheet();
        // rd_1 is the choice that makes later results show °f.
        sheet.findViewById(R.id.rd_1).performClick();
        search("tokyo");
        waitFor(() -> text(R.id.bigTempText).equals("73"));
        assertEquals("°f", text(R.id.celciusText));
        assertEquals("Clear sky", text(R.id.weatherDescText));
    }

    @Test
    public void failedLookupsKeepTheShownWeatherAndTellTheUser() throws Exception {
        start();
        // With the IP lookup failing, the widget shows 32 for New Delhi.
        waitFor(() -> text(R.id.bigTempText).equals("32"));
        assertEquals("New Delhi", text(R.id.cityNameText));

        int toasts = ShadowToast.shownToastCount();
        // The server cannot find Atlantis: one toast appears and the shown weather stays.
        search("Atlantis");
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals(context.getString(R.string.unable_to_find_w), ShadowToast.getTextOfLatestToast());
        assertEquals("32", text(R.id.bigTempText));
        assertEquals("New Delhi", text(R.id.cityNameText));

        // With the server stopped, the Paris lookup fails as well; the temperature and description
        // stay as they were.
        LocalServices.stop();
        search("Paris");
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("32", text(R.id.bigTempText));
        assertEquals("Haze", text(R.id.weatherDescText));
    }

    @Test
    public void aSearchedCityStaysWhenTheIpLookupFailsAgainAndWeatherAfterTheWidgetIsGoneIsKept() throws Exception {
        start();
        waitFor(() -> text(R.id.bigTempText).equals("32"));
        search("tokyo");
        waitFor(() -> text(R.id.bigTempText).equals("23"));

        // The next start looks the city up by IP again and fails; the searched city stays.
        start();
        // A one-element array lets the lambda record that the lookup has returned.
        boolean[] lookedUp = {false};
        IpLocationFetcher.fetchCity(city -> lookedUp[0] = true);
        waitFor(() -> lookedUp[0]);
        // The failed IP lookup must not overwrite the stored city.
        assertEquals("tokyo", Constants.getCityName(context));
        assertEquals("tokyo", text(R.id.cityNameText));

        // A fetch from the weather sheet that ends after the widget is removed is still saved.
        search("paris");
        Fragment widget = FragmentManager.findFragment(((ViewGroup) top).getChildAt(0));
        // commitNow removes the fragment at once, before the Paris fetch has finished.
        widget.getParentFragmentManager().beginTransaction().remove(widget).commitNow();
        // The result still reaches the stored temperature text, with the city saved beside it.
        waitFor(() -> Constants.getTempText(context).equals("17//°c"));
        assertEquals("paris", Constants.getCityName(context));
    }
}
