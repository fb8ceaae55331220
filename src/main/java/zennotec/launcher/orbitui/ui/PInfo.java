/*
 * Loads the launchable activities of every user profile into a sorted list of entries and
 * publishes it to the all-apps screen. getPackages marks loading, shows the all-apps spinner and
 * runs loadApps on a one-off background thread. loadApps builds one PInfo for each launcher
 * activity, holding its label, package, class, an icon chosen by display mode, install date and
 * profile. It marks entries from other profiles as clones, drops hidden packages and sorts the
 * list. It then posts to the UI thread to replace AllAppsFrag's shared list, refresh the adapter,
 * send two local broadcasts and set the static isAppReady flag.
 */
package zennotec.launcher.orbitui.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import zennotec.launcher.orbitui.ui.homefrags.AllAppsFrag;
import zennotec.launcher.orbitui.ui.widgets.IconTintUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PInfo {

    /**
     * Shared by all instances. getPackages sets it false, and only a completed UI post sets it
     * true, so it stays false if loadApps returns early or the post throws first.
     */
    public static boolean isAppReady = false;
    private boolean isSelected;
    /**
     * Profile the entry was loaded from; compared with Process.myUserHandle to decide clone
     * marking.
     */
    public UserHandle userHandle;
    private String appname = "";
    private String pname = "";
    private String launchName = "";
    private Drawable icon;
    private Date installDate;
    boolean loadHomeFirstTime = false;

    public String getAppname() {
        return appname;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Date getInstallDate() {
        return installDate;
    }

    public String getLaunchName() {
        return launchName;
    }

    /**
     * Each call makes a new single-thread executor, so overlapping calls load in parallel and
     * whichever posts last fills the list. The application context keeps the background task from
     * holding on to the caller.
     */
    public void getPackages(Context context) {
        isAppReady = false;
        if (AllAppsFrag.progressBar != null) {
            AllAppsFrag.progressBar.setVisibility(View.VISIBLE);
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> loadApps(context.getApplicationContext()));
        // The load still runs; the thread ends after it instead of idling for the process lifetime.
        executor.shutdown();
    }

    public String getPname() {
        return pname;
    }

    private void loadApps(Context context) {
        // All preferences are read once before the loop, so every entry uses the same icon mode
        // and tint.
        boolean isTextOnly = Constants.isTextOnlyMode(context);
        boolean isIconSync = Constants.isIconSyncMode(context);
        int tintColor = Constants.getAppsTintColor(context);
        ArrayList<PInfo> apps = new ArrayList<>();
        String iconPack = Constants.getIconPackStr(context);

        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);

        if (launcherApps == null || userManager == null) {
            Log.e("PInfo", "LauncherApps or UserManager not available");
            return;
        }

        // Matching is by package name, so hiding a package removes all of its activities in every
        // profile.
        ArrayList<String> hiddenApps = Constants.getHiddenAppsList(context);

        for (UserHandle userHandle : userManager.getUserProfiles()) {
            // The outer try covers a profile and the inner try covers a package, so a failure
            // skips only that profile's remaining packages or that single package, not the whole
            // load.
            try {
                for (String packageName : Constants.getInstalledPackages(context, userHandle)) {
                    try {
                        List<LauncherActivityInfo> activities = launcherApps.getActivityList(packageName, userHandle);
                        for (LauncherActivityInfo activityInfo : activities) {
                            // One entry per launcher activity, so a package with two launcher
                            // activities appears twice.
                            PInfo pinfo = new PInfo();
                            pinfo.appname = activityInfo.getLabel().toString();
                            pinfo.pname = activityInfo.getComponentName().getPackageName();
                            pinfo.launchName = activityInfo.getComponentName().getClassName();

                            // Text-only mode wins with a null icon, then icon-sync mode with a
                            // tinted icon at size argument 96, otherwise an icon-pack lookup.
                            if (isTextOnly) {
                                pinfo.icon = null;
                            } else if (isIconSync) {
                                pinfo.icon = IconTintUtils.getTintedAppIcon(context, pinfo.pname, 96, tintColor);
                            } else {
                                pinfo.icon = Constants.getAppIcon(context, pinfo.pname, pinfo.getLaunchName(), iconPack, userHandle);
                            }


                            pinfo.installDate = new Date(activityInfo.getFirstInstallTime());
                            pinfo.userHandle = userHandle;

                            // Any profile other than the current one gets the suffix and badge,
                            // for example "Maps" becomes "Maps (Clone)"; in text-only mode
                            // addCloneBadge receives a null icon.
                            if (!userHandle.equals(Process.myUserHandle())) {
                                pinfo.appname = pinfo.appname + " (Clone)";
                                pinfo.icon = Constants.addCloneBadge(context, pinfo.icon);
                            }
                            if (!hiddenApps.contains(pinfo.pname)) {
                                apps.add(pinfo);
                            }
                        }

                    } catch (Exception e) {
                        Log.w("PInfo", "Error getting activities for package " + packageName, e);
                    }
                }
            } catch (Exception e) {
                Log.e("PInfo", "Error getting apps for profile " + userHandle, e);
            }
        }
        // Case-insensitive, so "apple" sorts before "Banana".
        Collections.sort(apps, Comparator.comparing(PInfo::getAppname, String::compareToIgnoreCase));
        // The order chosen in the all-apps filter popup; the sort is stable, so equal dates stay A-Z.
        if ("by_last_installed".equals(MainActivity.getSharedPreferences(context).getString("all_apps_sort", "alphabetic"))) {
            // Reversed, so apps installed later come first.
            apps.sort(Comparator.comparing(PInfo::getInstallDate).reversed());
        }

        // ---- UI update ----
        View mainLay = AllAppsFrag.root_layout;
        // Without the fragment's root view nothing is published: the spinner stays visible and
        // isAppReady stays false.
        if (mainLay == null) {
            Log.w("PInfo", "mainLay is null, aborting UI update");
            return;
        }
        // The shared list, adapter and views are changed on the UI thread by queueing this work
        // through post.
        mainLay.post(() -> {
            try {
                if (AllAppsFrag.allAppsList != null) {
                    AllAppsFrag.allAppsList.clear();
                    AllAppsFrag.allAppsList.addAll(apps);
                    if (AllAppsFrag.progressBar != null)
                        AllAppsFrag.progressBar.setVisibility(View.GONE);
                }
                // Runs even when allAppsList is null; if the adapter is null, the exception is
                // caught and logged below.
                AllAppsFrag.adapter.notifyDataSetChanged();
                mainLay.setVisibility(View.VISIBLE);
                // Signals any receiver registered for these actions that the new list is in place.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("load_main_home"));
                // Send broadcast
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("search_apps_update"));

                isAppReady = true;
                Log.d("AppsLoader", "Loaded apps (main + clone): " + apps.size());
            } catch (Exception e) {
                Log.e("PInfo", "Error updating UI with loaded apps", e);
            }
            // Sits outside the try, so the first-launch flag is cleared even when publishing
            // failed.
            Constants.setFistTimeLaunch(context, false);
        });
    }
}
