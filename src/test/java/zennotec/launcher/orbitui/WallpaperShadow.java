package zennotec.launcher.orbitui;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Records the system wallpaper and reads its colours: Robolectric 4.18.1's own WallpaperManager shadow cannot load
 * on SDK 35 (it names android.app.wallpaper.WallpaperDescription, added in 36). Use @Config(shadows = WallpaperShadow.class).
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    /**
     * The last bitmap handed to setBitmap, or null when none was set; tests read it to see what
     * became the system wallpaper.
     */
    public static Bitmap system;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        // A separate copy, so later changes to the caller's bitmap cannot alter what the tests
        // read.
        system = fullImage.copy(Bitmap.Config.ARGB_8888, false);
        return 1;
    }

    @Implementation
    protected WallpaperColors getWallpaperColors(int which) {
        // With no wallpaper set there are no colours, so null.
        return system == null ? null : WallpaperColors.fromBitmap(system);
    }

    /**
     * The field is static, so it must be cleared between tests.
     */
    @Resetter
    public static void reset() {
        system = null;
    }
}
