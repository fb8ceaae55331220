/*
 * Full-screen activity that hosts a FeederBig fragment in feed_lay and swaps in a fresh instance
 * whenever a local "redo_news" broadcast arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy, so it lives exactly as long as the activity. Leaving with back tells
 * HomeFragment the news view is hidden. onResume picks the system UI flags from the status bar
 * setting.
 */
package zennotec.launcher.orbitui.ui.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.homefrags.HomeFragment;

public class FeedWrapperActivity extends AppCompatActivity {

    Context context;

    TextView center_point;
    public static RelativeLayout feed_lay;

    FragmentTransaction fragmentTransaction;

    int screenWidth;
    int screenHeight;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HomeFragment.newsFragmentShowHide(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadNews,
                new IntentFilter("redo_news"));
        context = this;
        setContentView(R.layout.feed_wrapper);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        feed_lay = findViewById(R.id.feed_lay);
        // Top padding is 6% and bottom 5% of screen height, e.g. 144 and 120 pixels on a
        // 2400-pixel-tall screen.
        feed_lay.setPadding(0,6 * screenHeight/100,
                0,5 * screenHeight/100);

        redoFeedRead(new FeederBig(), "feed_big");

    }

    /**
     * Each reload builds a new FeederBig rather than refreshing the current one.
     */
    BroadcastReceiver reloadNews = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            redoFeedRead(new FeederBig(), "redo_news");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadNews);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Constants.isStatusBarOn(context)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * replace removes whatever is in feed_lay, so only one feed fragment is ever shown there.
     */
    void redoFeedRead(Fragment frag, String tag){
        // Returns before onCreate has set context.
        if (context == null){
            return;
        }
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.feed_lay, frag, tag );
        // Commits even after the activity state is saved, e.g. for a broadcast arriving while
        // paused, accepting that the swap may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

}
