/*
 * Builds the recent-search panel: one row of up to eight recently used apps and one row of up to
 * four recent contacts, all built in code from lists read through Constants. onCreateView stores
 * the views, the screen size and the activity in static fields, and the static builders read those
 * fields, so the builders work only after a view has been created. Each app tile's touch listener
 * writes the touched app into shared static fields, and the delayed long-press runnable reads them
 * to open the popup. A local broadcast named RELOAD_RECENT_FRAGMENT runs init again, which
 * rebuilds both rows.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.material.imageview.ShapeableImageView;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class RecentSearchFragment extends Fragment
{
    /**
     * Set in onCreateView from getActivity(); the builders attach touch listeners to tiles only
     * when this is non-null.
     */
    private static Activity activity;
    public static LinearLayout recent_contact_container;
    public static Handler twoSecondHandler;
    public static Runnable twoSecondRunnable;
    /**
     * The app tile touch listener writes this and the fields below on every event, and
     * oneSecondRunnable reads them, so the popup shows whichever tile was touched last.
     */
    public static String pNameGlobal="";
    public static String lNameGlobal="";
    public static int locationGLobal;
    /**
     * Wall-clock milliseconds at ACTION_DOWN and ACTION_UP; a gap under 600 counts as a tap.
     */
    public static long startTime;
    public static long endtime;
    public static boolean touchedNow;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used for the 25 px move check and passed to
     * the popup as its anchor.
     */
    public static float initialY;
    public static float initialX;
    /**
     * Created in onCreateView, before init builds any tile, so every tile listener finds it
     * non-null.
     */
    public static Handler oneSecondHandler;
    public static Runnable oneSecondRunnable;
    public static View viewGlobal;
    /**
     * Text form of the tile's UserHandle, built by string concatenation, so it becomes "null" when
     * the entry had no third field.
     */
    public static String luserhandle="";
    private static FlowLayout recent_apps_lay;
    public static TextView recent_contacts_text;
    private static FlowLayout recent_contacts_lay;
    public static TextView recent_apps_text;
    private static LinearLayout recent_apps_container;
    private static Typeface typeface;
    /**
     * Screen width and height in pixels, read in onCreateView; every size below is a percentage of
     * these, computed with integer division.
     */
    private static int w;
    private static int h;
    /**
     * Icon size as a percentage of screen width, read again from Constants before each row is
     * built.
     */
    private static int size;
    TextView recent_searched_text;
    /**
     * Stored in onAttach, so it is already set when onCreate registers the receiver.
     */
    Context context;
    public static LinearLayout mainlay;
    /**
     * Rebuilds both rows through init on each RELOAD_RECENT_FRAGMENT broadcast; it is registered
     * in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mMessageReceiver2 = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            init();

        }
    };

    /**
     * Shows the contact row only when the setting is on and READ_CONTACTS is granted, and only
     * then queries contacts; otherwise the row is hidden. It does nothing while the container is
     * still null.
     */
    public static void showHideRecentContacts(Context context) {
        if (recent_contact_container != null) {

            if (Constants.isContactRecentSearchEnabled(context)) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    recent_contact_container.setVisibility(View.VISIBLE);
                    showRecentContactsItems(context);
                } else {
                    recent_contact_container.setVisibility(View.GONE);
                }
            } else {
                recent_contact_container.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Rebuilds the app row. Each stored entry is split on "//" into pName, lName and an optional
     * third field that is parsed into a UserHandle.
     */
    public static void showRecentAppsItems(Context context) {

        ArrayList<String> hiddenApps = new ArrayList<>();
        // Copied into a new list that holds the hidden-app names as strings.
        hiddenApps.addAll(Constants.getHiddenAppsList(context));

        size = Constants.getHomeAppSize(context);

        ArrayList<String> recentApps = Constants.getRecentAppsList(context);

        // The row is hidden while the setting is off. The emptiness check runs before hidden apps
        // are filtered out; a list holding only hidden apps is hidden later, once no views were added.
        if (recentApps.size()==0 || !Constants.isRecentAppSearchEnabled(context))
        {
            recent_apps_container.setVisibility(View.GONE);
        } else
        {
            recent_apps_container.setVisibility(View.VISIBLE);

            // Cleared first so that repeated calls, such as broadcast reloads, do not stack a
            // second set of tiles.
            recent_apps_lay.removeAllViews();


            // drop hidden apps from the recent list
            for (int i=0;i<hiddenApps.size();i++)
            {
                // Compares only the text before the first "//", ignoring case; for example
                // "com.a.b//X" is removed when the hidden list holds "COM.A.B".
                String hiddenApp=hiddenApps.get(i);
                Iterator<String> iter = recentApps.iterator();

                while (iter.hasNext()) {
                    String str = iter.next();
                    String pName=str.split("//")[0];

                    if (pName.equalsIgnoreCase(hiddenApp)) {
                        iter.remove();
                    }

                }
            }








            for (int i=0;i<recentApps.size();i++)
            {
                // Only indices 0 to 7 are built, so there are at most eight tiles. Entries skipped
                // for having fewer than two fields still use an index, so the row can show fewer
                // than eight.
                if (i<=7)
                {
                    String st=recentApps.get(i);
                    String[] s1 = st.split("//");
                    // Entries without at least pName and lName get no tile.
                    if (s1.length >= 2)
                    {

                        String pName= s1[0];
                        String lName= s1[1];
                        UserHandle userHandle=null;

                        // A third field is parsed into a UserHandle; otherwise the handle stays
                        // null for both the icon loader and the launcher.
                        if (s1.length>2)
                        {
                            userHandle = Constants.parseUserHandle(context,s1[2]);
                        }

                        LinearLayout app_single=new LinearLayout(context);
                        // Tile width is 22% of the screen with 1% margins; with w = 1080 that is
                        // 237 px wide with 10 px margins.
                        LinearLayout.LayoutParams l=new LinearLayout.LayoutParams(w*22/100, LinearLayout.LayoutParams.WRAP_CONTENT);
                        l.setMargins(w/100,w/100,w/100,w/100);
                        app_single.setLayoutParams(l);
                        app_single.setOrientation(LinearLayout.VERTICAL);
                        app_single.setGravity(Gravity.CENTER);
                        recent_apps_lay.addView(app_single);
                        GradientDrawable shape=new GradientDrawable();
                        shape.setColor(Color.parseColor("#90000000"));
                        shape.setCornerRadius(w*2/100);
                        final ShapeableImageView app_icon=new ShapeableImageView(context);
                        Constants.setAdaptiveShape(context,app_icon);
                        // Final copies so the anonymous touch listener can capture the index and
                        // the handle.
                        final int finalI = i;
                        final UserHandle finalUserHandle = userHandle;
                        // Square icon of size% of the width; with size = 15 and w = 1080 it is 162
                        // px, sitting 21 px below the tile top.
                        LinearLayout.LayoutParams li=new LinearLayout.LayoutParams(size*w/100,size*w/100);
                        li.setMargins(0,w*2/100,0,0);
                        app_icon.setLayoutParams(li);
                        app_single.addView(app_icon);
                        TextView app_name=new TextView(context);
                        app_name.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                        app_name.setPadding(w/100,w/100,w/100,w/100);
                        app_name.setGravity(Gravity.CENTER);
                        app_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
                        app_single.addView(app_name);
                        String better;
                        PackageManager pkm = context.getPackageManager();

                        ApplicationInfo app = null;
                        // A package that cannot be found leaves app null, and the tile shows "???"
                        // as its label.
                        try
                        {
                            app = pkm.getApplicationInfo(pName, 0);
                        } catch (PackageManager.NameNotFoundException e)
                        {}
                        if (app != null)
                        {
                            better=pkm.getApplicationLabel(app).toString();
                        }
                        else
                        {
                            better ="???";
                        }


                        String name=better;
                        app_name.setText(name);
                        app_name.setMaxLines(1);
                        app_name.setEllipsize(TextUtils.TruncateAt.END);
                        app_name.setTypeface(typeface);
                        // Text-only mode hides the icon and gives the tile a larger label, the
                        // second color and a shaped, padded background.
                        if (Constants.isTextOnlyMode(context))
                        {
                            app_icon.setVisibility(View.GONE);
                            app_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                            app_name.setTextColor(Constants.secondColor(context));
                            app_single.setBackground(Constants.getShape1Drawable(context));
                            app_single.setPadding(w*2/100,h*2/100,w*2/100,h*2/100);
                        }
                        else
                        {
                            // The icon loads asynchronously through the selected icon pack, so the
                            // tile appears before its image does.
                            Constants.loadAppIconAsync(context,pName,lName,Constants.getIconPackStr(context),app_icon,userHandle);

                            app_icon.setVisibility(View.VISIBLE);
                        }

                        // Without an activity, tiles are built but get no touch handling.
                        if (activity!=null)
                        {

                            app_single.setOnTouchListener(new View.OnTouchListener()
                            {
                                @Override
                                public boolean onTouch(View v, MotionEvent event)
                                {

                                    // Written before the action is checked, so even a MOVE or
                                    // CANCEL event makes this tile the popup target.
                                    pNameGlobal = pName;
                                    lNameGlobal = lName;
                                    locationGLobal = finalI;
                                    luserhandle=""+ finalUserHandle;
                                    viewGlobal = app_single;

                                    // ACTION_DOWN always schedules the long-press runnable,
                                    // because touchedNow is set and then checked straight away,
                                    // and it records the start point for the move check.
                                    if (event.getAction() == MotionEvent.ACTION_DOWN ) {
                                        startTime = System.currentTimeMillis();
                                        touchedNow=true;

                                        if (touchedNow)
                                        {
                                            touchedNow=false;
                                            oneSecondHandler.postDelayed(oneSecondRunnable,Constants.ONE_SECOND_POSt_DELAYED);
                                        }
                                        initialY = event.getRawY();
                                        initialX = event.getRawX();
                                    }




                                    // On release the press time is measured; the pending runnable
                                    // is cancelled only on the tap path.
                                    if(event.getAction() == MotionEvent.ACTION_UP){

                                        touchedNow=false;
                                        endtime = System.currentTimeMillis();
                                        // short tap launches the app, a long hold shows the popup instead
                                        if ((endtime-startTime)<600)
                                        {
                                            oneSecondHandler.removeCallbacks(oneSecondRunnable);

                                            LaunchApp.launcheActivity(context,pName,lName,finalUserHandle,v);



                                        }

                                    }
                                    if (event.getAction() == MotionEvent.ACTION_MOVE)
                                    {
                                        float finalX=event.getRawX();
                                        float finalY = event.getRawY();

                                        // A move of more than 25 px on either axis cancels the
                                        // long press; for example a down at x = 100 is cancelled
                                        // at x = 126 but not at x = 120.
                                        if (finalX>initialX+25 || finalX<initialX-25 ||
                                                finalY >initialY+25 || finalY <initialY-25 )
                                        {
                                            oneSecondHandler.removeCallbacks(oneSecondRunnable);
                                        }

                                    }
                                    // A cancelled gesture, for example one taken over by a
                                    // scrolling parent, must not leave the popup pending.
                                    if (event.getAction() == MotionEvent.ACTION_CANCEL)
                                    {

                                        oneSecondHandler.removeCallbacks(oneSecondRunnable);
                                    }


                                    // Returning true for every action keeps the later MOVE and UP
                                    // events of the gesture coming to this tile.
                                    return true;
                                }
                            });






                        }


                    }
                }
            }
            // Hides the row when no tile was added, for example when every recent entry was hidden
            // or malformed.
            if(recent_apps_lay.getChildCount() == 0)
                recent_apps_container.setVisibility(View.GONE);


        }

    }


    /**
     * Queries each stored contact id separately, keeps the matching rows, then builds at most four
     * contact tiles.
     */
    private static void showRecentContactsItems(Context context)
    {
        ArrayList<ContactsSingle> contactList = new ArrayList();
        ArrayList<String> recentContactList = Constants.getRecentContactList(context);

        if (recentContactList.size() == 0) {
            recent_contact_container.setVisibility(View.GONE);
        } else {
            recent_contact_container.setVisibility(View.VISIBLE);
            recent_contacts_lay.removeAllViews();
            for (int i = 0; i < recentContactList.size(); i++) {
                String id = recentContactList.get(i);


                // Each id is matched against the _ID column through a bound selection argument.
                Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts._ID + " = ? ", new String[]{String.valueOf(id)}, null);


                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    while (c != null && !c.isAfterLast()) {
                        String CONTACT_NAME = "";
                        String CONTACT_ID = "";
                        String LOOK_UP_KEY = "";

                        int idx;
                        // Rows without an _ID column, or whose _ID text differs from the stored
                        // id, are skipped without building a tile.
                        if (c.getColumnIndex(ContactsContract.Contacts._ID) >= 0) {
                            CONTACT_ID = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));

                            if (!id.equals(CONTACT_ID)) {


                                c.moveToNext();

                                continue;


                            }
                        } else {
                            c.moveToNext();
                            continue;
                        }

                        CONTACT_NAME = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        idx = c.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI);
                        // Holds the column index of _ID as text; parsing it back makes getLong
                        // read the _ID column as a number.
                        String CONTACT_ID_NEW = c.getColumnIndex(ContactsContract.Contacts._ID) + "";
                        LOOK_UP_KEY = c.getString(c.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

                        ContactsSingle contactsSingle = new ContactsSingle();
                        contactsSingle.setCONTACT_NAME(CONTACT_NAME);
                        contactsSingle.setCONTACT_IMAGE(c.getString(idx));
                        contactsSingle.setCONTACT_ID(c.getLong(Integer.parseInt(CONTACT_ID_NEW)));
                        contactsSingle.setLOOK_UP_KEY(LOOK_UP_KEY);


                        contactsSingle.setCONTACT_IMAGE(c.getString(idx));
                        contactList.add(contactsSingle);
                        c.moveToNext();
                    }


                }
                // The cursor is closed for every id, including those with no matching row.
                if (c != null) {
                    c.close();
                }
            }

            // Reread so the contact icons match the current app icon size.
            size = Constants.getHomeAppSize(context);
            for (int i = 0; i < contactList.size(); i++) {
                // Only the first four matched contacts get tiles.
                if (i <= 3) {

                    ContactsSingle contactsType = contactList.get(i);
                    String bitmapIconUri = contactsType.getCONTACT_IMAGE();
                    String contactname = contactsType.getCONTACT_NAME();

                    LinearLayout _main_lay = new LinearLayout(context);
                    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(w * 22 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
                    l.setMargins(w / 100, w / 100, w / 100, w / 100);

                    _main_lay.setLayoutParams(l);
                    _main_lay.setOrientation(LinearLayout.VERTICAL);
                    _main_lay.setGravity(Gravity.CENTER);
                    recent_contacts_lay.addView(_main_lay);
                    GradientDrawable shape = new GradientDrawable();
                    shape.setColor(Color.parseColor("#90000000"));
                    shape.setCornerRadius(w * 2 / 100);
                    final ImageView _icon = new ImageView(context);

                    LinearLayout.LayoutParams li = new LinearLayout.LayoutParams(size * w / 100, size * w / 100);
                    li.setMargins(0, w * 2 / 100, 0, 0);
                    _icon.setLayoutParams(li);
                    _main_lay.addView(_icon);


                    // A missing thumbnail shows the placeholder contact image; otherwise Glide
                    // loads the bitmap through the application context.
                    if (!Constants.isTextOnlyMode(context))
                    {
                        if (bitmapIconUri == null) {

                                _icon.setImageResource(R.drawable.anony_contact);



                        } else {
                            Glide.with(context.getApplicationContext())
                                    .asBitmap()
                                    .load(bitmapIconUri)
                                    .into(new BitmapImageViewTarget(_icon) {
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            // The loaded bitmap is wrapped in a circular drawable
                                            // before it is shown.
                                            RoundedBitmapDrawable circularBitmapDrawable =
                                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                            circularBitmapDrawable.setCircular(true);
                                            _icon.setImageDrawable(circularBitmapDrawable);
                                        }
                                    });


                        }
                    }
                    else
                    {
                        _icon.setVisibility(View.GONE);
                    }


                    TextView app_name = new TextView(context);
                    app_name.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    app_name.setPadding(w / 100, w / 100, w / 100, w / 100);
                    String better = contactname;
                    app_name.setText(better);
                    app_name.setGravity(Gravity.CENTER);
                    app_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    _main_lay.addView(app_name);
                    app_name.setMaxLines(1);
                    app_name.setEllipsize(TextUtils.TruncateAt.END);
                    app_name.setTypeface(typeface);

                    if (Constants.isTextOnlyMode(context))
                    {

                        app_name.setTextColor(Constants.secondColor(context));
                        app_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        _main_lay.setBackground(Constants.getShape1Drawable(context));
                        _main_lay.setPadding(w*2/100,h*2/100,w*2/100,h*2/100);


                    }
                    // The view id is the tile's position, 0 to 3.
                    _main_lay.setId(i);

                    if (activity!=null)
                    {
                        // Contact tiles use a GestureDetector instead of the timing logic of app
                        // tiles; the listener gets the contact id and lookup key it needs to open
                        // the contact.
                        final GestureSwipeListenerContact gestureSwipeListenerContact = new GestureSwipeListenerContact(activity, _main_lay, contactsType.getCONTACT_ID(), contactsType.getLOOK_UP_KEY());
                        final GestureDetector gestureDetector = new GestureDetector(context,gestureSwipeListenerContact);

                        _main_lay.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // The detector's result is ignored and true is always returned, so
                                // the tile receives the whole gesture.
                                gestureDetector.onTouchEvent(event);
                                return true;
                            }
                        });
                    }

                }
            }
        }
    }



    /**
     * Applies the typeface and padding, then rebuilds both rows. The typeface must be set first
     * because the tile builders read it. Called from onCreateView and from the reload broadcast.
     */
    void init()
    {

        typeface=Constants.getTypeface(context);
        recent_contacts_lay.setPadding(0,w*2/100,0,w*2/100);
        recent_apps_lay.setPadding(0,w*2/100,0,w*2/100);
        recent_searched_text.setTypeface(typeface);
        recent_apps_text.setTypeface(typeface);
        recent_contacts_text.setTypeface(typeface);
        recent_contact_container.setPadding(w/100,3*w/100,w/100,0);
        recent_apps_container.setPadding(w/100,0,w/100,3*w/100);
        recent_searched_text.setPadding(w/100,w*2/100,0,0);
        // The section header is hidden every time.
        recent_searched_text.setVisibility(View.GONE);

        // The builder also checks this setting and an empty list, so the row can still end up
        // hidden after being made visible here.
        if (Constants.isRecentAppSearchEnabled(context))
        {
            recent_apps_container.setVisibility(View.VISIBLE);
            showRecentAppsItems(context);
        }
        else
        {
            recent_apps_container.setVisibility(View.GONE);
        }

        // Hidden first so that the row stays hidden unless showHideRecentContacts finds the
        // setting on and the permission granted.
        recent_contact_container.setVisibility(View.GONE);
        showHideRecentContacts(context);

    }

    @Override
    public void onAttach(Context c)
    {
        super.onAttach(c);
        // Kept for onCreate, which needs a context before any view exists.
        context=c;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Uses the context from onAttach, which the fragment lifecycle runs before onCreate.
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver2, new IntentFilter("RELOAD_RECENT_FRAGMENT"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.recent_search_fragment,container,false);

        // activity, w and h must be set before init runs, because the static builders read them.
        activity=getActivity();

        w=getResources().getDisplayMetrics().widthPixels;
        h=getResources().getDisplayMetrics().heightPixels;
        recent_searched_text=view.findViewById(R.id.recent_searched_text);

        size = Constants.getHomeAppSize(context);
        recent_contact_container=view.findViewById(R.id.recent_contact_container);
        recent_contacts_text=view.findViewById(R.id.recent_contacts_text);
        recent_contacts_lay=view.findViewById(R.id.recent_contacts_lay);
        recent_apps_container=view.findViewById(R.id.recent_apps_container);
        recent_apps_text=view.findViewById(R.id.recent_apps_text);
        recent_apps_lay=view.findViewById(R.id.recent_apps_lay);
        mainlay=view.findViewById(R.id.main_root_view);
        // The root starts transparent and fades in over 1400 ms.
        mainlay.setAlpha(0f);
        mainlay.animate().alpha(1f).setDuration(1400);
        // The handler and runnable are created before init so the tile listeners built there can
        // post and cancel the runnable.
        oneSecondHandler=new Handler();

        // long press on a recent app opens its popup
        oneSecondRunnable=new Runnable() {
            @Override
            public void run() {
                // When the fragment has no activity the popup is skipped, but the haptic feedback
                // below still runs on the last touched tile.
                if (getActivity() !=null)
                {
                    MyPopUpWindow.showPopApp(getActivity(), viewGlobal, locationGLobal, initialX, initialY, pNameGlobal, lNameGlobal, luserhandle, false,false,false);

                }


                // Feedback comes from the tile stored by the touch listener.
                viewGlobal.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);


            }
        };
        init();
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters the receiver added in onCreate, so broadcasts no longer rebuild this
        // fragment.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver2);
    }


    /**
     * Gesture listener for an app tile: a confirmed single tap hides the keyboard, dims the tile
     * briefly and then launches the app with a null user handle; a double tap plays a
     * shrink-and-restore pulse.
     */
    private static class GestureSwipeListenerApps extends GestureDetector.SimpleOnGestureListener
    {
        final Activity myContext;
        View view;
        String pName;
        String lName;



        public GestureSwipeListenerApps(Activity activity, View v,String pName,String lName )
        {
            myContext=activity;
            view=v;
            this.pName=pName;
            this.lName=lName;

        }


        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Shrinks the tile to 90% and restores it in the end action.
            view.animate().scaleX(0.9f).setDuration(300);
            view.animate().scaleY(0.9f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.animate().scaleX(1f).setDuration(100);
                    view.animate().scaleY(1f).setDuration(100);
                }
            }).setDuration(100);

            return super.onDoubleTap(event);
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
        {
            // Returns false, so flings are not consumed here.
            return false;
        }


        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);




        }


        @Override
        public boolean onSingleTapConfirmed(MotionEvent event)
        {
            // The keyboard is hidden before the launch, which runs after the 50 ms fade back to
            // full opacity.
            Constants.hideKeyboard(myContext);
            view.animate().alpha(0.7f).withEndAction(new Runnable() {
                @Override
                public void run() {

                    view.setAlpha(1f);
                    LaunchApp.launcheActivity(myContext,pName,lName,null,view);


                }
            }).setDuration(50);
             return super.onSingleTapConfirmed(event);
        }





    }




    /**
     * Gesture listener for a contact tile: a confirmed single tap opens the contact, and a double
     * tap or a long press plays a shrink-and-restore pulse.
     */
    private static class GestureSwipeListenerContact extends GestureDetector.SimpleOnGestureListener
    {
        final Activity myContext;
        View view;
        /**
         * Contact id and lookup key, which together build the contacts lookup URI.
         */
        long id;
        String lookUpkey;


        public GestureSwipeListenerContact(Activity activity, View v,long id ,String lookUpkey)
        {
            myContext=activity;
            view=v;
            this.id=id;
            this.lookUpkey=lookUpkey;

        }


        @Override
        public boolean onDoubleTap(MotionEvent event) {
            view.animate().scaleX(0.9f).setDuration(300);
            view.animate().scaleY(0.9f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.animate().scaleX(1f).setDuration(100);
                    view.animate().scaleY(1f).setDuration(100);
                }
            }).setDuration(100);

            return super.onDoubleTap(event);
        }


        @Override
        public boolean onDown(MotionEvent e)
        {
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
        {
            return false;
        }


        /**
         * A long press only plays the pulse; it opens no popup.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);




            view.animate().scaleX(0.9f).setDuration(300);
            view.animate().scaleY(0.9f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.animate().scaleX(1f).setDuration(100);
                    view.animate().scaleY(1f).setDuration(100);
                }
            }).setDuration(100);

        }


        @Override
        public boolean onSingleTapConfirmed(MotionEvent event)
        {
            // After a 50 ms dim the tile is restored and the contact opens through an ACTION_VIEW
            // intent on its lookup URI.
            Constants.hideKeyboard(myContext);
            view.animate().alpha(0.7f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setAlpha(1f);
                    // Errors from startActivity are printed; any other exception, including one
                    // from building the URI, is caught and dropped, so the tap simply does
                    // nothing.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = ContactsContract.Contacts.getLookupUri(id, lookUpkey);
                        intent.setData(uri);
                        try {
                            myContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {

                    }
                }
            }).setDuration(50);

            return super.onSingleTapConfirmed(event);
        }




    }

}
