/*
 * Runs WallpaperActivity against a local WallpaperServer that serves the list and images from a
 * directory, and uses WallpaperShadow to record whatever bitmap is set as the system wallpaper.
 * Each open restarts the server on a free port, points Constants.BASE_URL at it, builds the
 * activity and waits until the spinner hides. The loader works on real threads, so waitFor pumps
 * the main looper and sleeps in turns until a condition holds or 20 s pass. The tests cover list
 * order and category chips, paid locks, downloading and setting a free wallpaper, blur and colour
 * sync, failures of the download, the list and the system, and the settings rows that open these
 * screens.
 */
package zennotec.launcher.orbitui.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import localservice.WallpaperServer;
import zennotec.launcher.orbitui.Phone;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.WallpaperShadow;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.SettingsPage;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class WallpaperActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server of the current test, stopped and cleared after each test.
     */
    private WallpaperServer server;

    @Before
    public void clearWallpaper() {
        // The recorded wallpaper is static, so it is cleared to let null checks speak for this
        // test only.
        WallpaperShadow.reset();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /** Runs the main looper while the server and the background tasks answer, until done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Wall-clock limit, since the server and the background tasks run in real time.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Simulated looper time runs posted callbacks, and the real sleep lets the other
            // threads move on.
            Thread.sleep(10);
        }
    }

    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Waits real time while still pumping the looper, so late work can run and show itself.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private WallpaperActivity open(File data) throws Exception {
        // A test may open the screen twice, so any earlier server is stopped first.
        stopServer();
        // Port 0 lets the system choose a free port.
        server = WallpaperServer.start(0, data);
        // Set before the activity is built, because its list request is made during setup.
        Constants.BASE_URL = server.url();
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        // The spinner hides once the list request ends, whether it succeeded or failed.
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // Gives work posted after the spinner hides time to run before items are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private WallpaperActivity open() throws Exception {
        return open(new File("stubs/localservice/wallpapers"));
    }

    private static View item(Activity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.wallpaper_grid);
        // A view holder exists only for positions the grid has laid out.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(View item) {
        // The thumbnail image is the view that takes the tap.
        item.findViewById(R.id.imageView13).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static int gridCount(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.wallpaper_grid)).getAdapter().getItemCount();
    }

    @Test
    public void listShowsThumbnailsAndCategoryChipsInReversedServerOrder() throws Exception {
        WallpaperActivity activity = open();
        LinearLayout chips = activity.findViewById(R.id.cat_lin);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) labels.add(((TextView) chips.getChildAt(i)).getText().toString());
        // The all chip shows the count, the shuffle chip follows, and the categories come in
        // reverse of the server's order.
        assertEquals(Arrays.asList("#all (6)", "#shuffle all", "abstract", "space", "nature"), labels);
        assertEquals(6, gridCount(activity));
        // The server lists red_dot (paid) last, so it comes first, locked; orange_block (free) next, open.
        assertEquals(View.VISIBLE, item(activity, 0).findViewById(R.id.lock_icon).getVisibility());
        assertEquals(View.GONE, item(activity, 1).findViewById(R.id.lock_icon).getVisibility());
        // The thumbnail arrives from the server: orange_block's is solid orange.
        waitFor(() -> centreColour(item(activity, 1).findViewById(R.id.imageView13)) == 0xFFFB8C00);

        // Chip 3 is "space", which holds 2 wallpapers; chip 0 shows all 6 again.
        chips.getChildAt(3).performClick();
        assertEquals(2, gridCount(activity));
        chips.getChildAt(0).performClick();
        assertEquals(6, gridCount(activity));
    }

    private static int centreColour(ImageView image) {
        // Drawing the drawable into a 20 by 20 bitmap and reading pixel (10, 10) works for any
        // drawable type the loader sets.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        image.getDrawable().setBounds(0, 0, 20, 20);
        image.getDrawable().draw(new Canvas(bitmap));
        return bitmap.getPixel(10, 10);
    }

    @Test
    public void paidWallpaperStaysBehindThePurchaseCheck() throws Exception {
        WallpaperActivity activity = open();
        tap(item(activity, 0));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // A second of real time without a toast or a set wallpaper shows that no download began
        // behind the prompt.
        settle(1000);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(WallpaperShadow.system);

        // With the purchase every price is read as free: no lock is left.
        Constants.setItemPurchased(app, true);
        WallpaperActivity bought = open();
        for (int i = 0; i < gridCount(bought); i++) {
            assertEquals(View.GONE, item(bought, i).findViewById(R.id.lock_icon).getVisibility());
        }
    }

    @Test
    public void freeWallpaperDownloadsWithProgressAndBecomesTheSystemWallpaperSeenByHome() throws Exception {
        Phone.setUp(app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View background = home.findViewById(R.id.background_container);
        // Before any wallpaper is set, home's background colour is fully opaque.
        assertEquals(255, Color.alpha(((GradientDrawable) background.getBackground()).getColor().getDefaultColor()));
        // Saved so the test can show that, with colour sync off, setting a wallpaper leaves this
        // colour alone.
        int prime = Constants.primeColor(app);

        WallpaperActivity activity = open();
        tap(item(activity, 1));
        waitFor(() -> app.getString(R.string.wallpaper_set).equals(ShadowToast.getTextOfLatestToast()));
        // The progress view's private progress field, read by reflection, reached 100 by the time
        // the wallpaper was set.
        assertEquals(100, (int) ReflectionHelpers.getField(activity.findViewById(R.id.downloadProgressView), "progress"));

        // Centre-cropped to the screen, solid orange; colour sync is off, so the theme keeps its colours.
        Bitmap wallpaper = WallpaperShadow.system;
        // The stored bitmap matches the display size in both dimensions.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, wallpaper.getWidth());
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, wallpaper.getHeight());
        assertEquals(0xFFFB8C00, wallpaper.getPixel(0, 0));
        assertEquals(prime, Constants.primeColor(app));
        // "main_activity_changes" redraws home's background, now dimmed over the wallpaper.
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the background alpha drops from 255 to 200.
        assertEquals(200, Color.alpha(((GradientDrawable) background.getBackground()).getColor().getDefaultColor()));
    }

    @Test
    public void blurAndColourSyncBoxesTakeEffectWhenApplying() throws Exception {
        WallpaperActivity activity = open();
        // The checkboxes write their settings at once, before any wallpaper is chosen.
        activity.findViewById(R.id.checkbox_sync_color).performClick();
        activity.findViewById(R.id.checkbox_blur).performClick();
        assertTrue(Constants.isWallpaperColorSync(app));
        assertTrue(Constants.isWallpaperBlur(app));

        // RenderScript does nothing under Robolectric: the blur path shows only in that the wallpaper is still set.
        // navy_night is one very dark blue, so its secondary (the primary lifted by 10 %) is still dark.
        tap(item(activity, 3));
        waitFor(() -> app.getString(R.string.wallpaper_set).equals(ShadowToast.getTextOfLatestToast()));
        // WallpaperShadow works out these colours from the stored bitmap with
        // WallpaperColors.fromBitmap.
        int primary = WallpaperManager.getInstance(app).getWallpaperColors(WallpaperManager.FLAG_SYSTEM).getPrimaryColor().toArgb();
        assertEquals(primary, Constants.primeColor(app));
        assertEquals(primary, Constants.getPulseColor(app));
        // A secondary darker than value 0.2 is lifted to 0.35 with its hue kept; the accent is it at 90 %.
        float[] prime = new float[3];
        float[] second = new float[3];
        Color.colorToHSV(primary, prime);
        Color.colorToHSV(Constants.secondColor(app), second);
        // In HSV, index 2 is the value and index 0 the hue in degrees, compared within 0.01 and 2
        // degrees.
        assertEquals(0.35f, second[2], 0.01f);
        assertEquals(prime[0], second[0], 2f);
        // Both colours are read back from settings, so this checks that the stored accent is the
        // stored secondary passed through manipulateColor with 0.9.
        assertEquals(Constants.manipulateColor(Constants.secondColor(app), 0.9f), Constants.accentColor(app));
    }

    @Test
    public void failedDownloadTellsTheUserInsteadOfSettingTheCachedWallpaper() throws Exception {
        WallpaperActivity activity = open();
        // The cache still holds a wallpaper from an earlier download.
        Bitmap earlier = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        earlier.eraseColor(Color.BLUE);
        // A file of this name in the cache directory is what the failed download must not fall
        // back to.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "orbit_wallpaper.jpeg"))) {
            earlier.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // With the server stopped, the image request fails.
        stopServer();
        tap(item(activity, 1));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.some_went_wring), ShadowToast.getTextOfLatestToast());
        settle(500);
        // Half a second later, no wallpaper has been set from the cached file.
        assertNull(WallpaperShadow.system);
    }

    /** A system that refuses the wallpaper. */
    @Implements(WallpaperManager.class)
    public static class RefusingWallpaper {
        /**
         * Set by the refusing shadow, so the test knows the system was asked.
         */
        static boolean asked;

        @Implementation
        protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            asked = true;
            // Each call fails, so the app must handle the exception.
            throw new IOException("no space left");
        }
    }

    @Test
    @Config(shadows = RefusingWallpaper.class)
    public void refusedBlurredWallpaperDoesNotCrashTheApp() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Errors thrown on any thread, background ones included, are collected instead of ending
        // the run; the old handler is put back in finally.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            RefusingWallpaper.asked = false;
            WallpaperActivity activity = open();
            // Blur is turned on so the refusal is met on the blur path.
            activity.findViewById(R.id.checkbox_blur).performClick();
            tap(item(activity, 1));
            waitFor(() -> RefusingWallpaper.asked);
            settle(500);
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void failedListStopsTheSpinnerAndTellsTheUser() throws Exception {
        // No list on the server: it answers success:false.
        WallpaperActivity refused = open(Files.createTempDirectory("empty").toFile());
        assertEquals(View.VISIBLE, refused.findViewById(R.id.textView13).getVisibility());
        // A refused list leaves the notice shown and adds no category chips.
        assertEquals(0, ((ViewGroup) refused.findViewById(R.id.cat_lin)).getChildCount());

        // No server at all: the request fails without a response.
        stopServer();
        // BASE_URL still points at the stopped server's port, so nothing answers the request.
        WallpaperActivity unreachable = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        waitFor(() -> unreachable.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, unreachable.findViewById(R.id.textView13).getVisibility());
    }

    @Test
    public void settingsRowsOpenTheWallpaperScreens() {
        SettingsPage settings = Robolectric.buildActivity(SettingsPage.class).setup().get();
        // Each pair holds a row's label and the screen that row must open.
        for (Object[] row : new Object[][]{{R.string.wallpaper_str, WallpaperActivity.class}, {R.string.live_wallpaper, LiveWallpaperActivity.class}}) {
            View text = find(settings.getWindow().getDecorView(), app.getString((Integer) row[0]));
            ((View) text.getParent()).performClick();
            // 200 ms of simulated time covers the row's delay before it starts the screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static View find(View view, String text) {
        // Returns the first view, depth first, whose text equals the string, or null when none
        // does.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
