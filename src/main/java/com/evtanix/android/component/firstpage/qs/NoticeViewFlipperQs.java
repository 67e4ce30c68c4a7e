/*
 * Shows remote notices one at a time. When attached to a window, it fetches the notice JSON on a
 * background task and posts the body back to the UI thread. setNotices then turns it into
 * noticeList and rebuilds the flipper with one single-line title view per notice, in list order,
 * and hands the flip timing to the holder. Detaching stops the flipping. The static accessors give
 * the holder and the click listener, which are built around this view, its flipper, its list and
 * its shown index.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;
import unnamed.NoticeFlipClickListener;
import unnamed.NoticeFlipperHolder;
import unnamed.NoticeInfo;
import unnamed.PageRouter;
import unnamed.TaskScheduler;

/**
 * The notice flipper of the notice node: the notices of R.string.firstpage_notice_flip_url
 * ([{"title":..., "url":...}, ...]) one at a time, the next every few seconds; a tap opens the
 * shown notice's page in the app's browser.
 */
public class NoticeViewFlipperQs extends LinearLayout {
    private static final String TAG = "NoticeViewFlipperQs";
    private static final long FLIP_DELAY = 3000;

    /**
     * Built with this view, so it can reach the flipper through the static accessors;
     * iteratorViews only hands it a delay.
     */
    private final NoticeFlipperHolder holder = new NoticeFlipperHolder(this);
    /**
     * Starts empty, so iteratorViews is valid before the first answer arrives; setNotices replaces
     * it whole rather than editing it.
     */
    private List<NoticeItem> noticeList = new ArrayList<NoticeItem>();
    private FlipperView flipperView;

    public NoticeViewFlipperQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        flipperView = (FlipperView) findViewById(R.id.notice_flipper);
        // The whole row takes the tap, not the single title views, so the listener must work out
        // the shown notice itself, through getCurrentIndex.
        setOnClickListener(new NoticeFlipClickListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Read on the UI thread before the task starts, so the background task touches no
        // resources.
        String url = getResources().getString(R.string.firstpage_notice_flip_url);
        // The request runs on a background task and the views are only touched after post, which
        // runs setNotices back on the UI thread.
        TaskScheduler.getInstance().execute(() -> {
            String body = HexinUtils.requestJsonString(url);
            post(() -> setNotices(body));
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer before the view leaves the window, so no flip is scheduled on a detached
        // view.
        iteratorViews(false);
        super.onDetachedFromWindow();
    }

    private void setNotices(String body) {
        List<NoticeItem> items = new ArrayList<NoticeItem>();
        try {
            // A null body, as from a failed request, parses as an empty array, so the flipper is
            // cleared and stops.
            JSONArray array = new JSONArray(body == null ? "[]" : body);
            for (int i = 0; i < array.length(); i++) {
                NoticeItem item = new NoticeItem();
                item.title = array.getJSONObject(i).optString("title");
                item.url = array.getJSONObject(i).optString("url");
                items.add(item);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "notices unreadable: " + e);
        }
        noticeList = items;
        flipperView.removeAllViews();
        for (NoticeItem item : items) {
            TextView text = new TextView(getContext());
            text.setText(item.title);
            text.setSingleLine();
            text.setTextColor(ThemeManager.getColor(getContext(), R.color.firstpage_node_text));
            flipperView.addView(text);
        }
        // Restarts the timer for the new list.
        iteratorViews(true);
    }

    /**
     * Keeps flipping through the notices (the next flip in a few seconds), or stops.
     */
    public void iteratorViews(boolean flipping) {
        // A delay is passed only while flipping is wanted and there are at least two notices;
        // otherwise it is -1. For example, one notice gives -1, since there is nothing to flip to.
        holder.schedule(flipping && noticeList.size() > 1 ? FLIP_DELAY : -1);
    }

    public static FlipperView getFlipperView(NoticeViewFlipperQs flipper) {
        return flipper.flipperView;
    }

    public static List<NoticeItem> getNoticeList(NoticeViewFlipperQs flipper) {
        return flipper.noticeList;
    }

    /**
     * @return the shown notice's index
     */
    public static int getCurrentIndex(NoticeViewFlipperQs flipper) {
        // This matches the notice's index in noticeList because setNotices adds one view per item
        // in list order.
        return flipper.flipperView.getDisplayedChild();
    }

    /**
     * Opens the notice's page in the app's browser.
     */
    public static void handleNoticeClick(NoticeViewFlipperQs flipper, String target) {
        // A notice with an empty url opens nothing.
        if (!TextUtils.isEmpty(target)) {
            PageRouter.getInstance().openPage(target, null);
        }
    }

    /**
     * A notice of the flipper; its target is its page's address.
     */
    public static class NoticeItem extends NoticeInfo {
        public String getTarget() {
            return url;
        }
    }

    /**
     * The flipper's view: one notice shown at a time.
     */
    public static class FlipperView extends ViewFlipper {
        public FlipperView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void flingToNext() {
            showNext();
        }
    }
}
