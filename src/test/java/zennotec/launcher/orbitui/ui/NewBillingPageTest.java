/*
 * Runs the premium purchase flow through the settings premium box, NewBillingPage, the
 * locked-theme dialog and home, with BillingClient.setTestPurchase choosing what the store
 * answers. With no test purchase set, buying changes nothing. A pending purchase grants nothing, a
 * purchased one sets the purchase flag and starts MainActivity, and home then shows the prime
 * message. Opening the page again after that finishes it at once with an already-owned toast.
 */
package zennotec.launcher.orbitui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import zennotec.launcher.orbitui.Phone;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.activities.ThemeActivity;

@RunWith(RobolectricTestRunner.class)
public class NewBillingPageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        BillingClient.setTestPurchase(null);
        // Both are statics that Robolectric does not reset between tests, so they are cleared
        // here.
        Constants.SHOW_PRIME_OWN = false;
    }

    @Test
    public void premiumBoxShowsPriceAndCancelledPurchaseLeavesAppUnpaid() {
        SettingsPage settings = Robolectric.buildActivity(SettingsPage.class).setup().get();
        ((ViewGroup) settings.findViewById(R.id.primeBox)).getChildAt(0).performClick();
        // The click's work is posted, so the looper must run before the started activity can be
        // read.
        settle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(NewBillingPage.class.getName(), open.getComponent().getClassName());

        NewBillingPage page = Robolectric.buildActivity(NewBillingPage.class, open).setup().get();
        settle();
        Button buy = page.findViewById(R.id.btn_buy_pro);
        assertTrue(buy.isEnabled());
        // The button is enabled and shows the purchase label followed by a space and the price the
        // billing client reports.
        assertEquals(app.getString(R.string.purchase_premium) + " $4.99", buy.getText().toString());
        buy.performClick();
        settle();
        // With no test purchase set, buying leaves the page open, sets no purchase and starts
        // nothing.
        assertFalse(page.isFinishing());
        assertFalse(Constants.isItemPurchased(app));
        assertNull(shadowOf(app).getNextStartedActivity());

        // A prime theme stays locked and its dialog leads to the same page.
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // The final "true" argument is what makes this theme show as locked in the preview dialog.
        themes.showBigDialog(themes, "icon_sync_theme", null, "true");
        Dialog preview = ShadowDialog.getLatestDialog();
        // The preview's first Button, found depth first, is the one that opens the prime prompt.
        button(preview.getWindow().getDecorView()).performClick();
        AlertDialog prime = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        prime.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The prompt's positive button starts the same billing page as the settings box.
        assertEquals(NewBillingPage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void purchaseFromTheStoreIsAcknowledgedAndHomeShowsPrimeMessage() {
        BillingClient.setTestPurchase(new Purchase("orbit.prime.upgrade", "token-1", 2)); // pending
        NewBillingPage page = Robolectric.buildActivity(NewBillingPage.class).setup().get();
        settle();
        page.findViewById(R.id.btn_buy_pro).performClick();
        settle();
        // A pending purchase must not set the purchase flag.
        assertFalse(Constants.isItemPurchased(app));

        // The same token, now marked PURCHASED, completes the purchase on the next tap.
        BillingClient.setTestPurchase(new Purchase("orbit.prime.upgrade", "token-1", Purchase.PurchaseState.PURCHASED));
        page.findViewById(R.id.btn_buy_pro).performClick();
        settle();
        assertTrue(Constants.isItemPurchased(app));
        // After granting the purchase, the page starts MainActivity with the intent that home is
        // then built from.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        Phone.setUp(app);
        Robolectric.buildActivity(MainActivity.class, home).setup();
        settle();
        // The newest dialog after home starts is the prime message, and its okay button closes it.
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        message.findViewById(R.id.okay_btn).performClick();
        assertFalse(message.isShowing());

        // create() alone is enough: the page finishes itself during creation when the item is
        // already owned, and shows the toast.
        NewBillingPage again = Robolectric.buildActivity(NewBillingPage.class).create().get();
        assertTrue(again.isFinishing());
        assertEquals(app.getString(R.string.item_already_owned), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Searches the tree depth first and returns the first Button found, or null; a leaf that is
     * not a ViewGroup skips the loop.
     */
    private static Button button(View view) {
        if (view instanceof Button) return (Button) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Runs a simulated second on the main looper so delayed posts from clicks take effect.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
