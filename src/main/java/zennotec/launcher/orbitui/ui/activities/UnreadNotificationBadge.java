package zennotec.launcher.orbitui.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;

/**
 * Settings for the unread-notification badge: on/off ("notification_badge", "on"/"off") and size
 * ("notification_size", percent of screen width), the values Constants.isNotification and
 * getNotificationSize read. Badges need notification-listener access, so a button to the system
 * listener settings shows while the access is missing; it is checked again on every resume.
 */
public class UnreadNotificationBadge extends AppCompatActivity {

    /**
     * The seek bar runs from MIN_SIZE to MIN_SIZE + its max, in percent of the width.
     */
    private static final int MIN_SIZE = 2;

    Context context;
    Typeface typeface;
    int w;
    TextView grant_permission, badge_size_text;
    ImageView notification_badge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = UnreadNotificationBadge.this;
        setContentView(R.layout.unread_notification_activity);
        w = getResources().getDisplayMetrics().widthPixels;
        typeface = Constants.getTypeface(context);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setNavigationBarColor(Color.BLACK);
        getWindow().setStatusBarColor(Color.BLACK);

        RelativeLayout root_layout = findViewById(R.id.root_layout);
        root_layout.setBackground(Constants.mainBack(context, 0, false));
        ViewCompat.setOnApplyWindowInsetsListener(root_layout, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top / 2, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        TextView headerText = findViewById(R.id.headerText);
        TextView unread_noti_text = findViewById(R.id.unread_noti_text);
        ImageView arrowImage = findViewById(R.id.arrowImage);
        CompoundButton switch_on_off = findViewById(R.id.switch_on_off);
        SeekBar badge_size_seek_bar = findViewById(R.id.badge_size_seek_bar);
        badge_size_text = findViewById(R.id.badge_size_text);
        notification_badge = findViewById(R.id.notification_badge);
        grant_permission = findViewById(R.id.grant_permission);

        headerText.setTypeface(typeface);
        unread_noti_text.setTypeface(typeface);
        badge_size_text.setTypeface(typeface);
        grant_permission.setTypeface(typeface);
        grant_permission.setBackground(Constants.buttonBack(context));
        arrowImage.setOnClickListener(view -> finish());
        grant_permission.setOnClickListener(view ->
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")));

        // The saved state is applied before the listener is attached, so it is not written back.
        switch_on_off.setChecked("on".equalsIgnoreCase(Constants.isNotification(context)));
        switch_on_off.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The value is written in lowercase, and reading it back ignores case.
            MainActivity.getSharedPreferences(context).edit()
                    .putString("notification_badge", isChecked ? "on" : "off").apply();
            Toast.makeText(context, isChecked ? R.string.turning_on_notifications
                    : R.string.turning_off_notifications, Toast.LENGTH_SHORT).show();
            applyChanges();
        });

        int size = Constants.getNotificationSize(context);
        // A max of 6 gives sizes from 2 to 8 percent. A saved size of 5 puts the thumb at progress
        // 3.
        badge_size_seek_bar.setMax(6);
        badge_size_seek_bar.setProgress(size - MIN_SIZE);
        showBadgeSize(size);
        badge_size_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging only updates the preview; nothing is saved until the finger lifts.
                showBadgeSize(progress + MIN_SIZE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Saved and broadcast once, when the finger lifts, not on every step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MainActivity.getSharedPreferences(context).edit()
                        .putInt("notification_size", seekBar.getProgress() + MIN_SIZE).apply();
                applyChanges();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Access is checked per package, so any enabled listener in this app counts. This runs on
        // every resume because the user comes back here from the system settings.
        boolean hasAccess = NotificationManagerCompat.getEnabledListenerPackages(context)
                .contains(getPackageName());
        grant_permission.setVisibility(hasAccess ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the size as text and resizes the preview badge to what the icons will get.
     */
    void showBadgeSize(int size) {
        badge_size_text.setText(getString(R.string.badge_size) + " " + size);
        // The badge drawable is fetched again each time, so the preview follows the current badge
        // style.
        notification_badge.setBackground(Constants.getNotificationIcon(context));
        // The size is a percent of width: size 4 on a 1080 px screen gives 4 * 1080 / 100 = 43 px.
        notification_badge.getLayoutParams().width = size * w / 100;
        notification_badge.getLayoutParams().height = size * w / 100;
        // The layout params are changed in place, and that change takes effect only after a new
        // layout pass.
        notification_badge.requestLayout();
    }

    /**
     * Redraws the badges of the app list and the home screen.
     */
    void applyChanges() {
        MyBroadcast.reloadAllApps(context);
        MyBroadcast.loadHomeIcon(context);
    }
}
