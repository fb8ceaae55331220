/*
 * Static helpers that each post an Intent with one fixed action string through
 * LocalBroadcastManager, so it reaches only receivers registered in this app's process for that
 * exact action. The methods share no state and can be called in any order; only sendMessageService
 * attaches data, and the rest are bare signals that tell some screen or component to reload or
 * apply changes.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MyBroadcast {
    /**
     * This is the only sender with a payload: the message travels as a String extra under "key",
     * so a receiver for "do_stuff" must read it with that same key, and a null message arrives as
     * a null extra.
     */
    public static void sendMessageService(Context context, String message) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("do_stuff");
        intent.putExtra("key", message); // Add extra data
        // sendBroadcast queues the intent and returns at once, and receivers run later on the main
        // thread, so the caller cannot assume the work is done when this returns; its boolean
        // result, false when no receiver matched, is ignored here.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendMessageSearch(Context context) {
        Intent intent = new Intent("search_apps_update");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void mainActivityChanges(Context context) {
        Intent intent = new Intent("main_activity_changes");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void reloadAllApps(Context context) {
        Intent intent = new Intent("all_apps_load");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void redoPinfo(Context context) {
        Intent intent = new Intent("redo_pinfo");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void redoNews(Context context) {
        Intent intent = new Intent("redo_news");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void addAppHomeBroadcast(Context context) {
        Intent intent = new Intent("add_apps_home");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The action here is "contacts_broadcast", which does not follow from the method name, so
     * receivers must register for that string.
     */
    public static void sendMessageGlobalSearch(Context context) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("contacts_broadcast");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void reloadRecentFrag(Context context) {
        // Action matching is case-sensitive, so this uppercase action is only received by a filter
        // using exactly "RELOAD_RECENT_FRAGMENT".
        Intent intent = new Intent("RELOAD_RECENT_FRAGMENT");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void loadDialerContacts(Context context) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("load_contacts_dialer");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void reloadCategoryPage(Context context) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("reload_cat");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void reloadCategoryCurrentPage(Context context) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("reload_page");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Like the methods after it, this one uses its own name as the action string.
     */
    public static void edit_mode_off(Context context) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("edit_mode_off");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void apply_theme_widget_page(Context context) {
        Intent intent = new Intent("apply_theme_widget_page");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void loadHomeIcon(Context context) {
        Intent intent = new Intent("load_home_icons");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void loadTopBottomWidget(Context context) {
        Intent intent = new Intent("load_top_bottom");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void load_zoom_in_calendar(Context context) {
        Intent intent = new Intent("load_zoom_in_calendar");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void widgetApplyChanges(Context context) {
        // Note the singular "widget_apply_change"; a receiver registered for
        // "widget_apply_changes" would never fire.
        Intent intent = new Intent("widget_apply_change");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
