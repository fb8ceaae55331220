/*
 * Opens an app from the launcher. A package on the lock list is sent to the unlock screen and
 * nothing else runs. Otherwise LauncherApps starts the named activity in the given profile,
 * animated from the tapped view. If that throws, the package's default launch intent is used, and
 * a toast appears when the package has none.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.view.View;
import android.widget.Toast;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.activities.UnLockAppActivity;

/**
 * Starts an app's launcher activity in the given profile. Packages on the "APP_LOCKER" list are
 * sent to UnLockAppActivity instead.
 */
public class LaunchApp {

    /**
     * user may be null, meaning the current profile; sourceView may be null, which gives no launch
     * bounds and no animation.
     */
    public static void launcheActivity(Context context, String packageName, String activityClassName, UserHandle user, View sourceView) {
        if (new ArrayHelper(context).getArray("APP_LOCKER").contains(packageName)) {
            Intent intent = new Intent(context, UnLockAppActivity.class);
            intent.putExtra("package_name", packageName);
            // NEW_TASK is needed because context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }

        // The tapped view, when there is one, gives the launch bounds and a scale-up animation.
        Rect bounds = null;
        Bundle options = null;
        if (sourceView != null) {
            int[] pos = new int[2];
            sourceView.getLocationOnScreen(pos);
            bounds = new Rect(pos[0], pos[1], pos[0] + sourceView.getWidth(), pos[1] + sourceView.getHeight());
            // The animation grows from the whole view: it starts at the view's top-left (0, 0)
            // with the view's full width and height.
            options = ActivityOptions.makeScaleUpAnimation(sourceView, 0, 0, sourceView.getWidth(), sourceView.getHeight()).toBundle();
        }

        try {
            LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            launcherApps.startMainActivity(new ComponentName(packageName, activityClassName),
                    user != null ? user : Process.myUserHandle(), bounds, options);
        } catch (Exception e) {
            // This fallback ignores activityClassName and user: it starts whatever entry the
            // package declares for launching, in the current profile, and still passes the
            // scale-up options.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent, options);
            } else {
                Toast.makeText(context, R.string.app_not_found_or_activity_not_accessible, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
