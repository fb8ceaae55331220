/*
 * Checks the add-apps grid that opens when an empty home slot is long-pressed. Each tap on a grid
 * app either takes that app off the home list or puts it into the first empty slot, and the test
 * reads the result back from ArrayHelper under "home_apps_list". Launcher start-up and looper
 * idling come from AllAppsPageTest.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import static org.junit.Assert.assertEquals;
import static zennotec.launcher.orbitui.ui.homefrags.AllAppsPageTest.idleFor;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.customs.ArrayHelper;

@RunWith(RobolectricTestRunner.class)
public class AddAppsTest {

    /**
     * Depth-first search in child order for the first view whose tag equals the given string, or
     * null if there is none; empty home slots are found by their TAG_EMPTY tag, not by an id.
     */
    private static View findTag(View view, String tag) {
        if (tag.equals(view.getTag())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTag(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void tappingAnAppRemovesItFromHomeOrAddsItToTheFirstEmptySlot() throws Exception {
        MainActivity activity = AllAppsPageTest.startWithApps();
        // One second of looper time lets the home slots build before one is looked up.
        idleFor(1000);
        findTag(activity.getWindow().getDecorView(), Constants.TAG_EMPTY).performLongClick();
        idleFor(0);
        // The grid lives inside the fragment tagged "ADD_APPS", which the long press opened.
        RecyclerView grid = activity.getSupportFragmentManager().findFragmentByTag("ADD_APPS").getView().findViewById(R.id.recycler_view);
        ArrayHelper store = new ArrayHelper(activity);
        ArrayList<String> home = store.getArray("home_apps_list");
        // Stored entries take the form TAG_APP//package//activity//user; the starting home list
        // ends them in "0".
        assertEquals(Constants.TAG_APP + "//com.whatsapp//com.whatsapp.Main//0", home.get(0));
        assertEquals(Constants.TAG_APP + "//com.android.chrome//com.google.android.apps.chrome.Main//0", home.get(4));

        // The grid follows the alphabetical app list, so index 5 is WhatsApp and index 1 is
        // Chrome.
        grid.getChildAt(5).performClick(); // WhatsApp: on home, so removed
        grid.getChildAt(1).performClick(); // Chrome: removed too, though an empty slot now comes first
        home = store.getArray("home_apps_list");
        assertEquals(Constants.TAG_EMPTY, home.get(0));
        assertEquals(Constants.TAG_EMPTY, home.get(4));
        grid.getChildAt(1).performClick(); // Chrome: not on home, so it takes the first empty slot
        // An entry added from the grid ends in "UserHandle{0}", not in the "0" of the starting
        // list.
        String chrome = Constants.TAG_APP + "//com.android.chrome//com.google.android.apps.chrome.Main//UserHandle{0}";
        assertEquals(chrome, store.getArray("home_apps_list").get(0));
        grid.getChildAt(1).performClick(); // and a second tap takes it off again
        assertEquals(Constants.TAG_EMPTY, store.getArray("home_apps_list").get(0));
        // After all the taps, 14 entries of the home list must be TAG_EMPTY.
        assertEquals(14, Collections.frequency(store.getArray("home_apps_list"), Constants.TAG_EMPTY));
    }
}
