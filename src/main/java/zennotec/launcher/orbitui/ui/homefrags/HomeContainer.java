/*
 * Renders the launcher's home screen of pinned apps and turns a long press on an app into a drag
 * that can reorder slots or land on one of six action tiles. getHomeApps supplies the slot list
 * stored through ArrayHelper, and setUpHome blanks hidden packages before building a honeycomb or
 * circle layout. That layout gets one view per app and, in honeycomb only, one per empty slot;
 * each view's first child has the slot index as its id. setAppTouchListener launches an app on a
 * short tap, or after a delay starts a drag with the app view as local state. onDrag reads that
 * state and the target's tag to swap or clear slots or open the customise, change, hide/lock, info
 * or uninstall flows. Each slot change is saved and followed by a full setUpHome rebuild.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.customs.ArrayHelper;
import zennotec.launcher.orbitui.ui.customs.EditIconActivity;
import zennotec.launcher.orbitui.ui.customs.HoneycombLayout;
import zennotec.launcher.orbitui.ui.customs.LaunchApp;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;
import zennotec.launcher.orbitui.ui.customs.MyPopUpWindow;
import zennotec.launcher.orbitui.ui.receivers.MyNotificationService;

import com.google.android.material.imageview.ShapeableImageView;

import io.github.francoiscampbell.circlelayout.CircleLayout;

import java.util.ArrayList;
import java.util.Collections;

public class HomeContainer extends Fragment implements View.OnDragListener{

    ArrayList<String> homeAppsList;
    /**
     * Static so that homeContainerSize can rescale the container without an instance; it points at
     * the container from the most recent onCreateView.
     */
    public static RelativeLayout home_container;
    ScaleAnimation scaleAnimation;
    Context context;
    Animation translateAnimation;
    int screenWidth, screenHeight;
    boolean touchedNow = false;
    float initialX, initialY;
    Handler oneSecondHandler;
    /**
     * Cleared when the long-press runnable fires and set once the framework delivers
     * ACTION_DRAG_STARTED to onDrag; public so other classes can read the drag state.
     */
    public static boolean drag_started = false;
    RelativeLayout blackBox;
    RelativeLayout drop_1, drop_2, drop_3, drop_4, drop_5, drop_6;
    ConstraintLayout home_drop_bloom, mainlay;

    /**
     * First pointer position of the current drag, used by ACTION_DRAG_LOCATION; 0 means "not yet
     * recorded", and both values are reset to 0 on drop and on drag end.
     */
    float orignalPointX = 0,orignalPointY = 0;
    /**
     * Set when the finger moves past the touch slop, so the following ACTION_UP does not launch
     * the app.
     */
    boolean cancelLaunch = false;
    String TAG_CUSTOMISE = "TAG_CUSTOMISE";
    String TAG_CHANGE_APP = "TAG_CHANGE_APP";
    String TAG_PRIVACY_SECURITY = "TAG_PRIVACY_SECURITY";
    String TAG_APP_INFO = "TAG_APP_INFO";
    String TAG_REMOVE = "TAG_REMOVE";
    String TAG_UNINSTALL = "TAG_UNINSTALL";
    long startTime,endtime;
    /**
     * globalPName, globalLName and location are filled by the long-press callback and read later
     * by the drop handlers and the hide/lock dialog, so they always describe the most recently
     * long-pressed app.
     */
    String globalPName = "";
    String globalLName = "";
    int location = 0;
    Typeface typeface;
    public HomeContainer() {
        // Required empty public constructor
    }

    ArrayList<String> homeLayoutsList = new ArrayList<>();

    /**
     * Caches the context and screen size here because onCreate registers the receiver with this
     * context and every size below is a percentage of these pixel values; Fragment calls onAttach
     * before onCreate.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    //Local receiver for loading home icons
    public BroadcastReceiver loadHomeIcons = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast can arrive while the fragment is detached; setUpHome touches views and
            // resources, so it only runs while the fragment is added.
            if (context == null || !isAdded()){
                return;
            }
            setUpHome();
        }
    };

    /**
     * The receiver is registered here and unregistered in onDestroy, so it lives as long as the
     * fragment instance, not just its view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oneSecondHandler = new Handler();

        //register local receiver
        LocalBroadcastManager.getInstance(context).registerReceiver(loadHomeIcons, new IntentFilter("load_home_icons"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loadHomeIcons);
    }

    /**
     * Builds the six action tiles and their labels, wires drag listeners, then populates the home
     * slots; setUpHome must come last because it needs home_container and the cached screen size.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View homeContainer = inflater.inflate(R.layout.home_container, container, false);
        homeAppsList = new ArrayList<>();;
        home_container = homeContainer.findViewById(R.id.apps_container);
        blackBox = homeContainer.findViewById(R.id.blackBox);
        mainlay = homeContainer.findViewById(R.id.main_root_view);
        home_drop_bloom = homeContainer.findViewById(R.id.home_drop_bloom);

        // The black oval starts fully transparent and is faded in by showHideSettingsDrop while a
        // drag is in progress.
        GradientDrawable grt = new GradientDrawable();
        grt.setShape(GradientDrawable.OVAL);
        grt.setColor(Color.parseColor("#000000"));
        blackBox.setBackground(grt);
        blackBox.setAlpha(0);

        drop_1 = homeContainer.findViewById(R.id.drop_1);
        drop_2 = homeContainer.findViewById(R.id.drop_2);
        drop_3 = homeContainer.findViewById(R.id.drop_3);
        drop_4 = homeContainer.findViewById(R.id.drop_4);
        drop_5 = homeContainer.findViewById(R.id.drop_5);
        drop_6 = homeContainer.findViewById(R.id.drop_6);
        // Each tile listens for drags and carries a tag string; onDrag compares those tags with ==
        // against the same fields, so the tags must be set from these field instances.
        drop_1.setOnDragListener(this);
        drop_2.setOnDragListener(this);
        drop_3.setOnDragListener(this);
        drop_4.setOnDragListener(this);
        drop_5.setOnDragListener(this);
        drop_6.setOnDragListener(this);
        drop_1.setTag(TAG_CUSTOMISE);
        drop_2.setTag(TAG_CHANGE_APP);
        drop_3.setTag(TAG_PRIVACY_SECURITY);
        drop_4.setTag(TAG_APP_INFO);
        drop_5.setTag(TAG_REMOVE);
        drop_6.setTag(TAG_UNINSTALL);
        // Index 1 to 6 picks which tile corner is rounded, making the six tiles read as one
        // rounded 3 by 2 panel.
        drop_1.setBackground(getEnterExitBackDrawable(false,1));
        drop_2.setBackground(getEnterExitBackDrawable(false,2));
        drop_3.setBackground(getEnterExitBackDrawable(false,3));
        drop_4.setBackground(getEnterExitBackDrawable(false,4));
        drop_5.setBackground(getEnterExitBackDrawable(false,5));
        drop_6.setBackground(getEnterExitBackDrawable(false,6));
        LinearLayout drop1 = getDropsItem(ResourcesCompat.getDrawable(getResources(),R.drawable.drops_edit_icon,null),getString(R.string.customise_icons));
        // Label width is 32% of screen width, about 345 px on a 1080 px screen; the top-row labels
        // (tiles 1 to 3) sit 3% of screen height below the tile's top edge.
        RelativeLayout.LayoutParams lll = new RelativeLayout.LayoutParams(screenWidth *32 /100, ViewGroup.LayoutParams.WRAP_CONTENT);
        lll.addRule(RelativeLayout.CENTER_HORIZONTAL);
        drop1.setGravity(Gravity.CENTER_HORIZONTAL);
        lll.setMargins(0, screenHeight *3/100,0, 0);
        drop1.setLayoutParams(lll);
        drop_1.addView(drop1);
        LinearLayout drop2 = getDropsItem(ResourcesCompat.getDrawable(getResources(),R.drawable.baseline_shuffle_24,null),getString(R.string.change_app));
        RelativeLayout.LayoutParams llll2 = new RelativeLayout.LayoutParams(screenWidth *32 /100, ViewGroup.LayoutParams.WRAP_CONTENT);
        llll2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        drop2.setGravity(Gravity.CENTER_HORIZONTAL);
        llll2.setMargins(0, screenHeight *3/100,0, 0);
        drop2.setLayoutParams(llll2);
        drop_2.addView(drop2);
        LinearLayout drop3 = getDropsItem(ResourcesCompat.getDrawable(getResources(),R.drawable.baseline_privacy_tip_24,null),getString(R.string.hide_and_lock_app));
        RelativeLayout.LayoutParams llll3 = new RelativeLayout.LayoutParams(screenWidth *32 /100, ViewGroup.LayoutParams.WRAP_CONTENT);
        llll3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        drop3.setGravity(Gravity.CENTER_HORIZONTAL);
        llll3.setMargins(0, screenHeight *3/100,0, 0);
        drop3.setLayoutParams(llll3);
        drop_3.addView(drop3);
        LinearLayout drop4 = getDropsItem(ResourcesCompat.getDrawable(getResources(),R.drawable.baseline_info_24,null),getString(R.string.app_info));
        RelativeLayout.LayoutParams llll4 = new RelativeLayout.LayoutParams(screenWidth *32 /100, ViewGroup.LayoutParams.WRAP_CONTENT);
        llll4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Bottom-row labels (tiles 4 to 6) are pinned to the tile's bottom edge with a 3% bottom
        // margin, mirroring the top row.
        llll4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        drop4.setGravity(Gravity.CENTER_HORIZONTAL);
        llll4.setMargins(0, 0,0, screenHeight *3/100);
        drop4.setLayoutParams(llll4);
        drop_4.addView(drop4);
        LinearLayout drop5 = getDropsItem(ResourcesCompat.getDrawable(getResources(),R.drawable.drops_remove_circle_outline_24,null),getString(R.string.remove_str));
        RelativeLayout.LayoutParams llll5 = new RelativeLayout.LayoutParams(screenWidth *32 /100, ViewGroup.LayoutParams.WRAP_CONTENT);
        llll5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llll5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        drop5.setGravity(Gravity.CENTER_HORIZONTAL);
        llll5.setMargins(0, 0,0, screenHeight *3/100);
        drop5.setLayoutParams(llll5);
        drop_5.addView(drop5);
        LinearLayout drop6 = getDropsItem(ResourcesCompat.getDrawable(getResources(),R.drawable.drops_delete_outline_24,null),getString(R.string.uninstall_str));
        RelativeLayout.LayoutParams llll6 = new RelativeLayout.LayoutParams(screenWidth *32 /100, ViewGroup.LayoutParams.WRAP_CONTENT);
        llll6.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llll6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        drop6.setGravity(Gravity.CENTER_HORIZONTAL);
        llll6.setMargins(0, 0,0, screenHeight *3/100);
        drop6.setLayoutParams(llll6);
        drop_6.addView(drop6);

        homeLayoutsList.add("Honey Comb");
        homeLayoutsList.add("Circle");
        homeLayoutsList.add("Grid");
        homeLayoutsList.add("List");
        // Applies the user's scale setting to the freshly inflated container.
        homeContainerSize(context);
        home_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyPopUpWindow.hidePopUpView();
            }
        });
        // The root view also listens so it receives drag start, location and end events when the
        // pointer is not over a tile or slot.
        mainlay.setOnDragListener(this);
        setUpHome();
        return homeContainer;
    }

    /**
     * Returns a tile background; the corner-radii array follows GradientDrawable order (top-left,
     * top-right, bottom-right, bottom-left, each as an x,y pair). With a 1080 px screen the radius
     * is 216 px: tile 1 rounds top-left, tile 3 top-right, tile 4 bottom-left, tile 6
     * bottom-right, and tiles 2 and 5 stay square. Any drop value outside 1 to 6 leaves all
     * corners square.
     */
    GradientDrawable getEnterExitBackDrawable(boolean isDrag, int drop){
        int cornerRadius = screenWidth*20/100;
        int strokeWidth = screenWidth*3/100;
        float radius = cornerRadius;
        float[] shape1 = {radius,radius,0,0,0,0,0,0};
        float[] shape2 = {0,0,0,0,0,0,0,0};
        float[] shape3 = {0,0,radius,radius,0,0,0,0};
        float[] shape4 = {0,0,0,0,0,0,radius,radius};
        float[] shape5 = {0,0,0,0,0,0,0,0};
        float[] shape6 = {0,0,0,0,radius,radius,0,0};
        GradientDrawable shape = new GradientDrawable();
        if (drop == 1) {
            shape.setCornerRadii(shape1);
        }else if (drop == 2) {
            shape.setCornerRadii(shape2);
        }else if (drop == 3) {
            shape.setCornerRadii(shape3);
        }else if (drop == 4) {
            shape.setCornerRadii(shape4);
        }else if (drop == 5) {
            shape.setCornerRadii(shape5);
        }else if (drop == 6) {
            shape.setCornerRadii(shape6);
        }
        // The hovered style fills with the darkened theme colour and uses a stroke of 1% of width
        // (10 px at 1080), against the resting translucent fill with a 0.5% stroke (5 px).
        if (isDrag){
            shape.setColor(Constants.manipulateColor(Constants.primeColor(context), 0.8f));
            shape.setStroke(screenWidth/100, Color.parseColor("#10efefef"));
        }else {
            shape.setColor(Color.parseColor("#50000000"));
            shape.setStroke(screenWidth/200, Color.parseColor("#30efefef"));
        }
        return shape;
    }

    /**
     * Draws the dragged app enlarged; the framework calls onProvideShadowMetrics before
     * onDrawShadow, which is why mScaleFactor is set in the former and read in the latter.
     */
    private static class MyDragShadowBuilder extends View.DragShadowBuilder {

        private Point mScaleFactor;

        public MyDragShadowBuilder(View v) {
            super(v);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            // Scales the canvas by shadow size over view size; for a 100 by 120 view the shadow is
            // 150 by 170, so scaleX is 1.5 and scaleY about 1.42.
            final float scaleX = (float) mScaleFactor.x / (getView().getWidth());
            final float scaleY = (float) mScaleFactor.y / (getView().getHeight());
            canvas.scale(scaleX, scaleY);
            getView().draw(canvas);
        }

        @Override
        public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
            // Width grows by half the width, and height also grows by half the width, not half the
            // height; the touch point is the shadow centre, e.g. 75,85 for a 150 by 170 shadow.
            int width = (getView().getWidth()) + (getView().getWidth() / 2);
            int height = (getView().getHeight()) + (getView().getWidth() / 2);
            shadowSize.set(width, height);
            mScaleFactor = shadowSize;
            shadowTouchPoint.set(width / 2, height / 2);
        }
    }

    /**
     * Builds one home slot view; the id given to its first child equals the slot's index in the
     * home list, which onDrag later reads through getChildAt(0).getId() to know which entries to
     * swap or clear.
     */
    private View createAppContainer(int id, String pName, String lName, UserHandle handle, String iconPack){
        RelativeLayout app_cont = new RelativeLayout(context);
        // Both sides are percentages of screen width, so the container is square: 17% of 1080 px
        // is 183 px.
        LinearLayout.LayoutParams paramsAppCont = new LinearLayout.LayoutParams(screenWidth* iconWidth/100,screenWidth* iconHeight/100);
        app_cont.setLayoutParams(paramsAppCont);

        // Text-only mode shows the app label at 80% scale instead of an icon; the label falls back
        // to the stored launch name when the package is not installed.
        if (Constants.isTextOnlyMode(context)){
            paramsAppCont.setMargins(screenWidth/100,screenWidth/100,screenWidth/100,screenWidth/100);
            app_cont.setPadding(screenWidth/100, 0, screenWidth/100, 0);
            app_cont.setScaleX(0.8f);
            app_cont.setScaleY(0.8f);
            TextView app_name_text = new TextView(context);
            app_name_text.setTextColor(Constants.secondColor(context));
            app_name_text.setTypeface(typeface);
            app_name_text.setSingleLine(false);
            app_name_text.setMaxLines(2);
            app_name_text.setGravity(Gravity.CENTER);
            app_name_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            Constants.addGlowToText(context, app_name_text, Constants.secondColor(context));
            //App Title
            try {
                final PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(pName, 0);
                String appName = pm.getApplicationLabel(ai).toString();
                app_name_text.setText(appName);
            } catch (final PackageManager.NameNotFoundException e) {
                app_name_text.setText(lName);
            }
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            app_name_text.setLayoutParams(textParams);
            app_name_text.setId(id);
            app_cont.addView(app_name_text);

        } else {

            // The image view is the first child and carries the slot id; the icon scale setting is
            // applied as a view scale, so layout size stays fixed.
            ShapeableImageView img_bg = new ShapeableImageView(context);
            RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams((iconWidth * screenWidth) / 100, (iconHeight * screenWidth) / 100);
            paramsImg.addRule(RelativeLayout.CENTER_IN_PARENT);
            img_bg.setLayoutParams(paramsImg);
            img_bg.setId(id);
            img_bg.setScaleX(Constants.iconScaleSize(context));
            img_bg.setScaleY(Constants.iconScaleSize(context));
            app_cont.addView(img_bg);

            // Icon loading is posted and re-checks attachment, because the fragment may be
            // detached before the message runs.
            Handler mh = new Handler();
            mh.post(() -> {
                if (context != null && isAdded()) {
                    //Loading Icons
                    Constants.loadAppIconAsync(context, pName, lName, iconPack, img_bg, handle);
                }
            });

            //Adaptive icon
            Constants.setAdaptiveShape(context, img_bg);

            // The notification dot is added in icon mode only and starts hidden; it is shown only
            // when notifications are set to "on" and the package is in
            // MyNotificationService.notiCountsList.
            ImageView notiIconn = notiIcon();
            notiIconn.setVisibility(View.GONE);
            notiIconn.setTag("home_noti_icon");
            app_cont.addView(notiIconn);

            if ("on".equalsIgnoreCase(Constants.isNotification(context))) {
                //Notification
                if (MyNotificationService.notiCountsList.contains(pName)) {
                    notiIconn.setVisibility(View.VISIBLE);
                }
            }
        }
        // This tag marks the view as an idle slot that accepts drops; the long-press callback
        // changes it to the drag tag and ACTION_DRAG_ENDED restores it.
        app_cont.setOnDragListener(this);
        app_cont.setTag("HOME_APPS_STILL_TAG");

        setAppTouchListener(app_cont, pName, lName, handle, id);
        return app_cont;
    }

    /**
     * Builds a placeholder for an empty slot; its first child carries the slot index as id, so
     * dropping an app here swaps list entries exactly as with an app slot.
     */
    private View createEmptySlot(int slotId) {
        RelativeLayout parentView = new RelativeLayout(context);

        ImageView noiseImg = new ImageView(context);
        // The placeholder is 19% by 17% of screen width, slightly larger than an app container.
        RelativeLayout.LayoutParams noiseImgParams = new RelativeLayout.LayoutParams(appContainerWidth * screenWidth/100,appContainerHeight * screenWidth/100);
        noiseImg.setLayoutParams(noiseImgParams);
        noiseImg.setId(slotId);
        ImageView plusIconn = new ImageView(context);
        RelativeLayout.LayoutParams plusIcon = new RelativeLayout.LayoutParams(screenWidth *13/100, screenWidth *13/100);
        plusIcon.addRule(RelativeLayout.CENTER_IN_PARENT);
        plusIconn.setLayoutParams(plusIcon);
        parentView.addView(noiseImg);
        parentView.addView(plusIconn);
        // A long press on an empty slot sends the add-app broadcast instead of starting a drag.
        parentView.setOnLongClickListener(view -> {
            MyBroadcast.addAppHomeBroadcast(context);
            return true;
        });
        parentView.setTag(Constants.TAG_EMPTY);
        parentView.setOnDragListener(this);

        return parentView;
    }

    /**
     * The dot size is a percentage of screen width from settings; it sits at the container's
     * top-end corner, inset by 3% of width.
     */
    private ImageView notiIcon() {
        ImageView notiIcon = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams1;
        layoutParams1 = new RelativeLayout.LayoutParams(Constants.getNotificationSize(context) * screenWidth/100, Constants.getNotificationSize(context) * screenWidth/100);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams1.setMargins(0,0,screenWidth*3/100,0);
        notiIcon.setLayoutParams(layoutParams1);
        notiIcon.setBackground(Constants.getNotificationIcon(context));
        return notiIcon;
    }

    /**
     * These four values are percentages of screen width: the first two size empty slots, the last
     * two size app containers and icons.
     */
    int appContainerWidth = 19;
    int appContainerHeight = 17;
    int iconWidth = 17;
    int iconHeight = 17;
    /**
     * Handles tap, long press and drag start for one app slot; a short tap launches, holding still
     * past the delay starts a drag, and moving beyond the touch slop cancels both.
     */
    private void setAppTouchListener(RelativeLayout appCont, String appPackageName, String lName, UserHandle handle, int id) {
        // A one-element array lets each handler case reach the runnable created on ACTION_DOWN;
        // every new press replaces it.
        final Runnable[] r = new Runnable[1];
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        //Touch and DragnDrop for app
        appCont.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each press resets the cancel flag and records the start time and raw screen
                    // position used by the move and up cases.
                    cancelLaunch = false;
                    startTime = System.currentTimeMillis();
                    initialX = motionEvent.getRawX();
                    initialY = motionEvent.getRawY();
                    touchedNow = true;
                    scaleAnimate(appCont, 1.0f, 0.95f, 1.0f, 0.95f);
                    if (touchedNow) {
                        touchedNow = false;
                        // The long-press action: haptic feedback, the app popup after 100 ms, the
                        // action tiles, then a system drag with this view as local state.
                        r[0] = () -> {
                            drag_started = false;
                            if (getActivity() != null){
                                appCont.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                                // The popup is delayed 100 ms, and the globals read by the drop
                                // handlers are assigned inside that delay.
                                new Handler().postDelayed(() -> {
                                    globalPName = appPackageName;
                                    globalLName = lName;
                                    location = id;
                                    MyPopUpWindow.showPopApp(getActivity(), appCont, id, initialX, initialY, appPackageName, lName, handle + "", true, false, false);
                                },100);
                            }
                            showHideSettingsDrop(
                                    context,
                                    id,
                                    true
                            );
                            // Passing appCont as local state lets onDrag identify the dragged app
                            // by its tag and first-child id.
                            MyDragShadowBuilder shadowBuilder = new MyDragShadowBuilder(appCont);
                            appCont.startDragAndDrop(null, shadowBuilder, appCont, 0);
                            // The original is hidden and re-tagged as dragging; ACTION_DRAG_ENDED
                            // in onDrag makes it visible again and restores the idle tag.
                            appCont.setVisibility(View.INVISIBLE);
                            appCont.setTag("HOME_APPS_DRAG_TAG");
                        };
                        // Without this delay elapsing, ACTION_UP, ACTION_CANCEL or a large move
                        // removes the runnable and no drag starts.
                        oneSecondHandler.postDelayed(r[0], Constants.ONE_SECOND_POSt_DELAYED);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    touchedNow = false;
                    scaleAnimate(appCont, 0.95f, 1.0f, 0.95f, 1.0f);
                    endtime = System.currentTimeMillis();
                    oneSecondHandler.removeCallbacks(r[0]);
                    if (!cancelLaunch){
                        // Only a press shorter than 600 ms launches, so a press that was released
                        // late but never moved does not open the app.
                        if ((endtime - startTime) < 600) {
                            HomeFragment.onResumeAnimationAfterClick = true;
                            LaunchApp.launcheActivity(context, appPackageName, lName, handle, view);
                        }
                    }
                    break;

                // The runnable is removed here too, so an intercepted gesture, such as a page
                // swipe, does not start a drag.
                case MotionEvent.ACTION_CANCEL:
                    oneSecondHandler.removeCallbacks(r[0]);
                    break;

                case MotionEvent.ACTION_MOVE:
                    final float currentX = motionEvent.getRawX();
                    final float currentY = motionEvent.getRawY();
                    float deltaX = Math.abs(currentX - initialX);
                    float deltaY = Math.abs(currentY - initialY);
                    // Movement is measured in raw screen pixels against the touch slop; returning
                    // false hands the rest of the gesture to parent views.
                    if (deltaX > touchSlop || deltaY > touchSlop) {
                        oneSecondHandler.removeCallbacks(r[0]);
                        cancelLaunch = true;
                        return false;
                    }
                    break;

                default:
                    return false;
            }
            return true;
        });
    }

    /**
     * Shows or hides the drag overlay; it drives static views of HomeFragment, so those must
     * already exist before any app is long-pressed.
     */
    private void showHideSettingsDrop(Context context, int location, boolean show){
        if (show){
            // HomeFragment's circle graphics grow to 1.3 times their size while widgets and util
            // icons fade out.
            HomeFragment.outer_line_gola_bottom.animate().scaleX(1.3f);
            HomeFragment.outer_line_gola_bottom.animate().scaleY(1.3f);
            HomeFragment.outer_line_gola_bottom_dots.animate().scaleX(1.3f);
            HomeFragment.outer_line_gola_bottom_dots.animate().scaleY(1.3f);
            HomeFragment.gola_center_bottom.animate().scaleX(1.3f);
            HomeFragment.gola_center_bottom.animate().scaleY(1.3f);
            HomeFragment.outer_line_gola_top.animate().scaleX(1.3f);
            HomeFragment.outer_line_gola_top.animate().scaleY(1.3f);
            HomeFragment.gola_center_top.animate().scaleX(1.3f);
            HomeFragment.gola_center_top.animate().scaleY(1.3f);
            HomeFragment.home_top_widget_containe.animate().alpha(0).setDuration(300);
            HomeFragment.bottom_widget_container.animate().alpha(0).setDuration(300);
            HomeFragment.gola_center_top.animate().alpha(0);
            HomeFragment.outer_line_gola_top.animate().alpha(0);
            HomeFragment.array_circle.animate().alpha(0);
            HomeFragment.inner_circle_dull.animate().alpha(0);
            HomeFragment.chakka.animate().alpha(0);
            HomeFragment.util_1.animate().alpha(0);
            HomeFragment.util_2.animate().alpha(0);
            HomeFragment.util_3.animate().alpha(0);
            HomeFragment.util_4.animate().alpha(0);
            HomeFragment.util_5.animate().alpha(0);
            HomeFragment.util_6.animate().alpha(0);
            // The bloom is made visible at alpha 0 before fading in, and its background is tinted
            // with the theme colour using MULTIPLY.
            home_drop_bloom.setVisibility(View.VISIBLE);
            home_drop_bloom.setAlpha(0);
            home_drop_bloom.getBackground().setColorFilter(Constants.primeColor(context),PorterDuff.Mode.MULTIPLY);
            home_drop_bloom.animate().alpha(1).setDuration(400);
            blackBox.setAlpha(0);
            blackBox.animate().alpha(1);
            // Tiles start collapsed vertically and expand after 500 ms, once the bloom and black
            // box have begun fading in.
            drop_1.setScaleY(0);
            drop_1.animate().setStartDelay(500).scaleY(1);
            drop_2.setScaleY(0);
            drop_2.animate().setStartDelay(500).scaleY(1);
            drop_3.setScaleY(0);
            drop_3.animate().setStartDelay(500).scaleY(1);
            drop_4.setScaleY(0);
            drop_4.animate().setStartDelay(500).scaleY(1);
            drop_5.setScaleY(0);
            drop_5.animate().setStartDelay(500).scaleY(1);
            drop_6.setScaleY(0);
            drop_6.animate().setStartDelay(500).scaleY(1);
        }else {
            // Reverses the show branch: scales back to 1, alphas back to 1, widgets fade in over
            // 600 ms.
            HomeFragment.gola_center_top.animate().alpha(1);
            HomeFragment.outer_line_gola_top.animate().alpha(1);
            HomeFragment.outer_line_gola_bottom.animate().scaleX(1f);
            HomeFragment.outer_line_gola_bottom.animate().scaleY(1f);
            HomeFragment.outer_line_gola_bottom_dots.animate().scaleX(1f);
            HomeFragment.outer_line_gola_bottom_dots.animate().scaleY(1f);
            HomeFragment.gola_center_bottom.animate().scaleX(1f);
            HomeFragment.gola_center_bottom.animate().scaleY(1f);
            HomeFragment.outer_line_gola_top.animate().scaleX(1f);
            HomeFragment.outer_line_gola_top.animate().scaleY(1f);
            HomeFragment.gola_center_top.animate().scaleX(1f);
            HomeFragment.gola_center_top.animate().scaleY(1f);
            HomeFragment.array_circle.animate().alpha(1);
            HomeFragment.inner_circle_dull.animate().alpha(1);
            HomeFragment.chakka.animate().alpha(1);
            HomeFragment.util_1.animate().alpha(1);
            HomeFragment.util_2.animate().alpha(1);
            HomeFragment.util_3.animate().alpha(1);
            HomeFragment.util_4.animate().alpha(1);
            HomeFragment.util_5.animate().alpha(1);
            HomeFragment.home_top_widget_containe.animate().alpha(1).setDuration(600);
            HomeFragment.bottom_widget_container.animate().alpha(1).setDuration(600);
            HomeFragment.util_6.animate().alpha(1);
            blackBox.animate().alpha(0);
            // The bloom is set GONE only after its 400 ms fade ends, so it stays visible while
            // fading.
            home_drop_bloom.animate().alpha(0).withEndAction(new Runnable() {
                @Override
                public void run() {
                    home_drop_bloom.setVisibility(View.GONE);
                }
            }).setDuration(400);
        }
    }

    void scaleAnimate(View v, float a, float b, float c, float d){
    }

    /**
     * Grows v from normal size to a by b around its centre over 300 ms; fill-after keeps the
     * enlarged state until scaleNormalAnimate reverses it.
     */
    void scaleZoomAnimate(View v, float a, float b){
        scaleAnimation = new ScaleAnimation(1.0f,a,1.0f,b,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillEnabled(true);
        v.startAnimation(scaleAnimation);
    }

    /**
     * Returns v from a by b scale to normal size around its centre, the reverse of
     * scaleZoomAnimate.
     */
    void scaleNormalAnimate(View v, float a, float b){
        scaleAnimation = new ScaleAnimation(a,1.0f,b,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillEnabled(true);
        v.startAnimation(scaleAnimation);
    }

    /**
     * Slides the hovered slot v toward the dragged view so the two appear to trade places.
     */
    void gotoDraggedViewLocation(View mainRoot, View sourceView, View v){
        int sourceViewLocation[] = new int[2];
        sourceView.getLocationInWindow(sourceViewLocation);
        int[] mainRootLoc = new int[2];
        mainRoot.getLocationInWindow(mainRootLoc);

        // onDrag passes the dragged view as both mainRoot and sourceView, so a and b are 0 there.
        int a = sourceViewLocation[0] - mainRootLoc[0];
        int b = sourceViewLocation[1] - mainRootLoc[1];

        int dropViewLoc[] = new int[2];
        v.getLocationInWindow(dropViewLoc);
        int[] mainRootLoc2 = new int[2];
        mainRoot.getLocationInWindow(mainRootLoc2);

        // aa and bb are v's offset from the dragged view; with the dragged view at x 100 and v at
        // x 300, aa is 200 and v slides by -200 onto the dragged slot.
        int aa = dropViewLoc[0] - mainRootLoc[0];
        int bb = dropViewLoc[1] - mainRootLoc2[1];

        // The animation moves v from its own place to that offset; fill-after keeps it there until
        // comeBackToStillView runs.
        translateAnimation =
                new TranslateAnimation(0,a-aa,0, b-bb);
        translateAnimation.setDuration(200);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        v.startAnimation(translateAnimation);
    }

    /**
     * Undoes gotoDraggedViewLocation by animating v from the same offset back to its laid-out
     * position.
     */
    void comeBackToStillView(View mainRoot, View sourceView, View v){
        int sourceViewLocation[] = new int[2];
        sourceView.getLocationInWindow(sourceViewLocation);
        int[] mainRootLoc = new int[2];
        mainRoot.getLocationInWindow(mainRootLoc);

        int a = sourceViewLocation[0] - mainRootLoc[0];
        int b = sourceViewLocation[1] - mainRootLoc[1];

        int dropViewLoc[] = new int[2];
        v.getLocationInWindow(dropViewLoc);
        int[] mainRootLoc2 = new int[2];
        mainRoot.getLocationInWindow(mainRootLoc2);

        int aa = dropViewLoc[0] - mainRootLoc[0];
        int bb = dropViewLoc[1] - mainRootLoc2[1];

        translateAnimation =
                new TranslateAnimation(a-aa,0,b-bb,0);
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        v.startAnimation(translateAnimation);
    }

    void showHideEmptyBoxes(boolean show){
    }

    /**
     * Returns the persisted list of home slot strings; on the very first call it seeds and saves a
     * default list, later calls read it back.
     */
    public static ArrayList<String> getHomeApps(Context context){
        ArrayList<String> homeAppsList = new ArrayList<>();
        ArrayHelper arrayHelper = new ArrayHelper(context);
        // The first-run flag is cleared immediately, so the default list is built only once.
        if (MainActivity.getSharedPreferences(context).getBoolean("isHomeFirstTime",true)){
            MainActivity.getSharedPreferences(context).edit().putBoolean("isHomeFirstTime",false).apply();
            // 19 slots are created, all starting as TAG_EMPTY.
            for (int i = 0; i < 19; i++) {
                homeAppsList.add(Constants.TAG_EMPTY);
            }
            // Fixed table of package and activity pairs; only pairs whose activity resolves on
            // this device are used.
            String[][] defaultApps = {
                    {"com.whatsapp", "com.whatsapp.Main"},
                    {"com.instagram.android", "com.instagram.android.activity.MainTabActivity"},
                    {"com.facebook.katana", "com.facebook.katana.LoginActivity"},
                    {"com.google.android.youtube", "com.google.android.youtube.app.honeycomb.Shell$HomeActivity"},
                    {"com.spotify.music", "com.spotify.music.MainActivity"},
                    {"com.google.android.gm", "com.google.android.gm.ConversationListActivityGmail"},
                    {"com.facebook.orca", "com.facebook.orca.auth.StartScreenActivity"},
                    {"com.snapchat.android", "com.snapchat.android.LandingPageActivity"},
                    {"com.zhiliaoapp.musically", "com.ss.android.ugc.aweme.splash.SplashActivity"},
                    {"com.google.android.apps.maps", "com.google.android.maps.MapsActivity"},
                    {"com.android.chrome", "com.google.android.apps.chrome.Main"},
                    {"com.amazon.mShop.android.shopping", "com.amazon.mShop.home.HomeActivity"},
                    {"com.google.android.apps.nbu.paisa.user", "com.google.nbu.paisa.flutter.gpay.app.LauncherActivity"},
                    {"com.google.android.apps.youtube.music", "com.google.android.apps.youtube.music.activities.MusicActivity"}
            };

// Track added apps count for list position
            int addedIndex = 0;

            PackageManager packageManager = context.getPackageManager();

// Check for default apps and add them if found
            for (String[] appInfo : defaultApps) {
                String packageName = appInfo[0];
                String activityName = appInfo[1];
                Intent intent = new Intent();
                intent.setClassName(packageName, activityName);
                // addedIndex moves only for installed apps, so found apps fill slots 0, 1, 2 and
                // so on without gaps; if three resolve they take slots 0 to 2.
                if (packageManager.resolveActivity(intent, 0) != null) {
                    // App is installed, create an item for it
                    String item = Constants.TAG_APP + "//" + packageName + "//" + activityName + "//" + 0;
                    // The table has 14 entries plus dialer and camera, at most 16 items, so all of
                    // them fit in the 19 slots.
                    if (addedIndex < homeAppsList.size()) {
                        homeAppsList.set(addedIndex, item);
                    }
                    addedIndex++;
                }
            }

// Get and add the default dialer app, if available
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            // The default dialer takes the next free slot; with three table apps found it goes to
            // slot 3.
            ResolveInfo callResolveInfo = packageManager.resolveActivity(dialIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (callResolveInfo != null && callResolveInfo.activityInfo != null) {
                String packageName = callResolveInfo.activityInfo.packageName;
                String activityName = callResolveInfo.activityInfo.name;
                String item = Constants.TAG_APP + "//" + packageName + "//" + activityName + "//" + 0;
                if (addedIndex < homeAppsList.size()) {
                    homeAppsList.set(addedIndex, item);
                }
                addedIndex++;
            }

// Get and add the default camera app, if available
            Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            // The default still-image camera follows the dialer; it is the last item added, so
            // addedIndex is not advanced.
            ResolveInfo cameraResolveInfo = packageManager.resolveActivity(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (cameraResolveInfo != null && cameraResolveInfo.activityInfo != null) {
                String packageName = cameraResolveInfo.activityInfo.packageName;
                String activityName = cameraResolveInfo.activityInfo.name;
                String item = Constants.TAG_APP + "//" + packageName + "//" + activityName + "//" + 0;
                if (addedIndex < homeAppsList.size()) {
                    homeAppsList.set(addedIndex, item);
                }
            }

            // Only the first-run list is saved here; later edits are saved by the drop handlers.
            arrayHelper.saveArray("home_apps_list",homeAppsList);
        }else {
            homeAppsList = arrayHelper.getArray("home_apps_list");
        }
        return homeAppsList;
    }

    /**
     * Rebuilds the home screen from the stored list; called on create, on the load broadcast and
     * after every swap or removal.
     */
    void setUpHome() {
        typeface = Constants.getTypeface(context);
        // All old views are removed first, so every rebuild starts empty.
        home_container.removeAllViews();
        String layoutName = Constants.getHomeLayoutString(context);
        ArrayList<String> arrayList = getHomeApps(context);
        // homeAppsList is copied before hidden apps are blanked, so swaps saved from it write
        // hidden apps back to their stored slots rather than erasing them.
        homeAppsList = new ArrayList<>(arrayList);
        String iconPack = Constants.getIconPackStr(context);
        ArrayList<String> hiddenAppsList = Constants.getHiddenAppsList(context);
        // Any app slot whose package matches a hidden package, ignoring case, becomes TAG_EMPTY
        // for display only; the labelled continue skips to the next slot after the first match.
        if (arrayList != null && hiddenAppsList != null && !hiddenAppsList.isEmpty()) {
            outerLoop:
            for (int i = 0; i < arrayList.size(); i++) {
                String[] item = arrayList.get(i).split("//");
                if (item.length > 1) {
                    if (item[0].equalsIgnoreCase(Constants.TAG_APP)) {
                        String packageName = item[1];
                        for (String hiddenAppPackageName : hiddenAppsList) {
                            if (packageName.equalsIgnoreCase(hiddenAppPackageName)) {
                                // Set the array list id content as Constants.TAG_EMPTY for hidden apps
                                arrayList.set(i, Constants.TAG_EMPTY);
                                continue outerLoop;
                            }
                        }
                    }
                }
            }
        }


        ViewGroup homeLayout = null;

        // Only these two layout names build a layout; for any other name the method returns with
        // home_container already emptied.
        if (layoutName.equalsIgnoreCase("honey comb")) {
            homeLayout = new HoneycombLayout(context);
            homeLayout.setTag("honey_comb_lay");
        } else if (layoutName.equalsIgnoreCase("circle")) {
            homeLayout = new CircleLayout(context);

        } else {
            return;
        }

        homeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        homeLayout.removeAllViews();

        home_container.addView(homeLayout);

        for (int i = 0; i < arrayList.size(); i++) {
            String item = arrayList.get(i);
            String[] itemDetails = item.split("//");
            // Empty slots get placeholders only in the honeycomb layout; the circle layout shows
            // apps alone, yet each view's id still holds its list index.
            if (Constants.TAG_EMPTY.equalsIgnoreCase(itemDetails[0]) && homeLayout instanceof HoneycombLayout) {
                View emptySlot = createEmptySlot(i);
                homeLayout.addView(emptySlot);
            }
            else if (Constants.TAG_APP.equalsIgnoreCase(itemDetails[0])) {
                String packageName = itemDetails[1];
                String launchName = itemDetails[2];
                // A missing fourth field gives a null serial, which is passed to parseUserHandle
                // as is.
                String serialId = itemDetails.length > 3 ? itemDetails[3] : null;
                UserHandle handle = Constants.parseUserHandle(context, serialId);
                View appNickContainer = createAppContainer(i, packageName, launchName, handle, iconPack);
                // In text-only mode each app slot also gets the shared shape background behind its
                // label.
                if (Constants.isTextOnlyMode(context)){
                    appNickContainer.setBackground(Constants.getShape1Drawable(context));
                }
                homeLayout.addView(appNickContainer);
            }
        }
    }

    /**
     * Central drag handler for tiles, slots and the root view; it always returns true so each
     * listener keeps receiving events for the current drag.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // The local state is the dragged app container passed to startDragAndDrop, not a root
        // view.
        View mainRoot = (View) event.getLocalState();
        ViewGroup viewGroup = (ViewGroup) mainRoot;
        final int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                drag_started = true;
                Log.e("drag_started","------");
                // Tile backgrounds are reset here because ACTION_DRAG_ENDED replaces every
                // listening view's background, tiles included, with a transparent one.
                drop_1.setBackground(getEnterExitBackDrawable(false,1));
                drop_2.setBackground(getEnterExitBackDrawable(false,2));
                drop_3.setBackground(getEnterExitBackDrawable(false,3));
                drop_4.setBackground(getEnterExitBackDrawable(false,4));
                drop_5.setBackground(getEnterExitBackDrawable(false,5));
                drop_6.setBackground(getEnterExitBackDrawable(false,6));
                break;

            // Delivered to every listening view, so each one clears its highlight and the overlay
            // is hidden; repeated calls are harmless.
            case DragEvent.ACTION_DRAG_ENDED:
                orignalPointX = 0;
                orignalPointY = 0;
                showHideEmptyBoxes(false);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(screenWidth * 3 / 100);
                drawable.setColor(Color.parseColor("#00000000"));
                drawable.setStroke(screenWidth / 200, Color.parseColor("#00000000"));
                // Replaces the background of whichever listening view received this event,
                // clearing any empty-slot highlight.
                v.setBackground(drawable);
                showHideSettingsDrop(context, 0, false);
                // Restoring visibility and the idle tag is posted so it runs after the current
                // drag callbacks finish.
                final View view = (View) event.getLocalState();
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(RelativeLayout.VISIBLE);
                        view.setTag("HOME_APPS_STILL_TAG");
                    }
                });
                break;
            // Tags are compared with ==, so each branch matches only tags set from the same
            // literal or field; at most one tile or slot branch can apply to a given target.
            case DragEvent.ACTION_DROP:

                orignalPointX = 0;
                orignalPointY = 0;

                // Dropped, reassign View to ViewGroup

                if (v.getTag()== "HOME_APPS_STILL_TAG" && mainRoot.getTag()== "HOME_APPS_DRAG_TAG"){
                    // Both ids are list indices; dropping slot 2 onto slot 5 swaps entries 2 and
                    // 5.
                    int draggedViewID = ((RelativeLayout) mainRoot).getChildAt(0).getId();
                    int dropViewID = ((RelativeLayout) v).getChildAt(0).getId();

                    if (v.getTag() == "HOME_APPS_STILL_TAG"
                            && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {

                        ArrayHelper arrayHelper = new ArrayHelper(context);

                        // Swapping the display copy keeps hidden apps intact; the swap is saved
                        // before the rebuild re-reads storage.
                        Collections.swap(homeAppsList, dropViewID, draggedViewID);
                        arrayHelper.saveArray("home_apps_list", homeAppsList);
                        setUpHome();
                    }

                }


                // Customise opens the icon editor for the long-pressed app.
                if (v.getTag() == TAG_CUSTOMISE && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    drop_1.setBackground(getEnterExitBackDrawable(false,1));
                    // Built in the same form as ComponentName.toString(),
                    // "ComponentInfo{package/class}", presumably so the editor can match stored
                    // icon entries.
                    String compareStr = "ComponentInfo{"+globalPName + "/"+globalLName+"}";
                    PackageManager packageManager = context.getApplicationContext().getPackageManager();
                    ApplicationInfo applicationInfo = null;
                    try {
                        applicationInfo = packageManager.getApplicationInfo(globalPName, 0);
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                    // An uninstalled package gives the label "(unknown)" instead of failing.
                    final String title = (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
                    Intent intent2 = new Intent(context, EditIconActivity.class);
                    intent2.putExtra("appname", title);
                    intent2.putExtra("launchname", globalLName);
                    intent2.putExtra("packagename", globalPName);
                    intent2.putExtra("compareString", compareStr);
                    context.startActivity(intent2);
                }

                // Change-app opens the app picker for the long-pressed slot index.
                if (v.getTag() == TAG_CHANGE_APP && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    drop_2.setBackground(getEnterExitBackDrawable(false,2));
                    MyPopUpWindow.selectHomeApp(context,location,false);

                }

                // Hide/lock opens a dialog whose two choices both act on globalPName.
                if (v.getTag() == TAG_PRIVACY_SECURITY && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    drop_3.setBackground(getEnterExitBackDrawable(false,3));
                    hideLockApp();
                }

                if (v.getTag() == TAG_APP_INFO && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    drop_4.setBackground(getEnterExitBackDrawable(false,4));
                    // Opens the system details page for the package, falling back to the general
                    // app list when no activity handles that action.
                    try {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(android.net.Uri.parse("package:" + globalPName));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        context.startActivity(intent);
                    }
                }

                // Remove reads the stored list afresh, marks the dragged slot TAG_EMPTY, saves it
                // and rebuilds.
                if (v.getTag() == TAG_REMOVE && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    drop_5.setBackground(getEnterExitBackDrawable(false,5));
                    int emptyId = ((RelativeLayout) mainRoot).getChildAt(0).getId();
                    ArrayHelper arrayHelper = new ArrayHelper(context);
                    ArrayList<String> homeAppsListt = arrayHelper.getArray("home_apps_list");
                    if (homeAppsListt.size() >= emptyId){
                        homeAppsListt.set(emptyId, Constants.TAG_EMPTY);
                        arrayHelper.saveArray("home_apps_list", homeAppsListt);
                        setUpHome();
                    }

                }

                if (v.getTag() == TAG_UNINSTALL && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    drop_6.setBackground(getEnterExitBackDrawable(false,6));
                    MyPopUpWindow.uninstallApp(context,globalPName);
                }

                // Dropping on an empty slot swaps the app with the TAG_EMPTY entry, moving the app
                // there and leaving its old slot empty.
                if (viewGroup.getTag()== "HOME_APPS_DRAG_TAG" && v.getTag()==Constants.TAG_EMPTY){
                    GradientDrawable dr = new GradientDrawable();
                    dr.setCornerRadius(screenWidth * 3 / 100);
                    dr.setColor(Color.parseColor("#20fbfbfb"));
                    dr.setStroke(screenWidth / 200, Color.parseColor("#50fbfbfb"));
                    v.setBackground(dr);
                    int draggedViewID = ((RelativeLayout) mainRoot).getChildAt(0).getId();
                    int dropViewID = ((RelativeLayout) v).getChildAt(0).getId();

                    ArrayHelper arrayHelper = new ArrayHelper(context);


                    Collections.swap(homeAppsList, dropViewID, draggedViewID);
                    arrayHelper.saveArray("home_apps_list", homeAppsList);
                    setUpHome();
                }

                break;
            // The first location becomes the reference; once the pointer strays more than 4% of
            // screen width from it (43 px on 1080), the popup is hidden so it does not cover the
            // drop targets.
            case DragEvent.ACTION_DRAG_LOCATION:

                if (orignalPointX == 0){
                    orignalPointX = event.getX();
                }
                if (orignalPointY == 0){
                    orignalPointY = event.getY();
                }
                float sensitivity = screenWidth*4/100;
                if (event.getX()>orignalPointX+sensitivity
                        || event.getX()<orignalPointX-sensitivity
                        || event.getY()>orignalPointY+sensitivity
                        || event.getY()<orignalPointY-sensitivity){
                    MyPopUpWindow.hidePopUpView();
                }
                break;
            // Highlights whatever is under the pointer: slots shift toward the dragged app, empty
            // slots get a light frame, folder targets zoom and tiles switch to their hovered
            // style.
            case DragEvent.ACTION_DRAG_ENTERED:

                showHideEmptyBoxes(true);

                // The hovered app slot slides onto the dragged app's position.
                if (v.getTag() == "HOME_APPS_STILL_TAG"
                        && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    gotoDraggedViewLocation(mainRoot, mainRoot, v);
                }

                // Empty slots show a translucent frame while hovered; a drop keeps the same frame
                // until the rebuild replaces the view.
                if (viewGroup.getTag()== "HOME_APPS_DRAG_TAG" && v.getTag()==Constants.TAG_EMPTY){
                    GradientDrawable draw = new GradientDrawable();
                    draw.setCornerRadius(screenWidth * 3 / 100);
                    draw.setColor(Color.parseColor("#20fbfbfb"));
                    draw.setStroke(screenWidth / 200, Color.parseColor("#50fbfbfb"));
                    v.setBackground(draw);

                }

                // Folder targets zoom when an app hovers over them, or slide aside when a folder
                // is being dragged.
                if (v.getTag() == (Constants.FOLDER_TAG_STILL)) {
                    if (mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                        scaleZoomAnimate(v,1.3f,1.3f);
                    }

                    if (mainRoot.getTag() == Constants.FOLDER_TAG_DRAG) {
                        gotoDraggedViewLocation(mainRoot, mainRoot, v);
                    }
                }

                if (v.getTag()== "HOME_APPS_STILL_TAG" && mainRoot.getTag()==Constants.FOLDER_TAG_DRAG){
                    gotoDraggedViewLocation(mainRoot, mainRoot, v);
                }

                // Each tile switches to its hovered background only when an app, not a folder, is
                // being dragged.
                if (v.getTag() == TAG_CUSTOMISE && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    drop_1.setBackground(getEnterExitBackDrawable(true,1));
                }

                if (v.getTag() == TAG_CHANGE_APP && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    drop_2.setBackground(getEnterExitBackDrawable(true,2));

                }

                if (v.getTag() == TAG_PRIVACY_SECURITY && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    drop_3.setBackground(getEnterExitBackDrawable(true,3));
                }

                if (v.getTag() == TAG_APP_INFO && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    drop_4.setBackground(getEnterExitBackDrawable(true,4));
                }

                if (v.getTag() == TAG_REMOVE && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    drop_5.setBackground(getEnterExitBackDrawable(true,5));
                }

                if (v.getTag() == TAG_UNINSTALL && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    drop_6.setBackground(getEnterExitBackDrawable(true,6));
                }

                break;
            // Reverses each ENTERED effect so a target returns to its resting look when the
            // pointer leaves.
            case DragEvent.ACTION_DRAG_EXITED:

                if (v.getTag() == "HOME_APPS_STILL_TAG"
                        && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    // Slides the slot back to its laid-out place.
                    comeBackToStillView(mainRoot, mainRoot, v);
                }

                // Clears the empty-slot frame with a fully transparent fill and stroke.
                if (viewGroup.getTag()== "HOME_APPS_DRAG_TAG" && v.getTag()==Constants.TAG_EMPTY){
                    GradientDrawable grr = new GradientDrawable();
                    grr.setCornerRadius(screenWidth * 3 / 100);
                    grr.setColor(Color.parseColor("#00000000"));
                    grr.setStroke(screenWidth / 200, Color.parseColor("#00000000"));
                    v.setBackground(grr);
                }

                // Folder targets shrink back from 1.3 scale, or slide back if a folder drag was
                // over them.
                if (v.getTag() == Constants.FOLDER_TAG_STILL) {
                    if (mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                        scaleNormalAnimate(v, 1.3f, 1.3f);
                    }

                    if (mainRoot.getTag() == Constants.FOLDER_TAG_DRAG) {
                        comeBackToStillView(mainRoot, mainRoot, v);
                    }
                }

                if (v.getTag()== "HOME_APPS_STILL_TAG" && mainRoot.getTag()==Constants.FOLDER_TAG_DRAG){
                    comeBackToStillView(mainRoot, mainRoot, v);
                }

                if (v.getTag() == TAG_CUSTOMISE && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    drop_1.setBackground(getEnterExitBackDrawable(false,1));
                }

                if (v.getTag() == TAG_CHANGE_APP && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    drop_2.setBackground(getEnterExitBackDrawable(false,2));
                }

                if (v.getTag() == TAG_PRIVACY_SECURITY && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    drop_3.setBackground(getEnterExitBackDrawable(false,3));
                }

                if (v.getTag() == TAG_APP_INFO && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    drop_4.setBackground(getEnterExitBackDrawable(false,4));
                }

                if (v.getTag() == TAG_REMOVE && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    drop_5.setBackground(getEnterExitBackDrawable(false,5));
                }

                if (v.getTag() == TAG_UNINSTALL && mainRoot.getTag() == "HOME_APPS_DRAG_TAG") {
                    drop_6.setBackground(getEnterExitBackDrawable(false,6));
                }

                break;
        }
        return true;
    }

    /**
     * Builds a tile label: an icon 8% of screen width square above an 11 sp caption in the app
     * typeface.
     */
    LinearLayout getDropsItem(Drawable iconDrawable, String text){
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView iconImg = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth *8/100, screenWidth *8/100);
        layoutParams.setMargins(screenWidth /100, screenWidth /100, screenWidth /100, screenWidth /100);
        iconImg.setLayoutParams(layoutParams);
        iconImg.setImageDrawable(iconDrawable);
        linearLayout.addView(iconImg);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTypeface(Constants.getTypeface(context));
        LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(paramsText);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setTextColor(Color.parseColor("#80efefef"));
        textView.setShadowLayer(1,1,1,Color.parseColor("#80000000"));
        textView.setGravity(Gravity.CENTER);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        linearLayout.addView(textView);
        return linearLayout;
    }

    /**
     * Shows a dialog to lock or hide the long-pressed app; both actions require the purchase and
     * otherwise show the upgrade dialog.
     */
    private void hideLockApp() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.hide_lock_dialog);

        ConstraintLayout main = (ConstraintLayout) dialog.findViewById(R.id.rootLayout);
        main.setBackground(Constants.mainBack(context,screenWidth*2/100,true));
        TextView hideRuleHeading = dialog.findViewById(R.id.header_title);
        TextView lockAppTxt = dialog.findViewById(R.id.lock_app_text);
        TextView hideAppTxt = dialog.findViewById(R.id.hide_app_text);
        hideRuleHeading.setTypeface(typeface);
        lockAppTxt.setTypeface(typeface);
        hideAppTxt.setTypeface(typeface);

        lockAppTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking dismisses the dialog whether or not the purchase check passes.
                if (Constants.isItemPurchased(context)){
                    MyPopUpWindow.lockApp(context,globalPName);
                }else {
                    Constants.showPrimeDialog(context);
                }
                dialog.dismiss();
            }
        });
        hideAppTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (Constants.isItemPurchased(context)){
                    dialog.dismiss();
                    // After the package is added to the hidden list, the three broadcasts ask the
                    // rest of the launcher to reload app data and the home icons.
                    Constants.addAppTohiddenList(context,globalPName);
                    MyBroadcast.redoPinfo(context);
                    MyBroadcast.reloadAllApps(context);
                    MyBroadcast.loadHomeIcon(context);
                }else {
                    Constants.showPrimeDialog(context);
                }
            }
        });

        dialog.show();
    }

    /**
     * Static so settings screens can apply a new scale at once; the null check covers calls made
     * before any view exists.
     */
    public static void homeContainerSize(Context context) {
        if (home_container != null && context != null) {
            home_container.setScaleX(Constants.homeContainerSize(context));
            home_container.setScaleY(Constants.homeContainerSize(context));
        }
    }

}
