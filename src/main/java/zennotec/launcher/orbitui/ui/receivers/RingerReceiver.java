/*
 * Shows each ringer mode change on the bottom widget's status text and arc seek bar. Silent sets
 * the arc to 5 with the silent label and vibrate sets it to 99 with the vibrate label. Normal and
 * the value 3 both set it to 50 with the volume label.
 */
package zennotec.launcher.orbitui.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.homefrags.BottomWidgetOne;

public class RingerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is used when the extra is missing and falls to the default case, changing nothing.
        int mode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1);
        // Each case checks the widget on its own, so a missing widget drops every mode alike.
        switch (mode) {
            case AudioManager.RINGER_MODE_SILENT:
                // The widget's static views are null until it is built; returning here sets
                // neither view.
                if (BottomWidgetOne.ringerStatus == null)
                    return;

                BottomWidgetOne.ringerStatus.setText(context.getString(R.string.ringer_status) + "\n" + context.getString(R.string.silent_text));
                BottomWidgetOne.ringerArcSeekBar.setProgress(5);

                break;
            case AudioManager.RINGER_MODE_VIBRATE:

                if (BottomWidgetOne.ringerStatus == null)
                    return;

                BottomWidgetOne.ringerStatus.setText(context.getString(R.string.ringer_status) + "\n" + context.getString(R.string.vibrate_text));
                BottomWidgetOne.ringerArcSeekBar.setProgress(99);


                break;
            case AudioManager.RINGER_MODE_NORMAL:


                if (BottomWidgetOne.ringerStatus == null)
                    return;

                BottomWidgetOne.ringerStatus.setText(context.getString(R.string.ringer_status) + "\n" + context.getString(R.string.volume_str));
                BottomWidgetOne.ringerArcSeekBar.setProgress(50);


                break;
            // The value 3 gets the same display as normal mode.
            case 3:
                if (BottomWidgetOne.ringerStatus == null)
                    return;
                BottomWidgetOne.ringerStatus.setText(context.getString(R.string.ringer_status) + "\n" + context.getString(R.string.volume_str));
                BottomWidgetOne.ringerArcSeekBar.setProgress(50);

                break;
            default:
                break;
        }
    }
}
