/*
 * Tests the DIY customise pages and ThemeActivity by hosting each fragment in a bare
 * FragmentActivity and reading the results back through Constants getters and shared preferences.
 * Before each test the process state is reset with Phone.freshProcess. Some tests assign plain
 * views to static fields such as HomeFragment.pulse_lay, HomeContainer.home_container and
 * MainActivity.viewPager, so their effects can be observed, and tearDown nulls them. stepRight
 * simulates a user's seek bar step, and width compares typefaces through the width of measured
 * text.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.flask.colorpicker.ColorPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;
import zennotec.launcher.orbitui.Phone;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.activities.FakeActivity;
import zennotec.launcher.orbitui.ui.activities.ThemeActivity;

@RunWith(RobolectricTestRunner.class)
public class CustomiseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        Phone.freshProcess();
    }

    @After
    public void tearDown() {
        // Nulling these statics keeps views made by one test out of the next.
        HomeFragment.pulse_lay = null;
        HomeContainer.home_container = null;
        MainActivity.viewPager = null;
    }

    static void settle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <F extends Fragment> F host(F fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist when the settle below runs
        // its delayed work.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle(700);
        return fragment;
    }

    static Fragment page(A_DIYModeFragment diy) {
        // The DIY fragment shows its current page as a child fragment in fragment_container.
        return diy.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A user's step on a seek bar (the key path reports fromUser like a drag). */
    static void stepRight(SeekBar seekBar) {
        // A D-pad right key on a seek bar moves it by its key increment and reaches the change
        // listener with fromUser true, as a drag would.
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    /**
     * Typefaces are compared by the width of one fixed sample string, because Typeface objects
     * can't be compared by their content.
     */
    static float width(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        return paint.measureText("Lorem ipsum dolor sit amet, 0123456789");
    }

    @Test
    public void diySelectorLoadsItsPageAndTheRowsSwitchPages() {
        // The two arrays are parallel: each DIY_WHICH_ONE value is paired with the page class it
        // must load.
        int[] selectors = {0, 2, 3, 4, 7, 8};
        Class<?>[] pages = {ColorSchemeFragment.class, FontsFragment.class, HomePageReturnAnimation.class,
                HomePageAnimations.class, PulsatorEffectFragment.class, HomeAppsCustomize.class};
        A_DIYModeFragment diy = null;
        for (int i = 0; i < selectors.length; i++) {
            Constants.DIY_WHICH_ONE = selectors[i];
            diy = host(new A_DIYModeFragment());
            assertEquals(pages[i], page(diy).getClass());
        }
        // Row 2 of the options switches the page to fonts and takes the selected background, while
        // row 8, the page shown before, loses its background.
        A_DIYModeFragment.options_box.getChildAt(2).performClick();
        settle(700);
        assertEquals(FontsFragment.class, page(diy).getClass());
        assertNotNull(A_DIYModeFragment.options_box.getChildAt(2).getBackground());
        assertNull(A_DIYModeFragment.options_box.getChildAt(8).getBackground());
    }

    @Test
    public void colourSchemesComeFromPresetsRandomAndThePicker() {
        Constants.DIY_WHICH_ONE = 0;
        ColorSchemeFragment colours = (ColorSchemeFragment) page(host(new A_DIYModeFragment()));
        // The second preset sets prime to its accent with alpha 180 and the pulse to the accent
        // with alpha 120, and the divider line takes the second colour.
        colours.preset_lay.getChildAt(1).performClick();
        int red = Color.parseColor("#F70F40");
        assertEquals(Constants.addTransparentColor(red, 180), Constants.primeColor(app));
        assertEquals(Color.parseColor("#06F4FC"), Constants.secondColor(app));
        assertEquals(red, Constants.accentColor(app));
        assertEquals(Constants.addTransparentColor(red, 120), Constants.getPulseColor(app));
        assertEquals(Color.parseColor("#06F4FC"), ((ColorDrawable) A_DIYModeFragment.verticalLine.getBackground()).getColor());

        // Random colours always use alpha 200 for prime and 120 for the pulse, and the second
        // colour must move off the preset's value.
        colours.randon_color_generate.performClick();
        assertEquals(200, Color.alpha(Constants.primeColor(app)));
        assertEquals(120, Color.alpha(Constants.getPulseColor(app)));
        assertNotEquals(Color.parseColor("#06F4FC"), Constants.secondColor(app));

        ((ViewGroup) colours.color_con.getChildAt(0)).getChildAt(3).performClick();
        settle(100);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView wheel = findPicker(picker.getWindow().getDecorView());
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() / 2f, 0));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertEquals(Color.WHITE, Constants.secondColor(app));
    }

    /**
     * Depth-first search of the dialog's views for the colour wheel, or null if there is none.
     */
    static ColorPickerView findPicker(View view) {
        if (view instanceof ColorPickerView) return (ColorPickerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPickerView found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void eachFontRowBecomesTheAppTypeface() {
        FontsFragment fonts = host(new FontsFragment());
        FontsFragment.QuickSettingsAdapter adapter = fonts.quickSettingsAdapter;
        // The font list has 15 rows.
        assertEquals(15, adapter.getItemCount());
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Each row is created and bound by hand, so all 15 are checked whether or not they
            // would be laid out on screen.
            FontsFragment.QuickSettingsAdapter.MyViewHolder row = adapter.createViewHolder(fonts.recyclerView, 0);
            adapter.bindViewHolder(row, position);
            row.lay1.performClick();
            // The message "font_" plus the position names the row that failed.
            assertEquals("font_" + position, width(row.widgetName.getTypeface()), width(Constants.getTypeface(app)), 0.01f);
        }
    }

    @Test
    public void pulseSettingsRebuildThePulseBehindTheOrbit() {
        // The pulse page rebuilds the pulse inside pulse_lay, sized from HomeFragment.w, so both
        // are set before the page is hosted.
        HomeFragment.pulse_lay = new RelativeLayout(app);
        HomeFragment.w = 100;
        PulsatorEffectFragment pulse = host(new PulsatorEffectFragment());
        // A fresh process starts the size bar at progress 0.
        assertEquals(0, pulse.effect_size_seek.getProgress());

        stepRight(pulse.effect_size_seek);
        stepRight(pulse.effect_count_seek);
        stepRight(pulse.effect_duration_seek);
        // One step on each bar gives a saved size of 2, a count of 5 and a duration of 4500.
        assertEquals(2f, Constants.getPulseSize(app), 0f);
        assertEquals(5, Constants.getPulseCount(app));
        assertEquals(4500, Constants.getPulseDuration(app));
        // The rebuilt PulsatorLayout at child 0 carries the same three values.
        PulsatorLayout rings = (PulsatorLayout) HomeFragment.pulse_lay.getChildAt(0);
        assertEquals(2f, rings.getScaleX(), 0f);
        assertEquals(5, rings.getCount());
        assertEquals(4500, rings.getDuration());

        // Turning the pulse off clears pulse_lay and hides the options, and turning it on again
        // adds a new PulsatorLayout.
        pulse.pulseOnOffSwitch.performClick();
        assertFalse(Constants.getPulseOnOff(app));
        assertEquals(0, HomeFragment.pulse_lay.getChildCount());
        assertEquals(View.GONE, pulse.effects_options_lay.getVisibility());
        pulse.pulseOnOffSwitch.performClick();
        assertTrue(HomeFragment.pulse_lay.getChildAt(0) instanceof PulsatorLayout);

        // Reopened, the seek bar shows the saved step again.
        assertEquals(1, host(new PulsatorEffectFragment()).effect_size_seek.getProgress());
    }

    @Test
    public void pageAnimationIsAppliedWhenChosenAndOpeningThePageKeepsIt() {
        MainActivity.viewPager = new ViewPager(app);
        // The pager gets one child before the page is hosted, and its transformer is read from the
        // private mPageTransformer field.
        MainActivity.viewPager.addView(new View(app));
        MainActivity.getSharedPreferences(app).edit().putString("homesliding", "CubeOutTransformer").apply();
        HomePageAnimations animations = host(new HomePageAnimations());
        // A saved animation isn't applied just by opening the page.
        assertNull("opening the page applies nothing", transformer());

        ViewGroup group = (ViewGroup) animations.lin_lay.getChildAt(1);
        // The second button of the second group selects AccordionTransformer, which is saved and
        // applied to the pager at once.
        group.getChildAt(1).performClick();
        assertEquals("AccordionTransformer", MainActivity.getSharedPreferences(app).getString("homesliding", ""));
        assertNotNull(transformer());
    }

    private static Object transformer() {
        return ReflectionHelpers.getField(MainActivity.viewPager, "mPageTransformer");
    }

    @Test
    public void returnAnimationIsSavedAndPreviewed() {
        HomePageReturnAnimation returns = host(new HomePageReturnAnimation());
        // Choosing animation 3 saves it and starts FakeActivity to preview it.
        returns.radioButton3.performClick();
        assertEquals(3, Constants.whichReturnAnimation(app));
        FragmentActivity activity = returns.requireActivity();
        assertEquals(FakeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The flag is reset first, so the assert below shows FakeActivity sets it during setup;
        // FakeActivity then finishes within 400 ms.
        HomeFragment.onResumeAnimationAfterClick = false;
        FakeActivity preview = Robolectric.buildActivity(FakeActivity.class).setup().get();
        assertTrue(HomeFragment.onResumeAnimationAfterClick);
        settle(400);
        assertTrue(preview.isFinishing());

        returns.noAnimationRadio.performClick();
        assertEquals(0, Constants.whichReturnAnimation(app));
        // "No animation" saves 0 and starts no preview; the earlier preview intent was taken at
        // the FakeActivity check, so the queue is now empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homeLayoutIconSizeAndContainerSizeAreSaved() {
        // The size bar scales home_container, so the test supplies one to read back.
        HomeContainer.home_container = new RelativeLayout(app);
        HomeAppsCustomize customise = host(new HomeAppsCustomize());
        assertTrue(customise.rb1.isChecked());
        customise.rb2.performClick();
        assertEquals("circle", Constants.getHomeLayoutString(app));

        stepRight(customise.iconSizeSeekbar);
        // The icon size steps from its default 2 to 3, and the home container size from its
        // default 4 to 5.
        assertEquals(3, MainActivity.getSharedPreferences(app).getInt("icon_scale_size", 2));
        stepRight(customise.homeContainerSizeSeekbar);
        assertEquals(5, MainActivity.getSharedPreferences(app).getInt("home_scale_size", 4));
        // The container's scale must equal the saved size's computed value, which is above 1 after
        // the step.
        assertEquals(Constants.homeContainerSize(app), HomeContainer.home_container.getScaleX(), 0f);
        assertTrue(HomeContainer.home_container.getScaleX() > 1f);
    }

    @Test
    public void themesApplyTheirColoursAndPrimeThemesNeedThePurchase() {
        HomeFragment.pulse_lay = new RelativeLayout(app);
        HomeFragment.w = 100;
        // The receiver records each local broadcast that applying a theme sends to the other
        // screens.
        ArrayList<String> heard = new ArrayList<>();
        IntentFilter handedOn = new IntentFilter("apply_theme_widget_page");
        for (String action : new String[]{"widget_apply_change", "main_activity_changes", "load_top_bottom"}) handedOn.addAction(action);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) { heard.add(intent.getAction()); }
        }, handedOn);
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ViewGroup cards = themes.findViewById(R.id.flowLay);
        assertEquals(3, cards.getChildCount());

        // Card 1 is a prime theme, so without a purchase Apply shows the prime dialog and changes
        // nothing.
        cards.getChildAt(1).performClick();
        apply();
        assertEquals(app.getString(R.string.app_name_prime), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(Constants.isIconSyncMode(app));

        // After the purchase flag is set, the same card applies and turns on icon sync.
        Constants.setItemPurchased(app, true);
        cards.getChildAt(1).performClick();
        apply();
        assertTrue(Constants.isIconSyncMode(app));
        assertEquals(Color.parseColor("#37729E"), Constants.primeColor(app));
        assertEquals(Color.parseColor("#8493B5"), Constants.accentColor(app));

        // Card 2 turns on text-only mode and turns icon sync off again.
        cards.getChildAt(2).performClick();
        apply();
        assertTrue(Constants.isTextOnlyMode(app));
        assertFalse(Constants.isIconSyncMode(app));
        assertEquals(Color.parseColor("#55EA7A"), Constants.secondColor(app));

        cards.getChildAt(0).performClick();
        apply();
        assertFalse(Constants.isTextOnlyMode(app));
        assertEquals(Color.parseColor("#86B7FE"), Constants.getPulseColor(app));
        assertEquals("default_theme", MainActivity.getSharedPreferences(app).getString("selected_theme_string", ""));
        // 1600 ms lets the theme's delayed broadcasts, the pulse rebuild and the activity's finish
        // all run.
        settle(1600);
        // The widgets page, the main background, the top and bottom widgets and the pulse take the theme too.
        assertTrue(heard.containsAll(Arrays.asList("apply_theme_widget_page", "widget_apply_change", "main_activity_changes", "load_top_bottom")));
        assertEquals(Constants.getPulseColor(app), ((PulsatorLayout) HomeFragment.pulse_lay.getChildAt(0)).getColor());
        assertTrue(themes.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(themes).getNextStartedActivity().getComponent().getClassName());
    }

    /** Presses "Apply" in the theme preview dialog. */
    private static void apply() {
        // The Apply button is the second child of the first child of the dialog's content.
        Dialog preview = ShadowDialog.getLatestDialog();
        ViewGroup layout = (ViewGroup) preview.findViewById(android.R.id.content);
        ((Button) ((ViewGroup) layout.getChildAt(0)).getChildAt(1)).performClick();
    }
}
