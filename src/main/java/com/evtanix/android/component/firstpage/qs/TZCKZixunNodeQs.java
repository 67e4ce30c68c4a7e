/*
 * Shows a news list with an optional picture. Each time the node is attached, it fetches the news
 * JSON on a background task and, only when a body comes back, posts setNews to the UI thread.
 * setNews keeps the answer's picture address and rebuilds the item views in the order set by
 * NodeDateComparator. It then hides the picture and hands it to NodeImageLoader, which reads the
 * address and view through the static accessors. refreshImage lets that loading be repeated from
 * any thread.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.Logger;
import unnamed.NodeDateComparator;
import unnamed.NodeImageLoader;
import unnamed.TaskScheduler;

/**
 * The investment-reference news node: the news of R.string.firstpage_news_url
 * ({"image":..., "items":[{"title":..., "date":yyyyMMddHHmm}, ...]}) by date, under the answer's
 * picture. Loaded each time the node is shown.
 */
public class TZCKZixunNodeQs extends AbsFirstpageNodeQs {
    private static final String TAG = "TZCKZixunNodeQs";

    /**
     * Set by each answer and read by the image loader through getImageUrl. optString leaves it
     * empty when the answer has no "image".
     */
    private String imageUrl;
    private ImageView imageView;
    private ViewGroup itemLayout;

    public TZCKZixunNodeQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.news_image);
        itemLayout = (ViewGroup) findViewById(R.id.news_items);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String url = getResources().getString(R.string.firstpage_news_url);
        TaskScheduler.getInstance().execute(() -> {
            String body = HexinUtils.requestJsonString(url);
            // A failed request posts nothing, so the previous list and picture stay as they were.
            if (body != null) {
                post(() -> setNews(body));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void setNews(String body) {
        List<NewsItem> items = new ArrayList<NewsItem>();
        try {
            JSONObject news = new JSONObject(body);
            imageUrl = news.optString("image");
            // getJSONArray throws when "items" is missing. The list is then emptied, but the image
            // address read just before is kept.
            JSONArray array = news.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                NewsItem item = new NewsItem();
                item.title = array.getJSONObject(i).optString("title");
                // A missing date reads as 0.
                item.date = array.getJSONObject(i).optLong("date");
                items.add(item);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "news unreadable: " + e);
        }
        // Sorting happens after parsing, so the order does not depend on the answer's order.
        Collections.sort(items, new NodeDateComparator(this));
        itemLayout.removeAllViews();
        for (NewsItem item : items) {
            TextView text = new TextView(getContext());
            text.setText(item.title);
            // Padding is in pixels, not dp.
            text.setPadding(0, 8, 0, 8);
            text.setTextColor(ThemeManager.getColor(getContext(), R.color.firstpage_node_text));
            itemLayout.addView(text);
        }
        // A node without a picture shows none; the loader shows the answer's own picture.
        imageView.setVisibility(GONE);
        // Runs at once on the UI thread, since setNews itself is posted there.
        new NodeImageLoader(this).run();
    }

    public boolean isValidImageUrl(String url) {
        return url != null && url.startsWith("http");
    }

    public static String getImageUrl(TZCKZixunNodeQs node) {
        return node.imageUrl;
    }

    public static ImageView getImageView(TZCKZixunNodeQs node) {
        return node.imageView;
    }

    /**
     * Shows the node's picture once it is in the cache; from any thread.
     */
    public static void refreshImage(TZCKZixunNodeQs node) {
        // Posted rather than run directly, so the loader always touches the ImageView on the UI
        // thread.
        node.post(new NodeImageLoader(node));
    }

    /**
     * A news item; its date a number that grows with time.
     */
    public static class NewsItem {
        public String title;
        public long date;
    }
}
