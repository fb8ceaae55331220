/*
 * Lets the user set the launcher's stored theme colors in four ways: tapping a preset swatch,
 * generating a random HSV palette, taking the system wallpaper's primary color, or picking each of
 * three colors in a dialog. onAttach records the context and screen size, which every later
 * builder needs, so it must run before onCreateView. onCreateView looks up the views and calls the
 * four loader methods to build or wire each section. Every route writes its colors through
 * Constants setters and then calls applyChangesAll, which rebuilds the swatch row and restyles the
 * buttons from the new stored values before notifying other components.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;
import java.util.Random;

public class ColorSchemeFragment extends Fragment {

    /**
     * Screen size in pixels, set in onAttach; every margin, size and stroke here is a percentage
     * of these values.
     */
    int  screenWidth, screenHeight;

    HorizontalScrollView presetHori;
    LinearLayout choose_styles_container, presetStyleContainer, preset_lay, random_container, color_con,
            get_wallpaper_container, main_container;
    TextView presetText, randomText, randon_color_generate, chooseText, get_wallpaper_text, get_wallpaper_color_generate;
    /**
     * Held from onAttach and used by all view builders, click listeners and Constants reads and
     * writes.
     */
    Context context;
    Typeface typeface;
    ScrollView main_scroll;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context ;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager attaches the returned root
        // itself.
        View root = inflater.inflate(R.layout.color_scheme_frag, container, false) ;

        typeface = Constants.getTypeface(context);
        main_container = root.findViewById(R.id.main_container);

        presetStyleContainer = root.findViewById(R.id.preset_styles_container);
        presetHori = root.findViewById(R.id.preset_hori);
        presetText = root.findViewById(R.id.preset_text);
        preset_lay = root.findViewById(R.id.preset_lay);
        random_container = root.findViewById(R.id.random_container);
        randomText = root.findViewById(R.id.random_text);
        randon_color_generate = root.findViewById(R.id.random_color_generate);
        chooseText = root.findViewById(R.id.choose_text);
        choose_styles_container = root.findViewById(R.id.choose_styles_container);
        color_con = root.findViewById(R.id.color_con);
        get_wallpaper_color_generate = root.findViewById(R.id.get_wallpaper_color_generate);
        get_wallpaper_container = root.findViewById(R.id.get_wallpaper_container);
        get_wallpaper_text = root.findViewById(R.id.get_wallpaper_text);
        // Preset strip gets 1% of the width as left padding and 3% as right padding, e.g. 10 px
        // and 32 px on a 1080 px screen.
        presetHori.setPadding(screenWidth/100, 0, screenWidth*3/100, 0);
        main_scroll = root.findViewById(R.id.main_scroll);
        // The scroll area is 40% of the screen height, for example 960 px on a 2400 px tall screen.
        RelativeLayout.LayoutParams paramsMS = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight*40/100);
        main_scroll.setLayoutParams(paramsMS);




        presetText.setTypeface(typeface);
        chooseText.setTypeface(typeface);
        randomText.setTypeface(typeface);
        get_wallpaper_color_generate.setTypeface(typeface);
        randon_color_generate.setTypeface(typeface);
        get_wallpaper_text.setTypeface(typeface);

        // Presets are built once here, while the other three sections are also rebuilt by
        // applyChangesAll after each change.
        loadPresetColorsList();
        loadChooseColorLay();
        loadRandomColor();
        loadWallpaperColors();



        return root;
    }

    /**
     * First rebuilds this screen's swatches and button borders from the newly stored colors. It
     * then passes the context to a series of MyBroadcast methods and to static hooks on
     * A_DIYModeFragment and HomeFragment. Each color route calls this only after all its Constants
     * writes, so the rebuilt views read final values.
     */
    void applyChangesAll(){
        loadChooseColorLay();
        loadChooseColorLay();
        loadRandomColor();
        loadWallpaperColors();


        MyBroadcast.loadHomeIcon(context);
        MyBroadcast.reloadCategoryPage(context);
        MyBroadcast.apply_theme_widget_page(context);
        MyBroadcast.sendMessageSearch(context);

        MyBroadcast.mainActivityChanges(context);

        A_DIYModeFragment.colorsChange(context);

        MyBroadcast.widgetApplyChanges(context);
        MyBroadcast.loadTopBottomWidget(context);

       HomeFragment.startEndPulseEffect(context);

    }

    /**
     * Clearing color_con first keeps repeated calls from stacking a new row under the old one.
     */
    void loadChooseColorLay(){
        color_con.removeAllViews();
        LinearLayout mainLinear = new LinearLayout(context) ;
        // Row height is 8% of the width, e.g. 86 px on a 1080 px screen (1080*8/100 = 86.4,
        // truncated by integer division).
        LinearLayout.LayoutParams p4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth*8/100);
        mainLinear.setLayoutParams(p4);

        TextView color1Text = new TextView(context);
        color1Text.setText(R.string.color_1);
        color1Text.setTypeface(typeface);
        mainLinear.setGravity(Gravity.CENTER_VERTICAL);
        mainLinear.setPadding(screenWidth*3/100, 0, 0, 0);

        mainLinear.addView(color1Text);

        ImageView color1 = new ImageView(context);
        // Swatches 1 and 3 are squares 8% of the width on a side. The row has 2% of the width
        // before each swatch and 5% after it.
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(screenWidth*8/100, screenWidth*8/100);
        p1.setMargins(screenWidth*2/100, 0, screenWidth*5/100, 0);
        color1.setLayoutParams(p1);
        // Each swatch shows the value stored at build time, which is why applyChangesAll rebuilds
        // this row after a change.
        color1.setBackgroundColor(Constants.primeColor(context));

        mainLinear.addView(color1);


        TextView color2Text = new TextView(context);
        color2Text.setText(R.string.color_2);
        color2Text.setTypeface(typeface);
        ImageView color2 = new ImageView(context);
        // Unlike the other two swatches, this one takes its height from 4% of the screen height,
        // so its shape depends on the aspect ratio.
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(screenWidth*8/100, screenHeight*4/100);
        p2.setMargins(screenWidth*2/100, 0, screenWidth*5/100, 0);
        color2.setLayoutParams(p2);
        color2.setBackgroundColor(Constants.secondColor(context));

        mainLinear.addView(color2Text);
        mainLinear.addView(color2);

        TextView color3Text = new TextView(context);
        color3Text.setText(R.string.color_3);

        color3Text.setTypeface(typeface);
        mainLinear.setGravity(Gravity.CENTER_VERTICAL);
        mainLinear.setPadding(screenWidth*3/100, 0, 0, 0);

        mainLinear.addView(color3Text);


        ImageView color3 = new ImageView(context);
        LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(screenWidth*8/100, screenWidth*8/100);
        p3.setMargins(screenWidth*2/100, 0, screenWidth*5/100, 0);
        color3.setLayoutParams(p3);
        color3.setBackgroundColor(Constants.accentColor(context));

        mainLinear.addView(color3);


        color1Text.setTextColor(Color.parseColor("#efefef"));
        color2Text.setTextColor(Color.parseColor("#efefef"));
        color3Text.setTextColor(Color.parseColor("#efefef"));
        color_con.addView(mainLinear);

        // Each listener reads the current stored color at tap time and passes its index (1, 2 or
        // 3) so showColorPicker knows which setter to call.
        color1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker(1, Constants.primeColor(context));
            }
        });
        color2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker(2, Constants.secondColor(context));
            }
        });
        color3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker(3, Constants.accentColor(context));
            }
        });
}


    /**
     * Each entry holds hex colors joined by "//". Only the first two parts are read, so a third
     * part, where present, has no effect here.
     */
    void loadPresetColorsList(){
        ArrayList<String> colorData = new ArrayList<>();
        colorData.add("#A4FEDF//#6DFDDD//#1B2728");
        colorData.add("#F70F40//#06F4FC//#01160C");
        colorData.add("#86B7FE//#F70F40//#0E0A25");
        colorData.add("#4a57e0//#dedede//#181b40");
        colorData.add("#11c261//#dedede//#063b1e");
        colorData.add("#cfdb21//#dedede//#292b04");
        colorData.add("#52a89b//#a32f4a//#212121");
        colorData.add("#fc7303//#28deeb");
        colorData.add("#6428FF//#FF0B0E");
        colorData.add("#6ADAFE//#FD1362//#251928");
        colorData.add("#6C878F//#E82E13//#140609");
        colorData.add("#D0D0D4//#EBF7FF//#4A4C4E");
        colorData.add("#C8BBFF//#D4E1FF//#140833");
        colorData.add("#28deeb//#fc7303");
        colorData.add("#242423//#8f2e11");
        colorData.add("#108f0b//#fc7303");
        colorData.add("#444444//#666666");
        colorData.add("#508DB2//#B4080A");
        colorData.add("#078AD3//#B920CB");
        colorData.add("#55E021//#89DCAD");
        colorData.add("#BA7D31//#0EEDF2");
        colorData.add("#214196//#38E547");
        colorData.add("#527AC9//#1C0FD3");
        colorData.add("#8D1A01//#676033");



        for (int i = 0 ; i < colorData.size(); i++){
            String data = colorData.get(i);
            // Every entry has at least two parts, so x[1] exists; Color.parseColor would throw on
            // a malformed hex value.
            String[] x = data.split("//");
        String color1 = x[0];
        String color2 = x[1];

        // Each tile is 12% of the width by 8%, holding two halves 5% wide each. On a 1080 px
        // screen that is a 129 x 86 tile with 54 px halves and 5 px side margins.
        LinearLayout.LayoutParams mainL = new LinearLayout.LayoutParams(screenWidth*12/100, screenWidth*8/100);
        mainL.setMargins(screenWidth/200, 0, screenWidth/200, 0);
        LinearLayout mainLinear = new LinearLayout(context);
        mainLinear.setLayoutParams(mainL);


        ImageView color11 = new ImageView(context);
        LinearLayout.LayoutParams p11 = new LinearLayout.LayoutParams(screenWidth*5/100, ViewGroup.LayoutParams.MATCH_PARENT);
        p11.setMargins(0, 0, 0, 0);
        color11.setLayoutParams(p11);
        color11.setBackgroundColor(Color.parseColor(color1));

        ImageView color22 = new ImageView(context);
        LinearLayout.LayoutParams p122 = new LinearLayout.LayoutParams(screenWidth*5/100, ViewGroup.LayoutParams.MATCH_PARENT);
        p122.setMargins(0, 0, 0, 0);
        color22.setLayoutParams(p122);

        color11.setBackgroundColor(Color.parseColor(color1));
        color22.setBackgroundColor(Color.parseColor(color2));

        mainLinear.addView(color11);
        mainLinear.addView(color22);

            // color1 and color2 are effectively final locals captured per iteration, so each tile
            // applies its own pair.
            mainLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // The prime color is color1 after Constants.addTransparentColor with 180, while
                   // accent and back color take color1 unchanged and second takes color2.
                   int cc =  Constants.addTransparentColor(Color.parseColor(color1), 180);
                    Constants.setPrimeColor(context, cc);
                    Constants.setSecondColor(context, Color.parseColor(color2));
                    Constants.setAccentColor(context, Color.parseColor(color1));
                    Constants.setWallpaperShowing(context, false);
                    Constants.setBackColor(context, Color.parseColor(color1), true);

                    // The pulse color is derived from the prime color just stored, so it must come
                    // after setPrimeColor. Otherwise it would be built from the previous theme.
                    Constants.setPulseColor(context, Constants.addTransparentColor(Constants.primeColor(context), 120));

                    applyChangesAll();



                }
            });

        preset_lay.addView(mainLinear);
    }
    }


    /**
     * Sizes the random button, gives it a black fill with a border in the current second color,
     * and sets its click listener. Because applyChangesAll calls this again, the border follows
     * later changes to the second color.
     */
    void loadRandomColor(){

        // The button is inset 10% of the width on each side.
        LinearLayout.LayoutParams p11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p11.setMargins(screenWidth*10/100, 0, screenWidth*10/100, 0);
        randon_color_generate.setLayoutParams(p11);




        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#000000"));
        // Corner radius is 1% of the width and the stroke 0.5%, e.g. 10 px and 5 px on a 1080 px
        // screen.
        gd.setCornerRadius(screenWidth/100);
        gd.setStroke(screenWidth/200, Constants.secondColor(context));
        randon_color_generate.setBackground(gd);

        randon_color_generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Random is created per tap, so consecutive taps give independent palettes.
                Random random = new Random();

                // Generate a random base hue from 0 to 360
                float baseHue = random.nextInt(360);

                // Keep saturation and value high
                float baseSaturation = 0.7f + random.nextFloat() * 0.3f; // Between 0.7 and 1.0
                float baseValue = 0.85f + random.nextFloat() * 0.15f; // Between 0.85 and 1.0

                // Generate primary color
                float[] baseHsv = new float[]{baseHue, baseSaturation, baseValue};

                // Generate secondary color with a nearby hue
                float secondaryHue = (baseHue + 30 + random.nextInt(60)) % 360; // Slightly vary the hue
                float secondarySaturation = 0.6f + random.nextFloat() * 0.4f;   // Between 0.6 and 1.0
                float secondaryValue = 0.8f + random.nextFloat() * 0.2f;       // Between 0.8 and 1.0
                float[] secondaryHsv = new float[]{secondaryHue, secondarySaturation, secondaryValue};

                // Generate extra color with a roughly complementary hue
                float extraHue = (baseHue + 180 + random.nextInt(60)) % 360; // Complementary but varied
                float extraSaturation = 0.6f + random.nextFloat() * 0.4f;    // Between 0.6 and 1.0
                float extraValue = 0.8f + random.nextFloat() * 0.2f;        // Between 0.8 and 1.0
                float[] extraHsv = new float[]{extraHue, extraSaturation, extraValue};

                // Convert HSV to RGB
                int primeColor = Color.HSVToColor(baseHsv);
                int secondColor = Color.HSVToColor(secondaryHsv);
                int accentColor = Color.HSVToColor(extraHsv);

                    // The same base color is stored four ways: as prime with 200 and as pulse with
                    // 120 through Constants.addTransparentColor, and as back color with 255. The
                    // neighbouring and opposite hues go to second and accent.
                    Constants.setPrimeColor(context, Constants.addTransparentColor(primeColor, 200));
                Constants.setPulseColor(context, Constants.addTransparentColor(primeColor, 120));
                Constants.setAccentColor(context, accentColor);
                Constants.setBackColor(context, Constants.addTransparentColor(primeColor, 255), true);


                Constants.setSecondColor(context, secondColor);





                applyChangesAll();
            }
        });



    }

    /**
     * WallpaperColors needs API 27 (O_MR1). On older versions the whole wallpaper section is
     * hidden and no listener is set.
     */
    void loadWallpaperColors(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {



                LinearLayout.LayoutParams p11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Same 10% side margins, black fill and second-color border as the random button,
                // restyled on each applyChangesAll call.
                p11.setMargins(screenWidth*10/100, 0, screenWidth*10/100, 0);
                get_wallpaper_color_generate.setLayoutParams(p11);




                GradientDrawable gd = new GradientDrawable();
                gd.setColor(Color.parseColor("#000000"));
                gd.setCornerRadius(screenWidth/100);
                gd.setStroke(screenWidth/200, Constants.secondColor(context));
                get_wallpaper_color_generate.setBackground(gd);

                get_wallpaper_color_generate.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.O_MR1)
                    @Override
                    public void onClick(View view) {
                        // Reads only the home-screen wallpaper (FLAG_SYSTEM), not a separate
                        // lock-screen one.
                        WallpaperManager wp = WallpaperManager.getInstance(context);
                        WallpaperColors wc = wp.getWallpaperColors(WallpaperManager.FLAG_SYSTEM);

                        // getWallpaperColors may return null, e.g. when colors cannot be computed.
                        // In that case nothing is stored and the button stays visible.
                        if (wc == null) return;

                       // With no primary color nothing is stored, but the button is still hidden
                       // and applyChangesAll still runs after the delay.
                       if (wc.getPrimaryColor() != null) {
                           int c1 = wc.getPrimaryColor().toArgb();
                           // The raw wallpaper color becomes the accent, while prime and pulse are
                           // the same color passed through Constants.addTransparentColor with 180
                           // and 120. Second is fixed at #efefef.
                           int color1 = Constants.addTransparentColor(c1, 180);
                           int pulseColor = Constants.addTransparentColor(c1, 120);

                           Constants.setPrimeColor(context, color1);
                           Constants.setPulseColor(context, pulseColor);
                           Constants.setSecondColor(context, Color.parseColor("#efefef"));
                           Constants.setAccentColor(context, c1);
                       }


                        // Hiding the button for the 500 ms delay keeps it from being tapped again
                        // before the changes apply. The no-argument Handler posts to the looper of
                        // the thread running this click, so the views are touched on that thread.
                        get_wallpaper_color_generate.setVisibility(View.GONE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                applyChangesAll();
                                get_wallpaper_color_generate.setVisibility(View.VISIBLE);
                            }
                        },500);

                    }
                });

        }
        else {get_wallpaper_container.setVisibility(View.GONE);}
    }


    /**
     * whichColor selects the setter: 1 sets both prime and back color, 2 sets second, and 3 sets
     * accent. Any other value stores nothing but still runs applyChangesAll.
     */
    void showColorPicker(int whichColor, int initialColor){
        // The dialog starts at the stored color passed by the caller and uses the library's flower
        // wheel at density 12.
        ColorPickerDialogBuilder
                .with(context, com.google.android.material.R.style.Theme_Material3_Dark_Dialog)
                .setTitle(getString(R.string.choose_color))
                .initialColor(initialColor)
                .showColorPreview(true)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {


                    }
                })
                .setPositiveButton(getString(R.string.applying_changes), new ColorPickerClickListener() {
                    // selectedColor is the color shown when the positive button is pressed. It is
                    // stored before applyChangesAll runs so the rebuilt swatches show it.
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        if (whichColor == 1){
                            Constants.setPrimeColor(context, selectedColor);

                            Constants.setBackColor(context, selectedColor, true);

                        }
                        else if (whichColor == 2){
                            Constants.setSecondColor(context, selectedColor);

                        }
                        else if (whichColor == 3){
                            Constants.setAccentColor(context, selectedColor);

                        }

                        applyChangesAll();

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel_str), new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog, leaving every stored color unchanged.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();

    }
}
