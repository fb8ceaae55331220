/*
 * A settings screen for the launcher's customisation mode. A menu of nine option rows on the left
 * either opens a separate activity or swaps a child fragment into a container and draws connector
 * lines from the chosen row down to the content. `onAttach` caches the screen size, and every
 * pixel size in the file is a percentage of it, so it must run before `onCreateView`. The menu,
 * lines and header are held in static fields so that the static `colorsChange` can recolour the
 * highlight from outside. That works only after a view has been created; before then those fields
 * are still null.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.IconPackActivity;
import zennotec.launcher.orbitui.ui.activities.LiveWallpaperActivity;
import zennotec.launcher.orbitui.ui.activities.WallpaperActivity;

public class A_DIYModeFragment extends Fragment {
    /**
     * Static so `colorsChange` can reach the live views without an instance; each new
     * `onCreateView` overwrites them with the newest inflated layout.
     */
    public static LinearLayout options_box;
    public static RelativeLayout option_box_wrap, bottom_box;
    public static View horiLine, bottom_horizontal_line, bottom_vertical_line, verticalLine;
    public static TextView headerText;
    /**
     * Screen width and height in pixels, refreshed on every attach; all layout sizes below derive
     * from these, e.g. w=1080 makes `w / 300` a 3 px line.
     */
    public static int w, h;
    /**
     * Stored in `onAttach` and read by the delayed fragment swap to check the fragment is still
     * usable.
     */
    Context context;
    RelativeLayout fragment_container, fragment_header, line_box, mainLay;
    Typeface typeface;
    ImageView option_line_image;
    /**
     * Reassigned on every swap; only the most recent transaction is referenced.
     */
    FragmentTransaction fragmentTransaction4;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Taken here rather than in `onCreateView` because `getSettingsItem` and the layout code
        // read `w` and `h` immediately when the view is built.
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, so the parent container adds the returned view itself.
        View view = inflater.inflate(R.layout.diy_mode_frag, container, false);
        typeface = Constants.getTypeface(context);
        mainLay = view.findViewById(R.id.mainLay);
        options_box = view.findViewById(R.id.options_box);
        option_box_wrap = view.findViewById(R.id.option_box_wrap);
        bottom_box = view.findViewById(R.id.bottom_box);
        option_line_image = view.findViewById(R.id.option_line_image);
        verticalLine = view.findViewById(R.id.verticalLine);
        horiLine = view.findViewById(R.id.horizontal_line);
        line_box = view.findViewById(R.id.line_box);
        bottom_vertical_line = view.findViewById(R.id.bottom_vertical_line);
        bottom_horizontal_line = view.findViewById(R.id.bottom_hori_line);
        fragment_header = view.findViewById(R.id.fragment_header);
        headerText = view.findViewById(R.id.headerText);
        fragment_container = view.findViewById(R.id.fragment_container);

        // The options area takes 45% of the width and 55% of the height. Each row in
        // `getSettingsItem` is a tenth of this height, so the nine rows fit in it.
        RelativeLayout.LayoutParams option_wrap_params = new RelativeLayout.LayoutParams((w * 45) / 100, (h * 55) / 100);
        option_wrap_params.addRule(RelativeLayout.ALIGN_PARENT_START);
        option_wrap_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Right padding of 3% of the width keeps the rows clear of the option line image placed at
        // 40% below.
        option_box_wrap.setPadding(0, 0, w * 3 / 100, 0);
        option_box_wrap.setLayoutParams(option_wrap_params);

//        bottom box
        RelativeLayout.LayoutParams bottom_box_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (h * 45) / 100);
        bottom_box_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottom_box.setLayoutParams(bottom_box_params);

//        fragment header
        RelativeLayout.LayoutParams fragment_header_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (h * 5) / 100);
        fragment_header.setLayoutParams(fragment_header_params);
//        fragment container
        RelativeLayout.LayoutParams fragment_container_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Placing the container below the header needs the header's id, so the header params are
        // set first.
        fragment_container_params.addRule(RelativeLayout.BELOW, fragment_header.getId());
        fragment_container.setLayoutParams(fragment_container_params);
        // A 2% shrink on both axes leaves a small visible gap around whatever fragment is loaded.
        fragment_container.setScaleX(0.98f);
        fragment_container.setScaleY(0.98f);
//        option_line
        RelativeLayout.LayoutParams option_line_params = new RelativeLayout.LayoutParams((w * 5) / 100, (h * 55) / 100);
        option_line_params.addRule(RelativeLayout.ALIGN_PARENT_START);
        // Offset 40% from the start, so this 5% wide strip ends at 45%, the right edge of the
        // options area.
        option_line_params.setMargins((w * 40) / 100, 0, 0, 0);
        option_line_image.setLayoutParams(option_line_params);

//        option items
        LinearLayout colors_item = getSettingsItem(context, R.drawable.baseline_color_lens_24, R.string.color_scheme);
        LinearLayout wallpaper_item = getSettingsItem(context, R.drawable.baseline_wallpaper_24, R.string.wallpaper_str);
        LinearLayout live_wallpaper_item = getSettingsItem(context, R.drawable.outline_smart_display_24, R.string.live_wallpaper);
        LinearLayout pulsator_effect_item = getSettingsItem(context, R.drawable.baseline_waves_24, R.string.pulsator_effect);
        LinearLayout icon_pack_item = getSettingsItem(context, R.drawable.baseline_icon_pack, R.string.icon_packs);
        LinearLayout font_item = getSettingsItem(context, R.drawable.round_font_download_24, R.string.fonts_str);
        LinearLayout home_page_return_animation_item = getSettingsItem(context, R.drawable.baseline_home_anim, R.string.home_page_return_animation);
        LinearLayout home_page_animation_item = getSettingsItem(context, R.drawable.baseline_animation_24, R.string.home_page_animation);
        LinearLayout home_apps_customise_item = getSettingsItem(context, R.drawable.baseline_apps, R.string.home_apps_customize);

        // The order of addView fixes each row's index, and that index is the `which` value passed
        // to `loadBoxLineFragment`: colours 0, icon packs 1, fonts 2, return animation 3, home
        // animation 4, wallpaper 5, live wallpaper 6, pulsator 7, home apps 8. Reordering these
        // breaks the line position and the fragment choice.
        options_box.addView(colors_item);
        options_box.addView(icon_pack_item);
        options_box.addView(font_item);
        options_box.addView(home_page_return_animation_item);
        options_box.addView(home_page_animation_item);
        options_box.addView(wallpaper_item);
        options_box.addView(live_wallpaper_item);
        options_box.addView(pulsator_effect_item);
        options_box.addView(home_apps_customise_item);

        //        load items
        if (Constants.DIY_WHICH_ONE == 0) {
            loadBoxLineFragment(0, colors_item, getString(R.string.color_scheme_long));
        } else if (Constants.DIY_WHICH_ONE == 2) {
            loadBoxLineFragment(2, font_item, getString(R.string.apply_cool_fonts));
        } else if (Constants.DIY_WHICH_ONE == 3) {
            loadBoxLineFragment(3, home_page_return_animation_item, getString(R.string.home_page_return_animation_desc));
        } else if (Constants.DIY_WHICH_ONE == 4) {
            loadBoxLineFragment(4, home_page_animation_item, getString(R.string.home_page_animation_desc));
        } else if (Constants.DIY_WHICH_ONE == 7) {
            loadBoxLineFragment(7, pulsator_effect_item, getString(R.string.jarvis_pulse_effect));
        } else if (Constants.DIY_WHICH_ONE == 8) {
            loadBoxLineFragment(8, home_apps_customise_item, getString(R.string.home_apps_customize));
        }

        colors_item.setOnClickListener(v -> loadBoxLineFragment(0, colors_item, getString(R.string.color_scheme_long)));
        // Wallpaper, live wallpaper and icon packs open their own activities instead of a
        // fragment, so indices 1, 5 and 6 never reach `loadBoxLineFragment`.
        wallpaper_item.setOnClickListener(v -> {
            Intent intent = new Intent(context, WallpaperActivity.class);
            startActivity(intent);
        });
        live_wallpaper_item.setOnClickListener(v -> {
            Intent intent = new Intent(context, LiveWallpaperActivity.class);
            startActivity(intent);
        });
        icon_pack_item.setOnClickListener(v -> {
            Intent intent = new Intent(context, IconPackActivity.class);
            startActivity(intent);
        });
        font_item.setOnClickListener(v -> loadBoxLineFragment(2, font_item, getString(R.string.apply_cool_fonts)));
        home_page_return_animation_item.setOnClickListener(v -> loadBoxLineFragment(3, home_page_return_animation_item, getString(R.string.home_page_return_animation_desc)));
        home_page_animation_item.setOnClickListener(v -> loadBoxLineFragment(4, home_page_animation_item, getString(R.string.home_page_animation_desc)));
        pulsator_effect_item.setOnClickListener(v -> loadBoxLineFragment(7, pulsator_effect_item, getString(R.string.jarvis_pulse_effect)));
        home_apps_customise_item.setOnClickListener(v -> loadBoxLineFragment(8, home_apps_customise_item, getString(R.string.home_apps_customize)));

        // Runs after all rows are added, because it walks the menu's current children to hide them
        // off-screen.
        startAnimation();
        return view;
    }

    /**
     * Builds one menu row: an icon square 4% of the width wide, then a label 30% wide with a 1%
     * gap, inside a row 35% wide. It uses the field `typeface`, so it must be called after
     * `onCreateView` has set it.
     */
    LinearLayout getSettingsItem(Context context, int drawableInt, int stringInt) {
        // One tenth of the 55% options height; with h=2000 this is 1100/10 = 110 px per row.
        // `loadBoxLineFragment` repeats the same formula, so both must change together.
        int height = ((h * 55) / 100) / 10;
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.HORIZONTAL);
        wrapper.setLayoutParams(new LinearLayout.LayoutParams((w * 35) / 100, height));
        wrapper.setGravity(Gravity.CENTER_VERTICAL);
        // Horizontal padding is 2% of the width and vertical padding 3% of the width, not of the
        // height, so on tall screens the vertical padding can use much of the 110 px row.
        wrapper.setPadding((w * 2) / 100, (w * 3) / 100, (w * 2) / 100, (w * 3) / 100);


        ImageView option_image = new ImageView(context);
        LinearLayout.LayoutParams option_image_params = new LinearLayout.LayoutParams((w * 4) / 100, (w * 4) / 100);
        option_image_params.setMargins(0, 0, (w / 100), 0);
        option_image.setImageResource(drawableInt);
        option_image.setLayoutParams(option_image_params);
        wrapper.addView(option_image);
        TextView option_name = new TextView(context);
        option_name.setTextColor(Color.parseColor("#efefef"));
        option_name.setText(stringInt);
        option_name.setTypeface(typeface);
        // A single line, cut with an ellipsis at the end, so long labels never grow the
        // fixed-height row.
        option_name.setMaxLines(1);
        option_name.setEllipsize(TextUtils.TruncateAt.END);
        option_name.setMarqueeRepeatLimit(10);
        option_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        option_name.setLayoutParams(new LinearLayout.LayoutParams((w * 30) / 100, ViewGroup.LayoutParams.WRAP_CONTENT));
        wrapper.addView(option_name);
        return wrapper;
    }

    /**
     * Highlights the row `item`, moves the connector lines to it, sets the header text, and for
     * fragment-backed indices schedules a fragment swap. `which` must equal the row's index in
     * `options_box` for the line to land on that row.
     */
    void loadBoxLineFragment(int which, LinearLayout item, String headerTextString) {
        int height = ((h * 55) / 100) / 10;
        // Vertical centre of the selected row plus a 3% offset. Example with h=2000 and which=2:
        // 60 + 110*2 + 55 = 335 px from the top.
        int line_from_top = ((h * 3) / 100) + (height * which) + (height / 2);
        // Line thickness is `w / 300`, 3 px on a 1080 px screen. Integer division gives 0 on
        // screens narrower than 300 px, and then the lines vanish.
        RelativeLayout.LayoutParams verticalParams = new RelativeLayout.LayoutParams(w / 300, ViewGroup.LayoutParams.MATCH_PARENT);
        verticalLine.setLayoutParams(verticalParams);
        verticalLine.setBackgroundColor(Constants.secondColor(context));
        RelativeLayout.LayoutParams horiParams = new RelativeLayout.LayoutParams((w * 5) / 100, w / 300);
        // The horizontal stub is anchored to the top of the vertical line and starts at its end
        // edge, so together they form an L at `line_from_top`.
        horiParams.addRule(RelativeLayout.ALIGN_TOP, verticalLine.getId());
        horiParams.addRule(RelativeLayout.END_OF, verticalLine.getId());
        horiLine.setLayoutParams(horiParams);
        horiLine.setBackgroundColor(Constants.secondColor(context));
        RelativeLayout.LayoutParams bvl_params = new RelativeLayout.LayoutParams(w / 300, (h * 3) / 100);

        bvl_params.setMargins((w * 4) / 100, 0, 0, 0);
        bottom_vertical_line.setLayoutParams(bvl_params);
        bottom_vertical_line.setBackgroundColor(Constants.secondColor(context));
        RelativeLayout.LayoutParams bol_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w / 300);
        // The bottom horizontal line starts at the end of the short bottom vertical line and
        // shares its bottom edge, stopping 20% of the width short of the right side.
        bol_params.addRule(RelativeLayout.END_OF, bottom_vertical_line.getId());
        bol_params.addRule(RelativeLayout.ALIGN_BOTTOM, bottom_vertical_line.getId());
        bol_params.setMargins(0, 0, (w * 20) / 100, 0);
        bottom_horizontal_line.setLayoutParams(bol_params);
        bottom_horizontal_line.setBackgroundColor(Constants.secondColor(context));
        RelativeLayout.LayoutParams line_box_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only the top margin moves per selection: shifting `line_box` down by `line_from_top`
        // carries the vertical line and its stub to the chosen row.
        line_box_params.setMargins((w * 4) / 100, line_from_top, 0, 0);
        line_box.setLayoutParams(line_box_params);
        // Clears every row's background first, so exactly one row is outlined afterwards.
        // `colorsChange` depends on this, because it finds the selected row as the one whose
        // background is not null.
        for (int i = 0; i < (options_box.getChildCount()); i++) {
            View child = options_box.getChildAt(i);
            if (child instanceof LinearLayout) {
                child.setBackground(null);
            }
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#000000"));
        gradientDrawable.setCornerRadius((w * 2) / 100);
        // A stroke of `w / 400`, 2 px at w=1080, in the theme's second colour on a black rounded
        // box.
        gradientDrawable.setStroke(w / 400, Constants.secondColor(context));
        item.setBackground(gradientDrawable);

        GradientDrawable headTextGD = new GradientDrawable();
        headTextGD.setColor(Color.parseColor("#000000"));
        headTextGD.setStroke(w / 200, Constants.secondColor(context));
        headTextGD.setCornerRadius(w * 2 / 100);
        headerText.setBackground(headTextGD);
        headerText.setTypeface(typeface);
        headerText.setText(headerTextString);
        // The header label spans 85% of the width, sits at the end of the header bar and is
        // centred vertically in it; the bar itself is 5% of the height.
        RelativeLayout.LayoutParams headerTextParams = new RelativeLayout.LayoutParams((w * 85) / 100, (h * 4) / 100);
        headerTextParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        headerTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headerText.setLayoutParams(headerTextParams);


//       fragments
        if (which == 0) {
            redoFragments(new ColorSchemeFragment(), "color_scheme_frag");
        } else if (which == 2) {
            redoFragments(new FontsFragment(), "fonts_frag");
        } else if (which == 3) {
            redoFragments(new HomePageReturnAnimation(), "home_page_return_animation");
        } else if (which == 4) {
            redoFragments(new HomePageAnimations(), "home_page_animation");
        } else if (which == 7) {
            redoFragments(new PulsatorEffectFragment(), "pulse_frag");
        } else if (which == 8) {
            redoFragments(new HomeAppsCustomize(), "home_apps_customise");
        }
    }

    /**
     * Swaps the child fragment after a 500 ms delay, letting the header and line updates show
     * first. Several quick taps queue several swaps, and the last one to run wins.
     */
    void redoFragments(Fragment fragment, String tag) {
        new Handler().postDelayed(() -> {
            // By the time the delayed task runs, the fragment may be detached; `isAdded` guards
            // the child fragment manager call, which needs an attached fragment.
            if (context != null && isAdded()) {
                // Views are cleared from the container before `replace` swaps in the new fragment
                // under its tag.
                fragment_container.removeAllViews();
                fragmentTransaction4 = getChildFragmentManager().beginTransaction();
                fragmentTransaction4.replace(R.id.fragment_container, fragment, tag);
                // Allowing state loss lets the delayed commit go through even if the activity has
                // already saved its state, at the cost of the change not being kept across a
                // restore.
                fragmentTransaction4.commitAllowingStateLoss();
//                animations
                fragment_container.setY(-h / 50);
                fragment_container.animate().translationY(0).setDuration(300);
            }
        }, 500);
    }

    /**
     * Entry animation: everything is hidden first, then `mainLay` fades in over 200 ms after a 500
     * ms delay. When that fade ends, the rows slide in, and after a further second the lines fade
     * in and the header slides in.
     */
    void startAnimation() {
        for (int i = 0; i < (options_box.getChildCount()); i++) {
            View child = options_box.getChildAt(i);
            // Each row is pushed a full screen width to the left, off the screen, before the
            // sequence starts.
            child.setTranslationX(-w);
        }
        mainLay.setAlpha(0);
        line_box.setAlpha(0);
        bottom_horizontal_line.setAlpha(0);
        bottom_vertical_line.setAlpha(0);
        // The header starts a full width to the right and later slides back to 0.
        headerText.setTranslationX(w);
        mainLay.animate().alpha(1).withEndAction(() -> {
            for (int i = 0; i < (options_box.getChildCount()); i++) {
                View child = options_box.getChildAt(i);
                // Staggered by 80 ms per index, so the ninth row (index 8) starts 640 ms after the
                // first.
                child.animate().translationX(0).setDuration(300).setStartDelay(i * 80);
            }
            line_box.animate().alpha(1).setDuration(300).setStartDelay(1000);
            bottom_horizontal_line.animate().alpha(1).setDuration(300).setStartDelay(1000);
            bottom_vertical_line.animate().alpha(1).setDuration(300).setStartDelay(1000);
            bottom_vertical_line.animate().alpha(1).setDuration(300).setStartDelay(1000);
            headerText.animate().translationX(0).setDuration(500).setStartDelay(1000);
        }).setDuration(200).setStartDelay(500);
    }

    /**
     * Recolours the current highlight, connector lines and header border with the theme's
     * `secondColor`. It is static so other screens can call it after a colour change; it uses the
     * views stored by the last `onCreateView`.
     */
    public static void colorsChange(Context context) {
        for (int i = 0; i < (options_box.getChildCount()); i++) {
            View child = options_box.getChildAt(i);
            // A non-null background marks the selected row, because `loadBoxLineFragment` clears
            // all the others; unselected rows stay without a background.
            if (child instanceof LinearLayout && child.getBackground() != null) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor("#000000"));
                gradientDrawable.setCornerRadius((w * 2) / 100);
                gradientDrawable.setStroke(w / 400, Constants.secondColor(context));
                child.setBackground(gradientDrawable);
            }
        }
        verticalLine.setBackgroundColor(Constants.secondColor(context));
        horiLine.setBackgroundColor(Constants.secondColor(context));
        bottom_vertical_line.setBackgroundColor(Constants.secondColor(context));
        bottom_horizontal_line.setBackgroundColor(Constants.secondColor(context));


        GradientDrawable headTextGD = new GradientDrawable();
        headTextGD.setColor(Color.parseColor("#000000"));
        // Uses the same 2% corner radius and `w / 200` stroke as `loadBoxLineFragment`, so the
        // recoloured header border matches the first one drawn.
        headTextGD.setStroke(w / 200, Constants.secondColor(context));
        headTextGD.setCornerRadius(w * 2 / 100);
        headerText.setBackground(headTextGD);
    }
}
