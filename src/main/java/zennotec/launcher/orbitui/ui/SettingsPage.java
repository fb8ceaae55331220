/*
 * Builds and runs the launcher's settings screen, with nearly every row created in code rather
 * than in the layout. onCreate reads the screen size, binds and styles the layout's section boxes,
 * and then fills them with rows from getSettingsItem or getSettingsItemWithSwitch, attaching a
 * click or check handler to each. Most taps play a ripple and run their action 150 ms later:
 * opening another activity, showing a bottom-sheet dialog that writes a preference, or setting the
 * static DIY flags in Constants and finishing so the home screen can take over. The contact search
 * switches are tied to the READ_CONTACTS permission: checkContactsPermission dims them until it is
 * granted, and onRequestPermissionsResult turns them on. onResume re-checks default-launcher and
 * purchase state each time the screen returns to the front.
 */
package zennotec.launcher.orbitui.ui;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.activities.LiveWallpaperActivity;
import zennotec.launcher.orbitui.ui.activities.ThemeActivity;
import zennotec.launcher.orbitui.ui.activities.UnreadNotificationBadge;
import zennotec.launcher.orbitui.ui.activities.WallpaperActivity;
import zennotec.launcher.orbitui.ui.customs.LauncherUtil;
import zennotec.launcher.orbitui.ui.customs.LockedAppsActivity;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;
import zennotec.launcher.orbitui.ui.customs.RecentSearchFragment;
import zennotec.launcher.orbitui.ui.homefrags.HomeFragment;
import zennotec.launcher.orbitui.ui.orbitwidgets.TopWidgetOne;
import zennotec.launcher.orbitui.ui.receivers.MyAccService;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Fields hold the views that are built or bound during onCreate, so that click handlers, the
 * permission callback and onResume can reach them later.
 */
public class SettingsPage extends AppCompatActivity {

    /**
     * Section containers. Rows are appended to them in addItemsToPage, and the order of the
     * addView calls, not the order in which rows are created, decides what appears on screen.
     */
    LinearLayout customiseBox,features_box,animations_box,sound_settings_box,gestures_box,
            search_box,other_box;

    Context context;
    /**
     * Pixel size of the display, read once in onCreate. Almost every margin, padding and size
     * below is a whole percentage of screenWidth using integer division; for example
     * 4*screenWidth/100 on a 1080 px wide screen gives 4320/100 = 43 px.
     */
    int screenWidth,screenHeight;

    /**
     * Loaded once in onCreate and reused by every row, header and dialog, so it must be set before
     * findViewByIds runs.
     */
    Typeface typeface;

    ImageView backButton,launcherIcon;
    TextView settingsText,setAsDefText,features_text,animations_text,
            sound_settings_text,gestures_settings_text,search_settings_text,other_settings_text;
    /**
     * Rows kept as fields because the permission callback has to restore their alpha after the
     * user grants access.
     */
    LinearLayout setasdeflinear,showRecentSearchAppItem,showRecentSearchConItem,
            contactSearchItem,primeVersion;
    /**
     * Switches taken from inside the switch rows. Both checkContactsPermission and
     * onRequestPermissionsResult enable them, check them and attach listeners to them.
     */
    Switch contactSwitch,showRecentSearchContactSwitch,showRecentSearchAppsSwitch;
    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult only acts on results
     * that carry this code.
     */
    private static final int READ_CONTACT=112;
    /**
     * Prompt row shown above the contact rows until READ_CONTACTS is granted; tapping it asks for
     * the permission.
     */
    TextView enableContactSearch;

    private static String INTERESTIAL_AD = "ca-app-pub-0000000000000000/0000000000";
    FrameLayout adFrameLayout;
    ProgressBar pr_bar;
    /**
     * primeBox is the container that makePrimeBox fills with the premium banner, and onResume
     * shows or hides it.
     */
    RelativeLayout rootLayout,primeBox;
    RelativeLayout prLay;
    LinearLayout settingsHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is kept as a Context so anonymous listeners and delayed runnables can use
        // it without qualifying this.
        context=this;
        // The screen size must be known before findViewByIds and addItemsToPage, because both size
        // their views from these two values.
        screenWidth=getResources().getDisplayMetrics().widthPixels;
        screenHeight=getResources().getDisplayMetrics().heightPixels;

        setContentView(R.layout.settings_activity);
        // Static flag shared with HomeFragment. It is set true on every open, and each DIY handler
        // below clears it to false just before finishing.
        HomeFragment.onResumeAnimationAfterClick=true;

        if (getSupportActionBar()!=null)
            getSupportActionBar().hide();

        // Dims the system bars while settings are visible.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        typeface=Constants.getTypeface(context);

        // The order matters. addItemsToPage appends into the boxes that findViewByIds binds, and
        // makePrimeBox at the end of findViewByIds needs primeBox to be bound first.
        findViewByIds();
        addItemsToPage();
    }



    /**
     * Binds the layout views, applies the shared typeface and backgrounds, and finally builds the
     * premium banner.
     */
    void findViewByIds()
    {
        rootLayout=findViewById(R.id.root_layout);
        primeBox=findViewById(R.id.primeBox);
        // Corner radius 0 with false gives the full-screen background. The same helper is used
        // with a radius and true for the rounded rows.
        rootLayout.setBackground(Constants.mainBack(context,0,false));
        // Pads the root by the system bar insets so content is not drawn under the status and
        // navigation bars. The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBarsInsets.left, systemBarsInsets.top, systemBarsInsets.right, systemBarsInsets.bottom);
            return insets;
        });

        prLay=findViewById(R.id.prLay);
        settingsHeader=findViewById(R.id.settings_header);


        setasdeflinear=findViewById(R.id.setasdeflinear);
        // Rounded background with a radius of 3% of the width, for example 32 px on a 1080 px
        // screen.
        setasdeflinear.setBackground(Constants.mainBack(context,3*screenWidth/100,true));
        backButton=findViewById(R.id.back_button);
        launcherIcon=findViewById(R.id.launcher_icon);
        settingsText=findViewById(R.id.settings_text);
        settingsText.setTypeface(typeface);
        setAsDefText=findViewById(R.id.set_as_def_text);
        setAsDefText.setTypeface(typeface);


        LinearLayout custom_lin=findViewById(R.id.custom_lin);
        LinearLayout feature_lin=findViewById(R.id.feature_lin);
        LinearLayout anim_lin=findViewById(R.id.anim_lin);
        LinearLayout sound_lin=findViewById(R.id.sound_lin);
        LinearLayout searh_lin=findViewById(R.id.searh_lin);
        LinearLayout other_lin=findViewById(R.id.other_lin);
        // Each header calls headerBack separately and so gets its own GradientDrawable instance
        // rather than sharing one.
        custom_lin.setBackground(headerBack(context));
        feature_lin.setBackground(headerBack(context));
        anim_lin.setBackground(headerBack(context));
        sound_lin.setBackground(headerBack(context));
        searh_lin.setBackground(headerBack(context));
        other_lin.setBackground(headerBack(context));


        customiseBox=findViewById(R.id.customise_box);
        TextView customise_text=findViewById(R.id.customise_text);
        customise_text.setTypeface(typeface);



        adFrameLayout=findViewById(R.id.fl_adplaceholder);

        pr_bar=findViewById(R.id.pr_bar);
        // Tints the indeterminate spinner white with SRC_ATOP and starts it hidden.
        pr_bar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        pr_bar.setVisibility(View.GONE);


        features_text=findViewById(R.id.features_text);
        features_text.setTypeface(typeface);
        features_box=findViewById(R.id.features_box);

        animations_text=findViewById(R.id.animations_text);
        animations_text.setTypeface(typeface);
        animations_box=findViewById(R.id.animations_box);

        sound_settings_text=findViewById(R.id.sound_settings_text);
        sound_settings_text.setTypeface(typeface);
        sound_settings_box=findViewById(R.id.sound_effect_box);

        gestures_settings_text=findViewById(R.id.gesture_settings_text);
        gestures_settings_text.setTypeface(typeface);
        gestures_box=findViewById(R.id.gesture_box);

        search_settings_text=findViewById(R.id.search_settings_text);
        search_settings_text.setTypeface(typeface);
        search_box=findViewById(R.id.search_box);

        other_settings_text=findViewById(R.id.other_settings_text);
        other_settings_text.setTypeface(typeface);
        other_box=findViewById(R.id.other_box);


        // Adds the banner only when Constants.isItemPurchased is false. onResume later controls
        // whether primeBox is visible.
        makePrimeBox();
    }

    /**
     * Creates every settings row, places it in its section and wires its handler. All rows are
     * built at once on each onCreate.
     */
    void addItemsToPage()
    {

        // Rows are created here but added below in a different order, so for example the colour
        // scheme row appears above the themes row.
        LinearLayout themes_item=getSettingsItem(context,R.drawable.d_paint,R.string.themes_str);
        LinearLayout color_scheme_item=getSettingsItem(context,R.drawable.baseline_color_lens_24,R.string.color_scheme);
        LinearLayout wallpaper_item=getSettingsItem(context, R.drawable.baseline_wallpaper_24, R.string.wallpaper_str);
        LinearLayout livewallpaper_item=getSettingsItem(context, R.drawable.outline_smart_display_24, R.string.live_wallpaper);

        LinearLayout pulse_item=getSettingsItem(context,R.drawable.baseline_waves_24,R.string.pulsator_effect);
        LinearLayout icon_packs_item=getSettingsItem(context, R.drawable.baseline_icon_pack, R.string.icon_packs);
        LinearLayout fonts_item=getSettingsItem(context, R.drawable.round_font_download_24, R.string.fonts_str);
        LinearLayout homePageApps_item=getSettingsItem(context, R.drawable.baseline_apps, R.string.home_apps_customize);
        LinearLayout add_app_item=getSettingsItem(context, R.drawable.baseline_add_24, R.string.add_apps);

        customiseBox.addView(color_scheme_item);
        customiseBox.addView(themes_item);
        customiseBox.addView(wallpaper_item);
        customiseBox.addView(livewallpaper_item);
        // A thin divider splits the wallpaper rows from the app, icon and font rows in the
        // customise section.
        customiseBox.addView(lineView(context));
        customiseBox.addView(add_app_item);
        customiseBox.addView(homePageApps_item);
        customiseBox.addView(icon_packs_item);
        customiseBox.addView(fonts_item);
        customiseBox.addView(pulse_item);


        LinearLayout orientation_item=getSettingsItem(context,R.drawable.baseline_screen_rotation_alt_24,R.string.screen_orientation);
        LinearLayout swipe_up_item=getSettingsItem(context,R.drawable.d_swipe_up,R.string.swipe_up);

        LinearLayout notificationBadge_item=getSettingsItem(context,R.drawable.baseline_circle_notifications_24,R.string.notification_badge_text);
        LinearLayout hideApps_item=getSettingsItem(context, R.drawable.baseline_remove_red_eye_24, R.string.hide_app_str);
        LinearLayout appLocker_item=getSettingsItem(context, R.drawable.lock_icon_white, R.string.app_locker);


        features_box.addView(swipe_up_item);
        features_box.addView(orientation_item);
        features_box.addView(notificationBadge_item);
        features_box.addView(hideApps_item);
        features_box.addView(appLocker_item);


        LinearLayout home_page_anim_item=getSettingsItem(context, R.drawable.baseline_home_anim, R.string.home_page_animation);
        LinearLayout returns_anim_item=getSettingsItem(context, R.drawable.baseline_animation_24, R.string.home_page_return_animation);

        animations_box.addView(home_page_anim_item);
        animations_box.addView(returns_anim_item);



        LinearLayout sound_effect_item=getSettingsItem(context,R.drawable.baseline_app_click,R.string.on_tap_sound);
        LinearLayout util_sound_effect_item=getSettingsItem(context,R.drawable.outline_surround_sound_24,R.string.utilities_sound_effect);
        LinearLayout voice_assistant_sound_effect_item=getSettingsItem(context,R.drawable.baseline_voice_assistant_sound,R.string.voice_assistant_sound_effect);


        sound_settings_box.addView(sound_effect_item);
        sound_settings_box.addView(util_sound_effect_item);
        sound_settings_box.addView(voice_assistant_sound_effect_item);

        LinearLayout swipe_down_gesture_item=getSettingsItem(context,R.drawable.baseline_swipe_down_24,R.string.on_home_page_swipe_down);
        gestures_box.addView(swipe_down_gesture_item);
        // Like most rows on this page, a tap first calls applyRipple and then posts the real
        // action 150 ms later. A plain new Handler() binds to the current thread's looper, which
        // is the main thread here, so the runnable can touch views.
        swipe_down_gesture_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSwipeDownDialog();
                    }
                },150);
            }
        });


        // Switch rows. Their Switch is found below by child position, so the layout built by
        // getSettingsItemWithSwitch (icon, label, then a RelativeLayout holding only the switch)
        // must keep that order.
        contactSearchItem=getSettingsItemWithSwitch(context,R.drawable.baseline_contact_page_24,R.string.contact_search);
        showRecentSearchConItem=getSettingsItemWithSwitch(context, R.drawable.round_contacts_24, R.string.show_recent_searched_contacts);
        showRecentSearchAppItem=getSettingsItemWithSwitch(context, R.drawable.baseline_apps_24, R.string.show_recent_searched_apps);

        // The permission prompt is built in code. Its side margins are 3% of the width, its top
        // margin is 1% of the height, and its padding is 2% of the width on every side.
        enableContactSearch=new TextView(context);
        LinearLayout.LayoutParams textParam2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParam2.setMargins(3*screenWidth/100,screenHeight/100,3*screenWidth/100,0);
        enableContactSearch.setLayoutParams(textParam2);
        enableContactSearch.setTypeface(typeface);
        enableContactSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        enableContactSearch.setPadding(2*screenWidth/100,2*screenWidth/100,
                2*screenWidth/100,2*screenWidth/100);
        enableContactSearch.setText(getString(R.string.enable_con_permission));
        enableContactSearch.setGravity(Gravity.CENTER);
        enableContactSearch.setTextColor(Color.parseColor("#efefef"));
        enableContactSearch.setBackground(Constants.mainBack(context,3*screenWidth/100,true));

        // The prompt is added first so it sits above the contact rows. checkContactsPermission
        // hides it once access is granted.
        search_box.addView(enableContactSearch);
        search_box.addView(contactSearchItem);
        search_box.addView(showRecentSearchConItem);
        search_box.addView(showRecentSearchAppItem);

        // the switch sits inside the third child of each item
        RelativeLayout conRel=(RelativeLayout) contactSearchItem.getChildAt(2);
        RelativeLayout appRecRel=(RelativeLayout) showRecentSearchAppItem.getChildAt(2);
        RelativeLayout conRecRel=(RelativeLayout) showRecentSearchConItem.getChildAt(2);

        // getChildAt(0) is the Switch because it is the only view added to that RelativeLayout.
        contactSwitch=(Switch) conRel.getChildAt(0);
        showRecentSearchContactSwitch=(Switch) conRecRel.getChildAt(0);
        showRecentSearchAppsSwitch=(Switch) appRecRel.getChildAt(0);

        // ColorStateList takes the first state set that matches, so checked switches use the light
        // colour and all others use the grey one. The same list tints both thumb and track.
        ColorStateList colorStateList=new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked}
        },new int[]{
                Color.parseColor("#fbfbfb"),
                Color.parseColor("#a6a5a4")
        });
        contactSwitch.setThumbTintList(colorStateList);
        contactSwitch.setTrackTintList(colorStateList);

        showRecentSearchContactSwitch.setThumbTintList(colorStateList);
        showRecentSearchContactSwitch.setTrackTintList(colorStateList);
        showRecentSearchAppsSwitch.setThumbTintList(colorStateList);
        showRecentSearchAppsSwitch.setTrackTintList(colorStateList);



        // Runs before any app switch listener is attached. It sets the contact switches' states
        // and, only when permission is already held, their listeners.
        checkContactsPermission(enableContactSearch,contactSearchItem,showRecentSearchConItem);

        // The stored value is restored before the listener is attached, so restoring it neither
        // writes the preference back nor refreshes the recent list.
        if (Constants.isRecentAppSearchEnabled(context))
        {
            showRecentSearchAppsSwitch.setChecked(true);
        }
        else
        {
            showRecentSearchAppsSwitch.setChecked(false);
        }

        // Each toggle saves the new value and then has RecentSearchFragment rebuild its
        // recent-apps items, so the search page matches right away.
        showRecentSearchAppsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                {
                    Constants.setAppSearchRecentEnabled(context,true);
                }
                else
                {
                    Constants.setAppSearchRecentEnabled(context,false);
                }

                RecentSearchFragment.showRecentAppsItems(context);
            }
        });


        LinearLayout time_item=getSettingsItem(context, R.drawable.baseline_access_time_24, R.string.time_str);
        LinearLayout how_to_use_item=getSettingsItem(context, R.drawable.baseline_help_24, R.string.how_to_use_video);
        LinearLayout privacy_policy_item=getSettingsItem(context, R.drawable.baseline_policy_24, R.string.privacy_policy);


        LinearLayout helpUs_item=getSettingsItem(context, R.drawable.baseline_favorite_border_24, R.string.support_us_with_a_review);
        LinearLayout moreCreation_item=getSettingsItem(context, R.drawable.baseline_more, R.string.more_creations);
        LinearLayout restartl_item=getSettingsItem(context, R.drawable.baseline_restart_alt_24, R.string.restart_launcher);
        // Stored in a field like the other rows. It gets a solid background colour, and
        // getSettingsItem switches its label to dark text when it is given this string id.
        primeVersion=getSettingsItem(context, R.drawable.baseline_star_24, R.string.prime_version);
        primeVersion.setBackgroundColor(context.getColor(R.color.jarvis_settings_prime_version));

        other_box.addView(time_item);
        other_box.addView(how_to_use_item);
        other_box.addView(privacy_policy_item);
        other_box.addView(helpUs_item);
        other_box.addView(moreCreation_item);
        other_box.addView(restartl_item);
        // The upgrade row is added only when nothing is purchased. Its click listener is attached
        // further down either way.
        if (!Constants.isItemPurchased(context))
            other_box.addView(primeVersion);


        // Opens the theme picker. This activity stays in the back stack underneath it.
        themes_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(context, ThemeActivity.class));
                    }
                },150);
            }
        });

        // Opens a bottom sheet for choosing the clock format. The dialog is shown before its views
        // are looked up and styled.
        time_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BottomSheetDialog dialog=new BottomSheetDialog(context);
                        dialog.setContentView(R.layout.time_settings_dialog);
                        dialog.show();

                        LinearLayout timeRootLayout=(LinearLayout) dialog.findViewById(R.id.rootLayout);
                        TextView chooseText=(TextView) dialog.findViewById(R.id.choose_time);
                        RadioGroup radioGroup=(RadioGroup) dialog.findViewById(R.id.time_radio_group);
                        RadioButton twelveButton=(RadioButton) dialog.findViewById(R.id.rb_1);
                        RadioButton twentyFourButton=(RadioButton) dialog.findViewById(R.id.rb_2);

                        // Same full-screen background as the page, with no corner radius.
                        timeRootLayout.setBackground(Constants.mainBack(context,0,false));
                        chooseText.setTypeface(typeface);
                        twelveButton.setTypeface(typeface);
                        twentyFourButton.setTypeface(typeface);

                        // Pre-checks the stored format before the listener is attached, so opening
                        // the dialog writes nothing.
                        if (Constants.isTime12(context))
                            twelveButton.setChecked(true);
                        else
                            twentyFourButton.setChecked(true);

                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                // Each choice is saved and then TopWidgetOne.updateTime is called,
                                // so the home clock switches format at once. The dialog stays open
                                // after a selection.
                                switch (i)
                                {
                                    case R.id.rb_1:
                                        Constants.setTime12(context,true);
                                        TopWidgetOne.updateTime(context);
                                        break;
                                    case R.id.rb_2:
                                        Constants.setTime12(context,false);
                                        TopWidgetOne.updateTime(context);
                                        break;
                                }
                            }
                        });
                    }
                },150);
            }
        });

        // This row shows a toast straight away, with no ripple or delay.
        how_to_use_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Toast.makeText(context, getString(R.string.adding_this_feature_in_coming), Toast.LENGTH_SHORT).show();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes settings and explicitly starts MainActivity instead of only returning to
                // the previous screen.
                clickEffect(view);
                finish();
                startActivity(new Intent(context,MainActivity.class));
            }
        });

        setasdeflinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Constants.applyRipple(view,false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Delegates to LauncherUtil to open the system chooser for the home app.
                        // onResume hides this row once the launcher is the default.
                        LauncherUtil.resetPreferredLauncherAndOpenChooser(context);
                    }
                },150);
            }
        });


        add_app_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Constants.applyRipple(view,false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Settings closes first. The add-app broadcast is posted 1000 ms later on
                        // the same looper, and that still runs after finish() because the Handler
                        // is tied to the looper, not to the activity's lifecycle.
                        finish();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MyBroadcast.addAppHomeBroadcast(context);
                            }
                        },1000);

                    }
                },150);
            }
        });

        sound_effect_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEffect(view);
                        clickSoundEffectDialog();
                    }
                },150);

            }
        });

        // DIY rows share one pattern: set Constants.DIY_MODE_ON, store a number in DIY_WHICH_ONE,
        // clear the resume-animation flag and finish. The number chosen per row is 0 for colour
        // scheme, 8 for home apps, 7 for pulse, 2 for fonts, 3 for the return animation and 4 for
        // the home animation.
        color_scheme_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Constants.DIY_MODE_ON=true;
                        Constants.DIY_WHICH_ONE=0;
                        HomeFragment.onResumeAnimationAfterClick=false;
                        finish();
                    }
                },150);
    
            }
        });

        // DIY pattern with DIY_WHICH_ONE = 8.
        homePageApps_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Constants.DIY_MODE_ON=true;
                        Constants.DIY_WHICH_ONE=8;
                        HomeFragment.onResumeAnimationAfterClick=false;
                        finish();
                    }
                },150);

            }
        });

       // DIY pattern with DIY_WHICH_ONE = 7.
       pulse_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEffect(view);
                        Constants.DIY_MODE_ON=true;
                        Constants.DIY_WHICH_ONE=7;
                        HomeFragment.onResumeAnimationAfterClick=false;
                        finish();
                    }
                },150);

            }
        });


        // Opens the wallpaper picker and keeps settings underneath it.
        wallpaper_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(context, WallpaperActivity.class));
                    }
                },150);

            }
        });

        // Opens the live wallpaper picker in the same way as the still wallpaper row.
        livewallpaper_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(context, LiveWallpaperActivity.class));
                    }
                },150);

            }
        });

        // Opens IconPackActivity after the usual ripple delay.
        icon_packs_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEffect(view);
                        startActivity(new Intent(context, IconPackActivity.class));
                    }
                },150);

            }
        });

        // DIY pattern with DIY_WHICH_ONE = 2.
        fonts_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEffect(view);
                        Constants.DIY_MODE_ON=true;
                        Constants.DIY_WHICH_ONE=2;
                        HomeFragment.onResumeAnimationAfterClick=false;
                        finish();
                    }
                },150);

            }
        });


        // DIY pattern with DIY_WHICH_ONE = 3.
        returns_anim_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEffect(view);
                        Constants.DIY_MODE_ON=true;
                        Constants.DIY_WHICH_ONE=3;
                        HomeFragment.onResumeAnimationAfterClick=false;
                        finish();
                    }
                },150);

            }
        });

        // DIY pattern with DIY_WHICH_ONE = 4.
        home_page_anim_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEffect(view);
                        Constants.DIY_MODE_ON=true;
                        Constants.DIY_WHICH_ONE=4;
                        HomeFragment.onResumeAnimationAfterClick=false;
                        finish();
                    }
                },150);

            }
        });

        // Opens HiddenAppsActivity after the usual ripple delay.
        hideApps_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(context, HiddenAppsActivity.class));
                    }
                },150);

            }
        });

        // Opens LockedAppsActivity after the usual ripple delay.
        appLocker_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEffect(view);
                        startActivity(new Intent(context, LockedAppsActivity.class));
                    }
                },150);

            }
        });

        // Shows the assistant chooser, passing it the list that Constants.getVoiceAssistants
        // builds.
        swipe_up_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Constants.applyRipple(view,false);
                        Constants.showAssistantDialog(context,Constants.getVoiceAssistants(context));

                    }
                },150);

            }
        });

        // Opens the privacy page through an ACTION_VIEW intent.
        privacy_policy_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEffect(view);
                        // Any exception from starting the viewer, such as no app being able to
                        // handle the link, is caught and ignored, so the tap then has no visible
                        // effect.
                        try {
                            Intent intent=new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://launcher-studio.example/privacypolicy.html"));
                            startActivity(intent);
                        }catch ( Exception e)
                        {

                        }
                    }
                },150);

            }
        });


        // Passes the app's own package name to goToMyApp with true.
        helpUs_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEffect(view);
                        Constants.goToMyApp(context,true,context.getPackageName());
                    }
                },150);

            }
        });

        // Tries to open a store listing page.
        moreCreation_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEffect(view);
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
                        }
                        catch ( Exception e)
                        {
                            // If starting that page throws, the code falls back to goToMyApp with
                            // a fixed package name.
                            Constants.goToMyApp(context,true,"zennotec.launcher.scifi");
                        }
                    }
                },150);


            }
        });

        // Shows the confirmation sheet. Restarting only happens from that sheet's button.
        restartl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEffect(view);
                        showRestartDialog();
                    }
                },150);


            }
        });

        // Builds the target package by appending ".prime" to the current one; for example a
        // package a.b becomes a.b.prime.
        primeVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Constants.goToMyApp(context,true,context.getPackageName()+".prime");
                    }
                },150);

            }
        });

        // Opens the utilities sound picker, which works like the tap sound picker but uses its own
        // preference key.
        util_sound_effect_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        utilSoundEffectDialog();
                    }
                },150);

            }
        });

        // After the ripple delay this row only shows a toast.
        orientation_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEffect(view);
                        Toast.makeText(context, getString(R.string.adding_this_feature_in_coming), Toast.LENGTH_SHORT).show();

                    }
                },150);

            }
        });


        // Opens UnreadNotificationBadge after the usual ripple delay.
        notificationBadge_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEffect(view);
                        startActivity(new Intent(context, UnreadNotificationBadge.class));
                    }
                },150);

            }
        });

        // The voice assistant sound options are shown by a dialog that lives in Constants rather
        // than on this page.
        voice_assistant_sound_effect_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.applyRipple(view,false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEffect(view);
                        Constants.showVoiceAssistantSettingsDialog(context);
                    }
                },150);

            }
        });

    }

    void clickEffect(View view)
    {
    }

    /**
     * Builds one tappable row: an icon, then the label, then a full-width RelativeLayout with an
     * arrow at its end. On a 1080 px wide screen the padding is 43 px, the icon is 75 px square,
     * and the icon's right margin is 32 px.
     */
    LinearLayout getSettingsItem(Context context, int icon, int text)
    {
        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setPadding(4*screenWidth/100,4*screenWidth/100,4*screenWidth/100,4*screenWidth/100);

        ImageView imageView=new ImageView(context);
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(
                7*screenWidth/100, 7*screenWidth/100);
        imageParam.setMargins(0, 0,3*screenWidth/100,0);
        imageView.setImageResource(icon);
        imageView.setLayoutParams(imageParam);

        TextView textView=new TextView(context);

        textView.setTextColor(Color.parseColor("#efefef"));
        // setText(int) resolves the string resource. The id is also kept in text for the
        // comparisons at the end.
        textView.setText(text);
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        RelativeLayout relativeLayout=new RelativeLayout(context);
        LinearLayout.LayoutParams relativeLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(relativeLayoutParam);

        ImageView rightArrow=new ImageView(context);
        // The arrow is drawn at 50% opacity.
        rightArrow.setAlpha((float) 0.5);
        rightArrow.setImageResource(R.drawable.baseline_keyboard_arrow_right_24);
        RelativeLayout.LayoutParams rightArrowParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 4*screenWidth/100);
        // ALIGN_PARENT_END together with CENTER_VERTICAL pins the arrow to the trailing edge at
        // mid height, which is the left edge in right-to-left layouts.
        rightArrowParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        rightArrowParam.addRule(RelativeLayout.CENTER_VERTICAL);
        rightArrow.setLayoutParams(rightArrowParam);

        relativeLayout.addView(rightArrow);

        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        // The MATCH_PARENT RelativeLayout is added last, so in this horizontal LinearLayout it
        // takes the width left over after the icon and label, which pushes the arrow to the row's
        // end.
        linearLayout.addView(relativeLayout);


        // Compares the resource id, not the text. For this one id the label becomes the string
        // plus " - " plus the value saved under "jarvis_home_text", or that call's default when
        // nothing is saved.
        if (text==R.string.dia_home_page)
        {
            SharedPreferences prefs=MainActivity.getSharedPreferences(context);
            String greetText=prefs.getString("jarvis_home_text","J.A.R.V.I.S");
            textView.setText(textView.getText().toString()+" - "+greetText);
        }

        // Pairs with the solid background colour set on the upgrade row when it is created.
        if (text==R.string.prime_version)
        {
            textView.setTextColor(Color.parseColor("#111111"));
        }

        return linearLayout;
    }

    /**
     * Builds the same layout as getSettingsItem but puts a Switch where the arrow goes. It sets no
     * checked state and no listener; callers reach the switch through getChildAt(2) and then
     * getChildAt(0) and configure it themselves.
     */
    LinearLayout getSettingsItemWithSwitch(Context context, int icon, int text)
    {
        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setPadding(4*screenWidth/100,4*screenWidth/100,4*screenWidth/100,4*screenWidth/100);

        ImageView imageView=new ImageView(context);
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(
                7*screenWidth/100, 7*screenWidth/100);
        imageParam.setMargins(0, 0,3*screenWidth/100,0);
        imageView.setImageResource(icon);
        imageView.setLayoutParams(imageParam);

        TextView textView=new TextView(context);

        textView.setTextColor(Color.parseColor("#efefef"));
        textView.setText(text);
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        RelativeLayout relativeLayout=new RelativeLayout(context);
        LinearLayout.LayoutParams relativeLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(relativeLayoutParam);


        // The switch is 7% of the width tall and pinned to the trailing edge at mid height.
        Switch contactSearchSwitch=new Switch(context);
        RelativeLayout.LayoutParams wallpaperSwitchParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 7*screenWidth/100);
        wallpaperSwitchParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        wallpaperSwitchParam.addRule(RelativeLayout.CENTER_VERTICAL);
        contactSearchSwitch.setLayoutParams(wallpaperSwitchParam);

        relativeLayout.addView(contactSearchSwitch);


        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        linearLayout.addView(relativeLayout);


        return linearLayout;
    }

    /**
     * Creates a horizontal divider with side margins of 10% of the width and a semi-transparent
     * light colour.
     */
    View lineView(Context context)
    {
        View view1=new View(context);

        // The height is screenWidth/300 in integer division, so 1080 px gives 3 px, while any
        // width under 300 px gives 0 and the line disappears.
        LinearLayout.LayoutParams linearParam21 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, screenWidth/300);

        linearParam21.setMargins(10*screenWidth/100, 2*screenWidth/100, 10*screenWidth/100, 2*screenWidth/100);
        view1.setLayoutParams(linearParam21);
        view1.setBackgroundColor(Color.parseColor("#99efefef"));

        return view1;
    }

    /**
     * Static, so it reads the width from the context's resources instead of using the instance
     * fields. It returns a new drawable on every call.
     */
    public static Drawable headerBack(Context context)
    {
        int dWidth=context.getResources().getDisplayMetrics().widthPixels;

        GradientDrawable gd=new GradientDrawable();
        // Forces primeColor fully opaque with addTransparentColor(…, 255) and then passes the
        // result to manipulateColor with 0.2.
        gd.setColor(Constants.manipulateColor(Constants.addTransparentColor(Constants.primeColor(context),255),(float) 0.2));
        // Radius 2% of width. The stroke is dWidth/200 wide, but colour 0 is fully transparent, so
        // no border is visible.
        gd.setCornerRadius(2*dWidth/100);
        gd.setStroke(dWidth/200,0);

        return gd;
    }

    /**
     * Bottom sheet for choosing the tap sound. It restores the saved choice into the radio group
     * and saves each new pick.
     */
    private void clickSoundEffectDialog()
    {
        BottomSheetDialog dialog=new BottomSheetDialog(context);
        dialog.setContentView(R.layout.click_sound_effect_dialog);

        dialog.show();

        TextView chooseText=(TextView) dialog.findViewById(R.id.choose_sound_effect);
        RadioGroup radioGroup=(RadioGroup) dialog.findViewById(R.id.click_sound_radio_group);
        RadioButton radioButton1=(RadioButton) dialog.findViewById(R.id.rb_1);
        RadioButton radioButton2=(RadioButton) dialog.findViewById(R.id.rb_2);
        RadioButton radioButton3=(RadioButton) dialog.findViewById(R.id.rb_3);
        RadioButton radioButton4=(RadioButton) dialog.findViewById(R.id.rb_4);
        RadioButton radioButton5=(RadioButton) dialog.findViewById(R.id.rb_5);
        RadioButton noSoundButton=(RadioButton) dialog.findViewById(R.id.rb_no_sound);

        chooseText.setTypeface(typeface);
        noSoundButton.setTypeface(typeface);
        radioButton1.setTypeface(typeface);
        radioButton2.setTypeface(typeface);
        radioButton3.setTypeface(typeface);
        radioButton4.setTypeface(typeface);
        radioButton5.setTypeface(typeface);

        SharedPreferences sharedPref = MainActivity.getSharedPreferences(context);
        // The default is 1, so with nothing saved the second button is checked.
        int which= sharedPref.getInt("click_sound_effect",1);

        // NO_CLICK_SOUND is tested first, so it wins even if it equals one of 0 to 4. Values 0 to
        // 4 map to rb_1 to rb_5, and any other value falls back to rb_1.
        if (which==Constants.NO_CLICK_SOUND)
        {
            noSoundButton.setChecked(true);
        }

        else if (which==0)
        {
            radioButton1.setChecked(true);
        }
        else if (which==1)
        {
            radioButton2.setChecked(true);
        }
        else if (which==2)
        {
            radioButton3.setChecked(true);
        }
        else if (which==3)
        {
            radioButton4.setChecked(true);
        }
        else if (which==4)
        {
            radioButton5.setChecked(true);
        }

        else
            radioButton1.setChecked(true);

        // Attached after the pre-check, so restoring the saved choice does not save or play
        // anything.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each case stores its value first and then calls clickSoundEffect, so choosing an
                // option plays a sound straight away. An unmatched id does nothing.
                switch (i)
                {
                    case R.id.rb_no_sound:
                        Constants.setClickSoundEffect(context,Constants.NO_CLICK_SOUND);
                        Constants.clickSoundEffect(context);
                        break;
                    case R.id.rb_1:
                        Constants.setClickSoundEffect(context,0);
                        Constants.clickSoundEffect(context);
                        break;
                    case R.id.rb_2:
                        Constants.setClickSoundEffect(context,1);
                        Constants.clickSoundEffect(context);
                        break;
                    case R.id.rb_3:
                        Constants.setClickSoundEffect(context,2);
                        Constants.clickSoundEffect(context);
                        break;
                    case R.id.rb_4:
                        Constants.setClickSoundEffect(context,3);
                        Constants.clickSoundEffect(context);
                        break;
                    case R.id.rb_5:
                        Constants.setClickSoundEffect(context,4);
                        Constants.clickSoundEffect(context);
                        break;


                }
            }
        });
    }

    /**
     * Confirmation sheet whose button calls restart(). The sheet is not dismissed in code, because
     * a successful restart ends the process.
     */
    private void showRestartDialog()
    {
        BottomSheetDialog dialog=new BottomSheetDialog(context);
        dialog.setContentView(R.layout.restart_dialog);

        dialog.show();

        ConstraintLayout linearLayout=(ConstraintLayout) dialog.findViewById(R.id.rootLayout);
        linearLayout.setBackground(Constants.mainBack(context,0, false));

        TextView restartText=(TextView) dialog.findViewById(R.id.restart_text);
        TextView restartButton=(TextView) dialog.findViewById(R.id.restart_button);

        restartText.setTypeface(typeface);
        restartButton.setTypeface(typeface);

        restartButton.setBackground(Constants.buttonBack(context));
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restart();
            }
        });
    }

    /**
     * Same structure as clickSoundEffectDialog, but it reads and writes "util_sound_effect" and
     * plays through utilSoundEffect.
     */
    private void utilSoundEffectDialog()
    {
        BottomSheetDialog dialog=new BottomSheetDialog(context);
        dialog.setContentView(R.layout.util_sound_effect_dialog);

        dialog.show();

        LinearLayout rootLayout=(LinearLayout) dialog.findViewById(R.id.root_layout);
        rootLayout.setBackground(Constants.mainBack(context,0, false));

        TextView chooseText=(TextView) dialog.findViewById(R.id.choose_sound_effect);
        RadioGroup radioGroup=(RadioGroup) dialog.findViewById(R.id.util_sound_radio_group);
        RadioButton radioButton1=(RadioButton) dialog.findViewById(R.id.rb_1);
        RadioButton radioButton2=(RadioButton) dialog.findViewById(R.id.rb_2);
        RadioButton radioButton3=(RadioButton) dialog.findViewById(R.id.rb_3);
        RadioButton radioButton4=(RadioButton) dialog.findViewById(R.id.rb_4);
        RadioButton radioButton5=(RadioButton) dialog.findViewById(R.id.rb_5);
        RadioButton noSoundButton=(RadioButton) dialog.findViewById(R.id.rb_no_sound);

        chooseText.setTypeface(typeface);
        noSoundButton.setTypeface(typeface);
        radioButton1.setTypeface(typeface);
        radioButton2.setTypeface(typeface);
        radioButton3.setTypeface(typeface);
        radioButton4.setTypeface(typeface);
        radioButton5.setTypeface(typeface);

        SharedPreferences sharedPref = MainActivity.getSharedPreferences(context);
        // The default is 1 here as well, so a fresh install shows the second button checked.
        int which= sharedPref.getInt("util_sound_effect",1);

        // Uses the same mapping as the tap dialog: NO_CLICK_SOUND first, then 0 to 4 mapped to
        // rb_1 to rb_5, and anything else to rb_1.
        if (which==Constants.NO_CLICK_SOUND)
        {
            noSoundButton.setChecked(true);
        }

        else if (which==0)
        {
            radioButton1.setChecked(true);
        }
        else if (which==1)
        {
            radioButton2.setChecked(true);
        }
        else if (which==2)
        {
            radioButton3.setChecked(true);
        }
        else if (which==3)
        {
            radioButton4.setChecked(true);
        }
        else if (which==4)
        {
            radioButton5.setChecked(true);
        }

        else
            radioButton1.setChecked(true);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each pick stores its value and then calls utilSoundEffect, giving an immediate
                // preview.
                switch (i)
                {
                    case R.id.rb_no_sound:
                        Constants.setUtilSoundEffect(context,Constants.NO_CLICK_SOUND);
                        Constants.utilSoundEffect(context);
                        break;
                    case R.id.rb_1:
                        Constants.setUtilSoundEffect(context,0);
                        Constants.utilSoundEffect(context);
                        break;
                    case R.id.rb_2:
                        Constants.setUtilSoundEffect(context,1);
                        Constants.utilSoundEffect(context);
                        break;
                    case R.id.rb_3:
                        Constants.setUtilSoundEffect(context,2);
                        Constants.utilSoundEffect(context);
                        break;
                    case R.id.rb_4:
                        Constants.setUtilSoundEffect(context,3);
                        Constants.utilSoundEffect(context);
                        break;
                    case R.id.rb_5:
                        Constants.setUtilSoundEffect(context,4);
                        Constants.utilSoundEffect(context);
                        break;


                }
            }
        });
    }

    /**
     * Schedules MainActivity through AlarmManager with an RTC alarm 100 ms from now and then ends
     * the process with System.exit(0). The alarm is held by the system, so the launcher starts
     * again after the process dies.
     */
    void restart()
    {
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used. The
        // older branch uses FLAG_CANCEL_CURRENT, which replaces any pending intent that has the
        // same request code.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S)
        {
            try{
                Intent mStartActivity = new Intent(this, MainActivity.class);
                int mPendingIntentId = 123456;
                PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId,    mStartActivity,
                        PendingIntent.FLAG_IMMUTABLE);
                AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                // exit is inside the try, so if any earlier step throws, the stack trace is
                // printed and the app keeps running without restarting.
                System.exit(0);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        else {

            try {
                Intent mStartActivity = new Intent(context, MainActivity.class);
                int mPendingIntentId = 123456;
                PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                System.exit(0);
            }catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * Builds the upgrade banner only when nothing is purchased. Two seconds after it is built, the
     * background cross-fades, the crown tint animates and the text colour animates, and a tap
     * opens the billing page.
     */
    void makePrimeBox()
    {
        if (!Constants.isItemPurchased(context))
        {
            RelativeLayout lay = new RelativeLayout(context);
            RelativeLayout.LayoutParams rP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Side margins are 3% of the width and vertical margins are 1% of the height; only the
            // left padding is set, at 2% of the width.
            rP.setMargins(screenWidth * 3 / 100, screenHeight / 100, screenWidth * 3 / 100, screenHeight / 100);
            lay.setLayoutParams(rP);
            lay.setPadding(screenWidth * 2 / 100, 0, 0, 0);
            primeBox.addView(lay);

            LinearLayout lL = new LinearLayout(context);
            lL.setOrientation(LinearLayout.VERTICAL);
            // The text column is capped at 60% of the width so it does not run under the crown,
            // which is aligned to the end of the banner.
            RelativeLayout.LayoutParams lLP = new RelativeLayout.LayoutParams(screenWidth * 60 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            lL.setLayoutParams(lLP);

            TextView gP = new TextView(context);
            gP.setText(getString(R.string.premium_str));
            gP.setTypeface(Constants.getTypeface(context));
            gP.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            gP.setTextColor(Color.WHITE);
            gP.setPadding(screenWidth/100, screenWidth/100, screenWidth/100, screenWidth/100);


            TextView tV = new TextView(context);
            tV.setText(context.getResources().getString(R.string.upgrade_to_unlock_premium_features_wallpapers_themes_and_much_more));
            tV.setTypeface(Constants.getTypeface(context));
            tV.setTextColor(Color.WHITE);
            tV.setPadding(screenWidth/100, 0, screenWidth/100, screenWidth/100);
            tV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);


            TextView getButton = new TextView(context);
            getButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            getButton.setText(context.getResources().getString(R.string.get_pro));
            getButton.setTextColor(Color.WHITE);
            getButton.setBackground(Constants.mainBack(context, 2*screenWidth / 100, true));
            getButton.setPadding(2*screenWidth/100,2*screenWidth/100,2*screenWidth/100,2*screenWidth/100);
            // The button is 30% of the width, for example 324 px on a 1080 px screen.
            LinearLayout.LayoutParams btnP = new LinearLayout.LayoutParams(30 * screenWidth / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            btnP.setMargins(0, screenWidth / 100, screenWidth / 100, screenWidth / 100);
            getButton.setLayoutParams(btnP);
            getButton.setGravity(Gravity.CENTER);
            getButton.setTypeface(Constants.getTypeface(context));
            getButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            lL.addView(gP);
            lL.addView(tV);
            lL.addView(getButton);
            lay.addView(lL);

            ImageView crown=new ImageView(context);
            crown.setImageResource(R.drawable.d_crown);
            // The crown is 25% of the width square, with a 5% top margin and a 10% end margin.
            RelativeLayout.LayoutParams crownParam=new RelativeLayout.LayoutParams(screenWidth*25/100,screenWidth*25/100);
            crownParam.addRule(RelativeLayout.ALIGN_PARENT_END);
            crownParam.setMargins(0,screenWidth*5/100,screenWidth*10/100,0);
            crown.setLayoutParams(crownParam);

            // Uses the main looper so the animator is created and updated on the UI thread, 2000
            // ms after the banner is built.
            Handler handler=new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // ArgbEvaluator blends each colour channel separately. Over 1500 ms the
                    // crown's tint goes from white to black, and SRC_ATOP colours only the crown's
                    // opaque pixels.
                    final ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE,Color.BLACK);
                    anim.setDuration(1500);
                    anim.addUpdateListener(valueAnimator -> {
                        crown.setColorFilter((int)valueAnimator.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
                    });
                    anim.start();

                }
            },2000);


            lay.addView(crown);

            GradientDrawable gd = new GradientDrawable();
            // Same recipe as headerBack but with 0.4, giving the banner its starting background.
            gd.setColor(Constants.manipulateColor(Constants.addTransparentColor(Constants.primeColor(context),255),(float) 0.4));
            gd.setCornerRadius(3*screenWidth / 100);


            // A two-colour linear gradient running from bottom-left to top-right, with the same 3%
            // radius as the first layer so the corners match during the fade.
            GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[] {0xFFFFD700,0xFFFF8C00});
            gradientDrawable2.setCornerRadius(3*screenWidth / 100);
            gradientDrawable2.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            // A TransitionDrawable first shows only its first layer, gd. startTransition later
            // cross-fades to the gradient layer.
            TransitionDrawable transitionDrawable=new TransitionDrawable(new Drawable[]{gd,gradientDrawable2});
            lay.setBackground(transitionDrawable);

            Handler handler2=new Handler(Looper.getMainLooper());
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The background fade and the text fade both last 1500 ms and start together.
                    transitionDrawable.startTransition(1500);

                    final ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE,Color.BLACK);
                    anim.setDuration(1500);
                    anim.addUpdateListener(valueAnimator -> {
                        // set the text color value
                        gP.setTextColor((int)valueAnimator.getAnimatedValue());
                        tV.setTextColor((int)valueAnimator.getAnimatedValue());
                    });
                    anim.start();
                }
            },2000);

            // The whole banner is the tap target and opens NewBillingPage after the usual ripple
            // delay.
            lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Constants.applyRipple(view,false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(context, NewBillingPage.class));
                        }
                    },150);
                }
            });
        }
    }

    /**
     * Handles the reply to the contacts request made from the prompt row.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the request is cancelled, grantResults can be empty; the length check sends that
        // case, like a denial, to the else toast without reading index 0.
        if (requestCode==READ_CONTACT && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // Both preferences are turned on; checkContactsPermission below then checks the
            // switches from them and attaches the same listeners as a grant before creation.
            Constants.setContactRecentSearchEnabled(context,true);
            Constants.setContactSearchEnabled(context,true);

            // The switches were disabled while permission was missing, so they are re-enabled
            // before checkContactsPermission sets their checked state.
            contactSwitch.setEnabled(true);
            showRecentSearchContactSwitch.setEnabled(true);

            checkContactsPermission(enableContactSearch,contactSearchItem,showRecentSearchConItem);

            // Restores the rows from the 0.3 alpha they were given while permission was missing.
            contactSearchItem.setAlpha(1f);
            showRecentSearchConItem.setAlpha(1f);
            enableContactSearch.setVisibility(View.GONE);
            Toast.makeText(context, getString(R.string.permission_given), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, getString(R.string.grant_permission_to_enable_search), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the READ_CONTACTS state to the contact rows. Without permission, the prompt requests
     * it and the rows are dimmed and their switches disabled with no listeners. With permission,
     * the prompt is hidden, the switches are restored from preferences and then their listeners
     * are attached.
     */
    private void checkContactsPermission(TextView enableContactSearch,LinearLayout contactSearchItem,
                                         LinearLayout conRecentItem)
    {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            enableContactSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(SettingsPage.this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            READ_CONTACT);
                }
            });
            // The dimmed rows stay visible so the user can see what the permission unlocks.
            contactSearchItem.setAlpha(0.3f);
            conRecentItem.setAlpha(0.3f);
            contactSwitch.setEnabled(false);
            showRecentSearchContactSwitch.setEnabled(false);
        }
        else
        {
            // checked state is set before the listeners are attached, so restoring it neither
            // broadcasts nor refreshes.
            enableContactSearch.setVisibility(View.GONE);
            if (Constants.isContactSearchEnabled(context))
                contactSwitch.setChecked(true);
            else
                contactSwitch.setChecked(false);

            if (Constants.isContactRecentSearchEnabled(context))
                showRecentSearchContactSwitch.setChecked(true);
            else
                showRecentSearchContactSwitch.setChecked(false);

            // Saves the new value, then sends the global search message through MyBroadcast after
            // 1000 ms on the main looper.
            contactSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b)
                        Constants.setContactSearchEnabled(context,true);
                    else
                        Constants.setContactSearchEnabled(context,false);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyBroadcast.sendMessageGlobalSearch(context);
                        }
                    },1000);


                }
            });

            // Saves the new value and then has RecentSearchFragment show or hide the recent
            // contacts.
            showRecentSearchContactSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b)
                    {
                        Constants.setContactRecentSearchEnabled(context,true);
                    }
                    else
                    {
                        Constants.setContactRecentSearchEnabled(context,false);
                    }

                    RecentSearchFragment.showHideRecentContacts(context);
                }
            });
        }


    }

    /**
     * Runs on first display and whenever the user comes back, for example from the launcher
     * chooser or the billing page, so both rows reflect the current state.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Hides the set-as-default row once this launcher is the default. Otherwise it shows the
        // row and stores true through setCheckLauncherDefault.
        if (LauncherUtil.isLauncherDefault(context))
        {
            setasdeflinear.setVisibility(View.GONE);
        }
        else
        {
            setasdeflinear.setVisibility(View.VISIBLE);
            Constants.setCheckLauncherDefault(context,true);
        }



        // Re-checking the purchase here hides the banner when returning after a purchase, without
        // rebuilding the page.
        if (Constants.isItemPurchased(context))
        primeBox.setVisibility(View.GONE);
        else
        primeBox.setVisibility(View.VISIBLE);

    }


    /**
     * Bottom sheet for choosing what a swipe down on the home page does.
     */
    void showSwipeDownDialog()
    {
        BottomSheetDialog dialog=new BottomSheetDialog(context);
        dialog.setContentView(R.layout.swipe_down_dialog);
        dialog.show();

        RadioGroup radioGroup=(RadioGroup) dialog.findViewById(R.id.radioGroup);
        RadioButton search=(RadioButton) dialog.findViewById(R.id.radioButton3);
        RadioButton accessibility=(RadioButton) dialog.findViewById(R.id.radioButton4);

        // One of the two buttons is pre-checked from the saved choice before the listener is
        // attached.
        if (Constants.isSwipeDownTOSearch(context))
            search.setChecked(true);
        else
            accessibility.setChecked(true);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i)
                {
                    // Saves the choice and also sets the static MainActivity.isSwipeDownSearch, so
                    // the running home screen uses it without re-reading preferences. The sheet
                    // then closes and settings finishes 200 ms later.
                    case R.id.radioButton3:
                        Constants.setSwipeDownToSearch(context,true);
                        MainActivity.isSwipeDownSearch=true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                finish();
                            }
                        },200);

                        break;
                    case R.id.radioButton4:
                        // The accessibility option is saved only when MyAccService is already
                        // enabled. Otherwise the sheet closes, the accessibility prompt is shown
                        // instead, and the saved preference is left unchanged.
                        if (Constants.isAccessibilityServiceEnabled(context, MyAccService.class))
                        {
                            Constants.setSwipeDownToSearch(context,false);
                            MainActivity.isSwipeDownSearch=false;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    finish();
                                }
                            },200);


                        }
                        else
                        {
                            dialog.dismiss();
                            Constants.showAccessibilityDialog(SettingsPage.this);
                        }

                        break;
                }
            }
        });
    }


}
