/*
 * Robolectric tests of MediaWidgetActivity as a user meets it: first the notification-access
 * prompt, then the active media session's track, position, volume and transport controls, then
 * opening the panel from the home screen and launching a music app from its chooser. Each test
 * grants access by writing the secure setting in grantAccess, and feeds the panel fake sessions
 * through the MediaSessionManager and MediaController shadows. Background loads such as album art
 * run off the main thread, so the tests poll with settle until their results appear. The last test
 * also checks that the panel moves its controller callback to the current session on resume and
 * drops it on destroy.
 */
package zennotec.launcher.orbitui.ui.homefrags.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannedString;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTransportControls;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import zennotec.launcher.orbitui.Phone;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.PInfo;
import zennotec.launcher.orbitui.ui.customs.ArcSeekBar;

/** The media panel: the access prompt, the active session's track and controls, and the music-app chooser. */
@RunWith(RobolectricTestRunner.class)
public class MediaPanelTest {
    /**
     * Shared by all helpers and tests for settings, system services and the queue of started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Phone.setUp(app);
    }

    private void grantAccess() {
        // Granted notification access is recorded as the listener component's flattened name in
        // enabled_notification_listeners; the panel reads it again on resume, as the first test
        // shows.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, MyNotificationListenerService.class).flattenToString());
    }

    /** Lets background work (AsyncTask, Glide) finish and its results reach the main thread. */
    private static void settle(int rounds) throws InterruptedException {
        // Each round sleeps 10 ms so worker threads can progress, then runs whatever they posted
        // to the main looper; 300 rounds give them about three seconds.
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static PlaybackState state(int state, long position) {
        // Speed 1f makes the reported position advance in real time, so 10 s of looper time moves
        // 90 000 ms on to 100 000 ms.
        return new PlaybackState.Builder().setState(state, position, 1f).build();
    }

    /** A finger pressing the middle of an arc bar (its top) and lifting there. */
    private static void pressArcMiddle(View bar) {
        // Drawing the bar once into an off-screen bitmap runs its drawing code before any touch
        // arrives.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // Down, move and up all land at half the width and 70 px from the top; the tests expect
        // that point to mean half the range.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, bar.getWidth() / 2f, 70, 0));
        }
    }

    private static String text(MediaWidgetActivity panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutNotificationAccessOnlyThePromptShowsUntilAccessIsGiven() {
        // No access has been granted yet, so the setting does not name the listener.
        ActivityController<MediaWidgetActivity> controller = Robolectric.buildActivity(MediaWidgetActivity.class).setup();
        MediaWidgetActivity panel = controller.get();
        View prompt = panel.findViewById(R.id.permissionPromptView);
        View controls = panel.findViewById(R.id.main_container);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(View.GONE, controls.getVisibility());

        // The prompt's button opens the system listener settings; coming back without granting
        // leaves the controls hidden.
        panel.findViewById(R.id.button1).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(panel).getNextStartedActivity().getAction());
        controller.pause().resume();
        assertEquals(View.GONE, controls.getVisibility());

        // Access is granted only after this click, and the following resume checks the setting
        // again and swaps the prompt for the controls.
        prompt.performClick();
        grantAccess();
        controller.pause().resume();
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void theActiveSessionShowsItsTrackAndTheControlsDriveThePlayer() throws Exception {
        grantAccess();
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Volume 2 is what the volume bar must show later.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        Bitmap art = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.RED);
        // The session only supplies a token; the shadow supplies metadata and playback state.
        MediaController player = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        // The album-art tap at the end must launch this package.
        shadowOf(player).setPackageName(Phone.APPS[2][0]);
        shadowOf(player).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band")
                .putLong(MediaMetadata.METADATA_KEY_DURATION, 240_000)
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, art).build());
        shadowOf(player).setPlaybackState(state(PlaybackState.STATE_PLAYING, 90_000));
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(player);

        MediaWidgetActivity panel = Robolectric.buildActivity(MediaWidgetActivity.class).setup().get();
        ImageView albumArt = panel.findViewById(R.id.albumArt);
        // The art is drawn into a 20×20 bitmap and its centre pixel sampled, repeating until it is
        // red or 300 rounds pass.
        Bitmap shown = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 300 && shown.getPixel(10, 10) != Color.RED; i++) {
            settle(1);
            Drawable drawable = albumArt.getDrawable();
            if (drawable == null) continue; // Glide sets the art after its background load
            drawable.setBounds(0, 0, 20, 20);
            drawable.draw(new Canvas(shown));
        }
        assertEquals(Color.RED, shown.getPixel(10, 10));
        // The player reports its position as the panel shows (the clock has moved on since the first report).
        shadowOf(player).executeOnPlaybackStateChanged(state(PlaybackState.STATE_PLAYING, 90_000));
        shadowOf(Looper.getMainLooper()).idle();
        // Title and artist are joined as "Song, Band" and read from the view's text field by
        // reflection.
        assertEquals("Song, Band", ReflectionHelpers.getField(panel.findViewById(R.id.songTitle), "text"));
        // 90 000 of 240 000 ms is 37.5%, cut to 37.
        assertEquals(37, ((ArcSeekBar) panel.findViewById(R.id.seekBar)).getProgress());
        assertEquals("1:30", text(panel, R.id.textElapsed));
        // Remaining is 240 000 − 90 000 = 150 000 ms, shown as -2:30.
        assertEquals("-2:30", text(panel, R.id.textRemaining));
        ImageView playPause = panel.findViewById(R.id.btnPlayPause);
        // A playing session shows the pause icon.
        assertEquals(R.drawable.pause_24dp_e3e3e3_fill0_wght400_grad0_opsz24, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        assertEquals(2, ((ArcSeekBar) panel.findViewById(R.id.volumeBar)).getProgress());

        ShadowTransportControls controls = shadowOf(player.getTransportControls());
        playPause.performClick();
        assertEquals(PlaybackState.ACTION_PAUSE, controls.getLastPerformedAction());
        panel.findViewById(R.id.btnNext).performClick();
        assertEquals(PlaybackState.ACTION_SKIP_TO_NEXT, controls.getLastPerformedAction());
        panel.findViewById(R.id.btnPrev).performClick();
        assertEquals(PlaybackState.ACTION_SKIP_TO_PREVIOUS, controls.getLastPerformedAction());
        panel.findViewById(R.id.btnForward).performClick();
        // Forward seeks 15 s past the reported position: 90 000 + 15 000 = 105 000.
        assertEquals(105_000, controls.getSeekToPositionMs());
        // While it plays, the position moves on with the clock between the player's reports.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The seek went only to the shadow, so the position is 90 000 + 10 000 = 100 000 ms,
        // 41.7%, cut to 41.
        assertEquals(41, ((ArcSeekBar) panel.findViewById(R.id.seekBar)).getProgress());

        // The player pauses near the start: the icon turns to play and rewinding stops at 0.
        shadowOf(player).executeOnPlaybackStateChanged(state(PlaybackState.STATE_PAUSED, 10_000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.play_arrow_24dp_e3e3e3_fill0_wght400_grad0_opsz24, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        assertEquals("0:10", text(panel, R.id.textElapsed));
        panel.findViewById(R.id.btnRewind).performClick();
        // 10 000 − 15 000 would be negative, so the rewind seek is clamped to 0.
        assertEquals(0, controls.getSeekToPositionMs());
        playPause.performClick();
        assertEquals(PlaybackState.ACTION_PLAY, controls.getLastPerformedAction());

        pressArcMiddle(panel.findViewById(R.id.seekBar));
        // The middle of the arc is half of 240 000 ms.
        assertEquals(120_000, controls.getSeekToPositionMs());
        pressArcMiddle(panel.findViewById(R.id.volumeBar));
        // The volume becomes half the stream maximum, using integer division.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A tap there that does not move sets the volume too.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        View volumeBar = panel.findViewById(R.id.volumeBar);
        long t = SystemClock.uptimeMillis();
        // Only down and up are sent here, with no move between them.
        volumeBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, volumeBar.getWidth() / 2f, 70, 0));
        volumeBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, volumeBar.getWidth() / 2f, 70, 0));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        albumArt.performClick();
        // The launch goes through the application, so its queue is read rather than the
        // activity's.
        assertEquals(Phone.APPS[2][0], shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void theHomeMusicButtonOpensThePanelWhoseChooserLaunchesInstalledMusicApps() throws Exception {
        grantAccess();
        // A styled label, as an app may have.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(Phone.APPS[2][0]).applicationInfo.nonLocalizedLabel =
                new SpannedString(Phone.APPS[2][2]);
        // The first session exists before home opens, so the panel starts on it.
        MediaController first = new MediaController(app, new MediaSession(app, "first").getSessionToken());
        MediaSessionManager sessions = app.getSystemService(MediaSessionManager.class);
        shadowOf(sessions).addController(first);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 300 rounds for PInfo.isAppReady before using the home screen.
        for (int i = 0; i < 300 && !PInfo.isAppReady; i++) settle(1);
        // Clears launches from home setup, so the next started intent is the one the music button
        // sends.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.util_6).performClick();
        // Advances the main looper 600 ms so that delayed work from the click has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent open = shadowOf(app).getNextStartedActivity();
        // The panel is built from the captured intent, as the home button would start it.
        ActivityController<MediaWidgetActivity> controller = Robolectric.buildActivity(MediaWidgetActivity.class, open).setup();
        MediaWidgetActivity panel = controller.get();

        View chooser = panel.findViewById(R.id.main_container).findViewWithTag("music_icon");
        // Settles and clicks again until a dialog exists, at most 300 rounds.
        for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            settle(1);
            chooser.performClick();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.findViewById(R.id.musicAppsListView);
        // YouTube is installed too, but music.txt does not name it.
        assertEquals(1, list.getAdapter().getCount());
        // assertEquals compares the expected String with the item, so the styled label must reach
        // the list as a plain String.
        assertEquals(Phone.APPS[2][2], list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(Phone.APPS[2][0], Phone.APPS[2][1]), launched.getComponent());
        // Picking an app also dismisses the chooser.
        assertFalse(dialog.isShowing());

        // The launched app's session is the active one on return; the earlier one keeps no callback.
        MediaController second = new MediaController(app, new MediaSession(app, "second").getSessionToken());
        // Only the second session stays listed, standing in for the app just launched.
        shadowOf(sessions).clearControllers();
        shadowOf(sessions).addController(second);
        controller.pause().resume();
        // On resume the panel unregisters from the first controller and registers once on the
        // second.
        assertEquals(0, shadowOf(first).getCallbacks().size());
        assertEquals(1, shadowOf(second).getCallbacks().size());
        // Stopping and destroying the panel must leave no callback on the session still listed.
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(second).getCallbacks().size());
    }
}
