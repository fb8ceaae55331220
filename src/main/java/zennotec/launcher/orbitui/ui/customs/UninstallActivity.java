/*
 * Asks the system uninstaller to remove the package named in the launching intent, then clears
 * that app from the launcher's saved lists once the uninstaller reports success. onCreate starts
 * the uninstall and stores the package name. onActivityResult later uses that name for the
 * recent-apps list. It rechecks the home-screen slots and the shared all-apps list by asking
 * whether each package still exists. The activity sets no layout, hides any action bar and
 * finishes once a result arrives.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.PInfo;
import zennotec.launcher.orbitui.ui.homefrags.AllAppsFrag;

import java.util.ArrayList;
import java.util.Iterator;

public class UninstallActivity extends AppCompatActivity {

    /**
     * Request code that ties the uninstall request in onCreate to the result handled in
     * onActivityResult.
     */
    public static int FROM_UNINSTALL = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FROM_UNINSTALL) {
            if (resultCode == RESULT_OK) {
                // User clicked the Uninstall button, and completed the uninstallation process.
                ArrayHelper arrayHelper = new ArrayHelper(this);
                // Entries are stored as tag//package. An app slot whose package is gone becomes an
                // empty-slot marker instead of being removed, so the other slots keep their
                // positions.
                ArrayList<String> homeApps = arrayHelper.getArray("home_apps_list");
                String packNam = "";
                for (int i = 0; i < homeApps.size(); i++) {
                    String[] split = homeApps.get(i).split("//");
                    if (split.length > 1) {
                        String tag = split[0];
                        packNam = split[1];
                        if (tag.equalsIgnoreCase(Constants.TAG_APP)) {
                            if (!Constants.isPackageExisted(this, packNam)) {
                                homeApps.set(i, Constants.TAG_EMPTY);
                            }
                        }
                    }
                    arrayHelper.saveArray("home_apps_list", homeApps);
                    MyBroadcast.loadHomeIcon(this);
                }

                MyBroadcast.reloadCategoryCurrentPage(this);

                // refresh all apps
                if (AllAppsFrag.allAppsList != null && AllAppsFrag.allAppsList.size() > 0) {
                    // An iterator is used so entries can be removed while walking the shared list,
                    // without a ConcurrentModificationException.
                    Iterator<PInfo> iterator = AllAppsFrag.allAppsList.iterator();
                    while (iterator.hasNext()) {
                        PInfo next = iterator.next();
                        if (!Constants.isPackageExisted(this, next.getPname())) {
                            iterator.remove();
                        }
                    }
                    if (AllAppsFrag.allAppsList != null && AllAppsFrag.adapter != null) {
                        AllAppsFrag.adapter.notifyDataSetChanged();
                    }
                }

                //refresh recent apps

                ArrayList<String> recentApps = arrayHelper.getArray("RECENT_APPS");
                for (int i = 0; i < recentApps.size(); i++) {
                    // Entries start with package//, so only this package's entry matches; only
                    // the first match is removed and saved.
                    if (recentApps.get(i).startsWith(uninstallPackageStr + "//")) {
                        recentApps.remove(recentApps.get(i));
                        arrayHelper.saveArray("RECENT_APPS", recentApps);
                        break;
                    }
                }
                finish();
            } else {
                // A cancelled or failed uninstall closes the activity without touching any saved
                // list.
                finish();
            }
        }
    }

    /**
     * Set in onCreate and read in onActivityResult; stays empty if the launching intent has no
     * extras.
     */
    String uninstallPackageStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            uninstallPackageStr = extras.getString("package_name");
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            intent.setData(Uri.parse("package:" + uninstallPackageStr));
            // EXTRA_RETURN_RESULT makes the uninstaller return a result code, so onActivityResult
            // can tell a completed removal (RESULT_OK) from a cancel.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, FROM_UNINSTALL);
        }

    }
}
