/*
 * Lets the user turn a pulse effect on or off and tune its size, duration, count and color,
 * setting up each control from the value Constants returns and writing each user change back.
 * Every change follows the same sequence: store the value with its Constants setter, then call
 * HomeFragment.startEndPulseEffect. The screen size captured in onAttach scales the color swatch,
 * its margins, its corner radius and its border. Tapping the swatch opens a color-picker dialog
 * whose positive button stores the color, repaints the swatch through setPulseImageBack and calls
 * startEndPulseEffect.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class PulsatorEffectFragment extends Fragment {

    Context context;
    int screenWidth, screenHeight;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Screen width and height are read here because onCreateView and setPulseImageBack size
        // the swatch from them, and attachment comes before view creation.
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    ImageView effect_color_image;
    Switch pulseOnOffSwitch;
    TextView effect_size_text, effect_duration_text, effect_count_text, effect_color_text;
    SeekBar effect_size_seek, effect_duration_seek, effect_count_seek;
    LinearLayout effects_options_lay;

    Typeface typeface;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pulsator_effect_frag, container, false);

        typeface = Constants.getTypeface(context);

        pulseOnOffSwitch = view.findViewById(R.id.pulseOnOffSwitch);
        effects_options_lay = view.findViewById(R.id.effects_options_lay);
        effect_size_text = view.findViewById(R.id.effect_size_text);
        effect_duration_text = view.findViewById(R.id.effect_duration_text);
        effect_count_text = view.findViewById(R.id.effect_count_text);
        effect_color_text = view.findViewById(R.id.effect_color_text);
        effect_size_seek = view.findViewById(R.id.effect_size_seek);
        effect_duration_seek = view.findViewById(R.id.effect_duration_seek);
        effect_count_seek = view.findViewById(R.id.effect_count_seek);
        effect_color_image = view.findViewById(R.id.effect_color_image);

        pulseOnOffSwitch.setTypeface(typeface);
        effect_size_text.setTypeface(typeface);
        effect_duration_text.setTypeface(typeface);
        effect_count_text.setTypeface(typeface);
        effect_color_text.setTypeface(typeface);

        // The switch state and options visibility are restored before the listener is attached, so
        // opening the screen neither writes the setting nor calls startEndPulseEffect. The options
        // panel is visible only while the pulse is on.
        if (Constants.getPulseOnOff(context)) {
            pulseOnOffSwitch.setChecked(true);
            effects_options_lay.setVisibility(View.VISIBLE);
        } else {
            effects_options_lay.setVisibility(View.GONE);
            pulseOnOffSwitch.setChecked(false);
        }
        pulseOnOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored before startEndPulseEffect is called, so the new on/off value has been
                // written by the time that call runs.
                Constants.setPulseOnOff(context, isChecked);
                if (isChecked) {
                    effects_options_lay.setVisibility(View.VISIBLE);
                } else {
                    effects_options_lay.setVisibility(View.GONE);
                }
                HomeFragment.startEndPulseEffect(context);
            }
        });

        // Size is a three-step index from 0 to 2. Duration ranges from 2000 to 10000 and count
        // from 1 to 10, and those two progress values are stored as they are; for example,
        // dragging duration to 5000 stores 5000.
        effect_size_seek.setMax(2);
        effect_duration_seek.setMax(10000);
        effect_duration_seek.setMin(2000);
        effect_count_seek.setMax(10);
        effect_count_seek.setMin(1);

        float size = Constants.getPulseSize(context);
        // Maps the stored float to a seek position: 1.5f gives 0, 2f gives 1 and 2.5f gives 2. Any
        // other value, or one not exactly equal under float comparison, falls back to position 0.
        int sizeInt;
        if (size == 1.5f) {
            sizeInt = 0;
        } else if (size == 2f) {
            sizeInt = 1;
        } else if (size == 2.5f) {
            sizeInt = 2;
        } else {
            sizeInt = 0;
        }

        effect_size_seek.setProgress(sizeInt);
        effect_duration_seek.setProgress(Constants.getPulseDuration(context));
        effect_count_seek.setProgress(Constants.getPulseCount(context));

        effect_size_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check ignores programmatic setProgress calls, so only drags store a
                // value. The index 0 to 2 is passed to setPulseSize as is. Each step of a drag
                // stores the value and calls startEndPulseEffect again.
                if (fromUser) {
                    Constants.setPulseSize(context, progress);
                    HomeFragment.startEndPulseEffect(context);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        effect_duration_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every step while dragging stores the new duration and calls startEndPulseEffect
                // again, so one long drag produces many calls.
                if (fromUser) {
                    Constants.setPulseDuration(context, progress);
                    HomeFragment.startEndPulseEffect(context);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        effect_count_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The count goes through the same store-then-call sequence as duration, with
                // values limited to 1 through 10 by the bounds set above.
                if (fromUser) {
                    Constants.setPulseCount(context, progress);
                    HomeFragment.startEndPulseEffect(context);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        setPulseImageBack();
        // The swatch is 25% of the screen width by 5% of the screen height, with a left margin of
        // 5% of the width and other margins of 2% of the width. On a 1080 by 2400 screen that
        // gives 270 by 120 px with margins 54, 21, 21, 21, because integer division drops the
        // fractions.
        LinearLayout.LayoutParams imageLayParams = new LinearLayout.LayoutParams(screenWidth * 25 / 100, screenHeight * 5 / 100);
        imageLayParams.setMargins(screenWidth * 5 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100);
        effect_color_image.setLayoutParams(imageLayParams);
        // The dialog opens on the color read from Constants, not on the color of the swatch
        // drawable.
        effect_color_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker(Constants.getPulseColor(context));
            }
        });

        return view;
    }

    /**
     * Builds a new rounded drawable on each call so the swatch shows the color stored in
     * Constants. It runs once when the view is created and again after a color is applied. Radius
     * and stroke use integer division; for example, a width of 1080 gives a radius of 21 and a 5
     * px stroke.
     */
    void setPulseImageBack() {
        GradientDrawable pulseDrawable = new GradientDrawable();
        pulseDrawable.setCornerRadius(screenWidth * 2 / 100);
        pulseDrawable.setColor(Constants.getPulseColor(context));
        pulseDrawable.setStroke(screenWidth / 200, Color.parseColor("#90fbfbfb"));
        effect_color_image.setBackground(pulseDrawable);
    }

    /**
     * preColor seeds the picker. Only the positive button writes anything, and the negative button
     * just dismisses the dialog, leaving the stored color unchanged.
     */
    void showColorPicker(int preColor) {
        ColorPickerDialogBuilder
                .with(context, com.google.android.material.R.style.Theme_Material3_Dark_Dialog)
                .setTitle(getString(R.string.choose_color))
                .initialColor(preColor)
                .showColorPreview(true)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton(getString(R.string.applying_changes), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // The color must be stored before setPulseImageBack runs, because that
                        // method reads it back from Constants to paint the swatch.
                        Constants.setPulseColor(context, selectedColor);
                        setPulseImageBack();
                        HomeFragment.startEndPulseEffect(context);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel_str), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }
}
