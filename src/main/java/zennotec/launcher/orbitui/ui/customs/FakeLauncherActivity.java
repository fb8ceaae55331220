package zennotec.launcher.orbitui.ui.customs;

import android.app.Activity;
import android.os.Bundle;

/**
 * Second HOME component, disabled in the manifest. SetDefaultLauncher toggles it so the system
 * asks again for the default launcher; if it is ever started it closes at once.
 */
public class FakeLauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing in onCreate means this HOME component shows no window if it is ever started.
        finish();
    }
}
