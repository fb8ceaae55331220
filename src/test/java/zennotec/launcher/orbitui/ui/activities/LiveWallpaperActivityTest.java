/*
 * Registers a fake live-wallpaper app in the shadow package manager and checks that
 * LiveWallpaperActivity lists it by label or shows its empty notice when none is installed.
 * Tapping an entry starts the change-live-wallpaper action naming that wallpaper's component. When
 * activity checks are on and only a chooser answers, the tap falls back to the live-wallpaper
 * chooser action.
 */
package zennotec.launcher.orbitui.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import zennotec.launcher.orbitui.R;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A live-wallpaper app: its service declares wallpaper meta-data (the launcher's own xml stands in for its file). */
    private ComponentName installLiveWallpaper(String pkg, String label) {
        // The service's nonLocalizedLabel is the name the list shows.
        ServiceInfo service = new ServiceInfo();
        service.packageName = pkg;
        service.name = pkg + ".Wallpaper";
        service.nonLocalizedLabel = label;
        service.applicationInfo = new ApplicationInfo();
        service.applicationInfo.packageName = pkg;
        service.metaData = new Bundle();
        // The meta-data points the wallpaper service key at an xml resource, which the activity
        // reads to treat the service as a wallpaper.
        service.metaData.putInt(WallpaperService.SERVICE_META_DATA, R.xml.wallpaper);
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = service.applicationInfo;
        packageInfo.services = new ServiceInfo[]{service};
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        // Maps the package to this app's resources, so the xml id above can be loaded through the
        // fake package's resources.
        ShadowPackageManager.resources.put(pkg, app.getResources());
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = service;
        // Registered for the wallpaper service action, so a query for wallpaper services returns
        // this service.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperService.SERVICE_INTERFACE), resolveInfo);
        // Returned so the test can compare it with the component the preview intent carries.
        return new ComponentName(pkg, service.name);
    }

    @Test
    public void listsInstalledLiveWallpapersAndOpensThePreviewOfTheOneTapped() {
        // Built before anything is installed, so the empty notice shows.
        LiveWallpaperActivity none = Robolectric.buildActivity(LiveWallpaperActivity.class).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_apps).getVisibility());

        ComponentName aurora = installLiveWallpaper("com.example.aurora", "Aurora");
        LiveWallpaperActivity activity = Robolectric.buildActivity(LiveWallpaperActivity.class).setup().get();
        // Runs the work posted during setup, so the list is loaded and bound before the grid is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.no_apps).getVisibility());
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        View item = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Aurora", ((TextView) item.findViewById(R.id.name_text)).getText().toString());

        item.performClick();
        // Activity checks are off by default, so the start is recorded even though nothing answers
        // the preview action.
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(aurora, preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName.class));

        // Without a preview screen on the phone, the system chooser opens instead.
        shadowOf(app).checkActivities(true);
        ComponentName chooser = new ComponentName("com.android.wallpaper", "com.android.wallpaper.Chooser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        // Implicit starts match only filters with the default category, so the chooser's filter
        // needs it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        item.performClick();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    }
}
