/*
 * Exercises the home search panel: app results by prefix and substring, contact results and their
 * ranking, the maps, Play and web buttons, the mic, and the recent apps and contacts rows with
 * their settings. It also checks that rebuilding the home screen leaves only one recent-list
 * receiver. Helpers and the RecordingLauncherApps shadow come from AllAppsPageTest; that shadow
 * keeps the component the launcher last started. setUp installs ContactsStandIn as the contacts
 * provider and makes AsyncTask work run inline, so contact loads finish at once unless a test
 * swaps the executor.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zennotec.launcher.orbitui.ui.homefrags.AllAppsPageTest.idleFor;
import static zennotec.launcher.orbitui.ui.homefrags.AllAppsPageTest.press;
import static zennotec.launcher.orbitui.ui.homefrags.AllAppsPageTest.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localservice.ContactsStandIn;
import zennotec.launcher.orbitui.Phone;
import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.PInfo;
import zennotec.launcher.orbitui.ui.SettingsPage;
import zennotec.launcher.orbitui.ui.customs.ArrayHelper;
import zennotec.launcher.orbitui.ui.customs.ContactsSingle;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;
import zennotec.launcher.orbitui.ui.customs.RecentSearchFragment;

/**
 * With RecordingLauncherApps in place of the LauncherApps shadow, a launched app can be read back
 * from its started field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AllAppsPageTest.RecordingLauncherApps.class)
public class SearchPanelTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test starts with an empty ContactsStandIn table.
        ContactsStandIn.clear();
        // Registering under ContactsContract.AUTHORITY routes the app's contact queries to
        // ContactsStandIn.
        Robolectric.buildContentProvider(ContactsStandIn.class).create(ContactsContract.AUTHORITY);
        // Runnable::run makes each AsyncTask run on the thread that executes it, so a contact load
        // is complete before the call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the launcher and opens the home search panel with its key, as the user does. */
    private static MainActivity openPanel() throws Exception {
        MainActivity activity = AllAppsPageTest.startWithApps();
        // util_1 is the home search key; one second of looper time runs the panel's posted and
        // delayed work.
        HomeFragment.util_1.performClick();
        idleFor(1000);
        return activity;
    }

    /** Types the query and waits (the search runs once typing has paused for 150 ms, on a Timer thread) for these app results. */
    private static List<String> type(MainActivity activity, String text, List<String> expected) throws Exception {
        // The expected list is required because a timed search may still hold an older query's
        // results.
        SearchFragment.search_edit.setText(text);
        RecyclerView results = activity.findViewById(R.id.apps_recyler_view);
        waitFor(() -> names(results).equals(expected));
        return names(results);
    }

    /** The results row's list (the horizontal row lays out only the tiles that fit). */
    private static List<String> names(RecyclerView results) {
        List<String> names = new ArrayList<>();
        // The adapter's backing list is read by reflection. The field is arcDialogLists for the
        // apps row and contactsSingles for any other RecyclerView, which here is the contacts row.
        for (Object item : (List<?>) ReflectionHelpers.getField(results.getAdapter(), results.getId() == R.id.apps_recyler_view ? "arcDialogLists" : "contactsSingles")) {
            names.add(item instanceof PInfo ? ((PInfo) item).getAppname() : ((ContactsSingle) item).getCONTACT_NAME());
        }
        return names;
    }

    @Test
    public void typedPrefixFindsTheAppInThePanelOpenedByTheSearchKeyAndATapLaunchesAndRecordsIt() throws Exception {
        MainActivity activity = openPanel();
        // A translation of 0 on top_drag_view is the panel's open position.
        assertEquals(0f, activity.findViewById(R.id.top_drag_view).getTranslationY(), 0f);
        List<String> spotify = Arrays.asList("Spotify");
        assertEquals(spotify, type(activity, "Spo", spotify));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.apps_search_container).getVisibility());
        View result = ((RecyclerView) activity.findViewById(R.id.apps_recyler_view)).getChildAt(0);
        assertEquals("Spotify", ((TextView) result.findViewById(R.id.text1)).getText().toString());
        press(result, 0);
        // Phone.APPS[2] is Spotify's package and activity pair, so the tap must start exactly that
        // component.
        assertEquals(new ComponentName(Phone.APPS[2][0], Phone.APPS[2][1]), AllAppsPageTest.RecordingLauncherApps.started);
        // A recent-app entry is package//activity//user handle, and it holds the one app just
        // launched.
        assertEquals(Arrays.asList(Phone.APPS[2][0] + "//" + Phone.APPS[2][1] + "//" + Process.myUserHandle()),
                Constants.getRecentAppsList(activity));
    }

    @Test
    public void appsMatchByPrefixThenBySubstringWhenFewerThanFourAndHiddenAppsNeverShow() throws Exception {
        // Three more apps starting with P are installed, so that "p" has four prefix matches.
        for (String name : new String[]{"Photos", "Play", "Podcasts"}) {
            Phone.installApp(app, "test." + name.toLowerCase(), "test.Main", name, Process.myUserHandle());
        }
        Constants.addAppTohiddenList(app, "com.whatsapp");
        MainActivity activity = openPanel();

        List<String> four = Arrays.asList("Phone", "Photos", "Play", "Podcasts");
        // "p" matches four labels by prefix, so no substring matches are added, and Spotify, Maps
        // and WhatsApp, which also contain p, stay out.
        assertEquals(four, type(activity, "p", four));
        List<String> oneAndSubstring = Arrays.asList("Podcasts", "Spotify");
        // "po" has one prefix match, Podcasts, which is fewer than four, so substring matches
        // follow and Spotify joins; Photos and Phone do not contain "po".
        assertEquals(oneAndSubstring, type(activity, "po", oneAndSubstring));
        List<String> mapsNotWhatsApp = Arrays.asList("Maps");
        // "ap" has no prefix match. Of the substring matches, Maps stays and WhatsApp is dropped
        // because it is in the hidden list.
        assertEquals(mapsNotWhatsApp, type(activity, "ap", mapsNotWhatsApp));
    }

    @Test
    public void contactsRankStarredThenMostContactedAreCappedForShortQueriesAndOpenTheirCard() throws Exception {
        ContactsStandIn.add("Anton", "1", false, 0, null);
        ContactsStandIn.add("Andy", "2", false, 5, null);
        ContactsStandIn.add("Anita", "3", false, 0, null);
        ContactsStandIn.add("Anna", "4", true, 0, null);
        ContactsStandIn.add("Bob Anders", "5", false, 0, null);
        ContactsStandIn.add("Ann", "6", false, 2, null);
        // The returned id is kept, because the contact card and the recent list refer to Angela by
        // it.
        long angela = ContactsStandIn.add("Angela", "7", false, 0, null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Constants.setContactSearchEnabled(app, true);
        MainActivity activity = openPanel();
        RecyclerView contacts = activity.findViewById(R.id.contacts_recyler_view);

        SearchFragment.search_edit.setText("an");
        // Of the seven contacts containing "an", five are kept. Starred Anna comes first, then
        // Andy and Ann by the larger fourth argument, then Angela and Anita; Anton and Bob Anders
        // fall outside.
        List<String> top5 = Arrays.asList("Anna", "Andy", "Ann", "Angela", "Anita");
        waitFor(() -> names(contacts).equals(top5));
        assertEquals(top5, names(contacts));
        SearchFragment.search_edit.setText("and");
        waitFor(() -> names(contacts).size() == 2);
        // With "and", only Andy and Bob Anders match, which shows that a match inside a later word
        // counts.
        assertEquals(Arrays.asList("Andy", "Bob Anders"), names(contacts));

        SearchFragment.search_edit.setText("angela");
        // The laid-out child count is also awaited, so that getChildAt(0) returns a tile that can
        // be clicked.
        waitFor(() -> names(contacts).size() == 1 && contacts.getChildCount() == 1);
        contacts.getChildAt(0).performClick();
        idleFor(200);
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, card.getAction());
        // The card is an ACTION_VIEW on the contacts content URI plus the id that
        // ContactsStandIn.add returned.
        assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + angela, card.getDataString());
        assertEquals(Arrays.asList("" + angela), Constants.getRecentContactList(app));
    }

    @Test
    public void aSearchWhileTheContactsReloadFindsTheContactsLoadedBefore() throws Exception {
        ContactsStandIn.add("Anna", "1", false, 0, null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Constants.setContactSearchEnabled(app, true);
        MainActivity activity = openPanel();
        RecyclerView contacts = activity.findViewById(R.id.contacts_recyler_view);
        Thread[] reload = new Thread[1];
        // From here on each AsyncTask gets its own thread, kept in reload[0], so the reload can be
        // held in the middle of its query.
        ShadowPausedAsyncTask.overrideExecutor(task -> (reload[0] = new Thread(task)).start());
        // The stand-in's query waits for this lock, so the reload stays in its query meanwhile.
        synchronized (ContactsStandIn.class) {
            // The contacts_broadcast intent makes the panel reload its contacts.
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("contacts_broadcast"));
            // BLOCKED means the reload thread is waiting for the ContactsStandIn class lock held
            // here.
            waitFor(() -> reload[0] != null && reload[0].getState() == Thread.State.BLOCKED);
            // The search runs while the reload is stuck, and it must still find Anna from the load
            // done when the panel opened.
            SearchFragment.search_edit.setText("ann");
            waitFor(() -> names(contacts).equals(Arrays.asList("Anna")));
            assertEquals(Arrays.asList("Anna"), names(contacts));
        }
        // The lock is released at this point, so the reload can finish; joining it keeps its
        // thread from running into the next test.
        reload[0].join();
    }

    @Test
    public void mapsPlayAndWebButtonsSearchTheTextAndRecordItAndTheMicOpensTheAssistant() throws Exception {
        Phone.installApp(app, "test.assistant", "test.assistant.Voice", "Assistant", Process.myUserHandle());
        IntentFilter voice = new IntentFilter(Intent.ACTION_VOICE_ASSIST);
        voice.addCategory(Intent.CATEGORY_DEFAULT);
        // An activity answering ACTION_VOICE_ASSIST with the default category is registered, so
        // the mic's intent resolves.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("test.assistant", "test.assistant.Voice"), voice);
        MainActivity activity = openPanel();
        SearchFragment.search_edit.setText("pizza place");
        // The space in the query is sent as %20 in all three URLs.
        String[] expected = {"http://maps.google.co.in/maps?q=pizza%20place", "market://search?q=pizza%20place",
                "http://www.google.com/search?q=pizza%20place"};
        int[] buttons = {R.id.button_1, R.id.button_2, R.id.button_3};
        // Earlier starts are cleared, so each getNextStartedActivity returns the intent of the
        // button just clicked.
        shadowOf(app).clearNextStartedActivities();
        for (int i = 0; i < 3; i++) {
            activity.findViewById(buttons[i]).performClick();
            idleFor(200);
            assertEquals(expected[i], shadowOf(app).getNextStartedActivity().getDataString());
        }
        // The clicks went maps, Play, web, and the saved list reads web, Play, maps, so the newest
        // search comes first.
        assertEquals(Arrays.asList("pizza place//TAG_GOOGLE", "pizza place//TAG_PLAY", "pizza place//TAG_MAP"),
                new ArrayHelper(app).getArray("STRING_SEARCHED"));

        activity.findViewById(R.id.mic_icon).performClick();
        // One second of looper time runs the mic's work before the started activity is read.
        idleFor(1000);
        assertEquals(Intent.ACTION_VOICE_ASSIST, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void recentAppsAndContactsShowUntilTheirSettingIsTurnedOff() throws Exception {
        long zoe = ContactsStandIn.add("Zoe", "1", false, 0, null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Constants.setContactSearchEnabled(app, true);
        Constants.setContactRecentSearchEnabled(app, true);
        Constants.addToRecentContactList(app, "" + zoe);
        // UserHandle.of(0) is written into the entry, so that entry's last field is user 0.
        Constants.addToRecentAppsList(app, Phone.APPS[2][0] + "//" + Phone.APPS[2][1] + "//" + UserHandle.of(0));
        MainActivity activity = openPanel();

        View appsRow = activity.findViewById(R.id.recent_apps_container);
        View contactsRow = activity.findViewById(R.id.recent_contact_container);
        assertEquals(View.VISIBLE, appsRow.getVisibility());
        assertEquals(View.VISIBLE, contactsRow.getVisibility());
        View spotifyTile = ((ViewGroup) activity.findViewById(R.id.recent_apps_lay)).getChildAt(0);
        // Child 1 of a recent tile is its label.
        assertEquals("Spotify", ((TextView) ((ViewGroup) spotifyTile).getChildAt(1)).getText().toString());
        // An app whose label is styled text: the row is built again, as opening the panel does.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(Phone.APPS[2][0]).applicationInfo.nonLocalizedLabel = new SpannableString("Spotify");
        // reloadRecentFrag rebuilds the row, and idleFor(0) runs the work that is already due.
        MyBroadcast.reloadRecentFrag(app);
        idleFor(0);
        spotifyTile = ((ViewGroup) activity.findViewById(R.id.recent_apps_lay)).getChildAt(0);
        assertEquals("Spotify", ((TextView) ((ViewGroup) spotifyTile).getChildAt(1)).getText().toString());
        View zoeTile = ((ViewGroup) activity.findViewById(R.id.recent_contacts_lay)).getChildAt(0);
        // A down and then an up at the same point 50 ms later form a tap on the contact tile.
        long t = SystemClock.uptimeMillis();
        zoeTile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        zoeTile.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idleFor(1000);
        // The recent contact opens by its lookup URI, built from the id and the lookup key
        // "lookup" plus the id.
        assertEquals(ContactsContract.Contacts.getLookupUri(zoe, "lookup" + zoe), shadowOf(app).getNextStartedActivity().getData());
        // S11: the tile is back to full size and opacity once the tap animation ends.
        assertEquals(1f, zoeTile.getScaleX(), 0f);
        assertEquals(1f, zoeTile.getAlpha(), 0f);

        // S12: turning "Show recent searched apps" off in Settings hides the row.
        SettingsPage settings = Robolectric.buildActivity(SettingsPage.class).setup().get();
        ((Switch) ReflectionHelpers.getField(settings, "showRecentSearchAppsSwitch")).setChecked(false);
        ((Switch) ReflectionHelpers.getField(settings, "showRecentSearchContactSwitch")).setChecked(false);
        // The switches hide both rows as they change, with no looper time passed.
        assertEquals(View.GONE, appsRow.getVisibility());
        assertEquals(View.GONE, contactsRow.getVisibility());
    }

    @Test
    public void aHomeScreenBuiltAgainLeavesOneRecentListListening() throws Exception {
        Phone.setUp(app);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(1000);
        // The first activity goes through pause, stop and destroy before a second one is built.
        first.pause().stop().destroy(); // as on a rotation
        Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(1000);
        // Exactly one receiver of RecentSearchFragment may remain after the rebuild.
        assertEquals(1, AllAppsPageTest.receiversOf(RecentSearchFragment.class).size());
    }
}
