/*
 * Hosts a page of app widgets in a curved RecyclerView, with a popup to add widgets and an edit
 * mode to remove, reorder and resize them. Each placed widget is one string in the list read from
 * arrayHelper under the widget_page key. The string is TAG_WIDGET, "//", the widget id and,
 * optionally, "//" and a size word. Every edit changes that list, passes it to saveArray and
 * installs a fresh WidgetsAdapter. Adding scans providers on a background thread and lists them in
 * a dialog; a tapped provider is bound directly or through the system bind screen, whose answer
 * returns in onActivityResult. Local broadcasts retint the page or rebind its rows, and the static
 * editModeOn flag decides which controls each row shows.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import static android.app.Activity.RESULT_OK;
import static zennotec.launcher.orbitui.ui.Constants.TAG_WIDGET;
import static zennotec.launcher.orbitui.ui.Constants.accentColor;
import static zennotec.launcher.orbitui.ui.Constants.hideKeyboard;
import static zennotec.launcher.orbitui.ui.Constants.isItemPurchased;
import static zennotec.launcher.orbitui.ui.Constants.mainBack;
import static zennotec.launcher.orbitui.ui.Constants.primeColor;
import static zennotec.launcher.orbitui.ui.Constants.secondColor;
import static zennotec.launcher.orbitui.ui.Constants.showPrimeDialog;
import static zennotec.launcher.orbitui.ui.MyApplication.mAppWidgetHost;
import static zennotec.launcher.orbitui.ui.MyApplication.mAppWidgetManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.customs.ArrayHelper;
import zennotec.launcher.orbitui.ui.customs.MyPopUpWindow;

import cdflynn.android.library.turn.TurnLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Relies on onAttach having stored context before onCreate registers receivers and before any view
 * code runs. The static popupWindowApp, editModeOn, utilsClickLay and chakka fields are shared by
 * every instance of this page.
 */
public class WidgetPage extends Fragment {

    /**
     * Key passed to arrayHelper for the list of widget entries. The add gate, createWidget,
     * loadHome and every edit handler in the adapter read or write under it.
     */
    private static final String widgetPageList = "widget_page";
    /**
     * screenWidth and screenHeight are filled in onCreateView and used by loadHome and the adapter
     * for all percentage sizes. pendingWidgetId holds the id allocated for a provider that needs
     * the system bind screen, so a refused bind can release it. 2023 is the request code that ties
     * that result back here.
     */
    public static PopupWindow popupWindowApp;  int screenWidth, screenHeight, WIDGET_SELECTOR_REQUEST_CODE = 2023, pendingWidgetId;
    /**
     * Each add, remove, move or resize replaces widgetsAdapter rather than updating it, so the
     * receiver and the edit-mode handler reach the adapter currently set on the RecyclerView.
     */
    private RecyclerView recyclerView;  private ArrayHelper arrayHelper;  private WidgetsAdapter widgetsAdapter;  private BroadcastReceiver widgetApplyChanges, applyThemeWidget;
    /**
     * widgetListArray is the list loadHome hands to the adapter and that the edit handlers mutate
     * in place.
     */
    private RelativeLayout prLay;  private ArrayList<String> widgetListArray = new ArrayList<>();  public static boolean editModeOn ;
    private Context context;   private ImageView golaCenterLeft, outerLineGolaLeft, outerLineGolaLeftDots, utilWidgets; public static ImageView utilsClickLay; private TextView addWidgetText; public static ImageView chakka;

    /**
     * Stores the attaching context before onCreate runs, because onCreate registers the receivers
     * through it and every theme and size helper takes it.
     */
    @Override
    public void onAttach(@NonNull Context context1) {
        super.onAttach(context1);
        context = context1;
        arrayHelper = new ArrayHelper(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One receiver rebinds every row so the adapter re-reads editModeOn and theme colors; the
        // other reapplies tints and typeface. onDestroy unregisters both.
        applyThemeWidget = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The adapter is created only in loadHome, so a broadcast that arrives before the
                // view exists does nothing here.
                if(widgetsAdapter != null) {
                    widgetsAdapter.notifyDataSetChanged();
                }
            }
        };
        widgetApplyChanges = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                applyChanges();
            }
        };
        // One filter carries both actions, so either broadcast triggers the same rebind.
        IntentFilter themeFilter = new IntentFilter("edit_mode_off"); themeFilter.addAction("apply_theme_widget_page");
        LocalBroadcastManager.getInstance(context).registerReceiver(applyThemeWidget, themeFilter);
        LocalBroadcastManager.getInstance(context).registerReceiver(widgetApplyChanges, new IntentFilter("widget_apply_change"));

    }

    /**
     * Both sizes are in pixels from the resource display metrics. They are read into fields in
     * onCreateView and read again each time the popup opens.
     */
    private int getScreenWidth(){
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    private int getScreenHeight(){
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {


        // Screen size is captured before loadHome and the adapter use it; every layout percentage
        // in this class divides these pixel values by 100.
        View rootView  = layoutInflater.inflate(R.layout.widget_page, viewGroup, false);
        screenWidth = getScreenWidth() ; screenHeight = getScreenHeight();

        // chakka starts shifted one full screen width to the right. It is static, so it is
        // reachable without an instance of this page.
        chakka = rootView.findViewById(R.id.chakka); chakka.setTranslationX(screenWidth);
        golaCenterLeft = rootView.findViewById(R.id.gola_center_left);
        outerLineGolaLeft = rootView.findViewById(R.id.outer_line_gola_left); outerLineGolaLeftDots = rootView.findViewById(R.id.outer_line_gola_left_dots);
        utilWidgets = rootView.findViewById(R.id.util_widgets); utilsClickLay = rootView.findViewById(R.id.utils_click_lay);
        recyclerView = rootView.findViewById(R.id.recyclerView); prLay = rootView.findViewById(R.id.prLay); addWidgetText = rootView.findViewById(R.id.add_widget_text);
        // Tints run here because the views have just been bound. The widget_apply_change receiver
        // reruns the same code later.
        applyChanges();

        // Anchors the add/edit popup at 85% of the width and 55% of the height. On a 1080 x 2000
        // screen that is (918, 1100), before showWidgetPopUp moves the popup to fit.
        utilsClickLay.setOnClickListener(v -> showWidgetPopUp(getActivity(), utilWidgets,  getScreenWidth() *85/100.0F, getScreenHeight() *55/100.0F));

        // Builds the adapter and layout manager from the saved list; this needs screenWidth set
        // above.
        loadHome();

        return rootView;
    }

    /**
     * MULTIPLY blends the theme color into each drawable, so the drawable keeps its own shading.
     * The context check skips this before onAttach has set context.
     */
    private void applyChanges() {
        if(context != null) {
            golaCenterLeft.getDrawable().setColorFilter(primeColor(context), PorterDuff.Mode.MULTIPLY);
            outerLineGolaLeft.getDrawable().setColorFilter(secondColor(context), PorterDuff.Mode.MULTIPLY);
            outerLineGolaLeftDots.getDrawable().setColorFilter(accentColor(context), PorterDuff.Mode.MULTIPLY);
            chakka.getBackground().setColorFilter(accentColor(context), PorterDuff.Mode.MULTIPLY);
            addWidgetText.setTypeface(Constants.getTypeface(context));
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters both receivers from onCreate, using the same stored context.
        super.onDestroy(); LocalBroadcastManager.getInstance(context).unregisterReceiver(applyThemeWidget); LocalBroadcastManager.getInstance(context).unregisterReceiver(widgetApplyChanges);
    }

    /**
     * Row width as a percent of screen width. The row container, the divider line and the layout
     * manager value in loadHome all use it.
     */
    int widgetWidth = 70;
    /**
     * Height of one popup row as a percent of screen height; the popup height is this times the
     * number of rows.
     */
    public static int box_height = 6;

    /**
     * Builds a two-row popup (add widget, edit widgets) and shows it as a focusable PopupWindow at
     * the given pixel point. It moves the popup left or up when it would run past the screen edge,
     * then grows it from scale zero over 300 ms.
     */
    void showWidgetPopUp(Activity activity, View hideView, float x_axis, float y_axis) {
        int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;  int heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
        // The background corner value is 3% of the width. On a 1080 px screen that is 32 px,
        // because the int division drops the fraction.
        hideKeyboard(activity);  LinearLayout contentLayout = new LinearLayout(activity); contentLayout.setBackground(mainBack(context, (3*widthPixels)/100 ,true));
        LinearLayout item_1 = MyPopUpWindow.addItemSettings(activity,  ResourcesCompat.getDrawable(activity.getResources(), R.drawable.baseline_add_24, null), R.string.dia_add_widget, false, false);  contentLayout.addView(item_1);
        LinearLayout item_2 = MyPopUpWindow.addItemSettings(activity,  ResourcesCompat.getDrawable(activity.getResources(), R.drawable.atoz, null), R.string.edit_widgets, false, false);  contentLayout.addView(item_2);
        // With two rows and a 2000 px tall screen, maxHeight = 2 * (6 * 2000 / 100) = 240 px. The
        // width is 45% of the screen, which is 486 px at 1080 px wide.
        int layoutWidth = 45, maxHeight = contentLayout.getChildCount() * ((box_height * heightPixels)/100);
        contentLayout.setOrientation(LinearLayout.VERTICAL); contentLayout.setLayoutParams(new ViewGroup.LayoutParams(widthPixels * layoutWidth/100, maxHeight));  item_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popupWindowApp is static, so this dismisses whichever popup this class showed
                // last.
                if(popupWindowApp != null) {
                    popupWindowApp.dismiss();
                }
                // The list is re-read before the gate, so the count includes entries saved since
                // the page was built.
                widgetListArray = arrayHelper.getArray(widgetPageList);
                // Without the purchase only two widgets are allowed, and a third add opens the
                // prime dialog. Otherwise the progress layout appears and the provider scan starts
                // after 300 ms, skipped if context is still unset.
                if(isItemPurchased(context) || widgetListArray.size() < 2) {
                    prLay.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(context != null) {
                                loadAllWidgetsAsync();
                            }
                        }
                    }, 300);
                } else {
                    showPrimeDialog(context);
                }
            }
        });

        item_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(popupWindowApp != null) {
                    popupWindowApp.dismiss();
                }
                // Only the static flag and a rebind are needed, because onBindViewHolder shows the
                // remove, move and resize controls whenever editModeOn is true.
                editModeOn = true; widgetsAdapter.notifyDataSetChanged();
            }
        });
        // Top-left pivots make the scale-in grow from the anchor point. The checks below move a
        // pivot to the far edge when the popup is shifted.
        contentLayout.setPivotX(0); contentLayout.setPivotY(0);
        // The overflow test uses 40% of the width, not the full 45%. At 1080 px wide, 918 + 432 =
        // 1350 exceeds 1080, so x becomes 918 - 432 = 486.
        if (x_axis + widthPixels * (layoutWidth-5)/100 > widthPixels) {
            x_axis -= widthPixels * (layoutWidth-5)/100; contentLayout.setPivotX(widthPixels); //set scale pivot
        }
        // The vertical shift uses the full popup height. At 2000 px tall, 1100 + 240 = 1340 fits,
        // so y stays 1100; an anchor near the bottom would open the popup above the point instead.
        if (y_axis + maxHeight > heightPixels) {
            y_axis -= maxHeight; contentLayout.setPivotY(heightPixels); //set scale pivot
        }
        // The last argument makes the popup focusable, so it takes touches until it is dismissed.
        popupWindowApp = new PopupWindow(contentLayout, widthPixels * layoutWidth/100, maxHeight, true);
        popupWindowApp.showAtLocation(hideView, Gravity.TOP | Gravity.START, (int) x_axis, (int) y_axis);  contentLayout.setScaleY(0); contentLayout.setScaleX(0);  contentLayout.animate().scaleX(1).setDuration(300);
        contentLayout.animate().scaleY(1).setDuration(300);
    }
    /**
     * Appends an entry with no size part, which onBindViewHolder sizes at the default 12% of
     * screen height. It then rebuilds the page through loadHome, so the rows and the add text both
     * show the new entry.
     */
    private void createWidget(int widgetId) {
        ArrayList<String> widgetList = arrayHelper.getArray(widgetPageList);
        widgetList.add(TAG_WIDGET+"//"+ widgetId);  arrayHelper.saveArray(widgetPageList, widgetList);  loadHome(); //load recycler view again
        Toast.makeText(context, context.getString(R.string.widget_added), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the system bind screen launched from the provider dialog uses this request code.
        if (requestCode == WIDGET_SELECTOR_REQUEST_CODE) {
            // On success the id comes back in the result extras; without extras nothing is added.
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    createWidget(extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
                }
            } else {
                // The id allocated for the refused bind is given back to the host.
                mAppWidgetHost.deleteAppWidgetId(pendingWidgetId);
                Toast.makeText(context, "not given", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Holds what the provider dialog shows for one provider. A null label becomes a fixed name,
     * but an empty label stays empty.
     */
    private static class WidgetModel {
        AppWidgetProviderInfo info;
        Drawable preview;
        Drawable icon;
        String label;

        WidgetModel(AppWidgetProviderInfo info, Drawable preview, Drawable icon, String label) {
            this.info = info;
            this.preview = preview;
            this.icon = icon;
            this.label = label != null ? label : "Unnamed Widget";
        }
    }


    /**
     * Collects all installed widget providers on a new thread and sorts them by label in
     * descending order (an ascending sort, then a reverse). It also loads each preview, icon and
     * label there, so the UI thread only builds views.
     */
    private void loadAllWidgetsAsync() {
        new Thread(() -> {
            // Get installed widget providers
            List<AppWidgetProviderInfo> allWidget = new ArrayList<>();
            try {
                allWidget = mAppWidgetManager.getInstalledProviders();
                // Each comparison loads labels through the package manager again. An exception
                // from the fetch or the sort is logged, and the scan goes on with whatever
                // allWidget holds; that is empty if the fetch itself failed.
                Collections.sort(allWidget, Comparator.comparing(info -> info.loadLabel(context.getPackageManager())));
                Collections.reverse(allWidget);
            } catch (Exception e) {
                Log.e("WidgetLoad", "Failed to fetch installed widgets", e);
            }

            // Convert to WidgetModel with safe fallbacks
            List<WidgetModel> widgetList = new ArrayList<>();
            for (AppWidgetProviderInfo info : allWidget) {
                try {
                    Drawable preview = null;
                    Drawable icon = null;
                    String label = "";

                    // A provider info with no info or no component keeps null drawables and an
                    // empty label but is still added; showWidgetDialog skips such entries.
                    if (info != null && info.provider != null) {
                        preview = info.loadPreviewImage(context, 0);
                        icon = info.loadIcon(context, DisplayMetrics.DENSITY_DEFAULT);
                        label = info.loadLabel(context.getPackageManager());
                    }

                    widgetList.add(new WidgetModel(info, preview, icon, label));
                } catch (Exception e) {
                    Log.w("WidgetModel", "Widget skipped due to load error", e);
                }
            }

            // Show on UI thread, unless the page has left its activity meanwhile
            Activity host = getActivity();
            if (host != null) host.runOnUiThread(() -> {
                // An empty result hides the progress layout here, because showWidgetDialog, which
                // would otherwise hide it, is not called.
                if (!widgetList.isEmpty()) {
                    showWidgetDialog(widgetList);
                } else {
                    prLay.setVisibility(View.GONE);
                    Toast.makeText(context, "No widgets found or failed to load.", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    /**
     * Builds one row per provider in a new dialog: icon, label, preview and divider, each sized as
     * a percent of the screen. Tapping a row allocates a widget id and binds it to that provider.
     */
    private void showWidgetDialog(List<WidgetModel> widgetList) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.load_widgets_container);

        LinearLayout rootLayout = dialog.findViewById(R.id.root_layout);
        LinearLayout container = dialog.findViewById(R.id.main_container);
        TextView widgetText = dialog.findViewById(R.id.widgetText);
        widgetText.setTypeface(Constants.getTypeface(context));
        rootLayout.setBackground(mainBack(context, 0, false));
        // The dialog is shown before its rows are added, so rows appear in the container as the
        // loop builds them.
        dialog.show();

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;



        for (WidgetModel widget : widgetList) {
            try {
                // Entries stored by loadAllWidgetsAsync with no provider info are skipped here.
                if (widget.info == null || widget.info.provider == null) continue;

                RelativeLayout widgetLayout = new RelativeLayout(context);
                // Rows are 90% of the screen width, which is 972 px at 1080 px.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((screenWidth * 90) / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
                widgetLayout.setLayoutParams(layoutParams);
                widgetLayout.setPadding(20, 20, 20, 20);

                // App icon
                ImageView appIconImage = new ImageView(context);
                // The icon is a square 12% of the width, 129 px at 1080 px, placed 32 px from the
                // top and left.
                RelativeLayout.LayoutParams appIconImageParams = new RelativeLayout.LayoutParams(screenWidth * 12 / 100, screenWidth * 12 / 100);
                appIconImageParams.setMargins(screenWidth * 3 / 100, screenWidth * 3 / 100, 0, 0);
                appIconImage.setLayoutParams(appIconImageParams);
                Drawable icon = widget.icon != null
                        ? widget.icon
                        : context.getDrawable(R.drawable.widget_preview_placeholder);
                appIconImage.setImageDrawable(icon);

                // Label
                TextView text = new TextView(context);
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The label starts at 18% of the width so it clears the icon, which ends at 3% +
                // 12% = 15%.
                textParams.setMargins((screenWidth * 18) / 100, (screenWidth * 7) / 100, 0, 0);
                text.setLayoutParams(textParams);
                text.setText(widget.label);
                text.setTypeface(Constants.getTypeface(context));
                text.setTextColor(Color.WHITE);

                // Preview image
                ImageView previewImage = new ImageView(context);
                // The preview is 80% wide and 15% of screen height tall. It is pushed down by 15%
                // of the width so it sits under the icon and label; without a preview image the
                // icon is shown instead.
                RelativeLayout.LayoutParams previewImageParams = new RelativeLayout.LayoutParams(screenWidth * 80 / 100, (screenHeight * 15) / 100);
                previewImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                previewImageParams.setMargins(0, (screenWidth * 15) / 100, 0, (screenWidth * 2) / 100);
                previewImage.setLayoutParams(previewImageParams);
                previewImage.setImageDrawable(widget.preview != null ? widget.preview : widget.icon);

                // Line
                View lineView = new View(context);
                // The divider is width/200 px thick, 5 px at 1080 px wide. With no position rule
                // it sits at the top of the row.
                RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth / 200);
                lineView.setLayoutParams(lineParams);
                lineView.setBackgroundColor(Color.parseColor("#99fbfbfb"));

                // Add views
                widgetLayout.addView(previewImage);
                // Views added later draw above earlier ones, so the icon and label sit over the
                // preview.
                widgetLayout.addView(appIconImage);
                widgetLayout.addView(text);
                widgetLayout.addView(lineView);
                container.addView(widgetLayout);

                widgetLayout.setOnClickListener(v -> {
                    try {
                        // If the application's widget host or manager is missing, no id is
                        // allocated.
                        if (mAppWidgetHost == null || mAppWidgetManager == null) return;
                        int widgetId = mAppWidgetHost.allocateAppWidgetId();
                        // If the app is already allowed to bind, the widget is placed at once.
                        // Otherwise the id is kept in pendingWidgetId and the system bind screen
                        // asks the user, with the answer arriving in onActivityResult.
                        boolean bound = mAppWidgetManager.bindAppWidgetIdIfAllowed(widgetId, widget.info.provider);

                        if (bound) {
                            createWidget(widgetId);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, context.getString(R.string.please_allow_widget_binding), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
                            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, widget.info.provider);
                            pendingWidgetId = widgetId;
                            // The answer goes to this fragment's onActivityResult with request
                            // code 2023.
                            startActivityForResult(intent, WIDGET_SELECTOR_REQUEST_CODE);
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        // Any failure during allocation or binding is logged and reported with a
                        // toast.
                        Log.e("WidgetLaunch", "Widget binding failed", e);
                        Toast.makeText(context, "Unable to bind widget.", Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (Exception e) {
                Log.e("WidgetUI", "Error rendering widget container", e);
            }
        }

        // prLay is hidden only after every row is built.
        prLay.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the row list from the saved entries, wires the add text to the same purchase gate
     * as the popup and installs a TurnLayoutManager. It runs from onCreateView and after each add.
     */
    private void loadHome() {
        widgetListArray = arrayHelper.getArray(widgetPageList);
        widgetsAdapter = new WidgetsAdapter(context, widgetListArray);
        recyclerView.setAdapter(widgetsAdapter);
        addWidgetText.setOnClickListener(v -> {
            // The gate matches the popup's add item, but this path checks isAdded, so a page
            // removed during the 300 ms delay does not start a scan.
            if(isItemPurchased(context) || widgetListArray.size() < 2) {
                prLay.setVisibility(View.VISIBLE);
                new Handler().postDelayed(() -> {
                    if(isAdded()) {
                        loadAllWidgetsAsync();
                    }
                }, 300);
            } else {
                showPrimeDialog(context);
            }
        });

        // The numeric argument after the orientation is screenWidth plus widgetWidth percent of
        // it: 1080 + 756 = 1836 on a 1080 px screen.
        TurnLayoutManager turnLayoutManager = new TurnLayoutManager(context, Gravity.END, TurnLayoutManager.VERTICAL, (int) (1 * screenWidth + ((float) (screenWidth * widgetWidth) /100)), 0, false);
        recyclerView.setLayoutManager(turnLayoutManager);

        updateAddWidgetTextVisibility();
    }
    /**
     * Shows the add prompt only when widgetListArray has no entries.
     */
    private void updateAddWidgetTextVisibility() {
        if (widgetListArray.isEmpty()) {
            addWidgetText.setVisibility(View.VISIBLE);
        } else {
            addWidgetText.setVisibility(View.GONE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the add text against the current widgetListArray each time the page resumes.
        updateAddWidgetTextVisibility();
    }

    /**
     * Binds one saved entry per row. It splits the entry on //, hosts the widget id from part 1
     * and sizes the row from the optional size in part 2. In edit mode it also wires remove, move
     * and resize; each of these changes widgetListArray, saves it and installs a new adapter
     * instead of notifying this one.
     */
    public class WidgetsAdapter extends RecyclerView.Adapter<WidgetsAdapter.MyViewHolder> {
        private ArrayList<String> widgetsArrayList;
        private Context context;

        public WidgetsAdapter(Context context, ArrayList<String> widgetsArrayList) {
            this.widgetsArrayList = widgetsArrayList;
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.widgets_adapter_single, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The parts are TAG_WIDGET, the id and an optional size word; for an entry ending in
            // //57//large, the id is 57.
            String[] splitWidget = widgetsArrayList.get(position).split("//");
            int appWidgetId =  Integer.parseInt(splitWidget[1]);

            AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
            // The host view is created with the application context, not the row's context.
            AppWidgetHostView hostView = mAppWidgetHost.createView(context.getApplicationContext(), appWidgetId, appWidgetInfo);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            hostView.setLayoutParams(layoutParams);

            holder.widgetContainer.removeAllViews();

            // Add placeholder first
            ImageView placeholder = new ImageView(context);
            placeholder.setImageDrawable(context.getDrawable(R.drawable.widget_preview_placeholder));
            placeholder.setLayoutParams(layoutParams);
            holder.widgetContainer.addView(placeholder);

            // Post heavy widget setup to main thread
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    hostView.setAppWidget(appWidgetId, appWidgetInfo);
                    holder.widgetContainer.removeAllViews();
                    holder.widgetContainer.addView(hostView);
                } catch (Exception e) {
                    Log.e("WidgetAdapter", "Failed to bind widget: " + e.getMessage());
                }
            });
            // Heights are percents of screen height: 12 for no size, small or any unknown word; 17
            // for medium; 22 for large; 35 for extra large. At 2000 px tall, large gives 22 * 2000
            // / 100 = 440 px, and small keeps 12 because the switch has no case for it.
            int wSize = 12;
            if(splitWidget.length == 3) {
                switch (splitWidget[2].toLowerCase()) {
                    case "large":
                        wSize = 22;
                        break;
                    case "medium":
                        wSize = 17;
                        break;
                    case "extra large":
                        wSize = 35;
                }
            }

            // The width is widgetWidth percent of the screen, 756 px at 1080 px, with a top gap of
            // 1% of the height.
            RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(screenWidth * widgetWidth/100, (wSize * screenHeight /100));
            containerLayoutParams.setMargins(0, screenHeight / 100, 0, 0);
            holder.widgetContainer.setLayoutParams(containerLayoutParams);


            // The divider matches the container width and is placed below the container by id.
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams((screenWidth * widgetWidth)/100, screenWidth / 200);
            lineParams.addRule(RelativeLayout.BELOW, holder.widgetContainer.getId());  holder.lineView.setLayoutParams(lineParams);


            // editModeOn is read here on every bind, so rows show or hide the edit controls only
            // when they are rebound.
            if(editModeOn) {

                holder.remove_resize_lay.setVisibility(View.VISIBLE);
                holder.remove_image.setVisibility(View.VISIBLE);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.parseColor("#99efefef"));  drawable.setCornerRadius(3 * screenWidth /100);
                drawable.setStroke(screenWidth/200, Color.parseColor("#222222"));
                holder.remove_resize_lay.setBackground(drawable);

                holder.remove_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The row slides one screen width to the left, and the entry is removed
                        // only when that animation ends.
                        holder.mainLay.animate().translationX(- screenWidth).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // position is the value captured at bind time; it stays valid
                                // because every change installs a fresh adapter that rebinds all
                                // rows. The widget id is also released back to the host.
                                widgetListArray.remove(position);
                                arrayHelper.saveArray(widgetPageList, widgetListArray);
                                mAppWidgetHost.deleteAppWidgetId(appWidgetId);
                                widgetsAdapter = new WidgetsAdapter(context, widgetListArray);
                                recyclerView.setAdapter(widgetsAdapter);
                                updateAddWidgetTextVisibility();
                            }
                        });

                    }
                });

                holder.up_down_lay.setVisibility(View.VISIBLE);
                GradientDrawable drawable2 = new GradientDrawable();
                drawable2.setColor(Color.parseColor("#99efefef"));  drawable2.setCornerRadius(3 * screenWidth /100);
                drawable2.setStroke(screenWidth/200, Color.parseColor("#222222"));
                holder.up_down_lay.setBackground(drawable2);
                // The first row hides its up arrow and the last row its down arrow, and the click
                // checks below repeat those bounds.
                if(position == 0) {
                    holder.goUp.setVisibility(View.GONE);
                }

                if(position == widgetListArray.size()-1) {
                    holder.goDown.setVisibility(View.GONE);
                }
                holder.goUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (position != 0) {
                            // Swapping with the neighbour, saving and re-adapting moves the widget
                            // by one row; for example, up on position 2 swaps entries 2 and 1.
                            Collections.swap(widgetListArray, position, position - 1);
                            arrayHelper.saveArray(widgetPageList, widgetListArray);
                            widgetsAdapter = new WidgetsAdapter(context, widgetListArray);
                            recyclerView.setAdapter(widgetsAdapter);
                        }
                    }
                });
                holder.goDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(position != widgetListArray.size() - 1 ) {
                            Collections.swap(widgetListArray, position , position+1);
                            arrayHelper.saveArray(widgetPageList, widgetListArray);
                            widgetsAdapter = new WidgetsAdapter(context, widgetListArray);
                            recyclerView.setAdapter(widgetsAdapter);
                        }
                    }});

                holder.resize_image.setVisibility(View.VISIBLE);
                holder.resize_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Resize cycles small, medium, large, extra large and back to small, and
                        // any other word becomes small. An entry with no size part becomes medium,
                        // because its default 12% already matches small.
                        String[] parts = widgetListArray.get(position).split("//");

                        if (parts.length == 3) {
                            String currentSize = parts[2];
                            String newSize;

                            if (currentSize.equalsIgnoreCase("small")) {
                                newSize = "medium";
                            } else if (currentSize.equalsIgnoreCase("medium")) {
                                newSize = "large";
                            } else if (currentSize.equalsIgnoreCase("large")) {
                                newSize = "extra large";
                            } else if (currentSize.equalsIgnoreCase("extra large")) {
                                newSize = "small";  // Cycle back to small
                            } else {
                                newSize = "small";  // Unknown sizes also fall back to small
                            }

                            // Construct new widget string
                            String newString = TAG_WIDGET + "//" + appWidgetId + "//" + newSize;
                            widgetListArray.set(position, newString);  // Update the list
                        } else {
                            String newString = TAG_WIDGET + "//" + appWidgetId + "//" + "medium";
                            // Update widget entry
                            widgetListArray.set(position, newString);
                        }
                        arrayHelper.saveArray(widgetPageList, widgetListArray);
                        widgetsAdapter = new WidgetsAdapter(context, widgetListArray);
                        recyclerView.setAdapter(widgetsAdapter);
                    }
                });

            } else {
                // Outside edit mode all four edit controls are hidden.
                holder.remove_image.setVisibility(View.GONE);
                holder.up_down_lay.setVisibility(View.GONE);
                holder.resize_image.setVisibility(View.GONE);
                holder.remove_resize_lay.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return widgetsArrayList.size();
        }
        /**
         * Each position is its own view type, so a holder is only reused for the same position.
         * Visibility set for one index, such as a hidden arrow, therefore does not carry over to
         * another index.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Ids are positions, matching the view types.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the row's container, divider and edit controls, looked up once from the
         * widgets_adapter_single layout.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout widgetContainer, mainLay; public LinearLayout remove_resize_lay, up_down_lay;  public View lineView; public ImageView remove_image, goUp, goDown, resize_image;
            public MyViewHolder(View itemView) {
                super(itemView);
                widgetContainer = itemView.findViewById(R.id.widgetContainer);
                lineView = itemView.findViewById(R.id.line_view);  remove_image = itemView.findViewById(R.id.remove_image); mainLay = itemView.findViewById(R.id.main_root_view);
                up_down_lay = itemView.findViewById(R.id.up_down_lay); goUp = itemView.findViewById(R.id.go_up); goDown= itemView.findViewById(R.id.go_down);
                resize_image = itemView.findViewById(R.id.resize_image); remove_resize_lay = itemView.findViewById(R.id.remove_resize_lay);
            }
        }

    }

}
