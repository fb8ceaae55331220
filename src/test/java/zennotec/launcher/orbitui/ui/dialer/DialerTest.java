/*
 * Drives DialerActivity and its pages against shadowed telephony services and a contacts provider
 * registered under ContactsContract.AUTHORITY. The pages are the favourites ring at index 0, the
 * keypad at 1 and the contact list at 2 in fragmentsList. The tests cover keypad input and SIM
 * choice, placing a call after the CALL_PHONE request, and matching the chosen SIM to a phone
 * account. They also cover the sorted, filtered and indexed contact list, reloads sent through
 * MyBroadcast, the favourites ring, the permission prompts, and opening the dialer from the home
 * screen. Loads run inline, so they finish during the idle calls, except where a test holds them
 * back.
 */
package zennotec.launcher.orbitui.ui.dialer;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelecomManager.OutgoingCallRecord;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import localservice.ContactsStandIn;
import zennotec.launcher.orbitui.Phone;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // ContactsStandIn keeps its rows in static state, so it is emptied before each test.
        ContactsStandIn.clear();
        Robolectric.buildContentProvider(ContactsStandIn.class).create(ContactsContract.AUTHORITY);
        // Runnable::run executes each AsyncTask on the calling thread, so contact loads complete
        // before the next idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void keypadTypesUpToSeventeenCharactersErasesAndSwitchesSim() {
        DialerActivity dialer = open();
        TextView number = (TextView) view(dialer, 1, R.id.numberText);
        // Keys 1, 0, * and # append in the order they are pressed.
        for (int key : new int[]{R.id.number1Text, R.id.number0Text, R.id.numberStarText, R.id.numberHashText}) {
            view(dialer, 1, key).performClick();
        }
        assertEquals("10*#", number.getText().toString());
        view(dialer, 1, R.id.removeNumber).performClick();
        // One erase dropped "#", leaving "10*". Of the fifteen 9s pressed only fourteen land,
        // because the field stops at seventeen characters: 3 + 14.
        for (int i = 0; i < 15; i++) view(dialer, 1, R.id.number9Text).performClick();
        assertEquals("10*99999999999999", number.getText().toString());
        // A long press on the erase key clears the whole field.
        view(dialer, 1, R.id.removeNumber).performLongClick();
        assertEquals("", number.getText().toString());

        TextView sim = (TextView) view(dialer, 1, R.id.simText);
        assertEquals("1", sim.getText().toString());
        view(dialer, 1, R.id.simLay).performClick();
        assertEquals("2", sim.getText().toString());
        // Tapping the SIM area switches the label from 1 to 2 and stores the choice, which
        // Constants.getSelectedSim reads back.
        assertEquals(2, Constants.getSelectedSim(app));
    }

    @Test
    public void callAsksForCallPhoneThenPlacesTheCallOnTheChosenSim() {
        // Two active SIMs with ICC ids 8901 and 8902; the chosen SIM 2 is expected to resolve to
        // the sim-8902 account registered below.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setIccId("8901").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setIccId("8902").buildSubscriptionInfo());
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        account(telecom, "sim-8901");
        PhoneAccountHandle sim2 = account(telecom, "sim-8902");
        Constants.setSelectedSim(app, 2);
        DialerActivity dialer = open();
        for (int i = 0; i < 3; i++) view(dialer, 1, R.id.number5Text).performClick();
        view(dialer, 1, R.id.phoneIcon).performClick();
        // No call goes out yet, because without CALL_PHONE the click only requests the permission.
        assertTrue(shadowOf(telecom).getAllOutgoingCalls().isEmpty());

        // S10: the result of the fragment's own request reaches it and the call goes out.
        PermissionsRequest request = shadowOf(dialer).getLastRequestedPermission();
        assertEquals(CALL_PHONE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(CALL_PHONE, READ_PHONE_STATE);
        dialer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        // Idling runs the call that the permission result posted.
        idle(0);
        OutgoingCallRecord call = shadowOf(telecom).getOnlyOutgoingCall();
        // The typed digits "555" become the scheme-specific part of the call's tel address.
        assertEquals("555", call.address.getSchemeSpecificPart());
        assertEquals(sim2, call.extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
    }

    @Test
    public void emptySimIdsMatchNoAccountSoSim1DoesNotDialThroughSim2() {
        // Permissions are granted up front, so the click places the call at once.
        shadowOf(app).grantPermissions(CALL_PHONE, READ_PHONE_STATE);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setIccId("").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setIccId("").buildSubscriptionInfo());
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        account(telecom, "sim-8901");
        account(telecom, "sim-8902");
        Constants.setSelectedSim(app, 1);
        DialerActivity dialer = open();
        view(dialer, 1, R.id.number5Text).performClick();
        view(dialer, 1, R.id.phoneIcon).performClick();
        OutgoingCallRecord call = shadowOf(telecom).getOnlyOutgoingCall();
        // With both ICC ids empty, no account is chosen, so the call carries no phone-account
        // extra rather than going out through sim-8902.
        assertNull(call.extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
    }

    @Test
    public void contactsAreListedAToZWithIndexFilterAndOpenTheirCard() throws Exception {
        shadowOf(app).grantPermissions(READ_CONTACTS);
        // The names are mixed case on purpose, so the expected order below shows that sorting
        // ignores case.
        for (String name : new String[]{"bob", "Dan", "Anna", "Joanne"}) ContactsStandIn.add(name, "12", false, 0, null);
        // alan has no number but is still listed, and its id is kept to check the contact card it
        // opens.
        long alan = ContactsStandIn.add("alan", null, false, 0, null);
        DialerActivity dialer = open();
        RecyclerView list = (RecyclerView) view(dialer, 2, R.id.recycler_view);
        assertEquals(Arrays.asList("alan", "Anna", "bob", "Dan", "Joanne"), names(list));
        // The sections are the distinct upper-case first letters. Section 2 is "D", whose first
        // row is at position 3, after alan, Anna and bob.
        assertArrayEquals(new Object[]{"A", "B", "D", "J"}, ((SectionIndexer) list.getAdapter()).getSections());
        assertEquals(3, ((SectionIndexer) list.getAdapter()).getPositionForSection(2));

        EditText search = (EditText) view(dialer, 2, R.id.search_contacts_edit);
        search.setText("an");
        // The filtered list arrives after the text change, so waitFor polls until the expected
        // count shows up.
        waitFor(list, 1);
        assertEquals(Arrays.asList("Anna"), names(list));
        search.setText("ann");
        waitFor(list, 2);
        assertEquals(Arrays.asList("Anna", "Joanne"), names(list));
        search.setText("");
        waitFor(list, 5);

        // Row 0 is alan; clicking it opens the contact card once the 100 ms idle has passed.
        rowView(list, 0).performClick();
        idle(100);
        assertCard(alan);
    }

    @Test
    public void reloadsKeepTheListOnScreenRepeatNoContactAndEndWithTheDialer() {
        shadowOf(app).grantPermissions(READ_CONTACTS);
        for (String name : new String[]{"bob", "Anna"}) ContactsStandIn.add(name, "12", false, 0, null);
        // The controller is kept so the activity can be paused, stopped and destroyed at the end.
        ActivityController<DialerActivity> controller = Robolectric.buildActivity(DialerActivity.class).setup();
        idle(300);
        RecyclerView list = (RecyclerView) view(controller.get(), 2, R.id.recycler_view);
        assertEquals(Arrays.asList("Anna", "bob"), names(list));

        // Two reloads whose loads are still running: the list on screen stays, and no contact repeats.
        List<Runnable> loads = new ArrayList<>();
        // Loads are now queued instead of run, so both reloads stay pending until the loop below.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        MyBroadcast.loadDialerContacts(app);
        MyBroadcast.loadDialerContacts(app);
        idle(0);
        assertEquals(Arrays.asList("Anna", "bob"), names(list));
        // Running both queued loads afterwards must leave each contact listed once, not twice.
        for (Runnable load : loads) load.run();
        idle(300);
        assertEquals(Arrays.asList("Anna", "bob"), names((RecyclerView) view(controller.get(), 2, R.id.recycler_view)));

        ContactsFragment contacts = (ContactsFragment) controller.get().fragmentsList.get(2);
        controller.pause().stop().destroy();
        // LocalBroadcastManager's mReceivers map is read by reflection to show that destroying the
        // activity unregistered the fragment's loadContacts receiver.
        Map<BroadcastReceiver, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mReceivers");
        assertFalse(receivers.containsKey(contacts.loadContacts));
    }

    @Test
    public void favouritesRingHoldsStarredAndOftenCalledContactsOnce() {
        shadowOf(app).grantPermissions(READ_CONTACTS);
        // The third argument marks a contact as starred. The fourth lets Often, with 4, into the
        // ring while Thrice, with 3, stays out. Both, which has both qualities, appears only once.
        ContactsStandIn.add("Both", "1", true, 9, null);
        ContactsStandIn.add("Starred", "2", true, 0, null);
        long often = ContactsStandIn.add("Often", "3", false, 4, null);
        ContactsStandIn.add("Thrice", "4", false, 3, null);
        open();
        List<String> ring = ringNames();
        assertEquals(3, ring.size());
        assertTrue(ring.containsAll(Arrays.asList("Both", "Often", "Starred")));

        // Ring children follow the order ringNames read them in, so indexOf finds Often's view.
        FavContacts.circleLayout.getChildAt(ring.indexOf("Often")).performClick();
        assertCard(often);
    }

    @Test
    public void withoutReadContactsBothPagesPromptAndEachGrantLoads() {
        ContactsStandIn.add("Zoe", "1", false, 0, null);
        DialerActivity dialer = open();
        // With READ_CONTACTS missing, both the list page and the favourites page show their own
        // permission prompt.
        View listPrompt = view(dialer, 2, R.id.permissionRequired), favPrompt = view(dialer, 0, R.id.permissionRequired);
        assertEquals(View.VISIBLE, listPrompt.getVisibility());
        assertEquals(View.VISIBLE, favPrompt.getVisibility());

        listPrompt.performClick();
        PermissionsRequest request = shadowOf(dialer).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_CONTACTS}, request.requestedPermissions);
        shadowOf(app).grantPermissions(READ_CONTACTS);
        dialer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
        idle(0);
        // The grant hides the list prompt and loads Zoe into the list.
        assertEquals(View.GONE, listPrompt.getVisibility());
        assertEquals(Arrays.asList("Zoe"), names((RecyclerView) view(dialer, 2, R.id.recycler_view)));

        // The favourites page asks on its own; its grant reloads the contacts and the ring.
        ContactsStandIn.add("Yan", "2", true, 0, null);
        favPrompt.performClick();
        idle(0);
        assertEquals(View.GONE, favPrompt.getVisibility());
        assertEquals(Arrays.asList("Yan"), ringNames());
    }

    @Test
    public void homeButtonOpensTheDialerWhichBackClosesAndReopensOnItsLastPage() {
        Phone.setUp(app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        // The util_3 button on the home screen opens the dialer, and the 500 ms idle lets that
        // start finish.
        home.findViewById(R.id.util_3).performClick();
        idle(500);
        assertTrue(Constants.isDialerShowing);
        Intent started;
        // Other activities may be started before the dialer, so intents are drained until the
        // DialerActivity one appears.
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(DialerActivity.class.getName()));
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class, started).setup().get();
        // The first opening lands on page 1, the keypad.
        assertEquals(1, dialer.viewPager.getCurrentItem());
        dialer.viewPager.setCurrentItem(2);
        dialer.onBackPressed();
        assertTrue(dialer.isFinishing());
        assertFalse(Constants.isDialerShowing);
        // A new dialer reopens on page 2, the page that was showing when back was pressed.
        assertEquals(2, open().viewPager.getCurrentItem());
    }

    /**
     * Opens a dialer and idles for 300 ms so its pages and contact loads settle.
     */
    private DialerActivity open() {
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        idle(300);
        return dialer;
    }

    private static View view(DialerActivity dialer, int page, int id) {
        return dialer.fragmentsList.get(page).requireView().findViewById(id);
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static PhoneAccountHandle account(TelecomManager telecom, String id) {
        PhoneAccountHandle handle = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), id);
        telecom.registerPhoneAccount(PhoneAccount.builder(handle, id).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
        shadowOf(telecom).enablePhoneAccount(handle, true);
        return handle;
    }

    /**
     * Creates and binds a fresh holder for the given position instead of reading laid-out
     * children, so every position can be read whatever the RecyclerView has laid out.
     */
    private static View rowView(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) rowView(list, i).findViewById(R.id.contact_name)).getText().toString());
        }
        return names;
    }

    private static void waitFor(RecyclerView list, int count) throws InterruptedException {
        // Tries up to 100 times with 10 ms sleeps, about one second, and then returns without
        // failing; the following assertion reports any mismatch.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(10);
            idle(0);
        }
    }

    private static List<String> ringNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < FavContacts.circleLayout.getChildCount(); i++) {
            // Each ring child is a ViewGroup whose second child is the TextView holding the
            // contact's name.
            names.add(((TextView) ((ViewGroup) FavContacts.circleLayout.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return names;
    }

    private void assertCard(long id) {
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, card.getAction());
        // The card's data is the contacts content URI with the contact id appended.
        assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + id, card.getData().toString());
    }
}
