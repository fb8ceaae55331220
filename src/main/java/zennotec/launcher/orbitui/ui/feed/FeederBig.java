/*
 * Builds the headline page, starts one request for the news list, and turns the reply into
 * NewsItem objects that NewsAdapter binds to rows; tapping a row opens the same item in a bottom
 * sheet. context, typeface and w are set in onAttach and onCreateView and then shared by the
 * adapter, its holders and the sheet, so they hold values only from onCreateView on. A failed
 * request and a reply that cannot be parsed both end in the same message in place of the list.
 */
package zennotec.launcher.orbitui.ui.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import zennotec.launcher.orbitui.R;
import zennotec.launcher.orbitui.ui.Constants;
import zennotec.launcher.orbitui.ui.customs.MyBroadcast;

/**
 * Headlines page shown inside FeedWrapperActivity. The list comes from the news service whose
 * address is the system property "orbit.news_url": a JSON array of objects with "title",
 * "description", "image", "link", "source" and "date". A tap opens the entry in a sheet; the
 * refresh icon sends "redo_news", which makes the wrapper swap in a fresh copy of this page.
 */
public class FeederBig extends Fragment {

    Context context;
    RecyclerView recycler_view;
    ProgressBar progressBar;
    TextView result_text;
    Typeface typeface;
    /**
     * Screen width in pixels, read once per view creation and used to size the sheet background.
     */
    int w;

    static class NewsItem {
        String title, description, image, link, source, date;
    }

    /**
     * Read again on every load, so a property set before a refresh takes effect on the next page;
     * when the property is unset, a fixed local address is used.
     */
    private static String getNewsUrl() {
        return System.getProperty("orbit.news_url", "http://127.0.0.1:8093/news");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the inflater, the toast, the request queue and the sheet, all of which run
        // after attach.
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feed_reader_big, container, false);
        w = getResources().getDisplayMetrics().widthPixels;
        typeface = Constants.getTypeface(context);

        recycler_view = view.findViewById(R.id.recycler_view);
        progressBar = view.findViewById(R.id.progressBar);
        result_text = view.findViewById(R.id.result_text);
        TextView header_text = view.findViewById(R.id.header_text);
        ImageView refresh_icon = view.findViewById(R.id.refresh_icon);

        header_text.setTypeface(typeface);
        result_text.setTypeface(typeface);
        // Hidden until showFailure reveals it, so a good load never shows the message.
        result_text.setVisibility(View.GONE);
        recycler_view.setLayoutManager(new LinearLayoutManager(context));

        // Does not call loadNews itself; the page is only reloaded through the broadcast.
        refresh_icon.setOnClickListener(v -> {
            Toast.makeText(context, R.string.reloading_feed, Toast.LENGTH_SHORT).show();
            MyBroadcast.redoNews(context);
        });

        // Runs after every view above is found, because both request callbacks use progressBar,
        // result_text and recycler_view.
        loadNews();
        return view;
    }

    void loadNews() {
        progressBar.setVisibility(View.VISIBLE);
        JsonArrayRequest request = new JsonArrayRequest(getNewsUrl(), response -> {
            // A reply can arrive after the fragment has left its activity; returning here keeps it
            // from filling a list that is no longer shown.
            if (!isAdded()) return;
            try {
                // Parsing happens before the adapter is set, so a JSONException leaves the spinner
                // on and showFailure hides it instead.
                recycler_view.setAdapter(new NewsAdapter(parseNews(response)));
                progressBar.setVisibility(View.GONE);
            } catch (JSONException e) {
                showFailure();
            }
        }, error -> {
            if (isAdded()) {
                showFailure();
            }
        });
        // A new Volley queue is made for each load; the callbacks run on the main thread.
        Volley.newRequestQueue(context).add(request);
    }

    void showFailure() {
        progressBar.setVisibility(View.GONE);
        result_text.setText(R.string.failed_to_load_news);
        result_text.setVisibility(View.VISIBLE);
    }

    /**
     * An empty array gives an empty list, so the page shows no rows and no failure message. title
     * is read with getString, so one entry without it throws and the whole list fails; the other
     * fields fall back to "".
     */
    static ArrayList<NewsItem> parseNews(JSONArray array) throws JSONException {
        ArrayList<NewsItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            NewsItem item = new NewsItem();
            item.title = object.getString("title");
            item.description = object.optString("description", "");
            item.image = object.optString("image", "");
            item.link = object.optString("link", "");
            item.source = object.optString("source", "");
            item.date = object.optString("date", "");
            items.add(item);
        }
        return items;
    }

    /**
     * Sheet with the whole entry. The button opens the article link in the browser; it is hidden
     * when the entry has no link.
     */
    void showNewsDialog(NewsItem item) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.news_dialog);
        LinearLayout container = dialog.findViewById(R.id.news_dialog_container);
        ImageView img_article = dialog.findViewById(R.id.img_article);
        TextView title_article = dialog.findViewById(R.id.title_article);
        TextView descText = dialog.findViewById(R.id.descText);
        TextView source_text = dialog.findViewById(R.id.source_text);
        TextView pub_date = dialog.findViewById(R.id.pub_date);
        TextView btn_ok = dialog.findViewById(R.id.btn_ok);

        // Passes 3% of the screen width with integer division: on a 1080 px wide screen, 1080 * 3
        // = 3240, and 3240 / 100 = 32.
        container.setBackground(Constants.mainBack(context, w * 3 / 100, true));
        title_article.setTypeface(typeface);
        descText.setTypeface(typeface);
        source_text.setTypeface(typeface);
        pub_date.setTypeface(typeface);
        btn_ok.setTypeface(typeface);
        btn_ok.setBackground(Constants.buttonBack(context));

        title_article.setText(item.title);
        descText.setText(item.description);
        source_text.setText(item.source);
        pub_date.setText(item.date);
        loadImage(img_article, item.image);

        // With the button gone, the click below cannot run, so Uri.parse never sees an empty link.
        if (item.link.isEmpty()) {
            btn_ok.setVisibility(View.GONE);
        }
        btn_ok.setOnClickListener(v -> {
            dialog.dismiss();
            // Uses the fragment's startActivity, so the sheet must be opened while the fragment is
            // attached.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.link)));
        });
        dialog.show();
    }

    void loadImage(ImageView imageView, String url) {
        // An empty address shows the placeholder directly instead of asking Glide; otherwise the
        // same placeholder shows until the image arrives.
        if (url.isEmpty()) {
            imageView.setImageResource(R.drawable.no_image_icon);
        } else {
            Glide.with(imageView).load(url).placeholder(R.drawable.no_image_icon).into(imageView);
        }
    }

    class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {
        private final ArrayList<NewsItem> newsList;

        NewsAdapter(ArrayList<NewsItem> newsList) {
            this.newsList = newsList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feed_adapter_single_big, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Holders are reused between rows, so every field and the click listener are set again
            // on each bind; otherwise a recycled row would open the item it showed before.
            NewsItem item = newsList.get(position);
            holder.title_article.setText(item.title);
            holder.source_text.setText(item.source);
            holder.pub_date.setText(item.date);
            loadImage(holder.img_article, item.image);
            holder.itemView.setOnClickListener(v -> showNewsDialog(item));
        }

        @Override
        public int getItemCount() {
            return newsList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView img_article;
            TextView title_article, source_text, pub_date;

            MyViewHolder(View view) {
                super(view);
                img_article = view.findViewById(R.id.img_article);
                title_article = view.findViewById(R.id.title_article);
                source_text = view.findViewById(R.id.source_text);
                pub_date = view.findViewById(R.id.pub_date);
                // The typeface is set once per holder here, not on each bind.
                title_article.setTypeface(typeface);
                source_text.setTypeface(typeface);
                pub_date.setTypeface(typeface);
            }
        }
    }
}
