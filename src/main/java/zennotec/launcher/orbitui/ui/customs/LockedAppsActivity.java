/*
 * Shows each locked package as a row in a FlowLayout: icon, app label and a cross that leads to
 * the unlock screen. onCreate only styles the window and the static views and wires the back
 * arrow. Every row comes from loadLockedAppsList, which onResume calls after reading the stored
 * "APP_LOCKER" list through ArrayHelper.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.activities.UnLockAppActivity;

import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;

/**
 * Lists the packages on the "APP_LOCKER" list. The cross on a row opens UnLockAppActivity, which
 * asks for the device credential and then removes the package; the list is rebuilt on every
 * resume, so the row is gone on return.
 */
public class LockedAppsActivity extends AppCompatActivity {
    Context context;
    FlowLayout flow_lay;
    TextView textView2;
    Typeface typeface;
    /**
     * Screen width in pixels, read once in onCreate; every size and margin in the rows is a
     * percentage of it.
     */
    int w;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setStatusBarColor(Color.BLACK);
        getWindow().setNavigationBarColor(Color.BLACK);

        // Must be set here, before onResume, because loadLockedAppsList reads the list and builds
        // its views with it.
        context = LockedAppsActivity.this;
        w = getResources().getDisplayMetrics().widthPixels;
        // The content view must be set before the findViewById calls below, which return null
        // otherwise.
        setContentView(R.layout.locked_apps_list);

        ConstraintLayout main_root = findViewById(R.id.main_root_view);
        main_root.setBackground(Constants.mainBack(context, 0, false));

        typeface = Constants.getTypeface(context);
        flow_lay = findViewById(R.id.flow_lay);
        textView2 = findViewById(R.id.textView2);
        TextView textView = findViewById(R.id.textView);
        textView.setTypeface(typeface);
        textView2.setTypeface(typeface);

        ImageView back_arrow = findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(view -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadLockedAppsList();
    }

    /**
     * Clears the FlowLayout first, so repeated resumes never stack duplicate rows.
     */
    void loadLockedAppsList() {
        ArrayList<String> lockedApps = new ArrayHelper(context).getArray("APP_LOCKER");
        flow_lay.removeAllViews();
        // textView2 is shown only when no package is locked and is hidden as soon as there is one.
        textView2.setVisibility(lockedApps.size() == 0 ? View.VISIBLE : View.GONE);

        PackageManager packageManager = getPackageManager();
        for (String pName : lockedApps) {
            RelativeLayout row = new RelativeLayout(context);
            // With w = 1080, a row is 1069 px wide with 21 px padding. The icon is 162 px square,
            // and the label starts 216 px from the row's content start, 54 px clear of the icon.
            // The cross is 108 px square, 32 px from the end.
            row.setLayoutParams(new ViewGroup.LayoutParams(w * 99 / 100, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(w * 2 / 100, w * 2 / 100, w * 2 / 100, w * 2 / 100);

            ImageView icon = new ImageView(context);
            icon.setLayoutParams(new RelativeLayout.LayoutParams(w * 15 / 100, w * 15 / 100));
            TextView label = new TextView(context);
            label.setTextColor(Color.WHITE);
            label.setTypeface(typeface);
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
            labelParams.setMargins(w * 20 / 100, 0, 0, 0);
            label.setLayoutParams(labelParams);
            // A package that is no longer installed keeps its row, without icon, as "(unknown)".
            try {
                // If getApplicationIcon throws, the label call is skipped as well, so the icon and
                // the name fail together.
                icon.setImageDrawable(packageManager.getApplicationIcon(pName));
                label.setText(packageManager.getApplicationLabel(packageManager.getApplicationInfo(pName, 0)));
            } catch (PackageManager.NameNotFoundException e) {
                label.setText("(unknown)");
            }

            ImageView unlock = new ImageView(context);
            RelativeLayout.LayoutParams unlockParams = new RelativeLayout.LayoutParams(w * 10 / 100, w * 10 / 100);
            unlockParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            unlockParams.addRule(RelativeLayout.CENTER_VERTICAL);
            unlockParams.setMargins(0, 0, w * 3 / 100, 0);
            unlock.setLayoutParams(unlockParams);
            unlock.setPadding(w * 2 / 100, w * 2 / 100, w * 2 / 100, w * 2 / 100);
            unlock.setImageResource(R.drawable.cross_icon);
            // pName is a new variable on each pass, so each cross opens the unlock screen for its
            // own row's package. Because the intent is started from this activity, it needs no
            // NEW_TASK flag.
            unlock.setOnClickListener(view -> {
                Intent intent = new Intent(context, UnLockAppActivity.class);
                intent.putExtra("package_name", pName);
                startActivity(intent);
            });

            row.addView(icon);
            row.addView(label);
            row.addView(unlock);
            flow_lay.addView(row);
        }
    }
}
