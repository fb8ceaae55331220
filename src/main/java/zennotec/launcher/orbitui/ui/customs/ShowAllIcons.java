/*
 * Lists every drawable that an icon pack names in its appfilter XML resource and lets the user
 * choose one as the custom icon for the app being edited. onCreate reads the pack's package name
 * from the intent's "pack" extra into the static packName, shows a progress bar and starts
 * LongOperation. Its background step parses the pack's resources into drawableArrayList; its
 * UI-thread step removes entries with a repeated drawable id, sorts the rest by id and reveals the
 * grid. The adapter holds the same list object, so these edits appear after notifyDataSetChanged.
 * A tap saves the choice in the custom icon list, reloads icons and returns to MainActivity.
 */
package zennotec.launcher.orbitui.ui.customs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShowAllIcons extends Activity {

    RecyclerView showAllicon;
    /**
     * Cleared on the first icon tap and never set back, so only one choice is handled while this
     * screen exists.
     */
    boolean clickable = true;
    /**
     * Static, and read by onBindViewHolder and the tap handler; each onCreate overwrites it.
     */
    public static String packName;
    ProgressBar progressBar;
    /**
     * Filled off the UI thread by getDrawIdAndCompInfo, then deduplicated and sorted in
     * onPostExecute; the adapter shares this same instance.
     */
    ArrayList<IconListCustom> drawableArrayList;
    int screenWidth,screenHeight;
    QuickSettingsAdapter quickSettingsAdapter;
    TextView headerText;

    /**
     * Reads the pack's appfilter XML and adds an IconListCustom for each item that names an
     * existing drawable. If the package cannot be found or has no appfilter resource, the list
     * stays empty and the header later reads "0 Icons Found".
     */
    void getDrawIdAndCompInfo(){
        Resources resources = null;
        try {
            resources = getPackageManager().getResourcesForApplication(packName);
        }catch (PackageManager.NameNotFoundException nameNotFoundException){
            nameNotFoundException.printStackTrace();
        }

        if(resources != null){
            int appfilterID = resources.getIdentifier("appfilter","xml",packName);
            if(appfilterID == 0){
                return;
            }
            XmlPullParser parser = resources.getXml(appfilterID);
            try {

                // Walks every parser event up to END_DOCUMENT; only START_TAG events named item
                // are used, and all other tags are stepped over.
                while (parser.getEventType() != XmlPullParser.END_DOCUMENT){
                    // seek for the item tags
                    if(parser.getEventType() == XmlPullParser.START_TAG){
                        if (parser.getName().equals("item")){
                            for ( int attCounter = 0 ; attCounter < parser.getAttributeCount() ; attCounter++ ){
                                // second attribute names the drawable, first one the component
                                int id = resources.getIdentifier(parser.getAttributeValue(1), "drawable", packName);
                                String componentInfoStr = parser.getAttributeValue(0);
                                IconListCustom sectionPInfo = new IconListCustom();
                                sectionPInfo.setComponentInfo(componentInfoStr);
                                sectionPInfo.setDrawableId(id);
                                // getIdentifier returns 0 when the pack has no drawable of that
                                // name, so such items are not added.
                                if (id != 0)
                                    drawableArrayList.add(sectionPInfo);
                            }
                        }
                    }
                    try {
                        parser.next();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (XmlPullParserException e) {
                // A malformed document ends the walk here but keeps the entries already added.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_all_icon);
        // Screen width in pixels sets the sizes below; a 1080 px wide screen, for example, gives
        // header padding of 1080 * 5 / 100 = 54 px on each side.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        showAllicon = findViewById(R.id.showAllIcon);
        // Five icons per row.
        showAllicon.setLayoutManager(new GridLayoutManager(this,5));
        // Throws if the starting intent lacks the "pack" extra; the name is trimmed before lookup.
        packName = getIntent().getExtras().getString("pack").trim();
        drawableArrayList = new ArrayList<>();
        quickSettingsAdapter = new QuickSettingsAdapter(this,drawableArrayList);
        showAllicon.setAdapter(quickSettingsAdapter);
        // The grid stays hidden, with the progress bar shown, until onPostExecute has filled the
        // list.
        showAllicon.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        headerText = findViewById(R.id.headerText);
        headerText.setShadowLayer(1,1,1,Color.BLACK);
        headerText.setTypeface(Constants.getTypeface(this));
        headerText.setPadding(screenWidth * 5 / 100,screenWidth * 5 / 100,screenWidth * 5 / 100,screenWidth * 5 / 100);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
        headerText.setVisibility(View.GONE);
        ((RelativeLayout)findViewById(R.id.rootLayout)).setBackground(Constants.mainBack(this,0,false));
        // AsyncTask runs the parsing on a background thread and then calls onPostExecute on the UI
        // thread.
        new LongOperation().execute();
    }

    public class LongOperation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {

            try {
                // Any runtime failure while parsing is printed, and the result is whatever was
                // added before it.
                getDrawIdAndCompInfo();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onPostExecute(String result) {
                // drop entries that share a drawable id
                Set<IconListCustom> iconListCustoms = new TreeSet<>(new Comparator<IconListCustom>() {
                    @Override
                    public int compare(IconListCustom first, IconListCustom second) {
                        if (first.getDrawableId().equals(second.getDrawableId())) {
                            return 0;
                        }
                        return first.getDrawableId().compareTo(second.getDrawableId());
                    }
                });

                // TreeSet.addAll keeps the first entry seen for each drawable id, because the
                // comparator returns 0 for equal ids and the set ignores an element equal to one
                // it holds; ids 7, 3, 7 leave 3 and 7.
                iconListCustoms.addAll(drawableArrayList);
                // The list is refilled in place rather than replaced, because the adapter holds
                // this same instance.
                drawableArrayList.clear();
                drawableArrayList.addAll(iconListCustoms);
                Collections.sort(drawableArrayList, new Comparator<IconListCustom>() {
                    @Override
                    public int compare(IconListCustom iconListCustom, IconListCustom t1) {
                        return iconListCustom.getDrawableId().compareTo(t1.getDrawableId());
                    }
                });

                headerText.setVisibility(View.VISIBLE);
                // The count is taken after duplicates are removed.
                headerText.setText(drawableArrayList.size() + " Icons Found");
                quickSettingsAdapter.notifyDataSetChanged();
                showAllicon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {}
    }

    /**
     * Binds each entry's drawable from the icon pack's resources into a grid cell and handles the
     * tap that applies it.
     */
    public class QuickSettingsAdapter extends RecyclerView.Adapter<QuickSettingsAdapter.MyViewHolder> {
        private ArrayList<IconListCustom> drawableArrayList;
        private Context context;
        public QuickSettingsAdapter(Context context, ArrayList<IconListCustom> drawableArrayList) {
            this.context = context;
            this.drawableArrayList = drawableArrayList;
        }
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView widgetName;
            public ImageView imageView;
            public RelativeLayout singleList;
            public MyViewHolder(View view) {
                super(view);
                widgetName = (TextView) view.findViewById(R.id.textView11);
                imageView = view.findViewById(R.id.imageView8);
                singleList = view.findViewById(R.id.singleList);
                // Cell sizes are fractions of screen width using integer division; on a 1080 px
                // screen the icon is 1080 * 14 / 100 = 151 px square and the label is 302 px wide.
                RelativeLayout.LayoutParams layoutParams = new  RelativeLayout.LayoutParams(screenWidth * 14/100,screenWidth * 14/100);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.setMargins(0,screenWidth/100,0,screenWidth*2/100);
                imageView.setLayoutParams(layoutParams);
                singleList.setPadding(screenWidth*2/100,screenWidth*2/100,screenWidth*2/100,screenWidth*2/100);
                widgetName.setPadding(0,0,0,0);
                RelativeLayout.LayoutParams headTextParam = new RelativeLayout.LayoutParams(screenWidth*28/100,
						ViewGroup.LayoutParams.WRAP_CONTENT);
                headTextParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                headTextParam.addRule(RelativeLayout.BELOW,imageView.getId());
                widgetName.setGravity(Gravity.CENTER);
                widgetName.setLayoutParams(headTextParam);
                widgetName.setMaxLines(2);
                widgetName.setSingleLine(false);
                // The label is hidden, so each cell shows only the icon.
                widgetName.setVisibility(View.GONE);

            }
        }
        @Override
        public long getItemId(int position) { return position;   }
        @Override
        public int getItemViewType(int position) { return position;  }
        @Override
        public int getItemCount() {
            return drawableArrayList.size();
        }
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Resources resources = null;
            try {
                // The pack's resources are looked up again on every bind; if the package cannot be
                // found, a null drawable is set.
                resources = getPackageManager().getResourcesForApplication(packName);
            }catch (PackageManager.NameNotFoundException nameNotFoundException){
                nameNotFoundException.printStackTrace();
            }
            try{
                Drawable iconDr = null;
                if (resources != null)
                    iconDr = resources.getDrawable(drawableArrayList.get(position).getDrawableId());

                // If getDrawable throws NotFoundException, this line is skipped and the image is
                // left as it was.
                holder.imageView.setImageDrawable(iconDr);

            }catch (Resources.NotFoundException ignored){}
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickable){
                        clickable = false;
                        // EDIT_ICON_CHANGED stays true for 2500 ms, after which the posted
                        // runnable clears it.
                        Constants.EDIT_ICON_CHANGED = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Constants.EDIT_ICON_CHANGED  = false;
                            }
                        },2500);

                        progressBar.setVisibility(View.VISIBLE);
                        int droId = drawableArrayList.get(position).getDrawableId();
                        // The entry joins the component info, the pack name and the drawable id
                        // with "//"; pack p and id 42, for example, give componentInfoString +
                        // "//p//42".
                        String editString = EditIconActivity.componentInfoString + "//"+ packName +"//" + droId;
                        ArrayList<String> list = Constants.getCustomList(ShowAllIcons.this);
                        // The index steps back after a removal, so the element that moves into
                        // slot i is checked too.
                        for(int i = 0; i< list.size(); i++){
                            // Earlier choices saved for this component are removed before the new
                            // entry is added.
                            if(list.get(i).contains(EditIconActivity.componentInfoString)){
                                list.remove(i--);
                            }
                        }
                        // The icon pack data is cleared and reloaded, the pruned list is saved,
                        // the new entry is added through addToCustomList, and the home and
                        // all-apps views are told to reload, all before this screen closes and
                        // MainActivity starts.
                        MyIconManager.clearIconPackStuff();
                        MyIconManager.load(ShowAllIcons.this, Constants.getIconPackStr(context));
                        new ArrayHelper(ShowAllIcons.this).saveArray(Constants.CUSTOM_ICONS_LIST,list);
                        Constants.addToCustomList(editString,ShowAllIcons.this);
                        MyBroadcast.loadHomeIcon(context);
                        MyBroadcast.reloadAllApps(context);
                        finish();
                        startActivity(new Intent(context,MainActivity.class));
                    }
                }
            });
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates edit_icon_single; the holder's constructor then resizes its views.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.edit_icon_single, parent, false);

            return new MyViewHolder(itemView);
        }
    }
}
