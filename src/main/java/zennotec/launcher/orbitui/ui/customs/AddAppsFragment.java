/*
 * Shows every app in AllAppsFrag.allAppsList in a five-column grid and lets a tap toggle that app
 * on the saved home screen. onCreateView builds the grid only when that shared list is already
 * loaded, and hides the progress bar after a fixed delay. Each row's click handler reads the
 * "home_apps_list" array through ArrayHelper. It then either empties the slot holding the app or
 * writes the app into the first free slot, saves the array and calls MyBroadcast.loadHomeIcon.
 * View holders read the fragment's typeface field, so onCreateView must set it before the adapter
 * creates any holder.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.PInfo;
import zennotec.launcher.orbitui.ui.homefrags.AllAppsFrag;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;

public class AddAppsFragment extends Fragment {
    Context context;
    int screenHeight;
    int screenWidth;
    RecyclerView recycler_view;
    String iconPackStr;
    Typeface typeface;
    ProgressBar prBar;

    public AddAppsFragment() {
        // Required empty public constructor
    }


    /**
     * Keeps the attaching context for the later calls into Constants and ArrayHelper, and records
     * the display size in pixels at attach time.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.add_apps_fragment, container, false);
        ((ConstraintLayout) view.findViewById(R.id.root_layout)).setBackground(Constants.mainBack(context, 0 , false));

        iconPackStr = Constants.getIconPackStr(context);
        recycler_view = view.findViewById(R.id.recycler_view);
        typeface = Constants.getTypeface(context);
        prBar = view.findViewById(R.id.prBar);

        // When the list is still null, no layout manager or adapter is attached, so the grid stays
        // empty and the progress bar stays visible.
        if (AllAppsFrag.allAppsList != null) {
            GridLayoutManager mLayoutManager = new GridLayoutManager(context, 5);
            recycler_view.setLayoutManager(mLayoutManager);
            AllAppsAdapter appsAdapter = new AllAppsAdapter(context, AllAppsFrag.allAppsList);
            recycler_view.setAdapter(appsAdapter);

            // The bar is hidden 1500 ms later whether or not the grid has drawn; the null check
            // covers a layout where findViewById found no prBar.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (prBar != null)
                        prBar.setVisibility(View.GONE);
                }
            }, 1500);
        }

        return view;
    }



    /**
     * Holds the list passed in by reference rather than copying it, so getItemCount follows that
     * list's current size.
     */
    public class AllAppsAdapter extends RecyclerView.Adapter<AllAppsAdapter.MyViewHolder> {
        private List<PInfo> appsInfos;
        private Context context;
        private ArrayList<Integer> mSectionPositions;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ShapeableImageView app_icon;
            public TextView app_name;
            public ConstraintLayout single_list;

            /**
             * Icon shape and label font are applied once per holder, using the adapter's context
             * and the fragment's typeface, not on every bind.
             */
            public MyViewHolder(View view) {
                super(view);
                app_icon = view.findViewById(R.id.app_icon);
                app_name = (TextView) view.findViewById(R.id.app_name);
                single_list = view.findViewById(R.id.single_list);
                app_name.setTypeface(typeface);
                Constants.setAdaptiveShape(context, app_icon);
            }

        }



        public AllAppsAdapter(Context context, ArrayList<PInfo> appsInfos) {
            this.appsInfos = appsInfos;
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_apps_single, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final PInfo appsInfo = appsInfos.get(position);
            final String pname = appsInfo.getPname();
            final String lname = appsInfo.getLaunchName();
            String appname = appsInfo.getAppname();

            holder.app_icon.setImageDrawable(appsInfo.getIcon());
            holder.app_name.setText(appsInfo.getAppname());

            // A new listener replaces the old one on every bind, capturing this row's package,
            // launch name and user handle.
            holder.single_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Match key is TAG_APP//package//launch name//user handle; a stored handle
                    // ("0" or "UserHandle{0}") is parsed before comparing.
                    String main_app = Constants.TAG_APP+"//"+pname+"//"+lname+"//"+appsInfo.userHandle;
                    ArrayHelper prefs = new ArrayHelper(context);
                    ArrayList<String> val = prefs.getArray("home_apps_list");
                    // An existing match anywhere is emptied (remove); otherwise the first
                    // TAG_EMPTY slot receives the app (add). A full list with no match is unchanged.
                    int empty = -1;
                    // Example: with slots [other app, empty, empty] and no match, empty becomes 1
                    // at i=1 and stays 1, so slot 1 receives main_app; if the app sat in slot 2,
                    // that slot is emptied and empty becomes -2, so nothing is added even though
                    // slot 1 was free.
                    for (int i = 0; i < val.size(); i++) {
                        String[] f = val.get(i).split("//");
                        // An entry needs at least four //-separated parts to be compared, so
                        // shorter entries only reach the else branch; parts after the fourth are
                        // ignored and case does not matter.
                        if (f.length > 3 && main_app.equalsIgnoreCase(f[0]+"//"+f[1]+"//"+f[2]+"//"+Constants.parseUserHandle(context, f[3]))) {
                            val.set(i, Constants.TAG_EMPTY);
                            holder.single_list.setBackgroundColor(Color.TRANSPARENT);
                            empty = -2;
                            break;
                        } else if (empty == -1 && val.get(i).equalsIgnoreCase(Constants.TAG_EMPTY)) {
                            empty = i;
                        }
                    }
                    if (empty >= 0) {
                        val.set(empty, main_app);
                    }
                    // The array is written back even when nothing changed, as with a full list and
                    // no match.
                    prefs.saveArray("home_apps_list", val);
                    MyBroadcast.loadHomeIcon(context);
                }
            });

        }




        @Override
        public int getItemCount() {
            return appsInfos.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position gives every row its own view type, so RecyclerView never reuses a
         * holder made for a different position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }
}
