/*
 * Shows a full-screen media panel for the app that owns the first active media session, which is
 * read through this app's notification listener component. onCreate finds the views and wires the
 * controls. It then either shows a permission prompt or calls mainStuff, which binds the session,
 * sizes the widgets as percentages of the screen, and starts a background task that lists
 * installed music apps from an asset file. Once a session is bound, the MediaController callback
 * and a one-second Handler loop keep the title, album art, play/pause icon, seek bar and time
 * labels current. Flags set before the user leaves for settings or another app make onResume
 * re-check the permission or rebind the session on return.
 */
package zennotec.launcher.orbitui.ui.homefrags.music;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.PInfo;
import zennotec.launcher.orbitui.ui.customs.ArcLayout;
import zennotec.launcher.orbitui.ui.customs.ArcSeekBar;
import zennotec.launcher.orbitui.ui.customs.ArcTextView;
import zennotec.launcher.orbitui.ui.homefrags.AllAppsFrag;
import zennotec.launcher.orbitui.ui.homefrags.HomeFragment;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaWidgetActivity extends AppCompatActivity {

    private ImageButton btnPlayPause, btnNext, btnPrev,btnForward,btnRewind;
    private RoundedImageView albumArt;
    private TextView songArtist, textElapsed, textRemaining;
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper;
     * updateSeekRunnable and its one-second repeats run there and can touch views directly.
     */
    private final Handler handler = new Handler();
    RelativeLayout mahaMainLay;
    private MediaController mediaController;

    Context context;
    RelativeLayout main_container;
    /**
     * Set when the user is sent to the notification-listener settings, so onResume re-checks
     * access on return instead of on every resume.
     */
    boolean checkPermission = false;
    private LinearLayout permissionPromptView;
    private TextView permissionPromptText;
    private ArcSeekBar seekBar;
    private ArcSeekBar volumeBar;
    private ArcLayout arcLayout;
    private RelativeLayout artLay;
    private RelativeLayout time_seek_lay;
    private RelativeLayout volumeSeekLay;
    private LinearLayout titleLay;

    /**
     * Registered by bindMediaSession on the chosen controller. With no Handler given, it runs on
     * the registering thread, which is the main thread. A metadata change refreshes title and art,
     * and a playback change refreshes the seek bar and the play/pause icon.
     */
    private final MediaController.Callback callback = new MediaController.Callback() {
        @Override
        public void onMetadataChanged(@Nullable MediaMetadata metadata) {
            super.onMetadataChanged(metadata);
            updateMetadata();
        }

        @Override
        public void onPlaybackStateChanged(@Nullable PlaybackState state) {
            super.onPlaybackStateChanged(state);
            updateSeekbar();
            updatePlayPauseButton(state);
        }
    };

    /**
     * Refreshes the seek bar and re-posts itself every 1000 ms. This redraws the position between
     * callbacks, since playback state changes do not arrive while a track simply plays on.
     * onDestroy removes every pending copy.
     */
    private final Runnable updateSeekRunnable = new Runnable() {
        @Override
        public void run() {
            updateSeekbar();
            handler.postDelayed(this, 1000);
        }
    };
    private AudioManager audioManager;
    private ImageView volumeIcon;
    /**
     * True from onCreate until onDestroy; updateMetadata checks it so Glide is not started for an
     * activity that is already destroyed.
     */
    private boolean isAlive = false;
    private boolean callbackRegistered = false;
    ImageView selectMusicApp;
    int screenWidth,screenHeight;
    private ArcTextView songTitle;
    /**
     * Set when the user taps the music-app button or launches an app from the dialog, so the next
     * onResume calls mainStuff and binds whichever session is then active.
     */
    boolean checkBindSession = false;
    /**
     * Entries have the form "package//launch activity". The background task replaces this list
     * when it finishes, and the listener set in mainStuff reads it.
     */
    ArrayList<String> result = new ArrayList<>();
    Button button1;


    /**
     * Recursively hides every descendant and zooms it back in to 0.95 scale and alpha over 300 ms.
     * Each child's start is delayed by 100 ms times its index within its own parent, so the third
     * child of any group starts at 200 ms. The delays restart at each level rather than adding up
     * through the tree.
     */
    private void animateZoomInAllChildren(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            child.setScaleX(0f);
            child.setScaleY(0f);
            child.setAlpha(0f);

            child.animate()
                    .scaleX(0.95f)
                    .scaleY(0.95f)
                    .alpha(0.95f)
                    .setDuration(300)
                    .setStartDelay(i * 100L)
                    .start();

            // findViewWithTag also matches the view itself, so the music-app button matches here.
            // Calling animate() again reuses the same animator, and the new 0.7 targets replace
            // the 0.95 ones.
            if(child.findViewWithTag("music_icon")!=null)
            {

                child.animate()
                        .scaleX(0.7f)
                        .scaleY(0.7f)
                        .alpha(0.95f)
                        .setDuration(300)
                        .setStartDelay(i * 100L)
                        .start();

            }

            if (child instanceof ViewGroup) {
                animateZoomInAllChildren((ViewGroup) child);
            }
        }
    }


    /**
     * Builds the list of installed music apps off the main thread, then installs a click listener
     * on the music-app button that opens the chooser dialog.
     */
    private class LoadAndApplyCollectionTask extends AsyncTask<Void, Void, ArrayList<String>> {

        private final String fileKey;
        // Each task fills its own list. The activity's list is cleared here on the UI thread and
        // takes the filled one in onPostExecute, so no thread reads a list another one changes.
        private final ArrayList<String> result = new ArrayList<>();

        /**
         * Runs on the thread that calls execute, here the main thread, so the activity's list is
         * emptied before the background work starts.
         */
        LoadAndApplyCollectionTask(String fileKey) {
            MediaWidgetActivity.this.result.clear();
            this.fileKey = fileKey;
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            try {
                // The installed-apps list is filled by another screen; when it is missing or
                // empty, the task returns an empty list and the button loses its listener.
                if (AllAppsFrag.allAppsList == null || AllAppsFrag.allAppsList.isEmpty()) {
                    Log.w("MusicApps", "No installed apps list found, skipping");
                    return result;
                }

                // The asset name is the key plus ".txt", so mainStuff's key "music" reads
                // music.txt. An IOException here is caught below and yields an empty result.
                InputStream is = context.getAssets().open(fileKey + ".txt");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                // The asset holds a comma-separated list of package names
                String content = new String(buffer).trim();
                if (TextUtils.isEmpty(content)) {
                    Log.w("MusicApps", "Music collection file is empty");
                    return result;
                }

                Set<String> musicPackages = new HashSet<>();
                // Empty pieces are dropped and the rest trimmed, so "a.b, c.d," gives the set
                // {a.b, c.d}; the set also removes repeated names.
                for (String pkg : content.split(",")) {
                    if (!TextUtils.isEmpty(pkg)) {
                        musicPackages.add(pkg.trim());
                    }
                }

                // Keeps only installed apps named in the asset, in installed-list order. Each one
                // is encoded as "package//launch name", which showMusicAppDialog splits apart
                // again.
                for (PInfo app : AllAppsFrag.allAppsList) {
                    if (app == null || TextUtils.isEmpty(app.getPname())) continue;
                    String pname = app.getPname();
                    if (musicPackages.contains(pname)) {
                        result.add(pname + "//" + app.getLaunchName());
                    }
                }

            } catch (IOException e) {
                Log.e("MusicApps", "Error reading music collection file: " + fileKey, e);
            } catch (Exception e) {
                Log.e("MusicApps", "Unexpected error loading music apps", e);
            }

            // After a failure, this may be a partial list, holding the matches found before the
            // exception.
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);
            // Runs on the main thread and replaces the listener that mainStuff installed. With no
            // matches, clicks on the button do nothing at all.
            MediaWidgetActivity.this.result = result;
            if (result == null || result.isEmpty()) {
                selectMusicApp.setOnClickListener(null);
            } else {
                selectMusicApp.setOnClickListener(view -> showMusicAppDialog(context, result));
            }
        }
    }


    /**
     * Binds the first controller returned for this app's notification listener component and syncs
     * the UI from it at once. getActiveSessions throws SecurityException when the listener is not
     * enabled, and mainStuff catches that.
     */
    private void bindMediaSession() {
        ComponentName componentName = new ComponentName(context, MyNotificationListenerService.class);
        MediaSessionManager mediaSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        List<MediaController> mediaControllers = mediaSessionManager.getActiveSessions(componentName);

        if (!mediaControllers.isEmpty()) {
            // The callback leaves the earlier controller before it is registered on the current
            // one, so onDestroy, which unregisters the current one, leaves none behind.
            if (mediaController != null) mediaController.unregisterCallback(callback);
            mediaController = mediaControllers.get(0);
            mediaController.registerCallback(callback);

            // The application label is looked up only for the log line; if the package is not
            // found, the package name is logged in its place.
            String pkgName = mediaController.getPackageName();
            String appName = pkgName;

            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
                appName = pm.getApplicationLabel(info).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Log.d("ActiveMusicApp", "Package: " + pkgName + ", Name: " + appName);

            // Pulls the current metadata and state straight away, since the callback fires only on
            // later changes.
            updateMetadata();
            updatePlayPauseButton(mediaController.getPlaybackState());
            // Starts the one-second refresh loop. It keeps running until onDestroy removes it.
            handler.post(updateSeekRunnable);
        } else {
            // With no active session, the music-app button shakes after 3500 ms to draw the eye to
            // it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    if(selectMusicApp!=null)
                    {
                        YoYo.with(Techniques.Shake)
                                .playOn(selectMusicApp);
                    }



                }
            },3500);
        }
    }

    private void enterExitAnim(boolean enter) {
        int width = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Whole minutes and zero-padded seconds, truncating milliseconds: 125 900 ms is 125 s, giving
     * "2:05".
     */
    private String formatTime(long millis) {
        int seconds = (int) (millis / 1000);
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Reads the system's list of enabled notification listener components and reports true when
     * this app's package name appears anywhere in that string. A null setting counts as disabled.
     */
    private boolean isNotificationServiceEnabled() {
        String pkgName = context.getPackageName();
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return flat != null && flat.contains(pkgName);
    }

    /**
     * Runs once access is granted, from onCreate or from onResume. It binds the session, starts
     * the music-app scan, and lays out the widgets from screen percentages. Failures while binding
     * show a toast instead of propagating, so layout still proceeds.
     */
    private void mainStuff() {

        try {
            bindMediaSession();
        } catch (SecurityException e) {
            Toast.makeText(context, context.getString(R.string.cannot_access_media_sessions_please_grant_permissions), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(context, "Unexpected error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        new LoadAndApplyCollectionTask("music").execute();

        main_container.setVisibility(View.VISIBLE);
        // Interim listener, used until the background task finishes and replaces it. It sets the
        // rebind flag and opens the dialog only if a list from an earlier task is already present.
        selectMusicApp.setOnClickListener(view -> {
            checkBindSession=true;

            if(!result.isEmpty())
            {
                showMusicAppDialog(context,result);
            }
        });

        // On a 1080 by 2400 screen, the title block is 702 px wide and starts 768 px from the top.
        LayoutParams lp = new LayoutParams((screenWidth * 65) / 100, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, (screenHeight * 32) / 100, 0, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLay.setLayoutParams(lp);


        // Here the size uses width for both sides, so on 1080 by 2400 it is 648 by 540 px, with a
        // 600 px top margin.
        LayoutParams lp1 = new LayoutParams((screenWidth * 60) / 100, (screenWidth * 50) / 100);
        lp1.setMargins(0, (screenHeight * 25) / 100, 0, 0);
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        time_seek_lay.setLayoutParams(lp1);


        LayoutParams lp2 = new LayoutParams((screenWidth * 60) / 100, (screenWidth * 50) / 100);
        lp2.setMargins(0, 0, 0, (screenHeight * 25) / 100);
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        volumeSeekLay.setLayoutParams(lp2);

        // The seek bar is pushed down and the volume bar up, each by a share of the screen height,
        // to pull both arcs toward the centre.
        seekBar.setTranslationY((screenHeight * 12) / 100);
        volumeBar.setTranslationY(-(screenHeight * 8) / 100);

        LayoutParams lp3 = new LayoutParams((screenWidth * 50) / 100, (screenWidth * 50) / 100);
        lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
        artLay.setLayoutParams(lp3);

        artLay.setAlpha(0.8f);


        artLay.setTranslationY((screenHeight * 2) / 100);

        // The layout is square at full screen width. With a radius of 30 % of the width and a
        // 180-degree sweep, its buttons sit on a half circle. scaleY 0.65 then flattens that arc.
        LayoutParams lp4 = new LayoutParams(screenWidth, screenWidth);
        lp4.addRule(RelativeLayout.BELOW, artLay.getId());
        arcLayout.setLayoutParams(lp4);

        arcLayout.setRadius((screenWidth * 30) / 100);
        arcLayout.setSweepAngle(-180);
        arcLayout.setStartAngle(180);
        arcLayout.setScaleY(0.65f);
        arcLayout.setTranslationY((-(screenHeight * 25) / 100));

        LayoutParams lp5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp5.addRule(RelativeLayout.ALIGN_PARENT_START);
        lp5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp5.setMargins(0, 0, 0,(screenHeight/100));
        textElapsed.setLayoutParams(lp5);

        LayoutParams lp6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp6.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp6.setMargins(0, 0, 0,(screenHeight/100));
        textRemaining.setLayoutParams(lp6);

        songTitle.setTranslationY((screenHeight*3)/100);


        // Each arc child must be an ImageButton, or this cast throws. Under the parent's 0.65
        // vertical scale, the child's 2x gives each button 1.3 times its height on screen.
        int childCount = arcLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageButton child = (ImageButton) arcLayout.getChildAt(i);
            child.setScaleY(2f);
        }

        // Alpha stays 0 until the posted runnable runs after the queued layout pass. By then every
        // child has been set to scale 0, so nothing shows at full size before the zoom-in.
        main_container.setAlpha(0f);
        main_container.post(() -> {
            main_container.setAlpha(1f);
            animateZoomInAllChildren(main_container);
        });

        enterExitAnim(true);
    }

    /**
     * Walks the tree depth-first. Buttons extend TextView, so they get the typeface too; views of
     * other kinds are left unchanged.
     */
    private void setTypefaceAll(View view, Typeface typeface) {
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                setTypefaceAll(parent.getChildAt(i), typeface);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
    }

    private void setupControls() {
        // A missing playback state counts as not playing, so the tap sends play.
        btnPlayPause.setOnClickListener(view -> {
            if (mediaController == null) return;
            PlaybackState state = mediaController.getPlaybackState();
            if (state != null && state.getState() == PlaybackState.STATE_PLAYING) {
                mediaController.getTransportControls().pause();
            } else {
                mediaController.getTransportControls().play();
            }
        });

        btnPrev.setOnClickListener(view -> {
            if (mediaController != null) mediaController.getTransportControls().skipToPrevious();
        });

        btnNext.setOnClickListener(view -> {
            if (mediaController != null) mediaController.getTransportControls().skipToNext();
        });

        // Skips ahead 15 000 ms from the last reported position; unlike rewind, it sets no upper
        // bound here.
        btnForward.setOnClickListener(view -> {
            if (mediaController != null) {
                PlaybackState state = mediaController.getPlaybackState();
                if (state != null) {
                    long currentPosition = state.getPosition();
                    long newPosition = currentPosition + 15000;
                    mediaController.getTransportControls().seekTo(newPosition);
                }
            }
        });

        // Goes back 15 000 ms, floored at zero, so from 10 000 ms it seeks to 0.
        btnRewind.setOnClickListener(view -> {
            if (mediaController != null) {
                PlaybackState state = mediaController.getPlaybackState();
                if (state != null) {
                    long currentPosition = state.getPosition();
                    long newPosition = Math.max(0, currentPosition - 15000);
                    mediaController.getTransportControls().seekTo(newPosition);
                }
            }
        });

        albumArt.setScaleX(0.8f);
        albumArt.setScaleY(0.8f);
        // Opens the app that owns the bound session through its launcher intent; nothing happens
        // when that package has no launchable activity.
        albumArt.setOnClickListener(view -> {
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_up));

            if (mediaController != null) {
                String pkgName = mediaController.getPackageName();
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
                if (launchIntent != null) {
                    startActivity(launchIntent);
                }
            }
        });

        seekBar.setOnArcSeekBarChangeListener(new ArcSeekBar.OnArcSeekBarChangeListener() {
            boolean userSeeking = false;

            @Override
            public void onProgressChanged(ArcSeekBar seekbar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(ArcSeekBar seekbar) {
                userSeeking = true;
            }

            // Treats progress as a percentage of the track, matching updateSeekbar. A 240 000 ms
            // track released at 25 seeks to 60 000 ms.
            @Override
            public void onStopTrackingTouch(ArcSeekBar seekbar) {
                userSeeking = false;
                if (mediaController != null && mediaController.getMetadata() != null) {
                    long duration = mediaController.getMetadata().getLong(MediaMetadata.METADATA_KEY_DURATION);
                    long seekToPosition = duration * seekBar.getProgress() / 100;
                    mediaController.getTransportControls().seekTo(seekToPosition);
                }
            }
        });
    }

    /**
     * The bar's range is the music stream's own volume steps, so progress is the volume index
     * itself, with no scaling.
     */
    private void setupVolumeBar() {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(currentVolume);

        volumeBar.setOnArcSeekBarChangeListener(new ArcSeekBar.OnArcSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(ArcSeekBar seekbar) {
            }

            @Override
            public void onProgressChanged(ArcSeekBar seekbar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags write the volume, so the initial setProgress does not re-set
                    // it. Flags 0 shows no system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStopTrackingTouch(ArcSeekBar seekbar) {
            }
        });
    }

    /**
     * Both the prompt area and its button open the notification-listener settings screen and set
     * checkPermission, so onResume checks again when the user comes back.
     */
    private void showPermissionPrompt() {
        if (permissionPromptView != null) {
            permissionPromptText.setTypeface(Constants.getTypeface(context));
            button1.setTypeface(Constants.getTypeface(context));

            permissionPromptView.setTranslationY(((screenHeight * 2) / 100));
            permissionPromptView.setVisibility(View.VISIBLE);
            permissionPromptView.setOnClickListener(v -> {
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                checkPermission = true;
            });

            button1.setBackground(Constants.buttonBack(context));
            
            button1.setOnClickListener(view -> {
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                checkPermission = true;
            });

        }
    }

    /**
     * Does nothing until a controller with metadata exists. The artist is folded into the title
     * line, since songArtist stays hidden. For example, title "Song" and artist "Band" give "Song,
     * Band".
     */
    private void updateMetadata() {
        if (mediaController == null) return;
        MediaMetadata metadata = mediaController.getMetadata();
        if (metadata == null) return;

        songTitle.setVisibility(View.VISIBLE);
        // A missing title or artist is left out, with its comma.
        String title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
        String artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
        songTitle.setText(title == null ? (artist == null ? "" : artist)
                : artist == null ? title : String.format("%s, %s", title, artist));
        songTitle.setTextColor(Color.WHITE);

        Bitmap bitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
        if (bitmap != null) {
            // With album art, the bitmap is cropped to a circle; without it, the bundled default
            // image is shown uncropped.
            if (isAlive) {
                Glide.with(this)
                        .load(bitmap)
                        .circleCrop()
                        .into(albumArt);
            }
        } else {
            if (isAlive) {
                Glide.with(this)
                        .load(R.drawable.default_album_art)
                        .into(albumArt);
            }
        }

        updatePlayPauseButton(mediaController.getPlaybackState());

        // Reapplies the shared typeface each time metadata changes.
        Typeface typeface = Constants.getTypeface(context);
        songTitle.setTypeface(typeface);
        songArtist.setTypeface(typeface);
        textElapsed.setTypeface(typeface);
        textRemaining.setTypeface(typeface);
    }

    /**
     * A null state leaves the icon as it was; any state other than playing shows the play icon.
     */
    private void updatePlayPauseButton(PlaybackState state) {
        if (state == null) return;
        if (state.getState() == PlaybackState.STATE_PLAYING) {
            btnPlayPause.setImageResource(R.drawable.pause_24dp_e3e3e3_fill0_wght400_grad0_opsz24);
        } else {
            btnPlayPause.setImageResource(R.drawable.play_arrow_24dp_e3e3e3_fill0_wght400_grad0_opsz24);
        }
    }

    /**
     * Returns early until metadata and playback state both exist. The estimated position is capped
     * at the duration, so an estimate of 245 000 ms on a 240 000 ms track shows 100, "4:00" and
     * "-0:00".
     */
    private void updateSeekbar() {
        if (mediaController == null || mediaController.getMetadata() == null || mediaController.getPlaybackState() == null) return;

        long duration = mediaController.getMetadata().getLong(MediaMetadata.METADATA_KEY_DURATION);
        long position = Math.min(duration, currentPosition(mediaController.getPlaybackState()));

        // A zero or missing duration, which reads as 0, leaves the bar and labels unchanged and
        // avoids dividing by zero.
        if (duration > 0) {
            // Percentage of the track. For example, 90 000 of 240 000 ms gives 37, "1:30" elapsed
            // and "-2:30" remaining. While playing, the last reported position is advanced by the
            // time since it was reported.
            int progress = (int) (position * 100 / duration);
            seekBar.setProgress(progress);
            textElapsed.setText(formatTime(position));
            textRemaining.setText("-" + formatTime(duration - position));
        }
    }

    /**
     * The position now: while playing, the last reported position plus the time since it was
     * reported, at the playback speed.
     */
    private long currentPosition(PlaybackState state) {
        long position = state.getPosition();
        if (state.getState() == PlaybackState.STATE_PLAYING) {
            // For example, 60 000 ms reported 2 000 ms ago at speed 1.0 gives 62 000 ms; at speed
            // 1.5 it gives 63 000 ms.
            position += (long) ((SystemClock.elapsedRealtime() - state.getLastPositionUpdateTime()) * state.getPlaybackSpeed());
        }
        return position;
    }

    /**
     * Finds and configures the views, builds the music-app button in code, wires the volume and
     * transport controls, and then either shows the permission prompt or runs mainStuff.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAlive = true;
        setContentView(R.layout.fragment_media_widget);
        HomeFragment.enterExitMusicActivity(context,true);
        context=this;

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;



        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);

        main_container=findViewById(R.id.main_container);
        // Lifts the container by 2 % of the screen height and enlarges it by 10 %; tapping its
        // empty area closes the activity.
        main_container.setTranslationY(-(screenHeight*2)/100);
        main_container.setScaleX(1.0f*1.1f);
        main_container.setScaleY(1.0f*1.1f);
        main_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mahaMainLay=findViewById(R.id.mahaMainLay);
        // Created in code rather than from the layout. Its tag is what animateZoomInAllChildren
        // looks for to give it a smaller target scale.
        selectMusicApp=new ImageView(context);
        selectMusicApp.setTag("music_icon");
        time_seek_lay=findViewById(R.id.time_seek_lay);
        albumArt = findViewById(R.id.albumArt);
        songTitle = findViewById(R.id.songTitle);
        songArtist = findViewById(R.id.songArtist);
        songArtist.setVisibility(View.GONE);
        textElapsed = findViewById(R.id.textElapsed);
        textRemaining = findViewById(R.id.textRemaining);
        btnPlayPause = findViewById(R.id.btnPlayPause);
        btnPrev = findViewById(R.id.btnPrev);
        btnNext = findViewById(R.id.btnNext);
        volumeIcon=findViewById(R.id.volumeIcon);
        btnForward=findViewById(R.id.btnForward);
        btnRewind=findViewById(R.id.btnRewind);
        seekBar = findViewById(R.id.seekBar);
        volumeBar = findViewById(R.id.volumeBar);
        volumeSeekLay = findViewById(R.id.volumeSeekLay);
        permissionPromptView = findViewById(R.id.permissionPromptView);
        permissionPromptText = findViewById(R.id.permissionText);
        artLay = findViewById(R.id.artLay);
        arcLayout = findViewById(R.id.arcLayout);
        button1 = findViewById(R.id.button1);
        titleLay = findViewById(R.id.titleLay);


        // A square of 10 % of the screen width. On a 1080 by 2400 screen it is 108 px, set 912 px
        // from the top and 162 px from the end.
        LayoutParams layoutParams = new LayoutParams((screenWidth*10)/100, (screenWidth*10)/100);

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.setMargins(0,(screenHeight*38)/100,(screenWidth*15)/100,0);

        selectMusicApp.setLayoutParams(layoutParams);

        GradientDrawable gradientDrawable=new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        // The outline's stroke width scales with the screen, 3 px at a width of 1080.
        gradientDrawable.setStroke(screenWidth/300,Color.WHITE);
        selectMusicApp.setBackground(gradientDrawable);

        selectMusicApp.setPadding(screenWidth*2/100,screenWidth*2/100,screenWidth*2/100,screenWidth*2/100);
        selectMusicApp.setImageResource(R.drawable.util_music);
        selectMusicApp.setScaleX(0.8f);
        selectMusicApp.setScaleY(0.8f);
        main_container.addView(selectMusicApp);

        volumeIcon.setTranslationY((screenHeight*5)/100);
        volumeIcon.setTranslationX((screenWidth*2)/100);

        // The audio manager must be set before setupVolumeBar, which reads the stream's range from
        // it.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        setupVolumeBar();
        setupControls();
        mahaMainLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });




        // Without notification access, the controls stay hidden and only the prompt shows;
        // onResume brings them back once access is granted.
        if (!isNotificationServiceEnabled()) {
            showPermissionPrompt();
            main_container.setVisibility(View.GONE);
        } else {
            mainStuff();
        }

        // Runs after mainStuff, so the music-app button added in code is in the tree too; it is an
        // ImageView, so no typeface applies to it.
        setTypefaceAll(main_container, Constants.getTypeface(context));
    }

    /**
     * Stops callbacks and pending refreshes so nothing updates views after destruction; isAlive is
     * cleared so any late updateMetadata call skips Glide.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        enterExitAnim(false);
        isAlive = false;
        if (mediaController != null) {
            mediaController.unregisterCallback(callback);
        }
        handler.removeCallbacks(updateSeekRunnable);
        HomeFragment.enterExitMusicActivity(context,false);
    }

    /**
     * Each flag is cleared before it is acted on, so returning from settings or from a launched
     * app triggers one re-check or rebind. When access is still missing, the prompt is shown again
     * and the rebind step is skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (checkPermission) {
            checkPermission = false;
            if (!isNotificationServiceEnabled()) {
                showPermissionPrompt();
                main_container.setVisibility(View.GONE);
                return;
            } else {
                main_container.setVisibility(View.VISIBLE);
                permissionPromptView.setVisibility(View.GONE);
                mainStuff();
            }
        }

        if(checkBindSession){
            checkBindSession=false;
            mainStuff();
        }


    }


    /**
     * Decodes "package//launch" entries, labels each installed package, and shows them in a
     * dialog. Tapping a row starts that launcher activity and flags a session rebind for onResume.
     */
    void showMusicAppDialog(Context context, ArrayList<String> musicApps) {


        ArrayList<String> appNames = new ArrayList<>();
        HashMap<String, String> nameToDataMap = new HashMap<>();
        PackageManager pm = context.getPackageManager();

        for (String entry : musicApps) {
            String[] parts = entry.split("//");
            // Entries that do not split into exactly two parts are skipped.
            if (parts.length != 2) continue;

            String pname = parts[0];
            String launchName = parts[1];

            try {
                // A package that is no longer installed is left out of the list.
                ApplicationInfo info = pm.getApplicationInfo(pname, 0);
                // getApplicationLabel is declared to return a CharSequence, which may be styled.
                String appName = pm.getApplicationLabel(info).toString();
                appNames.add(appName);
                nameToDataMap.put(appName, pname + "//" + launchName);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }

        // When nothing is left after filtering, a toast is shown instead of an empty dialog.
        if (appNames.isEmpty()) {
            Toast.makeText(context, context.getString(R.string.no_music_apps_installed), Toast.LENGTH_SHORT).show();
            return;
        }


        View view = LayoutInflater.from(context).inflate(R.layout.dialog_music_apps, null);

        LinearLayout rootLayout = view.findViewById(R.id.rootLayout);
        rootLayout.setBackground(Constants.mainBack(context,(screenWidth*2)/100,true));

        TextView dialogTitle=view.findViewById(R.id.dialogTitle);
        dialogTitle.setTypeface(Constants.getTypeface(context));

        ListView listView = view.findViewById(R.id.musicAppsListView);

        Typeface typeface = Constants.getTypeface(context);
        // Restyles each row after the stock layout builds it: shared typeface, white text, 16 sp.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, appNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                TextView textView = item.findViewById(android.R.id.text1);
                if (typeface != null) {
                    textView.setTypeface(typeface);
                }
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(16);
                return item;
            }
        };
        listView.setAdapter(adapter);


        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();

        // The row index maps to a label, and the label maps back to its package and launch name
        // through the map filled above.
        listView.setOnItemClickListener((adapterView, view1, position, id) -> {
            String selectedApp = appNames.get(position);
            String pkgData = nameToDataMap.get(selectedApp);
            if (pkgData != null) {
                String[] parts = pkgData.split("//");

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Starts the exact launcher activity by component, in a new task.
                intent.setComponent(new ComponentName(parts[0], parts[1]));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {

                    context.startActivity(intent);
                    // Set only after a successful start, so a failed launch shows a toast and
                    // leaves the dialog open with no rebind pending.
                    checkBindSession=true;
                    dialog.dismiss();

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, context.getString(R.string.some_went_wring), Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }
}
