package zennotec.launcher.orbitui.ui.customs;

import android.content.Context;

/**
 * Static entry points for the settings page; the work is done by SetDefaultLauncher.
 */
public class LauncherUtil {

    public static boolean isLauncherDefault(Context context) {
        // Only GEL_IS_DEFAULT counts; every other HomeState reads as not default.
        return new SetDefaultLauncher(context).getHomeState() == SetDefaultLauncher.HomeState.GEL_IS_DEFAULT;
    }

    public static void resetPreferredLauncherAndOpenChooser(Context context) {
        new SetDefaultLauncher(context).launchHomeOrClearDefaultsDialog();
    }
}
