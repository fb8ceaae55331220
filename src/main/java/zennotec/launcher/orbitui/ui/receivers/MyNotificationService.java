/*
 * Tracks which packages have active notifications that are not ongoing, and shows or hides a dot
 * on their launcher icons. A posted notification adds its package to the shared static
 * notiCountsList and shows its dot. A removal hides the dot only when no other such notification
 * of that package is still active. showNotification does nothing when the notification setting is
 * off or before PInfo.isAppReady. Otherwise it refreshes matching rows in the all-apps adapter,
 * toggles the dot on matching home-screen icons found by index, and toggles the third child of
 * matching category items, reaching each screen through static fields checked for null first.
 */
package zennotec.launcher.orbitui.ui.receivers;

import android.content.Context;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.PInfo;
import zennotec.launcher.orbitui.ui.customs.ArrayHelper;
import zennotec.launcher.orbitui.ui.homefrags.AllAppsFrag;
import zennotec.launcher.orbitui.ui.homefrags.CategoryContainer;
import zennotec.launcher.orbitui.ui.homefrags.HomeContainer;

import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashSet;

public class MyNotificationService extends NotificationListenerService {

    /**
     * Packages currently given a dot; as a set, it holds each package once however many
     * notifications it posts.
     */
    public static HashSet<String> notiCountsList = new HashSet<>();
    public static String TAG = "MyNotificationService";
    Context context;
    ArrayHelper arrayHelper;
    int called = 0;
    int showNoti = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        // Kept for reading the settings and saved lists in showNotification.
        context = getApplicationContext();
        arrayHelper = new ArrayHelper(context);
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String tag = sbn.getPackageName();
        called++;

        String pName = sbn.getPackageName();
        CharSequence tickerText = sbn.getNotification().tickerText;


        int count = sbn.getNotification().number;
        Log.e("new_notification",sbn.getPackageName()+" "+count);



        int notificationCount = sbn.getNotification().number;

        // Ongoing notifications, such as a running foreground service, never add a dot.
        if (!sbn.isOngoing()) {
            notiCountsList.add(pName);
            showNotification(pName, notificationCount, false);
        } else {
            Log.e("on_going", tag);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        String packName = sbn.getPackageName();
        // The package keeps its dot while another of its notifications, not ongoing, is active.
        for (StatusBarNotification active : getActiveNotifications()) {
            if (active.getPackageName().equals(packName) && !active.isOngoing()) return;
        }
        notiCountsList.remove(packName);

        // showNotification hides the dot when isRemoved is true; the count does not affect what it
        // shows.
        int count = sbn.getNotification().number;
        showNotification(sbn.getPackageName(), count, true);
    }


    void showNotification(String packagename, int count, boolean isRemoved) {


        // Any stored value other than "off", ignoring case, lets dots update.
        Boolean isNotiOffd = Constants.isNotification(context).equalsIgnoreCase("off");

        if (isNotiOffd)
            return;
        // Before the app data is ready nothing on screen changes, though the caller has already
        // updated notiCountsList.
        if (PInfo.isAppReady) {
            if (AllAppsFrag.adapter != null) {
                if (AllAppsFrag.allAppsList != null && AllAppsFrag.allAppsList.size() > 0) {
                    // Every matching position is refreshed, not just the first.
                    for (int i = 0; i < AllAppsFrag.allAppsList.size(); i++) {
                        String pnameOfH = AllAppsFrag.allAppsList.get(i).getPname();
                        if (pnameOfH.equalsIgnoreCase(packagename)) {

                            AllAppsFrag.adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
            ArrayHelper arrayHelper = new ArrayHelper(context);
            ArrayList<String> dataSet = new ArrayList<>();
            dataSet.addAll(arrayHelper.getArray("home_apps_list"));
            for (int i = 0; i < dataSet.size(); i++) {
                String dataValue = dataSet.get(i);
                // Entries have the form type//package, and VALS[1] is read only when the first
                // field equals TAG_APP, so such entries need a second field. For example, an app
                // entry ending in //com.example.mail matches a notification from com.example.mail.
                String[] VALS = dataValue.split("//");

                if (VALS[0].equalsIgnoreCase(Constants.TAG_APP) && packagename.equalsIgnoreCase(VALS[1])) {
                    if (HomeContainer.home_container != null) {
                        ViewGroup container = (ViewGroup) HomeContainer.home_container.getChildAt(0);
                        if (container != null) {
                            // Empty or hidden slots may add no view, so the icon is found by its
                            // first child's id, which is its index in the saved list.
                            View icon = container.findViewById(i);
                            // The icon's parent is the slot layout that also holds the dot view.
                            RelativeLayout items = icon != null ? (RelativeLayout) icon.getParent() : null;

                            if (items != null) {
                                // Only app icons hold the dot; an empty slot's plus image is left alone.
                                View notiDot = items.findViewWithTag("home_noti_icon");
                                if (notiDot != null) {
                                    if (isRemoved)
                                        notiDot.setVisibility(View.GONE);
                                    else
                                        notiDot.setVisibility(View.VISIBLE);
                                }
                            }

                        }


                    }


                }

            }

            // Counts calls that pass the setting and ready checks.
            showNoti++;
            if (CategoryContainer.flowLay != null) {
                FlowLayout flowLayout = CategoryContainer.flowLay;
                if (CategoryContainer.categoryApps != null && CategoryContainer.categoryApps.size() > 0) {


                    ArrayList<String> categories = CategoryContainer.categoryApps;
                    for (int i = 0; i < categories.size(); i++) {
                        String dataValue = categories.get(i);

                        // Every category entry needs a "//" separator, or reading the second field
                        // throws.
                        String pack = dataValue.split("//")[1];
                        if (pack.equalsIgnoreCase(packagename)) {
                            // Index i in categoryApps must match the child at i in the flow
                            // layout, so both lists have to keep the same order.
                            RelativeLayout item = (RelativeLayout) flowLayout.getChildAt(i);
                            // The dot is the third child; items with two or fewer children have
                            // none.
                            if (item.getChildCount() > 2) {
                                ImageView notiDot = (ImageView) item.getChildAt(2);
                                if (isRemoved)
                                    notiDot.setVisibility(View.GONE);
                                else
                                    notiDot.setVisibility(View.VISIBLE);


                            }


                        }

                    }
                }
            }
        }
    }


}
