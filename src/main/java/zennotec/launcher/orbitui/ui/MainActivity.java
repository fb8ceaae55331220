/*
 * Runs the launcher's home screen: a ViewPager of three fragments, two overlay containers for the
 * DIY and add-apps screens, and dialogs raised by flags that other screens leave in Constants.
 * onCreate wires the views and builds the adapter. It then applies the saved page transformer and
 * registers five receivers, which onDestroy unregisters. Three of them are local broadcasts that
 * open the add-apps overlay, repaint the background or reload home icons. onResume reads one-shot
 * static flags and shows the matching overlay or dialog. The static viewPager lets
 * checkViewPagerTransform restyle the pager from any context, and it returns early before a pager
 * exists.
 */
package zennotec.launcher.orbitui.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.customs.AddAppsFragment;
import zennotec.launcher.orbitui.ui.customs.ContactsSingle;
import zennotec.launcher.orbitui.ui.customs.LauncherUtil;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;
import zennotec.launcher.orbitui.ui.customs.MyPopUpWindow;
import zennotec.launcher.orbitui.ui.homefrags.A_DIYModeFragment;
import zennotec.launcher.orbitui.ui.homefrags.AllAppsFrag;
import zennotec.launcher.orbitui.ui.homefrags.HomeFragment;
import zennotec.launcher.orbitui.ui.homefrags.WidgetPage;
import zennotec.launcher.orbitui.ui.receivers.BatteryBroadcastReceiver;
import zennotec.launcher.orbitui.ui.receivers.RingerReceiver;

import java.util.ArrayList;

/**
 * Home activity: a three page pager, widgets (0), home (1) and all apps (2), opening on home.
 * The DIY and add-apps screens are shown over it in their own containers, and back never
 * finishes it.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static so that checkViewPagerTransform can reach it from any context. It holds the pager set
     * by the latest onCreate.
     */
    public static ViewPager viewPager;
    public static ArrayList<ContactsSingle> speedContactList = new ArrayList<>();
    public static ArrayList<ContactsSingle> allContactsList = new ArrayList<>();
    /**
     * Static copy of the swipe-down setting, refreshed only in onCreate.
     */
    public static boolean isSwipeDownSearch;

    Context context;
    RelativeLayout background_container, diy_fragment_container, add_apps_container;
    ArrayList<Fragment> fragmentsList;
    MyAdapter myAdapter;

    // Battery and ringer changes are implicit broadcasts, delivered only to receivers registered
    // at run time.
    BatteryBroadcastReceiver batteryReceiver = new BatteryBroadcastReceiver();
    RingerReceiver ringerReceiver = new RingerReceiver();

    /**
     * Fired by the local broadcast "add_apps_home". The fragment is placed under the tag ADD_APPS,
     * which closeOverlay and onCreate later look up.
     */
    BroadcastReceiver addAppsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showOverlay(add_apps_container, new AddAppsFragment(), "ADD_APPS");
        }
    };

    /**
     * Repaints the home background from the current settings when "main_activity_changes" arrives.
     */
    BroadcastReceiver mainChangesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            background_container.setBackground(Constants.mainBack(context, 0, false));
        }
    };

    /**
     * Passes "load_main_home" on as a loadHomeIcon broadcast.
     */
    BroadcastReceiver loadMainHomeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyBroadcast.loadHomeIcon(context);
        }
    };

    /**
     * The single private preferences file, "Mypref", that this code reads and writes;
     * IconPackActivity saves "icon_pack" here too.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
    }

    /**
     * Applies the transformer named under "homesliding" (written by HomePageAnimations). Pages
     * are reset first so nothing from the previous transformer stays on them.
     */
    public static void checkViewPagerTransform(Context context) {
        if (viewPager == null) {
            return;
        }
        // Falls back to ZoomOutTransformer when nothing has been saved.
        String name = getSharedPreferences(context).getString("homesliding", "ZoomOutTransformer");
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View page = viewPager.getChildAt(i);
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setRotation(0f);
            page.setRotationY(0f);
            page.setAlpha(1f);
            page.setTranslationX(0f);
        }
        // Background to foreground keeps the incoming page behind the outgoing one.
        viewPager.setPageTransformer(name.equals("BackgroundToForegroundTransformer"), getTransformer(name));
    }

    /**
     * Maps a saved name to a transformer. Its position argument is the page's offset from the
     * centre: 0 is centred, -1 is one page to the left and 1 is one page to the right. An unknown
     * name returns null, which leaves the pager with no transformer, so pages slide plainly.
     */
    static ViewPager.PageTransformer getTransformer(String name) {
        switch (name) {
            case "AccordionTransformer":
                return (page, position) -> {
                    // Pivots on the far edge and narrows with distance. At position -0.25, the
                    // left page pivots at x 0 and scales its width to 0.75.
                    page.setPivotX(position < 0 ? 0 : page.getWidth());
                    page.setScaleX(position < 0 ? 1f + position : 1f - position);
                };
            case "BackgroundToForegroundTransformer":
                return (page, position) -> {
                    // The incoming right page grows from half size. At position 0.3 its scale is
                    // max(0.5, 0.7) = 0.7, and a shift of 0.3 widths to the left cancels its slide
                    // so it grows in place.
                    float scale = position < 0 ? 1f : Math.max(0.5f, 1f - position);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                    page.setTranslationX(position < 0 ? 0 : -page.getWidth() * position);
                };
            case "CubeOutTransformer":
                return (page, position) -> {
                    // Turns around the edge that faces the centre page. At position 0.5, the right
                    // page turns 45 degrees about its left edge.
                    page.setPivotX(position < 0 ? page.getWidth() : 0);
                    page.setPivotY(page.getHeight() * 0.5f);
                    page.setRotationY(90f * position);
                };
            case "ForegroundToBackgroundTransformer":
                return (page, position) -> {
                    // Mirror of the case above. At position -0.4, the outgoing page shrinks to 0.6
                    // and a shift of 0.4 widths holds it in place while the next page slides over
                    // it.
                    float scale = position > 0 ? 1f : Math.max(0.5f, 1f + position);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                    page.setTranslationX(position > 0 ? 0 : -page.getWidth() * position);
                };
            case "RotateDownTransformer":
                return (page, position) -> {
                    page.setPivotX(page.getWidth() * 0.5f);
                    // Pivot at the bottom centre. A page one full position away is tilted 15
                    // degrees.
                    page.setPivotY(page.getHeight());
                    page.setRotation(15f * position);
                };
            case "RotateUpTransformer":
                return (page, position) -> {
                    page.setPivotX(page.getWidth() * 0.5f);
                    // Pivot at the top centre, with the opposite sign, so the same swipe tilts the
                    // other way.
                    page.setPivotY(0);
                    page.setRotation(-15f * position);
                };
            case "ScaleInOutTransformer":
                return (page, position) -> {
                    // At position 0.2 the right page scales to 0.8, pivoting on its left edge,
                    // which faces the centre.
                    float scale = position < 0 ? 1f + position : 1f - position;
                    page.setPivotX(position < 0 ? page.getWidth() : 0);
                    page.setPivotY(page.getHeight() * 0.5f);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                };
            case "TabletTransformer":
                return (page, position) -> {
                    page.setPivotX(page.getWidth() * 0.5f);
                    page.setPivotY(page.getHeight() * 0.5f);
                    // -30 degrees per page around the page's own centre, so a page at position 0.5
                    // turns -15 degrees.
                    page.setRotationY(-30f * position);
                };
            case "ZoomOutSlideTransformer":
                return (page, position) -> {
                    // Scale stops at 0.85, and alpha maps that range linearly onto 0.5 to 1. At
                    // position 0.1 the scale is 0.9 and the alpha is 0.5 + 0.05 / 0.15 * 0.5 ≈
                    // 0.667.
                    float scale = Math.max(0.85f, 1f - Math.abs(position));
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                    page.setAlpha(0.5f + (scale - 0.85f) / 0.15f * 0.5f);
                };
            case "ZoomOutTransformer":
                return (page, position) -> {
                    // The offset is capped at 1, so pages further away stop at scale 0.7 and alpha
                    // 0.5. At position 0.5 the scale is 0.85 and the alpha 0.75.
                    float scale = 1f - Math.min(1f, Math.abs(position)) * 0.3f;
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                    page.setAlpha(1f - Math.min(1f, Math.abs(position)) * 0.5f);
                };
            default:
                return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.main_activity);

        background_container = findViewById(R.id.background_container);
        viewPager = findViewById(R.id.view_pager);
        diy_fragment_container = findViewById(R.id.diy_fragment_container);
        add_apps_container = findViewById(R.id.add_apps_container);

        // The static copy is set here and nowhere else in this class, so it reflects the setting
        // as of the last creation.
        isSwipeDownSearch = Constants.isSwipeDownTOSearch(context);
        background_container.setBackground(Constants.mainBack(context, 0, false));
        // The overlay containers take the touches while shown, so none reach the pager below.
        diy_fragment_container.setClickable(true);
        add_apps_container.setClickable(true);
        // After a recreation the fragment manager has already put back any open overlay.
        diy_fragment_container.setVisibility(getSupportFragmentManager().findFragmentByTag("DIY_MODE") != null ? View.VISIBLE : View.GONE);
        add_apps_container.setVisibility(getSupportFragmentManager().findFragmentByTag("ADD_APPS") != null ? View.VISIBLE : View.GONE);

        fragmentsList = new ArrayList<>();
        // fragmentsList must exist before this line, because MyAdapter's constructor clears it and
        // fills it.
        myAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myAdapter);
        // All three pages stay alive: AllAppsFrag must exist for the app list to load, and the
        // pages keep their views in static fields.
        viewPager.setOffscreenPageLimit(2);
        // Opens on the home page without a scroll animation.
        viewPager.setCurrentItem(1, false);
        checkViewPagerTransform(context);

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current
        // battery state at once.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(ringerReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
        // Local broadcasts stay within this app. All three are unregistered in onDestroy through
        // the same manager.
        LocalBroadcastManager.getInstance(context).registerReceiver(addAppsReceiver, new IntentFilter("add_apps_home"));
        LocalBroadcastManager.getInstance(context).registerReceiver(mainChangesReceiver, new IntentFilter("main_activity_changes"));
        LocalBroadcastManager.getInstance(context).registerReceiver(loadMainHomeReceiver, new IntentFilter("load_main_home"));

        // Asked on each creation for as long as another launcher is the default.
        if (!LauncherUtil.isLauncherDefault(context)) {
            showSetDefaultDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume, so a changed status-bar setting applies on return. LAYOUT_STABLE
        // keeps the bars as they are, while LOW_PROFILE dims the system bars.
        if (Constants.isStatusBarOn(context)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        // The settings DIY rows only leave the flag and close; the DIY screen is opened here
        // unless it is already showing.
        if (Constants.DIY_MODE_ON && getSupportFragmentManager().findFragmentByTag("DIY_MODE") == null) {
            showOverlay(diy_fragment_container, new A_DIYModeFragment(), "DIY_MODE");
        }
        // Each flag is cleared before its dialog shows, so the dialog appears once even if
        // onResume runs again while it is open.
        if (Constants.SHOW_PRIME_OWN) {
            Constants.SHOW_PRIME_OWN = false;
            showPrimeOwnDialog();
        }
        if (Constants.showWallpaperDullnessDialog) {
            Constants.showWallpaperDullnessDialog = false;
            showWallpaperDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes what onCreate registered, using the same receiver objects.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(ringerReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(addAppsReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mainChangesReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loadMainHomeReceiver);
    }

    /**
     * Back closes, in order: the app popup, widget edit mode, the DIY screen, the add-apps
     * screen; otherwise it returns to the home page. The activity itself never finishes.
     */
    @Override
    public void onBackPressed() {
        if (MyPopUpWindow.popupWindowApp != null && MyPopUpWindow.popupWindowApp.isShowing()) {
            MyPopUpWindow.hidePopUpView();
        } else if (WidgetPage.editModeOn) {
            WidgetPage.editModeOn = false;
            MyBroadcast.edit_mode_off(context);
        } else if (closeOverlay(diy_fragment_container, "DIY_MODE")) {
            // Clears the flag so the next onResume does not reopen the DIY screen.
            Constants.DIY_MODE_ON = false;
        } else if (closeOverlay(add_apps_container, "ADD_APPS")) {
            // Tells the home screen to redraw its icons once the add-apps screen closes.
            MyBroadcast.loadHomeIcon(context);
        } else if (viewPager.getCurrentItem() != 1) {
            // On the widget or app-list page, back scrolls to home with animation. On home it does
            // nothing.
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Shows the container before committing. commitAllowingStateLoss lets this run from a
     * broadcast receiver even after the state is saved, but the change is not part of saved state
     * if the activity is then recreated.
     */
    void showOverlay(RelativeLayout container, Fragment fragment, String tag) {
        container.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Returns false when no fragment has the tag, so onBackPressed moves on to its next case. The
     * container is hidden only when a fragment was removed.
     */
    boolean closeOverlay(RelativeLayout container, String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            return false;
        }
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        container.setVisibility(View.GONE);
        return true;
    }

    /**
     * Builds a dialog with the themed background, passing 2% of the width (21 on a 1080-pixel
     * screen) to mainBack. Every layout passed in must contain root_lay.
     */
    Dialog makeDialog(int layout) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        int w = getResources().getDisplayMetrics().widthPixels;
        dialog.findViewById(R.id.root_lay).setBackground(Constants.mainBack(context, w * 2 / 100, true));
        return dialog;
    }

    void showSetDefaultDialog() {
        Dialog dialog = makeDialog(R.layout.set_as_default_dialog);
        dialog.findViewById(R.id.set_as_def).setOnClickListener(v -> {
            // The dialog is dismissed before the reset-and-chooser flow starts.
            dialog.dismiss();
            LauncherUtil.resetPreferredLauncherAndOpenChooser(context);
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    void showPrimeOwnDialog() {
        Dialog dialog = makeDialog(R.layout.prime_own);
        dialog.findViewById(R.id.okay_btn).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Offered after a new wallpaper: drop the darkening of the background so the wallpaper shows
     * through (the back colour is the full-alpha prime colour, as every theme sets it), then
     * redraw every page background.
     */
    void showWallpaperDialog() {
        Dialog dialog = makeDialog(R.layout.check_wallpaper);
        dialog.findViewById(R.id.okay_btn).setOnClickListener(v -> {
            dialog.dismiss();
            Constants.setBackColor(context, Constants.addTransparentColor(Constants.primeColor(context), 255), false);
            MyBroadcast.mainActivityChanges(context);
            MyBroadcast.widgetApplyChanges(context);
            MyBroadcast.reloadAllApps(context);
            MyBroadcast.loadTopBottomWidget(context);
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The three pages are created once and getItem hands back the same instances, in the order
     * that fixes the page indexes.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Cleared first so the list holds exactly three pages, in the order that fixes indexes
            // 0 to 2.
            fragmentsList.clear();
            fragmentsList.add(new WidgetPage());
            fragmentsList.add(new HomeFragment());
            fragmentsList.add(new AllAppsFrag());
        }

        @Override
        public int getCount() {
            // Always 3, the count the constructor adds.
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }
    }
}
