/*
 * Builds the launcher's all-apps page: a curved, letter-indexed list of installed apps, a row of
 * category icons that swaps the list for a per-category child fragment, and a dialog that changes
 * the list style, app-name display and icon scale. Views are found once into static fields, sized
 * as percentages of the screen width `w` and height `h`, and restyled by `applyChanges`, which
 * other code can also call through the static reference. Local broadcasts rebuild the category
 * row, the app list or the colours. The nested adapter reads the dialog's preferences when it
 * creates view holders, so each preference change replaces the adapter. Item touches copy the
 * touched app into shared static fields, which the delayed long-press popup then reads.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.PInfo;
import zennotec.launcher.orbitui.ui.customs.ArrayHelper;
import zennotec.launcher.orbitui.ui.customs.LaunchApp;
import zennotec.launcher.orbitui.ui.customs.MyPopUpWindow;
import zennotec.launcher.orbitui.ui.receivers.MyNotificationService;

import cdflynn.android.library.turn.TurnLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.imageview.ShapeableImageView;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AllAppsFrag extends Fragment {

    /**
     * Screen width in pixels, set in `onAttach`; almost every size, margin and slide distance in
     * this class is a percentage of it, so it must be set before `findViews` or `applyChanges`
     * run.
     */
    public static int w;
    /**
     * Shared with the adapter, which keeps this same list object, so items placed in it later show
     * once the adapter is notified or replaced.
     */
    public static ArrayList<PInfo> allAppsList; // complete list
    public static Typeface allAppsTypeface;
    /**
     * Current adapter; the dialog handlers and `loadPackages` replace it, so it may not be the
     * object the list is currently showing.
     */
    public static AllAppsAdapter adapter;
    public static IndexFastScrollRecyclerView recyclerView;
    public static RelativeLayout searchBox;
    public static TextView searchText;
    public static ImageView search_box_draw;
    public static ProgressBar progressBar;
    public static RelativeLayout cat_container;
    public static LinearLayout allAppsHeader;
    public static ImageView gola_center_right, outer_line_gola_right, outer_line_gola_right_dots;
    public static ImageView chakka;
    public static ConstraintLayout root_layout;
    public static LinearLayout category_icons_layout;
    public static ImageView util_apps;
    public static ImageView util_apps_showcase;
    public static ImageView all_apps_outer_circle_e;
    public static ImageView filterList;
    public static ImageView editAllAppsPage;
    public static RelativeLayout bottom_container_indicator;
    /**
     * Press start and release times in milliseconds, compared on release to tell a tap (under 600
     * ms) from a held press.
     */
    public static long startTime, endtime;
    public static boolean touchedNow;
    /**
     * Raw screen coordinates of the last press, used as the centre of the 25 px movement window
     * that cancels a long press and passed to the popup as its anchor.
     */
    public static float initialX, initialY;
    /**
     * Posts `oneSecondRunnable` on each press; release, movement or cancel remove it before it
     * fires, so only a press held long enough opens the app popup.
     */
    public static Handler oneSecondHandler;
    public static Runnable oneSecondRunnable;
    public static Handler twoSecondHandler;
    public static Runnable twoSecondRunnable;
    /**
     * Details of the item most recently touched, written on every touch event so the long-press
     * runnable, which takes no arguments, knows which app to act on.
     */
    public static String pNameGlobal = "", luserhandle = "";
    public static String lNameGlobal = "";
    public static int locationGLobal;
    public static View viewGlobal;
    Context context;
    /**
     * Screen height in pixels, set in `onAttach` together with `w`.
     */
    public static int h;
    public static RelativeLayout main_container;
    public static RelativeLayout bottom_container;
    /**
     * Icon box size as a percent of screen width; at w = 1080 it gives an 18 * 1080 / 100 = 194 px
     * square.
     */
    private int iconSize = 18;
    /**
     * Label size in sp for icon-mode rows; text-only rows use 18 sp.
     */
    private int textSize = 15;
    /**
     * Registered for both "reload_cat" and "all_apps_load": reloads the typeface, rebuilds the
     * category icons, then restyles.
     */
    private BroadcastReceiver updateUiBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            allAppsTypeface = Constants.getTypeface(context);
            loadCategories(context);
            applyChanges(context);
        }
    };
    /**
     * Reloads the typeface and the whole app list, then reapplies the colours.
     */
    private BroadcastReceiver redo_pinfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            allAppsTypeface = Constants.getTypeface(context);
            loadPackages();
            applyChanges(context);
        }
    };
    /**
     * Rebuilds the app list only, leaving colours and categories as they are.
     */
    private BroadcastReceiver reArrangeList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadPackages();
        }
    };

    /**
     * Restyles the page from the current theme colours. The null check on `gola_center_right`
     * stands for all the views, since `findViews` sets them together; before the fragment has
     * views, or with a null context, the call does nothing. Worked sizes at w = 1080, h = 2400:
     * corner radius 32 px, indicator 108 x 16 px, header 972 x 168 px, search ring stroke 3 px.
     */
    public static void applyChanges(Context context) {
        if (gola_center_right != null && context != null) {
            gola_center_right.getDrawable().setColorFilter(Constants.primeColor(context), PorterDuff.Mode.MULTIPLY);
            outer_line_gola_right.getDrawable().setColorFilter(Constants.secondColor(context), PorterDuff.Mode.MULTIPLY);
            outer_line_gola_right_dots.getDrawable().setColorFilter(Constants.accentColor(context), PorterDuff.Mode.MULTIPLY);

            // Colour filters use MULTIPLY, so each tint is multiplied into the image's own colours
            // rather than replacing them.
            bottom_container.setBackground(Constants.mainBack(context, w * 3 / 100, false));

            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(w * 3 / 100);
            gd.setColor(Constants.secondColor(context));
            bottom_container_indicator.setBackground(gd);
            // Indicator is 10% of width wide and h/150 tall, pinned to the bottom of its parent;
            // `moveBottomIndi` slides it sideways from this position.
            RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(w * 10 / 100, h / 150);
            lay.setMargins(w / 100, 0, w / 100, 0);
            lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottom_container_indicator.setLayoutParams(lay);

            RelativeLayout.LayoutParams lay2 = new RelativeLayout.LayoutParams(w * 90 / 100, h * 7 / 100);
            lay2.addRule(RelativeLayout.ALIGN_PARENT_END);
            allAppsHeader.setLayoutParams(lay2);

            GradientDrawable dr2 = new GradientDrawable();
            dr2.setShape(GradientDrawable.OVAL);
            dr2.setStroke(w / 300, Constants.primeColor(context));
            search_box_draw.setBackground(dr2);
            searchText.setTypeface(allAppsTypeface);
            chakka.getBackground().setColorFilter(Constants.accentColor(context), PorterDuff.Mode.MULTIPLY);
            all_apps_outer_circle_e.getDrawable().setColorFilter(Constants.secondColor(context), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Opens the bottom-sheet editor for the list. Each control writes its preference through
     * `Constants` and then builds a new adapter, because `onCreateViewHolder` and the view holder
     * constructor read these preferences only when rows are created; rebinding the old rows would
     * keep the old look.
     */
    private void editAllAppsDialog(){
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(R.layout.all_apps_edit_dialog);
        bottomSheetDialog.show();

        // The two layouts act as a pair of radio options: the chosen one gets `gradientDrawable`
        // as a highlight, the other has its background cleared.
        ConstraintLayout complexLay = (ConstraintLayout)bottomSheetDialog.findViewById(R.id.main_root_view);
        ConstraintLayout simpleLay = (ConstraintLayout)bottomSheetDialog.findViewById(R.id.mainlay2);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Constants.getActiveColor(context));
        // Stroke width is w/200, 5 px on a 1080 px wide screen.
        gradientDrawable.setStroke(w/200, Color.parseColor("#EFEFEF"));


        ConstraintLayout root_layout = bottomSheetDialog.findViewById(R.id.root_layout);
        root_layout.setBackground(Constants.mainBack(context, 0, false));

        Typeface typeface = Constants.getTypeface(context);

        TextView textView10 = (TextView)bottomSheetDialog.findViewById(R.id.textView10);
        TextView textView11 = (TextView)bottomSheetDialog.findViewById(R.id.textView11);
        TextView textview1 = (TextView)bottomSheetDialog.findViewById(R.id.textview1);
        TextView textview12 = (TextView)bottomSheetDialog.findViewById(R.id.textview12);
        TextView textView01 = (TextView)bottomSheetDialog.findViewById(R.id.textView01);
        SeekBar seekBar = (SeekBar)bottomSheetDialog.findViewById(R.id.iconSizeSeekbar);
        Switch switch1 = (Switch)bottomSheetDialog.findViewById(R.id.switch1);

        textview12.setTypeface(typeface);
        textview1.setTypeface(typeface);
        textView11.setTypeface(typeface);
        textView10.setTypeface(typeface);
        textView01.setTypeface(typeface);
        switch1.setTypeface(typeface);


        // Reflects the stored "show app names" choice before the listener is attached, so setting
        // the initial state does not trigger a rebuild.
        if (Constants.isShowAppsName(context)){
            switch1.setChecked(true);
        }else {
            switch1.setChecked(false);
        }

        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Saves the choice first, because the new view holders read it in their
                // constructor to pick VISIBLE or INVISIBLE for the name.
                Constants.setShowAppsName(context, b);
                if (adapter != null){
                    // Clears the current child views before the replacement adapter is set.
                    recyclerView.removeAllViews();
                    boolean isTextOnly = Constants.isTextOnlyMode(context);
                    AllAppsAdapter myAdapter = new AllAppsAdapter(context, allAppsList, isTextOnly);
                    recyclerView.setAdapter(myAdapter);
                }
            }
        });

        // Highlights whichever style is stored; both layouts start unhighlighted otherwise.
        if (Constants.isAllAppsListSimple(context)){
            simpleLay.setBackground(gradientDrawable);
        }else {
            complexLay.setBackground(gradientDrawable);
        }


        // Switches to the full row style; `onCreateViewHolder` then inflates `all_apps_single` for
        // every new row.
        complexLay.setOnClickListener(view -> {
            complexLay.setBackground(gradientDrawable);
            simpleLay.setBackground(null);
            Constants.setAllAppsListSimple(context, false);
            recyclerView.removeAllViews();
            boolean isTextOnly = Constants.isTextOnlyMode(context);
            adapter = new AllAppsAdapter(context, allAppsList, isTextOnly);
            recyclerView.setAdapter(adapter);
        });

        // Switches to the simple row style (`all_apps_single_simple`), 60% of width per row
        // instead of 55%.
        simpleLay.setOnClickListener(view -> {
            simpleLay.setBackground(gradientDrawable);
            complexLay.setBackground(null);
            Constants.setAllAppsListSimple(context, true);
            recyclerView.removeAllViews();
            boolean isTextOnly = Constants.isTextOnlyMode(context);
            adapter = new AllAppsAdapter(context, allAppsList, isTextOnly);
            recyclerView.setAdapter(adapter);
        });

        // Five scale steps, 0 to 4; the stored step defaults to 2, the middle, when nothing has
        // been saved yet.
        seekBar.setMax(4);
        seekBar.setProgress(MainActivity.getSharedPreferences(context).getInt("all_apps_icon_scale_size", 2));


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Each step change, including every step while dragging, saves the value and
                // rebuilds the adapter, since the icon scale is applied only when a view holder is
                // built.
                Constants.setAllAppsIconScaleSize(context, i);
                if (adapter != null){
                    recyclerView.removeAllViews();
                    boolean isTextOnly = Constants.isTextOnlyMode(context);
                    adapter = new AllAppsAdapter(context, allAppsList, isTextOnly);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Maps a category name to its icon by case-insensitive comparison, so "social" and "SOCIAL"
     * both match "Social". Any other name, including an empty one, gets the open-folder icon.
     */
    private Drawable getCatIcon(String category) {
        if (category.equalsIgnoreCase("All Apps")) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.home_all_apps_filled, null);
        } else if (category.equalsIgnoreCase("Social")) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.baseline_social, null);
        } else if (category.equalsIgnoreCase("Media")) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.baseline_media, null);
        } else if (category.equalsIgnoreCase("Payment")) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.baseline_attach_money_24, null);
        } else if (category.equalsIgnoreCase("Video")) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.baseline_video, null);
        } else if (category.equalsIgnoreCase("Games")) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.baseline_videogame_asset_24, null);
        } else if (category.equalsIgnoreCase("Shopping")) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.baseline_shopping_cart_24, null);
        } else if (category.equalsIgnoreCase("Life Style")) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.baseline_nightlife_24, null);
        } else if (category.equalsIgnoreCase("Music")) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.baseline_music_note_24, null);
        } else if (category.equalsIgnoreCase("Photos")) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.baseline_photo_camera_24, null);
        } else if (category.equalsIgnoreCase("Productivity")) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.baseline_auto_graph_24, null);
        } else if (category.equalsIgnoreCase("Tools")) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.baseline_tools, null);
        }
        else if (category.equalsIgnoreCase("business")) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.baseline_business_center_24, null);
        }
        else if (category.equalsIgnoreCase("communication")) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.baseline_communication, null);
        }
        else if (category.equalsIgnoreCase("entertainment")) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.baseline_entertainment, null);
        }
        else if (category.equalsIgnoreCase("transport")) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.baseline_transport, null);
        }
        else if (category.equalsIgnoreCase("personalisation")) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.baseline_format_paint_24, null);
        } else if (category.length() > 1) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.baseline_folder_open_24, null);
        }

        return ResourcesCompat.getDrawable(context.getResources(), R.drawable.baseline_folder_open_24, null);
    }


    /**
     * Slides the bottom indicator to the given x offset over 250 ms; the offset is relative to its
     * laid-out position, so 0 puts it back under the first category slot.
     */
    public static void moveBottomIndi(int leftMargin) {
        bottom_container_indicator.animate().translationX(leftMargin).setDuration(250);
    }

    /**
     * Scales a view about its centre (pivot 0.5, 0.5 of its own size) over 300 ms and keeps the
     * end scale once finished; list items use 1 to 0.95 on press and 0.95 to 1 on release.
     */
    public static void scaleAnimate(View v, float startX, float endX, float startY, float endY) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(startX, endX, startY, endY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillEnabled(true);
        v.startAnimation(scaleAnimation);
    }

    /**
     * Returns from a category view to the full list: fades the list, search box and side icons
     * back in, slides the decorative circles back to x = 0, parks the indicator on the first slot,
     * and hides the category container only after its 500 ms fade ends, so the fade stays visible.
     */
    public static void showAllAppsHideCategory() {
        if (recyclerView != null) {
            recyclerView.animate().alpha(1).setDuration(300);
            searchBox.animate().alpha(1).setDuration(300);
            gola_center_right.animate().translationX(0).setDuration(500);
            outer_line_gola_right.animate().translationX(0).setDuration(500);
            outer_line_gola_right_dots.animate().translationX(0).setDuration(500);
            chakka.animate().alpha(1).setDuration(100);
            util_apps.animate().alpha(1).setDuration(300);
            all_apps_outer_circle_e.animate().translationX(0).setDuration(500);
            moveBottomIndi(0);

            cat_container.animate().alpha(0).setDuration(500).withEndAction(new Runnable() {
                @Override
                public void run() {
                    cat_container.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the receivers, handlers and dialog, all of which run after attach; `onCreate`
        // relies on it being set here first.
        this.context = context;
        // Display metrics are in pixels, which is why sizes elsewhere are computed as integer
        // percentages of them.
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These receivers are registered here with the fragment's context and unregistered in
        // onDestroy. "reload_cat" and "all_apps_load" share one receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(updateUiBroadcast, new IntentFilter("reload_cat"));
        LocalBroadcastManager.getInstance(context).registerReceiver(reArrangeList, new IntentFilter("rearrange_list"));
        LocalBroadcastManager.getInstance(context).registerReceiver(updateUiBroadcast, new IntentFilter("all_apps_load"));
        LocalBroadcastManager.getInstance(context).registerReceiver(redo_pinfo, new IntentFilter("redo_pinfo"));

        // The long-press runnable reads the static touch fields set by the adapter's touch
        // listener, so it opens the popup for whichever item was pressed last.
        oneSecondHandler = new Handler();
        oneSecondRunnable = new Runnable() {
            @Override
            public void run() {
                // Skipped once the fragment is no longer attached, since the popup needs an
                // activity.
                if (getActivity() != null) {
                    viewGlobal.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    MyPopUpWindow.showPopApp(getActivity(), viewGlobal, locationGLobal, initialX, initialY, pNameGlobal, lNameGlobal, luserhandle, false, false, false);
                }
            }
        };
        twoSecondHandler = new Handler();
        twoSecondRunnable = new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // `updateUiBroadcast` is unregistered once; `LocalBroadcastManager` removes every filter
        // registered for a receiver in one call, so both its actions stop here.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateUiBroadcast);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(reArrangeList);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(redo_pinfo);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_apps_frag, container, false);
        // Must run before `loadPackages`, `loadCategories` and `applyChanges`, which all use the
        // view fields it fills.
        findViews(view);
        allAppsTypeface = Constants.getTypeface(context);
        loadPackages();

        // Starts the accent image one full screen width to the left, off screen.
        chakka.setTranslationX(-w);


        util_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Popup is 12% of width by 55% of height; at 1080 x 2400 that is 129 x 1320 px.
                int popWidth = w * 12 / 100;
                int popHeight = h * 55 / 100;

                MyPopUpWindow.showAllAppsPopUp(getActivity(), util_apps, popWidth, popHeight);

            }
        });

        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps straight to page 1 without animation, resets the accent rotation, and 200
                // ms later opens the home page's top view.
                if (MainActivity.viewPager != null) {
                    MainActivity.viewPager.setCurrentItem(1, false);
                    Constants.chakkaRotate(0);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (HomeFragment.sliding_layout != null) {
                                HomeFragment.dragTopLayout.openTopView(true);
                            }
                        }
                    }, 200);
                }
            }
        });

        filterList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null){
                    // Filter popup spans 80% of width and 7% of height, anchored to the filter
                    // icon.
                    MyPopUpWindow.showAllAppsFilterList(getActivity(), filterList, w * 80/100, h * 7/100);
                }
            }
        });

        editAllAppsPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editAllAppsDialog();
            }
        });

        // Category icons and colours are applied after the list is loaded, both using the views
        // found above.
        loadCategories(context);
        applyChanges(context);
        return view;
    }


    /**
     * Binds every view field to the inflated layout and lays out the list area. `allAppsHeader` is
     * found before the list's layout rules are built, because `BELOW` needs its id.
     */
    void findViews(View view) {
        root_layout = (ConstraintLayout) view.findViewById(R.id.root_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.prBar);
        // The progress bar starts hidden.
        progressBar.setVisibility(View.GONE);
        chakka = (ImageView) view.findViewById(R.id.chakka);
        allAppsHeader = (LinearLayout) view.findViewById(R.id.allAppsHeader);
        gola_center_right = (ImageView) view.findViewById(R.id.gola_center_right);
        outer_line_gola_right = (ImageView) view.findViewById(R.id.outer_line_gola_right);
        outer_line_gola_right_dots = (ImageView) view.findViewById(R.id.outer_line_gola_right_dots);
        searchText = (TextView) view.findViewById(R.id.search_text);
        searchBox = (RelativeLayout) view.findViewById(R.id.searchBox);
        search_box_draw = (ImageView) view.findViewById(R.id.search_box_draw);
        main_container = (RelativeLayout) view.findViewById(R.id.main_container);
        bottom_container = (RelativeLayout) view.findViewById(R.id.bottom_container);

        recyclerView = (IndexFastScrollRecyclerView) view.findViewById(R.id.recycler_view);
        category_icons_layout = (LinearLayout) view.findViewById(R.id.category_icons_layout);
        all_apps_outer_circle_e = (ImageView) view.findViewById(R.id.all_apps_outer_circle_e);

        // List takes 80% of width at the end side of its parent, with a top margin of 5% of
        // height, below the header.
        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(w * 80 / 100, RelativeLayout.LayoutParams.MATCH_PARENT);
        lay.addRule(RelativeLayout.ALIGN_PARENT_END);
        lay.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lay.setMargins(0, h * 5 / 100, 0, 0);
        lay.addRule(RelativeLayout.BELOW, allAppsHeader.getId());
        recyclerView.setLayoutParams(lay);
        cat_container = (RelativeLayout) view.findViewById(R.id.cat_container);
        util_apps = (ImageView) view.findViewById(R.id.util_apps);
        util_apps_showcase = (ImageView) view.findViewById(R.id.util_apps_showcase);
        bottom_container_indicator = (RelativeLayout) view.findViewById(R.id.bottom_container_indicator);

        filterList = (ImageView) view.findViewById(R.id.filterList);
        editAllAppsPage = (ImageView) view.findViewById(R.id.settingsPage);
    }

    /**
     * Rebuilds the category icon row from the stored category list. Each icon is 8% of width wide
     * with 2% margins on both sides, so each slot spans 12% of width, the step used to place the
     * indicator. At w = 1080 the third category (index 2) moves it 2 * 12 * 1080 / 100 = 259 px.
     */
    public void loadCategories(Context context) {
        ArrayList<String> catList = Constants.getAddedCategories(context);
        // Clears the old icons so repeated calls, one per "reload_cat" or "all_apps_load"
        // broadcast, do not stack duplicates.
        category_icons_layout.removeAllViews();

        for (int i=0; i<catList.size(); i++) {
            String categoryName = catList.get(i);

            category_icons_layout.setGravity(Gravity.CENTER);

            ImageView imageView1 = new ImageView(context);
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(w * 8 / 100, w * 10 / 100);
            lay.setMargins(w * 2 / 100, 0, w * 2 / 100, 0);
            imageView1.setLayoutParams(lay);
            category_icons_layout.addView(imageView1);
            imageView1.setImageDrawable(getCatIcon(categoryName));
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "All Apps" runs the same restore animations as `showAllAppsHideCategory` and
                    // returns without loading a child fragment.
                    if (categoryName.equalsIgnoreCase("All Apps")) {

                        recyclerView.animate().alpha(1).setDuration(300);
                        searchBox.animate().alpha(1).setDuration(300);
                        gola_center_right.animate().translationX(0).setDuration(500);
                        outer_line_gola_right.animate().translationX(0).setDuration(500);
                        outer_line_gola_right_dots.animate().translationX(0).setDuration(500);
                        chakka.animate().alpha(1).setDuration(100);
                        util_apps.animate().alpha(1).setDuration(300);
                        all_apps_outer_circle_e.animate().translationX(0).setDuration(500);
                        cat_container.animate().alpha(0).setDuration(500).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                cat_container.setVisibility(View.GONE);
                            }
                        });

                        moveBottomIndi(0);

                        return;

                    } else {

                        // Any other category fades out the list and search box and slides the
                        // decorative circles one screen width to the left, clearing the area for
                        // the category container.
                        recyclerView.animate().alpha(0).setDuration(300);
                        gola_center_right.animate().translationX(-w).setDuration(500);

                        searchBox.animate().alpha(0).setDuration(300);

                        outer_line_gola_right.animate().translationX(-w).setDuration(500);
                        outer_line_gola_right_dots.animate().translationX(-w).setDuration(500);
                        chakka.animate().alpha(0).setDuration(300);
                        util_apps.animate().alpha(0).setDuration(100);
                        all_apps_outer_circle_e.animate().translationX(-w).setDuration(500);

                        // Made visible at alpha 0 before fading in, since the "All Apps" path
                        // leaves it GONE after its fade-out.
                        cat_container.setVisibility(View.VISIBLE);
                        cat_container.setAlpha(0);
                        cat_container.animate().alpha(1).setDuration(500);
                        redoCatFragment(categoryName);



                        // Re-reads the saved category list to find this category's index
                        // case-insensitively; if no entry matches, the indicator stays where it
                        // is.
                        ArrayHelper helper = new ArrayHelper(context);
                        ArrayList<String> catList = helper.getArray("added_categories");
                        for (int i=0; i<catList.size(); i++){
                            if (catList.get(i).equalsIgnoreCase(categoryName)){
                                moveBottomIndi((i * 12 * w/100));
                                break;
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * Replaces the shared list and the adapter with fresh ones, then gives the list a curved
     * layout manager. At w = 1080 the two size arguments come to 1080 + 324 = 1404 px and 216 px.
     */
    void loadPackages() {
        allAppsTypeface = Constants.getTypeface(context);
        // A new list object each time, so any older adapter keeps its own list reference while the
        // new adapter gets this one.
        allAppsList = new ArrayList<PInfo>();
        allAppsList.clear();

        new PInfo().getPackages(context);

        boolean isTextOnly = Constants.isTextOnlyMode(context);
        adapter = new AllAppsAdapter(context, allAppsList, isTextOnly);
        recyclerView.setAdapter(adapter);

        TurnLayoutManager turnLayoutManager = new TurnLayoutManager(context, Gravity.START, TurnLayoutManager.VERTICAL, w + w * 30 / 100, w * 20 / 100, false);
        recyclerView.setLayoutManager(turnLayoutManager);
    }


    /**
     * Binds `PInfo` entries to rows in either icon mode or text-only mode, and supplies
     * first-letter sections for the fast-scroll index. The row layout, icon scale and name
     * visibility are fixed when each view holder is built; only text-only mode can change later,
     * through `setTextOnly`.
     */
    public class AllAppsAdapter extends RecyclerView.Adapter<AllAppsAdapter.MyViewHolder> implements SectionIndexer {
        private List<PInfo> appsInfos;
        private Context context;
        private Typeface typeface;
        private boolean isTextOnly;
        private ArrayList<Integer> mSectionPositions;


        /**
         * Keeps the passed list itself, not a copy, and loads the typeface once for all rows.
         */
        public AllAppsAdapter(Context context, ArrayList<PInfo> appsInfos, boolean isTextOnly) {
            this.appsInfos = appsInfos;
            this.context = context;
            this.isTextOnly = isTextOnly;
            this.typeface = Constants.getTypeface(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View singleList;
            // Chooses the row layout when each holder is created, which is why a change of list
            // style needs a new adapter.
            if (Constants.isAllAppsListSimple(context)){
                 singleList = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_apps_single_simple, parent, false);
            }else {
                singleList = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_apps_single, parent, false);
            }


            return new MyViewHolder(singleList);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            PInfo plist = appsInfos.get(position);
            String pName = plist.getPname();
            String lName = plist.getLaunchName();

            String appName = plist.getAppname();
            String pname = plist.getPname();


            // Text-only mode hides the icon and lets names wrap to three lines with no ellipsis.
            // It also moves the notification badge to the row's top-end corner when the badge sits
            // in a RelativeLayout; badge visibility is left unchanged here.
            if (isTextOnly) {
                holder.appIcon.setVisibility(View.GONE);
                holder.appName.setMaxLines(3);
                holder.appName.setEllipsize(null);
                holder.appName.setGravity(Gravity.START);
                holder.appName.setTextColor(Constants.secondColor(context));
                holder.appName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                holder.appName.setText(plist.getAppname());
                // Top padding is 3% of height but bottom padding 1% of width: 24, 72, 24, 10 px at
                // 1080 x 2400.
                holder.singleList.setPadding(w * 2/100, h * 3/100, w * 2/100, w/100);

                ViewGroup.LayoutParams navParams = holder.noti_icon.getLayoutParams();
                if (navParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams navParamsRel = (RelativeLayout.LayoutParams) navParams;
                    navParamsRel.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                    navParamsRel.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    navParamsRel.setMargins(w/100, w/100, w/100, 0);
                    holder.noti_icon.setLayoutParams(navParamsRel);
                }


            } else {
                holder.appIcon.setImageDrawable(plist.getIcon());
                holder.appName.setText(appName);

                holder.appName.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                holder.appName.setTypeface(typeface);
                holder.noti_icon.setVisibility(View.GONE);

                // The notification badge shows only while the service's list holds this package
                // name; it is set on each bind, so recycled rows do not keep an old badge.
                if (MyNotificationService.notiCountsList.contains(pname)){
                    holder.noti_icon.setVisibility(View.VISIBLE);
                }else {
                    holder.noti_icon.setVisibility(View.GONE);
                }
            }


            // One handler covers tap, long press and cancel. ACTION_DOWN starts the clock, shrinks
            // the row and schedules the popup; ACTION_UP under 600 ms cancels the popup and
            // launches the app; moving more than 25 px on either axis or ACTION_CANCEL drops the
            // long press. Returning true consumes every event, so this row keeps receiving the
            // rest of the gesture.
            holder.singleList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {


                    // Written on every event, not only on press, so the shared fields always
                    // describe the row the user is touching when the runnable fires.
                    pNameGlobal = plist.getPname();
                    lNameGlobal = plist.getLaunchName();
                    luserhandle = "" + plist.userHandle;
                    locationGLobal = position;
                    viewGlobal = holder.singleList;

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startTime = System.currentTimeMillis();
                        touchedNow = true;
                        scaleAnimate(holder.singleList, 1f, 0.95f, 1f, 0.95f);

                        // `touchedNow` was just set to true, so the popup is scheduled on every
                        // press.
                        if (touchedNow) {
                            touchedNow = false;
                            oneSecondHandler.postDelayed(oneSecondRunnable, Constants.ONE_SECOND_POSt_DELAYED);
                        }
                        //store the touch position when the user presses the item
                        initialY = event.getRawY();
                        initialX = event.getRawX();

                    }

                    //release action event
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        touchedNow = false;
                        endtime = System.currentTimeMillis();
                        long duration = endtime - startTime;
                        // A release after 600 ms or more does not launch, leaving a long press to
                        // the popup runnable instead.
                        if (duration < 600) {
                            oneSecondHandler.removeCallbacks(oneSecondRunnable);
                            scaleAnimate(holder.singleList, 0.95f, 1f, 0.95f, 1f);

                            LaunchApp.launcheActivity(context, plist.getPname(), plist.getLaunchName(), plist.userHandle, v);


                        }
                        if (duration < 1200) {
                            twoSecondHandler.removeCallbacks(twoSecondRunnable);
                        }

                        // Always restores full size on release, including after a long press that
                        // opened the popup.
                        scaleAnimate(holder.singleList, 0.95f, 1f, 0.95f, 1f);
                    }

                    //move or drag event
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {


                        final float x_cord = event.getRawX();
                        final float y_cord = event.getRawY();

                        // A 25 px window around the press point: at initialX = 500, moving to x =
                        // 526 or x = 474 cancels the long press, while x = 520 does not; the y
                        // axis is checked the same way.
                        if (x_cord > (initialX + 25) || x_cord < (initialX - 25)) {
                            oneSecondHandler.removeCallbacks(oneSecondRunnable);

                            scaleAnimate(holder.singleList, 0.95f, 1f, 0.95f, 1f);

                        } else if (y_cord > (initialY + 25) || y_cord < (initialY - 25)) {
                            oneSecondHandler.removeCallbacks(oneSecondRunnable);

                            scaleAnimate(holder.singleList, 0.95f, 1f, 0.95f, 1f);

                        }


                    }


                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        oneSecondHandler.removeCallbacks(oneSecondRunnable);
                        twoSecondHandler.removeCallbacks(twoSecondRunnable);

                        scaleAnimate(holder.singleList, 0.95f, 1f, 0.95f, 1f);
                    }

                    return true;
                }
            });

        }

        @Override
        public int getItemCount() {
            return appsInfos.size();
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView appName;
            public ShapeableImageView appIcon;
            public ConstraintLayout singleList;
            public ImageView noti_icon;

            public MyViewHolder(View view) {
                super(view);
                appIcon = (ShapeableImageView) view.findViewById(R.id.appicon);
                appName = (TextView) view.findViewById(R.id.textview1);
                singleList = (ConstraintLayout) view.findViewById(R.id.main_root_view);
                noti_icon = (ImageView) view.findViewById(R.id.noti_icon);

                // Icon box is 18% of width square with 3% margins, at w = 1080 a 194 px box with
                // 32 px margins; the padding of w/100 insets the image inside it.
                RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(iconSize * w/100, iconSize * w/100);
                lay.setMargins(w * 3/100, w * 3/100, w * 3/100, w/100);
                appIcon.setLayoutParams(lay);
                appIcon.setPadding(w/100, w/100, w/100, w/100);

                Constants.setAdaptiveShape(context, appIcon);

                // INVISIBLE rather than GONE keeps the name's space, so rows stay the same height
                // whether names show or not.
                if (Constants.isShowAppsName(context)){
                    appName.setVisibility(View.VISIBLE);
                }else {
                    appName.setVisibility(View.INVISIBLE);
                }

                // Scale is applied once here, which is why the dialog's slider rebuilds the
                // adapter.
                appIcon.setScaleX(Constants.allAppsIconScaleSize(context));
                appIcon.setScaleY(Constants.allAppsIconScaleSize(context));
                appName.setTypeface(allAppsTypeface);


                // Badge size comes from a stored percentage of width; its left margin of 18% minus
                // w/200 (194 - 5 = 189 px at w = 1080) places it at the icon box's right edge.
                RelativeLayout.LayoutParams lay2 = new RelativeLayout.LayoutParams(Constants.getNotificationSize(context) * w/100, Constants.getNotificationSize(context) * w/100);
                lay2.setMargins((iconSize * w/100) - w/200, w * 3/100, 0, 0);

                noti_icon.setLayoutParams(lay2);
                noti_icon.setImageDrawable(Constants.getNotificationIcon(context));


                // Row width depends on the list style: 60% of width for the simple style, 55%
                // otherwise.
                if (Constants.isAllAppsListSimple(context)){
                    ViewGroup.LayoutParams lay3 = new ViewGroup.LayoutParams(w * 60/100, ViewGroup.LayoutParams.WRAP_CONTENT);
                    singleList.setLayoutParams(lay3);
                }else {
                    ViewGroup.LayoutParams lay3 = new ViewGroup.LayoutParams(w * 55/100, ViewGroup.LayoutParams.WRAP_CONTENT);
                    singleList.setLayoutParams(lay3);
                }

            }
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        /**
         * Builds the fast-scroll index in list order: the first app whose upper-cased first letter
         * is new starts a section, and its position is recorded alongside. Example: names "apple",
         * "Ant", "bee" give sections A and B at positions 0 and 2. An empty or missing list gives
         * no sections.
         */
        @Override
        public Object[] getSections() {
            List<String> sections = new ArrayList<>(26);
            // Rebuilt on each call; `getPositionForSection` reads it, so it depends on this method
            // having run first.
            mSectionPositions = new ArrayList<>(26);
            if (appsInfos != null && appsInfos.size() > 0) {
                for (int i = 0, size = appsInfos.size(); i < size; i++) {
                    if (appsInfos.get(i).getAppname().length() > 0) {
                        String section = String.valueOf(appsInfos.get(i).getAppname().charAt(0)).toUpperCase();
                        if (!sections.contains(section)) {
                            sections.add(section);
                            mSectionPositions.add(i);
                        }
                    } else {
                        // apps with an empty name go under "##"
                        sections.add("##");
                        mSectionPositions.add(i);
                    }
                }

                return sections.toArray(new String[0]);
            } else {
                return new String[0];
            }

        }

        /**
         * Maps a section index from `getSections` back to the adapter position where that section
         * starts.
         */
        @Override
        public int getPositionForSection(int section) {
            return mSectionPositions.get(section);
        }

        /**
         * Every position is reported as section 0.
         */
        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        /**
         * Switches display mode on the existing adapter; `notifyDataSetChanged` rebinds the rows
         * in place without creating new view holders.
         */
        public void setTextOnly(boolean istextOnly) {
            this.isTextOnly = istextOnly;
            notifyDataSetChanged();
        }


    }

    /**
     * Shows the chosen category by replacing whatever fragment sits in `cat_container` with a new
     * `CategoryContainer`, passing the name under the "param" key.
     */
    public void redoCatFragment(String catName){
        FragmentManager cmanager = this.getChildFragmentManager();
        FragmentTransaction ctransaction = cmanager.beginTransaction();
        // Clears any child views left in the container before the replacement fragment's view is
        // added.
        cat_container.removeAllViews();
        Bundle bundle = new Bundle();
        bundle.putString("param", catName);
        CategoryContainer categoryContainer = new CategoryContainer();
        categoryContainer.setArguments(bundle);

        ctransaction.replace(R.id.cat_container, categoryContainer);
        // Allows the commit even after the host's state has been saved, where a plain commit would
        // throw; the change may then be lost if the state is restored.
        ctransaction.commitAllowingStateLoss();
    }

}
