/*
 * Lets the user pick one of three home-screen themes, shown as cards in a FlowLayout, and applies
 * the chosen one. Each card stores its theme name and premium flag in its tag as "name//flag";
 * loadThemeLay splits the tag again to wire up the card's click. A tap opens a dialog with a large
 * preview and an apply button. Applying checks the purchase state, saves the name under
 * "selected_theme_string", writes that theme's colours and modes through Constants, and moves the
 * highlight. applyChanges then sends the reload broadcasts and reopens MainActivity. globalView
 * holds the highlighted card across these steps.
 */
package zennotec.launcher.orbitui.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;
import zennotec.launcher.orbitui.ui.homefrags.HomeFragment;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;

public class ThemeActivity extends AppCompatActivity {
    RelativeLayout rootLayout;
    ImageView arrowImage;
    TextView headerText;
    FlowLayout flowLayout;
    int screenWidth;
    Typeface typeface;
    Context context;
    int screenHeight;
    ProgressBar prBar;
    /**
     * Holds the highlighted card, so the next apply can reset that card's background; it stays
     * null until a card matches the saved theme name.
     */
    RelativeLayout globalView = null;
    /**
     * Keeps the order in which the cards are added to the FlowLayout: default, icon sync, text
     * only.
     */
    ArrayList<RelativeLayout> themesList;

    /**
     * Runs 500 ms after apply. It clears the icon cache so icons are rebuilt, then fires each
     * reload broadcast in turn. After a further 1000 ms it closes this screen and starts
     * MainActivity, so the home screen reopens about 1.5 s after the tap.
     */
    private void applyChanges() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    if (Constants.iconCache != null) {
                        Constants.iconCache.evictAll();
                    }
                    Toast.makeText(context, getString(R.string.applying_changes), Toast.LENGTH_LONG).show();
                    MyBroadcast.reloadAllApps(context);
                    MyBroadcast.redoPinfo(context);
                    MyBroadcast.loadHomeIcon(context);
                    MyBroadcast.apply_theme_widget_page(context);
                    MyBroadcast.mainActivityChanges(context);
                    MyBroadcast.widgetApplyChanges(context);
                    MyBroadcast.loadTopBottomWidget(context);
                    HomeFragment.startEndPulseEffect(context);

                    Toast.makeText(context, getString(R.string.changing_theme), Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null) {
                                finish();
                                startActivity(new Intent(context, MainActivity.class));
                            }
                        }
                    }, 1000);
                }
            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = ThemeActivity.this;
        typeface = Constants.getTypeface(ThemeActivity.this);
        setContentView(R.layout.theme_activity);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        // Low-profile bars are set once here, not again on resume.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        rootLayout = findViewById(R.id.rootLayout);
        arrowImage = findViewById(R.id.arrowImage);
        headerText = findViewById(R.id.headerText);
        flowLayout = findViewById(R.id.flowLay);
        prBar = findViewById(R.id.prBar);

        // The background is drawn from Constants using the colours saved at the time this screen
        // opens.
        rootLayout.setBackground(Constants.mainBack(context, 0, false));

        // The status bar inset is halved for the top padding, so the header sits closer to the top
        // than a full inset would place it.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            Insets insets1 = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Apply the insets as padding to the view.
            v.setPadding(insets1.left, insets1.top / 2, insets1.right, insets1.bottom);
            // Return CONSUMED if you don't want the window insets to keep passing
            // down to descendant views.
            return WindowInsetsCompat.CONSUMED;
        });

        headerText.setTypeface(typeface);

        arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.animateButtonPress(view);
                finish();
            }
        });

        loadThemeLay();
    }

    /**
     * Falls back to "default_theme" when nothing has been saved, so on a fresh install the default
     * card is the one highlighted.
     */
    String getSelectedAThemeString() {
        SharedPreferences sharedPreferences = MainActivity.getSharedPreferences(context);
        String theme = sharedPreferences.getString("selected_theme_string", "default_theme");
        return theme;
    }

    /**
     * Builds one card from code, sized as fractions of the screen. Example: with a 1080 px width
     * the card is 540 px wide, the preview 486 x 864 px with a 32 px corner, the label 378 px
     * wide, and the lock badge 216 px square.
     */
    RelativeLayout getThemeItem(int res, int text, String tag, boolean isPrime) {
        RelativeLayout item = new RelativeLayout(context);
        item.setLayoutParams(new ViewGroup.LayoutParams(
                50 * screenWidth / 100,
                ViewGroup.LayoutParams.WRAP_CONTENT

        ));
        RelativeLayout relImage = new RelativeLayout(context);
        RelativeLayout.LayoutParams relImageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relImageParams.setMargins(0, 2 * screenHeight / 100, 0, 3 * screenHeight / 100);
        relImage.setLayoutParams(
               relImageParams
        );
        item.addView(relImage);
        RoundedImageView image = new RoundedImageView(context);
        image.setImageResource(res);
        image.setCornerRadius(3 * screenWidth / 100);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                45 * screenWidth / 100,
                80 * screenWidth / 100
        );
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        image.setLayoutParams(
                params
        );
        relImage.addView(image);
        relImage.setPadding(screenWidth / 100, screenWidth / 100, screenWidth / 100, screenWidth / 100);
        TextView textVie = new TextView(context);
        textVie.setTextColor(Color.WHITE);
        textVie.setTypeface(typeface);
        textVie.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textVie.setPadding(screenWidth / 100, screenWidth / 100, screenWidth / 100, screenWidth / 100);
        textVie.setText(text);
        textVie.setBackgroundColor(Constants.manipulateColor(Constants.primeColor(context), 0.3f));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                35 * screenWidth / 100,
                RelativeLayout.LayoutParams.WRAP_CONTENT
       );

        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The label is held below the preview by its top margin of 82% of the width, which is just
        // past the preview's height of 80% of the width.
        textParams.setMargins(0, 82 * screenWidth / 100, 0, 0);
        textParams.addRule(RelativeLayout.BELOW, image.getId());
        textVie.setLayoutParams(textParams);
        textVie.setGravity(Gravity.CENTER);
        relImage.addView(textVie);
        // The tag records the premium flag as it was passed in, before the purchase check below
        // clears it. loadThemeLay therefore still reads "true" for premium themes, and the apply
        // handler repeats the purchase check.
        item.setTag(tag + "//" + isPrime);

        ImageView image_back_lock = new ImageView(context);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                20 * screenWidth / 100,
                20 * screenWidth / 100
        );
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageParams.setMargins(0,
                screenWidth * 5 / 100,
                screenWidth * 5 / 100, 0);
        image_back_lock.setLayoutParams(
               imageParams
        );
        // A 5% padding on each side of a 20% box leaves the lock icon 10% of the screen width
        // across.
        image_back_lock.setPadding(screenWidth * 5 / 100,
                screenWidth * 5 / 100,
                screenWidth * 5 / 100,
                screenWidth * 5 / 100);
        image_back_lock.setImageResource(R.drawable.lock_icon_white);

        // Once the item is bought, no card shows the lock badge.
        if (Constants.isItemPurchased(context)) {
            isPrime = false;
        }

        if (isPrime) {
            item.addView(image_back_lock);
        }
        return item;
    }

    /**
     * Card order and tags here must match the names handled in showBigDialog and the name saved in
     * preferences. Any other name gets no preview image and no colours.
     */
    void loadThemeLay() {
        RelativeLayout item1 = getThemeItem(
                R.drawable.theme_def,
                R.string.def_theme,
                "default_theme",
                false
                );

        RelativeLayout item2 = getThemeItem(
                R.drawable.theme_2,
                R.string.sync_icon,
                "icon_sync_theme",
                true
        );


        RelativeLayout item3 = getThemeItem(
                R.drawable.theme_3,
                R.string.text_only,
                "text_only_theme",
                true
        );
        themesList = new ArrayList<>();
        themesList.add(item1);
        themesList.add(item2);
        themesList.add(item3);

        for (int x = 0; x < themesList.size(); x++) {
            RelativeLayout item = themesList.get(x);
            String tag_name = "default_theme";
            String isPrime = "false";
            // Splitting "icon_sync_theme//true" gives the name and the flag "true"; a tag without
            // "//" falls back to the default name and "false".
            String[] split = item.getTag().toString().split("//");
            if (split.length > 1) {
                tag_name = split[0];
                isPrime = split[1];
            }

            flowLayout.addView(item);

            // The comparison ignores case. The saved name is read again for each card.
            if (tag_name.equalsIgnoreCase(getSelectedAThemeString())) {
                selectedThemeBack(item);
                globalView = item;
            }

            // tag_name and isPrime are reassigned above, so Java does not let the anonymous
            // listener capture them; these copies are effectively final.
            String _tag_name = tag_name;
            String _isPrime = isPrime;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBigDialog(context, _tag_name, item, _isPrime);
                }
            });
        }
    }

    /**
     * nn is the theme name and isPrime the flag as text; item is the card that becomes highlighted
     * on apply.
     */
    public void showBigDialog(Context context, String nn, RelativeLayout item, String isPrime) {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding and image margin are raw pixels, not dp.
        layout.setPadding(40, 40, 40, 40);
        layout.setBackgroundColor(Constants.manipulateColor(Constants.primeColor(context), 0.3f));

        ImageView imageView = new ImageView(context);
        // The preview is 70% of the screen height and is centre-cropped, while the dialog window
        // is set to 85% of the screen width once it is shown.
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                70 * screenHeight / 100
        );
        imgParams.setMargins(0, 0, 0, 40);
        imageView.setLayoutParams(imgParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Button applyButton = new Button(context);
        applyButton.setText(getString(R.string.apply_string));
        applyButton.setAllCaps(false);
        applyButton.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        applyButton.setBackgroundColor(Constants.manipulateColor(Constants.primeColor(context), 0.5f));
        if (nn.equalsIgnoreCase("default_theme")) {
            imageView.setImageResource(R.drawable.theme_def);
        } else if (nn.equalsIgnoreCase("text_only_theme")) {
            imageView.setImageResource(R.drawable.theme_3);
        } else if (nn.equalsIgnoreCase("icon_sync_theme")) {
            imageView.setImageResource(R.drawable.theme_2);
        }

        layout.addView(imageView);
        layout.addView(applyButton);

        dialog.setContentView(layout);

        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            // setLayout is called after show(), once the dialog has a window to size.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
        }

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A premium theme without a purchase only opens the purchase dialog and returns;
                // nothing is saved or changed.
                if (!Constants.isItemPurchased(context)) {
                    if (isPrime.equalsIgnoreCase("true")) {
                        Constants.showPrimeDialog(context);
                        return;
                    }
                }

                // After 500 ms the progress bar replaces the card grid while applyChanges runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (prBar == null) {
                            return;
                        }

                        prBar.setVisibility(View.VISIBLE);
                        flowLayout.setVisibility(View.GONE);
                    }
                }, 500);
                Constants.animateButtonPress(view);
                // The name is saved before the colours are written, and it decides which card is
                // highlighted the next time this screen opens.
                setSelectedAThemeString(nn);
                notSelectedThemeBack(globalView);
                // The new highlight is drawn with the prime colour saved before this apply,
                // because the theme's own colour is written below.
                selectedThemeBack(item);
                globalView = item;

                // Each branch writes its prime, second, accent and pulse colours, turns off the
                // wallpaper, sets the back colour and sets the two mode flags, then dismisses the
                // dialog. For a name that matches no branch, nothing is written and the dialog
                // stays open, but applyChanges still runs.
                if (nn.equalsIgnoreCase("default_theme")) {
                    int MY_PRIME_COLOR = Color.parseColor("#86B7FE");
                    int MY_SECOND_COLOR = Color.parseColor("#F70F40");
                    int MY_ACCENT_COLOR = Color.parseColor("#E91E63");
                    Constants.setTextOnlyMode(context, false);
                    Constants.setPrimeColor(context, MY_PRIME_COLOR);
                    Constants.setSecondColor(context, MY_SECOND_COLOR);
                    Constants.setAccentColor(context, MY_ACCENT_COLOR);
                    Constants.setPulseColor(context, MY_PRIME_COLOR);
                    Constants.setWallpaperShowing(context, false);
                    Constants.setBackColor(context, Color.parseColor("#86B7FE"), true);
                    Constants.setIconSyncMode(context, false);
                    dialog.dismiss();
                } else if (nn.equalsIgnoreCase("text_only_theme")) {
                    int MY_PRIME_COLOR = Color.parseColor("#514A4E");
                    int MY_SECOND_COLOR = Color.parseColor("#55EA7A");
                    // In text-only mode the accent matches the prime colour, while icon-sync mode
                    // below uses the second colour as its accent.
                    int MY_ACCENT_COLOR = MY_PRIME_COLOR;
                    Constants.setPrimeColor(context, MY_PRIME_COLOR);
                    Constants.setSecondColor(context, MY_SECOND_COLOR);
                    Constants.setAccentColor(context, MY_ACCENT_COLOR);
                    Constants.setPulseColor(context, MY_PRIME_COLOR);
                    Constants.setWallpaperShowing(context, false);
                    Constants.setBackColor(context, MY_PRIME_COLOR, true);
                    Constants.setTextOnlyMode(context, true);
                    Constants.setIconSyncMode(context, false);
                    dialog.dismiss();
                } else if (nn.equalsIgnoreCase("icon_sync_theme")) {
                    int MY_PRIME_COLOR = Color.parseColor("#37729E");
                    int MY_SECOND_COLOR = Color.parseColor("#8493B5");
                    int MY_ACCENT_COLOR = MY_SECOND_COLOR;
                    Constants.setTextOnlyMode(context, false);
                    Constants.setPrimeColor(context, MY_PRIME_COLOR);
                    Constants.setSecondColor(context, MY_SECOND_COLOR);
                    Constants.setAccentColor(context, MY_ACCENT_COLOR);
                    Constants.setPulseColor(context, MY_PRIME_COLOR);
                    Constants.setWallpaperShowing(context, false);
                    Constants.setBackColor(context, Color.parseColor("#37729E"), true);
                    Constants.setIconSyncMode(context, true);
                    dialog.dismiss();
                }

                // Runs after the preferences are written, so the broadcasts it sends rebuild the
                // screens with the new theme.
                applyChanges();
            }
        });
    }

    void notSelectedThemeBack(View view) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.BLACK);
        gradientDrawable.setCornerRadius(3 * screenWidth / 100);
        // The stroke is a third of 1% of the width; on a 1080 px screen it is 3 px in a near-black
        // grey.
        gradientDrawable.setStroke(screenWidth / 300,
                Color.parseColor("#111111"));
        view.setBackground(gradientDrawable);
    }

    /**
     * The fill and stroke are the current prime colour passed through manipulateColor with factors
     * 0.3 and 0.9, read each time this method is called.
     */
    void selectedThemeBack(View view) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Constants.manipulateColor(Constants.primeColor(context), 0.3f));
        gradientDrawable.setCornerRadius(3 * screenWidth / 100);
        gradientDrawable.setStroke(screenWidth / 300,
                Constants.manipulateColor(Constants.primeColor(context), 0.9f));
        view.setBackground(gradientDrawable);
    }

    void setSelectedAThemeString(String val) {
        SharedPreferences sharedPreferences = MainActivity.getSharedPreferences(context);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        sharedPreferences.edit().putString("selected_theme_string", val).apply();
    }
}
