/*
 * Shows a scrolling single-column list of font previews, each card rendering the same sample
 * paragraph in a different typeface, and stores the tapped card as the chosen font. onAttach
 * caches the context and screen size first, and the view holder uses that screen width to size
 * every card. onCreateView fills a list of FontList entries, three built-in typefaces followed by
 * twelve loaded from asset files, and hands it to the inner adapter. A tap writes "font_" plus the
 * card's position to shared preferences under Constants.FONT_SELECTED, then applyChangesAll fires
 * the refresh calls.
 */
package zennotec.launcher.orbitui.ui.homefrags;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;
import zennotec.launcher.orbitui.ui.customs.FontList;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;

import java.util.ArrayList;
import java.util.List;

public class FontsFragment extends Fragment {
    List<FontList> fontLists;
    RecyclerView recyclerView;
    Context context;
    LinearLayout main_container;
    int screenWidth;
    int screenHeight;
    QuickSettingsAdapter quickSettingsAdapter;
    String lorelIpsum = "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua.....";
    boolean checkPrime = true;

    /**
     * Fires four MyBroadcast calls in a row. It runs only after the click handler has written the
     * new font key, so anything these calls trigger can already read the new value.
     */
    void applyChangesAll(){
        MyBroadcast.loadHomeIcon(context);
        MyBroadcast.loadTopBottomWidget(context);
        MyBroadcast.redoPinfo(context);
        MyBroadcast.sendMessageSearch(context);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Cached here because onAttach runs before onCreateView, and the view holder sizes its
        // cards as percentages of this width.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.font_fragment, container, false);
        // The list is rebuilt on every view creation, and positions follow the insertion order
        // below: 0 default, 1 bold, 2 monospace, 3 to 7 font_1 to font_5, 8 to 11 font15 to
        // font18, then merri_regular and the two poppin files at 12 to 14. The saved key is built
        // from the position, so moving or inserting a block changes which typeface an already
        // stored key refers to.
        fontLists=new ArrayList<>();
        recyclerView=view.findViewById(R.id.font_recycler);
        main_container=view.findViewById(R.id.main_container);

        // single column, vertical orientation
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        FontList fontsList=new FontList();
        fontsList.setString(lorelIpsum);
        fontsList.setTypeface(Typeface.DEFAULT);
        fontsList.setCheckPrime(true);
        fontLists.add(fontsList);

        fontsList=new FontList();
        fontsList.setString(lorelIpsum);
        fontsList.setTypeface(Typeface.DEFAULT_BOLD);
        fontsList.setCheckPrime(true);
        fontLists.add(fontsList);

        fontsList=new FontList();
        fontsList.setString(lorelIpsum);
        fontsList.setTypeface(Typeface.MONOSPACE);
        fontsList.setCheckPrime(true);
        fontLists.add(fontsList);

        fontsList=new FontList();
        fontsList.setString(lorelIpsum);
        // checkPrime is initialised to true, so the asset-backed entries get the same flag as the
        // three built-in ones.
        fontsList.setCheckPrime(checkPrime);
        // Typeface.createFromAsset throws a RuntimeException when the named file is absent from
        // assets, so each name here must exactly match a file shipped in the assets folder.
        fontsList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font_1.ttf"));
        fontLists.add(fontsList);

        fontsList=new FontList();
        fontsList.setString(lorelIpsum);
        fontsList.setCheckPrime(checkPrime);
        fontsList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font_2.ttf"));
        fontLists.add(fontsList);

        fontsList=new FontList();
        fontsList.setString(lorelIpsum);
        fontsList.setCheckPrime(checkPrime);
        fontsList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font_3.ttf"));
        fontLists.add(fontsList);

        fontsList=new FontList();
        fontsList.setString(lorelIpsum);
        fontsList.setCheckPrime(checkPrime);
        fontsList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font_4.ttf"));
        fontLists.add(fontsList);

        fontsList=new FontList();
        fontsList.setString(lorelIpsum);
        fontsList.setCheckPrime(checkPrime);
        fontsList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font_5.ttf"));
        fontLists.add(fontsList);

        fontsList=new FontList();
        fontsList.setString(lorelIpsum);
        fontsList.setCheckPrime(checkPrime);
        fontsList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font15.ttf"));
        fontLists.add(fontsList);

        fontsList=new FontList();
        fontsList.setString(lorelIpsum);
        fontsList.setCheckPrime(checkPrime);
        fontsList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font16.ttf"));
        fontLists.add(fontsList);

        fontsList=new FontList();
        fontsList.setString(lorelIpsum);
        fontsList.setCheckPrime(checkPrime);
        fontsList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font17.ttf"));
        fontLists.add(fontsList);

        fontsList=new FontList();
        fontsList.setString(lorelIpsum);
        fontsList.setCheckPrime(checkPrime);
        fontsList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font18.ttf"));
        fontLists.add(fontsList);

        fontsList=new FontList();
        fontsList.setString(lorelIpsum);
        fontsList.setCheckPrime(checkPrime);
        fontsList.setTypeface(Typeface.createFromAsset(context.getAssets(), "merri_regular.ttf"));
        fontLists.add(fontsList);

        fontsList=new FontList();
        fontsList.setString(lorelIpsum);
        fontsList.setCheckPrime(checkPrime);
        fontsList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font_poppin_extra_light.ttf"));
        fontLists.add(fontsList);

        fontsList=new FontList();
        fontsList.setString(lorelIpsum);
        fontsList.setCheckPrime(checkPrime);
        fontsList.setTypeface(Typeface.createFromAsset(context.getAssets(), "font_poppin_extra_bold.ttf"));
        fontLists.add(fontsList);

        // The adapter keeps this same list object, so its item count is the fifteen entries added
        // above.
        quickSettingsAdapter=new QuickSettingsAdapter(fontLists);
        recyclerView.setAdapter(quickSettingsAdapter);



        return view;
    }

    public class QuickSettingsAdapter extends RecyclerView.Adapter<QuickSettingsAdapter.MyViewHolder> {

        private List<FontList> arcDialogLists;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView widgetName;
            public RelativeLayout singleList;
            public RelativeLayout lay1;
            public ImageView lock_icon;

            public MyViewHolder(View view) {
                super(view);
                widgetName = view.findViewById(R.id.text1);
                singleList = view.findViewById(R.id.main_root_view);
                lay1 = view.findViewById(R.id.lay1);
                lock_icon = view.findViewById(R.id.lock_icon);



                // Overrides the layout file's sizing when the holder is created, not on each bind:
                // the text view is wrapped and centred in its parent.
                widgetName.setPadding(0, 0, 0, 0);
                RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lparams.addRule(RelativeLayout.CENTER_IN_PARENT);
                widgetName.setGravity(Gravity.CENTER);
                widgetName.setLayoutParams(lparams);
                // getDimension already returns pixels, so the text is not scaled a second time.
                widgetName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium_size_text));

                // Card sizes are integer percentages of the screen width. On a 1080 px wide screen
                // the card is 1058 px wide, the top margin is 43 px (4320 / 100 truncated) and
                // each padding is 32 px.
                RelativeLayout.LayoutParams lparams1 = new RelativeLayout.LayoutParams(screenWidth * 98 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
                lparams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                lparams1.setMargins(0, screenWidth * 4 / 100, 0, 0);
                lay1.setLayoutParams(lparams1);
                lay1.setPadding(screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100, screenWidth * 3 / 100);


            }
        }


        public QuickSettingsAdapter(List<FontList> arcDialogLists) {
            this.arcDialogLists = arcDialogLists;
        }


        @Override
        public int getItemCount() {
            return arcDialogLists.size();
        }


        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // Each bind reads text and typeface from the entry at this position. Holders are
            // recycled, so both must be set here every time.
            holder.widgetName.setText(arcDialogLists.get(position).getString());
            holder.widgetName.setTypeface(arcDialogLists.get(position).getTypeface());
            arcDialogLists.get(position).isCheckPrime();
            // The lock icon is hidden on every row, whatever the entry holds.
            holder.lock_icon.setVisibility(View.GONE);

            // The listener captures the position passed to this bind and is replaced each time the
            // holder is rebound. The stored key uses the list position, not the asset name:
            // tapping the fifth card (position 4) stores "font_4", and that entry loads
            // font_2.ttf.
            holder.lay1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.getSharedPreferences(context).edit().putString(Constants.FONT_SELECTED, "font_"+position).apply();
                    applyChangesAll();
                    // The toast shows the font_changed string followed directly by the same key,
                    // for example "font_4", with no separator added.
                    Toast.makeText(context, getString(R.string.font_changed)+"font_"+position, Toast.LENGTH_SHORT).show();
                }
            });
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself. The parent is
            // still passed so the root's layout params are resolved.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.font_single, parent, false);

            return new MyViewHolder(itemView);
        }
    }

}
