/*
 * Offers a fixed list of transformer names as radio buttons and stores the chosen one as the home
 * sliding setting. onCreateView reads the stored name from the "Mypref" preferences, builds one
 * radio button per name at runtime and checks the matching one. Only then is the change listener
 * attached. A change stores the chosen name under "homesliding" and calls
 * MainActivity.checkViewPagerTransform.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;

public class HomePageAnimations extends Fragment {

    TextView textView12;
    Typeface typeface;
    int screenWidth;

    int screenHeight;
    Context context;
    LinearLayout lin_lay;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;

    /**
     * The array index is also the radio button id and the switch case below, and the names are
     * stored verbatim as the preference value. Renaming or reordering an entry therefore changes
     * what is saved for that button.
     */
    String[] widgetNames={
            "DefaultTransformer",
            "AccordionTransformer",
            "BackgroundToForegroundTransformer",
            "CubeOutTransformer",
            "ForegroundToBackgroundTransformer",
            "RotateDownTransformer",
            "RotateUpTransformer",
            "ScaleInOutTransformer",
            "TabletTransformer",
            "ZoomOutSlideTransformer",
            "ZoomOutTransformer"};

    String currentTransform="";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_page_animations_frag, container, false);
        sharedPreferences = context.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // With no stored key the default is "ZoomOutTransformer", so on first open that button is
        // checked, not DefaultTransformer.
        currentTransform=sharedPreferences.getString("homesliding", "ZoomOutTransformer");
        typeface = Constants.getTypeface(context);
        lin_lay=view.findViewById(R.id.lin_lay);
        textView12=view.findViewById(R.id.textView12);
        textView12.setTypeface(typeface);

        // The group is created in code and added to lin_lay, and the buttons go into it so that
        // only one of them can be checked at a time.
        RadioGroup rdGrp = new RadioGroup(context);
        lin_lay.addView(rdGrp);


        for (int i = 0; i < widgetNames.length; i++) {
            RadioButton rdbtn= new RadioButton(context);
            rdbtn.setText(widgetNames[i]);
            rdGrp.addView(rdbtn);
            // the button id is the index into widgetNames
            rdbtn.setId(i);
            // Padding is 3% of the screen width on every side, e.g. 32 px on a 1080 px wide
            // screen.
            rdbtn.setPadding(screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100);
            rdbtn.setTypeface(typeface);

            rdbtn.setTextColor(Color.WHITE);
            // setTextSize with a bare float is in scaled pixels, so this size follows the user's
            // font scale setting.
            rdbtn.setTextSize(15f);
            rdbtn.setTypeface(typeface);

            // The match ignores case, so a stored "zoomouttransformer" still checks the right
            // button. A stored name that matches none leaves every button unchecked.
            if (widgetNames[i].equalsIgnoreCase(currentTransform)){
                rdbtn.setChecked(true);
            }

            // An empty stored string falls back to checking DefaultTransformer.
            if (currentTransform.equalsIgnoreCase("") && widgetNames[i].equalsIgnoreCase("DefaultTransformer")){
                rdbtn.setChecked(true);
            }
        }

        // Attached after the loop, so the initial checks above do not write to preferences or call
        // checkViewPagerTransform.
        rdGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the index set by setId, so each case stores the name at that index.
                // Tapping the fourth button gives id 3 and stores "CubeOutTransformer".
                switch (checkedId){
                    case 0:

                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background. A read of "Mypref" made right after, within the app,
                        // already sees the new name.
                        editor.putString("homesliding", widgetNames[0]).apply();
                        MainActivity.checkViewPagerTransform(context);
                        break;

                    case 1:
                        editor.putString("homesliding", widgetNames[1]).apply();
                        MainActivity.checkViewPagerTransform(context);
                        break;

                    case 2:

                        editor.putString("homesliding", widgetNames[2]).apply();
                        MainActivity.checkViewPagerTransform(context);
                        break;

                    case 3:

                        editor.putString("homesliding", widgetNames[3]).apply();
                        MainActivity.checkViewPagerTransform(context);
                        break;

                    case 4:

                        editor.putString("homesliding", widgetNames[4]).apply();
                        MainActivity.checkViewPagerTransform(context);
                        break;

                    case 5:

                        editor.putString("homesliding", widgetNames[5]).apply();
                        MainActivity.checkViewPagerTransform(context);
                        break;

                    case 6:

                        editor.putString("homesliding", widgetNames[6]).apply();
                        MainActivity.checkViewPagerTransform(context);
                        break;

                    case 7:

                        editor.putString("homesliding", widgetNames[7]).apply();
                        MainActivity.checkViewPagerTransform(context);
                        break;

                    case 8:
                        editor.putString("homesliding", widgetNames[8]).apply();
                        MainActivity.checkViewPagerTransform(context);
                        break;

                    case 9:
                        editor.putString("homesliding", widgetNames[9]).apply();
                        MainActivity.checkViewPagerTransform(context);
                        break;

                    case 10:
                        editor.putString("homesliding", widgetNames[10]).apply();
                        MainActivity.checkViewPagerTransform(context);
                        break;

                    case 11:
                        editor.putString("homesliding", widgetNames[11]).apply();
                        MainActivity.checkViewPagerTransform(context);
                        break;

                }

            }
        });








        return view;
    }
}
