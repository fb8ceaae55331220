/*
 * Stores each animation name that HomePageAnimations offers under "homesliding", calls
 * MainActivity.checkViewPagerTransform, and reads ViewPager's private mPageTransformer by
 * reflection to see what was applied. The static MainActivity.viewPager is replaced by a fresh
 * pager holding one page, so the method works on a known page. A transformer must be set when
 * nothing is saved, none for "DefaultTransformer", and each switch must restore the page's scale.
 */
package zennotec.launcher.orbitui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import zennotec.launcher.orbitui.ui.homefrags.HomePageAnimations;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTransformTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachOfferedTransformerIsAppliedAndDefaultGivesNone() throws Exception {
        // Assigned before the call because checkViewPagerTransform works on this static field.
        MainActivity.viewPager = new ViewPager(context);
        View page = new View(context);
        MainActivity.viewPager.addView(page);
        MainActivity.checkViewPagerTransform(context);
        assertNotNull("ZoomOut when nothing is saved", transformer());

        // The names come from HomePageAnimations' private widgetNames array, so the loop covers
        // whatever list that class holds.
        for (String name : (String[]) field(HomePageAnimations.class, "widgetNames").get(new HomePageAnimations())) {
            // The page is shrunk before each switch, so the scale check below only passes if the
            // method itself resets the page to 1.
            page.setScaleX(0.3f);
            MainActivity.getSharedPreferences(context).edit().putString("homesliding", name).apply();
            MainActivity.checkViewPagerTransform(context);
            // The first argument is the failure message; a null transformer is expected for
            // "DefaultTransformer" and for no other name.
            assertEquals(name, name.equals("DefaultTransformer"), transformer() == null);
            assertEquals("page reset for " + name, 1f, page.getScaleX(), 0f);
        }
    }

    /**
     * Reads the pager's private transformer field; null means no transformer is set.
     */
    private static Object transformer() throws Exception {
        return field(ViewPager.class, "mPageTransformer").get(MainActivity.viewPager);
    }

    /**
     * Looks up a declared, possibly private field and makes it accessible.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
