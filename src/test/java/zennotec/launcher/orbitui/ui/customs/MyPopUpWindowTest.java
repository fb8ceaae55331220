/*
 * Tests two MyPopUpWindow actions, run from a plain Activity. uninstallApp hands the package to
 * UninstallActivity, which in turn starts the system uninstall prompt. selectHomeApp shows a
 * dialog listing AllAppsFrag.allAppsList, and clicking a row writes that app into the chosen slot
 * of the home_apps_list preference.
 */
package zennotec.launcher.orbitui.ui.customs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.PInfo;
import zennotec.launcher.orbitui.ui.homefrags.AllAppsFrag;

@RunWith(RobolectricTestRunner.class)
public class MyPopUpWindowTest {

    private final Activity home = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void uninstallEntryHandsThePackageToUninstallActivity() {
        MyPopUpWindow.uninstallApp(home, "com.gone");

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(UninstallActivity.class.getName(), started.getComponent().getClassName());
        // Building UninstallActivity from the captured intent runs its own start-up, which is
        // where it launches the system prompt.
        UninstallActivity uninstall = Robolectric.buildActivity(UninstallActivity.class, started).setup().get();
        Intent prompt = shadowOf(uninstall).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, prompt.getAction());
        // The package arrives as a package: URI, for example "package:com.gone".
        assertEquals("package:com.gone", prompt.getDataString());
    }

    @Test
    public void selectedAppGoesIntoTheChosenHomeSlot() throws Exception {
        PInfo mail = new PInfo();
        // pname and launchName are filled through reflection with setAccessible, while userHandle
        // below is assigned directly.
        for (String[] f : new String[][]{{"pname", "com.mail"}, {"launchName", "com.mail.Inbox"}}) {
            Field field = PInfo.class.getDeclaredField(f[0]);
            field.setAccessible(true);
            field.set(mail, f[1]);
        }
        mail.userHandle = Process.myUserHandle();
        // The static list is replaced so that the selection dialog holds exactly this one app.
        AllAppsFrag.allAppsList = new ArrayList<>(Arrays.asList(mail));
        // Two empty slots are set up; slot index 1 is the second one.
        new ArrayHelper(home).saveArray("home_apps_list", new ArrayList<>(Arrays.asList("EMPTY_TAG", "EMPTY_TAG")));

        MyPopUpWindow.selectHomeApp(home, 1, false);
        // Idling the main looper lets the dialog and its list lay out before the row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        list.getChildAt(0).findViewById(R.id.single_list).performClick();

        // Slot 1 gets a "//"-joined entry of APP_TAG, the package, the activity and the user
        // handle's string form, and slot 0 stays EMPTY_TAG.
        assertEquals(Arrays.asList("EMPTY_TAG", "APP_TAG//com.mail//com.mail.Inbox//" + Process.myUserHandle()),
                new ArrayHelper(home).getArray("home_apps_list"));
    }
}
