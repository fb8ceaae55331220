/*
 * Shows a list of return-animation choices, marks the one currently stored through Constants, and
 * saves a new choice whenever the user picks another radio button. onAttach keeps the context that
 * onCreateView and the listener use later. A fragment is attached before its view is created, so
 * that context is set in time. Picking any option other than the no-animation one also starts
 * FakeActivity right after the value is saved.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.activities.FakeActivity;

public class HomePageReturnAnimation extends Fragment {
    Context context;
    int screenWidth, screenHeight;

    @Override
    public void onAttach(@NonNull Context context){
        super.onAttach(context);
        // Kept for the Constants calls made in onCreateView and in the radio listener, both of
        // which run after attachment.
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    TextView selectAnimationText;
    RadioGroup radioGroup;
    RadioButton radioButton1, radioButton2, radioButton3, radioButton4,
            radioButton5, noAnimationRadio;

    Typeface typeface;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_page_return_animations_frag, container, false);

        typeface = Constants.getTypeface(context);

        radioGroup = view.findViewById(R.id.radio_grp);
        radioButton1 = view.findViewById(R.id.radio_1);
        radioButton2 = view.findViewById(R.id.radio_2);
        radioButton3 = view.findViewById(R.id.radio_3);
        radioButton4 = view.findViewById(R.id.radio_4);
        radioButton5 = view.findViewById(R.id.radio_5);
        noAnimationRadio = view.findViewById(R.id.radio_no_anim);
        selectAnimationText = view.findViewById(R.id.select_animation_text);
        selectAnimationText.setTypeface(typeface);
        radioButton1.setTypeface(typeface);
        radioButton2.setTypeface(typeface);
        radioButton3.setTypeface(typeface);
        radioButton4.setTypeface(typeface);
        radioButton5.setTypeface(typeface);
        noAnimationRadio.setTypeface(typeface);
        // Stored values 0 through 5 map to the no-animation button and buttons 1 to 5; any other
        // value leaves no button checked. These setChecked calls run before the listener below is
        // attached, so restoring the saved choice neither saves it again nor starts FakeActivity.
        int which = Constants.whichReturnAnimation(context);
        if (which == 0) {
            noAnimationRadio.setChecked(true);
        } else if (which == 1) {
            radioButton1.setChecked(true);
        } else if (which == 2) {
            radioButton2.setChecked(true);
        } else if (which == 3) {
            radioButton3.setChecked(true);
        } else if (which == 4) {
            radioButton4.setChecked(true);
        } else if (which == 5) {
            radioButton5.setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case writes the same index the restore mapping above reads. For example,
                // tapping radio_3 stores 3, which the next onCreateView turns back into
                // radioButton3 being checked. Only the no-animation case stores 0 and launches
                // nothing.
                switch (checkedId) {
                    case R.id.radio_no_anim:
                        Constants.setWhichReturnAnimation(context, 0);
                        break;
                    case R.id.radio_1: {
                        Constants.setWhichReturnAnimation(context, 1);
                        // The intent is built only after the store call returns. It is started on
                        // every change to options 1 to 5, including switching back to one of them
                        // from another option.
                        Intent intent = new Intent(context, FakeActivity.class);
                        startActivity(intent);
                        break;
                    }

                    case R.id.radio_2: {
                        Constants.setWhichReturnAnimation(context, 2);
                        Intent intent = new Intent(context, FakeActivity.class);
                        startActivity(intent);
                        break;
                    }

                    case R.id.radio_3: {
                        Constants.setWhichReturnAnimation(context, 3);
                        Intent intent = new Intent(context, FakeActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case R.id.radio_4: {
                        Constants.setWhichReturnAnimation(context, 4);
                        Intent intent = new Intent(context, FakeActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case R.id.radio_5: {
                        Constants.setWhichReturnAnimation(context, 5);
                        Intent intent = new Intent(context, FakeActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });

        return view;
    }
}
