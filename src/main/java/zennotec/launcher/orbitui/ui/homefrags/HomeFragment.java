/*
 * Builds the launcher's home screen. It inflates the layout, binds its views to static fields, and
 * loads child fragments into the home, search, top-widget and bottom-widget containers. Other
 * screens drive those same statics through static methods. These methods play return animations,
 * dim the home for the dialer, swap in the music container and push everything aside for the news
 * feed, and they rely on findViews having run first. Every size and offset comes from w and h,
 * which onAttach sets. Two local broadcasts either re-tint the views or rebuild the widget
 * fragments. The util icons each turn chakka through Constants.chakkaRotate and then open search,
 * the torch, the dialer, settings, the feed or the media screen.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.SettingsPage;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;
import zennotec.launcher.orbitui.ui.customs.MyPopUpWindow;
import zennotec.launcher.orbitui.ui.customs.RecentSearchFragment;
import zennotec.launcher.orbitui.ui.customs.SwipeCatcher;
import zennotec.launcher.orbitui.ui.dialer.DialerActivity;
import zennotec.launcher.orbitui.ui.feed.FeedWrapperActivity;
import zennotec.launcher.orbitui.ui.homefrags.music.MediaWidgetActivity;
import zennotec.launcher.orbitui.ui.orbitwidgets.TopWidgetOne;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import github.chenupt.dragtoplayout.DragTopLayout;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Most state is static so that other activities can animate the home views without holding this
 * fragment. The fields point at whichever view was inflated last, until the next onCreateView
 * rebinds them.
 */
public class HomeFragment extends Fragment {
    /**
     * Filled by showHideDialerActivity with a snapshot of the window, taken just before
     * DialerActivity starts.
     */
    public static Bitmap capturedBitmap;
    /**
     * Bound in findViews. home_container here is this layout's own container, separate from
     * HomeContainer.home_container, which the return animations walk through.
     */
    public static RelativeLayout home_top_widget_containe,bottom_widget_container,home_container,pulse_lay;
    public static ImageView chakka,outer_line_gola_top,outer_line_gola_bottom,outer_line_gola_top_dots,outer_line_gola_bottom_dots,array_circle,inner_circle_dull,util_1,util_2,util_3,util_4,util_5,util_6,util_4_showcase,gola_center_top,gola_center_bottom;
    public static ImageView micIconAnim;
    public static SwipeCatcher mainLay;
    ConstraintLayout homeMainLay;
    public static boolean isSearchOn = false;
    Context context;
    FragmentTransaction fragmentTransactionSearch,fragmentTransactionSearch2,fragmentTransactionTopWidget,fragmentTransactionBottomWidget;
    public static DragTopLayout dragTopLayout;
    public static SlidingUpPanelLayout sliding_layout;
    RelativeLayout bottom_drag_view,top_drag_view;
    public static FrameLayout musicContainer;
    /**
     * One-shot request: onResume reads it, clears it and plays a single return animation, so a
     * later resume plays nothing unless the flag is set again.
     */
    public static boolean onResumeAnimationAfterClick = false;
    /**
     * Display width and height in pixels, set in onAttach. Layout values are integer percentages
     * of them; for example, with h = 2000, 10 * h / 100 gives 200 px.
     */
    public static int w , h;
    /**
     * At most one pulsator is kept. startEndPulseEffect stops the old one before building a new
     * one, and onDestroyView stops and drops it.
     */
    private static PulsatorLayout pulseEffect;

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so a change to MainActivity.isSwipeDownSearch made on another
        // screen takes effect on return.
        dragTopLayout.setTouchMode(MainActivity.isSwipeDownSearch);
        if (onResumeAnimationAfterClick){
            onResumeAnimationAfterClick = false;
            // Any value other than 1 to 5 falls through every branch, and no animation plays.
            int which = Constants.whichReturnAnimation(context);
            if (which == 1){
                homePageAnimation1(context);
            }else if (which == 2){
                homePageAnimation2(context);
            }else if (which == 3){
                homePageAnimation3(context);
            }else if (which == 4){
                homePageAnimation4(context);
            }else if (which == 5){
                homePageAnimation5(context);
            }
        }
    }

    /**
     * setY places each container at an absolute position, 10% of h above or below; animating
     * translationY back to 0 returns it to its laid-out spot. With h = 2000, the top container
     * starts at y = -200. The centre images fade in over a second.
     */
    public static void homePageAnimation1(Context context){
        home_top_widget_containe.setY(-10 * h / 100);
        home_top_widget_containe.animate().translationY(0).setDuration(500);
        bottom_widget_container.setY(10 * h / 100);
        bottom_widget_container.animate().translationY(0).setDuration(500);
        gola_center_top.setAlpha(0);
        gola_center_top.animate().alpha(1).setDuration(1000);
        gola_center_bottom.setAlpha(0);
        gola_center_bottom.animate().alpha(1).setDuration(1000);
    }

    /**
     * Skips everything when HomeContainer has no view. Each child of HomeContainer's first child
     * must be a RelativeLayout for the cast. The util icons fade in at random staggered speeds,
     * and the widget containers slide back as in animation 1.
     */
    public static void homePageAnimation5(Context context){
        if (HomeContainer.home_container != null){
            ViewGroup parent = (ViewGroup) HomeContainer.home_container.getChildAt(0);
            for (int i = 0; i < parent.getChildCount(); i++) {
                RelativeLayout f = (RelativeLayout) parent.getChildAt(i);
                // randomTime is drawn here but not used; every child spins and grows over a fixed
                // 500 ms.
                int randomTime = Constants.getRandomNUmber(300,1500);
                // Resetting to 0 and then animating to -360 gives one full counter-clockwise turn
                // that ends looking unchanged. The next run resets again, so it turns again.
                f.setRotation(0);
                f.setScaleX((float) 0.1);
                f.setScaleY((float) 0.1);
                // Each animate() call returns the same ViewPropertyAnimator for a view, so
                // rotation and both scales start together in one batch.
                f.animate().rotation(-360).setDuration(500);
                f.animate().scaleX(1).setDuration(500);
                f.animate().scaleY(1).setDuration(500);
            }

            // Each icon draws its own duration between the bounds 400 and 3000 passed to
            // Constants.getRandomNUmber, so the six fade-ins finish at different moments.
            int randomDuration = Constants.getRandomNUmber(400,3000);
            util_1.setAlpha(0);
            util_1.animate().alpha(1).setDuration(randomDuration);

            randomDuration = Constants.getRandomNUmber(400,3000);
            util_2.setAlpha(0);
            util_2.animate().alpha(1).setDuration(randomDuration);

            randomDuration = Constants.getRandomNUmber(400,3000);
            util_3.setAlpha(0);
            util_3.animate().alpha(1).setDuration(randomDuration);

            randomDuration = Constants.getRandomNUmber(400,3000);
            util_4.setAlpha(0);
            util_4.animate().alpha(1).setDuration(randomDuration);

            randomDuration = Constants.getRandomNUmber(400,3000);
            util_5.setAlpha(0);
            util_5.animate().alpha(1).setDuration(randomDuration);

            randomDuration = Constants.getRandomNUmber(400,3000);
            util_6.setAlpha(0);
            util_6.animate().alpha(1).setDuration(randomDuration);

            home_top_widget_containe.setY(-10 * h / 100);
            home_top_widget_containe.animate().translationY(0).setDuration(500);
            bottom_widget_container.setY(10 * h / 100);
            bottom_widget_container.animate().translationY(0).setDuration(500);
            // rotationBy adds to the current angle instead of resetting it, so every run leaves
            // array_circle another 25 degrees further round.
            array_circle.animate().rotationBy(25).setDuration(1000);
        }
    }

    /**
     * Children start enlarged at 1.4 and settle to 1. Both axes share one random time between 300
     * and 1000, so each child shrinks without stretching.
     */
    public static void homePageAnimation4(Context context){
        if (HomeContainer.home_container != null){
            ViewGroup parent = (ViewGroup) HomeContainer.home_container.getChildAt(0);
            for (int i = 0; i < parent.getChildCount(); i++) {
                RelativeLayout f = (RelativeLayout) parent.getChildAt(i);
                int randomTime = Constants.getRandomNUmber(300,1000);
                f.setScaleX((float) 1.4);
                f.setScaleY((float) 1.4);
                f.animate().scaleX(1).setDuration(randomTime);
                f.animate().scaleY(1).setDuration(randomTime);
            }
            home_top_widget_containe.setY(-10 * h / 100);
            home_top_widget_containe.animate().translationY(0).setDuration(500);
            bottom_widget_container.setY(10 * h / 100);
            bottom_widget_container.animate().translationY(0).setDuration(500);
            gola_center_top.setAlpha(0);
            gola_center_top.animate().alpha(1).setDuration(1000);
            gola_center_bottom.setAlpha(0);
            gola_center_bottom.animate().alpha(1).setDuration(1000);
        }
    }

    /**
     * Children start invisible at scale 0 and each grows to full size in its own random 300 to 600
     * ms. Nothing else is touched, and the method does nothing if HomeContainer has no view.
     */
    public static void homePageAnimation3(Context context){
        if (HomeContainer.home_container != null){
            ViewGroup parent = (ViewGroup) HomeContainer.home_container.getChildAt(0);
            for (int i = 0; i < parent.getChildCount(); i++) {
                RelativeLayout f = (RelativeLayout) parent.getChildAt(i);
                int randomTime = Constants.getRandomNUmber(300,600);
                f.setScaleX(0);
                f.setScaleY(0);
                f.animate().scaleX(1).setDuration(randomTime);
                f.animate().scaleY(1).setDuration(randomTime);
            }
        }
    }

    public static void homePageAnimation2(Context context){
        // Rotating to 360 and then snapping to 0 in the end action looks seamless, since both
        // angles match. Without the reset, a second call would animate from 360 to 360 and show no
        // turn.
        array_circle.animate().rotation(360).setDuration(1000).withEndAction(new Runnable() {
            @Override
            public void run() {
                array_circle.setRotation(0);
            }
        });

        int randomDuration = Constants.getRandomNUmber(400,3000);
        util_1.setAlpha(0);
        util_1.animate().alpha(1).setDuration(randomDuration);

        randomDuration = Constants.getRandomNUmber(400,3000);
        util_2.setAlpha(0);
        util_2.animate().alpha(1).setDuration(randomDuration);

        randomDuration = Constants.getRandomNUmber(400,3000);
        util_3.setAlpha(0);
        util_3.animate().alpha(1).setDuration(randomDuration);

        randomDuration = Constants.getRandomNUmber(400,3000);
        util_4.setAlpha(0);
        util_4.animate().alpha(1).setDuration(randomDuration);

        randomDuration = Constants.getRandomNUmber(400,3000);
        util_5.setAlpha(0);
        util_5.animate().alpha(1).setDuration(randomDuration);

        randomDuration = Constants.getRandomNUmber(400,3000);
        util_6.setAlpha(0);
        util_6.animate().alpha(1).setDuration(randomDuration);
    }

    /**
     * When stat is true, array_circle fades out as the music screen comes in; when false, it fades
     * back in. The null check covers a call before any view is bound.
     */
    public static void enterExitMusicActivity(Context context, boolean stat){
        if (array_circle == null){return;}
        if (stat){
            array_circle.animate().alpha(0).setDuration(300);
        }else {
            array_circle.animate().alpha(1).setDuration(300);
        }
    }

    public static void doVoiceAnimation(Context context){
        if (home_container == null){return;}
        // Runs as a chain of end actions. The home fades out over 400 ms, then the mic icon is
        // tinted, shown, grown and faded in. When that ends, the icon is hidden and reset to half
        // scale and zero alpha for next time, and the home fades back in.
        home_container.animate().alpha(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Each end action checks micIconAnim again, since it runs on a later frame than
                // the call.
                if (micIconAnim == null){return;}
                micIconAnim.setScaleX(0.5f);
                micIconAnim.setScaleY(0.5f);
                micIconAnim.getDrawable().setColorFilter(Constants.primeColor(context), PorterDuff.Mode.MULTIPLY);
                micIconAnim.setVisibility(View.VISIBLE);
                micIconAnim.animate().scaleX(1.5f).scaleY(1.5f).setDuration(250);
                micIconAnim.animate().alpha(1).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (micIconAnim == null){return;}
                        micIconAnim.setVisibility(View.GONE);
                        micIconAnim.animate().alpha(0);
                        micIconAnim.animate().scaleX(0.5f).scaleY(0.5f).setDuration(250);
                        home_container.animate().alpha(1);
                    }
                }).setDuration(400);
            }
        }).setDuration(400);
    }

    /**
     * When stat is true, the method sets Constants.isDialerShowing, lifts and dims the top
     * widgets, and hides the home and most icons over 350 ms. It then snapshots the screen and
     * opens DialerActivity. util_3, whose click calls this, keeps its alpha. When stat is false,
     * everything is restored over 500 ms.
     */
    public static void showHideDialerActivity(Activity activity,boolean stat){
        if (home_top_widget_containe == null){return;}
        if (stat){
            Constants.isDialerShowing = true;
            // With h = 2000, the top container rises 180 px while it dims to 0.2.
            home_top_widget_containe.animate().translationY(-9 * h / 100).setDuration(350);
            home_top_widget_containe.animate().alpha((float) 0.2).setDuration(350);
            bottom_widget_container.animate().alpha((float) 0.2).setDuration(350);
            home_container.animate().alpha(0).setDuration(350).setDuration(350);
            util_1.animate().alpha((float) 0.1).setDuration(350);
            util_2.animate().alpha((float) 0.1).setDuration(350);
            util_4.animate().alpha((float) 0.1).setDuration(350);
            util_5.animate().alpha((float) 0.1).setDuration(350);
            util_6.animate().alpha((float) 0.1).setDuration(350);
            inner_circle_dull.animate().alpha(0).setDuration(350);
            array_circle.animate().alpha((float) 0.05).setDuration(350);
            // The 400 ms delay outlasts the 350 ms fades, so the snapshot shows the dimmed home
            // rather than a half-faded one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HomeFragment.capturedBitmap = captureScreen(activity);
                    activity.startActivity(new Intent(activity, DialerActivity.class));
                }
            },400);
        }else {
            Constants.isDialerShowing = false;
            // Turns chakka back to 0 as part of the restore, undoing the turn the dialer click
            // made.
            Constants.chakkaRotate(0);
            home_top_widget_containe.animate().translationY(0).setDuration(500);
            home_top_widget_containe.animate().alpha(1).setDuration(500);
            bottom_widget_container.animate().alpha(1).setDuration(500);
            home_container.animate().alpha(1).setDuration(500);
            util_1.animate().alpha(1).setDuration(500);
            util_2.animate().alpha(1).setDuration(500);
            util_4.animate().alpha(1).setDuration(500);
            util_5.animate().alpha(1).setDuration(500);
            util_6.animate().alpha(1).setDuration(500);
            inner_circle_dull.animate().alpha(1).setDuration(500);
            array_circle.animate().alpha(1).setDuration(500);
        }
    }

    /**
     * Builds a Bitmap from the drawing cache of the window's root view after turning that cache
     * on. It is used as capturedBitmap for the dialer.
     */
    public static Bitmap captureScreen(Activity activity) {
        View v = activity.getWindow().getDecorView().getRootView();
        v.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        return b;
    }

    /**
     * Swaps which container is visible and records it in Constants.isMusicPlayerShowing. Hiding
     * also turns chakka back to 0. musicContainer's own click listener performs the same hide
     * steps.
     */
    public static void showHideMusicPlayer(Context context,boolean show){
        if (show){
            Constants.isMusicPlayerShowing = true;
            home_container.setVisibility(View.GONE);
            musicContainer.setVisibility(View.VISIBLE);
        }else {
            Constants.isMusicPlayerShowing = false;
            musicContainer.setVisibility(View.GONE);
            home_container.setVisibility(View.VISIBLE);
            chakka.animate().rotation(0);
        }
    }

    /**
     * Showing runs in two phases. First, the widget containers slide out by 25% of h while the
     * rings fade and home_container shrinks to nothing. Then the centre images part and the icons
     * spread out. Hiding replays the steps in reverse order through nested end actions.
     * Constants.isNewsShowing tracks the state, and the pulse is hidden while the news shows.
     */
    public static void newsFragmentShowHide(boolean show){
        if (home_top_widget_containe == null){
            return;
        }
        if (show){
            if (pulse_lay != null){
                pulse_lay.setVisibility(View.GONE);
            }
            // halfTime is the length of the first phase; the later steps use their own 300 ms.
            int halfTime = 300;
            Constants.isNewsShowing = true;
            home_top_widget_containe.animate().translationY(-25 * h / 100).setDuration(halfTime);
            bottom_widget_container.animate().translationY(25 * h / 100).setDuration(halfTime);

            outer_line_gola_top.animate().alpha(0).setDuration(halfTime);
            outer_line_gola_top_dots.animate().alpha(0).setDuration(halfTime);
            outer_line_gola_bottom.animate().alpha(0).setDuration(halfTime);
            outer_line_gola_bottom_dots.animate().alpha(0).setDuration(halfTime);
            array_circle.animate().alpha(0).setDuration(halfTime);
            inner_circle_dull.animate().alpha(0).setDuration(halfTime);
            // chakka fades over 500 ms, slower than the 300 ms of the rest of the first phase.
            chakka.animate().alpha(0).setDuration(500);
            home_container.animate().scaleX(0).setDuration(halfTime);
            // The second phase starts only when the home's vertical shrink ends.
            home_container.animate().scaleY(0).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // With h = 2000 and w = 1000: the centre images part by 600 px each way.
                    // util_1, util_2 and util_6 drop 500 px, and util_3 and util_4 rise 500 px.
                    gola_center_top.animate().translationY(-30 * h / 100).setDuration(300);
                    gola_center_bottom.animate().translationY(30 * h / 100).setDuration(300);
                    util_1.animate().translationY(25 * h / 100).setDuration(300);
                    util_2.animate().translationY(25 * h / 100).setDuration(300);
                    util_6.animate().translationY(25 * h / 100).setDuration(300);
                    util_3.animate().translationY(-25 * h / 100).setDuration(300);
                    util_4.animate().translationY(-25 * h / 100).setDuration(300);
                    // util_5 first rises 20% of h and then, in its end action, moves left 28% of
                    // w. With h = 2000 and w = 1000, it ends at a translation of (-280, -400).
                    util_5.animate().translationY(-20 * h / 100).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            util_5.animate().translationX(-28 * w / 100).setDuration(300);
                        }
                    }).setDuration(300);
                }
            }).setDuration(halfTime);
        }else {
            Constants.isNewsShowing = false;
            if (pulse_lay != null){
                pulse_lay.setVisibility(View.VISIBLE);
            }
            // The reverse starts with util_5's horizontal move, so its vertical return only begins
            // once it is back in its column.
            util_5.animate().translationX(0).withEndAction(new Runnable() {
                @Override
                public void run() {
                    gola_center_top.animate().translationY(0).setDuration(300);
                    gola_center_bottom.animate().translationY(0).setDuration(300);
                    util_1.animate().translationY(0).setDuration(300);
                    util_2.animate().translationY(0).setDuration(300);
                    util_6.animate().translationY(0).setDuration(300);
                    util_3.animate().translationY(0).setDuration(300);
                    util_4.animate().translationY(0).setDuration(300);
                    util_5.animate().translationY(0).setDuration(300);
                    // Once chakka has faded back in over 450 ms, the containers, rings and home
                    // scale are restored and chakka is turned back to 0.
                    chakka.animate().alpha(1).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            home_top_widget_containe.animate().translationY(0).setDuration(300);
                            bottom_widget_container.animate().translationY(0).setDuration(300);
                            home_container.animate().scaleX(1).setDuration(300);
                            home_container.animate().scaleY(1).setDuration(300);
                            outer_line_gola_top.animate().alpha(1).setDuration(300);
                            outer_line_gola_top_dots.animate().alpha(1).setDuration(300);
                            outer_line_gola_bottom.animate().alpha(1).setDuration(300);
                            outer_line_gola_bottom_dots.animate().alpha(1).setDuration(300);
                            array_circle.animate().alpha(1).setDuration(300);
                            inner_circle_dull.animate().alpha(1).setDuration(300);
                            Constants.chakkaRotate(0);
                        }
                    }).setDuration(450);
                }
            }).setDuration(300);
        }
    }

    /**
     * Clears any views sitting directly in home_container, then places the fragment there through
     * the child fragment manager. commitAllowingStateLoss lets the commit go through even after
     * state is saved, at the cost that the change may be lost if state is restored.
     */
    void loadHomeFragment(Fragment fragment,String tag){
        home_container.removeAllViews();
        fragmentTransactionSearch = getChildFragmentManager().beginTransaction();
        fragmentTransactionSearch.replace(R.id.home_container, fragment, tag);
        fragmentTransactionSearch.commitAllowingStateLoss();
    }

    /**
     * Keeps the context for later listeners and receivers. It reads the display size here because
     * findViews and every animation need w and h before any view exists.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate, which runs after onAttach, so context is already set.
        // Each receiver checks isAdded, because a broadcast can arrive while the fragment has no
        // view. onDestroy unregisters them.
        LocalBroadcastManager.getInstance(context).registerReceiver(loadHomeIcons, new IntentFilter("load_home_icons"));
        LocalBroadcastManager.getInstance(context).registerReceiver(loadTopBottom, new IntentFilter("load_top_bottom"));
    }

    /**
     * Unregisters from the same LocalBroadcastManager, reached through the stored context, that
     * onCreate registered with.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loadHomeIcons);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loadTopBottom);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.home_frag,container,false);
        // Must run before the loaders below, because they call removeAllViews on the static
        // containers that findViews binds.
        findViews(v);

        loadHomeFragment(new HomeContainer(),"HOME_CONTAINER");
        replaceSearchFragment(new SearchFragment(),"SEARCH_FRAGMENT");
        replaceHomeTopWidgets(new TopWidgetOne(),"TOP_WIDGET");
        replaceBottomWidgetFragment(new BottomWidgetOne(),"BOTTOM_WIDGET");

        //pulse
        startEndPulseEffect(context);

        // Tapping the music container closes it the same way showHideMusicPlayer(false) does.
        musicContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.isMusicPlayerShowing = false;
                chakka.animate().rotation(0);
                musicContainer.setVisibility(View.GONE);
                home_container.setVisibility(View.VISIBLE);
            }
        });

        // Tints the freshly bound views with the current theme colours.
        applyChanges(context);
        return v;
    }

    private String cameraId;
    private CameraManager cameraManager;

    /**
     * Stops the pulse and drops it with the view, so the next onCreateView builds a fresh one
     * through startEndPulseEffect.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pulseEffect != null){
            pulseEffect.stop();
            pulseEffect = null;
        }
    }

    /**
     * Does nothing before pulse_lay is bound. When the pulse is on, it rebuilds from scratch:
     * clears pulse_lay, stops the old pulsator and builds a w by w pulsator centred in it,
     * configured from Constants and started. When the pulse is off, it stops any pulsator and
     * empties pulse_lay, but keeps the stopped instance until the on path replaces it.
     */
    public static void startEndPulseEffect(Context context){
        if (pulse_lay == null){return;}
        if (Constants.getPulseOnOff(context)){
            pulse_lay.removeAllViews();
            if (pulseEffect != null){
                pulseEffect.stop();
                pulseEffect = null;
            }
            pulseEffect = new PulsatorLayout(context);
            // The pulsator is a w by w square, for example 1080 by 1080 on a 1080 px wide screen,
            // which is then scaled by getPulseSize.
            RelativeLayout.LayoutParams pulseEffectParams = new RelativeLayout.LayoutParams(w,w);
            pulseEffectParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pulseEffect.setLayoutParams(pulseEffectParams);
            pulseEffect.setScaleX(Constants.getPulseSize(context));
            pulseEffect.setScaleY(Constants.getPulseSize(context));
            pulseEffect.setColor(Constants.getPulseColor(context));
            pulseEffect.setDuration(Constants.getPulseDuration(context));
            pulseEffect.setCount(Constants.getPulseCount(context));
            pulseEffect.start();
            // A solid black oval of the same w by w size. It is added after the pulsator, so it
            // draws on top and hides whatever part of the pulse falls inside that circle.
            ImageView gola = new ImageView(context);
            RelativeLayout.LayoutParams golaParams = new RelativeLayout.LayoutParams(w,w);
            golaParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            gola.setLayoutParams(golaParams);
            GradientDrawable down = new GradientDrawable();
            down.setShape(GradientDrawable.OVAL);
            down.setColor(Color.parseColor("#000000"));
            gola.setBackground(down);

            pulse_lay.addView(pulseEffect);
            pulse_lay.addView(gola);
        }else {
            if (pulseEffect != null){
                pulseEffect.stop();
            }
            pulse_lay.removeAllViews();
        }
    }

    /**
     * Binds every static view field from the inflated layout, sizes the bottom containers from w
     * and h, and wires the search panel, the util icon clicks and the sliding panel. It reads h
     * and w, so it needs onAttach to have run.
     */
    void findViews(View v){
        //Imageviews of gola
        chakka = v.findViewById(R.id.chakka);
        gola_center_top = v.findViewById(R.id.gola_center_top);
        gola_center_bottom = v.findViewById(R.id.gola_center_bottom);
        //outterlines
        outer_line_gola_top = v.findViewById(R.id.outer_line_gola_top);
        outer_line_gola_top_dots = v.findViewById(R.id.outer_line_gola_top_dots);
        outer_line_gola_bottom = v.findViewById(R.id.outer_line_gola_bottom);
        outer_line_gola_bottom_dots = v.findViewById(R.id.outer_line_gola_bottom_dots);
        //ring circle
        array_circle = v.findViewById(R.id.array_circle);
        //musicContainer
        musicContainer = v.findViewById(R.id.music_container);
        inner_circle_dull = v.findViewById(R.id.inner_circle_dull);
        home_container = v.findViewById(R.id.home_container);
        //Anim
        micIconAnim = v.findViewById(R.id.micIconAnim);

        util_1 = v.findViewById(R.id.util_1);
        util_2 = v.findViewById(R.id.util_2);
        util_3 = v.findViewById(R.id.util_3);
        util_4 = v.findViewById(R.id.util_4);
        util_4_showcase = v.findViewById(R.id.util_4_showcase);
        util_5 = v.findViewById(R.id.util_5);
        util_6 = v.findViewById(R.id.util_6);

        dragTopLayout = v.findViewById(R.id.dragtoplay);
        top_drag_view = v.findViewById(R.id.top_drag_view);
        mainLay = v.findViewById(R.id.main_root_view);
        homeMainLay = v.findViewById(R.id.home_main_lay);
        home_top_widget_containe = v.findViewById(R.id.home_top_widget_containe);

        bottom_widget_container = v.findViewById(R.id.bottom_widget_container);
        sliding_layout = v.findViewById(R.id.sliding_layout);
        bottom_drag_view = v.findViewById(R.id.drag_view);
        pulse_lay = v.findViewById(R.id.pulse_lay);

        // Moving top_drag_view to the end of its parent's children makes it draw above its
        // siblings and receive touches first.
        top_drag_view.bringToFront();

        // The bottom widget container is 20% of h tall and sits at the top of its parent; with h =
        // 2000, that is 400 px.
        RelativeLayout.LayoutParams bottomContLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 20 * h / 100);
        bottomContLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bottom_widget_container.setLayoutParams(bottomContLp);

        // The drag handle is 45% of w wide and 15% of h tall, with a top margin of 5% of h. With w
        // = 1000 and h = 2000, that gives 450 by 300 px and a 100 px margin.
        RelativeLayout.LayoutParams dravViewLp = new RelativeLayout.LayoutParams(45 * w / 100, 15 * h / 100);
        dravViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dravViewLp.setMargins(0,5 * h / 100,0,0);
        bottom_drag_view.setLayoutParams(dravViewLp);

        // Starts with the search panel closed, so the home is showing.
        dragTopLayout.closeTopView(true);
        dragTopLayout.listener(new DragTopLayout.PanelListener() {
            @Override
            public void onPanelStateChanged(DragTopLayout.PanelState panelState) {
                // When the panel opens, the search field gets focus, the recent list is refreshed
                // and faded in, and the pulse is hidden. After 200 ms, a synthetic down and up
                // pair at (0, 0) is sent to the field, so it handles a tap just as if the user had
                // touched it.
                if (panelState == DragTopLayout.PanelState.EXPANDED){
                    if (SearchFragment.search_edit != null){
                        SearchFragment.search_edit.requestFocus();
                        MyBroadcast.reloadRecentFrag(context);
                        MyBroadcast.sendMessageGlobalSearch(context);
                        if (RecentSearchFragment.mainlay != null){
                            RecentSearchFragment.mainlay.animate().alpha(1).setDuration(300);
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                long downTime = SystemClock.uptimeMillis();
                                long eventTime = SystemClock.uptimeMillis();
                                float x = 0.0f;
                                float y = 0.0f;
                                int metaState = 0;
                                MotionEvent motionEvent = MotionEvent.obtain(
                                        downTime,
                                        eventTime,
                                        MotionEvent.ACTION_DOWN,
                                        x,
                                        y,
                                        metaState
                                );
                                SearchFragment.search_edit.dispatchTouchEvent(motionEvent);

                                // Dispatch an up event.
                                downTime = SystemClock.uptimeMillis();
                                eventTime = SystemClock.uptimeMillis();
                                motionEvent = MotionEvent.obtain(
                                        downTime,
                                        eventTime,
                                        MotionEvent.ACTION_UP,
                                        x,
                                        y,
                                        metaState
                                );
                                SearchFragment.search_edit.dispatchTouchEvent(motionEvent);
                            }
                        },200);
                    }


                    if (pulse_lay != null){
                        pulse_lay.setVisibility(View.GONE);
                    }



                }else if (panelState == DragTopLayout.PanelState.COLLAPSED){
                    // When the panel closes, the query is cleared, the recent list is made
                    // invisible, the keyboard is hidden and the pulse comes back.
                    if (SearchFragment.search_edit != null){
                        SearchFragment.search_edit.setText("");
                    }
                    if (RecentSearchFragment.mainlay != null){
                        RecentSearchFragment.mainlay.setAlpha(0f);
                    }
                    Constants.hideKeyboard(getActivity());
                    if (pulse_lay != null){
                        pulse_lay.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSliding(float v) {
                // v is the panel's drag fraction. The bottom container moves down by 115% of h
                // times v; with h = 2000 and v = 0.5, that is 1150 px, which pushes it off screen
                // as search opens.
                bottom_widget_container.setTranslationY((float) (h * 115) /100 * v);
            }

            @Override
            public void onRefresh() {

            }
        });

        // Any tap that reaches the root view closes the open app popup.
        mainLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyPopUpWindow.hidePopUpView();
            }
        });

        // Opens the search panel with animation and turns chakka back to 0.
        util_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.chakkaRotate(0);
                Constants.utilSoundEffect(context);
                dragTopLayout.openTopView(true);
            }
        });

        // Only the first camera id is stored here, none on a phone without a camera. flashOnOFf
        // looks up its own camera each time it runs.
        cameraManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
        try {
            cameraId = cameraManager.getCameraIdList()[0];
        } catch (CameraAccessException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // Turns chakka to 25 degrees. After 500 ms it turns it back and toggles the torch.
        util_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.chakkaRotate((float) 25);
                Constants.utilSoundEffect(context);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Constants.chakkaRotate(0);
                        flashOnOFf();
                    }
                },500);
            }
        });

        // Turns chakka to 157 degrees and starts the dim-then-open dialer sequence.
        util_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.chakkaRotate((float) 157);
                HomeFragment.showHideDialerActivity(HomeFragment.this.getActivity(),true);
                Constants.utilSoundEffect(context);
            }
        });

        // Turns chakka to 180 degrees and nudges the top widgets up 6% of h. After 300 ms it opens
        // settings, and a second later it restores the container and chakka if the view is still
        // bound.
        util_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.chakkaRotate((float) 180);
                Constants.utilSoundEffect(context);
                home_top_widget_containe.animate().translationY(-6 * h/100);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(context,SettingsPage.class));

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (home_top_widget_containe != null){
                                    home_top_widget_containe.animate().translationY(0);
                                    Constants.chakkaRotate(0);
                                }
                            }
                        },1000);
                    }
                },300);
            }
        });

        // Starts the feed screen and, at the same moment, plays the news-show animation behind it.
        util_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.chakkaRotate((float) 205);
                startActivity(new Intent(context, FeedWrapperActivity.class));
                newsFragmentShowHide(true);
                Constants.utilSoundEffect(context);
            }
        });

        // Starts the media screen and swaps the home container for the music container.
        util_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context,MediaWidgetActivity.class));
                Constants.chakkaRotate((float) -26);
                Constants.utilSoundEffect(context);
                showHideMusicPlayer(context,true);


            }
        });


        // The collapsed panel shows 17% of h, and only bottom_drag_view starts a drag.
        sliding_layout.setPanelHeight(17 * h / 100);
        sliding_layout.setDragView(bottom_drag_view);
        sliding_layout.setEnabled(false);
        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            }
        });
    }

    // Flips the image view around its Y axis and swaps its image when the animation ends
    private void flipHomeToSettings(ImageView imageView, int soundRes, float fromDegree, float toDegree) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotationY", fromDegree, toDegree);
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        Camera camera = new Camera();
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(500);
        animator.setFloatValues(0f, 180f);
        animator.setEvaluator(new FloatEvaluator() {
            public Float evaluate(float fraction, float startValue, float endValue) {
                // Linear interpolation between the start and end values; the value returned here
                // is what the ObjectAnimator writes to rotationY.
                float degree = (endValue - startValue) * fraction + startValue;
                // Past the edge-on angle of 90 degrees, the back face is showing, so mirroring on
                // X keeps the image from reading backwards.
                if (degree > 90f && degree < 270f) {
                    imageView.setScaleX(-1f);
                } else {
                    imageView.setScaleX(1f);
                }
                camera.save();
                camera.rotateY(degree);
                Matrix matrix = new Matrix();
                camera.getMatrix(matrix);
                camera.restore();
                // Shifting by half the size before and after the camera matrix makes the 3D turn
                // pivot on the image's centre instead of its top-left corner.
                matrix.preTranslate(-imageView.getWidth() / 2f, -imageView.getHeight() / 2f);
                matrix.postTranslate(imageView.getWidth() / 2f, imageView.getHeight() / 2f);
                imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                imageView.setPivotX(imageView.getWidth() / 2f);
                imageView.setPivotY(imageView.getHeight() / 2f);
                // Alpha rises as the turn nears 180 degrees: 0 degrees gives 0, 90 gives 0.5 and
                // 180 gives 1.
                imageView.setAlpha(1f - Math.abs(180f - degree) / 180f);
                imageView.setImageMatrix(matrix);
                return degree;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                // The new image is set only when the flip ends.
                imageView.setImageResource(soundRes);
            }
        });
    }

    /**
     * Plays the click sound. If the app popup is open, the tap only closes it. Otherwise the
     * method finds the first back-facing camera that has a flash and flips the torch on it. A
     * device with no such camera gets a toast and no change.
     */
    private void flashOnOFf() {

        Constants.clickSoundEffect(context);
        if (MyPopUpWindow.popupWindowApp != null && MyPopUpWindow.popupWindowApp.isShowing()){
            MyPopUpWindow.popupWindowApp.dismiss();
            return;
        }

        // A fresh lookup on each call, so the choice of camera depends on flash and facing rather
        // than on list order alone.
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        String targetCameraId = null;

        // Iterate through the available camera devices and find the back-facing one
        try {
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (flashAvailable != null && flashAvailable && lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    targetCameraId = id;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            Toast.makeText(context, "Camera access error", Toast.LENGTH_SHORT).show();
            return;
        }

        if (targetCameraId == null) {
            Toast.makeText(context, context.getString(R.string.this_feature_is_incompatible_to_this_device), Toast.LENGTH_LONG).show();
            return;
        }

        // Toggle flashlight state
        flashOn = !flashOn;
        try {
            cameraManager.setTorchMode(targetCameraId, flashOn);
            // Update UI to reflect the torch state
            if (flashOn){
                // Lit, the icon takes the theme's second colour; unlit, it takes a fixed colour.
                util_2.getDrawable().setColorFilter(Constants.secondColor(context),PorterDuff.Mode.MULTIPLY);
            }else {
                util_2.getDrawable().setColorFilter(Color.parseColor("#efefef"),PorterDuff.Mode.MULTIPLY);
            }
        } catch (CameraAccessException | IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(context, "Unable to toggle flashlight", Toast.LENGTH_SHORT).show();
        }
    }



    // Current torch state
    boolean flashOn = false;

    /**
     * Places the search fragment into top_drag_view through the child fragment manager.
     */
    void replaceSearchFragment(Fragment fragment,String tag){
        fragmentTransactionSearch2 = getChildFragmentManager().beginTransaction();
        fragmentTransactionSearch2.replace(R.id.top_drag_view, fragment, tag);
        fragmentTransactionSearch2.commitAllowingStateLoss();
    }

    /**
     * Clears leftover views in the container, then replaces the fragment there by container id.
     * loadTopBottom calls this again with a new instance to rebuild the top widget.
     */
    void replaceHomeTopWidgets(Fragment fragment,String tag){
        home_top_widget_containe.removeAllViews();
        fragmentTransactionTopWidget = getChildFragmentManager().beginTransaction();
        fragmentTransactionTopWidget.replace(R.id.home_top_widget_containe, fragment, tag);
        fragmentTransactionTopWidget.commitAllowingStateLoss();
    }

    /**
     * Same pattern as the top widgets, applied to bottom_widget_container.
     */
    void replaceBottomWidgetFragment(Fragment fragment,String tag){
        bottom_widget_container.removeAllViews();
        fragmentTransactionBottomWidget = getChildFragmentManager().beginTransaction();
        fragmentTransactionBottomWidget.replace(R.id.bottom_widget_container, fragment, tag);
        fragmentTransactionBottomWidget.commitAllowingStateLoss();
    }

    /**
     * Answers "load_home_icons" by re-tinting the views. isAdded stops it from acting on a
     * fragment that has been detached.
     */
    public BroadcastReceiver loadHomeIcons = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || !isAdded()){return;}
            applyChanges(context);
        }
    };

    /**
     * Answers "load_top_bottom" by swapping in new TopWidgetOne and BottomWidgetOne instances, so
     * both widgets rebuild from current settings.
     */
    public BroadcastReceiver loadTopBottom = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || !isAdded()){return;}
            replaceHomeTopWidgets(new TopWidgetOne(),"TOP_WIDGET");
            replaceBottomWidgetFragment(new BottomWidgetOne(),"BOTTOM_WIDGET");
        }
    };

    /**
     * Checks only gola_center_top, because findViews binds every view together. MULTIPLY
     * multiplies each drawable's colours by the theme colour, so white areas take the colour and
     * black stays black. chakka is tinted through its background rather than its image.
     */
    public static void applyChanges(Context context){
        if (gola_center_top != null && context != null){
            gola_center_top.getDrawable().setColorFilter(Constants.primeColor(context), PorterDuff.Mode.MULTIPLY);
            gola_center_bottom.getDrawable().setColorFilter(Constants.primeColor(context), PorterDuff.Mode.MULTIPLY);
            array_circle.getDrawable().setColorFilter(Constants.secondColor(context), PorterDuff.Mode.MULTIPLY);
            inner_circle_dull.getDrawable().setColorFilter(Constants.secondColor(context), PorterDuff.Mode.MULTIPLY);
            chakka.getBackground().setColorFilter(Constants.accentColor(context), PorterDuff.Mode.MULTIPLY);
        }
    }
}
