/*
 * Runs the launcher's search screen. Each edit of search_edit cancels the pending search timer,
 * and for non-empty text schedules a new one; 150 ms after the last keystroke, showResult clears
 * the result lists and searchitem refills them. The contact results come from allContactList, and
 * the app results from a copy of AllAppsFrag.allAppsList with hidden apps removed; each list backs
 * a horizontal RecyclerView. Three buttons hand the query to Maps, the Play Store or a Google web
 * search and record it with a tag. App rows launch on a quick release, while a held press lets
 * oneSecondRunnable open MyPopUpWindow from state kept in static fields. Contacts load on an
 * AsyncTask, and two local broadcasts either reload contacts or restyle the screen and rebuild the
 * app list.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.PInfo;
import zennotec.launcher.orbitui.ui.customs.AssistantLauncher;
import zennotec.launcher.orbitui.ui.customs.ContactsSingle;
import zennotec.launcher.orbitui.ui.customs.CustomEditText;
import zennotec.launcher.orbitui.ui.customs.LaunchApp;
import zennotec.launcher.orbitui.ui.customs.MyPopUpWindow;
import zennotec.launcher.orbitui.ui.customs.RecentSearchFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchFragment extends Fragment {
    private static final int READ_CONTACTS = 112;
    /**
     * Debounce timer for typing. afterTextChanged replaces it and onTextChanged cancels the old
     * one, so only the task from the last keystroke runs.
     */
    private Timer timer;
    /**
     * Long-press state shared between AppSearchAdapter's touch listener and oneSecondRunnable. The
     * listener writes the pressed row, its position, the touch point and the app names into these
     * fields, and the runnable reads them when it fires. The handler and runnable are static and
     * reassigned by every onCreateView, so the last view created supplies the runnable that gets
     * posted.
     */
    static public Handler oneSecondHandler;
    static public Runnable oneSecondRunnable;
    static public long startTime;
    static public long endtime;
    static public String lNameGlobal = "";
    static public int locationGLobal;
    static public float initialX;
    static public float initialY;
    static public boolean touchedNow;
    static public String pNameGlobal = "";
    static public String lUserHandle = "";
    static public View viewGlobal;
    /**
     * Static so that app rows and the delayed button runnables read the live query. It is
     * reassigned on each onCreateView, and searchUpdate null-checks it before restyling.
     */
    public static CustomEditText search_edit;
    int screenWidth;
    int screenHeight;
    Context context;
    LinearLayout search_container;
    RelativeLayout search_lay;
    ImageView search_icon;
    ImageView mic_icon;
    /**
     * Gates the contact half of searchitem. It starts false and is only ever set to true, once the
     * preference is on and READ_CONTACTS is granted.
     */
    public boolean isContactSearchEnabled = false;
    LinearLayout search_string_container;
    TextView search_string_text;
    LinearLayout search_buttons_lay;
    LinearLayout button_1;
    LinearLayout button_2;
    LinearLayout button_3;
    RelativeLayout recent_search_container;
    TextView apps_text;
    ImageView button_1_img;
    ImageView button_2_img;
    ImageView button_3_img;
    TextView button_1_txt;
    TextView button_2_txt;
    TextView button_3_txt;
    LinearLayout contacts_search_container;
    TextView contacts_text;
    LinearLayout apps_search_container;
    /**
     * Gates the app half of searchitem; onCreateView copies it from the saved preference.
     */
    boolean isAppSearchEnabled = true;
    /**
     * Every loaded contact, shared by all instances. Contactlist replaces the whole list object
     * from a background thread, and searchitem iterates whichever object is current on the main
     * thread.
     */
    public static ArrayList<ContactsSingle> allContactList = new ArrayList<>();
    RecyclerView apps_search_recylerview;
    /**
     * Backing list of homeSearchAdapter, cleared and refilled in place. searchUpdate hands this
     * same object to a new adapter, so reassigning the field would leave the adapter showing a
     * list that no longer receives results.
     */
    ArrayList<PInfo> applistitem;
    AppSearchAdapter homeSearchAdapter;
    /**
     * Private copy of AllAppsFrag.allAppsList with hidden apps removed. Only the container is new,
     * so removals here leave the source list untouched.
     */
    ArrayList<PInfo> allAppsList;
    FragmentTransaction fragmentTransactionSearch;
    LinearLayout mainlay;
    RecyclerView contacts_search_recylerview;
    ContactsAdapter contactsAdapter;
    /**
     * Backing list of contactsAdapter, filled by searchitem. Like applistitem, it must be changed
     * in place because the adapter keeps this reference.
     */
    ArrayList<ContactsSingle> allContactListForRecyler = new ArrayList<>();
    /**
     * Icon size as a percentage of screen width; onCreateView replaces it with the saved home app
     * size. At 14 and a 1080 px width, icons are 14 * 1080 / 100 = 151 px.
     */
    int appIconSize = 14;
    Typeface typeface;

    /**
     * Matches a name against a query at word starts, after lowercasing both and splitting the name
     * on single spaces. Queries under three characters only match the start of the first word, so
     * "go" hits "Google Maps" but "ma" misses it. A null on either side gives false. An empty
     * query matches any non-null name, since every string starts with "".
     */
    public static boolean containsIgnoreCaseApp(String str, String searchStr) {
        if (str != null && searchStr != null) {
            String str1 = str.toLowerCase();
            String searchStr1 = searchStr.toLowerCase();
            String[] arr = str1.split(" ");
            if (searchStr1.length() < 3) {
                if (arr.length > 0 && arr[0].startsWith(searchStr1)) {
                    return true;
                }
            } else {
                // For three or more characters, the first word already returns true whenever the
                // whole name contains the query. A word starting with the query also means the
                // name contains it, so the result here comes down to containment. For example, "e
                // ma" matches "Google Maps" through contains.
                for (int i1 = 0; i1 < arr.length; i1++) {
                    if (arr[i1].startsWith(searchStr1)) {
                        return true;
                    } else if (searchStr1.length() > 2 && str1.contains(searchStr1)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Hides the soft keyboard using the focused view's window token. When nothing has focus, a new
     * View is created so the call still has a view to ask. A null InputMethodManager skips the
     * call.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Scales a view about its own centre, from the start factors to the end factors, over duration
     * milliseconds. fillAfter together with fillEnabled keeps the end scale applied after the
     * animation instead of snapping back.
     */
    public static void scaleAnimate(View view, float startScaleX, float endScaleX, float startScaleY, float endScaleY, int duration) {
        ScaleAnimation scaleAnimation =
                new ScaleAnimation(startScaleX, endScaleX, startScaleY, endScaleY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillEnabled(true);
        view.startAnimation(scaleAnimation);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receivers are registered with the attached context; onDestroy unregisters them.
        LocalBroadcastManager.getInstance(context).registerReceiver(updateUiBroadcast,
                new IntentFilter("contacts_broadcast"));

        LocalBroadcastManager.getInstance(context).registerReceiver(searchUpdate,
                new IntentFilter("search_apps_update"));

    }

    @Override
    public void onDestroy() {
        // Must pair with the registrations in onCreate, using the same context and the same
        // receiver objects.
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateUiBroadcast);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(searchUpdate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the screen: sizes views from the cached screen dimensions, wires the field,
        // buttons and adapters, settles contact search, and finally shows RecentSearchFragment. It
        // depends on onAttach having run, since context, screenWidth and screenHeight come from
        // there.
        View view = inflater.inflate(R.layout.search_activity, container, false);
        appIconSize = Constants.getHomeAppSize(context);
        typeface = Constants.getTypeface(context);

        search_edit = view.findViewById(R.id.search_edit_text);
        // The field starts invisible. 200 ms later it fades in over one second and receives a
        // synthetic down and up touch at its top-left corner, delivered as if the user had tapped
        // it.
        search_edit.setAlpha(0);
        search_edit.setBackgroundColor(Color.TRANSPARENT);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                search_edit.animate().alpha(1).setDuration(1000);

                search_edit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                search_edit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));

            }
        }, 200);

        oneSecondHandler = new Handler();
        // The Handler created above belongs to the main thread, so this runs there after the
        // configured hold delay. It opens the app popup at the stored touch point for the app held
        // in the static fields, skipping the popup when the activity or context is gone. It then
        // plays long-press haptics on the pressed row.
        oneSecondRunnable = new Runnable() {
            @Override
            public void run() {
                if (context != null && getActivity() != null) {
                    MyPopUpWindow.showPopApp(getActivity(), viewGlobal, locationGLobal, initialX, initialY, pNameGlobal, lNameGlobal, lUserHandle, false, false, false);
                }
                viewGlobal.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        };
        allAppsList = new ArrayList<>();
        applistitem = new ArrayList<>();
        // Starts from whatever AllAppsFrag holds right now. If that list is still null, app search
        // has nothing to match until searchUpdate refills it.
        if (AllAppsFrag.allAppsList != null) {
            allAppsList.clear();
            allAppsList.addAll(AllAppsFrag.allAppsList);
        }
        ArrayList<String> hiddenList = new ArrayList<>();
        hiddenList.addAll(Constants.getHiddenAppsList(context));
        // Each hidden package name is tested against every app, ignoring case, so with hidden
        // "com.example.a" an app whose package is "COM.EXAMPLE.A" is dropped too. Removing through
        // the iterator avoids the ConcurrentModificationException that removing from the list
        // directly during iteration would raise.
        for (int i = 0; i < hiddenList.size(); i++) {
            for (Iterator<PInfo> iterator = allAppsList.iterator(); iterator.hasNext(); ) {
                PInfo value = iterator.next();

                if (value.getPname().equalsIgnoreCase(hiddenList.get(i))) {
                    // Remove the current element from the iterator and the list.
                    iterator.remove();
                }
            }
        }

        // Read once per view creation; a later change to the preference takes effect the next time
        // the view is built.
        if (Constants.isAppSearchEnabled(context)) {
            isAppSearchEnabled = true;
        } else {
            isAppSearchEnabled = false;
        }

        search_icon = view.findViewById(R.id.search_icon);
        mainlay = view.findViewById(R.id.main_root_view);
        // Sizes come from integer percentages of the screen. On a 1080 x 2400 screen, the top
        // padding is 2400 * 2 / 100 = 48 px and the search bar is 144 px tall. Its side margins
        // are 1080 * 3 / 100 = 32 px after integer division.
        mainlay.setPadding(0, screenHeight * 2 / 100, 0, 0);
        recent_search_container = view.findViewById(R.id.recent_search_container);
        search_container = view.findViewById(R.id.search_container);
        search_lay = view.findViewById(R.id.search_lay);
        mic_icon = view.findViewById(R.id.mic_icon);

        LinearLayout.LayoutParams layoutParams_search = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight * 6 / 100);
        layoutParams_search.setMargins(screenWidth * 3 / 100, 0, screenWidth * 3 / 100, screenWidth * 2 / 100);
        search_lay.setLayoutParams(layoutParams_search);

        // A tap shrinks the mic to 90 % on both axes. The end action of that animation restores
        // full size and only then calls AssistantLauncher with an empty query.
        mic_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mic_icon.animate().scaleY(.9f);
                mic_icon.animate().withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mic_icon.animate().scaleY(1f);
                        mic_icon.animate().scaleX(1f);
                        AssistantLauncher.launchAssistant(context, "");
                    }
                }).scaleX(.9f);
            }
        });


        search_string_container = view.findViewById(R.id.search_string_container);
        search_string_text = view.findViewById(R.id.search_string_text);
        search_buttons_lay = view.findViewById(R.id.search_buttons_lay);
        search_string_container.setPadding(0, 0, 0, 0);
        search_buttons_lay.setPadding(0, screenHeight * 2 / 100, 0, 0);
        button_1 = view.findViewById(R.id.button_1);
        button_2 = view.findViewById(R.id.button_2);
        button_3 = view.findViewById(R.id.button_3);
        button_1_img = view.findViewById(R.id.button_1_img);
        button_2_img = view.findViewById(R.id.button_2_img);
        button_3_img = view.findViewById(R.id.button_3_img);
        button_1_txt = view.findViewById(R.id.button_1_txt);
        button_2_txt = view.findViewById(R.id.button_2_txt);
        button_3_txt = view.findViewById(R.id.button_3_txt);

        // Each button takes 33 % of the width, 1080 * 33 / 100 = 356 px on a 1080 px screen, with
        // a square icon of 8 %, which is 86 px.
        button_1.setLayoutParams(new LinearLayout.LayoutParams(33 * screenWidth / 100, ViewGroup.LayoutParams.WRAP_CONTENT));
        button_2.setLayoutParams(new LinearLayout.LayoutParams(33 * screenWidth / 100, ViewGroup.LayoutParams.WRAP_CONTENT));
        button_3.setLayoutParams(new LinearLayout.LayoutParams(33 * screenWidth / 100, ViewGroup.LayoutParams.WRAP_CONTENT));

        button_1_img.setLayoutParams(new LinearLayout.LayoutParams(8 * screenWidth / 100, 8 * screenWidth / 100));
        button_2_img.setLayoutParams(new LinearLayout.LayoutParams(8 * screenWidth / 100, 8 * screenWidth / 100));
        button_3_img.setLayoutParams(new LinearLayout.LayoutParams(8 * screenWidth / 100, 8 * screenWidth / 100));

        button_1_txt.setText(R.string.maps_str);
        button_2_txt.setText(R.string.play_store_str);
        button_3_txt.setText(R.string.google_str);

        button_1_txt.setTypeface(typeface);
        button_2_txt.setTypeface(typeface);
        button_3_txt.setTypeface(typeface);

        contacts_search_container = view.findViewById(R.id.contact_search_container);

        contacts_text = view.findViewById(R.id.contacts_text);
        contacts_text.setTypeface(typeface);
        contacts_search_recylerview = view.findViewById(R.id.contacts_recyler_view);
        apps_search_container = view.findViewById(R.id.apps_search_container);
        apps_text = view.findViewById(R.id.apps_text);
        // Hint and typed text share one light colour, and the cursor stays hidden, so the centred
        // field looks the same before and after typing starts.
        search_edit.setHint(R.string.type_here_to_search);
        search_edit.setHintTextColor(Color.parseColor("#efefef"));
        search_edit.setTextColor(Color.parseColor("#efefef"));
        search_edit.setTypeface(typeface);
        search_edit.setGravity(Gravity.CENTER);
        search_edit.setCursorVisible(false);
        apps_search_recylerview = view.findViewById(R.id.apps_recyler_view);
        // The adapter is bound to applistitem itself, so searchitem shows results by changing that
        // list and notifying. Text-only mode is read once here and stays fixed for the life of
        // this adapter.
        homeSearchAdapter = new AppSearchAdapter(context, applistitem, Constants.isTextOnlyMode(context));
        apps_search_recylerview.setAdapter(homeSearchAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);

        apps_search_recylerview.setLayoutManager(mLayoutManager);

        // The watcher drives all searching; nothing else on this screen calls showResult.
        search_edit.addTextChangedListener(textWatcher);
        search_container.setPadding(screenWidth * 2 / 100, screenHeight / 100, screenWidth * 2 / 100, screenHeight / 100);

        apps_text.setPadding(0, screenWidth * 2 / 100, 0, screenWidth * 2 / 100);
        contacts_text.setPadding(0, screenWidth * 1 / 100, 0, screenWidth * 1 / 100);

        apps_text.setTypeface(typeface);
        // The result sections stay hidden until searchitem finds matches for a non-empty query.
        apps_search_container.setVisibility(View.GONE);
        contacts_search_container.setVisibility(View.GONE);
        contacts_text.setVisibility(View.GONE);


        // Contact search needs both the preference and READ_CONTACTS. If the permission is
        // missing, both contact preferences are switched off and the lists emptied. If it is
        // granted, the flag is set and a background load starts. With the preference off, the
        // lists are emptied and the preferences written off again.
        if (Constants.isContactSearchEnabled(context)) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                Constants.setContactSearchEnabled(context, false);
                Constants.setContactRecentSearchEnabled(context, false);
                allContactListForRecyler.clear();
                allContactList.clear();

            } else if (Constants.isContactSearchEnabled(context)) {
                isContactSearchEnabled = true;
                // The load completes through onPostExecute on the main thread, which cannot run
                // before this method returns. So contactsAdapter, created below, already exists
                // when it is notified.
                new GetAllContactsSync().execute();
            }
        } else {
            allContactListForRecyler.clear();
            allContactList.clear();
            Constants.setContactSearchEnabled(context, false);
            Constants.setContactRecentSearchEnabled(context, false);
        }

        contactsAdapter = new ContactsAdapter(allContactListForRecyler);
        contacts_search_recylerview.setAdapter(contactsAdapter);
        LinearLayoutManager mLayoutManager_contacts = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);

        contacts_search_recylerview.setLayoutManager(mLayoutManager_contacts);
        // Each search button shrinks slightly and hides the keyboard. After 100 ms it restores its
        // size, reads the query as it is at that moment and starts the matching activity. It then
        // records the query with a suffix naming the service, here "//TAG_MAP".
        button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setScaleX(.95f);
                view.setScaleY(.95f);
                Constants.hideKeyboard(getActivity());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setScaleX(1f);
                        view.setScaleY(1f);

                        // Uri.encode escapes spaces and reserved characters, so "pizza near me"
                        // enters the query parameter as "pizza%20near%20me".
                        String uri = "http://maps.google.co.in/maps?q=" + Uri.encode(search_edit.getText().toString());
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(uri));
                        startActivity(intent);
                        Constants.addToStringSearchedList(context, search_edit.getText().toString() + "//TAG_MAP");
                    }
                }, 100);
            }
        });
        button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setScaleX(.95f);
                view.setScaleY(.95f);
                Constants.hideKeyboard(getActivity());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setScaleX(1f);
                        view.setScaleY(1f);

                        // The store query is trimmed, while the entry recorded below keeps the raw
                        // text.
                        String query = search_edit.getText().toString().trim();
                        // The market: scheme needs an installed app that handles it. Without one,
                        // ActivityNotFoundException falls through to the same search on the
                        // store's web page.
                        try {
                            startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(query))));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/search?q=" + Uri.encode(query))));
                        }
                        Constants.addToStringSearchedList(context, search_edit.getText().toString() + "//TAG_PLAY");
                    }
                }, 100);
            }
        });
        button_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setScaleX(.95f);
                view.setScaleY(.95f);
                Constants.hideKeyboard(getActivity());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setScaleX(1f);
                        view.setScaleY(1f);

                        String url = "http://www.google.com/search?q=" + Uri.encode(search_edit.getText().toString());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);

                        Constants.addToStringSearchedList(context, search_edit.getText().toString() + "//TAG_GOOGLE");
                    }
                }, 100);
            }
        });


        // The preference applied here is overridden on the next line, so the suggestion row always
        // starts hidden. afterTextChanged shows it according to the preference once text exists.
        if (Constants.isSearchSugEnabled(context)) {
            search_string_container.setVisibility(View.VISIBLE);
        } else {
            search_string_container.setVisibility(View.GONE);
        }
        search_string_container.setVisibility(View.GONE);
        // Repeats the contact check from above. When the permission is granted, this starts
        // another background contact load.
        checkContactSearchOnOff();

        // The recent-searches child fragment fills the area that the watcher shows again whenever
        // the field is empty.
        replaceRecentFragment(new RecentSearchFragment(), "RECENT_FRAG");

        return view;
    }

    /**
     * Applies the same rules as the contact block in onCreateView, with one difference. When
     * READ_CONTACTS is missing, this version turns both preferences off but leaves the lists as
     * they are.
     */
    void checkContactSearchOnOff() {
        if (Constants.isContactSearchEnabled(context)) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                Constants.setContactSearchEnabled(context, false);
                Constants.setContactRecentSearchEnabled(context, false);
            } else if (Constants.isContactSearchEnabled(context)) {
                isContactSearchEnabled = true;
                new GetAllContactsSync().execute();
            }
        } else {
            allContactListForRecyler.clear();
            allContactList.clear();
            Constants.setContactSearchEnabled(context, false);
            Constants.setContactRecentSearchEnabled(context, false);
        }
    }

    /**
     * Clears any views left in the container and swaps in the fragment through the child manager,
     * tying it to this fragment's lifecycle. commitAllowingStateLoss lets the transaction proceed
     * even after state has been saved, where commit would throw.
     */
    void replaceRecentFragment(Fragment fragment, String tag) {

        recent_search_container.removeAllViews();
        fragmentTransactionSearch = getChildFragmentManager().beginTransaction();
        fragmentTransactionSearch.replace(R.id.recent_search_container, fragment, tag);
        fragmentTransactionSearch.commitAllowingStateLoss();
    }

    /**
     * Fills allContactListForRecyler and applistitem for one query. showResult empties both first,
     * so each run builds the results from scratch. Contacts use word-start matching through
     * containsIgnoreCaseApp; apps use a name-prefix pass, then a substring pass.
     */
    private void searchitem(String textToSearch) {
        if (isContactSearchEnabled) {
            // For each contact, a match is added and a non-match removed. The section visibility,
            // sorting, trimming and notify then run again inside the same loop for every contact.
            for (ContactsSingle s : allContactList) {
                contacts_search_container.setVisibility(View.VISIBLE);
                contacts_text.setVisibility(View.VISIBLE);
                if (containsIgnoreCaseApp(s.getCONTACT_NAME(), textToSearch)) {
                    allContactListForRecyler.add(s);
                } else {
                    allContactListForRecyler.remove(s);
                }

                if (allContactListForRecyler.isEmpty()) {
                    contacts_search_container.setVisibility(View.GONE);
                    contacts_text.setVisibility(View.GONE);
                } else {
                    // Three sorts build one combined order, because Collections.sort is stable and
                    // keeps equal elements in their existing order. The order is starred first,
                    // then by contact count descending, then by name. For example, starred "Zed"
                    // (3) and unstarred "Amy" and "Bob" (9 each) end as Zed, Amy, Bob.
                    Collections.sort(allContactListForRecyler, new Comparator<ContactsSingle>() {
                        @Override
                        public int compare(ContactsSingle item1, ContactsSingle item2) {
                            return item1.getCONTACT_NAME().compareToIgnoreCase(item2.getCONTACT_NAME());
                        }
                    });

                    Collections.sort(allContactListForRecyler, new Comparator<ContactsSingle>() {
                        @Override
                        public int compare(ContactsSingle item1, ContactsSingle item2) {
                            Long value1 = (long) item1.getTIMES_CONTACTED();
                            return Long.valueOf((long) item2.getTIMES_CONTACTED()).compareTo(value1);
                        }
                    });

                    Collections.sort(allContactListForRecyler, new Comparator<ContactsSingle>() {
                        @Override
                        public int compare(ContactsSingle item1, ContactsSingle item2) {
                            Long value1 = (long) item1.getSTARRED();
                            return Long.valueOf((long) item2.getSTARRED()).compareTo(value1);
                        }
                    });

                    // For queries of up to three characters, only five contacts stay. The cut
                    // follows every addition and re-sort, so the five kept are the first five of
                    // all matches in the sorted order.
                    if (textToSearch.length() <= 3) {
                        if (allContactListForRecyler.size() > 5) {
                            allContactListForRecyler.subList(5, allContactListForRecyler.size()).clear();
                        }
                    }
                    contactsAdapter.notifyDataSetChanged();
                }
            }
        }

        if (isAppSearchEnabled) {
            // First pass: app names starting with the query, ignoring case, in allAppsList order.
            // The section is hidden while nothing has matched yet.
            for (PInfo s : allAppsList) {
                if (applistitem.size() == 0) {
                    apps_search_container.setVisibility(View.GONE);
                }
                if (s.getAppname().toLowerCase().startsWith(textToSearch.toLowerCase())) {
                    applistitem.add(s);
                }
                homeSearchAdapter.notifyDataSetChanged();
            }
            // Fewer than four prefix hits triggers a second pass for names containing the query
            // anywhere, skipping apps already listed. For "ma", a first pass finding only "Maps"
            // would go on to add "Gmail" and "Camera" after it.
            if (applistitem.size() < 4) {
                for (PInfo s : allAppsList) {
                    if (s.getAppname().toLowerCase().contains(textToSearch.toLowerCase())) {
                        if (!applistitem.contains(s)) {
                            applistitem.add(s);
                        }
                    }
                    homeSearchAdapter.notifyDataSetChanged();

                }
            }
            // The app section is only shown here, once it has content.
            if (applistitem.size() > 0) {
                apps_search_container.setVisibility(View.VISIBLE);
            }

        }

    }


    /**
     * Horizontal list of matching contacts over allContactListForRecyler. A tap opens the contact
     * in the contacts app and records it as a recent contact.
     */
    public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MyViewHolder> {


        private List<ContactsSingle> contactsSingles;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public ImageView appIcon;
            public LinearLayout singleList;
            public RelativeLayout containerLay;

            /**
             * Sizes each row from the screen width. On a 1080 px screen with icon size 14, the
             * photo is 151 px square with a 21 px top margin, the name is 151 px wide and the cell
             * is 194 px. Text-only mode adds a shaped background and padding.
             */
            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.app_name);
                appIcon = (ImageView) view.findViewById(R.id.app_icon);
                singleList = (LinearLayout) view.findViewById(R.id.singlelist);
                containerLay = (RelativeLayout) view.findViewById(R.id.containerlay);

                RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams(appIconSize * screenWidth / 100, appIconSize * screenWidth / 100);
                paramsIcon.setMargins(0, screenWidth * 2 / 100, 0, 0);
                appIcon.setLayoutParams(paramsIcon);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(14 * screenWidth / 100, ViewGroup.LayoutParams.WRAP_CONTENT);

                name.setLayoutParams(layoutParams);
                name.setPadding(screenWidth / 100, screenWidth / 100, screenWidth / 100, screenWidth / 100);

                LinearLayout.LayoutParams layoutParams_single_list = new LinearLayout.LayoutParams(18 * screenWidth / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams_single_list.setMargins(screenWidth / 100, screenWidth / 100, screenWidth / 100, screenWidth / 100);
                singleList.setLayoutParams(layoutParams_single_list);
                singleList.setGravity(Gravity.CENTER);

                name.setTypeface(typeface);

                if (Constants.isTextOnlyMode(context)) {
                    singleList.setBackground(Constants.getShape1Drawable(context));
                    singleList.setPadding(screenWidth * 2 / 100, screenHeight * 2 / 100, screenWidth * 2 / 100, screenHeight * 2 / 100);
                }
            }
        }


        public ContactsAdapter(List<ContactsSingle> contactsSingles) {
            this.contactsSingles = contactsSingles;
        }


        @Override
        public ContactsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contacts_single, parent, false);

            return new ContactsAdapter.MyViewHolder(itemView);
        }

        /**
         * Binds one contact. In icon mode, the thumbnail loads through Glide as a circular bitmap,
         * or the default contact image shows when there is no URI. Text-only mode hides the icon
         * and restyles the name.
         */
        @Override
        public void onBindViewHolder(final ContactsAdapter.MyViewHolder holder, final int position) {
            final ContactsSingle contactsSingle = contactsSingles.get(position);


            holder.name.setText(contactsSingle.getCONTACT_NAME());

            final String contactImageUri = contactsSingle.getCONTACT_IMAGE();

            if (!Constants.isTextOnlyMode(context)) {
                if (contactImageUri == null) {
                    // A recycled row may still be loading an earlier contact's photo.
                    Glide.with(context).clear(holder.appIcon);
                    holder.appIcon.setImageResource(R.drawable.anony_contact);
                } else {
                    Glide.with(context).asBitmap().load(contactImageUri).into(new BitmapImageViewTarget(holder.appIcon) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // The bitmap arrives asynchronously, and the fragment may have
                            // detached by then. Fragment.getResources needs an attached fragment,
                            // hence the isAdded check before cropping to a circle.
                            if (isAdded() && context != null && resource != null && holder.appIcon != null) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                holder.appIcon.setImageDrawable(circularBitmapDrawable);

                            }
                        }
                    });
                }
            } else {
                holder.appIcon.setVisibility(View.GONE);
                holder.name.setTextColor(Constants.secondColor(context));
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }

            contactsSingle.getSTARRED();

            // On tap, the row shrinks and the keyboard hides. 100 ms later the contact opens by
            // its ID under the contacts content URI. Any failure to start the activity is
            // swallowed, and the ID is recorded as a recent contact either way.
            holder.singleList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setScaleX(.9f);
                    v.setScaleY(.9f);
                    Constants.hideKeyboard(getActivity());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setScaleX(1f);
                            v.setScaleY(1f);
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactsSingle.getCONTACT_ID()));
                                i.setData(uri);
                                startActivity(i);
                            } catch (Exception e) {

                            }
                            Constants.addToRecentContactList(context, contactsSingle.getCONTACT_ID() + "");
                        }
                    }, 100);
                }
            });

        }


        @Override
        public int getItemCount() {
            return contactsSingles.size();
        }
    }

    /**
     * Loads all contacts off the main thread, then refreshes the adapter. Contactlist fills a new
     * list in the background and only then puts it in the static allContactList, so searchitem on
     * the main thread never reads a list being filled.
     */
    public class GetAllContactsSync extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected String doInBackground(String... strings) {
            Contactlist(context);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Redraws only the current filtered list. The freshly loaded allContactList feeds
            // results from the next search onward.
            contactsAdapter.notifyDataSetChanged();

        }
    }


    /**
     * Reloads allContactList from the contacts provider. Rows come back with the user's own
     * profile first, then contacts with phone numbers. A null cursor or any read error is caught
     * and logged, leaving the new list partly filled. The cursor is not closed if an exception
     * happens mid-read.
     */
    public void Contactlist(Context context) {
        if (allContactList != null) {
            ArrayList<ContactsSingle> loaded = new ArrayList<>();
            Log.e("contanct method called", "=======================");
            try {

                // Column indexes are resolved once from the cursor and reused for every row. Each
                // row becomes one ContactsSingle holding the ID, display name, thumbnail URI,
                // starred flag and contact count.
                Cursor phones = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "IS_USER_PROFILE DESC,HAS_PHONE_NUMBER DESC");
                int ColDisplayName = phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                int ColPhotoThumUri = phones.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI);
                int ID = phones.getColumnIndex(ContactsContract.Contacts._ID);
                int STARRED = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED);
                int TIMES_CONTACTED = phones.getColumnIndex(ContactsContract.Contacts.TIMES_CONTACTED);

                while (phones.moveToNext()) {

                    ContactsSingle obj = new ContactsSingle();
                    obj.setCONTACT_ID(phones.getLong(ID));
                    obj.setCONTACT_NAME(phones.getString(ColDisplayName));
                    obj.setCONTACT_IMAGE(phones.getString(ColPhotoThumUri));
                    obj.setSTARRED(phones.getInt(STARRED));
                    obj.setTIMES_CONTACTED(phones.getInt(TIMES_CONTACTED));

                    loaded.add(obj);

                }
                phones.close();
            }

            catch (Exception e) {
                e.printStackTrace();
            }
            allContactList = loaded;
        }
    }


    /**
     * Horizontal list of matching apps over applistitem. Press handling in onBindViewHolder
     * separates a quick tap, which launches the app, from a held press, which opens the app popup.
     */
    public class AppSearchAdapter extends RecyclerView.Adapter<AppSearchAdapter.MyViewHolder> {


        private List<PInfo> arcDialogLists;
        /**
         * Shadows the fragment's context inside this adapter and its holders, so both preference
         * lookups and colours use the context passed at construction.
         */
        private Context context;

        private boolean isTextOnly;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView widgetName;
            public ShapeableImageView imageView;
            public LinearLayout singleList;
            public ImageView arrowIcon;


            /**
             * Sizes each cell from the screen width. At 1080 px with icon size 14, the icon is 151
             * px with margins of 32 px left, 21 px right and 10 px above and below. The name is
             * (14 + 2) % = 172 px, kept to one ellipsized line, and the arrow is 54 px at the
             * parent's end.
             */
            public MyViewHolder(View view) {
                super(view);
                widgetName = (TextView) view.findViewById(R.id.text1);
                imageView = (ShapeableImageView) view.findViewById(R.id.icon1);
                singleList = (LinearLayout) view.findViewById(R.id.main_root_view);
                arrowIcon = (ImageView) view.findViewById(R.id.arrow_icon);

                Constants.setAdaptiveShape(context, imageView);



                LinearLayout.LayoutParams paramsIcon = new LinearLayout.LayoutParams(appIconSize * screenWidth / 100, appIconSize * screenWidth / 100);
                paramsIcon.setMargins(screenWidth * 3 / 100, screenWidth * 1 / 100, screenWidth * 2 / 100, screenWidth * 1 / 100);
                imageView.setLayoutParams(paramsIcon);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((appIconSize + 2) * screenWidth / 100, ViewGroup.LayoutParams.WRAP_CONTENT);

                widgetName.setLayoutParams(layoutParams);
                widgetName.setEllipsize(TextUtils.TruncateAt.END);
                widgetName.setGravity(Gravity.CENTER);
                widgetName.setMaxLines(1);
                widgetName.setPadding(screenWidth * 3 / 100, 0, screenWidth * 1 / 100, 0);

                LinearLayout.LayoutParams layoutParams_single_list = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParams_single_list.setMargins(screenWidth * 1 / 100, screenWidth * 1 / 100, screenWidth * 1 / 100, screenWidth * 1 / 100);
                singleList.setLayoutParams(layoutParams_single_list);

                RelativeLayout.LayoutParams layoutParams_arrowIcon = new RelativeLayout.LayoutParams(screenWidth * 5 / 100, screenWidth * 5 / 100);

                layoutParams_arrowIcon.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams_arrowIcon.setMargins(0, 0, screenWidth * 3 / 100, 0);
                arrowIcon.setLayoutParams(layoutParams_arrowIcon);
                arrowIcon.setAlpha(0.7f);

                widgetName.setTypeface(typeface);

                if (isTextOnly) {
                    singleList.setBackground(Constants.getShape1Drawable(context));
                }


            }
        }


        public AppSearchAdapter(Context context, List<PInfo> arcDialogLists, boolean isTextOnly) {
            this.arcDialogLists = arcDialogLists;
            this.context = context;
            this.isTextOnly = isTextOnly;
        }


        @Override
        public AppSearchAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_search_single, parent, false);
            return new AppSearchAdapter.MyViewHolder(itemView);
        }

        /**
         * Binds the name and icon of one app. Text-only mode hides the icon, recolours the name
         * and pads it by screen percentages instead.
         */
        @Override
        public void onBindViewHolder(final AppSearchAdapter.MyViewHolder holder, final int position) {
            final PInfo settingsList = arcDialogLists.get(position);

            holder.widgetName.setText(settingsList.getAppname());


            holder.imageView.setImageDrawable(settingsList.getIcon());

            if (!isTextOnly) {
                Drawable resIcon = settingsList.getIcon();
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageDrawable(resIcon);
            } else {
                holder.imageView.setVisibility(View.GONE);
                holder.widgetName.setTextColor(Constants.secondColor(context));
                holder.widgetName.setPadding(screenWidth * 2 / 100, screenHeight * 2 / 100, screenWidth * 2 / 100, screenHeight * 2 / 100);
            }

            // The listener returns true for every event, so it alone decides between tap and hold.
            // Each event first copies this row's app, position and view into the static fields
            // that oneSecondRunnable reads.
            holder.singleList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    pNameGlobal = settingsList.getPname();
                    lNameGlobal = settingsList.getLaunchName();
                    lUserHandle = "" + settingsList.userHandle;
                    locationGLobal = position;
                    viewGlobal = holder.singleList;
                    // On down, the start time and raw screen point are stored, and the popup
                    // runnable is posted after Constants.ONE_SECOND_POSt_DELAYED milliseconds.
                    // touchedNow is set and cleared within this block, so the post happens on
                    // every down.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startTime = System.currentTimeMillis();
                        touchedNow = true;

                        if (touchedNow) {
                            touchedNow = false;
                            oneSecondHandler.postDelayed(oneSecondRunnable, Constants.ONE_SECOND_POSt_DELAYED);
                        }

                        initialY = event.getRawY();
                        initialX = event.getRawX();

                    }
                    // A release under 600 ms counts as a tap. It cancels the pending popup, closes
                    // the keyboard, records the app as "package//launch name//user handle" and
                    // launches it. A release at 600 ms or later does none of this, leaving any
                    // pending popup to fire.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        touchedNow = false;
                        endtime = System.currentTimeMillis();
                        long timeElapsed = endtime - startTime;
                        if (timeElapsed < 600) {
                            oneSecondHandler.removeCallbacks(oneSecondRunnable);

                            holder.singleList.setAlpha(1.0f);
                            if (getActivity() != null) {
                                if (search_edit != null) {
                                    search_edit.clearFocus();
                                    hideKeyboard(getActivity());
                                }
                            }
                            Constants.addToRecentAppsList(context, pNameGlobal + "//" + lNameGlobal + "//" + lUserHandle);
                            LaunchApp.launcheActivity(getActivity(), pNameGlobal, lNameGlobal, settingsList.userHandle, holder.singleList);
                        }
                    }
                    // Drifting more than 25 px from the down point on either axis cancels the
                    // popup, so a scroll gesture does not open it. Moving from (100, 200) to (130,
                    // 205) exceeds the limit on x.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        float currentX = event.getRawX();
                        float currentY = event.getRawY();
                        float movementThreshold = 25;
                        if (currentX > initialX + movementThreshold || currentX < initialX - movementThreshold) {
                            oneSecondHandler.removeCallbacks(oneSecondRunnable);
                        } else if (currentY > initialY + movementThreshold || currentY < initialY - movementThreshold) {
                            oneSecondHandler.removeCallbacks(oneSecondRunnable);
                        }
                    }

                    // A cancel, as sent when a parent such as the RecyclerView takes over the
                    // gesture, also drops the pending popup.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        oneSecondHandler.removeCallbacks(oneSecondRunnable);
                    }
                    return true;
                }
            });

        }

        @Override
        public int getItemCount() {
            return arcDialogLists.size();
        }
    }

    /**
     * Debounces the query. Every change cancels the pending search, and afterTextChanged schedules
     * a fresh one 150 ms out. Typing "a" then "b" 100 ms apart therefore runs a single search, 150
     * ms after "b".
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (timer != null)
                timer.cancel();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(final Editable s) {

                if (s.length() > 0) {
                    if (Constants.isSearchSugEnabled(context)) {
                        search_string_container.setVisibility(View.VISIBLE);

                    } else {
                        search_string_container.setVisibility(View.GONE);

                    }

                    // The label shows the raw text in quotes after the localized search prefix.
                    search_string_text.setText(getString(R.string.search_str) + "  \"" + s.toString() + "\"");
                    recent_search_container.setVisibility(View.GONE);
                    // run the search only once typing pauses
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer thread may not touch views, so the search is handed to the
                            // UI thread. A fragment already detached from its activity skips it.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showResult();
                                    }
                                });
                            }
                        }
                    }, 150);


                } else if (s.length() == 0) {
                    // Clearing the field brings back recent searches and hides every result
                    // section. onTextChanged has already cancelled any pending search.
                    recent_search_container.setVisibility(View.VISIBLE);
                    contacts_search_container.setVisibility(View.GONE);
                    apps_search_container.setVisibility(View.GONE);
                    search_string_container.setVisibility(View.GONE);
                }

        }
    };

    /**
     * Whitespace-only text gives a trimmed length of 0, so "   " empties both result lists without
     * searching. Otherwise the untrimmed text is passed on, so leading spaces stay part of the
     * query.
     */
    void showResult() {
        int length = search_edit.getText().toString().trim().length();
        applistitem.clear();
        allContactListForRecyler.clear();

        if (length > 0) {
            searchitem(search_edit.getText().toString());
        }


    }

    /**
     * On "contacts_broadcast", reruns the contact-search check with the receiver's context; with
     * the permission granted, it reloads all contacts.
     */
    private BroadcastReceiver updateUiBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            if (Constants.isContactSearchEnabled(context)) {
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    Constants.setContactSearchEnabled(context, false);
                    Constants.setContactRecentSearchEnabled(context, false);

                } else if (Constants.isContactSearchEnabled(context)) {
                    isContactSearchEnabled = true;
                    new GetAllContactsSync().execute();
                }
            } else {
                allContactListForRecyler.clear();
                allContactList.clear();
                Constants.setContactSearchEnabled(context, false);
                Constants.setContactRecentSearchEnabled(context, false);
            }

        }
    };

    /**
     * On "search_apps_update", restyles the text views with the current typeface and the bar with
     * the primary colour. It then rebuilds the app list from AllAppsFrag minus hidden apps.
     */
    private BroadcastReceiver searchUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (search_edit != null) {
                typeface = Constants.getTypeface(context);

                search_edit.setTypeface(typeface);

                search_string_text.setTypeface(typeface);

                apps_text.setTypeface(typeface);
                contacts_text.setTypeface(typeface);

                button_1_txt.setTypeface(typeface);
                button_2_txt.setTypeface(typeface);
                button_3_txt.setTypeface(typeface);
            }

            // Outline of the search bar. On a 1080 px screen, the stroke is 1080 / 200 = 5 px and
            // the corner radius 108 px.
            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(screenWidth / 200, Constants.primeColor(context));
            gd.setCornerRadius(screenWidth * 10 / 100);

            search_lay.setBackground(gd);

            // Current app results are dropped. The new adapter over the same applistitem picks up
            // the current text-only setting, which an adapter fixes when constructed. Results
            // appear again on the next search.
            if (applistitem != null) {
                applistitem.clear();
                if (allAppsList != null) {
                    allAppsList.clear();
                    if (AllAppsFrag.allAppsList != null) {
                        allAppsList.addAll(AllAppsFrag.allAppsList);
                        ArrayList<String> hiddenList = new ArrayList<>();
                        hiddenList.addAll(Constants.getHiddenAppsList(context));
                        // Same case-insensitive removal of hidden packages as in onCreateView,
                        // applied to the refreshed copy.
                        for (int i = 0; i < hiddenList.size(); i++) {
                            for (Iterator<PInfo> iterator = allAppsList.iterator(); iterator.hasNext(); ) {
                                PInfo value = iterator.next();

                                if (value.getPname().equalsIgnoreCase(hiddenList.get(i))) {
                                    // Remove the current element from the iterator and the list.
                                    iterator.remove();
                                }
                            }
                        }

                        apps_search_recylerview.setAdapter(null);
                        homeSearchAdapter = new AppSearchAdapter(context, applistitem, Constants.isTextOnlyMode(context));
                        apps_search_recylerview.setAdapter(homeSearchAdapter);
                    }
                }
            }

        }
    };


}
