/*
 * Loads the device's contacts and shows them as a searchable list. checkPermission either shows a
 * prompt that requests READ_CONTACTS or starts LongOperation. LongOperation queries the contacts
 * provider in the background, refills the static lists, copies them into MainActivity's lists and
 * builds a new SearchAdapter over a name-sorted copy. A local "load_contacts_dialer" broadcast
 * reruns the same load while the fragment is attached. onAttach must run first, since it supplies
 * the context and screen width used by the receiver registration, the typeface lookup and every
 * percentage-based size.
 */
package zennotec.launcher.orbitui.ui.dialer;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.customs.ContactsSingle;

import cdflynn.android.library.turn.TurnLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactsFragment extends Fragment {
    /**
     * Static, so these lists are shared by every instance of the fragment. allContactListLocal and
     * contactListFiltered hold the same ContactsSingle objects, in query order.
     */
    public static ArrayList<ContactsSingle> allContactListLocal = new ArrayList<>();
    public static ArrayList<ContactsSingle> contactListFiltered = new ArrayList<>();
    /**
     * Holds contacts that are starred or were contacted more than three times.
     */
    public static ArrayList<ContactsSingle> speedDialList = new ArrayList<>();
    public static EditText search_contacts;
    private static final int READ_CONTACTS = 123;
    SearchAdapter allContactsAdapter;

    Context context;
    IndexFastScrollRecyclerView allContactsRecylerview;
    Typeface typeface;
    TextView permissionText;
    int screenWidth, screenHeight;

    /**
     * Registered in a field initializer, which runs at construction, before the fragment is
     * created, as the result API requires. A grant hides the prompt and starts a load. A denial
     * leaves the prompt showing, so a later tap asks again.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    Toast.makeText(context, "Permission Granted", Toast.LENGTH_SHORT).show();
                    permissionText.setVisibility(View.GONE);
                    new LongOperation().execute();

                } else {
                    Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
            });

    private void requestPermission() {
        requestPermissionLauncher.launch(Manifest.permission.READ_CONTACTS);
    }

    void checkPermission() {
        // Without the permission the list stays empty, and the prompt text becomes the way to
        // request access.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            permissionText.setVisibility(View.VISIBLE);
            permissionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermission();
                }
            });
        } else {
            permissionText.setVisibility(View.GONE);
            new LongOperation().execute();
        }
    }


    /**
     * Runs the contacts query off the main thread. The static lists are cleared and filled in the
     * background, where loads run one after another; the screen gets this load's own copies.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        /**
         * Written in doInBackground and read in onPostExecute on the main thread.
         */
        ArrayList<ContactsSingle> all, filtered, speed;

        //before
        @Override
        protected void onPreExecute() {

        }


        @Override
        protected String doInBackground(String... params) {
            // Clearing first keeps a repeated load from appending duplicates to the static lists.
            contactListFiltered.clear();
            allContactListLocal.clear();
            speedDialList.clear();
            getContactList(context);
            // Copies, so a later load refilling the lists changes nothing on screen or in a
            // running search.
            all = new ArrayList<>(allContactListLocal);
            filtered = new ArrayList<>(contactListFiltered);
            speed = new ArrayList<>(speedDialList);
            return null;

        }

        protected void onProgressUpdate(Void... progress) {


        }


        /**
         * Runs on the main thread, so the views and MainActivity's lists are touched only here.
         */
        @Override
        protected void onPostExecute(String result) {
            // Copies the results into MainActivity's lists instead of sharing them, so the next
            // load's clear does not empty MainActivity's data.
            MainActivity.allContactsList.clear();
            MainActivity.allContactsList.addAll(all);

            MainActivity.speedContactList.clear();
            MainActivity.speedContactList.addAll(speed);

            // FavContacts and the prompt both need an attached fragment, so they are skipped if
            // the fragment was detached during the load.
            if (context != null && isAdded()) {
                FavContacts.loadFavContacts(context);
                permissionText.setVisibility(View.GONE);
            }

            if (filtered != null) {
                // Sorts by name, ignoring case; getSections relies on this so each initial letter
                // forms one contiguous block, e.g. "adam", "Alice", "bob". Only this copy is
                // sorted; the other lists keep query order.
                Collections.sort(filtered, new Comparator<ContactsSingle>() {
                    @Override
                    public int compare(ContactsSingle entry1, ContactsSingle entry2) {
                        return entry1.getCONTACT_NAME().compareToIgnoreCase(entry2.getCONTACT_NAME());
                    }
                });

            }


            // A new adapter replaces the previous one on each load.
            allContactsAdapter = new SearchAdapter(context, filtered);
            allContactsRecylerview.setAdapter(allContactsAdapter);

            // TurnLayoutManager lays the rows out along a curve anchored to the end edge instead
            // of in a straight column.
            TurnLayoutManager turnLinearLayoutManager = new TurnLayoutManager(context, Gravity.END, TurnLayoutManager.VERTICAL, 650, 0 , false);
            allContactsRecylerview.setLayoutManager(turnLinearLayoutManager);

            allContactsRecylerview.setIndexTextSize(9);
            // The index bar starts hidden; the search watcher shows it only while the search text
            // is empty.
            allContactsRecylerview.setIndexBarVisibility(false);
            allContactsRecylerview.setIndexBarTransparentValue(0);


            // The watcher is attached 300 ms after the adapter is set, and only if the fragment is
            // still attached, because it calls into allContactsAdapter.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        searchContactsNow();
                    }
                }
            }, 100 * 3);


        }


    }

    public BroadcastReceiver loadContacts = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the fragment is detached are ignored.
            if (context != null && isAdded()) {
                new LongOperation().execute();
            }

        }
    };

    public void getContactList(Context context) {
        try {
            // Perform the query
            ContentResolver cr = context.getContentResolver();
            // Sorting by IS_USER_PROFILE and then HAS_PHONE_NUMBER, both descending, puts the
            // device owner's profile first and contacts with a phone number before those without.
            Cursor curContacts = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "IS_USER_PROFILE DESC,HAS_PHONE_NUMBER DESC");
            // A null cursor leaves all three lists empty.
            if (curContacts == null) {
                return;
            }
            // Get the respective column indexes
            int cIdxDisplayName = curContacts.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            int photo = curContacts.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI);
            int id = curContacts.getColumnIndex(ContactsContract.Contacts._ID);
            int starred = curContacts.getColumnIndex(ContactsContract.Contacts.STARRED);
            int timesContacted = curContacts.getColumnIndex(ContactsContract.Contacts.TIMES_CONTACTED);
            int has_phone_number = curContacts.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
            while (curContacts.moveToNext()) {
                ContactsSingle single = new ContactsSingle();
                single.setCONTACT_ID(curContacts.getLong(id));

                // A missing display name becomes "Unknown", so the later sort, section and
                // first-letter code never sees a null name.
                if (curContacts.getString(cIdxDisplayName) == null) {
                    single.setCONTACT_NAME("Unknown");
                } else {
                    single.setCONTACT_NAME(curContacts.getString(cIdxDisplayName));
                }
                single.setCONTACT_IMAGE(curContacts.getString(photo));

                single.setSTARRED(curContacts.getInt(starred));
                single.setTIMES_CONTACTED(curContacts.getInt(timesContacted));
                curContacts.getString(has_phone_number);

                allContactListLocal.add(single);
                contactListFiltered.add(single);


                // Speed-dial rule: a contact qualifies if starred or contacted more than three
                // times, so one reached 4 times is added and one reached 3 times is not.
                if (curContacts.getInt(starred) == 1 || curContacts.getInt(timesContacted) > 3) {
                    speedDialList.add(single);
                }


            }

            curContacts.close();
        } catch (Exception e) {
            // Any query or column error is printed and swallowed; the lists keep whatever rows
            // were added before it.
            e.printStackTrace();
        }

    }


    /**
     * contactsSingles is the full sorted list and mDisplayedValues the list currently shown. Both
     * start as the same list, and a filter only swaps mDisplayedValues.
     */
    public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> implements SectionIndexer, Filterable {
        private List<ContactsSingle> contactsSingles;
        private List<ContactsSingle> mDisplayedValues;
        private ArrayList<Integer> mSectionPositions;
        private Context context;

        public SearchAdapter(Context context, List<ContactsSingle> contactsSingles) {
            this.contactsSingles = contactsSingles;
            this.context = context;
            this.mDisplayedValues = contactsSingles;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                // Runs on the Filter's worker thread and lowercases the text. Under 3 characters
                // the text must prefix the name; from 3 on it may appear anywhere. So "an" matches
                // "Anna" but not "Dan", while "ann" also matches "Joanne". Empty text returns the
                // full list.
                @SuppressWarnings("unchecked")
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {


                    FilterResults results = new FilterResults();
                    ArrayList<ContactsSingle> FilteredArrList = new ArrayList<>();

                    if (contactsSingles == null) {
                        contactsSingles = new ArrayList<>(mDisplayedValues); // saves the original data
                    }


                    if (constraint == null || constraint.length() == 0) {
                        // set the Original result to return
                        results.count = contactsSingles.size();
                        results.values = contactsSingles;

                    } else {
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < contactsSingles.size(); i++) {

                            String data = contactsSingles.get(i).getCONTACT_NAME();
                            if (constraint.length() < 3) {
                                if (data.toLowerCase().startsWith(constraint.toString())) {
                                    FilteredArrList.add(contactsSingles.get(i));
                                }
                            } else {
                                if (data.toLowerCase().contains(constraint.toString())) {
                                    FilteredArrList.add(contactsSingles.get(i));
                                }
                            }

                        }
                        // set the Filtered result to return
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }
                    return results;
                }


                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the main thread, so swapping the shown list and notifying here is
                    // where the RecyclerView updates.
                    mDisplayedValues = (ArrayList<ContactsSingle>) results.values; // has the filtered values
                    notifyDataSetChanged();  // notifies the data with new filtered values
                }
            };
        }

        @Override
        public int getItemCount() {
            return mDisplayedValues.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type, so RecyclerView never
            // reuses one row's view for another row.
            return position;
        }

        /**
         * Reads mSectionPositions, which exists only after getSections has run; the returned
         * position is an index into the full sorted list.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            return mSectionPositions.get(sectionIndex);
        }

        /**
         * Reports section 0 for every position.
         */
        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {

            // Sections are built from the full sorted list contactsSingles, not from the
            // filtered view, so index positions refer to the full sorted list.
            List<String> sections = new ArrayList<>(26);
            mSectionPositions = new ArrayList<>(26);
            if (contactsSingles != null && contactsSingles.size() > 0) {
                for (int i = 0, size = contactsSingles.size(); i < size; i++) {

                    if (contactsSingles.get(i).getCONTACT_NAME().length() > 0) {
                        // Each new uppercase initial is added once, with the index of its first
                        // contact: "Adam", "alice", "Bob" give A at 0 and B at 2. An empty name
                        // adds "#" each time one occurs.
                        String section = String.valueOf(contactsSingles.get(i).getCONTACT_NAME().charAt(0)).toUpperCase();
                        if (!sections.contains(section)) {
                            sections.add(section);
                            mSectionPositions.add(i);
                        }
                    } else {
                        sections.add("#");
                        mSectionPositions.add(i);
                    }

                }
                return sections.toArray(new String[0]);
            } else {
                return new String[0];
            }
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final ContactsSingle contactsSingle = mDisplayedValues.get(position);
            String img = contactsSingle.getCONTACT_IMAGE();
            // The initial shows as a placeholder until Glide replaces the image with the circular
            // thumbnail.
            String firstLetter = contactsSingle.getCONTACT_NAME().substring(0, 1);

            holder.bigContactText.setText(firstLetter);
            holder.bigContactText.setVisibility(View.VISIBLE);

            // Loaded as a bitmap so setResource can wrap it in a circular drawable before setting
            // it on the image view.
            Glide
                    .with(context)
                    .asBitmap()
                    .load(img)
                    .into(new BitmapImageViewTarget(holder.contactImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.contactImage.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            holder.contactName.setText(contactsSingle.getCONTACT_NAME());

            holder.singleList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The row shrinks to 90% as tap feedback; after 100 ms it is restored and the
                    // contact card opens.
                    v.setScaleX(0.90f);
                    v.setScaleY(0.90f);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setScaleX(1);
                            v.setScaleY(1);

                            showContactCard(String.valueOf(contactsSingle.getCONTACT_ID()));

                        }
                    }, 100);

                }
            });


        }


        //This method inflate a layout from XML and returning the holder
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.all_contact_single, parent, false);

            return new MyViewHolder(view);
        }

        //ViewHolder pattern
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView contactImage;
            public TextView contactName;
            public LinearLayout singleList;

            public RelativeLayout imgText_container;

            public TextView bigContactText;

            public MyViewHolder(View view) {
                super(view);
                contactName = view.findViewById(R.id.contact_name);
                contactImage = view.findViewById(R.id.contact_img);
                singleList = view.findViewById(R.id.singlelist);

                bigContactText = view.findViewById(R.id.contact_big_text);

                imgText_container = view.findViewById(R.id.imgText_container);

                // Sizes are percentages of screen width. On a 1080 px screen, the image and
                // initial circle are 129 px square and the name's left margin is 54 px.
                RelativeLayout.LayoutParams params_img = new RelativeLayout.LayoutParams((12 * screenWidth) / 100, (screenWidth * 12) / 100);
                params_img.addRule(RelativeLayout.CENTER_HORIZONTAL);
                contactImage.setLayoutParams(params_img);

                RelativeLayout.LayoutParams params_txt_big = new RelativeLayout.LayoutParams((12 * screenWidth) / 100, (screenWidth * 12) / 100);
                bigContactText.setLayoutParams(params_txt_big);

                LinearLayout.LayoutParams contactParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                contactParams.setMargins((screenWidth * 5) / 100, (screenWidth * 1) / 100, (screenWidth * 1) / 100, (screenWidth * 1) / 100);
                contactName.setLayoutParams(contactParams);
                contactName.setMaxLines(2);
                contactName.setTypeface(typeface);


                bigContactText.setTypeface(typeface);

                singleList.setPadding((screenWidth * 2) / 100, (screenWidth * 3) / 100, (screenWidth * 2) / 100, (screenWidth * 3) / 100);

                contactName.setGravity(Gravity.CENTER);

                bigContactText.setBackgroundResource(R.drawable.trans_circle);


            }
        }


    }


    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The typeface lookup and other styling read context, which onAttach set earlier.
        View convertview = inflater.inflate(R.layout.contacts_fragment, container, false);
        permissionText = convertview.findViewById(R.id.permissionRequired);
        allContactsRecylerview = convertview.findViewById(R.id.recycler_view);


        typeface = Constants.getTypeface(context);

        search_contacts = convertview.findViewById(R.id.search_contacts_edit);


        checkPermission();

        final GradientDrawable shape = new GradientDrawable();
        // Corner radius is 2% and stroke width 0.5% of screen width, e.g. 21 px and 5 px on a 1080
        // px screen.
        shape.setCornerRadius(screenWidth * 2 / 100);
        shape.setColor(Color.parseColor("#111111"));
        shape.setStroke(screenWidth / 200, Constants.secondColor(context));

        search_contacts.setBackground(shape);

        search_contacts.setTypeface(typeface);
        search_contacts.setHint(getString(R.string.search_str));
        search_contacts.setTextColor(Color.WHITE);
        search_contacts.setHintTextColor(Color.parseColor("#90efefef"));

        permissionText.setTypeface(Constants.getTypeface(context));

        permissionText.setBackground(Constants.buttonBack(context));

        permissionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        permissionText.setPadding((screenWidth * 4) / 100, (screenWidth * 4) / 100, (screenWidth * 4) / 100, (screenWidth * 4) / 100);


        return convertview;
    }

    void searchContactsNow() {
        search_contacts.setTypeface(typeface);
        // Each text change toggles the index bar and refilters the adapter; the bar shows only for
        // empty text.
        search_contacts.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() == 0) {
                    allContactsRecylerview.setIndexBarVisibility(true);
                } else {
                    allContactsRecylerview.setIndexBarVisibility(false);
                }

                allContactsAdapter.getFilter().filter(s);
            }
        });
    }

    void showContactCard(String contactId) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Builds the contact's provider URI from its id and opens it with ACTION_VIEW. Any
            // failure, such as no app to handle it, is ignored.
            Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
            i.setData(contactUri);
            startActivity(i);
        } catch (Exception e) {
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so reload broadcasts reach the
        // fragment only between the two.
        LocalBroadcastManager.getInstance(context).registerReceiver(loadContacts, new IntentFilter("load_contacts_dialer"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loadContacts);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // This screen width drives every percentage-based size in the fragment.
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;

    }
}
