/*
 * Tests the launcher's bottom widget, built by MainActivity on a phone prepared before each test.
 * The ringer buttons change the mode only on a long press, and only once notification policy
 * access is granted; a ringer broadcast then updates the widget's status text and arc. The key
 * buttons go through MyAccService's global actions, or prompt for it to be enabled when it is not.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import zennotec.launcher.orbitui.Phone;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.customs.ArcSeekBar;
import zennotec.launcher.orbitui.ui.receivers.MyAccService;

@RunWith(RobolectricTestRunner.class)
public class BottomWidgetTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager audio = context.getSystemService(AudioManager.class);
    private View bottom;

    @Before
    public void setUp() {
        Phone.setUp(context);
    }

    private void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup work posted by the activity must run before the widget's views are read.
        shadowOf(Looper.getMainLooper()).idle();
        bottom = activity.findViewById(R.id.bottom_widget_container);
    }

    @Test
    public void longPressSetsTheRingerModeOnceDndAccessIsGivenAndTheReceiverShowsIt() {
        start();
        // The widget starts on the mode the phone holds.
        assertEquals(50, ((ArcSeekBar) bottom.findViewById(R.id.ringerArcSeekBar)).getProgress());
        // Without notification policy access, a long press leaves the ringer mode as it was and
        // shows the permission sheet.
        bottom.findViewById(R.id.vibrateClick).performLongClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.permissionText).performClick();
        // The permission text opens the system screen for notification policy access.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        // With access granted, a plain click only shows a toast asking for a longer press and does
        // not change the mode.
        bottom.findViewById(R.id.silentClick).performClick();
        assertEquals(context.getString(R.string.continue_long_pressing_), ShadowToast.getTextOfLatestToast());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Each row gives the button, the ringer mode it must set, the status string that must
        // follow, and the arc progress: silent 5, vibrate 99, normal 50.
        int[][] cases = {{R.id.silentClick, AudioManager.RINGER_MODE_SILENT, R.string.silent_text, 5},
                {R.id.vibrateClick, AudioManager.RINGER_MODE_VIBRATE, R.string.vibrate_text, 99},
                {R.id.volumeClick, AudioManager.RINGER_MODE_NORMAL, R.string.volume_str, 50}};
        for (int[] c : cases) {
            bottom.findViewById(c[0]).performLongClick();
            assertEquals(c[1], audio.getRingerMode());
            // The ringer broadcast is sent by the test, and the widget's receiver updates the
            // status text and arc that the asserts below read.
            context.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, c[1]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(context.getString(R.string.ringer_status) + "\n" + context.getString(c[2]),
                    ((TextView) bottom.findViewById(R.id.ringerStatus)).getText().toString());
            assertEquals(c[3], ((ArcSeekBar) bottom.findViewById(R.id.ringerArcSeekBar)).getProgress());
        }
    }

    @Test
    public void keysGoThroughTheAccessibilityServiceOrAskToEnableIt() {
        start();
        // With no accessibility service enabled, the power button shows a prompt instead of
        // acting.
        bottom.findViewById(R.id.power_click).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(context.getString(R.string.accessibility_api_permission), shadowOf(prompt).getTitle().toString());

        // Listing MyAccService as enabled, creating it, and calling its protected
        // onServiceConnected by reflection makes it the service the widget uses.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(context, MyAccService.class).flattenToString());
        MyAccService service = Robolectric.setupService(MyAccService.class);
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        bottom.findViewById(R.id.noti_click).performClick();
        bottom.findViewById(R.id.lock_click).performClick();
        bottom.findViewById(R.id.def_power).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The global actions must be recorded in click order: notifications, lock screen, power
        // dialog.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS, AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN,
                AccessibilityService.GLOBAL_ACTION_POWER_DIALOG), shadowOf(service).getGlobalActionsPerformed());
    }
}
