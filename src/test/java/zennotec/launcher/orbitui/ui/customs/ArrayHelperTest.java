/*
 * Checks that ArrayHelper keeps a string list in the app's default shared preferences under the
 * given key and reads it back in order. An absent value or one that cannot be parsed comes back as
 * an empty list rather than an error.
 */
package zennotec.launcher.orbitui.ui.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ArrayHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedListIsReadBackInOrderFromTheDefaultPreferences() {
        ArrayHelper helper = new ArrayHelper(context);
        // The entries contain "//" and braces, so the round trip shows that such characters come
        // back intact.
        helper.saveArray("hidden_apps_list", new ArrayList<>(Arrays.asList("com.a//0", "com.b//UserHandle{0}")));

        // A second, fresh helper does the reading, so the list has to come from preferences rather
        // than from the first helper's memory.
        assertEquals(Arrays.asList("com.a//0", "com.b//UserHandle{0}"), new ArrayHelper(context).getArray("hidden_apps_list"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getString("hidden_apps_list", "").contains("com.b"));
    }

    @Test
    public void missingOrBrokenValueGivesAnEmptyList() {
        // The broken value is written straight to preferences with commit, so it is in place
        // before the helper reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("RECENT_APPS", "not json").commit();

        assertTrue(new ArrayHelper(context).getArray("RECENT_APPS").isEmpty());
        assertTrue(new ArrayHelper(context).getArray("never_saved").isEmpty());
    }
}
