/*
 * Builds a screen of icon-pack rows and applies the one the user taps. onCreate sets up the
 * window, header and back arrow, then calls loadIconPacks. loadIconPacks gets the list from
 * getIconPacks and adds one row per entry to icon_pack_box, colouring the row whose package equals
 * the saved pack. A tap calls applyIconPack, which saves the package, resets the icon cache and
 * pack data, sends refresh broadcasts and closes the screen. The fields w and typeface are read by
 * every row, so they must be set before loadIconPacks runs.
 */
package zennotec.launcher.orbitui.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;
import zennotec.launcher.orbitui.ui.customs.MyIconManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Lists the installed icon packs (apps answering the ADW or ARC theme actions) after a "default"
 * entry, and saves the chosen package as the icon pack the whole app reads through
 * Constants.getIconPackStr.
 */
public class IconPackActivity extends AppCompatActivity {

    /**
     * Package key of the built-in entry, saved and compared exactly like a real package name.
     * applyIconPack treats it as "no pack" and loads no pack data for it.
     */
    private static final String DEFAULT_PACK = "Default_APP";

    Context context;
    Typeface typeface;
    LinearLayout icon_pack_box;
    /**
     * Screen width in pixels, set once in onCreate. Each row's icon size and margins are
     * percentages of it.
     */
    int w;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = IconPackActivity.this;
        setContentView(R.layout.icon_pack_activity);
        w = getResources().getDisplayMetrics().widthPixels;
        typeface = Constants.getTypeface(context);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setNavigationBarColor(Color.BLACK);
        getWindow().setStatusBarColor(Color.BLACK);

        RelativeLayout rootLayout = findViewById(R.id.rootLayout);
        rootLayout.setBackground(Constants.mainBack(context, 0, false));
        // Pads the root by the system-bar insets, using only half of the top inset. Returning
        // CONSUMED stops the children from padding themselves again.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top / 2, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        TextView headerText = findViewById(R.id.headerText);
        TextView more_icon_packs = findViewById(R.id.textView);
        ImageView arrowImage = findViewById(R.id.arrowImage);
        icon_pack_box = findViewById(R.id.icon_pack_box);
        headerText.setTypeface(typeface);
        more_icon_packs.setTypeface(typeface);
        arrowImage.setOnClickListener(view -> finish());
        more_icon_packs.setOnClickListener(view -> {
            try {
                // Opens a market search for icon packs. The catch shows a toast instead of
                // crashing when no app handles the market scheme.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=icon pack")));
            } catch (Exception e) {
                Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });

        // Called last, once w, typeface and icon_pack_box are set, because every row it builds
        // reads them.
        loadIconPacks();
    }

    /**
     * The default entry first, then each pack package once, even when it answers both actions or
     * has several matching activities.
     */
    ArrayList<IconPackList> getIconPacks() {
        PackageManager pm = getPackageManager();
        ArrayList<IconPackList> packs = new ArrayList<>();
        IconPackList defaultPack = new IconPackList();
        defaultPack.setPackPakage(DEFAULT_PACK);
        defaultPack.setPackName(getString(R.string.ace_launcher_default));
        defaultPack.setAppImage(getDrawable(R.drawable.ic_launcher_foreground));
        packs.add(defaultPack);

        // The LinkedHashSet drops repeated packages but keeps first-seen order, so ADW results
        // come before ARC ones. For example, a pack with two activities answering both actions
        // adds four names here but produces one row.
        LinkedHashSet<String> packages = new LinkedHashSet<>();
        for (String action : new String[]{"org.adw.launcher.THEMES", "com.arc.launcher.themes"}) {
            for (ResolveInfo info : pm.queryIntentActivities(new Intent(action), PackageManager.GET_META_DATA)) {
                packages.add(info.activityInfo.packageName);
            }
        }
        for (String packageName : packages) {
            try {
                IconPackList pack = new IconPackList();
                pack.setPackPakage(packageName);
                pack.setPackName(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString());
                pack.setAppImage(pm.getApplicationIcon(packageName));
                packs.add(pack);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packs;
    }

    void loadIconPacks() {
        // Clears the old rows first, so calling this again does not duplicate the list.
        icon_pack_box.removeAllViews();
        // The saved package, compared with equals against each entry. The default entry matches
        // when the stored value is DEFAULT_PACK.
        String current = Constants.getIconPackStr(context);
        for (IconPackList pack : getIconPacks()) {
            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);

            ImageView imageView = new ImageView(context);
            // The icon is a square 13% of the screen width, with 3% margins. On a 1080-pixel
            // screen that is 140 by 140 with 32-pixel margins, since integer division drops the .4
            // from 140.4 and 32.4.
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(w * 13 / 100, w * 13 / 100);
            imageParams.setMargins(w * 3 / 100, w * 3 / 100, w * 3 / 100, w * 3 / 100);
            imageView.setLayoutParams(imageParams);
            imageView.setImageDrawable(pack.getAppImage());

            TextView textView = new TextView(context);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The label starts 5% of the width after the icon, which is 54 pixels on a 1080-pixel
            // screen.
            textParams.setMargins(w * 5 / 100, 0, 0, 0);
            textView.setLayoutParams(textParams);
            textView.setTypeface(typeface);
            textView.setText(pack.getPackName());
            // The pack in use is shown in the theme colour.
            boolean selected = pack.getPackPakage().equals(current);
            textView.setTextColor(selected ? Constants.primeColor(context) : Color.parseColor("#fbfbfb"));

            row.addView(imageView);
            row.addView(textView);
            // Each lambda captures its own loop element, so every row applies the package it
            // shows.
            row.setOnClickListener(view -> applyIconPack(pack.getPackPakage()));
            icon_pack_box.addView(row);
        }
    }

    /**
     * Saves the pack, reloads the icon-pack map and clears cached icons, then tells the app list
     * and the home screen to rebuild their icons.
     */
    void applyIconPack(String pack) {
        // Same key and file that Constants.getIconPackStr reads.
        MainActivity.getSharedPreferences(context).edit().putString("icon_pack", pack).apply();
        // Empties the cached icon drawables so they are rebuilt with the new pack. This step is
        // skipped when the cache is null.
        if (Constants.iconCache != null) {
            Constants.iconCache.evictAll();
        }
        // Old pack data is cleared in every case, so choosing the default leaves no pack loaded.
        // Only a real package is then loaded in its place.
        MyIconManager.clearIconPackStuff();
        if (!pack.equals(DEFAULT_PACK)) {
            MyIconManager.load(context, pack);
        }
        Toast.makeText(context, R.string.applying_changes, Toast.LENGTH_SHORT).show();
        // The broadcasts go out after the new pack is in place, so receivers redraw with it.
        MyBroadcast.reloadAllApps(context);
        MyBroadcast.redoPinfo(context);
        MyBroadcast.loadHomeIcon(context);
        // Closes without rebuilding the list, so the highlight changes only the next time the
        // screen opens.
        finish();
    }
}
