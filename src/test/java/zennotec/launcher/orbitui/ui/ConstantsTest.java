/*
 * Checks that the preference helpers in Constants agree with each other and with the raw keys
 * other screens read or write in the store MainActivity.getSharedPreferences returns. Robolectric
 * gives every test a fresh application, so the first assertion on each setting shows its default:
 * colour sync off, recent-app search, swipe-down search and first launch on, and no purchase. The
 * tests also check how stored size steps become scales, and which stored texts parseUserHandle
 * accepts.
 */
package zennotec.launcher.orbitui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Process;
import android.os.UserHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Reads keys directly, as the other screens do, so a write only passes if it landed under that
     * exact key.
     */
    private final SharedPreferences mypref = MainActivity.getSharedPreferences(context);

    @Test
    public void settersAreReadByTheirPartnersAndByCodeReadingTheKeyDirectly() {
        // Nothing has been written yet, so this reads the default.
        assertFalse(Constants.isWallpaperColorSync(context));
        Constants.setWallpaperColorSynch(context, true);
        assertTrue(Constants.isWallpaperColorSync(context));
        assertTrue(Constants.isRecentAppSearchEnabled(context));
        Constants.setAppSearchRecentEnabled(context, false);
        assertFalse(Constants.isRecentAppSearchEnabled(context));
        assertTrue(Constants.isSwipeDownTOSearch(context));
        Constants.setSwipeDownToSearch(context, false);
        assertFalse(Constants.isSwipeDownTOSearch(context));
        assertTrue(Constants.isFirstTimeLaunch(context));
        Constants.setFistTimeLaunch(context, false);
        assertFalse(Constants.isFirstTimeLaunch(context));

        // Read directly by SettingsPage; written directly by UnreadNotificationBadge and FontsFragment.
        Constants.setClickSoundEffect(context, Constants.NO_CLICK_SOUND);
        // The read default of 1 is the value SettingsPage would see if nothing had been stored.
        assertEquals(Constants.NO_CLICK_SOUND, mypref.getInt("click_sound_effect", 1));
        mypref.edit().putString("notification_badge", "off").apply();
        // isNotification returns the stored string itself, so the raw "off" written above comes
        // back unchanged.
        assertEquals("off", Constants.isNotification(context));
        mypref.edit().putString(Constants.FONT_SELECTED, "font_1").apply();
        // assertSame checks identity, so "font_1" must resolve to the shared Typeface.DEFAULT_BOLD
        // instance.
        assertSame(Typeface.DEFAULT_BOLD, Constants.getTypeface(context));
    }

    @Test
    public void sizeStepsGiveTheScalesTheirReadersExpect() {
        // PulsatorEffectFragment finds its step by comparing exactly with 1.5, 2 and 2.5.
        float[] pulse = {1.5f, 2f, 2.5f};
        // Step 0 gives 1.5, step 1 gives 2 and step 2 gives 2.5, compared with a delta of 0, so
        // the floats must match exactly.
        for (int step = 0; step < pulse.length; step++) {
            Constants.setPulseSize(context, step);
            assertEquals(pulse[step], Constants.getPulseSize(context), 0f);
        }
        // The seek bars' default steps mean full size.
        assertEquals(1f, Constants.iconScaleSize(context), 0f);
        assertEquals(1f, Constants.homeContainerSize(context), 0f);
        assertEquals(1f, Constants.allAppsIconScaleSize(context), 0f);
        Constants.setIconScaleSize(context, 4);
        Constants.setHomeContainerSize(context, 0);
        Constants.setAllAppsIconScaleSize(context, 0);
        // Each read default (2, 4, 2) differs from the value written (4, 0, 0), so a passing
        // assert proves the setter wrote that key.
        assertEquals(4, mypref.getInt("icon_scale_size", 2));
        assertEquals(0, mypref.getInt("home_scale_size", 4));
        assertEquals(0, mypref.getInt("all_apps_icon_scale_size", 2));
        // A step above the default scales above full size and step 0 below it, but the all-apps
        // scale at step 0 must still stay positive.
        assertTrue(Constants.iconScaleSize(context) > 1f && Constants.homeContainerSize(context) < 1f);
        assertTrue(Constants.allAppsIconScaleSize(context) > 0f);
    }

    @Test
    public void userHandleIsParsedFromEachStoredForm() {
        UserHandle me = Process.myUserHandle();
        UserHandle work = UserHandle.of(10);
        // "0", the toString text of a handle, "null" and a real null are all accepted; the last
        // two fall back to the current user's handle.
        assertEquals(me, Constants.parseUserHandle(context, "0"));
        assertEquals(me, Constants.parseUserHandle(context, "" + me));
        // User 10 checks that a handle other than the current one is parsed from its text and not
        // replaced by the current user.
        assertEquals(work, Constants.parseUserHandle(context, "" + work));
        assertEquals(me, Constants.parseUserHandle(context, "null"));
        assertEquals(me, Constants.parseUserHandle(context, null));
    }

    @Test
    public void purchaseStaysUnpaidUntilSetItemPurchasedTrue() {
        assertFalse(Constants.isItemPurchased(context));
        // Writing false must not count as a purchase; only true turns it on.
        Constants.setItemPurchased(context, false);
        assertFalse(Constants.isItemPurchased(context));
        Constants.setItemPurchased(context, true);
        assertTrue(Constants.isItemPurchased(context));
    }
}
