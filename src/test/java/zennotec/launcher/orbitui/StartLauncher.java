/*
 * Starts the launcher under Robolectric and walks it from the intro screen to the home pages,
 * saving each screen. It sets up the device with Phone, starts the local servers and the contacts
 * provider, and then opens the activity that a MAIN/LAUNCHER intent resolves to. Every move is
 * followed by settle, so that main-looper tasks and background loads finish before show draws the
 * window and collects the visible texts.
 */
package zennotec.launcher.orbitui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import localservice.ContactsStandIn;
import localservice.LocalServices;
import localservice.NewsServer;
import localservice.WallpaperServer;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.MyApplication;

/**
 * The start, not a test: starts the launcher the way Android does, with Robolectric as the phone
 * (run with the README's start command). It resolves the MAIN/LAUNCHER activity, goes through the
 * intro's "Get started" into the HOME activity, writes a screenshot of each screen it reaches to
 * target/screens/ and prints the texts on screen. The stand-in servers and the contacts provider of
 * stubs/ serve what the screens fetch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w393dp-h851dp-port-xhdpi")
public class StartLauncher {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Numbers the screenshots in the order taken: 1-intro, 2-home, 3-all-apps and 4-widgets.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // Comes first because setUp clears broadcast and popup state that later steps depend on.
        Phone.setUp(app);
        Phone.installIconPack(app);
        // The stand-in servers of stubs/ at the addresses the settings give by default (this machine).
        LocalServices.startWeather(8091);
        LocalServices.startIpLocation(8092);
        WallpaperServer.start(8089);
        NewsServer.start(8093);
        Robolectric.buildContentProvider(ContactsStandIn.class).create(ContactsContract.AUTHORITY);
        ContactsStandIn.add("Anna Lee", "5550101", true, 9, null);
        ContactsStandIn.add("Ben Ortiz", "5550102", false, 5, null);
        ContactsStandIn.add("Chloe Park", "5550103", false, 0, null);
        // Offers a widget from a package that setUp installed, so the widget list has an entry.
        shadowOf(MyApplication.mAppWidgetManager).addInstalledProvider(Phone.widgetProvider("com.android.chrome", "org.chromium.ClockWidget", "Clock"));
        // Limited to this app's package, so the resolve finds the launcher's own entry activity
        // and none of the installed apps.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo entry = app.getPackageManager().resolveActivity(launch, 0);
        // Makes the intent explicit, as a system launch would be.
        launch.setClassName(app, entry.activityInfo.name);
        // setup() takes the activity through create, start, resume and becoming visible.
        Activity intro = Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        settle(6);
        show(intro, "intro");

        // Matches the whole text in any case, depth first; the intro has to contain such a view,
        // or findText returns null.
        View getStarted = findText(intro.getWindow().getDecorView(), "get started");
        getStarted.performClick();
        settle(1);
        // Robolectric records started activities without launching them, so the recorded intent is
        // taken here and its activity is built by hand.
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        settle(3);
        show(home, "home");
        // Page 2 is the app list and page 0 the widgets; passing false skips the scroll animation,
        // so settle has nothing to wait out.
        for (int page : new int[]{2, 0}) {
            MainActivity.viewPager.setCurrentItem(page, false);
            settle(2);
            show(home, page == 2 ? "all-apps" : "widgets");
        }
    }

    /** Lets the main looper and the app's background loaders run for the given seconds. */
    private void settle(int seconds) throws InterruptedException {
        // Each step moves the fake clock forward 250 ms and then sleeps 50 ms of real time;
        // settle(3) makes 12 steps, which is 3 s of looper time and about 0.6 s of real time for
        // background threads.
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
    }

    private void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized to the decor view, which must already be laid out: a width or height of 0 makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", (++shot) + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ", " + file + ")" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Skipping a view that is not visible also skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only non-empty texts with part of their area on screen are listed, in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
