/*
 * Stores the battery level and charging state from each battery broadcast in static fields, and
 * shows the level on the top widget's text and arc once that widget's views exist.
 */
package zennotec.launcher.orbitui.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.orbitwidgets.TopWidgetOne;

public class BatteryBroadcastReceiver extends BroadcastReceiver {

    private static final String BATTERY_LEVEL = "level";
    public static int level;
    public static boolean isCharging;

    @Override
    public void onReceive(Context context, Intent intent) {
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery also counts as charging.
        isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

        // The widget's static views are null until it is built, so earlier broadcasts only update
        // the fields.
        if (TopWidgetOne.batterText != null) {
            TopWidgetOne.batterText.setText(context.getString(R.string.battery_str) + " " + level + "% ");

            TopWidgetOne.batteryArcProgress.setProgress(level);

        }
    }
}
