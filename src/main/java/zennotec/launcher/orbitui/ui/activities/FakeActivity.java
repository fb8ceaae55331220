package zennotec.launcher.orbitui.ui.activities;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import zennotec.launcher.orbitui.ui.homefrags.HomeFragment;

/**
 * Preview target for the return-animation setting. It covers the home screen for a moment and
 * closes; HomeFragment.onResume then plays the animation that was just saved, because the flag is
 * set here as it is before an app launch. It has no layout (translucent theme).
 */
public class FakeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The flag is set before this activity closes, so the home screen's onResume sees it on
        // return.
        HomeFragment.onResumeAnimationAfterClick = true;
        // After 300 ms the activity closes. The Handler uses the looper of the thread running
        // onCreate, which is the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }
}
