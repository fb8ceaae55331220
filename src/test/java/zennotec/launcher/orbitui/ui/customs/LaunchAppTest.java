/*
 * Tests how LaunchApp.launcheActivity routes a launch. A package that MyPopUpWindow.lockApp put on
 * the APP_LOCKER list is sent to UnLockAppActivity instead of being started. Once it is unlocked,
 * or if it was never locked, it is started through LauncherApps for the given user, and when that
 * call throws, the package's launcher intent is started instead. RecordingLauncherApps replaces
 * the LauncherApps shadow for the whole class and records the last component and user it was asked
 * to start.
 */
package zennotec.launcher.orbitui.ui.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowLauncherApps;

import zennotec.launcher.orbitui.ui.activities.UnLockAppActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchAppTest.RecordingLauncherApps.class)
public class LaunchAppTest {

    @Implements(LauncherApps.class)
    public static class RecordingLauncherApps extends ShadowLauncherApps {
        /**
         * These fields are static because Robolectric creates the shadow instance itself, so the
         * tests read the results through the class.
         */
        static ComponentName component;
        static UserHandle user;
        /**
         * When true, startMainActivity throws SecurityException, which sends LaunchApp down its
         * launch-intent fallback.
         */
        static boolean fail;

        @Implementation
        protected void startMainActivity(ComponentName c, UserHandle u, Rect bounds, Bundle options) {
            // It throws before recording anything, so a failed start leaves component and user
            // holding their earlier values.
            if (fail) throw new SecurityException("not accessible");
            component = c;
            user = u;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lockedAppGoesThroughUnlockAndStartsOnceUnlocked() {
        // Cleared so that the null check after the locked launch can only pass if nothing was
        // started in this test.
        RecordingLauncherApps.component = null;
        RecordingLauncherApps.fail = false;
        ShadowKeyguardManager keyguard = shadowOf(app.getSystemService(KeyguardManager.class));
        // Both keyguard flags are true, so the unlock screen has a secure lock to confirm against
        // rather than closing at once, as it does further down.
        keyguard.setIsKeyguardSecure(true);
        keyguard.setIsDeviceSecure(true);
        MyPopUpWindow.lockApp(app, "com.locked");
        LaunchApp.launcheActivity(app, "com.locked", "com.locked.Main", null, null);

        // The locked launch starts the unlock screen, with the package name in the package_name
        // extra.
        Intent unlock = shadowOf(app).getNextStartedActivity();
        assertEquals(UnLockAppActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals("com.locked", unlock.getStringExtra("package_name"));
        // Null here means LauncherApps was never asked to start the locked app.
        assertNull(RecordingLauncherApps.component);

        // A passed credential check takes it off the list lockApp wrote.
        Robolectric.buildActivity(UnLockAppActivity.class, unlock).setup().get()
                .onActivityResult(111, Activity.RESULT_OK, null); // 111: its INTENT_AUTHENTICATE
        assertFalse(new ArrayHelper(app).getArray("APP_LOCKER").contains("com.locked"));
        // With the package now off the list, the same call goes straight to LauncherApps.
        LaunchApp.launcheActivity(app, "com.locked", "com.locked.Main", null, null);
        assertEquals(new ComponentName("com.locked", "com.locked.Main"), RecordingLauncherApps.component);

        // With no secure lock screen there is nothing to confirm: the screen lifts the lock and closes.
        keyguard.setIsKeyguardSecure(false);
        keyguard.setIsDeviceSecure(false);
        // The app is locked again so the test can watch the screen lift the lock by itself; the
        // reused intent carries the same package_name.
        MyPopUpWindow.lockApp(app, "com.locked");
        // The screen is already finishing right after setup, so it closed without waiting for any
        // result.
        assertTrue(Robolectric.buildActivity(UnLockAppActivity.class, unlock).setup().get().isFinishing());
        assertFalse(new ArrayHelper(app).getArray("APP_LOCKER").contains("com.locked"));
    }

    @Test
    public void unlockedAppStartsInTheGivenProfileOrFallsBackToItsLaunchIntent() {
        // The recorded user is compared with this handle to show that a given profile is passed
        // through unchanged.
        UserHandle work = UserHandle.of(10);
        ComponentName main = new ComponentName("com.mail", "com.mail.Inbox");
        LaunchApp.launcheActivity(app, "com.mail", "com.mail.Inbox", work, null);
        assertEquals(main, RecordingLauncherApps.component);
        assertEquals(work, RecordingLauncherApps.user);
        // A null user is replaced by the process's own user handle.
        LaunchApp.launcheActivity(app, "com.mail", "com.mail.Inbox", null, null);
        assertEquals(Process.myUserHandle(), RecordingLauncherApps.user);

        // Inbox is registered as a MAIN/LAUNCHER activity so the package manager can resolve a
        // launch intent for com.mail once LauncherApps fails.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        // With startMainActivity throwing, the only way the app can open is through the fallback
        // that starts the resolved intent from the context.
        RecordingLauncherApps.fail = true;
        LaunchApp.launcheActivity(app, "com.mail", "com.mail.Inbox", work, null);
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
