/*
 * Fetches a wallpaper list with a Volley POST and shows the thumbnails in a three-column grid,
 * with a category strip built from the results. Tapping an unlocked thumbnail starts
 * DownloadBitmap, which streams the full image into a shared cache file. Its onPostExecute decodes
 * that file and hands the bitmap to ColorAndSetWallpaper. That task crops the bitmap to the
 * screen, optionally blurs it, sets it as the system wallpaper and, if color sync is on, derives
 * theme colors from it and broadcasts refreshes. The singleTap flag and the cache file path are
 * the state shared between the tap handler and the two tasks.
 */
package zennotec.launcher.orbitui.ui.activities;

import static zennotec.launcher.orbitui.ui.Constants.BASE_URL;
import static zennotec.launcher.orbitui.ui.Constants.getTypeface;
import static zennotec.launcher.orbitui.ui.Constants.isItemPurchased;
import static zennotec.launcher.orbitui.ui.Constants.isWallpaperBlur;
import static zennotec.launcher.orbitui.ui.Constants.isWallpaperColorSync;
import static zennotec.launcher.orbitui.ui.Constants.mainBack;
import static zennotec.launcher.orbitui.ui.Constants.manipulateColor;
import static zennotec.launcher.orbitui.ui.Constants.setAccentColor;
import static zennotec.launcher.orbitui.ui.Constants.setBackColor;
import static zennotec.launcher.orbitui.ui.Constants.setPrimeColor;
import static zennotec.launcher.orbitui.ui.Constants.setPulseColor;
import static zennotec.launcher.orbitui.ui.Constants.setSecondColor;
import static zennotec.launcher.orbitui.ui.Constants.setWallpaperShowing;
import static zennotec.launcher.orbitui.ui.Constants.showPrimeDialog;
import static zennotec.launcher.orbitui.ui.Constants.showWallpaperDullnessDialog;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.customs.BoltWaveProgressView;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;
import zennotec.launcher.orbitui.ui.customs.WallListSingle;
import zennotec.launcher.orbitui.ui.homefrags.HomeFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperActivity extends AppCompatActivity {

    /**
     * The server endpoint that vollyGetWallpapers posts to, built once from BASE_URL.
     */
    private String WALL_URL = BASE_URL+"api/get";
    Context context;
    int screenWidth;
    int screenHeight;
    LinearLayout containerBox;
    LinearLayout cat_lin;
    /**
     * The strip entry that currently carries the highlight background; the click handler
     * unhighlights it before moving the highlight to the tapped entry.
     */
    private TextView selectedCategoryTextView = null; // Track the selected category TextView
    RecyclerView recyler_view;
    CheckBox checkboxSyncColor;
    CheckBox checkboxBlur;
    SeekBar seekbarDim;

    TextView labelDimValue;
    /**
     * Master list filled by the server response and then reversed. Every filter reads from it, and
     * the "#all" adapter wraps this same list object rather than a copy.
     */
    ArrayList<WallListSingle> wallListSingles = new ArrayList<>();
    Typeface typeface;
    ProgressBar progressBar;
    TextView unableToGetWallpaper;

    /**
     * Holds the most recent download task so that onDestroy can cancel it.
     */
    DownloadBitmap downloadBitmap;
    BoltWaveProgressView downloadProgressView;

    String RANDOM_NAME;
    RelativeLayout root_layout;
    TextView categoryText;
    /**
     * Holds "#all", "#shuffle all" or a plain category name; the click handler maps the counted
     * "#all (N)" label back to "#all".
     */
    String CURRENT_CAT = "";
    WallpaperAdapter wallpaperAdapter;

    /**
     * Gate against starting overlapping downloads. The tap handler clears it when it schedules a
     * download, and DownloadBitmap.onPostExecute sets it back, so further taps do nothing until
     * the pending download finishes.
     */
    boolean singleTap = true;
    /**
     * Shrinks the view to 90% over 150 ms and then restores it over another 150 ms, 300 ms in
     * total; the effect is purely visual.
     */
    private void animateButtonPress(View button) {
        button.animate()
                .scaleX(0.9f)
                .scaleY(0.9f)
                .setDuration(150)
                .withEndAction(() -> button.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(150)
                        .start())
                .start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        context = WallpaperActivity.this;
        setContentView(R.layout.wallpaper_activity);

        // Pixel sizes reused for the category strip: each entry gets 2% of the width as padding
        // and width/300 as stroke, e.g. a 1080 px width gives 21 px padding and a 3 px stroke.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Dim the system bars
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
        );


        containerBox = (LinearLayout)findViewById(R.id.container_box);
        recyler_view = (RecyclerView)findViewById(R.id.wallpaper_grid);
        cat_lin = (LinearLayout)findViewById(R.id.cat_lin);
        checkboxSyncColor = (CheckBox)findViewById(R.id.checkbox_sync_color);
        checkboxBlur = (CheckBox)findViewById(R.id.checkbox_blur);
        seekbarDim = (SeekBar)findViewById(R.id.seekbar_dim);
        labelDimValue = (TextView)findViewById(R.id.label_dim_value);
        typeface = getTypeface(context);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        unableToGetWallpaper = findViewById(R.id.textView13);
        downloadProgressView = findViewById(R.id.downloadProgressView);
        downloadProgressView.setWaveColor(Constants.primeColor(context));
        categoryText = findViewById(R.id.categoryText);
        root_layout = (RelativeLayout)findViewById(R.id.root_layout);
        root_layout.setBackground(mainBack(context,0,false));

        // Pads the root by the system bar insets but uses only half of the top inset. Returning
        // CONSUMED stops the insets from reaching child views as well.
        ViewCompat.setOnApplyWindowInsetsListener(root_layout, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, (systemBars.top)/2, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        // The request is asynchronous; its callbacks run later on the main thread and fill the
        // grid and the category strip.
        vollyGetWallpapers();



        // The checkbox states are restored from stored settings before any listeners are attached,
        // so these setChecked calls do not write the settings back.
        if(Constants.isWallpaperColorSync(context)){
            checkboxSyncColor.setChecked(true);
        }
        if(Constants.isWallpaperBlur(context)){
            checkboxBlur.setChecked(true);
        }


        // Each toggle is persisted at once. ColorAndSetWallpaper reads these settings when it
        // runs, so changing a box while a download is in progress affects that wallpaper.
        checkboxSyncColor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Constants.setWallpaperColorSynch(context, isChecked);
            }
        });
        checkboxBlur.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Constants.setWallpaperBlur(context, isChecked);
            }
        });



        TextView headerText = findViewById(R.id.headerText);
        ImageView arrowImage = findViewById(R.id.arrowImage);


        headerText.setTypeface(typeface);
        categoryText.setTypeface(typeface);

        // Capitalize only the first letter of the category text
        String categoryTextContent = categoryText.getText().toString();

        // Turns the text into sentence case, e.g. "NATURE" becomes "Nature"; the length check
        // avoids calling substring on empty text.
        if (categoryTextContent.length() > 0) {
            String lowercased = categoryTextContent.substring(1).toLowerCase();
            String capitalized = categoryTextContent.substring(0, 1).toUpperCase() + lowercased;
            categoryText.setText(capitalized);
        }


        arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateButtonPress(arrowImage);
                finish();
            }
        });


        checkboxBlur.setTypeface(typeface);
        checkboxSyncColor.setTypeface(typeface);

    }



    /**
     * Binds one list of wallpapers to the grid. Filtering builds a whole new adapter instead of
     * changing this one's list and notifying it.
     */
    public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.MyViewHolder> {
        private final List<WallListSingle> wallpaperLists;
        private final LayoutInflater inflater;

        public WallpaperAdapter(List<WallListSingle> wallpaperLists) {
            this.wallpaperLists = wallpaperLists;
            inflater = LayoutInflater.from(context);
        }
        /**
         * Builds six characters drawn independently, with repeats allowed, from a 36-character
         * alphabet.
         */
        private String generateRandomString() {
            String characters = "ABCDEF012GHIJKL345MNOPQR678STUVWXYZ9";
            char[] charArray = characters.toCharArray();

            // Create a StringBuilder to store the random string
            StringBuilder sb = new StringBuilder();

            // Create a Random object
            Random random = new Random();

            // Generate the random string
            for (int i = 0; i < 6; i++) {
                char randomChar = charArray[random.nextInt(charArray.length)];
                sb.append(randomChar);
            }
            // Return the random string
            return sb.toString();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.wallpaper_single, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            WallListSingle wallList = wallpaperLists.get(position);
            Glide.with(holder.itemView)
                    .load(BASE_URL+wallList.getWall_thum())
                    .placeholder(R.drawable.loading_icon)
                    .into(holder.wallImg);

            // The lock icon shows only when the price is not "free" (ignoring case) and the
            // purchase flag is unset.
            boolean rendomwall = (!wallList.getWall_price().equalsIgnoreCase("free") && !isItemPurchased(context));

            if(rendomwall){
                holder.wallLock.setVisibility(View.VISIBLE);
            }else {
                holder.wallLock.setVisibility(View.GONE);
            }
            holder.wallImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateButtonPress(v);
                    // Repeats the lock test at tap time: unlocked items start a download, locked
                    // ones open the purchase dialog.
                    if (isItemPurchased(context) || wallList.getWall_price().equalsIgnoreCase("free")) {

                        // Only the first tap gets through; singleTap stays false until
                        // DownloadBitmap.onPostExecute runs.
                        if (singleTap) {
                            singleTap = false;
                            String randomRef = generateRandomString();
                            RANDOM_NAME = randomRef.toLowerCase();
                            // The 300 ms delay equals the full press animation, so the task, whose
                            // onPreExecute fades the grid out, starts once the shrink-and-restore
                            // has finished.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    downloadBitmap = new DownloadBitmap(BASE_URL + wallList.getWall_path());
                                    downloadBitmap.execute();
                                }
                            }, 300);
                        }

                    } else {
                        showPrimeDialog(context);

                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return wallpaperLists.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public RoundedImageView wallImg;
            public ImageView wallLock;
            private long lastClickTime = 0;

            public MyViewHolder(View view) {
                super(view);
                wallImg = (RoundedImageView) view.findViewById(R.id.imageView13);
                wallLock = (ImageView) view.findViewById(R.id.lock_icon);
            }
        }

    }

    /**
     * Cancelling the task keeps its onPostExecute from running, so no decode or wallpaper change
     * happens after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (downloadBitmap != null){
            downloadBitmap.cancel(true);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Streams the image URL into the cache file orbit_wallpaper.jpeg and reports percent progress
     * to the wave view. Its Bitmap result is always null; the next step reads the file instead.
     */
    private class DownloadBitmap extends AsyncTask<String, Integer, Bitmap> {
        private final String mainUrl;

        public DownloadBitmap(String mainUrl) {
            this.mainUrl = mainUrl;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // The first connection is used only to read the content length; the bytes
                // themselves come from a second stream opened with url.openStream.
                URL url = new URL(mainUrl);
                URLConnection connection = url.openConnection();
                connection.connect();

                // getContentLength returns -1 when the server sends no length, and then no
                // progress is published.
                int fileLength = connection.getContentLength();

                // Create a file to store the downloaded image
                File imageFile = new File(context.getCacheDir(), "/orbit_wallpaper" + ".jpeg");
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(imageFile)) {

                    byte[] buffer = new byte[1024];
                    long total = 0;
                    int count;

                    while ((count = input.read(buffer)) != -1) {
                        total += count;
                        if (fileLength > 0) {
                            // Percent of bytes received, e.g. 51200 of 204800 bytes gives 25.
                            // Because total is a long, total * 100 is computed in long and cannot
                            // overflow int.
                            publishProgress((int) (total * 100 / fileLength));
                        }
                        output.write(buffer, 0, count);
                    }

                    output.flush();
                }
                // The Bitmap result is always null, on success and on error alike; onPostExecute
                // judges success only by the file on disk, which a failed download removes.
                return null;
            } catch (Exception e) {
                Log.e("DownloadBitmap", "Error: " + e.getMessage());
                // Deleting the partial file makes the exists and length check in onPostExecute
                // treat this download as failed.
                new File(context.getCacheDir(), "/orbit_wallpaper.jpeg").delete();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Brings back the grid container that onPreExecute faded out and hid, and animates its
            // alpha back to 1.
            containerBox.setVisibility(View.VISIBLE);
            downloadProgressView.setVisibility(View.GONE);
            containerBox.animate().withEndAction(new Runnable() {
                        @Override
                        public void run() {
                        }
                    })
                    .alpha(1f);
            // The wallpaper-showing flag is set here whether or not the download succeeded.
            setWallpaperShowing(context, true);

            if (context != null){
                // singleTap is reset here, before the file is checked, so the grid accepts a new
                // tap on every outcome.
                showWallpaperDullnessDialog = true;
                singleTap = true;
                // Load the image from the file
                File imageFile = new File(context.getCacheDir(), "/orbit_wallpaper.jpeg");
                // A missing, unreadable or empty file is reported as a failure; decodeFile
                // returning null covers data that is not a decodable image.
                if (imageFile.exists() && imageFile.canRead() && imageFile.length() > 0) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    if (bitmap != null) {
                        // Cropping, blurring and setting the wallpaper run in a second background
                        // task, keeping the large bitmap work off the main thread.
                        new ColorAndSetWallpaper(bitmap).execute();
                    } else {
                        if (context != null) {
                            Toast.makeText(context, R.string.wallpaper_decode_failed, Toast.LENGTH_SHORT).show();
                        }
                        singleTap = true;
                    }
                } else {
                    if (context != null) {
                        Toast.makeText(context, R.string.some_went_wring, Toast.LENGTH_SHORT).show();
                    }
                    singleTap = true;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (downloadProgressView != null) {

                downloadProgressView.setProgress(0);
                downloadProgressView.setVisibility(View.VISIBLE);


                containerBox.animate().withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                containerBox.setVisibility(View.INVISIBLE);
                            }
                        })
                        .alpha(0f);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (context != null && downloadProgressView != null) {

                // values[0] is the percent published in doInBackground, in the range 0 to 100.
                downloadProgressView.setProgress(values[0]);
            }
        }
    }

    /**
     * Takes a decoded bitmap, crops it to the screen, blurs it if the blur setting is on, and sets
     * it with WallpaperManager off the main thread. Its onPostExecute then optionally syncs the
     * theme colors to the new wallpaper.
     */
    private class ColorAndSetWallpaper extends AsyncTask<String, Integer, Bitmap> {
        Bitmap bitmap;
        public ColorAndSetWallpaper(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            if (bitmap != null) {

                // Crop the bitmap for screen
                Bitmap newBitmap = cropBitmapFromCenterAndScreenSize(bitmap);


                if (isWallpaperBlur(context)) {
                    // Blur the bitmap if enabled
                    if (isWallpaperBlur(context)) {
                        // Asks for radius 20, which is within the cap of 25 that blurBitmap
                        // enforces.
                        Bitmap blurredBitmap = blurBitmap(context, newBitmap, 20f);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                        try {
                            // Set the blurred bitmap as the wallpaper
                            wallpaperManager.setBitmap(blurredBitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    if (newBitmap != null) {
                        try {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                            wallpaperManager.setBitmap(newBitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
            // The result is always null; onPostExecute does not use it.
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            setWallpaperShowing(context, true);

            if (context != null) {

                Toast.makeText(context, getString(R.string.wallpaper_set), Toast.LENGTH_SHORT).show();
                showWallpaperDullnessDialog = true;

                // Colors are read back from the system wallpaper that was just set, not from the
                // local bitmap.
                if (isWallpaperColorSync(context)) {
                    try {
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);

                        // getWallpaperColors needs API 27 (O_MR1); below that no color is changed,
                        // but the broadcast below is still sent.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            WallpaperColors wallpaperColors = wallpaperManager.getWallpaperColors(WallpaperManager.FLAG_SYSTEM);

                            if (wallpaperColors != null) {

                                int primary, secondary;

                                // With no primary color reported, a fixed default color is used.
                                if (wallpaperColors.getPrimaryColor() != null) {
                                    primary = wallpaperColors.getPrimaryColor().toArgb();
                                } else {
                                    primary = Color.parseColor("#4285F4");
                                }

                                // Secondary color fallback order: the reported secondary, then
                                // tertiary, then the primary passed through manipulateColor with
                                // 1.1.
                                if (wallpaperColors.getSecondaryColor() != null) {
                                    secondary = wallpaperColors.getSecondaryColor().toArgb();
                                } else if (wallpaperColors.getTertiaryColor() != null) {
                                    secondary = wallpaperColors.getTertiaryColor().toArgb();
                                } else {
                                    secondary = Constants.manipulateColor(primary, 1.1f);
                                }

                                // Adjust secondary color if too dark
                                float[] hsv = new float[3];
                                Color.colorToHSV(secondary, hsv);
                                // A brightness (HSV value) below 0.2 is raised to 0.35 while hue
                                // and saturation are kept, e.g. a value of 0.1 becomes 0.35.
                                if (hsv[2] < 0.2f) {
                                    hsv[2] = 0.35f;
                                    secondary = Color.HSVToColor(hsv);
                                }

                                // Prime, pulse and back colors come from the primary; the accent
                                // is the adjusted secondary scaled by 0.9, and the second color is
                                // the adjusted secondary itself.
                                setPrimeColor(context, primary);
                                setAccentColor(context, Constants.manipulateColor(secondary, 0.9f));
                                setPulseColor(context, primary);
                                setBackColor(context, primary, true);
                                setSecondColor(context, secondary);

                                // Runs the full refresh after 500 ms on the main looper; any
                                // exception is caught and logged.
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                    try {
                                        applyChangesAll();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }, 500);

                            } else {
                                // When no colors are available, fixed defaults set prime, accent
                                // and second only; pulse and back keep their old values, and
                                // applyChangesAll is not scheduled.
                                int primary = Color.parseColor("#4285F4");
                                setPrimeColor(context, primary);
                                setAccentColor(context, Constants.manipulateColor(primary, 0.9f));
                                setSecondColor(context, Color.parseColor("#efefef"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The same fixed defaults are applied when reading the colors throws.
                        int primary = Color.parseColor("#4285F4");
                        setPrimeColor(context, primary);
                        setAccentColor(context, Constants.manipulateColor(primary, 0.9f));
                        setSecondColor(context, Color.parseColor("#efefef"));
                    }
                }


                // Sent every time a wallpaper is set. With color sync it is sent again by
                // applyChangesAll 500 ms later.
                MyBroadcast.mainActivityChanges(context);
            }
        }

    }

    /**
     * Restarts the home pulse effect and sends every refresh broadcast so that home screen parts
     * redraw with the newly stored colors.
     */
    void applyChangesAll(){
        HomeFragment.startEndPulseEffect(context);

        MyBroadcast.loadTopBottomWidget(context);
        MyBroadcast.loadHomeIcon(context);
        MyBroadcast.reloadCategoryPage(context);
        MyBroadcast.widgetApplyChanges(context);
        MyBroadcast.apply_theme_widget_page(context);
        MyBroadcast.mainActivityChanges(context);
    }

    /**
     * A LinkedHashSet drops duplicate names and keeps first-seen order. It compares names exactly,
     * with case, while filtering compares them ignoring case.
     */
    private void setupCategoriesFromWallpapers(List<WallListSingle> wallpapers) {
        Set<String> uniqueCategories = new LinkedHashSet<>(); // Maintain insertion order
        for (WallListSingle wallpaper : wallpapers) {
            String category = wallpaper.getWall_category();
            uniqueCategories.add(category);
        }

        List<String> categories = new ArrayList<>();
        // The first label carries the total count, e.g. "#all (42)"; the click handler turns it
        // back into "#all" for filtering.
        categories.add("#all ("+wallpapers.size()+")"); // Add "All" at beginning
        categories.add("#shuffle all");
        categories.addAll(uniqueCategories); // Add unique categories from wallpapers

        // Matches the filter applied at the end of this method, so the field and the grid start in
        // agreement.
        CURRENT_CAT = "#all";

        for (int i = 0; i < categories.size(); i++) {
            TextView categoryText = new TextView(context);
            categoryText.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, // Width
                    ViewGroup.LayoutParams.WRAP_CONTENT // Height
            ));
            categoryText.setText(categories.get(i));
            categoryText.setPadding(screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100);
            categoryText.setTextColor(0xFFFFFFFF); // White
            categoryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12); // Font size in scaled pixels (sp)
            categoryText.setTypeface(typeface); // Use your custom typeface

            // Create a shape drawable for the background
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setColor(Color.parseColor("#000000")); // Background color (black)
            shapeDrawable.setCornerRadius(0); // Square corners
            shapeDrawable.setStroke(screenWidth / 300, Color.parseColor("#000000")); // Stroke width and color

            // Set the background drawable
            categoryText.setBackground(shapeDrawable);


            // The first entry, "#all (N)", starts out highlighted and is also the tracked
            // selection.
            if (i == 0) {
                selectedCategoryTextView = categoryText; // Set the first category as the selected one
                highlightCategory(categoryText); // Highlight the first category
            }
            // The loop index is copied to a final local so the click lambda can read the label for
            // this entry.
            final int index = i;
            // Add click listener for each category
            categoryText.setOnClickListener(v -> {
                animateButtonPress(v);
                // Set the category name in the CURRENT_CAT field
                CURRENT_CAT = categories.get(index);
                if (categories.get(index).contains("#all")) {
                    CURRENT_CAT = "#all";
                }

                // Call the filtering method
                filterWallpapersByCategory(CURRENT_CAT);

                // Unhighlight the previous selected category if exists
                if (selectedCategoryTextView != null) {
                    unhighlightCategory(selectedCategoryTextView);
                }

                // Highlight the newly selected category
                highlightCategory(categoryText);

                // Track the new selected category TextView
                selectedCategoryTextView = categoryText;
            });

            cat_lin.addView(categoryText);
        }

        // Replaces the adapter set in the response handler with a new "#all" adapter over the same
        // master list.
        filterWallpapersByCategory("#all");

    }

    /**
     * "#all" wraps the master list directly; "#shuffle all" shuffles a copy, so the master order
     * is kept; any other value keeps the items whose category matches it ignoring case.
     */
    private void filterWallpapersByCategory(String selectedCategory) {
        List<WallListSingle> filteredWallpapers = new ArrayList<>();
        if (selectedCategory.equalsIgnoreCase("#all")) {
            wallpaperAdapter = new WallpaperAdapter(wallListSingles); // Show all wallpapers
        } else if (selectedCategory.equalsIgnoreCase("#shuffle all")) {
            // Add all wallpapers to the filtered list and shuffle them
            filteredWallpapers.addAll(wallListSingles);
            Collections.shuffle(filteredWallpapers); // Shuffle the wallpapers
            wallpaperAdapter = new WallpaperAdapter(filteredWallpapers); // Update adapter with shuffled wallpapers
        } else {
            for (WallListSingle wallpaper : wallListSingles) {
                if (wallpaper.getWall_category().equalsIgnoreCase(selectedCategory)) {
                    filteredWallpapers.add(wallpaper);
                }
            }
            wallpaperAdapter = new WallpaperAdapter(filteredWallpapers); // Update adapter with filtered wallpapers
        }
        // Only the adapter changes; the GridLayoutManager set when the response arrived stays in
        // place.
        recyler_view.setAdapter(wallpaperAdapter); // Attach the new adapter
    }

    private void highlightCategory(TextView categoryText) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        // The highlight uses the prime color scaled by 0.4 for both fill and stroke, so the border
        // blends into the fill.
        shapeDrawable.setColor(manipulateColor(Constants.primeColor(context),0.4f)); // Highlight color (darkened prime color)
        shapeDrawable.setCornerRadius(0); // Square corners
        shapeDrawable.setStroke(screenWidth / 300,manipulateColor(Constants.primeColor(context),0.4f));

        categoryText.setBackground(shapeDrawable);
    }

    private void unhighlightCategory(TextView categoryText) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(Color.parseColor("#000000")); // Background color (black)
        shapeDrawable.setCornerRadius(0); // Square corners
        shapeDrawable.setStroke(screenWidth / 300,Color.parseColor("#000000"));

        categoryText.setBackground(shapeDrawable);
    }

    /**
     * Scales the bitmap, keeping its aspect ratio, until it covers the screen, then cuts a
     * screen-sized window from the center. For example, a 2000x1000 bitmap on a 1080x2400 screen
     * has ratios 2.0 and 0.45, so it scales to 4800x2400 and is cropped at x=1860, y=0.
     */
    private Bitmap cropBitmapFromCenterAndScreenSize(Bitmap bitmap) {
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        float screenHeight = getResources().getDisplayMetrics().heightPixels;


        Log.i("TAG", "bitmap_width "+bitmapWidth);
        Log.i("TAG", "bitmap_height "+bitmapHeight);

        float bitmapRatio = bitmapWidth / bitmapHeight;
        float screenRatio = screenWidth / screenHeight;

        Log.i("TAG", "bitmap_ratio "+bitmapRatio);
        Log.i("TAG", "screen_ratio "+screenRatio);
        int bitmapNewWidth, bitmapNewHeight;
        // A screen relatively wider than the bitmap fixes the width to the screen. For example, a
        // 1000x4000 bitmap on a 1080x2400 screen becomes 1080x4320 and is cropped at y=960.
        if (screenRatio > bitmapRatio) {
            bitmapNewWidth = (int) screenWidth;
            bitmapNewHeight = (int) (bitmapNewWidth / bitmapRatio);
        } else {
            bitmapNewHeight = (int) screenHeight;
            bitmapNewWidth = (int) (bitmapNewHeight * bitmapRatio);
        }

        bitmap = Bitmap.createScaledBitmap(bitmap, bitmapNewWidth, bitmapNewHeight,true);


        Log.i("TAG", "screenWidth "+screenWidth);
        Log.i("TAG", "screenHeight "+screenHeight);

        Log.i("TAG", "bitmapNewWidth "+bitmapNewWidth);
        Log.i("TAG", "bitmapNewHeight "+bitmapNewHeight);
        int bitmapGapX, bitmapGapY;
        bitmapGapX = (int) ((bitmapNewWidth - screenWidth) / 2);
        bitmapGapY = (int) ((bitmapNewHeight - screenHeight) / 2);


        Log.i("TAG", "bitmapGapX "+bitmapGapX);
        Log.i("TAG", "bitmapGapY "+bitmapGapY);
        return Bitmap.createBitmap(bitmap,bitmapGapX,bitmapGapY,(int) screenWidth,(int) screenHeight);

    }

    /**
     * Blurs through a RenderScript intrinsic blur with the radius capped at 25, the largest radius
     * the intrinsic accepts. On any exception it logs the error and returns the input bitmap
     * unblurred.
     */
    private Bitmap blurBitmap(Context context, Bitmap inputBitmap, float radius) {
        try {
            // Output bitmap for the blur result
            Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), inputBitmap.getConfig());

            RenderScript rs = RenderScript.create(context);
            Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
            Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            radius = Math.min(25f, radius); // Enforce valid radius
            theIntrinsic.setRadius(radius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            // The result is copied back into outputBitmap, which was allocated with the input's
            // size and config.
            tmpOut.copyTo(outputBitmap);

            rs.destroy(); // Clean up after blur is done

            return outputBitmap;
        } catch (Exception e) {
            Log.e("Blur", "Error blurring bitmap", e);
            return inputBitmap; // Fallback to original if error
        }
    }


    /**
     * Clears the list and the category strip first so that a repeated call does not duplicate
     * entries. It then posts a JSON body and expects a boolean "success" and an array "msg" of
     * wallpaper objects.
     */
    void vollyGetWallpapers(){
        wallListSingles.clear();
        cat_lin.removeAllViews();
        progressBar.setVisibility(View.VISIBLE);
        String myval = "YOUR_API_KEY";
        Map<String, String> params = new HashMap<String, String>();
        params.put("myval", myval);
        JSONObject parameters = new JSONObject(params);
        RequestQueue mRequestQueue = Volley.newRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, WALL_URL, parameters, response -> {
            try {
                if (response.getBoolean("success")) {
                    JSONArray dataArray = response.getJSONArray("msg");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.getJSONObject(i);

                        String wallPath = jsonObject.getString("wall_path");
                        String wallCategory = jsonObject.getString("wall_category");
                        String wallThum = jsonObject.getString("wall_thum");
                        String wallSize = jsonObject.getString("wall_size");
                        String wallPrice = jsonObject.getString("wall_price");
                        // For purchasers the price is rewritten to "free", so the adapter never
                        // shows a lock and taps always download.
                        if(Constants.isItemPurchased(context)){
                            wallPrice = "free";
                        }

                        WallListSingle wallListSingle = new WallListSingle(wallPath, wallCategory, wallThum, wallPrice,wallSize);
                        wallListSingles.add(wallListSingle);
                    }
                    // Reverses the server order in place before the adapter and the categories are
                    // built from it.
                    Collections.reverse(wallListSingles);
                    wallpaperAdapter = new WallpaperAdapter(wallListSingles);
                    recyler_view.setLayoutManager(new GridLayoutManager(context, 3));
                    recyler_view.setAdapter(wallpaperAdapter);
                    progressBar.setVisibility(View.GONE);
                    // Categories are built after the grid already shows the full list; the method
                    // then replaces the adapter with its own "#all" adapter.
                    setupCategoriesFromWallpapers(wallListSingles);
                } else {
                    // A false "success" shows the error text; a JSONException below only hides the
                    // spinner and shows no error text.
                    unableToGetWallpaper.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
            }

        }, error -> {
            unableToGetWallpaper.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Logs the raw server body when the error has a network response; connection failures
            // and timeouts arrive without one.
            if (error != null){
                NetworkResponse errorResponse = error.networkResponse;
                if (errorResponse != null){
                    Log.e("server_error",new String(errorResponse.data));
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // The socket timeout is 3000 ms with one retry and a backoff multiplier of 1.0, so the
        // retry also waits 3000 ms.
        int socketTimeout = 3000;//3 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        jsonObjectRequest.setRetryPolicy(policy);
        mRequestQueue.add(jsonObjectRequest);
    }



}
