/*
 * Works out which app answers the home intent, then either sends the home intent for the user to
 * pick a default launcher or opens settings to clear another app's default.
 * launchHomeOrClearDefaultsDialog is the entry point. It calls getHomeState, which stores the
 * resolved home activity in the resolveInfo field, and then passes that field to
 * showClearDefaultsDialog, so getHomeState must run first. setDefLauncher is reached both directly
 * and as the fallback when no settings screen can be started.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class SetDefaultLauncher {

    Context activity;
    /**
     * These values are compared with the resolved package name and activity name in
     * getHomeState, so both must match exactly for GEL_IS_DEFAULT.
     */
    public static final String LAUNCHER_CLASS = "zennotec.launcher.orbitui.ui.MainActivity";
    public static final String LAUNCHER_PACKAGE = "zennotec.launcher.orbitui";

    SetDefaultLauncher(Context activity){
        this.activity = activity;
    }

    enum HomeState {
        GEL_IS_DEFAULT,
        OTHER_LAUNCHER_IS_DEFAULT,
        NO_DEFAULT
    }

    /**
     * Two entries match when both the activity class name and the package name are equal; an empty
     * list gives false.
     */
    private boolean inResolveInfoList(ResolveInfo searchedResolveInfo, List<ResolveInfo> resolveInfoList) {
        for (ResolveInfo info : resolveInfoList) {
            if ( info.activityInfo.name.equals(searchedResolveInfo.activityInfo.name)
                    && info.activityInfo.packageName.equals(searchedResolveInfo.activityInfo.packageName) )
                return true;
        }
        return false;
    }
    private void setDefLauncher(Context context){
        PackageManager p = context.getPackageManager();
        // toggling this home activity makes the system ask again for the default launcher
        ComponentName componentName = new ComponentName(context, FakeLauncherActivity.class);
        // Flips the component's current enabled state, sends the home intent, then puts the
        // component back to COMPONENT_ENABLED_STATE_DEFAULT; DONT_KILL_APP keeps this app's
        // process running through both changes.
        int flag = p.getComponentEnabledSetting(componentName);
        p.setComponentEnabledSetting(componentName,
                flag == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Intent selector = new Intent(Intent.ACTION_MAIN);
        selector.addCategory(Intent.CATEGORY_HOME);
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the stored context is not an
        // activity.
        selector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(selector);
        context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                PackageManager.DONT_KILL_APP);
    }

    private void showClearDefaultsDialog(ResolveInfo resolveInfo) {
        resolveInfo.loadLabel(activity.getPackageManager());
        Intent intent;

        // Prefers the system's home app settings; if no activity handles that action, it falls
        // back to the app details screen of the package that is currently default.
        intent = new Intent(android.provider.Settings.ACTION_HOME_SETTINGS);
        if(activity.getPackageManager().resolveActivity(intent, 0) == null){
            intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", resolveInfo.activityInfo.packageName, null));
        }
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }catch (Exception e){
            // If the settings screen cannot be started for any reason, the chooser path in
            // setDefLauncher runs instead.
            setDefLauncher(activity);
        }
    }

    /**
     * Written by getHomeState and read by launchHomeOrClearDefaultsDialog; it stays null until
     * getHomeState runs, and is null again whenever nothing resolves.
     */
    ResolveInfo resolveInfo;

    HomeState getHomeState() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        resolveInfo = activity.getPackageManager().resolveActivity(mainIntent, 0);

        // Our own launcher counts as default only when both its package name and its MainActivity
        // class name match.
        if (resolveInfo != null && LAUNCHER_PACKAGE.equals(resolveInfo.activityInfo.applicationInfo.packageName) && LAUNCHER_CLASS.equals(resolveInfo.activityInfo.name)) {
            return HomeState.GEL_IS_DEFAULT;
        }
        else if (resolveInfo != null && resolveInfo.activityInfo != null
                && inResolveInfoList(resolveInfo, activity.getPackageManager().queryIntentActivities(mainIntent, 0)))
        {
            return HomeState.OTHER_LAUNCHER_IS_DEFAULT;
        }
        // Reached when nothing resolves, or when the resolved activity is not among the home
        // activities, as with the system chooser that resolves while no default is set.
        return HomeState.NO_DEFAULT;
    }

    public boolean launchHomeOrClearDefaultsDialog() {
        // Both our own default and no default lead to the chooser path and return true; only
        // another launcher being default opens settings and returns false.
        switch(getHomeState()) {
            case GEL_IS_DEFAULT:
            case NO_DEFAULT:
                setDefLauncher(activity);
                return true;
            default:
                showClearDefaultsDialog(resolveInfo);
                return false;
        }
    }
}
