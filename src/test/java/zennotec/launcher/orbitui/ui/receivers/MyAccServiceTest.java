/*
 * Connects MyAccService under Robolectric, sends it keys through MyBroadcast and checks the global
 * actions and activity starts it leaves on the shadows. A second test turns on only another app's
 * accessibility service, clicks the home screen's lock icon and follows the prompt. Each send is
 * followed by idling the main looper, because queued deliveries run only then.
 */
package zennotec.launcher.orbitui.ui.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import zennotec.launcher.orbitui.Phone;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;

/** The accessibility service's side of the "do_stuff" keys, and the prompt when it is off. */
@RunWith(RobolectricTestRunner.class)
public class MyAccServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Phone.setUp(app);
    }

    @Test
    public void eachKeyPerformsItsGlobalActionAndHomeStartsTheHomeScreen() {
        MyAccService service = Robolectric.setupService(MyAccService.class);
        // setupService only creates the service, so the callback the system makes once the service
        // is enabled is called by reflection, and the keys are sent only after it.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        // The order here fixes the expected list below: recent gives RECENTS, back gives BACK, and
        // so on down to lock, which gives LOCK_SCREEN.
        for (String key : new String[]{"recent", "back", "notification", "screenshot", "power", "lock"}) {
            MyBroadcast.sendMessageService(app, key);
        }
        // A do_stuff broadcast with no extras must add no seventh action and start no activity.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("do_stuff"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_RECENTS, AccessibilityService.GLOBAL_ACTION_BACK,
                AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS, AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT,
                AccessibilityService.GLOBAL_ACTION_POWER_DIALOG, AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN),
                shadowOf(service).getGlobalActionsPerformed());
        assertNull(shadowOf(app).getNextStartedActivity());

        // home takes a different path from the six keys above: it starts an activity rather than
        // performing a global action.
        MyBroadcast.sendMessageService(app, "home");
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK, so the flag
        // bit is checked.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(6, shadowOf(service).getGlobalActionsPerformed().size());
    }

    @Test
    public void withOnlyAnotherAppsServiceOnAKeyAsksToTurnOursOnInAccessibilitySettings() {
        // The setting is a colon-separated list of flattened component names. This one names only
        // another package's service, so ours counts as off even though the list is not empty.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other.reader/com.other.reader.ReaderService");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View bottom = home.findViewById(R.id.bottom_widget_container);
        bottom.findViewById(R.id.lock_click).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The positive button must lead to the system accessibility settings screen.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
