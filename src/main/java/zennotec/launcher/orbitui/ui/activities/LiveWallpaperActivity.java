/*
 * Shows installed live wallpapers in a two-column grid and opens the system screen to set the one
 * tapped. onCreate sets up the window and header and calls getLiveWallpapers once. It shows the
 * no_apps text when that list is empty and hands the list to LiveWallpaperAdapter. The adapter
 * binds a picture, label and tap handler for each cell, and a tap calls openLiveWallpaper with
 * that cell's WallpaperInfo. The typeface must be set before the adapter builds its holders, since
 * each holder applies it.
 */
package zennotec.launcher.orbitui.ui.activities;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the live wallpapers installed on the device. A tap hands the chosen one to the system
 * live-wallpaper preview, where the user sets it; if that screen is missing, the system chooser
 * opens instead.
 */
public class LiveWallpaperActivity extends AppCompatActivity {

    Context context;
    /**
     * Set in onCreate before the adapter exists, and read by every view holder's label.
     */
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = LiveWallpaperActivity.this;
        setContentView(R.layout.live_wallpaper_activity);
        typeface = Constants.getTypeface(context);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setNavigationBarColor(Color.BLACK);
        getWindow().setStatusBarColor(Color.BLACK);

        RelativeLayout root_layout = findViewById(R.id.root_layout);
        root_layout.setBackground(Constants.mainBack(context, 0, false));
        // Pads the root by the system-bar insets, with half of the top inset. Consuming them keeps
        // the children from padding again.
        ViewCompat.setOnApplyWindowInsetsListener(root_layout, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top / 2, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        TextView headerText = findViewById(R.id.headerText);
        TextView no_apps = findViewById(R.id.no_apps);
        ImageView arrowImage = findViewById(R.id.arrowImage);
        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        headerText.setTypeface(typeface);
        no_apps.setTypeface(typeface);
        arrowImage.setOnClickListener(view -> finish());

        // Queried once, so wallpapers installed while this screen is open appear only after it is
        // reopened.
        ArrayList<WallpaperInfo> wallpapers = getLiveWallpapers();
        // An empty list still gets an adapter, which shows zero cells beneath the no_apps text.
        no_apps.setVisibility(wallpapers.isEmpty() ? View.VISIBLE : View.GONE);
        // Two columns, so five wallpapers fill three rows, with the last row holding one cell.
        recycler_view.setLayoutManager(new GridLayoutManager(context, 2));
        recycler_view.setAdapter(new LiveWallpaperAdapter(wallpapers));
    }

    /**
     * Every installed WallpaperService that declares valid wallpaper meta-data.
     */
    ArrayList<WallpaperInfo> getLiveWallpapers() {
        ArrayList<WallpaperInfo> wallpapers = new ArrayList<>();
        // GET_META_DATA is required because the WallpaperInfo constructor reads the service's
        // wallpaper meta-data.
        List<ResolveInfo> services = getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        for (ResolveInfo resolveInfo : services) {
            try {
                wallpapers.add(new WallpaperInfo(context, resolveInfo));
            } catch (Exception e) {
                Log.w("LiveWallpaper", "Skipping " + resolveInfo.serviceInfo.name, e);
            }
        }
        return wallpapers;
    }

    void openLiveWallpaper(WallpaperInfo info) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The component extra tells the system preview which wallpaper to show.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, info.getComponent());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Used on devices with no activity for the direct preview; the user picks the
            // wallpaper again there.
            startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        }
    }

    class LiveWallpaperAdapter extends RecyclerView.Adapter<LiveWallpaperAdapter.MyViewHolder> {
        /**
         * Keeps the list from onCreate as given, and the adapter never changes it.
         */
        private final ArrayList<WallpaperInfo> wallpapers;

        LiveWallpaperAdapter(ArrayList<WallpaperInfo> wallpapers) {
            this.wallpapers = wallpapers;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.live_wallpaper_single, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            WallpaperInfo info = wallpapers.get(position);
            PackageManager pm = getPackageManager();
            // Wallpapers without a thumbnail show their service icon.
            Drawable thumbnail = info.loadThumbnail(pm);
            holder.imageView.setImageDrawable(thumbnail != null ? thumbnail : info.loadIcon(pm));
            holder.name_text.setText(info.loadLabel(pm));
            // The lambda captures this position's info, and each bind replaces the listener, so a
            // recycled holder never opens a previous wallpaper.
            holder.itemView.setOnClickListener(view -> openLiveWallpaper(info));
        }

        @Override
        public int getItemCount() {
            return wallpapers.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView name_text;

            MyViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageView);
                name_text = view.findViewById(R.id.name_text);
                name_text.setTypeface(typeface);
            }
        }
    }
}
