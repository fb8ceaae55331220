/*
 * Finds and starts a voice assistant, stopping at the first strategy that starts. It tries intent
 * actions, then the secure-settings default assistant, then a fixed set of vendor packages, and
 * finally speech recognition or web search. tryStart, tryLaunchPackage and queryHandlers wrap
 * every PackageManager call and swallow any Throwable, so callers see only a false result or an
 * empty list. onAssistantClick is the tap entry point: it debounces taps through a static
 * timestamp, then either shows the picker from Constants or launches the saved choice through
 * launchSelectedAssistant.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.widget.Toast;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Assistant launcher.
 * - Multi-vendor detection (Google, Bixby, Huawei, secure settings).
 * - Multiple fallbacks (by package, speech recognizer, web search, settings).
 * - Double-click prevention.
 */
public final class AssistantLauncher {

    /* ------------------------------ API (Assistant) ------------------------------ */


    /** Return a best-effort visible assistant package list. */
    public static List<String> getAvailableAssistantPackages(Context context) {
        // A set drops packages found by more than one source; the returned list's order comes from
        // the HashSet and is not fixed.
        Set<String> pkgs = new HashSet<>();

        // 1) VOICE_ASSIST / ASSIST handlers
        collectPkgs(pkgs, queryHandlers(context, new Intent(Intent.ACTION_VOICE_ASSIST)));
        collectPkgs(pkgs, queryHandlers(context, new Intent(Intent.ACTION_ASSIST)));

        // 2) Known vendors (only if present)
        if (isPackageLaunchable(context, PKG_GSA)) pkgs.add(PKG_GSA);        // Google
        if (isPackageLaunchable(context, PKG_BIXBY_AGENT)) pkgs.add(PKG_BIXBY_AGENT); // Bixby
        if (isPackageLaunchable(context, PKG_BIXBY_HOME)) pkgs.add(PKG_BIXBY_HOME);   // Bixby home
        if (isPackageLaunchable(context, PKG_HUAWEI_AI)) pkgs.add(PKG_HUAWEI_AI);     // Huawei

        return new ArrayList<>(pkgs);
    }

    private static void collectPkgs(Set<String> sink, List<ResolveInfo> ris) {
        if (ris == null) return;
        for (ResolveInfo ri : ris) {
            if (ri.activityInfo != null && !TextUtils.isEmpty(ri.activityInfo.packageName)) {
                sink.add(ri.activityInfo.packageName);
            }
        }
    }

    private static ComponentName getDefaultAssistantComponent(Context context) {
        try {
            // Secure Settings keys holding the default assistant
            String c = Settings.Secure.getString(context.getContentResolver(), "assistant");
            if (!TextUtils.isEmpty(c)) {
                ComponentName cn = ComponentName.unflattenFromString(c);
                if (cn != null) return cn;
            }
            c = Settings.Secure.getString(context.getContentResolver(), "voice_interaction_service");
            if (!TextUtils.isEmpty(c)) {
                ComponentName cn = ComponentName.unflattenFromString(c);
                if (cn != null) return cn;
            }
        } catch (Throwable ignored) { /* best effort */ }
        return null;
    }

    /* ------------------------------------------------------------------------------------------------
     * Public API
     * ------------------------------------------------------------------------------------------------ */

    /** True if we believe an assistant or speech recognizer is available. */
    public static boolean hasAnyAssistant(Context context) {
        // Checks go from intent handlers to settings to vendor packages to speech recognition and
        // return on the first hit, so a true result does not say which kind was found.
        if (!queryHandlers(context, new Intent(Intent.ACTION_VOICE_ASSIST)).isEmpty()) return true;
        if (!queryHandlers(context, new Intent(Intent.ACTION_ASSIST)).isEmpty()) return true;
        if (getDefaultAssistantComponent(context) != null) return true;

        // Fallback heuristics (packages launchable)
        if (isPackageLaunchable(context, PKG_GSA)) return true;       // Google
        if (isPackageLaunchable(context, PKG_BIXBY_AGENT)) return true;   // Samsung Bixby
        if (isPackageLaunchable(context, PKG_BIXBY_HOME)) return true;
        if (isPackageLaunchable(context, PKG_HUAWEI_AI)) return true; // Huawei

        // No assistant, but maybe a speech recognizer exists
        if (!queryHandlers(context, new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)).isEmpty()) return true;

        return false;
    }

    private static boolean isPackageLaunchable(Context context, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            // A package counts as launchable only when the package manager gives it a launch
            // intent; installed packages without one return false.
            return pm != null && pm.getLaunchIntentForPackage(pkg) != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Universal launcher. Returns true if something started. */
    public static boolean launchAssistant(Context context, String promptTextOrNull) {
        // 1) Voice assist
        if (tryStart(context, new Intent(Intent.ACTION_VOICE_ASSIST))) return true;

        // 2) ASSIST action
        if (tryStart(context, new Intent(Intent.ACTION_ASSIST))) return true;

        // 3) DefaultAssistant component from Secure settings
        ComponentName cn = getDefaultAssistantComponent(context);
        // tryStart resolves the ACTION_MAIN intent first, so a settings entry naming a component
        // that does not resolve as an activity falls through to the vendor packages.
        if (cn != null) {
            Intent launch = new Intent(Intent.ACTION_MAIN).setComponent(cn).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (tryStart(context, launch)) return true;
        }

        // 4) Google App
        if (tryLaunchPackage(context, PKG_GSA)) return true;

        // 5) Bixby agent/home (Samsung)
        if (tryLaunchPackage(context, PKG_BIXBY_AGENT)) return true;
        if (tryLaunchPackage(context, PKG_BIXBY_HOME)) return true;

        // 6) Huawei app
        if (tryLaunchPackage(context, PKG_HUAWEI_AI)) return true;

        // 7) Fallback: speech recognizer
        Intent stt = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        if (!TextUtils.isEmpty(promptTextOrNull)) {
            stt.putExtra(RecognizerIntent.EXTRA_PROMPT, promptTextOrNull);
        }
        if (tryStart(context, stt)) return true;

        // 8) Last resort: web search or voice input settings
        if (tryStart(context, new Intent(Intent.ACTION_WEB_SEARCH))) return true;
        // Reaching here means no earlier strategy started; the toast shows before settings are
        // opened, and the method returns false even if the settings screen starts.
        Toast.makeText(context, "No voice assistant available on this device.", Toast.LENGTH_SHORT).show();
        tryStart(context, new Intent(Settings.ACTION_VOICE_INPUT_SETTINGS));
        return false;
    }


    /**
     * Reads the saved package from Constants; a null value only shows the generic error toast.
     */
    public static void launchSelectedAssistant(Context context) {
        String pkg = Constants.getSavedAssistant(context);
        if (pkg == null) {
            Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        } else {
            // The package equal to PKG_GSA goes through the full launchAssistant chain, so a
            // VOICE_ASSIST or ASSIST handler may start instead of that package.
            if (pkg.equals("com.google.android.googlequicksearchbox")) {
                AssistantLauncher.launchAssistant(context, null);

            } else {
                // Other packages get their launch intent without FLAG_ACTIVITY_NEW_TASK, and
                // nothing happens when the package has no launch intent.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
                if (intent != null) {
                    context.startActivity(intent);
                }

            }
        }
    }

    public static void onAssistantClick(Activity context) {
        // throttle rapid taps
        long now = SystemClock.uptimeMillis();
        // The debounce runs before the launch, so a second tap within the window does nothing.
        if (now - lastClickUptimeMs < CLICK_DEBOUNCE_MS) return;
        lastClickUptimeMs = now;

        // An empty saved value opens the picker and returns before tut_shown is written; a
        // non-empty value either launches or opens the picker and then sets tut_shown.
        if (Constants.getSavedAssistant(context).equalsIgnoreCase("")) {
            Constants.showAssistantDialog(context, Constants.getVoiceAssistants(context));
            return;
        } else {
            if (Constants.getSavedAssistant(context) != null) {
                launchSelectedAssistant(context);
            } else
                Constants.showAssistantDialog(context, Constants.getVoiceAssistants(context));
        }

        // mark tutorial as shown
        MainActivity.getSharedPreferences(context).edit().putBoolean("tut_shown", true).apply();

    }

    public static void openVoiceInputSettings(Context context) {
        tryStart(context, new Intent(Settings.ACTION_VOICE_INPUT_SETTINGS));
    }

    /* ------------------------------------------------------------------------------------------------
     * Vendor packages & debounce
     * ------------------------------------------------------------------------------------------------ */

    private static final String ACTION_VOICE_ASSIST = "android.intent.action.VOICE_ASSIST";

    // Known assistant packages across OEMs
    private static final String PKG_GSA          = "com.google.android.googlequicksearchbox";   // Google app
    private static final String PKG_BIXBY_AGENT  = "com.samsung.android.bixby.agent";           // Samsung Bixby (agent)
    private static final String PKG_BIXBY_HOME   = "com.samsung.android.app.spage";             // Samsung Bixby home
    private static final String PKG_HUAWEI_AI    = "com.huawei.intelligent";                    // Huawei assistant

    // Debounce window for repeated taps
    private static final long CLICK_DEBOUNCE_MS = 600L;
    /**
     * Static, so one debounce window spans every caller and activity in the process; starting at 0
     * lets the first tap through.
     */
    private static long lastClickUptimeMs = 0L;

    private AssistantLauncher() { /* no-op */ }

    /* ------------------------------------------------------------------------------------------------
     * Internal helpers
     * ------------------------------------------------------------------------------------------------ */

    private static boolean tryStart(Context ctx, Intent i) {
        try {
            // The flag is added to the caller's own intent, which lets a non-Activity context
            // start it; resolveActivity then keeps startActivity from being called when no handler
            // exists.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager pm = ctx.getPackageManager();
            if (pm != null && i.resolveActivity(pm) != null) {
                ctx.startActivity(i);
                return true;
            }
        } catch (Throwable t) {
            // swallow and try next strategy
        }
        return false;
    }
    private static boolean tryLaunchPackage(Context ctx, String pkg) {
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm == null) return false;
            Intent i = pm.getLaunchIntentForPackage(pkg);
            if (i != null) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(i);
                return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Failures and a missing PackageManager give an empty list rather than null, so callers can
     * call isEmpty directly.
     */
    private static List<ResolveInfo> queryHandlers(Context ctx, Intent probe) {
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm == null) return new ArrayList<>();
            return pm.queryIntentActivities(probe, 0);
        } catch (Throwable ignored) {
            return new ArrayList<>();
        }
    }
}
