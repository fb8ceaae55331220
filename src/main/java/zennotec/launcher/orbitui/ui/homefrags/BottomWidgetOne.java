/*
 * Builds a home-screen panel with ringer controls and three shortcut buttons for notifications,
 * power and lock. onAttach stores the context, onCreate uses it to get the AudioManager, and
 * onCreateView inflates the layout, shows the current ringer mode through RingerReceiver and wires
 * every button. A short tap on a ringer button only shows a hint or asks for Do Not Disturb
 * access, while a long press changes the ringer mode; both first close an open MyPopUpWindow popup
 * instead of acting. Each shortcut sends a named message through MyBroadcast when the
 * accessibility service is on, or shows the accessibility dialog otherwise.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;
import zennotec.launcher.orbitui.ui.customs.MyPopUpWindow;
import zennotec.launcher.orbitui.ui.receivers.MyAccService;
import zennotec.launcher.orbitui.ui.receivers.RingerReceiver;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import zennotec.launcher.orbitui.ui.customs.ArcSeekBar;

public class BottomWidgetOne extends Fragment {

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them after a
     * configuration change or process restart.
     */
    public BottomWidgetOne() {
    }

    /**
     * These fields are static, so they belong to the class rather than to one instance, and each
     * run of onCreateView overwrites them with the views of the newest layout.
     */
    public static TextView ringerStatus;
    public static ArcSeekBar ringerArcSeekBar;
    public static ImageView def_silent, def_sound, def_vibrate;
    public static ImageView silentClick, vibrateClick, volumeClick;
    /**
     * Each shortcut has a def_ view and a click view, and both views get the same action in
     * onCreateView.
     */
    ImageView defNoti, defLock, defPower, notiClick, lockClick, powerClick;
    ConstraintLayout ringer_lay, accsessbility_lay;
    Typeface typeface;
    AudioManager audio_mngr;

    int w, h;
    /**
     * Set in onAttach and read by every later method; onCreate depends on it, which works because
     * the Fragment lifecycle always runs onAttach before onCreate.
     */
    Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Screen size in pixels, read once when the fragment is attached.
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for checkSoundPermission, which changes the ringer mode through it.
        audio_mngr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.bottom_widget_one, container, false);

        // Stored in a field because getDndPermission also applies this typeface to its dialog
        // text.
        typeface = Constants.getTypeface(context);

        ringerStatus = view.findViewById(R.id.ringerStatus);
        ringerArcSeekBar = view.findViewById(R.id.ringerArcSeekBar);
        ringer_lay = view.findViewById(R.id.ringer_lay);
        def_silent = view.findViewById(R.id.def_silent);
        def_sound = view.findViewById(R.id.def_sound);
        def_vibrate = view.findViewById(R.id.def_vibrate);
        silentClick = view.findViewById(R.id.silentClick);
        vibrateClick = view.findViewById(R.id.vibrateClick);
        volumeClick = view.findViewById(R.id.volumeClick);
        accsessbility_lay = view.findViewById(R.id.accsessbility_lay);
        defLock = view.findViewById(R.id.def_lock);
        defNoti = view.findViewById(R.id.def_noti);
        defPower = view.findViewById(R.id.def_power);
        notiClick = view.findViewById(R.id.noti_click);
        powerClick = view.findViewById(R.id.power_click);
        lockClick = view.findViewById(R.id.lock_click);

        ringerStatus.setTypeface(typeface);
        ringerArcSeekBar.setProgressColor(Constants.accentColor(context));
        // The phone holds the ringer mode as a sticky broadcast: show it now, before it next changes.
        Intent ringerMode = context.registerReceiver(null, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
        // With a null receiver nothing is registered; the call only returns the last sticky
        // intent, or null if none exists, in which case this step is skipped.
        if (ringerMode != null) new RingerReceiver().onReceive(context, ringerMode);


        // Short taps on the three ringer buttons all share showToast, so none of them changes the
        // mode.
        silentClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast();
            }
        });

        volumeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast();
            }
        });

        vibrateClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast();
            }
        });


        // Returning true consumes the long press, so the short-tap listener does not also fire and
        // show the hint.
        silentClick.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Compared case-insensitively in checkSoundPermission, so "silent" would match as
                // well.
                checkSoundPermission("Silent");
                return true;
            }
        });

        vibrateClick.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                checkSoundPermission("Vibrate");
                return true;
            }
        });

        volumeClick.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                checkSoundPermission("Normal");
                return true;
            }
        });
        // The def_ and click views of each shortcut call the same method, so either view triggers
        // the action.
        defPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                power();
            }
        });

        defNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifications();
            }
        });

        defLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lock();
            }
        });

        powerClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                power();
            }
        });

        notiClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifications();
            }
        });

        lockClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lock();
            }
        });

        return view;

    }


    /**
     * A tap that closes an open popup does nothing else. Without Do Not Disturb access the tap
     * opens the permission sheet. Only when access exists does it show the hint to long-press.
     */
    void showToast() {
        if(MyPopUpWindow.popupWindowApp != null && MyPopUpWindow.popupWindowApp.isShowing()) {
            MyPopUpWindow.popupWindowApp.dismiss();
        } else {
            // Notification policy access is the Do Not Disturb permission, which switching to
            // silent mode can require, so it is requested before any mode change.
            if (!((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted()) {
                getDndPermission();
            } else {
                Toast.makeText(context, getString(R.string.continue_long_pressing_), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Follows the same popup and permission checks as showToast, then maps the mode text to a
     * ringer constant. For example, "Vibrate" selects RINGER_MODE_VIBRATE; any text other than the
     * three known words changes nothing.
     */
    void checkSoundPermission(String mode) {
        if(MyPopUpWindow.popupWindowApp != null && MyPopUpWindow.popupWindowApp.isShowing()) {
            MyPopUpWindow.popupWindowApp.dismiss();
        } else {
            if (!((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted()) {
                getDndPermission();
            } else {
                if (mode.equalsIgnoreCase("Silent")) {
                    audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                } else if (mode.equalsIgnoreCase("Vibrate")) {
                    audio_mngr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                } else if (mode.equalsIgnoreCase("Normal")) {
                    audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }
            }
        }

    }


    /**
     * A new sheet is built and shown on each call. Its views are styled with the typeface field,
     * which onCreateView sets before any button can be tapped.
     */
    private void getDndPermission() {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.get_dnd_permission_dialog);
        dialog.show();
        ConstraintLayout rootLayout = dialog.findViewById(R.id.root_layout);
        rootLayout.setBackground(Constants.mainBack(context, 0, false));
        TextView headerText = dialog.findViewById(R.id.headerText);
        TextView descText = dialog.findViewById(R.id.descText);
        TextView permissionText = dialog.findViewById(R.id.permissionText);
        headerText.setTypeface(typeface);
        descText.setTypeface(typeface);
        permissionText.setTypeface(typeface);
        permissionText.setBackground(Constants.buttonBack(context));
        permissionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no activity handles the settings action, the exception is caught and dismiss
                // is skipped, so the sheet stays open.
                try {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();
                } catch (ActivityNotFoundException e) {
                }

            }
        });
    }

    /**
     * Sends "notification" to the accessibility service when it is enabled. When the service is
     * off and the fragment has no activity, the tap does nothing.
     */
    private void notifications() {
        if (Constants.isAccessibilityServiceEnabled(context, MyAccService.class)) {
            MyBroadcast.sendMessageService(context, "notification");
        } else {
            if(getActivity() != null) {
                Constants.showAccessibilityDialog(getActivity());
            }
        }
    }

    /**
     * Same pattern as notifications with the message "power".
     */
    private void power() {
        if (Constants.isAccessibilityServiceEnabled(context, MyAccService.class)) {
            MyBroadcast.sendMessageService(context, "power");
        } else {
            if(getActivity() != null) {
                Constants.showAccessibilityDialog(getActivity());
            }
        }
    }

    /**
     * Same pattern as notifications with the message "lock".
     */
    private void lock() {
        if (Constants.isAccessibilityServiceEnabled(context, MyAccService.class)) {
            MyBroadcast.sendMessageService(context, "lock");
        } else {
            if(getActivity() != null) {
                Constants.showAccessibilityDialog(getActivity());
            }
        }
    }

}
