/*
 * Shows the hidden-apps list behind the device credential check and lets the user launch or unhide
 * each entry. onCreate styles the window, finds the views, then either starts the credential
 * screen or calls loadHiddenAppsList directly. onActivityResult loads the list only on RESULT_OK.
 * Each row's cross removes its package from the in-memory list, saves the list, slides the row out
 * and rebuilds every row. The shared somethingChanged flag is set on removal, and onBackPressed
 * checks it to send the launcher reload broadcasts.
 */
package zennotec.launcher.orbitui.ui;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.customs.ArrayHelper;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;

import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;

/**
 * Screen listing the packages on the hidden-apps list. Each row opens the app on tap and has a
 * cross that removes it from the list. The list is shown only after the device credential check
 * succeeds, or at once when the device has no secure lock screen.
 */
public class HiddenAppsActivity extends AppCompatActivity{
    ImageView back_arrow;
    Context context;
    FlowLayout flow_lay;
    TextView textView, textView2;
    Typeface typeface;
    /**
     * w is the screen width in pixels read once in onCreate, and every row size is a percentage of
     * it.
     */
    int w,h;
    /**
     * Request code for the credential screen, matched again in onActivityResult.
     */
    private int  INTENT_AUTHENTICATE = 122;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setStatusBarColor(Color.BLACK);
        getWindow().setNavigationBarColor(Color.BLACK);

        context = HiddenAppsActivity.this;
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;

        setContentView(R.layout.hidden_apps_list);

        ConstraintLayout main_root = (ConstraintLayout) findViewById(R.id.main_root_view);
        // Must run after setContentView, since findViewById returns nothing before the layout is
        // inflated.
        main_root.setBackground(Constants.mainBack(context, 0 , false));

        ViewCompat.setOnApplyWindowInsetsListener(main_root, (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Only half the top inset is applied, so on a 48 px status bar the content starts 24
            // px down. Returning CONSUMED stops the insets from reaching child views.
            v.setPadding(systemBars.left, systemBars.top / 2, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        typeface = Constants.getTypeface(context);

        flow_lay = (FlowLayout) findViewById(R.id.flow_lay);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView = (TextView) findViewById(R.id.textView);
        textView2.setVisibility(View.GONE);

        textView.setTypeface(typeface);
        textView2.setTypeface(typeface);

        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The list is loaded after the user confirms the device credentials, if the device has any
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // With no secure keyguard there is no credential to confirm, so the list is loaded at once.
        if (mKeyguardManager.isKeyguardSecure()) {
            Intent authIntent = mKeyguardManager.createConfirmDeviceCredentialIntent("", "");
            startActivityForResult(authIntent, INTENT_AUTHENTICATE);
        } else {
            loadHiddenAppsList();
        }

    }

    /**
     * Safe to call repeatedly: it rereads the list through Constants.getHiddenAppsList and clears
     * flow_lay first, so a rebuild after a removal shows the saved list instead of stacking rows
     * on top of the old ones.
     */
    void loadHiddenAppsList(){

        textView2.setVisibility(View.GONE);

        // This one list object is captured by every cross listener made in this pass, so each
        // removal edits and saves the same list.
        final ArrayList<String> hiddenAppsList = Constants.getHiddenAppsList(context);
        flow_lay.removeAllViews();

        // The empty message is hidden at the top of each rebuild and shown only when the list has
        // no entries, so it appears after the last entry is removed.
        if(hiddenAppsList.size()==0){
            textView2.setVisibility(View.VISIBLE);
        }


        for(int i = 0; i<hiddenAppsList.size(); i++){
            String pName = hiddenAppsList.get(i);
            final RelativeLayout relativeLayout = new RelativeLayout(context);
            // With w = 1080 the row is 1080*99/100 = 1069 px wide, because integer division drops
            // the fraction.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(w*99/100, ViewGroup.LayoutParams.WRAP_CONTENT);
            relativeLayout.setLayoutParams(layoutParams);
            relativeLayout.setGravity(Gravity.CENTER_VERTICAL);

            final ImageView imageView = new ImageView(context);
            // Icon is 15% of the width (162 px at w = 1080). The label margin below is 20% (216
            // px), which leaves the icon room on the left.
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(w*15/100,w*15/100);
            imageView.setLayoutParams(layoutParams1);

            try {
                imageView.setImageDrawable(context.getPackageManager().getApplicationIcon(pName));
            } catch (PackageManager.NameNotFoundException e) {
                // A package that is no longer installed still gets a row, with a blank icon.
                e.printStackTrace();
            }

            TextView tv = new TextView(context);
            tv.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams2.setMargins((w*20/100),0,0,0);
            tv.setTypeface(typeface);
            tv.setLayoutParams(layoutParams2);

            ApplicationInfo applicationInfo = null;
            PackageManager packageManager = getApplicationContext().getPackageManager();
            String name="(unknown)";
            try {
                applicationInfo = packageManager.getApplicationInfo(pName,0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            // Falls back to "(unknown)" when getApplicationInfo threw and left applicationInfo
            // null.
            name = String.valueOf(applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
            tv.setText(name);


            final ImageView remove_app = new ImageView(context);
            // Cross is 10% of the width (108 px at w = 1080). It is pinned to the end with a 3%
            // (32 px) margin and 2% (21 px) padding on each side.
            RelativeLayout.LayoutParams relativeLayout2 = new RelativeLayout.LayoutParams(w*10/100,w*10/100);
            relativeLayout2.addRule(RelativeLayout.ALIGN_PARENT_END);
            relativeLayout2.addRule(RelativeLayout.CENTER_VERTICAL);
            relativeLayout2.setMargins(0,0,(w*3/100),0);

            remove_app.setLayoutParams(relativeLayout2);
            remove_app.setPadding(w*2/100,w*2/100,w*2/100,w*2/100);
            remove_app.setImageResource(R.drawable.cross_icon);

            // The package is removed by name, not by index: a second cross tapped during the
            // slide-out, before the rows are rebuilt, would otherwise hit a shifted position.
            remove_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing a String drops its first equal entry and does nothing if that entry
                    // is already gone.
                    hiddenAppsList.remove(pName);
                    new ArrayHelper(context).saveArray("hidden_apps_list", hiddenAppsList);
                    // The row slides left by a full screen width over 500 ms, and the rebuild runs
                    // only in the end action, so the slide can finish before the rows are
                    // replaced.
                    relativeLayout.animate().withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            loadHiddenAppsList();
                        }
                    }).translationX(-w).setDuration(500);

                    somethingChanged = true;
                }
            });

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLaunchIntentForPackage gives null when the package has no launcher
                    // activity or is not installed, and that case shows the toast instead.
                    Intent i2 = getPackageManager()
                            .getLaunchIntentForPackage(pName);

                    if (i2 != null) {
                        // CLEAR_TOP brings the app's launch activity to the front and clears any
                        // activities above it in its task.
                        i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i2);
                    } else {
                        Toast.makeText(context, "Package not found", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            relativeLayout.addView(imageView);
            relativeLayout.addView(tv);
            relativeLayout.addView(remove_app);
            relativeLayout.setPadding((w*2/100),(w*2/100),(w*2/100),(w*2/100));
            flow_lay.addView(relativeLayout);

        }


    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed confirmation closes the screen, so the list is never shown without
        // it on a device that has a secure lock screen.
        if(requestCode==INTENT_AUTHENTICATE){
            // On success the list is loaded here rather than in onCreate, which skipped it on a
            // secure device.
            if (resultCode == RESULT_OK) {
                loadHiddenAppsList();
            }
            else{
                finish();
            }
        }

    }


    /**
     * Set by any removal and checked in onBackPressed, which the back arrow also goes through.
     */
    boolean somethingChanged = false;
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the screen, but the rest of this method still runs, so the
        // broadcasts go out as the screen closes.
        super.onBackPressed();
        if(somethingChanged){
            applyChangesAll();
        }
    }

    void applyChangesAll(){
        // Asks the rest of the launcher to reload its app list, home icon and related info so the
        // unhidden apps show up there again.
        MyBroadcast.reloadAllApps(context);
        MyBroadcast.loadHomeIcon(context);
        MyBroadcast.redoPinfo(context);

    }


}
