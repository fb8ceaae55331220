/*
 * Stores launcher settings and builds appearance helpers from them. Most settings are single keys
 * in one private SharedPreferences file: each getter supplies its own default, and each setter
 * writes with apply(), which updates the in-memory copy at once and the disk later. Ordered string
 * lists go through ArrayHelper. Each change reads the whole list, edits it and saves it back.
 * Colours read from the settings feed the drawable builders, which size strokes and radii from the
 * screen width. App icons are resolved from custom entries, the launcher service and an optional
 * icon pack, cached in one shared LruCache and loaded on a two-thread pool.
 */
package zennotec.launcher.orbitui.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.util.LruCache;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.RelativeCornerSize;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.customs.ArrayHelper;
import zennotec.launcher.orbitui.ui.customs.AssistantLauncher;
import zennotec.launcher.orbitui.ui.customs.MyIconManager;
import zennotec.launcher.orbitui.ui.homefrags.HomeFragment;
import zennotec.launcher.orbitui.ui.widgets.IconTintUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Settings, theme helpers and shared runtime flags. Settings live in the "Mypref" file, string
 * lists in the default preferences through ArrayHelper.
 */
public class Constants {

    // Wallpaper server and weather key are settings; the server defaults to this machine.
    public static String BASE_URL = System.getProperty("orbit.base_url", "http://127.0.0.1:8089/");
    /**
     * Read once, when the class is initialised, from a JVM system property, with an empty
     * fallback; both fields are mutable statics, so code that reassigns them changes them for the
     * whole process.
     */
    public static String WEATHER_API = System.getProperty("orbit.weather_api", "");

    /**
     * Its stored value has the form "font_" followed by an index; getTypeface cuts off the first
     * five characters and parses the rest as that index.
     */
    public static final String FONT_SELECTED = "font_selected";
    /**
     * Entries under this ArrayHelper key have the form
     * "ComponentInfo{package/activityClass}//resourcePackage//resourceId", which getAppIcon splits
     * on "//".
     */
    public static final String CUSTOM_ICONS_LIST = "CUSTOM_ICONS_LIST";
    public static final String TAG_APP = "APP_TAG";
    public static final String TAG_EMPTY = "EMPTY_TAG";
    public static final String TAG_WIDGET = "WIDGET_TAG";
    public static final String FOLDER_TAG_STILL = "FOLDER_STILL_TAG";
    public static final String FOLDER_TAG_DRAG = "FOLDER_DRAG_TAG";
    // Same as the 600 ms tap limit of the touch handlers, so no release time does nothing.
    public static final long ONE_SECOND_POSt_DELAYED = 600;
    /**
     * playSound returns early for any negative index, so storing this through setClickSoundEffect
     * or setUtilSoundEffect silences that sound.
     */
    public static final int NO_CLICK_SOUND = -1;

    /**
     * These static flags are process-wide runtime state and are not persisted. They return to the
     * values written here whenever the process restarts.
     */
    public static boolean DIY_MODE_ON = false;
    public static int DIY_WHICH_ONE = 0;
    public static boolean EDIT_ICON_CHANGED = false;
    public static boolean SHOW_PRIME_OWN = false;
    public static String CURRENT_CATEGORY_PAGE = "";
    public static boolean isCalendarShowing = false;
    public static boolean isDialerShowing = false;
    public static boolean isMusicPlayerShowing = false;
    public static boolean isNewsShowing = false;
    public static boolean showWallpaperDullnessDialog = false;

    /**
     * Capacity of 300 entries, counted per entry because sizeOf is not overridden. Cached
     * drawables are shared, so readers take copyOf before handing one to a view.
     */
    public static LruCache<String, Drawable> iconCache = new LruCache<>(300);

    /**
     * All getters and setters below use this file name; renaming it would make every stored
     * setting fall back to its default.
     */
    private static final String PREF = "Mypref";
    /**
     * Also the default for the pulse colour and for the background colour read by mainBack.
     */
    private static final int DEF_PRIME = Color.parseColor("#86B7FE");
    private static final int DEF_SECOND = Color.parseColor("#F70F40");
    private static final int DEF_ACCENT = Color.parseColor("#E91E63");
    /**
     * Treated as "no icon pack": getAppIcon compares against it ignoring case and skips
     * MyIconManager when it matches.
     */
    private static final String DEFAULT_ICON_PACK = "Default_APP";
    /**
     * Indexed by the number after "font_". Slots 0 to 2 stay null because getTypeface maps them to
     * built-in typefaces and never loads them from assets; only 3 to 14 are asset files.
     */
    private static final String[] FONT_ASSETS = {null, null, null, "font_1.ttf", "font_2.ttf", "font_3.ttf", "font_4.ttf",
            "font_5.ttf", "font15.ttf", "font16.ttf", "font17.ttf", "font18.ttf", "merri_regular.ttf",
            "font_poppin_extra_light.ttf", "font_poppin_extra_bold.ttf"};
    /**
     * Indexed by the stored sound choice. Valid indexes are 0 to 4, and the stored default of 1
     * selects the second entry.
     */
    private static final int[] CLICK_SOUNDS = {R.raw.click_sound_1, R.raw.click_sound_2, R.raw.click_sound_3, R.raw.click_sound_4, R.raw.click_sound_5};
    /**
     * Same indexing and bounds as CLICK_SOUNDS, keyed by util_sound_effect.
     */
    private static final int[] UTIL_SOUNDS = {R.raw.util_sound_1, R.raw.uitl_sound_2, R.raw.uitl_sound_3, R.raw.uitl_sound_4, R.raw.uitl_sound_5};
    /**
     * Keyed by the stored font string, so each asset font is created once per process; it is
     * concurrent because getTypeface may be called from several threads.
     */
    private static final Map<String, Typeface> typefaces = new ConcurrentHashMap<>();
    /**
     * At most two icon loads run at once; more requests wait in the executor's unbounded queue in
     * submission order.
     */
    private static final ExecutorService iconExecutor = Executors.newFixedThreadPool(2);
    private static final Random random = new Random();

    /**
     * Android keeps one SharedPreferences instance per file name, so calling this for every read
     * and write does not reopen the file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    /**
     * apply() is asynchronous on disk but updates memory immediately, so a getter called right
     * after a setter already sees the new value.
     */
    private static void putInt(Context c, String key, int v) { prefs(c).edit().putInt(key, v).apply(); }
    private static void putBool(Context c, String key, boolean v) { prefs(c).edit().putBoolean(key, v).apply(); }
    private static void putStr(Context c, String key, String v) { prefs(c).edit().putString(key, v).apply(); }

    /* ---------------- colours, theme, font ---------------- */

    public static int primeColor(Context context) { return prefs(context).getInt("prime_color", DEF_PRIME); }
    public static void setPrimeColor(Context context, int color) { putInt(context, "prime_color", color); }
    public static int secondColor(Context context) { return prefs(context).getInt("second_color", DEF_SECOND); }
    public static void setSecondColor(Context context, int color) { putInt(context, "second_color", color); }
    public static int accentColor(Context context) { return prefs(context).getInt("accent_color", DEF_ACCENT); }
    public static void setAccentColor(Context context, int color) { putInt(context, "accent_color", color); }
    public static boolean isTextOnlyMode(Context context) { return prefs(context).getBoolean("text_only_mode", false); }
    public static void setTextOnlyMode(Context context, boolean on) { putBool(context, "text_only_mode", on); }
    public static boolean isIconSyncMode(Context context) { return prefs(context).getBoolean("icon_sync_mode", false); }
    public static void setIconSyncMode(Context context, boolean on) { putBool(context, "icon_sync_mode", on); }
    /**
     * Forces full opacity on the stored accent colour, dropping any alpha it was saved with.
     */
    public static int getAppsTintColor(Context context) { return addTransparentColor(accentColor(context), 255); }
    /**
     * Opaque prime colour with each channel scaled to 40 %, for example a red channel of 200
     * becomes 80.
     */
    public static int getActiveColor(Context context) { return manipulateColor(addTransparentColor(primeColor(context), 255), 0.4f); }

    // dull: the background stays darkened over a shown wallpaper
    public static void setBackColor(Context context, int color, boolean dull) {
        // Both keys go into one edit, so mainBack reads a colour and a dull flag that were saved
        // together.
        prefs(context).edit().putInt("back_color", color).putBoolean("back_dull", dull).apply();
    }

    /**
     * Keeps the RGB channels and replaces only the alpha. Callers pass 0 to 255, and 255 gives a
     * fully opaque colour.
     */
    public static int addTransparentColor(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Scales each RGB channel by the factor and keeps the alpha. Below 1 darkens; above 1
     * brightens, capped at 255. With factor 0.4, (200, 100, 50) becomes (80, 40, 20); with 1.5,
     * 200 would be 300 and is clipped to 255.
     */
    public static int manipulateColor(int color, float factor) {
        int r = Math.min(Math.round(Color.red(color) * factor), 255);
        int g = Math.min(Math.round(Color.green(color) * factor), 255);
        int b = Math.min(Math.round(Color.blue(color) * factor), 255);
        return Color.argb(Color.alpha(color), r, g, b);
    }

    /**
     * Maps the stored "font_N" key to a Typeface. N = 1 gives bold, N = 2 gives monospace, 3 to 14
     * load FONT_ASSETS[N], and anything else gives the default. Example: "font_7" parses to 7 and
     * loads FONT_ASSETS[7], "font_5.ttf".
     */
    public static Typeface getTypeface(Context context) {
        String key = prefs(context).getString(FONT_SELECTED, "font_0");
        Typeface typeface = typefaces.get(key);
        // Cache hit: the asset is not read again.
        if (typeface != null) return typeface;
        int n;
        try {
            // A key shorter than five characters throws StringIndexOutOfBoundsException and a
            // non-numeric tail throws NumberFormatException. Both are RuntimeExceptions, so either
            // case falls back to index 0.
            n = Integer.parseInt(key.substring(5));
        } catch (RuntimeException e) {
            n = 0;
        }
        if (n == 1) typeface = Typeface.DEFAULT_BOLD;
        else if (n == 2) typeface = Typeface.MONOSPACE;
        else if (n > 2 && n < FONT_ASSETS.length) {
            try {
                // A missing or unreadable asset throws at creation and is turned into the default
                // typeface below.
                typeface = Typeface.createFromAsset(context.getAssets(), FONT_ASSETS[n]);
            } catch (RuntimeException e) {
                typeface = null;
            }
        }
        if (typeface == null) typeface = Typeface.DEFAULT;
        // The fallback is cached too, so a failed asset load is not retried until the process
        // restarts.
        typefaces.put(key, typeface);
        return typeface;
    }

    /* ---------------- wallpaper ---------------- */

    public static boolean isWallpaperColorSync(Context context) { return prefs(context).getBoolean("wallpaper_color_sync", false); }
    public static void setWallpaperColorSynch(Context context, boolean on) { putBool(context, "wallpaper_color_sync", on); }
    public static boolean isWallpaperBlur(Context context) { return prefs(context).getBoolean("wallpaper_blur", false); }
    public static void setWallpaperBlur(Context context, boolean on) { putBool(context, "wallpaper_blur", on); }
    /**
     * mainBack reads this flag to choose how transparent card backgrounds are.
     */
    public static void setWallpaperShowing(Context context, boolean on) { putBool(context, "wallpaper_showing", on); }

    /* ---------------- sounds ---------------- */

    public static void setClickSoundEffect(Context context, int which) { putInt(context, "click_sound_effect", which); }
    public static void setUtilSoundEffect(Context context, int which) { putInt(context, "util_sound_effect", which); }
    /**
     * Default 1 plays the second clip; the stored value is not range-checked here but in
     * playSound.
     */
    public static void clickSoundEffect(Context context) { playSound(context, CLICK_SOUNDS, prefs(context).getInt("click_sound_effect", 1)); }
    public static void utilSoundEffect(Context context) { playSound(context, UTIL_SOUNDS, prefs(context).getInt("util_sound_effect", 1)); }

    /**
     * Indexes outside the array, including NO_CLICK_SOUND, play nothing. MediaPlayer.create
     * returns null when the clip cannot be prepared, and that case is also skipped.
     */
    private static void playSound(Context context, int[] sounds, int which) {
        if (which < 0 || which >= sounds.length) return;
        MediaPlayer player = MediaPlayer.create(context, sounds[which]);
        if (player == null) return;
        // Each call creates its own player and releases it once playback ends, so rapid taps play
        // overlapping clips instead of cutting each other off.
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

    /* ---------------- purchase ---------------- */

    public static boolean isItemPurchased(Context context) { return prefs(context).getBoolean("item_purchased", false); }
    public static void setItemPurchased(Context context, boolean purchased) { putBool(context, "item_purchased", purchased); }
    public static void setInAppPrice(Context context, String price) { putStr(context, "in_app_price", price); }

    /**
     * Needs an Activity context, since an AlertDialog needs a window. The stored price is appended
     * on its own line only when it is not empty.
     */
    public static void showPrimeDialog(Context context) {
        String price = prefs(context).getString("in_app_price", "");
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name_prime)
                .setMessage(context.getString(R.string.this_feature_is_exclusive_to_prime_users) + (price.isEmpty() ? "" : "\n" + price))
                .setPositiveButton(R.string.get_prime, (dialog, which) -> context.startActivity(new Intent(context, NewBillingPage.class)))
                .setNegativeButton(R.string.no_thanks, null)
                .show();
    }

    /* ---------------- weather and clock ---------------- */

    public static String getCityName(Context context) { return prefs(context).getString("city_name", "New Delhi"); }
    public static void setCityName(Context context, String city) { putStr(context, "city_name", city); }
    public static String getTempText(Context context) { return prefs(context).getString("temp_text", ""); }
    public static void setTempText(Context context, String text) { putStr(context, "temp_text", text); }
    public static String getWeatherDesc(Context context) { return prefs(context).getString("weather_desc", ""); }
    public static void setWeatherDesc(Context context, String desc) { putStr(context, "weather_desc", desc); }
    public static String getWeatherIcon(Context context) { return prefs(context).getString("weather_icon", ""); }
    public static void setWeatherIcon(Context context, String url) { putStr(context, "weather_icon", url); }
    public static String getLastUpdateTime(Context context) { return prefs(context).getString("weather_last_update", ""); }
    public static void setLastUpdateTime(Context context, String time) { putStr(context, "weather_last_update", time); }
    /**
     * Defaults to Celsius when nothing has been stored.
     */
    public static boolean isCelcius(Context context) { return prefs(context).getBoolean("celsius", true); }
    public static void setCelcius(Context context, boolean on) { putBool(context, "celsius", on); }
    /**
     * Defaults to the 24-hour clock when nothing has been stored.
     */
    public static boolean isTime12(Context context) { return prefs(context).getBoolean("time_12", false); }
    public static void setTime12(Context context, boolean on) { putBool(context, "time_12", on); }

    /* ---------------- search ---------------- */

    public static boolean isContactSearchEnabled(Context context) { return prefs(context).getBoolean("contact_search", false); }
    public static void setContactSearchEnabled(Context context, boolean on) { putBool(context, "contact_search", on); }
    public static boolean isContactRecentSearchEnabled(Context context) { return prefs(context).getBoolean("contact_recent_search", false); }
    public static void setContactRecentSearchEnabled(Context context, boolean on) { putBool(context, "contact_recent_search", on); }
    public static boolean isRecentAppSearchEnabled(Context context) { return prefs(context).getBoolean("recent_app_search", true); }
    public static void setAppSearchRecentEnabled(Context context, boolean on) { putBool(context, "recent_app_search", on); }
    public static boolean isAppSearchEnabled(Context context) { return prefs(context).getBoolean("app_search", true); }
    public static boolean isSearchSugEnabled(Context context) { return prefs(context).getBoolean("search_suggestions", true); }
    public static boolean isSwipeDownTOSearch(Context context) { return prefs(context).getBoolean("swipe_down_search", true); }
    public static void setSwipeDownToSearch(Context context, boolean on) { putBool(context, "swipe_down_search", on); }

    /* ---------------- pulse ---------------- */

    public static boolean getPulseOnOff(Context context) { return prefs(context).getBoolean("pulse_on", true); }
    public static void setPulseOnOff(Context context, boolean on) { putBool(context, "pulse_on", on); }
    // Stored as the seek bar step 0..2, read as the scale 1.5, 2 or 2.5.
    public static float getPulseSize(Context context) { return 1.5f + 0.5f * prefs(context).getInt("pulse_size_step", 0); }
    public static void setPulseSize(Context context, int step) { putInt(context, "pulse_size_step", step); }
    /**
     * Milliseconds, default 4000.
     */
    public static int getPulseDuration(Context context) { return prefs(context).getInt("pulse_duration", 4000); }
    public static void setPulseDuration(Context context, int millis) { putInt(context, "pulse_duration", millis); }
    /**
     * Default of four pulses when nothing has been stored.
     */
    public static int getPulseCount(Context context) { return prefs(context).getInt("pulse_count", 4); }
    public static void setPulseCount(Context context, int count) { putInt(context, "pulse_count", count); }
    public static int getPulseColor(Context context) { return prefs(context).getInt("pulse_color", DEF_PRIME); }
    public static void setPulseColor(Context context, int color) { putInt(context, "pulse_color", color); }

    /* ---------------- icons, packages, profiles ---------------- */

    public static String getIconPackStr(Context context) { return prefs(context).getString("icon_pack", DEFAULT_ICON_PACK); }

    /**
     * Resolves an icon in order. A matching custom entry wins. Otherwise it uses the launcher
     * activity icon for the user, then the application icon, and finally an icon pack, given the
     * icon found so far. It may return null when every step fails.
     */
    public static Drawable getAppIcon(Context context, String packageName, String activityClassName, String iconPack, UserHandle user) {
        PackageManager pm = context.getPackageManager();
        // Keeping the trailing "//" in the prefix stops ".Main" from also matching entries for
        // ".MainX". The part before it has the same shape as ComponentName.toString().
        String component = "ComponentInfo{" + packageName + "/" + activityClassName + "}//";
        for (String entry : getCustomList(context)) {
            if (!entry.startsWith(component)) continue;
            // parts[1] is the package whose resources hold the drawable and parts[2] is its
            // resource id in decimal.
            String[] parts = entry.split("//");
            try {
                // A missing package, a bad number or a missing resource throws, is ignored, and
                // the loop moves on to the next matching entry.
                Drawable custom = pm.getResourcesForApplication(parts[1]).getDrawable(Integer.parseInt(parts[2]), null);
                if (custom != null) return custom;
            } catch (Exception ignored) {
            }
        }
        Drawable icon = null;
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        try {
            // A null user means the calling user. When several entries share the class name the
            // last one wins, and density 0 asks for the default density.
            for (LauncherActivityInfo info : launcherApps.getActivityList(packageName, user == null ? Process.myUserHandle() : user)) {
                if (info.getComponentName().getClassName().equals(activityClassName)) icon = info.getIcon(0);
            }
            // Falls back to the application icon when no launcher activity matched. Any failure
            // leaves the icon null rather than throwing.
            if (icon == null) icon = pm.getApplicationIcon(packageName);
        } catch (Exception ignored) {
        }
        if (iconPack != null && !iconPack.isEmpty() && !iconPack.equalsIgnoreCase(DEFAULT_ICON_PACK)) {
            // The pack lookup gets the icon resolved so far as its fallback argument.
            icon = MyIconManager.getDrawableIconForPackage2(context, iconPack, packageName, activityClassName, icon);
        }
        return icon;
    }

    /**
     * Call on the main thread: on a cache hit it sets the image directly, and on a miss it
     * resolves off-thread and posts the result back to the view.
     */
    public static void loadAppIconAsync(Context context, String packageName, String activityClassName, String iconPack, ShapeableImageView target, UserHandle user) {
        // The flag is not cleared here, so every call empties the whole cache for as long as it
        // stays true.
        if (EDIT_ICON_CHANGED) iconCache.evictAll();
        // Example key: "Default_APP/com.example/com.example.Main/UserHandle{0}". A null user adds
        // "null", which keys separately from an explicit current-user handle.
        String key = iconPack + "/" + packageName + "/" + activityClassName + "/" + user;
        Drawable cached = iconCache.get(key);
        if (cached != null) {
            // Each view gets its own drawable instance, so bounds or state changes on one view do
            // not leak into another that shows the same cached icon.
            target.setImageDrawable(copyOf(cached));
            return;
        }
        // The application context keeps the queued task from holding on to the Activity.
        Context app = context.getApplicationContext();
        iconExecutor.execute(() -> {
            // Sync mode tints a 96-pixel icon with the accent colour. It is given neither the
            // activity class nor the icon pack, so custom entries and packs play no part in it.
            Drawable icon = isIconSyncMode(app)
                    ? IconTintUtils.getTintedAppIcon(app, packageName, 96, getAppsTintColor(app))
                    : getAppIcon(app, packageName, activityClassName, iconPack, user);
            // No icon means nothing is cached and the view keeps whatever image it had.
            if (icon == null) return;
            // Icons for other profiles get the system badge before caching, so cache hits come
            // back already badged.
            if (user != null && !user.equals(Process.myUserHandle())) icon = app.getPackageManager().getUserBadgedIcon(icon, user);
            // LruCache methods are synchronized, so worker threads and the main thread can share
            // it.
            iconCache.put(key, icon);
            Drawable shown = copyOf(icon);
            // setImageDrawable must run on the UI thread, hence the post onto the view's handler.
            target.post(() -> target.setImageDrawable(shown));
        });
    }

    /**
     * ConstantState.newDrawable builds a new drawable that shares the underlying bitmap or shape
     * data. Drawables without a constant state are returned as the same object.
     */
    private static Drawable copyOf(Drawable d) {
        Drawable.ConstantState state = d.getConstantState();
        return state == null ? d : state.newDrawable();
    }

    /**
     * Badges with the first profile, in UserManager's order, that differs from the calling user.
     * It returns the icon unchanged when there is no such profile, and null for a null icon.
     */
    public static Drawable addCloneBadge(Context context, Drawable icon) {
        if (icon == null) return null;
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        for (UserHandle user : userManager.getUserProfiles()) {
            if (!user.equals(Process.myUserHandle())) return context.getPackageManager().getUserBadgedIcon(icon, user);
        }
        return icon;
    }

    /**
     * Relative corner size 0.5 rounds each corner by half the view's size, so a square view is
     * drawn as a circle.
     */
    public static void setAdaptiveShape(Context context, ShapeableImageView view) {
        view.setShapeAppearanceModel(view.getShapeAppearanceModel().toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, 0).setAllCornerSizes(new RelativeCornerSize(0.5f)).build());
    }

    /**
     * A null package lists every launchable activity for the user. The LinkedHashSet keeps one
     * entry per package when an app has several launcher activities and keeps the service's order.
     */
    public static List<String> getInstalledPackages(Context context, UserHandle user) {
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        LinkedHashSet<String> packages = new LinkedHashSet<>();
        for (LauncherActivityInfo info : launcherApps.getActivityList(null, user)) {
            packages.add(info.getComponentName().getPackageName());
        }
        return new ArrayList<>(packages);
    }

    // Accepts "0", "UserHandle{10}", "null" or null; the number is the user id.
    public static UserHandle parseUserHandle(Context context, String value) {
        if (value == null) return Process.myUserHandle();
        // Strips everything but digits, so "UserHandle{10}" becomes "10", while "null" and empty
        // strings fall through to the calling user.
        String digits = value.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) return Process.myUserHandle();
        try {
            // Android gives each user a block of 100000 UIDs, so userId × 100000 is a UID inside
            // that user and getUserHandleForUid maps it back to user 10. Digit strings too long
            // for an int throw NumberFormatException and fall back to the calling user.
            return UserHandle.getUserHandleForUid(Integer.parseInt(digits) * 100000);
        } catch (NumberFormatException e) {
            return Process.myUserHandle();
        }
    }

    public static boolean isPackageExisted(Context context, String packageName) {
        try {
            // Flags 0 is enough for an existence check; only NameNotFoundException is caught.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppNameFromPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package shows its package name instead of a label.
            return packageName;
        }
    }

    /* ---------------- string lists (ArrayHelper, default preferences) ---------------- */

    private static ArrayList<String> list(Context context, String key) { return new ArrayHelper(context).getArray(key); }

    /**
     * Moves the value to the front, removing an earlier copy first, and then trims from the end
     * down to max. Example with max 3: [a, b, c] plus b becomes [b, a, c], and then plus d becomes
     * [d, b, a].
     */
    private static void addRecent(Context context, String key, String value, int max) {
        ArrayList<String> items = list(context, key);
        items.remove(value);
        items.add(0, value);
        while (items.size() > max) items.remove(items.size() - 1);
        new ArrayHelper(context).saveArray(key, items);
    }

    public static ArrayList<String> getHiddenAppsList(Context context) { return list(context, "hidden_apps_list"); }

    /**
     * Adds the package only if it is absent, at the end, and saves the list even when nothing
     * changed.
     */
    public static void addAppTohiddenList(Context context, String packageName) {
        ArrayList<String> hidden = getHiddenAppsList(context);
        if (!hidden.contains(packageName)) hidden.add(packageName);
        new ArrayHelper(context).saveArray("hidden_apps_list", hidden);
    }

    public static ArrayList<String> getRecentAppsList(Context context) { return list(context, "RECENT_APPS"); }
    /**
     * The recent apps, contacts and search lists each keep the 20 newest distinct items.
     */
    public static void addToRecentAppsList(Context context, String entry) { addRecent(context, "RECENT_APPS", entry, 20); }
    public static ArrayList<String> getRecentContactList(Context context) { return list(context, "RECENT_CONTACTS"); }
    public static void addToRecentContactList(Context context, String contactId) { addRecent(context, "RECENT_CONTACTS", contactId, 20); }
    public static void addToStringSearchedList(Context context, String text) { addRecent(context, "STRING_SEARCHED", text, 20); }

    // "All Apps" leads the strip: it is the way back from a category page.
    public static ArrayList<String> getAddedCategories(Context context) {
        ArrayList<String> categories = list(context, "added_categories");
        // The match ignores case, and when it is found the list is returned without being saved.
        for (String name : categories) if (name.equalsIgnoreCase("All Apps")) return categories;
        // The first call on a list without it inserts it at the front and persists that, so later
        // calls find it.
        categories.add(0, "All Apps");
        new ArrayHelper(context).saveArray("added_categories", categories);
        return categories;
    }

    /**
     * Removal is an exact, case-sensitive match of the first occurrence. Removing "All Apps" lasts
     * only until the next getAddedCategories call puts it back.
     */
    public static void removeCategory(Context context, String categoryName) {
        ArrayList<String> categories = list(context, "added_categories");
        categories.remove(categoryName);
        new ArrayHelper(context).saveArray("added_categories", categories);
    }

    public static ArrayList<String> getCustomList(Context context) { return list(context, CUSTOM_ICONS_LIST); }

    /**
     * Appends without checking for duplicates. getAppIcon uses the first entry for a component
     * that loads, so an older entry for the same component is used before a newer one.
     */
    public static void addToCustomList(String entry, Context context) {
        ArrayList<String> custom = getCustomList(context);
        custom.add(entry);
        new ArrayHelper(context).saveArray(CUSTOM_ICONS_LIST, custom);
    }

    /* ---------------- home and app drawer layout ---------------- */

    public static String getHomeLayoutString(Context context) { return prefs(context).getString("home_layout", "honey comb"); }
    public static void setHomeLayoutString(Context context, String layout) { putStr(context, "home_layout", layout); }
    // The three sizes are stored as seek bar steps and read as view scales (default step = 1.0).
    public static float iconScaleSize(Context context) { return (3 + prefs(context).getInt("icon_scale_size", 2)) / 5f; }
    public static void setIconScaleSize(Context context, int step) { putInt(context, "icon_scale_size", step); }
    /**
     * Step 4 gives (6+4)/10 = 1.0; each step changes the scale by 0.1, so step 0 is 0.6.
     */
    public static float homeContainerSize(Context context) { return (6 + prefs(context).getInt("home_scale_size", 4)) / 10f; }
    public static void setHomeContainerSize(Context context, int step) { putInt(context, "home_scale_size", step); }
    /**
     * Same formula and default as iconScaleSize, stored under its own key.
     */
    public static float allAppsIconScaleSize(Context context) { return (3 + prefs(context).getInt("all_apps_icon_scale_size", 2)) / 5f; }
    public static void setAllAppsIconScaleSize(Context context, int step) { putInt(context, "all_apps_icon_scale_size", step); }
    public static int getHomeAppSize(Context context) { return prefs(context).getInt("home_app_size", 14); }
    public static boolean isShowAppsName(Context context) { return prefs(context).getBoolean("show_apps_name", true); }
    public static void setShowAppsName(Context context, boolean on) { putBool(context, "show_apps_name", on); }
    public static boolean isAllAppsListSimple(Context context) { return prefs(context).getBoolean("all_apps_simple", false); }
    public static void setAllAppsListSimple(Context context, boolean on) { putBool(context, "all_apps_simple", on); }
    /**
     * Defaults to animation 1 when nothing has been stored.
     */
    public static int whichReturnAnimation(Context context) { return prefs(context).getInt("return_animation", 1); }
    public static void setWhichReturnAnimation(Context context, int which) { putInt(context, "return_animation", which); }

    /* ---------------- dialer ---------------- */

    public static int getDialerPage(Context context) { return prefs(context).getInt("dialer_page", 1); }
    public static void setDialerPage(Context context, int page) { putInt(context, "dialer_page", page); }
    public static int getSelectedSim(Context context) { return prefs(context).getInt("selected_sim", 1); }
    public static void setSelectedSim(Context context, int sim) { putInt(context, "selected_sim", sim); }

    /* ---------------- notification badge ---------------- */

    public static String isNotification(Context context) { return prefs(context).getString("notification_badge", "on"); }
    public static int getNotificationSize(Context context) { return prefs(context).getInt("notification_size", 4); }

    /**
     * Builds an oval in the opaque accent colour with a light outline. The stroke is width/400
     * pixels in integer division, at least 1, so a 1080-pixel-wide screen gives 2 px.
     */
    public static Drawable getNotificationIcon(Context context) {
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(addTransparentColor(accentColor(context), 255));
        badge.setStroke(Math.max(1, width(context) / 400), Color.parseColor("#EFEFEF"));
        return badge;
    }

    /* ---------------- voice assistant ---------------- */

    public static String getSavedAssistant(Context context) { return prefs(context).getString("saved_assistant", ""); }
    public static List<String> getVoiceAssistants(Context context) { return AssistantLauncher.getAvailableAssistantPackages(context); }

    /**
     * With no assistant installed it opens the voice input settings instead of an empty dialog.
     */
    public static void showAssistantDialog(Context context, List<String> packages) {
        if (packages.isEmpty()) {
            AssistantLauncher.openVoiceInputSettings(context);
            return;
        }
        String[] names = new String[packages.size()];
        // Labels are built in the same order as packages, so the chosen index maps straight back
        // to a package name.
        for (int i = 0; i < names.length; i++) names[i] = getAppNameFromPackage(context, packages.get(i));
        new AlertDialog.Builder(context)
                .setTitle(R.string.voice_assistant)
                .setSingleChoiceItems(names, packages.indexOf(getSavedAssistant(context)), (dialog, which) -> {
                    putStr(context, "saved_assistant", packages.get(which));
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel_str, null)
                .show();
    }

    /**
     * The stored value is the chosen position in this array, so reordering the labels changes what
     * existing saved values mean.
     */
    public static void showVoiceAssistantSettingsDialog(Context context) {
        String[] voices = {context.getString(R.string.no_sound), context.getString(R.string.male_voice_assistant), context.getString(R.string.female_voice_assistant)};
        new AlertDialog.Builder(context)
                .setTitle(R.string.voice_assistant_sound_effect)
                .setSingleChoiceItems(voices, prefs(context).getInt("voice_assistant_sound", 0), (dialog, which) -> {
                    putInt(context, "voice_assistant_sound", which);
                    dialog.dismiss();
                })
                .show();
    }

    /* ---------------- system and app state ---------------- */

    public static void showAccessibilityDialog(Activity activity) {
        // Needs an Activity both for the dialog window and for starting the settings screen.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.accessibility_api_permission)
                .setMessage(R.string.accessibility_service_description)
                .setPositiveButton(R.string.give_permission, (dialog, which) -> activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)))
                .setNegativeButton(R.string.cancel_str, null)
                .show();
    }

    public static boolean isAccessibilityServiceEnabled(Context context, Class<?> service) {
        // The setting holds colon-separated component names and is null when no service is
        // enabled.
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) return false;
        ComponentName name = new ComponentName(context, service);
        for (String s : enabled.split(":")) {
            // unflattenFromString accepts both "pkg/.Cls" and "pkg/pkg.Cls", and
            // ComponentName.equals compares full names, so either stored form matches.
            ComponentName c = ComponentName.unflattenFromString(s);
            if (name.equals(c)) return true;
        }
        return false;
    }

    // openMarket: try the store app first, then the web page.
    public static void goToMyApp(Context context, boolean openMarket, String packageName) {
        // Built first so both the direct path and the fallback use the same web address.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
        try {
            // With openMarket false the web page is opened directly; if no app handles the store
            // link, the web page is tried next.
            context.startActivity(new Intent(Intent.ACTION_VIEW, openMarket ? Uri.parse("market://details?id=" + packageName) : web));
        } catch (ActivityNotFoundException e) {
            try {
                // A failure of the web fallback is swallowed, so the call does nothing on devices
                // with neither handler.
                context.startActivity(new Intent(Intent.ACTION_VIEW, web));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public static boolean isStatusBarOn(Context context) { return prefs(context).getBoolean("status_bar_on", true); }
    /**
     * True until setFistTimeLaunch stores false.
     */
    public static boolean isFirstTimeLaunch(Context context) { return prefs(context).getBoolean("first_time_launch", true); }
    public static void setFistTimeLaunch(Context context, boolean first) { putBool(context, "first_time_launch", first); }
    public static void setCheckLauncherDefault(Context context, boolean check) { putBool(context, "check_launcher_default", check); }

    /* ---------------- UI helpers ---------------- */

    private static int width(Context context) { return context.getResources().getDisplayMetrics().widthPixels; }

    // stroke: cards and dialogs get a thin prime-colour border
    public static Drawable mainBack(Context context, int radius, boolean stroke) {
        SharedPreferences p = prefs(context);
        // Without a wallpaper the card is opaque. With one it is 200 when dull (the default) and
        // 90 otherwise, so more of the wallpaper shows through.
        int alpha = !p.getBoolean("wallpaper_showing", false) ? 255 : p.getBoolean("back_dull", true) ? 200 : 90;
        GradientDrawable back = new GradientDrawable();
        back.setCornerRadius(radius);
        // The stored background colour is darkened to 15 %, for example a channel of 200 becomes
        // 30.
        back.setColor(addTransparentColor(manipulateColor(p.getInt("back_color", DEF_PRIME), 0.15f), alpha));
        // Stroke is width/300 pixels, at least 1, so 3 px on a 1080-pixel-wide screen, in the
        // prime colour at alpha 150.
        if (stroke) back.setStroke(Math.max(1, width(context) / 300), addTransparentColor(primeColor(context), 150));
        return back;
    }

    public static Drawable buttonBack(Context context) {
        GradientDrawable back = new GradientDrawable();
        // The radius is 5 % of the screen width, 54 px at 1080 px.
        back.setCornerRadius(width(context) * 5 / 100f);
        // Opaque prime colour at half brightness, outlined in the opaque accent colour.
        back.setColor(manipulateColor(addTransparentColor(primeColor(context), 255), 0.5f));
        back.setStroke(Math.max(1, width(context) / 300), addTransparentColor(accentColor(context), 255));
        return back;
    }

    public static Drawable cancelButton(Context context) {
        GradientDrawable back = new GradientDrawable();
        // Same radius and stroke width as buttonBack, with a fixed fill and the second colour for
        // the outline.
        back.setCornerRadius(width(context) * 5 / 100f);
        back.setColor(Color.parseColor("#40000000"));
        back.setStroke(Math.max(1, width(context) / 300), addTransparentColor(secondColor(context), 255));
        return back;
    }

    public static Drawable getShape1Drawable(Context context) {
        GradientDrawable back = new GradientDrawable();
        // Smaller radius, 2 % of width. The fill is prime darkened to 30 % at alpha 160, and the
        // stroke is the second colour at alpha 200.
        back.setCornerRadius(width(context) * 2 / 100f);
        back.setColor(addTransparentColor(manipulateColor(primeColor(context), 0.3f), 160));
        back.setStroke(Math.max(1, width(context) / 300), addTransparentColor(secondColor(context), 200));
        return back;
    }

    public static void addGlowToText(Context context, TextView textView, int color) {
        // A zero-offset shadow spreads evenly around the glyphs; the radius is width/60, 18 px at
        // 1080 px.
        textView.setShadowLayer(width(context) / 60f, 0, 0, color);
    }

    public static void applyRipple(View view, boolean borderless) {
        // A null mask gives an unbounded ripple. The white ColorDrawable mask only clips the
        // ripple to the view's bounds; its colour is not drawn.
        RippleDrawable ripple = new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#55FFFFFF")), null, borderless ? null : new ColorDrawable(Color.WHITE));
        view.setForeground(ripple);
        // Uses the view's current size, so on a view not yet laid out the hotspot lands at its
        // top-left corner.
        ripple.setHotspot(view.getWidth() / 2f, view.getHeight() / 2f);
        // Setting pressed and enabled starts the ripple, and clearing the state after 150 ms lets
        // it fade, simulating a short tap.
        ripple.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
        view.postDelayed(() -> ripple.setState(new int[]{}), 150);
    }

    public static void animateButtonPress(View button) {
        // Shrinks to 90 % in 150 ms and then springs back in another 150 ms. A new call on the
        // same view replaces any scale animation still running.
        button.animate().scaleX(0.9f).scaleY(0.9f).setDuration(150)
                .withEndAction(() -> button.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start())
                .start();
    }

    public static void makeEdgeTo(View view) {
        // Replaces whatever padding the view had with the system bar insets on every inset pass.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
    }

    public static void hideKeyboard(Activity activity) {
        // A null activity is a no-op.
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) view = new View(activity);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Animates HomeFragment.chakka to an absolute rotation in degrees, not by a delta, and does
     * nothing while that static field is null.
     */
    public static void chakkaRotate(float degrees) {
        if (HomeFragment.chakka != null) HomeFragment.chakka.animate().rotation(degrees);
    }

    /**
     * Both bounds are inclusive: min 3 and max 5 give 3 + nextInt(3), one of 3, 4 or 5. max must
     * be at least min, or nextInt throws IllegalArgumentException.
     */
    public static int getRandomNUmber(int min, int max) { return min + random.nextInt(max - min + 1); }
}
