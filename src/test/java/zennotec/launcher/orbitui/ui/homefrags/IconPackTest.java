/*
 * Drives the launcher's icon-pack features through its real screens: choosing a whole pack in
 * IconPackActivity, and choosing one app's icon in EditIconActivity and ShowAllIcons. Each icon is
 * checked by drawing it and sampling one pixel, so the solid colours of the pack's drawables show
 * which icon is in place. Pack icons load off the main thread, so every check polls with waitFor,
 * which lets both background threads and the paused main looper make progress. start must come
 * first in each test, because the popup, the icon cache and the loaded pack are kept in static
 * fields that outlive a test.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import zennotec.launcher.orbitui.Phone;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.IconPackActivity;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.PInfo;
import zennotec.launcher.orbitui.ui.customs.ArrayHelper;
import zennotec.launcher.orbitui.ui.customs.EditIconActivity;
import zennotec.launcher.orbitui.ui.customs.MyIconManager;
import zennotec.launcher.orbitui.ui.customs.MyPopUpWindow;
import zennotec.launcher.orbitui.ui.customs.ShowAllIcons;

/** Icon packs and one app's icon, from the home screen, with the small pack of Phone.installIconPack. */
@RunWith(RobolectricTestRunner.class)
public class IconPackTest {
    // The pack's icons: whatsapp.png is magenta, chrome.png cyan (and maps.png, for no installed app, yellow).
    static final int MAGENTA = 0xFFFF00FF, CYAN = 0xFF00FFFF;
    /**
     * Custom-icon entries are written as component//source package//drawable id; this test stores
     * WhatsApp's own icon as its own package with id 0.
     */
    static final String WHATSAPP = "ComponentInfo{com.whatsapp/com.whatsapp.Main}";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The launcher on a fresh phone, apps loaded; icons cached by an earlier test are dropped. */
    static MainActivity start() throws InterruptedException {
        // Static state survives between tests in one JVM, so it is reset here; otherwise a cached
        // pack icon from an earlier test could pass a later colour check.
        MyPopUpWindow.hidePopUpView();
        Constants.iconCache.evictAll();
        MyIconManager.clearIconPackStuff();
        return AllAppsPageTest.startWithApps();
    }

    /**
     * Advances the paused main looper's clock by ms and runs every message that falls due in that
     * span, including delayed ones.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the main looper and the icon and app loaders run until done holds (at most 3 s). */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 10 ms of real time, so loader threads can run, and then advances 10 ms
        // of looper time, so their posted results get delivered; neither step is enough on its
        // own.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    static ViewGroup orbit() {
        // Child 0 of the home container holds one child per home slot, and homeIcon reads the
        // ImageView at index 0 of that slot.
        return (ViewGroup) HomeContainer.home_container.getChildAt(0);
    }

    static Drawable homeIcon(int slot) {
        return ((ImageView) ((ViewGroup) orbit().getChildAt(slot)).getChildAt(0)).getDrawable();
    }

    /**
     * A null drawable gives 0, which equals neither colour constant, so a waitFor keeps polling
     * while an icon is still missing.
     */
    static int colour(Drawable d) {
        if (d == null) return 0;
        // The drawable is painted over a tiny 8×8 bitmap and the centre pixel (4,4) is read; a
        // solid magenta pack icon therefore reads as 0xFFFF00FF.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 8, 8);
        d.draw(new Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }

    static Drawable allAppsIcon(String name) {
        // The first entry whose label matches exactly wins; when nothing matches the result is
        // null, which colour turns into 0.
        for (PInfo p : AllAppsFrag.allAppsList) if (p.getAppname().equals(name)) return p.getIcon();
        return null;
    }

    static List<String> allAppsNames() {
        List<String> names = new ArrayList<>();
        for (PInfo p : AllAppsFrag.allAppsList) names.add(p.getAppname());
        return names;
    }

    static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the point (10,10) lies inside the view.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /** A long press on a home app, then a drop of it on target (a drop target or a slot). */
    static void longPressAndDrop(MainActivity home, View app, int target) {
        touch(app, MotionEvent.ACTION_DOWN);
        // 800 ms of looper time after the down event lets the view's pending long-press callback
        // run.
        idle(800);
        HomeFragment page = null;
        // The last HomeFragment found is kept. Its child fragment tagged HOME_CONTAINER is handed
        // the drop and the drag-end directly, with the dragged view as local state.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) page = (HomeFragment) f;
        HomeContainer container = (HomeContainer) page.getChildFragmentManager().findFragmentByTag("HOME_CONTAINER");
        container.onDrag(home.findViewById(target), DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(app).build());
        // A drag-end follows the drop, as it does after every platform drag.
        container.onDrag(app, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).setLocalState(app).build());
        MyPopUpWindow.hidePopUpView(); // as the drag's first move does
        idle(100);
    }

    private int packId(String drawable) throws Exception {
        // Custom entries store the pack's resource id, so expected entries are built from this
        // lookup rather than from fixed numbers.
        return app.getPackageManager().getResourcesForApplication(Phone.ICON_PACK).getIdentifier(drawable, "drawable", Phone.ICON_PACK);
    }

    @Test
    public void choosingAPackChangesTheIconsOnHomeAndInAllApps() throws Exception {
        start();
        Phone.installIconPack(app);
        IconPackActivity packs = Robolectric.buildActivity(IconPackActivity.class).setup().get();
        ViewGroup box = packs.findViewById(R.id.icon_pack_box);
        // Row 0 turns the pack off, which the end of the test uses. Row 1 is the installed pack,
        // whose second child shows its label.
        assertEquals(2, box.getChildCount());
        assertEquals("Example Icons", ((TextView) ((ViewGroup) box.getChildAt(1)).getChildAt(1)).getText().toString());
        box.getChildAt(1).performClick();
        // Picking a row saves the pack's package as the current pack and closes the chooser.
        assertEquals(Phone.ICON_PACK, Constants.getIconPackStr(app));
        assertTrue(packs.isFinishing());

        // appfilter: Chrome's first entry wins over its later one; Spotify has none and keeps its own icon.
        waitFor("pack icons on home", () -> colour(homeIcon(0)) == MAGENTA && colour(homeIcon(4)) == CYAN);
        // Slot 2 holds Spotify, which has no appfilter entry, so its icon must match neither pack
        // colour.
        int spotify = colour(homeIcon(2));
        assertTrue(spotify != MAGENTA && spotify != CYAN);
        // The all-apps list is reloaded on its own thread.
        waitFor("pack icons in all apps", () -> colour(allAppsIcon("WhatsApp")) == MAGENTA);
        assertEquals(CYAN, colour(allAppsIcon("Chrome")));

        // A new chooser is built because the first one finished; its row 0 turns the pack off, and
        // both home and all apps must then drop the magenta icon.
        packs = Robolectric.buildActivity(IconPackActivity.class).setup().get();
        ((ViewGroup) packs.findViewById(R.id.icon_pack_box)).getChildAt(0).performClick();
        waitFor("own icons back", () -> colour(homeIcon(0)) != MAGENTA && colour(allAppsIcon("WhatsApp")) != MAGENTA);
    }

    @Test
    public void aPackThatIsNotInstalledHasNoIconIdForAnApp() {
        // A new process, where no pack has been loaded yet.
        ReflectionHelpers.setStaticField(MyIconManager.class, "iconPackres", null);
        // iconPackres is nulled and the pack state cleared, so getDrawableId starts with no
        // resources; for a package that isn't installed it must return 0.
        MyIconManager.clearIconPackStuff();
        assertEquals(0, MyIconManager.getDrawableId(Robolectric.buildActivity(Activity.class).get(), "com.example.removedpack", "com.whatsapp", "com.whatsapp.Main", null));
    }

    @Test
    public void oneAppsIconIsChosenFromItsOwnAndThePacksSavedInTheCustomListAndShownOnHome() throws Exception {
        Phone.installIconPack(app);
        // The pack's label is styled text.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(Phone.ICON_PACK).applicationInfo.nonLocalizedLabel = new SpannableString("Example Icons");
        // Chrome's entry points at the pack's chrome drawable, which is cyan, so slot 4 turns cyan
        // even though no pack is chosen.
        String chrome = "ComponentInfo{com.android.chrome/com.google.android.apps.chrome.Main}//" + Phone.ICON_PACK + "//" + packId("chrome");
        new ArrayHelper(app).saveArray(Constants.CUSTOM_ICONS_LIST, new ArrayList<>(Arrays.asList(WHATSAPP + "//com.whatsapp//0", chrome)));
        // start clears the caches but not the saved custom list, so both entries are in effect
        // from launch.
        MainActivity home = start();
        // A saved custom icon shows from the start, whatever the pack.
        waitFor("Chrome's saved icon", () -> colour(homeIcon(4)) == CYAN);

        // Dropping slot 0 (WhatsApp) on drop_1 starts the icon editor. Its intent is taken from
        // the application's started activities and used to build EditIconActivity.
        longPressAndDrop(home, orbit().getChildAt(0), R.id.drop_1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        EditIconActivity edit = Robolectric.buildActivity(EditIconActivity.class, intent).setup().get();
        idle(100);
        RecyclerView grid = edit.findViewById(R.id.recyler_recommends);
        // The grid has two items, and item 1 is the pack's match for WhatsApp, which is magenta.
        assertEquals(2, grid.getAdapter().getItemCount());
        View packIcon = grid.getChildAt(1).findViewById(R.id.imageView8);
        // The label was set as styled text above; the pack row must still read as the plain
        // string.
        assertEquals("Example Icons", ((TextView) ((ViewGroup) ((ViewGroup) edit.findViewById(R.id.chotaMainLay)).getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals(MAGENTA, colour(((ImageView) packIcon).getDrawable()));

        packIcon.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Without the purchase flag, the tap only shows a dialog and leaves the saved list as it
        // was.
        assertEquals(Arrays.asList(WHATSAPP + "//com.whatsapp//0", chrome), Constants.getCustomList(app));

        Constants.setItemPurchased(app, true);
        packIcon.performClick();
        // Once purchased, WhatsApp's old entry is removed and a new one, naming the pack and its
        // whatsapp drawable id, is appended after Chrome's.
        assertEquals(Arrays.asList(chrome, WHATSAPP + "//" + Phone.ICON_PACK + "//" + packId("whatsapp")), Constants.getCustomList(app));
        assertTrue(edit.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        waitFor("WhatsApp's chosen icon", () -> colour(homeIcon(0)) == MAGENTA);

        // The pack's row lists every icon its appfilter names (known drawables, each once, though
        // several components share them).
        ((ViewGroup) edit.findViewById(R.id.chotaMainLay)).getChildAt(0).performClick();
        // The pack row clicked above opens ShowAllIcons, with the pack's package in the "pack"
        // extra.
        Intent all = shadowOf(app).getNextStartedActivity();
        assertEquals(Phone.ICON_PACK, all.getStringExtra("pack"));
        ShowAllIcons icons = Robolectric.buildActivity(ShowAllIcons.class, all).setup().get();
        TextView header = icons.findViewById(R.id.headerText);
        waitFor("the pack's icons", () -> header.getVisibility() == View.VISIBLE);
        // The count of 3 is the pack's three drawables: whatsapp, chrome and maps.
        assertEquals("3 Icons Found", header.getText().toString());
        // Lets the RecyclerView lay out its tiles, so that getChildAt(0) on the next line exists.
        idle(100);
        ((RecyclerView) icons.findViewById(R.id.showAllIcon)).getChildAt(0).findViewById(R.id.imageView8).performClick();
        // The first tile is the chrome drawable, so WhatsApp's entry now names chrome's id and
        // slot 0 turns cyan.
        assertEquals(Arrays.asList(chrome, WHATSAPP + "//" + Phone.ICON_PACK + "//" + packId("chrome")), Constants.getCustomList(app));
        waitFor("the icon picked from the pack", () -> colour(homeIcon(0)) == CYAN);
    }
}
