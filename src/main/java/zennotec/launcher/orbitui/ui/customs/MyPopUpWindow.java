/*
 * Builds the launcher's popup menus and the home-app dialog in code and carries out what their
 * rows do. Every popup goes into the single static popupWindowApp, and each show method calls
 * hidePopUpView first, so opening a new menu closes the old one. Rows come from addItemSettings
 * and are sized as percentages of the screen. Actions store their result through ArrayHelper lists
 * ("home_apps_list", "APP_LOCKER", "added_categories") or shared preferences. Other parts of the
 * launcher are then told through MyBroadcast calls or a local broadcast.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.PInfo;
import zennotec.launcher.orbitui.ui.homefrags.AllAppsFrag;
import zennotec.launcher.orbitui.ui.homefrags.WidgetPage;

import java.util.ArrayList;

/**
 * App long-press popup, the all-apps category and sort popups, and the home actions they lead
 * to. Only one popup is kept, in popupWindowApp.
 */
public class MyPopUpWindow {

    /**
     * Shared by every popup here and by outside callers that close it; it stays null until the
     * first popup is shown.
     */
    public static PopupWindow popupWindowApp;

    /**
     * Category names as AllAppsFrag.getCatIcon knows them, with the icon for each.
     */
    static String[] categoryNames = {"Social", "Media", "Payment", "Video", "Games", "Shopping", "Life Style", "Music",
            "Photos", "Productivity", "Tools", "Business", "Communication", "Entertainment", "Transport", "Personalisation"};
    /**
     * Parallel to categoryNames: icon i belongs to name i, and showAllAppsPopUp reads both with
     * the same index. The two arrays must keep the same order and length, 16 each.
     */
    static int[] categoryIcons = {R.drawable.baseline_social, R.drawable.baseline_media, R.drawable.baseline_attach_money_24,
            R.drawable.baseline_video, R.drawable.baseline_videogame_asset_24, R.drawable.baseline_shopping_cart_24,
            R.drawable.baseline_nightlife_24, R.drawable.baseline_music_note_24, R.drawable.baseline_photo_camera_24,
            R.drawable.baseline_auto_graph_24, R.drawable.baseline_tools, R.drawable.baseline_business_center_24,
            R.drawable.baseline_communication, R.drawable.baseline_entertainment, R.drawable.baseline_transport,
            R.drawable.baseline_format_paint_24};

    /**
     * Does nothing when no popup has been created yet or the current one is already closed.
     */
    public static void hidePopUpView() {
        if (popupWindowApp != null && popupWindowApp.isShowing()) {
            popupWindowApp.dismiss();
        }
    }

    /**
     * One popup row: icon and label. "selected" draws the label in the second colour; "inRow"
     * makes the row share a horizontal strip by weight instead of taking box_height percent of
     * the screen height.
     */
    public static LinearLayout addItemSettings(Activity activity, Drawable icon, int stringRes, boolean selected, boolean inRow) {
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        LinearLayout item = new LinearLayout(activity);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        // Padding and icon sizes are fractions of the screen width. On a 1080 px screen that gives
        // 43 px left padding, a 54 px icon and a 32 px gap before the label.
        item.setPadding(w * 4 / 100, 0, w * 2 / 100, 0);
        if (inRow) {
            // Width 0 with weight 1 splits the strip equally, so the two sort rows in
            // showAllAppsFilterList each take half.
            item.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        } else {
            // The height is box_height percent of the screen height. showPopApp multiplies the
            // same value by its row count for the window height, so the two must stay in step.
            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WidgetPage.box_height * h / 100));
        }

        ImageView image = new ImageView(activity);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(w * 5 / 100, w * 5 / 100);
        imageParams.setMargins(0, 0, w * 3 / 100, 0);
        image.setLayoutParams(imageParams);
        image.setImageDrawable(icon);
        item.addView(image);

        TextView text = new TextView(activity);
        text.setText(stringRes);
        text.setTypeface(Constants.getTypeface(activity));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A single line with an ellipsis keeps a long label from outgrowing the fixed row height.
        text.setMaxLines(1);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextColor(selected ? Constants.secondColor(activity) : Color.parseColor("#efefef"));
        item.addView(text);
        return item;
    }

    /**
     * Passing null as the theme loads the drawable without resolving theme attributes.
     */
    static Drawable icon(Context context, int drawableRes) {
        return ResourcesCompat.getDrawable(context.getResources(), drawableRes, null);
    }

    /**
     * Long-press menu at the touch point. It is not focusable, so touches elsewhere (and a drag
     * that starts right after) still reach the home screen, which closes it through hidePopUpView.
     */
    public static void showPopApp(Activity activity, View anchor, int location, float rawX, float rawY, String packageName,
                                  String activityClassName, String userHandle, boolean fromHome, boolean fromCategory, boolean third) {
        // Closes any open popup before the shared field is replaced.
        hidePopUpView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        View popView = LayoutInflater.from(activity).inflate(R.layout.pop_up_option, null);
        LinearLayout contentLayout = popView.findViewById(R.id.pop_up_option_lay);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackground(Constants.mainBack(activity, w * 3 / 100, true));

        // The home grid has its own slot actions, so "add to home" is offered everywhere else.
        if (!fromHome) {
            LinearLayout addHome = addItemSettings(activity, icon(activity, R.drawable.baseline_add_24), R.string.add_to_home, false, false);
            addHome.setOnClickListener(v -> {
                hidePopUpView();
                addToHome(activity, packageName, activityClassName, userHandle);
            });
            contentLayout.addView(addHome);
        }

        // compareString uses the same ComponentInfo{package/class} form that IconListCustom
        // stores.
        LinearLayout editIcon = addItemSettings(activity, icon(activity, R.drawable.edit_app_icon), R.string.edit_app_icon, false, false);
        editIcon.setOnClickListener(v -> {
            hidePopUpView();
            Intent intent = new Intent(activity, EditIconActivity.class);
            intent.putExtra("launchname", activityClassName);
            intent.putExtra("packagename", packageName);
            intent.putExtra("compareString", "ComponentInfo{" + packageName + "/" + activityClassName + "}");
            activity.startActivity(intent);
        });
        contentLayout.addView(editIcon);

        LinearLayout appInfo = addItemSettings(activity, icon(activity, R.drawable.baseline_info_24), R.string.app_info, false, false);
        appInfo.setOnClickListener(v -> {
            hidePopUpView();
            try {
                // Falls back to the general app list when the per-app settings screen cannot be
                // found.
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
            }
        });
        contentLayout.addView(appInfo);

        LinearLayout uninstall = addItemSettings(activity, icon(activity, R.drawable.drops_delete_outline_24), R.string.uninstall_str, false, false);
        uninstall.setOnClickListener(v -> {
            hidePopUpView();
            uninstallApp(activity, packageName);
        });
        contentLayout.addView(uninstall);

        // The window height is the row count times one row height: three rows when fromHome, four
        // otherwise. The width is 45 percent of the screen.
        int layoutWidth = 45, maxHeight = contentLayout.getChildCount() * (WidgetPage.box_height * h / 100);
        // Kept on screen: moved left or up by its own size when it would run past an edge.
        if (rawX + w * layoutWidth / 100 > w) {
            rawX -= w * layoutWidth / 100;
        }
        if (rawY + maxHeight > h) {
            rawY -= maxHeight;
        }
        popupWindowApp = new PopupWindow(popView, w * layoutWidth / 100, maxHeight, false);
        popupWindowApp.showAtLocation(anchor, Gravity.TOP | Gravity.START, (int) rawX, (int) rawY);
        // Starts transparent and fades in over 200 ms once it is shown.
        contentLayout.setAlpha(0);
        contentLayout.animate().alpha(1).setDuration(200);
    }

    /**
     * Fills only the first TAG_EMPTY slot. When none is left, nothing is saved and only a toast is
     * shown. Each entry is TAG_APP, the package, the class and the user joined by "//".
     */
    static void addToHome(Context context, String packageName, String activityClassName, String userHandle) {
        ArrayHelper arrayHelper = new ArrayHelper(context);
        ArrayList<String> homeApps = arrayHelper.getArray("home_apps_list");
        int slot = homeApps.indexOf(Constants.TAG_EMPTY);
        if (slot < 0) {
            Toast.makeText(context, R.string.no_more_space, Toast.LENGTH_SHORT).show();
            return;
        }
        homeApps.set(slot, Constants.TAG_APP + "//" + packageName + "//" + activityClassName + "//" + userHandle);
        // The list is saved before MyBroadcast.loadHomeIcon runs, so whatever that triggers reads
        // the new entry.
        arrayHelper.saveArray("home_apps_list", homeApps);
        MyBroadcast.loadHomeIcon(context);
        Toast.makeText(context, R.string.added_to_home, Toast.LENGTH_SHORT).show();
    }

    /**
     * The intent carries no NEW_TASK flag, so context has to be an Activity.
     */
    public static void uninstallApp(Context context, String packageName) {
        Intent intent = new Intent(context, UninstallActivity.class);
        intent.putExtra("package_name", packageName);
        context.startActivity(intent);
    }

    /**
     * Adds the package to the "APP_LOCKER" list; LaunchApp then asks for the device credential
     * through UnLockAppActivity, which removes the lock.
     */
    public static void lockApp(Context context, String packageName) {
        // A package already on the list is not added twice, but the confirmation toast appears
        // either way.
        ArrayHelper arrayHelper = new ArrayHelper(context);
        ArrayList<String> lockedApps = arrayHelper.getArray("APP_LOCKER");
        if (!lockedApps.contains(packageName)) {
            lockedApps.add(packageName);
            arrayHelper.saveArray("APP_LOCKER", lockedApps);
        }
        Toast.makeText(context, R.string.app_locked, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tall strip of category icons beside the all-apps utility icon. A tap adds that category to
     * "added_categories" and rebuilds the category strip.
     */
    public static void showAllAppsPopUp(Activity activity, View anchor, int width, int height) {
        hidePopUpView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // categoryName is copied on each pass so that each click handler keeps its own name.
        for (int i = 0; i < categoryNames.length; i++) {
            String categoryName = categoryNames[i];
            ImageView imageView = new ImageView(activity);
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(w * 8 / 100, w * 8 / 100);
            lay.setMargins(0, w * 2 / 100, 0, w * 2 / 100);
            imageView.setLayoutParams(lay);
            imageView.setImageResource(categoryIcons[i]);
            imageView.setOnClickListener(v -> {
                hidePopUpView();
                // Read through Constants so a default list it supplies is kept when saving.
                ArrayList<String> categories = Constants.getAddedCategories(activity);
                for (String added : categories) {
                    // The comparison ignores case, so a stored "music" blocks adding "Music".
                    if (added.equalsIgnoreCase(categoryName)) {
                        Toast.makeText(activity, R.string.category_already_added, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                categories.add(categoryName);
                // Saved before MyBroadcast.reloadCategoryPage, so the rebuilt strip includes the
                // new category.
                new ArrayHelper(activity).saveArray("added_categories", categories);
                MyBroadcast.reloadCategoryPage(activity);
                Toast.makeText(activity, R.string.cat_added_succes, Toast.LENGTH_SHORT).show();
            });
            contentLayout.addView(imageView);
        }
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setBackground(Constants.mainBack(activity, w * 3 / 100, true));
        scrollView.addView(contentLayout);
        // Unlike the long-press menu this popup is created focusable; its width and height come
        // from the caller.
        popupWindowApp = new PopupWindow(scrollView, width, height, true);
        popupWindowApp.showAsDropDown(anchor);
    }

    /**
     * Wide strip of sort orders. The choice is stored under "all_apps_sort" and "rearrange_list"
     * makes AllAppsFrag reload its list.
     */
    public static void showAllAppsFilterList(Activity activity, View anchor, int width, int height) {
        hidePopUpView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        // An unset preference counts as "alphabetic", so the first row is highlighted by default.
        String current = MainActivity.getSharedPreferences(activity).getString("all_apps_sort", "alphabetic");
        // orders, labels and icons are parallel arrays read with the same index i.
        String[] orders = {"alphabetic", "by_last_installed"};
        int[] labels = {R.string.alphabetic_arrange, R.string.by_last_installed};
        int[] icons = {R.drawable.atoz, R.drawable.baseline_access_time_24};

        LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setBackground(Constants.mainBack(activity, w * 3 / 100, true));
        for (int i = 0; i < orders.length; i++) {
            String order = orders[i];
            LinearLayout item = addItemSettings(activity, icon(activity, icons[i]), labels[i], order.equals(current), true);
            item.setOnClickListener(v -> {
                hidePopUpView();
                // apply() updates the in-memory preferences at once. A receiver that reads them on
                // "rearrange_list" therefore sees the new order before the disk write finishes.
                MainActivity.getSharedPreferences(activity).edit().putString("all_apps_sort", order).apply();
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("rearrange_list"));
            });
            contentLayout.addView(item);
        }
        popupWindowApp = new PopupWindow(contentLayout, width, height, true);
        popupWindowApp.showAsDropDown(anchor);
    }

    /**
     * Dialog listing all apps; the one picked goes into home slot "location" of "home_apps_list".
     */
    public static void selectHomeApp(Context context, int location, boolean b) {
        // With no loaded app list there is nothing to offer, so no dialog opens.
        if (AllAppsFrag.allAppsList == null) {
            return;
        }
        int w = context.getResources().getDisplayMetrics().widthPixels;
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.home_app_select_dialog);
        dialog.findViewById(R.id.root_lay).setBackground(Constants.mainBack(context, w * 2 / 100, true));
        ((TextView) dialog.findViewById(R.id.header_text)).setTypeface(Constants.getTypeface(context));
        RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new SelectAppAdapter(context, AllAppsFrag.allAppsList, pInfo -> {
            ArrayHelper arrayHelper = new ArrayHelper(context);
            // The list is read again when an app is picked, not when the dialog opened.
            ArrayList<String> homeApps = arrayHelper.getArray("home_apps_list");
            // An out-of-range location saves nothing, but the dialog still closes.
            if (location >= 0 && location < homeApps.size()) {
                homeApps.set(location, Constants.TAG_APP + "//" + pInfo.getPname() + "//" + pInfo.getLaunchName() + "//" + pInfo.userHandle);
                arrayHelper.saveArray("home_apps_list", homeApps);
                MyBroadcast.loadHomeIcon(context);
                Toast.makeText(context, R.string.selected_app, Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        }));
        dialog.show();
    }

    interface OnAppPicked {
        void onPicked(PInfo pInfo);
    }

    /**
     * A plain list adapter that reports the tapped PInfo to its callback. It keeps a reference to
     * the list it is given, not a copy.
     */
    static class SelectAppAdapter extends RecyclerView.Adapter<SelectAppAdapter.MyViewHolder> {
        private final ArrayList<PInfo> apps;
        private final Context context;
        private final OnAppPicked onAppPicked;

        static class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView app_icon;
            TextView app_name;
            View single_list;

            MyViewHolder(View view) {
                super(view);
                app_icon = view.findViewById(R.id.app_icon);
                app_name = view.findViewById(R.id.app_name);
                single_list = view.findViewById(R.id.single_list);
            }
        }

        SelectAppAdapter(Context context, ArrayList<PInfo> apps, OnAppPicked onAppPicked) {
            this.context = context;
            this.apps = apps;
            this.onAppPicked = onAppPicked;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_apps_select_single, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            PInfo pInfo = apps.get(position);
            holder.app_icon.setImageDrawable(pInfo.getIcon());
            holder.app_name.setText(pInfo.getAppname());
            holder.app_name.setTypeface(Constants.getTypeface(context));
            // The listener is set on every bind because holders are recycled; it captures the
            // PInfo for this position.
            holder.single_list.setOnClickListener(v -> onAppPicked.onPicked(pInfo));
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }
}
