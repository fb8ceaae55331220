/*
 * Lets the user pick a replacement icon for one app, given its package, activity and component
 * string in the launching intent's extras. onCreate gathers candidates: first the app's own icon,
 * then the icon each installed icon pack offers for it, kept in a drawable list and an
 * IconListCustom list that share indices. The drawables fill a four-column grid, and each pack
 * also gets a row that opens ShowAllIcons for that pack. Tapping a grid icon, once a purchase is
 * confirmed, replaces any saved custom entry for the component, reloads icons through MyBroadcast
 * and restarts MainActivity.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class EditIconActivity extends Activity {

    /**
     * This is the progress overlay, made visible once an icon has been chosen.
     */
    RelativeLayout prLay;

    /**
     * These fields are static, so they hold the values from the most recent onCreate;
     * componentInfoString is also rewritten inside the pack loop.
     */
    public static String packagenamestr;
    public static String componentInfoString;
    public static String launchStr;
    RecyclerView recyclerViewRecommends;
    TextView other_icon_pack;
    ArrayList<Drawable> drawableArrayList;
    LinearLayout mainLay, chotaMainLay;
    int screenWidth;
    int screenHeight;
    Typeface typeface;
    SharedPreferences sharedPreferences;
    TextView recommendedText;
    /**
     * This list follows the order of drawableArrayList: entry i describes the icon shown at grid
     * position i.
     */
    ArrayList<IconListCustom> iconListCustoms;
    /**
     * Cleared on the first accepted tap so that a second tap cannot save a choice again before the
     * activity finishes.
     */
    boolean clickable = true;

    Context context;

    /**
     * Returns a BitmapDrawable's own bitmap directly when it has one; any other drawable is drawn
     * into a new ARGB_8888 bitmap at its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            if (((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }

        Bitmap bitmap;
        // A drawable with no intrinsic size, such as a plain color that reports -1, gets a 1×1
        // bitmap, so the result is a single pixel.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1,
                    Bitmap.Config.ARGB_8888); // Single color bitmap
            // will be created of
            // 1x1 pixel
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable's own bounds to fill the bitmap, and those bounds stay in
        // effect after this method returns.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns the package names of activities that answer the given action. A package with
     * several matching activities appears once.
     */
    private ArrayList<String> getInstalledIconPacks(String action) {
        // Results keep the order returned by queryIntentActivities, and an action that no activity
        // answers yields an empty list.
        ArrayList<String> arrayList = new ArrayList<>();
        List<ResolveInfo> queryIntentActivities = getPackageManager().queryIntentActivities(
                new Intent(action), PackageManager.GET_META_DATA);
        if (queryIntentActivities != null) {
            for (int i = 0; i < queryIntentActivities.size(); i++) {
                String packageName = queryIntentActivities.get(i).activityInfo.packageName;
                if (packageName != null && !arrayList.contains(packageName)) {
                    arrayList.add(packageName);
                }
            }
        }
        return arrayList;
    }

    /**
     * The intent reaches only receivers registered with LocalBroadcastManager in this process for
     * the action all_apps_load.
     */
    private void sendMessageAllApps(Context context) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("all_apps_load");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = EditIconActivity.this;
        setContentView(R.layout.edit_icon_activity);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        typeface = Constants.getTypeface(context);
        sharedPreferences = getSharedPreferences("Mypref", MODE_PRIVATE);
        RelativeLayout mainLay = (RelativeLayout) findViewById(R.id.mahaMainLay);
        mainLay.setBackground(Constants.mainBack(context, 0, false));

        iconListCustoms = new ArrayList<>();
        drawableArrayList = new ArrayList<Drawable>();
        this.mainLay = (LinearLayout) findViewById(R.id.main_root_view);
        chotaMainLay = (LinearLayout) findViewById(R.id.chotaMainLay);
        recyclerViewRecommends = findViewById(R.id.recyler_recommends);
        other_icon_pack = findViewById(R.id.other_icon_pack);
        recommendedText = findViewById(R.id.textView12);
        recommendedText.setVisibility(View.GONE);
        prLay = findViewById(R.id.prLay);
        // The three extras are read without defaults, and compareString becomes the component key
        // of the first candidate.
        Bundle bundle = getIntent().getExtras();
        componentInfoString = bundle.getString("compareString");
        launchStr = bundle.getString("launchname");
        packagenamestr = bundle.getString("packagename");
        Log.e("Compname", componentInfoString);
        ArrayList<String> installedIconPacks;
        drawableArrayList = new ArrayList<Drawable>();
        installedIconPacks = new ArrayList<>();
        // Both theme actions are queried and the results combined; a pack that answers both
        // appears once.
        installedIconPacks.addAll(getInstalledIconPacks("org.adw.launcher.THEMES"));
        for (String pack : getInstalledIconPacks("com.arc.launcher.themes"))
            if (!installedIconPacks.contains(pack)) installedIconPacks.add(pack);

        recommendedText.setTypeface(typeface);
        other_icon_pack.setTypeface(typeface);
        Drawable drawable = null;

        // The activity's own icon is tried first. If that lookup throws, drawable stays null and
        // the application icon is tried instead. If both fail, a null entry is still added at
        // index 0.
        try {
            drawable = getPackageManager().getActivityIcon(
                    new ComponentName(packagenamestr, launchStr));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (drawable == null) {
            try {
                drawable = getPackageManager().getApplicationIcon(
                        packagenamestr);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        drawableArrayList.add(drawable);

        PackageManager pkgManager = getPackageManager();
        ApplicationInfo ainfo = null;
        try {
            ainfo = pkgManager.getApplicationInfo(packagenamestr,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int id = 0;
        try {
            // ainfo is null when the package lookup failed; the entry is still added, with id 0,
            // so every later index stays lined up with drawableArrayList.
            if (ainfo != null) id = ainfo.icon;
            IconListCustom iconListCustom = new IconListCustom();
            iconListCustom.setComponentInfo(componentInfoString);
            iconListCustom.setPackageName(packagenamestr);
            iconListCustom.setDrawableId(id);
            iconListCustoms.add(iconListCustom);
        }catch (Exception e){}

        // For each pack, MyIconManager is cleared and then asked for both the drawable and its
        // resource id for this package and activity. A pack with no drawable adds nothing to
        // either list, which keeps the indices paired.
        for (int i = 0; i < installedIconPacks.size(); i++) {

            MyIconManager.clearIconPackStuff();
            Drawable mDrawable = MyIconManager.getDrawableIconForPackage2(this,
                    installedIconPacks.get(i), packagenamestr,
                    launchStr, null);
            int mDrawableId = MyIconManager.getDrawableId(this,
                    installedIconPacks.get(i), packagenamestr,
                    launchStr, null);
            if (mDrawable != null) {
                drawableArrayList.add(mDrawable);
                // Later entries use a key rebuilt in the form ComponentInfo{package/activity};
                // package a.b with activity a.b.Main gives ComponentInfo{a.b/a.b.Main}.
                componentInfoString = "ComponentInfo{" + packagenamestr + "/" + launchStr + "}";
                IconListCustom iconListCustom = new IconListCustom();
                iconListCustom.setComponentInfo(componentInfoString);
                // Here the icon pack's package is stored with the pack's drawable id, while the
                // first entry pairs the app's own package with its own icon id.
                iconListCustom.setPackageName(installedIconPacks.get(i));
                iconListCustom.setDrawableId(mDrawableId);
                iconListCustoms.add(iconListCustom);
            }
        }
        if (drawableArrayList.size() > 0) {
            recommendedText.setVisibility(View.VISIBLE);
        }
        // The adapter is given the same list object, so grid positions map directly onto
        // iconListCustoms.
        QuickSettingsAdapter quickSettingsAdapters = new QuickSettingsAdapter(EditIconActivity.this, drawableArrayList);
        // The grid shows four icons per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerViewRecommends.setLayoutManager(gridLayoutManager);
        recyclerViewRecommends.setAdapter(quickSettingsAdapters);
        // One row is built for each icon pack and appended to chotaMainLay in the order the packs
        // were found.
        for (int i = 0; i < installedIconPacks.size(); i++) {

            String pack = installedIconPacks.get(i);
            LinearLayout horiLlay = new LinearLayout(this);

            LinearLayout.LayoutParams llayParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            horiLlay.setLayoutParams(llayParams);
            horiLlay.setOrientation(LinearLayout.HORIZONTAL);

            ImageView imageView = new ImageView(this);
            // The row icon is a square 13% of the screen width with 3% margins; on a 1080 px wide
            // screen that is 140 px with 32 px margins, and the label sits 54 px to its right.
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                    screenWidth * 13 / 100,
                    screenWidth * 13 / 100
            );
            imageParams.setMargins(screenWidth * 3 / 100, screenWidth * 3 / 100
                    , screenWidth * 3 / 100
                    , screenWidth * 3 / 100
            );
            imageView.setLayoutParams(imageParams);


            TextView textView = new TextView(this);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.setMargins(screenWidth * 5 / 100, 0, 0, 0);
            textView.setLayoutParams(textParams);
            textView.setTextColor(Color.parseColor("#fbfbfb"));
            textView.setTypeface(typeface);

            Drawable drawable1 = null;

            if (pack.equalsIgnoreCase("Default_APP")) {
                imageView.setImageResource(R.drawable.ic_launcher_foreground);
                textView.setText(R.string.ace_launcher_default);

            } else {

                try {
                    drawable1 = getPackageManager().getApplicationIcon(
                            pack);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                imageView.setImageDrawable(drawable1);

                PackageManager pm = getApplicationContext().getPackageManager();
                try {
                    textView.setText(pm.getApplicationLabel(pm.getApplicationInfo(pack,
                            PackageManager.GET_META_DATA)).toString());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }


            try {
                drawable1 = getPackageManager().getApplicationIcon(
                        pack);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            imageView.setImageDrawable(drawable1);

            PackageManager pm = getApplicationContext().getPackageManager();
            try {
                textView.setText(pm.getApplicationLabel(pm.getApplicationInfo(pack,
                        PackageManager.GET_META_DATA)).toString());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            horiLlay.addView(imageView);
            horiLlay.addView(textView);
            chotaMainLay.addView(horiLlay);
            horiLlay.setGravity(Gravity.CENTER_VERTICAL);
            horiLlay.setOrientation(LinearLayout.HORIZONTAL);
            // The index is copied to a final local because the anonymous listener can capture only
            // effectively final variables, so each row keeps its own index.
            final int finalI = i;
            horiLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ShowAllIcons receives the pack's package name in the extra named pack.
                    Intent intent = new Intent(EditIconActivity.this, ShowAllIcons.class);
                    intent.putExtra("pack", installedIconPacks.get(finalI));
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the candidate drawables into the grid; a tap uses the same position to look up the
     * matching IconListCustom in the activity.
     */
    public class QuickSettingsAdapter extends RecyclerView.Adapter<QuickSettingsAdapter.MyViewHolder> {

        private ArrayList<Drawable> drawableArrayList;
        private Context context;

        public QuickSettingsAdapter(Context context, ArrayList<Drawable> widgets) {
            this.context = context;
            this.drawableArrayList = widgets;
        }

        @Override
        public int getItemCount() {
            return drawableArrayList.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            holder.imageView.setImageDrawable(drawableArrayList.get(position));

            Drawable drawable = drawableArrayList.get(position);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a purchase, only the prime dialog is shown, and only if the activity
                    // is not finishing; nothing is saved.
                    if (!Constants.isItemPurchased(EditIconActivity.this)) {
                        if (!isFinishing()) {
                            Constants.showPrimeDialog(EditIconActivity.this);
                        }
                    } else {
                        if (clickable)
                        {
                            clickable=false;
                            // EDIT_ICON_CHANGED stays true for 2.5 seconds and is then cleared by
                            // a handler on this thread's looper, even if the activity has finished
                            // by then.
                            Constants.EDIT_ICON_CHANGED = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Constants.EDIT_ICON_CHANGED = false;
                                }
                            },2500);
                            // The overlay is shown while the saved icon list is being rewritten.
                            prLay.setVisibility(View.VISIBLE);
                            // MyIconManager is cleared and reloaded with the pack name from
                            // Constants.getIconPackStr before the saved list is changed.
                            MyIconManager.clearIconPackStuff();
                            MyIconManager.load(EditIconActivity.this,Constants.getIconPackStr(context));
                            ArrayList<String> customList = Constants.getCustomList(EditIconActivity.this);
                            ArrayHelper arrayHelper = new ArrayHelper(EditIconActivity.this);
                            String packageName = iconListCustoms.get(position).getPackageName();
                            String componentInfo = iconListCustoms.get(position).getComponentInfo();
                            int drawable = iconListCustoms.get(position).getDrawableId();
                            // The index steps back after a removal, so the element that moves into
                            // index i is checked too.
                            for (int i = 0; i<customList.size(); i++) {
                                // contains is a substring test, so every saved entry whose text
                                // includes this component key is dropped before the new entry is
                                // added.
                                if (customList.get(i).contains(componentInfo)) {
                                    customList.remove(i--);
                                }
                            }
                            arrayHelper.saveArray(Constants.CUSTOM_ICONS_LIST, customList);
                            // Each entry joins the component key, package and drawable id with //;
                            // key ComponentInfo{a.b/a.b.Main}, pack c.d and id 42 give
                            // ComponentInfo{a.b/a.b.Main}//c.d//42.
                            String compareApp = componentInfo + "//" + packageName + "//" + drawable;
                            Constants.addToCustomList(compareApp, EditIconActivity.this);
                            MyBroadcast.loadHomeIcon(context);
                            MyBroadcast.reloadAllApps(context);


                            // The activity finishes and then starts MainActivity, using context,
                            // which here is this activity.
                            finish();
                            startActivity(new Intent(context, MainActivity.class));
                        }
                    }
                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.edit_icon_single, parent, false);
            return new MyViewHolder(itemView);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView widgetName;
            public ImageView imageView;
            public RelativeLayout singleList;

            /**
             * Sizes come from the outer activity's screenWidth. On a 1080 px screen, the image is
             * 194 px square with 10 px above, 21 px below and 21 px of cell padding, and the label
             * is 302 px wide.
             */
            public MyViewHolder(View view) {
                super(view);
                widgetName = (TextView) view.findViewById(R.id.textView11);
                imageView = (ImageView) view.findViewById(R.id.imageView8);
                singleList = view.findViewById(R.id.singleList);


                //***Now set the parameters according to size ***
                // image
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(screenWidth * 18 / 100, screenWidth * 18 / 100);
                layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams1.setMargins(0, screenWidth / 100, 0, screenWidth * 2 / 100);
                imageView.setLayoutParams(layoutParams1);

                //singleList
                singleList.setPadding(screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100);

                //text
                widgetName.setPadding(0, 0, 0, 0);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth * 28 / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.BELOW, imageView.getId());
                widgetName.setGravity(Gravity.CENTER);
                // setting layout to textView
                widgetName.setLayoutParams(layoutParams);
                widgetName.setMaxLines(2);
                widgetName.setSingleLine(false);
                // The label is laid out but hidden, so each cell shows only its icon.
                widgetName.setVisibility(View.GONE);

            }
        }
    }
}
