/*
 * Shows one category of apps as a grid of tappable icons, and lets the user reorder, remove and
 * add apps and delete the category. The category name comes from the "param" argument. Its members
 * are stored through ArrayHelper under that name as
 * "APP_PACK//package//launchName//appName//userHandle" strings. On first display with nothing
 * stored, readFromFile seeds the list from a comma-separated asset file on a worker thread, and
 * getAppsFromAllPackages finishes on the main thread. Every change is written back to storage
 * first, and then loadCategory rebuilds all views from the stored list. A long press started by
 * the touch listener hands the pressed container to onDrag, which swaps or removes entries.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.PInfo;
import zennotec.launcher.orbitui.ui.customs.ArrayHelper;
import zennotec.launcher.orbitui.ui.customs.LaunchApp;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;
import zennotec.launcher.orbitui.ui.customs.MyPopUpWindow;
import zennotec.launcher.orbitui.ui.receivers.MyNotificationService;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.imageview.ShapeableImageView;
import com.nex3z.flowlayout.FlowLayout;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as its own drag listener: every app container and the flow layout send drag events to
 * onDrag.
 */
public class CategoryContainer extends Fragment implements View.OnDragListener {

    Context context;
    String parameter;
    ArrayHelper arrayHelper;
    /**
     * Static, so the last instance whose view was created owns this layout; loadCategory clears
     * and refills it.
     */
    public static FlowLayout flowLay;
    int screenWidth, screenHeight;
    TextView no_apps, header_cat_name;
    ImageView cat_options;
    ConstraintLayout mainLay;

    /**
     * Visible entries of the current category, rebuilt by loadCategory with hidden apps left out.
     * Container ids are indexes into this list, so it must match the views now on screen. It is
     * static and shared by all instances.
     */
    public static ArrayList<String> categoryApps;

    Typeface typeface;
    int cal = 0;
    /**
     * Scratch collections reused by getAppsFromAllPackages, which clears them at its start: the
     * set drops duplicate package names, and the list collects the formatted entries.
     */
    HashSet<String> hashSet = new HashSet<>();
    ArrayList<String> tempList = new ArrayList<String>();


    /**
     * Tags and entry prefix. onDrag compares tags with ==, which works only because setTag and the
     * checks use these same String fields; setting a tag from a new String with equal text would
     * never match.
     */
    String TAG_PACK = "APP_PACK";
    String TAG_REMOVER = "TAG_REMOVER";
    String STILL_VIEW = "CAT_STILL_VIEW";
    String DRAG_VIEW = "CAT_DRAG_VIEW";
    long endtime;

    long startTime;
    boolean touchedNow = false;
    /**
     * Posts work from the asset-reading thread back to the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    Dialog addAppsDialog;
    /**
     * Details of the app most recently touched, written on every touch event so the long-press
     * runnable knows which container and app to act on.
     */
    String pNameGlobal = "", lNameGlobal = "", lUSERHANDLE = "";
    int locationGLobal = 0;
    View viewGlobal = null;
    /**
     * Origin of the current drag, set by the first ACTION_DRAG_LOCATION event; 0 means not yet
     * set, and both values are reset on drop and drag end.
     */
    float orignalPointX = 0, orignalPointY = 0;
    ArrayList<String> appsToAddList;
    Animation translateAnimation;
    Handler oneSecondHandler;
    Runnable oneSecondRunnable;

    private BroadcastReceiver reload_page = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadCategory();
        }
    };
    /**
     * Set true when any drag starts and false when the long-press runnable fires; static so other
     * classes can read it.
     */
    public static boolean drag_started = false;
    /**
     * Icon edge as a percent of screen width.
     */
    int appIconSize = 16;
    String iconPackStr;
    boolean isTextModeOnly = false;


    /**
     * Shared pool of four threads; here it runs only the asset read in readFromFile.
     */
    private static final ExecutorService iconExecutor = Executors.newFixedThreadPool(4);

    /**
     * Turns the asset's package names into stored entries. Names that are not installed are
     * dropped, and the set removes duplicates. Entries are then built in the order of
     * AllAppsFrag.allAppsList, one for each of its PInfo records whose package is in the set, so
     * one package can yield several entries with different user handles. With no installed
     * package, only the empty-state label is shown and nothing is saved.
     */
    private void getAppsFromAllPackages(Context context, String catName, ArrayList<String> pakNameList) {
        hashSet.clear();
        tempList.clear();

        for (int i = 0; i < pakNameList.size(); i++) {
            String pak_name = pakNameList.get(i);

            if (Constants.isPackageExisted(context, pak_name)) {

                hashSet.add(pak_name);
            }
        }
        if (hashSet.size() == 0) {
            no_apps.setVisibility(View.VISIBLE);
        } else {
            ArrayList<String> data = new ArrayList<>();
            data.addAll(hashSet);

            for (int i = 0; i < AllAppsFrag.allAppsList.size(); i++) {
                PInfo pInfo1 = AllAppsFrag.allAppsList.get(i);
                if (data.contains(pInfo1.getPname())) {
                    tempList.add(TAG_PACK + "//" + pInfo1.getPname() + "//" + pInfo1.getLaunchName() + "//" + pInfo1.getAppname() + "//" + pInfo1.userHandle);
                }
            }

            // New entries are appended to the in-memory list and the whole list is saved before
            // the views are rebuilt from storage.
            categoryApps.addAll(tempList);
            new ArrayHelper(context).saveArray(parameter, categoryApps);
            Toast.makeText(context, context.getString(R.string.category_added), Toast.LENGTH_SHORT).show();
            loadCategory();
        }
    }


    /**
     * Rebuilds the page from storage. It reloads the display settings, removes uninstalled apps
     * from the stored list for good, and then leaves hidden apps out of the in-memory list only,
     * so they stay stored. It then creates one container per remaining entry. Because it clears
     * flowLay first, it can run again at any time: after a save, after a drop, or on a
     * "reload_page" broadcast.
     */
    private void loadCategory() {
        isTextModeOnly = Constants.isTextOnlyMode(context);
        ArrayHelper arrayHelper = new ArrayHelper(context);
        categoryApps = new ArrayList<>();
        categoryApps.addAll(arrayHelper.getArray(parameter));
        iconPackStr = Constants.getIconPackStr(context);
        typeface = Constants.getTypeface(context);
        flowLay.removeAllViews();

        // Index 1 of the split is the package name; entries that are no longer installed are
        // removed here.
        Iterator<String> iterator = categoryApps.iterator();
        while (iterator.hasNext()) {
            String pack = iterator.next().split("//")[1];
            if (!Constants.isPackageExisted(context, pack)) {
                iterator.remove();
            }
        }
        // Saved before hidden apps are filtered, so removing uninstalled apps persists while
        // hidden apps stay in storage.
        arrayHelper.saveArray(parameter, categoryApps);
        Iterator<String> iterator1 = categoryApps.iterator();
        while (iterator1.hasNext()) {
            String pack = iterator1.next().split("//")[1];

            if (Constants.getHiddenAppsList(context).contains(pack)) {
                iterator1.remove();
            }
        }
        // Only hides the empty-state label; this method never makes it visible.
        if (categoryApps.size() > 0) {
            no_apps.setVisibility(View.GONE);
        }

        for (int i = 0; i < categoryApps.size(); i++) {

            String load_val = categoryApps.get(i);

            String[] split = load_val.split("//");
            // Entries with fewer than four parts are skipped, so they get no container and their
            // index has no view.
            if (split.length >= 4) {
                String pName = split[1];
                String lName = split[2];
                String appName = split[3];
                // Older entries may lack the fifth part; a null handle is passed to
                // Constants.parseUserHandle as is.
                String userHandle = (split.length >= 5) ? split[4] : null;

                RelativeLayout appContainer = new RelativeLayout(context);
                // Each cell is 25% of the screen width, so four fit per row. With a 1080 px screen
                // the cell is 270 px and the icon 1080*16/100 = 172 px square.
                appContainer.setLayoutParams(new ViewGroup.LayoutParams(screenWidth * 25 / 100, ViewGroup.LayoutParams.WRAP_CONTENT));
                appContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                // The id is the entry's index in categoryApps; onDrag and the popup use it to find
                // the entry again.
                appContainer.setId(i);
                appContainer.setTag(STILL_VIEW);
                appContainer.setOnDragListener(this);
                flowLay.addView(appContainer);

                ShapeableImageView appIcon = new ShapeableImageView(context);
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(screenWidth * appIconSize / 100, screenWidth * appIconSize / 100);
                relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                // The icon is filled in by Constants.loadAppIconAsync, so the view is added before
                // its image is ready.
                Constants.loadAppIconAsync(context, pName, lName, iconPackStr, appIcon, Constants.parseUserHandle(context, userHandle));

                appIcon.setLayoutParams(relativeParams);
                Constants.setAdaptiveShape(context, appIcon);
                appContainer.addView(appIcon);

                TextView appNameText = new TextView(context);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth * 25 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The top margin of (16+2)% of width puts the label just under the icon: 194 px on
                // a 1080 px screen.
                layoutParams.setMargins(screenWidth / 100, screenWidth * (appIconSize + 2) / 100, screenWidth / 100, screenWidth * 3 / 100);
                appNameText.setLayoutParams(layoutParams);
                appNameText.setGravity(Gravity.CENTER);
                appNameText.setMaxLines(1);
                appNameText.setText(appName);
                appNameText.setTextColor(Color.WHITE);
                appNameText.setTypeface(Constants.getTypeface(context));
                appContainer.addView(appNameText);

                // Outside an English locale, the stored name is replaced by the name
                // Constants.getAppNameFromPackage returns for the package.
                if (!Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                    appNameText.setText(Constants.getAppNameFromPackage(context, pName));
                }

                // Text-only mode hides the icon and turns the label into a boxed, glowing tile of
                // up to two lines.
                if (isTextModeOnly) {
                    appIcon.setVisibility(View.GONE);
                    appNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    appNameText.setBackground(Constants.getShape1Drawable(context));
                    appNameText.setPadding(screenWidth / 100, 0, screenWidth / 100, 0);

                    // The label box becomes 25% by 20% of the screen width, for example 270 by 216
                    // px on a 1080 px screen.
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(screenWidth * 25 / 100, screenWidth * 20 / 100);
                    layoutParams1.setMargins(screenWidth / 100, screenWidth / 100, screenWidth / 100, screenWidth / 100);
                    appNameText.setLayoutParams(layoutParams1);

                    appNameText.setTextColor(Constants.secondColor(context));
                    Constants.addGlowToText(context, appNameText, Constants.secondColor(context));

                    appNameText.setMaxLines(2);
                } else {
                    appIcon.setVisibility(View.VISIBLE);
                }

                // Touch slop is the distance a finger may move before a press counts as a drag or
                // scroll.
                final ViewConfiguration vc = ViewConfiguration.get(context);
                final int slop = vc.getScaledTouchSlop();

                // One-element array so the anonymous listener can change a flag shared across its
                // events; it is reset on each ACTION_DOWN.
                final boolean[] cancelLaunch = {false};
                int finalI = i;
                // Tells a tap from a long press. ACTION_DOWN shrinks the icon and schedules the
                // long-press runnable. Moving past the slop or a cancel drops both the runnable
                // and the launch. ACTION_UP restores the icon and launches the app when the press
                // lasted less than 600 ms and was not cancelled.
                appContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Written on every event, before the switch, so the long-press runnable
                        // always sees the app under the current press.
                        pNameGlobal = pName;
                        lNameGlobal = lName;
                        lUSERHANDLE = "" + userHandle;
                        locationGLobal = finalI;
                        viewGlobal = appContainer;

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                startTime = System.currentTimeMillis();
                                touchedNow = true;
                                cancelLaunch[0] = false;
                                scaleAnimate(appIcon, 1.0f, .95f, 1.0f, .95f);
                                if (touchedNow) {
                                    touchedNow = false;
                                    // If the finger is still down when the delay runs out,
                                    // oneSecondRunnable opens the popup and starts the drag.
                                    oneSecondHandler.postDelayed(oneSecondRunnable, Constants.ONE_SECOND_POSt_DELAYED);
                                }

                                // Raw screen coordinates of the press, used for the slop check and
                                // as the popup position.
                                initialX = event.getRawX();
                                initialY = event.getRawY();
                                return true;


                            case MotionEvent.ACTION_MOVE:
                                float dx = Math.abs(event.getRawX() - initialX);
                                float dy = Math.abs(event.getRawY() - initialY);
                                if (dx > slop || dy > slop) {
                                    oneSecondHandler.removeCallbacks(oneSecondRunnable);
                                    cancelLaunch[0] = true;
                                    // Returning false once the finger moves stops consuming this
                                    // touch.
                                    return false;
                                }
                                return true;

                            case MotionEvent.ACTION_CANCEL:
                                oneSecondHandler.removeCallbacks(oneSecondRunnable);
                                cancelLaunch[0] = true;
                                return true;

                            // Example: a press lasting 200 ms with no move past the slop launches
                            // the app; a press longer than 600 ms never launches from here.
                            case MotionEvent.ACTION_UP:

                                touchedNow = false;
                                scaleAnimate(appIcon, .95f, 1.0f, .95f, 1.0f);

                                endtime = System.currentTimeMillis();
                                long duration = endtime - startTime;
                                oneSecondHandler.removeCallbacks(oneSecondRunnable);
                                if (!cancelLaunch[0] && duration < 600) {
                                    LaunchApp.launcheActivity(context, pName, lName, Constants.parseUserHandle(context, userHandle), v);
                                }
                                return true;
                        }
                        return false;
                    }
                });


                // Badge starts hidden and is shown only when notifications are "on" and the
                // package appears in MyNotificationService.notiCountsList.
                ImageView notification = notiIcon();
                notification.setVisibility(View.GONE);
                notification.setTag("home_noti_icon");
                appContainer.addView(notification);

                if (Constants.isNotification(context).equalsIgnoreCase("on")) {
                    if (MyNotificationService.notiCountsList.contains(pName)) {
                        notification.setVisibility(View.VISIBLE);
                    } else {
                        notification.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Builds a notification badge sized by Constants.getNotificationSize as a percent of screen
     * width, pinned to the end edge with a 3% right margin.
     */
    private ImageView notiIcon() {
        ImageView notiIcon = new ImageView(context);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(screenWidth * Constants.getNotificationSize(context) / 100, screenWidth * Constants.getNotificationSize(context) / 100);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        relativeParams.setMargins(0, 0, screenWidth * 3 / 100, 0);
        notiIcon.setLayoutParams(relativeParams);
        notiIcon.setBackground(Constants.getNotificationIcon(context));
        return notiIcon;
    }

    /**
     * Seeds the category from the asset named after the lower-cased category, for example "Games"
     * reads "games.txt". The file is read on iconExecutor, and all view work and
     * getAppsFromAllPackages are posted back to the main thread.
     */
    private void readFromFile() {
        iconExecutor.execute(() -> {
            ArrayList<String> fileList = new ArrayList<>();
            fileList.clear();
            String jsonString;
            jsonString = LoadData(parameter.toLowerCase() + ".txt");

            // LoadData returns an empty string when the asset cannot be opened, so a missing file
            // also ends here with the empty label and a toast.
            if (jsonString == null || jsonString.isEmpty()) {
                mainHandler.post(() -> {
                    no_apps.setVisibility(View.VISIBLE);
                    Toast.makeText(context, context.getString(R.string.no_data_found_in_asset_file), Toast.LENGTH_SHORT).show();
                });
                return;
            }


            // The file holds package names separated by commas, taken as they stand between the
            // commas.
            String[] split = jsonString.split(",");
            Collections.addAll(fileList, split);

            mainHandler.post(() -> getAppsFromAllPackages(context, parameter, fileList));
        });
    }


    /**
     * Reads a whole asset into a String. Returns "" when opening or reading throws an IOException,
     * after logging it.
     */
    public String LoadData(String inFile) {
        String tContents = "";
        InputStream stream = null;
        try {
            stream = context.getAssets().open(inFile);
            // The buffer is sized from available() and filled by one read call; the bytes are
            // decoded with the platform default charset.
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            tContents = new String(buffer);
        } catch (IOException e) {
            Log.e("LoadData", "Error loading asset: " + inFile, e);
        }
        return tContents;
    }

    /**
     * Keeps the context and the screen size in pixels; every size on this page is a percent of
     * screenWidth.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Reads the category name and records it in Constants.CURRENT_CATEGORY_PAGE. The receiver,
     * ArrayHelper and long-press handler are set up only when arguments exist; onDestroyView
     * checks the handler for null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parameter = getArguments().getString("param");
            Constants.CURRENT_CATEGORY_PAGE = parameter;

            // Any "reload_page" local broadcast rebuilds this page through loadCategory, until
            // onDestroy unregisters the receiver.
            LocalBroadcastManager.getInstance(context).registerReceiver(reload_page,
                    new IntentFilter("reload_page"));

            arrayHelper = new ArrayHelper(context);

            // Handler bound to the thread running onCreate, the main thread, so the long-press
            // runnable runs on the UI thread.
            oneSecondHandler = new Handler();
            // Long-press action, using the details saved by the touch listener. It shows the app
            // popup at the press point, then starts a system drag whose local state is the pressed
            // container; onDrag reads that state back as targetView.
            oneSecondRunnable = new Runnable() {
                @Override
                public void run() {
                    drag_started = false;
                    if (getActivity() != null) {

                        MyPopUpWindow.showPopApp(getActivity(), viewGlobal, viewGlobal.getId(),
                                initialX, initialY, pNameGlobal, lNameGlobal, lUSERHANDLE, false, true,false);

                        View.DragShadowBuilder myShadow = new MyDragShadowBuilder(viewGlobal);
                        viewGlobal.startDrag(null, myShadow, viewGlobal, 0);
                        // The original cell is hidden and tagged DRAG_VIEW while its shadow is
                        // dragged; ACTION_DRAG_ENDED makes it visible and STILL_VIEW again.
                        viewGlobal.setVisibility(View.INVISIBLE);
                        viewGlobal.setTag(DRAG_VIEW);
                        viewGlobal.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    }

                }
            };
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.cat_frag, container, false);
        // Whether storage is empty decides the first load: an empty list seeds from the asset
        // file, otherwise loadCategory builds from storage.
        categoryApps = new ArrayList<String>();
        typeface = Constants.getTypeface(context);
        iconPackStr = Constants.getIconPackStr(context);
        mainLay = rootView.findViewById(R.id.main_root_view);
        flowLay = rootView.findViewById(R.id.flowLay);
        header_cat_name = rootView.findViewById(R.id.cat_name);
        no_apps = rootView.findViewById(R.id.no_apps);
        cat_options = rootView.findViewById(R.id.cat_options);
        ArrayHelper arrayHelper = new ArrayHelper(context);
        ArrayList<String> list = arrayHelper.getArray(parameter);
        flowLay.setOnDragListener(this);

        flowLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyPopUpWindow.hidePopUpView();
            }
        });
        mainLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPopUpWindow.hidePopUpView();
            }
        });
        if (list.size() == 0) {
            readFromFile();
        } else {
            loadCategory();
        }

        // The header shows the raw category name unless it matches a built-in category, ignoring
        // case, which swaps in the localized string.
        header_cat_name.setText(parameter);

        if (parameter.equalsIgnoreCase("social")) {
            header_cat_name.setText(R.string.category_social);
        } else if (parameter.equalsIgnoreCase("Media")) {
            header_cat_name.setText(R.string.category_media);
        } else if (parameter.equalsIgnoreCase("Video")) {
            header_cat_name.setText(R.string.category_video);
        } else if (parameter.equalsIgnoreCase("payment")) {
            header_cat_name.setText(R.string.cat_payment);
        } else if (parameter.equalsIgnoreCase("Games")) {
            header_cat_name.setText(R.string.category_games);
        } else if (parameter.equalsIgnoreCase("Shopping")) {
            header_cat_name.setText(R.string.category_shopping);
        } else if (parameter.equalsIgnoreCase("kids")) {
            header_cat_name.setText(R.string.category_kids);
        } else if (parameter.equalsIgnoreCase("Life style")) {
            header_cat_name.setText(R.string.category_lifestyle);
        } else if (parameter.equalsIgnoreCase("music")) {
            header_cat_name.setText(R.string.category_music);
        } else if (parameter.equalsIgnoreCase("photos")) {
            header_cat_name.setText(R.string.category_photos);
        } else if (parameter.equalsIgnoreCase("Productivity")) {
            header_cat_name.setText(R.string.category_productivity);
        } else if (parameter.equalsIgnoreCase("tools")) {
            header_cat_name.setText(R.string.category_tools);
        } else if (parameter.equalsIgnoreCase("google")) {
            header_cat_name.setText(R.string.category_google);
        } else if (parameter.equalsIgnoreCase("Business")) {
            header_cat_name.setText(R.string.category_buisness);
        } else if (parameter.equalsIgnoreCase("Communication")) {
            header_cat_name.setText(R.string.category_communication);
        } else if (parameter.equalsIgnoreCase("Entertainment")) {
            header_cat_name.setText(R.string.category_entertainment);
        } else if (parameter.equalsIgnoreCase("Transport")) {
            header_cat_name.setText(R.string.category_transport);
        } else if (parameter.equalsIgnoreCase("Personalisation")) {
            header_cat_name.setText(R.string.category_personalization);
        }


        header_cat_name.setTypeface(Constants.getTypeface(context));
        header_cat_name.setTextColor(Color.WHITE);
        // Options sheet with two actions: add apps through addAppsToCCategory, or delete the
        // category after a confirmation dialog.
        cat_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Typeface typeface = Constants.getTypeface(context);
                BottomSheetDialog dialog = new BottomSheetDialog(context);
                dialog.setContentView(R.layout.category_edit_dialog);

                ConstraintLayout root_lay = dialog.findViewById(R.id.root_layout);
                root_lay.setBackground(Constants.mainBack(context, 0, false));
                TextView cat_name = dialog.findViewById(R.id.cat_name);
                TextView add_apps_text = dialog.findViewById(R.id.add_apps_text);
                TextView remove_text = dialog.findViewById(R.id.remove_text);

                cat_name.setText(header_cat_name.getText().toString());
                cat_name.setTypeface(typeface);
                add_apps_text.setTypeface(typeface);
                remove_text.setTypeface(typeface);

                LinearLayout add_apps_lay = dialog.findViewById(R.id.add_apps_lay);
                LinearLayout remove_category_lay = dialog.findViewById(R.id.remove_category_lay);
                ImageView remove_img = dialog.findViewById(R.id.remove_img);
                Drawable icon = remove_img.getDrawable();
                icon.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

                add_apps_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        addAppsToCCategory(parameter);
                    }
                });
                remove_category_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Dialog dialog1 = new Dialog(context);
                        dialog1.setContentView(R.layout.are_you_sure_dialog);
                        dialog1.show();
                        ConstraintLayout ll = dialog1.findViewById(R.id.root_layout);
                        ll.setBackground(Constants.mainBack(context, screenWidth * 2 / 100, true));

                        TextView header_title = dialog1.findViewById(R.id.header_title);
                        TextView okay_button = dialog1.findViewById(R.id.okay_button);
                        TextView cancel_button = dialog1.findViewById(R.id.cancel_button);
                        header_title.setTypeface(Constants.getTypeface(context));
                        okay_button.setTypeface(Constants.getTypeface(context));
                        cancel_button.setTypeface(Constants.getTypeface(context));

                        cancel_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog1.dismiss();
                            }
                        });

                        okay_button.setBackground(Constants.buttonBack(context));
                        cancel_button.setBackground(Constants.cancelButton(context));

                        // On confirmation, the category is removed through
                        // Constants.removeCategory, a reload broadcast is sent, and the all-apps
                        // view is shown in place of the category.
                        okay_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog1.dismiss();
                                Constants.removeCategory(context, parameter);
                                MyBroadcast.reloadCategoryPage(context);
                                AllAppsFrag.showAllAppsHideCategory();
                            }
                        });
                    }
                });

                dialog.show();
            }
        });

        return rootView;
    }


    /**
     * Adapter for the selection list in the add-apps dialog. Each checked row adds its formatted
     * entry to the fragment's appsToAddList, and the dialog's save button reads that list. It also
     * indexes rows by first letter for the fast-scroll bar.
     */
    public class AllAppsAdapter
            extends RecyclerView.Adapter<AllAppsAdapter.MyViewHolder> implements SectionIndexer {
        private List<PInfo> appsInfos;
        private Context context;
        private String cat_name;
        private ArrayList<Integer> mSectionPositions;
        private boolean isTextModeOnly;

        public AllAppsAdapter(Context ctx, ArrayList<PInfo> appGroups, String category, boolean isTextOnly) {
            appsInfos = appGroups;
            context = ctx;
            cat_name = category;
            isTextModeOnly = isTextOnly;


        }

        @Override
        public int getItemCount() {
            return appsInfos.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        /**
         * One view type per position means a holder is only reused for the same row, so a
         * checkbox's checked state stays with its own app.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        /**
         * Builds the fast-scroll index in list order. The first time a capital letter appears, it
         * adds a section and records that row. Example: names "Alpha", "apex", "Beta" give
         * sections A and B at rows 0 and 2. Each empty name adds its own "##" section.
         */
        @Override
        public Object[] getSections() {
            List<String> sections = new ArrayList<String>(26);
            mSectionPositions = new ArrayList<Integer>(26);
            if (appsInfos != null && appsInfos.size() > 0) {
                int cnt = appsInfos.size();
                for (int i = 0; i < cnt; i++) {
                    if (appsInfos.get(i).getAppname().length() > 0) {
                        String section = String.valueOf(appsInfos.get(i).getAppname().charAt(0)).toUpperCase();
                        if (!sections.contains(section)) {
                            sections.add(section);
                            mSectionPositions.add(i);
                        }
                    } else {
                        sections.add("##");
                        mSectionPositions.add(i);
                    }
                }
                return sections.toArray(new String[0]);
            } else {
                return new String[]{};
            }
        }

        /**
         * Reads mSectionPositions, which getSections fills, so getSections must run first.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            return mSectionPositions.get(sectionIndex);
        }

        /**
         * Every position maps to section 0.
         */
        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }


        /**
         * Row views from app_single_linear_selection; the icon is sized by
         * Constants.getHomeAppSize as a percent of screen width, and the label uses the fragment's
         * typeface.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView app_name;
            public ShapeableImageView app_icon;

            public LinearLayout single_list;
            public CheckBox checkBox;

            public MyViewHolder(View view) {
                super(view);

                app_icon = view.findViewById(R.id.app_icon);
                app_name = view.findViewById(R.id.app_name);
                single_list = view.findViewById(R.id.single_list);
                checkBox = view.findViewById(R.id.checkBox);

                app_name.setTypeface(typeface);

                LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(screenWidth * Constants.getHomeAppSize(context) / 100, screenWidth * Constants.getHomeAppSize(context) / 100);
                app_icon.setLayoutParams(relativeParams);
                Constants.setAdaptiveShape(context, app_icon);
            }
        }

        @Override
        public AllAppsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.app_single_linear_selection, parent, false);

            return new AllAppsAdapter.MyViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final AllAppsAdapter.MyViewHolder holder, final int position) {

            final PInfo appInfo = appsInfos.get(position);
            String pname = appInfo.getPname();
            String lname = appInfo.getLaunchName();
            String appName = appInfo.getAppname();


            holder.app_icon.setImageDrawable(appInfo.getIcon());

            holder.app_name.setText(appInfo.getAppname());
            // Checking adds the entry string and unchecking removes it; removal works because the
            // same string is built both times and matched by equality.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        String load_val = TAG_PACK + "//" + pname + "//" + lname + "//" + appName + "//" + appInfo.userHandle;
                        appsToAddList.add(load_val);
                    } else {
                        String load_val = TAG_PACK + "//" + pname + "//" + lname + "//" + appName + "//" + appInfo.userHandle;
                        appsToAddList.remove(load_val);
                    }
                }
            });

            // In text-only mode the row hides its icon and shows a larger glowing label.
            if (isTextModeOnly) {
                holder.app_icon.setVisibility(View.GONE);
                holder.app_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.app_name.setTextColor(Constants.secondColor(context));
                Constants.addGlowToText(context, holder.app_name, Constants.secondColor(context));
            } else {
                holder.app_icon.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Opens the add-apps dialog with a fresh, empty appsToAddList. The list is filled only when
     * AllAppsFrag.allAppsList exists.
     */
    void addAppsToCCategory(String category) {
        isTextModeOnly = Constants.isTextOnlyMode(context);
        addAppsDialog = new Dialog(context);
        addAppsDialog.setContentView(R.layout.all_apps_selection);
        appsToAddList = new ArrayList<String>();
        appsToAddList.clear();
        RelativeLayout root_layout = addAppsDialog.findViewById(R.id.root_layout);
        root_layout.setBackground(Constants.mainBack(context, 0, true));
        IndexFastScrollRecyclerView recyler_view = (IndexFastScrollRecyclerView) addAppsDialog.findViewById(R.id.recyler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyler_view.setLayoutManager(mLayoutManager);

        if (AllAppsFrag.allAppsList != null) {
            AllAppsAdapter mAdapter = new AllAppsAdapter(
                    context,
                    AllAppsFrag.allAppsList,
                    category,
                    isTextModeOnly
            );
            recyler_view.setAdapter(mAdapter);
        }

        Button save_button = addAppsDialog.findViewById(R.id.save_button);
        save_button.setBackground(Constants.buttonBack(context));
        save_button.setTextColor(Color.WHITE);
        save_button.setTypeface(Constants.getTypeface(context));

        // Appends the checked entries to the stored list as they are, saves, clears the selection,
        // rebuilds the page and closes the dialog.
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayHelper arrayHelper = new ArrayHelper(context);
                ArrayList<String> list1 = arrayHelper.getArray(parameter);
                list1.addAll(appsToAddList);
                arrayHelper.saveArray(parameter, list1);
                appsToAddList.clear();
                loadCategory();
                addAppsDialog.dismiss();
            }
        });

        addAppsDialog.show();
    }

    /**
     * Drops a pending long press so it cannot fire on a destroyed view, and closes the add-apps
     * dialog if it is open.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (oneSecondHandler != null) {
            oneSecondHandler.removeCallbacks(oneSecondRunnable);
        }
        if (addAppsDialog != null && addAppsDialog.isShowing()) {
            addAppsDialog.dismiss();
        }
    }

    /**
     * Unregisters the receiver that onCreate registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(reload_page);
    }

    /**
     * Raw coordinates of the last ACTION_DOWN, shared by the touch listener and the long-press
     * runnable.
     */
    float initialX, initialY;

    /**
     * Runs for every container and for flowLay while a drag is in progress. targetView is always
     * the dragged container, and v is the view the event is reported to. Entering or leaving
     * another container animates it, and a drop either reorders or removes entries and then
     * rebuilds the page.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Handles each of the expected events
        boolean result = true;
        View targetView = (View) event.getLocalState();
        ViewGroup destination = (ViewGroup) v.getParent();
        switch (event.getAction()) {

            // The popup stays open until the drag moves more than 2% of screen width away from its
            // first location. Example on 1080 px: padding is 21, so from (100,100) a move to x =
            // 122 hides it.
            case DragEvent.ACTION_DRAG_LOCATION:
                if (orignalPointX == 0) {
                    orignalPointX = event.getX();
                }
                if (orignalPointY == 0) {
                    orignalPointY = event.getY();
                }
                int padding = screenWidth * 2 / 100;
                float curr_x = orignalPointX;
                float curr_y = orignalPointY;
                Log.e("locc", "" + event.getX() + "  " + event.getY());
                if (event.getX() > curr_x + padding || event.getX() < curr_x - padding ||
                        event.getY() > curr_y + padding || event.getY() < curr_y - padding) {

                    MyPopUpWindow.hidePopUpView();
                }
                break;
            case DragEvent.ACTION_DRAG_STARTED:
                drag_started = true;
                result = true;
                break;

            case DragEvent.ACTION_DROP:
                orignalPointX = 0;
                orignalPointY = 0;
                if (v.getTag() == STILL_VIEW && targetView.getTag() == DRAG_VIEW) {
                    // Container ids are indexes into categoryApps (hidden apps left out), so the
                    // two entries are swapped in the full stored list, which keeps hidden members.
                    targetView.setTag(STILL_VIEW);
                    ArrayList<String> stored = arrayHelper.getArray(parameter);
                    // Example: stored [A, B, C] with B hidden gives categoryApps [A, C]. Dropping
                    // C (id 1) on A (id 0) swaps stored indexes 0 and 2, giving [C, B, A].
                    Collections.swap(stored, stored.indexOf(categoryApps.get(v.getId())), stored.indexOf(categoryApps.get(targetView.getId())));
                    arrayHelper.saveArray(parameter, stored);
                    loadCategory();
                }
                if (targetView.getTag() == DRAG_VIEW && v.getTag() == TAG_REMOVER) {
                    // Dropping on a view tagged TAG_REMOVER takes the dragged entry out of the
                    // full stored list, which keeps hidden members.
                    ArrayList<String> stored = arrayHelper.getArray(parameter);
                    // remove(Object) drops the first stored entry equal to the dragged one.
                    stored.remove(categoryApps.get(targetView.getId()));
                    arrayHelper.saveArray(parameter, stored);
                    loadCategory();
                }


                break;

            // Every listening view gets ACTION_DRAG_ENDED. Restoring is posted to run after this
            // dispatch, and the DRAG_VIEW check means only the first run makes the cell visible
            // and STILL_VIEW again.
            case DragEvent.ACTION_DRAG_ENDED:
                orignalPointX = 0;
                orignalPointY = 0;
                final View iconAfterDrag = (View) event.getLocalState();
                iconAfterDrag.post(new Runnable() {
                    @Override
                    public void run() {
                        if (targetView.getTag() == DRAG_VIEW) {
                            targetView.setVisibility(View.VISIBLE);
                            targetView.setTag(STILL_VIEW);
                        }
                    }
                });
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                if (v.getTag() == STILL_VIEW && targetView.getTag() == DRAG_VIEW) {
                    // The dragged view is passed as both the dragged and the from view, so the
                    // hovered container slides onto the dragged cell's place.
                    gotoDraggedViewLocation(targetView, targetView, v);
                }
                // A remover view turns red while the dragged cell is over it and goes back to
                // white on exit.
                if (targetView.getTag() == DRAG_VIEW && v.getTag() == TAG_REMOVER) {
                    ImageView img = (ImageView) v;
                    Drawable icon = img.getDrawable();
                    icon.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                }
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                if (v.getTag() == STILL_VIEW && targetView.getTag() == DRAG_VIEW) {
                    // Undoes the slide started on ACTION_DRAG_ENTERED by animating the container
                    // from the offset back to its place.
                    comeBackToStillView(targetView, targetView, v);
                }
                if (targetView.getTag() == DRAG_VIEW && v.getTag() == TAG_REMOVER) {
                    ImageView img = (ImageView) v;
                    Drawable icon = img.getDrawable();
                    icon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                }


                break;

            default: // unknown case
                result = true;
                break;
        }
        return result;
    }

    /**
     * Scales a view about its center over 300 ms and keeps the end scale; a press goes from 1.0 to
     * 0.95 and a release back again.
     */
    void scaleAnimate(View view, float currentX, float nextX, float currentY, float nextY) {
        ScaleAnimation scaleAnim = new ScaleAnimation(
                currentX, nextX, // X-axis scaling
                currentY, nextY, // Y-axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point X
                Animation.RELATIVE_TO_SELF, 0.5f  // Pivot point Y

        );

        scaleAnim.setDuration(300); // Animation duration in milliseconds
        scaleAnim.setFillAfter(true); // Retain the final state
        scaleAnim.setFillEnabled(true);
        view.startAnimation(scaleAnim);
    }

    /**
     * Slides toView onto draggedView's location in the window. x_difference and y_difference are
     * the offsets between fromView and draggedView, 0 when they are the same view. aa and bb are
     * toView's offset from draggedView. The animation ends at their difference.
     */
    void gotoDraggedViewLocation(View draggedView, View fromView, View toView) {
        int[] location = new int[2];
        fromView.getLocationInWindow(location);
        int original_x = location[0];
        int original_y = location[1];

        int[] location1 = new int[2];
        draggedView.getLocationInWindow(location1);
        int dragged_x = location1[0];
        int draged_y = location1[1];

        int x_difference = original_x - dragged_x;
        int y_difference = original_y - draged_y;

        int[] location2 = new int[2];
        toView.getLocationInWindow(location2);
        int target_x = location2[0];
        int target_y = location2[1];

        // Example: dragged cell at x 100 and target at x 370 give aa = 270 and an end X of -270,
        // so the target slides left onto the dragged slot.
        int aa = target_x - dragged_x;
        int bb = target_y - draged_y;

        translateAnimation = new TranslateAnimation(
                0,      // Start X (current position)
                x_difference - aa, // End X (target position)
                0,      // Start Y (current position)
                y_difference - bb  // End Y (target position)
        );

        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        toView.startAnimation(translateAnimation);

    }

    /**
     * Drag shadow drawn at one and a half times the view's size. The framework calls
     * onProvideShadowMetrics before onDrawShadow, which sets mScaleFactor before it is read.
     */
    private static class MyDragShadowBuilder extends View.DragShadowBuilder {

        /**
         * Holds the shadow size set in onProvideShadowMetrics, read as a target size and not a
         * ratio.
         */
        private Point mScaleFactor;

        public MyDragShadowBuilder(View v) {

            super(v);
        }

        /**
         * Scales the canvas from view size to shadow size: a 270 px wide view with a 405 px shadow
         * scales by 1.5.
         */
        @Override
        public void onDrawShadow(Canvas canvas) {

            canvas.scale(mScaleFactor.x / (float) getView().getWidth(),
                    mScaleFactor.y / (float) getView().getHeight());

            getView().draw(canvas);
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {

            int width, height;

            // Integer halves are added: a 270 by 300 view gives a 405 by 450 shadow, held at its
            // center (202, 225).
            width = getView().getWidth() + (getView().getWidth() / 2);
            height = getView().getHeight() + (getView().getHeight() / 2);

            outShadowSize.set(width, height);

            mScaleFactor = outShadowSize;

            outShadowTouchPoint.set(width / 2, height / 2);

        }

    }

    /**
     * Reverse of gotoDraggedViewLocation: starts toView at the same offset over the dragged cell
     * and animates it back to 0, its own place.
     */
    void comeBackToStillView(View draggedView, View fromView, View toView) {
        int[] location = new int[2];
        fromView.getLocationInWindow(location);
        int original_x = location[0];
        int original_y = location[1];

        int[] location1 = new int[2];
        draggedView.getLocationInWindow(location1);
        int dragged_x = location1[0];
        int draged_y = location1[1];

        int x_difference = original_x - dragged_x;
        int y_difference = original_y - draged_y;

        int[] location2 = new int[2];
        toView.getLocationInWindow(location2);
        int target_x = location2[0];
        int target_y = location2[1];

        int aa = target_x - dragged_x;
        int bb = target_y - draged_y;

        translateAnimation = new TranslateAnimation(
                x_difference - aa,      // Start X (current position)
                0, // End X (target position)
                y_difference - bb,      // Start Y (current position)
                0       // End Y (target position)
        );

        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        toView.startAnimation(translateAnimation);

    }
}
