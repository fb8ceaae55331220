package zennotec.launcher.orbitui.ui.homefrags;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zennotec.launcher.orbitui.Phone;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.PInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AllAppsPageTest.RecordingLauncherApps.class)
public class AllAppsPageTest {

    /** Robolectric's LauncherApps drops startMainActivity; this one keeps the component. */
    @Implements(LauncherApps.class)
    public static class RecordingLauncherApps extends ShadowLauncherApps {
        static ComponentName started;

        @Implementation
        protected void startMainActivity(ComponentName component, UserHandle user, Rect bounds, Bundle opts) {
            started = component;
        }
    }

    /** Starts the launcher on a phone with apps and waits for PInfo's background load. */
    static MainActivity startWithApps() throws InterruptedException {
        Phone.setUp(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 300 && !PInfo.isAppReady; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void listsInstalledAppsAlphabeticallyAndATapLaunchesOne() throws Exception {
        startWithApps();
        MainActivity.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> names = new ArrayList<>();
        for (PInfo p : AllAppsFrag.allAppsList) names.add(p.getAppname());
        assertEquals(Arrays.asList("Camera", "Chrome", "Maps", "Phone", "Spotify", "WhatsApp", "YouTube"), names);
        View chrome = AllAppsFrag.recyclerView.getChildAt(1);
        assertEquals("Chrome", ((TextView) chrome.findViewById(R.id.textview1)).getText().toString());

        long t = SystemClock.uptimeMillis();
        chrome.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        chrome.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(new ComponentName(Phone.APPS[4][0], Phone.APPS[4][1]), RecordingLauncherApps.started);
    }
}
