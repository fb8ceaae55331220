/*
 * Runs the news feed end to end against a local NewsServer that is started before each test and
 * stopped after it. Its URL is published in the "orbit.news_url" system property, which is how the
 * activities under test reach it. One test follows the home button into FeedWrapperActivity,
 * checks the article list and the detail sheet, then presses back. The others cover a failed load
 * followed by a refresh, and the feed's "redo_news" receiver once the activity is destroyed.
 * settle() drives the main looper and sleeps briefly so network results can be posted back to it.
 */
package zennotec.launcher.orbitui.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import localservice.NewsServer;
import zennotec.launcher.orbitui.Phone;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NewsServer news;

    @Before
    public void startNews() throws Exception {
        // A fresh server per test means no articles or connections carry over from one test to the
        // next.
        news = NewsServer.start(0);
        System.setProperty("orbit.news_url", news.url());
    }

    @After
    public void stopNews() {
        news.stop();
        // Clearing the property stops a later test from picking up the URL of a server that is
        // already stopped.
        System.clearProperty("orbit.news_url");
    }

    @Test
    public void homeButtonShowsHeadlinesEntryAndBackReturnsHome() {
        Phone.setUp(app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition is true at once, so the loop is skipped and settle() only runs 100 ms of
        // main-looper time, letting the home screen finish its posted setup.
        settle(() -> true);
        View util5 = home.findViewById(R.id.util_5);
        util5.performClick();
        assertTrue(Constants.isNewsShowing);
        // Robolectric records started activities without launching them, so the test builds
        // FeedWrapperActivity itself from this intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedWrapperActivity.class.getName(), next.getComponent().getClassName());

        FeedWrapperActivity feed = Robolectric.buildActivity(FeedWrapperActivity.class, next).setup().get();
        RecyclerView list = feed.findViewById(R.id.recycler_view);
        // Rows appear only after the server's response has been posted to the main thread, so the
        // test waits for the first child before reading the list.
        settle(() -> list.getChildCount() > 0);
        // The local server serves five articles, and the adapter must hold all of them.
        assertEquals(5, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("City opens its first solar-powered library", text(first, R.id.title_article));
        assertEquals("Local Desk", text(first, R.id.source_text));

        first.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(text(sheet.findViewById(R.id.news_dialog_container), R.id.descText).contains("rooftop panels"));
        sheet.findViewById(R.id.btn_ok).performClick();
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, article.getAction());
        // The article link is the feed URL with "news" replaced by "article/0", so a feed ending
        // in "/news" gives a link ending in "/article/0" for the first item.
        assertEquals(news.url().replace("news", "article/0"), article.getDataString());

        // The home button should have slid left while the feed is open; waiting for that first
        // means the back press below has a moved button to restore.
        settle(() -> util5.getTranslationX() < 0);
        feed.onBackPressed();
        assertTrue(feed.isFinishing());
        assertFalse(Constants.isNewsShowing);
        // Back must put both translations back to exactly 0.
        settle(() -> util5.getTranslationX() == 0 && util5.getTranslationY() == 0);
    }

    @Test
    public void failedNewsServiceIsToldAndRefreshLoadsAgain() throws Exception {
        // Starting and then stopping a server gives a URL on which nothing listens, so the feed's
        // request fails.
        NewsServer gone = NewsServer.start(0);
        System.setProperty("orbit.news_url", gone.url());
        gone.stop();
        FeedWrapperActivity feed = Robolectric.buildActivity(FeedWrapperActivity.class).setup().get();
        TextView result = feed.findViewById(R.id.result_text);
        // The error text becomes visible only after the failed request reports back.
        settle(() -> result.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.failed_to_load_news), result.getText().toString());
        assertEquals(View.GONE, feed.findViewById(R.id.progressBar).getVisibility());

        // The property is switched to the live server before refresh, so the reload can succeed.
        System.setProperty("orbit.news_url", news.url());
        feed.findViewById(R.id.refresh_icon).performClick();
        // Refresh adds a fragment tagged "redo_news", and the list gets its adapter only once that
        // reload has finished.
        settle(() -> feed.getSupportFragmentManager().findFragmentByTag("redo_news") != null);
        RecyclerView list = feed.findViewById(R.id.recycler_view);
        settle(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void closedFeedNoLongerListensForRedoNews() {
        Phone.freshProcess();
        ActivityController<FeedWrapperActivity> feed = Robolectric.buildActivity(FeedWrapperActivity.class).setup();
        feed.pause().stop().destroy();
        // LocalBroadcastManager.sendBroadcast returns false when no receiver matches, so false
        // here shows the destroyed feed no longer has a "redo_news" receiver registered.
        assertFalse(LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("redo_news")));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Runs the main looper (and lets the request threads work) until done, at most 10 s. */
    private static void settle(BooleanSupplier done) {
        // Each round advances the looper clock by 100 ms and also sleeps 20 ms of real time so
        // request threads can run; there are at most 100 rounds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // If the condition never held within the rounds, the test fails here with a plain
        // assertion.
        assertTrue(done.getAsBoolean());
    }
}
