/*
 * Shows a first-launch intro and then hands off to MainActivity, which is also started straight
 * away when Constants reports that this is not the first launch. The icon, the title image and the
 * outer circle fade in one after another, each in the end action of the one before. The circle
 * then spins without end while the centre block slides up and shrinks, and the description and
 * button fade in. The rotation animator is kept in a field so that onDestroy can cancel it. A tap
 * on the button waits 500 ms, then closes this screen and opens MainActivity.
 */
package zennotec.launcher.orbitui.ui.activities;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;

public class SplashActivity extends AppCompatActivity {
    ImageView main_icon;
    ConstraintLayout root_layout;
    TextView get_started;
    TextView desc_text;
    ConstraintLayout center_layout;
    ImageView orbit_text;
    ImageView splash_outer_circle;
    int screenWidth;
    int screenHeight;
    Typeface typeface;
    Context context;
    /**
     * Stays null until the outer circle has faded in, because it is only created inside that
     * fade's end action.
     */
    ObjectAnimator rotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = SplashActivity.this;

        // Read once here; screenHeight sets how far the centre block slides up later.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Loaded from the app's assets once and shared by the description text and the button.
        typeface = Typeface.createFromAsset(context.getAssets(), "font_poppin_extra_bold.ttf");

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        getWindow().setStatusBarColor(Color.parseColor("#000000"));

        // finish() only marks the activity to close, so the rest of onCreate below still runs
        // after MainActivity is started.
        if (!Constants.isFirstTimeLaunch(context)) {
            finish();
            startActivity(new Intent(context, MainActivity.class));
        }

        setContentView(R.layout.splash_activity);

        main_icon = findViewById(R.id.main_icon);
        orbit_text = findViewById(R.id.orbit_text);
        splash_outer_circle = findViewById(R.id.splash_outer_circle);
        desc_text = findViewById(R.id.desc_text);
        desc_text.setTypeface(typeface);
        root_layout = findViewById(R.id.root_layout);

        Constants.makeEdgeTo(root_layout);

        // Create a SpannableString from the full text
        String fullText = getString(R.string.enjoy_a_new_homescreen_ncustomize_easily);
        SpannableString spannableString = new SpannableString(fullText);

        // Define the keywords to be styled
        String keyword1 = "style";
        String keyword2 = "rules";

        // Find the start index and length of the first keyword
        int start1 = fullText.indexOf(keyword1);
        // indexOf is case-sensitive and finds only the first match; when the word is missing it
        // returns -1 and the text keeps its plain style. Example: a match at index 10 gives the
        // span 10 to 15 for the five letters.
        if (start1 >= 0) {
            int end1 = start1 + keyword1.length();
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the word outside the span.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4081")), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Draws the word 30% larger than the text around it.
            spannableString.setSpan(new RelativeSizeSpan(1.3f), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Find the start index and length of the second keyword
        int start2 = fullText.indexOf(keyword2);
        if (start2 >= 0) {
            int end2 = start2 + keyword2.length();
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3F51B5")), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.3f), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Set after both spans are in place, so the TextView shows the styled copy.
        desc_text.setText(spannableString);

        get_started = findViewById(R.id.get_started);
        get_started.setTypeface(typeface);
        // The glow uses the same blue as the second keyword.
        Constants.addGlowToText(context, get_started, Color.parseColor("#3F51B5"));
        center_layout = findViewById(R.id.center_layout);

        ImageView anim_back = findViewById(R.id.anim_back);
        // The backdrop fades from full to 30% opacity over 5 s and runs once; it starts at the
        // anim.start() call below, alongside the fade chain.
        ObjectAnimator anim = ObjectAnimator.ofFloat(anim_back, "alpha", 1f, 0.3f);
        anim.setDuration(5000);
        anim.setRepeatCount(0);

        // Durations are shares of 2500 ms: icon 35% = 875 ms, title 20% = 500 ms, circle 15% = 375
        // ms. Because each fade starts only in the previous end action, the three run in sequence
        // for about 1750 ms in all.
        main_icon
                .animate()
                .alpha(1f)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        orbit_text
                                .animate()
                                .alpha(1f)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        splash_outer_circle.animate().alpha(0.9f).withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                // LinearInterpolator keeps the spin speed even, so 0
                                                // to 360 degrees every 6 s loops with no visible
                                                // pause at the seam.
                                                rotation = ObjectAnimator.ofFloat(splash_outer_circle, "rotation", 0f, 360f);
                                                rotation.setDuration(6000);
                                                rotation.setInterpolator(new LinearInterpolator());
                                                rotation.setRepeatCount(ObjectAnimator.INFINITE);
                                                rotation.start();

                                                // The no-argument Handler posts to this thread's
                                                // looper, so the slide starts 625 ms after the spin
                                                // begins, on the UI thread.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (center_layout != null) {
                                                            // animate() returns the same ViewPropertyAnimator
                                                            // each time, so the slide, the X scale and the Y
                                                            // scale run together for 250 ms. Example: with
                                                            // screenHeight 2000 the block rises 500 px while it
                                                            // shrinks to 70%.
                                                            center_layout.animate().translationY(-25 * screenHeight / 100).setDuration(250);
                                                            center_layout.animate().scaleX(0.7f).setDuration(250);
                                                            center_layout
                                                                    .animate()
                                                                    .scaleY(0.7f)
                                                                    .withEndAction(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // The description takes 2.5 s to appear, while the
                                                                            // button is fully visible after 0.5 s.
                                                                            desc_text.animate().alpha(1f).setDuration(2500);
                                                                            get_started.animate().alpha(1f).setDuration(500);
                                                                        }
                                                                    })
                                                                    .setDuration(250);
                                                        }
                                                    }
                                                }, 625);
                                            }
                                        }).setDuration(2500 * 15 / 100);
                                    }
                                })
                                .setDuration(2500 * 20 / 100);
                    }
                })
                .setDuration(2500 * 35 / 100);

        // Starts the 5 s backdrop fade at the same time as the chained fades above.
        anim.start();

        get_started.setBackground(Constants.buttonBack(context));
        get_started.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.applyRipple(v,
                        false);
                // The 500 ms wait lets the ripple play before this screen closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        startActivity(new Intent(context, MainActivity.class));
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Run on every resume, so low-profile system bars are restored when the user returns to
        // this screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The endless circle rotation would otherwise keep running and hold this closed screen.
        if (rotation != null) {
            rotation.cancel();
        }
    }
}
