/*
 * Settings screen for the home page: a radio pair picks between the "honey comb" and "circle"
 * layouts, and two seek bars set icon scale and home container size. Each control restores its
 * stored value before its listener is attached. After that, every change writes through Constants
 * and triggers a refresh. Layout and icon changes call MyBroadcast.loadHomeIcon, while the
 * container size is applied by calling HomeContainer.homeContainerSize directly.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;

public class HomeAppsCustomize extends Fragment {

    Typeface typeface;
    TextView layoutsText, homeContainerSize, iconsSize;
    RadioGroup rdGrp;
    RadioButton rb1, rb2;
    SeekBar homeContainerSizeSeekbar, iconSizeSeekbar;
    Context context;


    int screenWidth;
    int screenHeight;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_apps_customise, container, false);
        // Constants.getTypeface supplies the font that is applied to the five labels and radio
        // buttons below.
        typeface = Constants.getTypeface(context);

        layoutsText = (TextView) view.findViewById(R.id.layoutsText);
        rdGrp = view.findViewById(R.id.rdGrp);
        rb1 = (RadioButton) view.findViewById(R.id.rb_1);
        rb2 = (RadioButton) view.findViewById(R.id.rb_2);
        homeContainerSize = (TextView) view.findViewById(R.id.homeContainerSize);
        iconsSize = (TextView) view.findViewById(R.id.iconsSize);
        iconSizeSeekbar=view.findViewById(R.id.iconSizeSeekbar);
        homeContainerSizeSeekbar=view.findViewById(R.id.homeContainerSizeSeekbar);


        layoutsText.setTypeface(typeface);
        homeContainerSize.setTypeface(typeface);
        rb1.setTypeface(typeface);
        rb2.setTypeface(typeface);
        iconsSize.setTypeface(typeface);

        String homeLayout=Constants.getHomeLayoutString(context);

        // Matching ignores case, and any stored value other than these two leaves both buttons
        // unchecked. The check happens before the listener is attached, so restoring the saved
        // choice neither writes it back nor fires a reload.
        if (homeLayout.equalsIgnoreCase("honey comb")){
            rb1.setChecked(true);
        }
        else if (homeLayout.equalsIgnoreCase("circle")){
            rb2.setChecked(true);
        }

        rdGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known button ids do anything: each stores its layout name and then
                // asks for the home icons to be reloaded.
                switch (checkedId){
                    case R.id.rb_1:
                        Constants.setHomeLayoutString(context, "honey comb");
                        MyBroadcast.loadHomeIcon(context);
                        break;
                    case R.id.rb_2:
                        Constants.setHomeLayoutString(context, "circle");
                        MyBroadcast.loadHomeIcon(context);
                        break;
                }

            }
        });

        // Five steps, 0 to 4. With no stored value the bar starts at 2, the middle step.
        iconSizeSeekbar.setMax(4);

        int i=MainActivity.getSharedPreferences(context).getInt("icon_scale_size", 2);
        iconSizeSeekbar.setProgress(i);

        // Attached after setProgress, so the restore above triggers no write. During a drag
        // onProgressChanged runs for every step passed, so sliding from 0 to 4 stores and reloads
        // four times.
        iconSizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Constants.setIconScaleSize(context, i);
                MyBroadcast.loadHomeIcon(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Seven steps, 0 to 6, starting at 4 when nothing has been stored under "home_scale_size".
        homeContainerSizeSeekbar.setMax(6);

        int j=MainActivity.getSharedPreferences(context).getInt("home_scale_size", 4);
        homeContainerSizeSeekbar.setProgress(j);

        homeContainerSizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Constants.setHomeContainerSize(context, i);


                // The new size is applied by a direct call right after it is stored, rather than
                // through a broadcast as the icon size is.
                HomeContainer.homeContainerSize(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        return view;
    }
}
