/*
 * Prepares the Robolectric device a launcher run starts on: installed apps that the package
 * manager and LauncherApps both report, a dialer and a camera that answer their intents, memory, a
 * camera device, storage figures, and battery and ringer state sent as sticky broadcasts. setUp
 * calls freshProcess first, so that state left by an earlier run in the same JVM is cleared before
 * anything new is added. installIconPack and widgetProvider add the extra pieces a run needs on
 * top of setUp.
 */
package zennotec.launcher.orbitui;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Process;
import android.os.UserHandle;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;

import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import zennotec.launcher.orbitui.ui.customs.MyPopUpWindow;

/** What a phone holds before the launcher starts (apps, memory, camera, storage, battery), set up through Robolectric's shadows. */
public final class Phone {
    /** package, launch activity, label: a few of the apps the home screen's defaults name, a dialer and a camera. */
    public static final String[][] APPS = {
            {"com.whatsapp", "com.whatsapp.Main", "WhatsApp"},
            {"com.google.android.youtube", "com.google.android.youtube.app.honeycomb.Shell$HomeActivity", "YouTube"},
            {"com.spotify.music", "com.spotify.music.MainActivity", "Spotify"},
            {"com.google.android.apps.maps", "com.google.android.maps.MapsActivity", "Maps"},
            {"com.android.chrome", "com.google.android.apps.chrome.Main", "Chrome"},
            {"com.android.dialer", "com.android.dialer.DialtactsActivity", "Phone"},
            {"com.android.camera", "com.android.camera.CameraActivity", "Camera"},
    };

    private Phone() {}

    /** A new process: the local broadcasts and the app popup of an earlier test's app must not reach this one. */
    public static void freshProcess() {
        // LocalBroadcastManager keeps a static singleton; clearing the field makes the next
        // getInstance build a new one with no receivers left over.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        MyPopUpWindow.hidePopUpView();
    }

    /**
     * Must run before the launcher starts, since the code reads these services and sticky
     * broadcasts as it starts.
     */
    public static void setUp(Context context) {
        freshProcess();
        for (String[] app : APPS) {
            installApp(context, app[0], app[1], app[2], Process.myUserHandle());
        }
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        // Looked up by index, so APPS[5] has to stay the dialer and APPS[6] the camera, or these
        // filters attach to the wrong apps.
        pm.addIntentFilterForActivity(new ComponentName(APPS[5][0], APPS[5][1]), filter(Intent.ACTION_DIAL, Intent.CATEGORY_DEFAULT));
        pm.addIntentFilterForActivity(new ComponentName(APPS[6][0], APPS[6][1]),
                filter(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, Intent.CATEGORY_DEFAULT));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The L suffix matters: 8 << 30 in int arithmetic is 2^33, which wraps to 0, while as a
        // long it is 8 GiB total with 3 GiB available.
        memory.totalMem = 8L << 30;
        memory.availMem = 3L << 30;
        shadowOf(context.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // 1 << 20 blocks in all, with 1 << 18 free and available, so a quarter of the data
        // partition reads as free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
        // The battery property and the sticky intent agree, 76 of scale 100, so code reading
        // either source sees 76%.
        shadowOf(context.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 76);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Sticky, so a receiver registered later still gets the current ringer mode at once.
        context.sendStickyBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
                .putExtra(AudioManager.EXTRA_RINGER_MODE, context.getSystemService(AudioManager.class).getRingerMode()));
    }

    /** Installs a launchable activity for the user, as the package manager and LauncherApps report it. */
    public static void installApp(Context context, String pkg, String activity, String label, UserHandle user) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = activity;
        info.exported = true;
        info.nonLocalizedLabel = label;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.enabled = true;
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        // Only the caller's own user gets a package manager entry and launcher filter; another
        // user's app exists only in LauncherApps, as on a work profile.
        if (user.equals(Process.myUserHandle())) {
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = pkg;
            packageInfo.applicationInfo = info.applicationInfo;
            packageInfo.firstInstallTime = System.currentTimeMillis();
            pm.installPackage(packageInfo);
            pm.addOrUpdateActivity(info);
            pm.addIntentFilterForActivity(new ComponentName(pkg, activity), filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER));
        }
        // The incremental state marks the app as not loading, with progress 1f.
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(info, new IncrementalStatesInfo(false, 1f, 0), user);
        // LauncherActivityInfo is built through ReflectionHelpers from the internal record,
        // together with the context, instead of with new.
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context), ClassParameter.from(LauncherActivityInfoInternal.class, internal));
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        shadowOf(launcherApps).addActivity(user, launcherInfo);
        // Marks the package enabled for the user, next to the listed activity.
        shadowOf(launcherApps).addEnabledPackage(user, pkg);
    }

    /** The icon pack that build/resources.sh makes from src/test/resources/iconpack: an appfilter and three icons. */
    public static final String ICON_PACK = "com.example.iconpack";

    /** Installs the icon pack: it answers the ADW theme intent, and its resources are the built target/iconpack.apk. */
    public static void installIconPack(Context context) {
        String activity = ICON_PACK + ".Themes";
        installApp(context, ICON_PACK, activity, "Example Icons", Process.myUserHandle());
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.addIntentFilterForActivity(new ComponentName(ICON_PACK, activity), filter("org.adw.launcher.THEMES", Intent.CATEGORY_DEFAULT));
        // A plain dark grey drawable serves as the pack's own icon.
        pm.setApplicationIcon(ICON_PACK, new ColorDrawable(Color.DKGRAY));
        // Resources are built from the APK file, which is resolved against the working directory,
        // so the file must exist before this runs.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(new File("target/iconpack.apk").getAbsolutePath());
        Resources own = context.getResources();
        // Put into ShadowPackageManager's static resources map, so asking for the pack's resources
        // returns these and not the launcher's own.
        ShadowPackageManager.resources.put(ICON_PACK, new Resources(assets, own.getDisplayMetrics(), own.getConfiguration()));
    }

    /** An app widget provider of an installed app, as AppWidgetManager lists it. */
    public static AppWidgetProviderInfo widgetProvider(String pkg, String cls, String label) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(pkg, cls);
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = pkg;
        info.providerInfo.name = cls;
        info.providerInfo.nonLocalizedLabel = label;
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = pkg;
        // A framework layout, so a host that inflates the provider's initial layout finds a real
        // resource.
        info.initialLayout = android.R.layout.simple_list_item_1;
        return info;
    }

    private static IntentFilter filter(String action, String category) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        return filter;
    }
}
