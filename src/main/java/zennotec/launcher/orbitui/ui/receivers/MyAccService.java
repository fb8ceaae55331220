/*
 * Performs system navigation actions requested from inside the app. Once connected, it listens on
 * the local broadcast manager for "do_stuff" intents. It maps their "key" extra, ignoring case, to
 * opening home or to a global action: recents, back, notification shade, screenshot, power dialog
 * or lock screen. The receiver exists only between onServiceConnected and onDestroy, so requests
 * sent outside that window go unhandled.
 */
package zennotec.launcher.orbitui.ui.receivers;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.accessibility.AccessibilityEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MyAccService extends AccessibilityService {

    private BroadcastReceiver doRecent = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String key = intent.getStringExtra("key");
            // Intents without a key do nothing.
            if (key == null) {
                return;
            }


            if (key.equalsIgnoreCase("home")) {
                // Home is reached by starting the home intent; NEW_TASK is required because a
                // service is not an activity.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }

            if (key.equalsIgnoreCase("recent")) {
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
            }

            if (key.equalsIgnoreCase("back")) {
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            }

            if (key.equalsIgnoreCase("notification")) {
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
            }

            if (key.equalsIgnoreCase("screenshot")) {
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT);
            }

            if (key.equalsIgnoreCase("power")) {
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
            }
            if (key.equalsIgnoreCase("lock")) {
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
            }

        }
    };

    /**
     * Accessibility events are ignored; the service is used only for its global actions.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

    @Override
    protected void onServiceConnected() {

        System.out.println("onServiceConnected");
        LocalBroadcastManager.getInstance(this).registerReceiver(doRecent,
                new IntentFilter("do_stuff"));


    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(doRecent);
        super.onDestroy();
    }
}
