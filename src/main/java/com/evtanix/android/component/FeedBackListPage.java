/*
 * Shows a list of feedback questions, each a title with a link. The two-argument constructor reads
 * a bundled JSON array into questions, and onPageFinishInflate binds the views and loads the
 * request URL. onForeground recolours the page and then either starts QuestionsRequestTask on a
 * shared executor or posts message 2 to the handler. The static accessors expose parsing, the
 * list, rendering, the URL and the handler to other classes. onRemove drops pending messages and
 * releases both the handler and the list.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FeedbackHandler;
import unnamed.FeedbackButtonListener;
import unnamed.QuestionsRequestTask;
import unnamed.QuestionClickListener;
import unnamed.TitleBarProvider;
import unnamed.RuntimeParam;
import unnamed.TaskScheduler;
import unnamed.Logger;
import unnamed.FileUtils;
import unnamed.PrefsHelper;

public class FeedBackListPage extends RelativeLayout implements TitleBarProvider {

    private TextView titleView;
    private TextView feedbackButton;
    private LinearLayout listContainer;
    private List<QuestionItem> questions;
    private String requestUrl;
    /**
     * Created with the page and set to null in onRemove, after which getPageHandler returns null.
     */
    private Handler handler = new FeedbackHandler(this);

    // Accessors for the handler and listener classes.
    public static List readQuestions(final FeedBackListPage page, final String jsonStr) {
        return page.parseQuestions(jsonStr);
    }

    public static List setQuestions(final FeedBackListPage page, final List questions) {
        page.questions = questions;
        return questions;
    }

    public static void showQuestions(final FeedBackListPage page) {
        page.renderQuestions();
    }

    public static String getRequestUrl(final FeedBackListPage page) {
        return page.requestUrl;
    }

    public static Handler getPageHandler(final FeedBackListPage page) {
        return page.handler;
    }

    public FeedBackListPage(final Context context) {
        super(context);
    }

    public FeedBackListPage(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor, the one used for XML inflation, reads the bundled list; the other
        // two leave questions null until something sets it.
        this.loadQuestionTypes();
    }

    public FeedBackListPage(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onPageFinishInflate() {
        this.bindViews();
        // The URL is set after bindViews; requestQuestions does nothing while the URL is still
        // null or empty.
        this.requestUrl = this.getResources().getString(2131166153);
    }

    private void bindViews() {
        this.titleView = (TextView) this.findViewById(R.id.feedback_title);
        this.feedbackButton = (TextView) this.findViewById(R.id.write_feedback);
        this.listContainer = (LinearLayout) this.findViewById(R.id.feedback_list_container);
        this.feedbackButton.setOnClickListener(new FeedbackButtonListener(this));
    }

    private void loadQuestionTypes() {
        final InputStream input = FileUtils.openFile(this.getContext(), "feedback_questiontype_info.txt");
        if (input == null) {
            Logger.log("FeedBackListPage", "文件读取出错");
            return;
        }
        // Reads in 1024-byte chunks until read returns -1; after a read error, the bytes read so
        // far are still parsed.
        final byte[] buff = new byte[1024];
        int len = 0;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            while ((len = input.read(buff, 0, buff.length)) != -1) {
                out.write(buff, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // toString decodes the bytes with the platform default charset.
        this.questions = this.parseQuestions(out.toString());
    }

    private List<QuestionItem> parseQuestions(final String jsonStr) {
        final List<QuestionItem> questions = new ArrayList<QuestionItem>();
        // A null or empty string gives an empty list, never null.
        if (jsonStr != null && !"".equals(jsonStr)) {
            try {
                // A malformed string makes this constructor throw before any entry is added, so
                // the result is an empty list. Missing keys become empty strings through
                // optString.
                final JSONArray result = new JSONArray(jsonStr);
                if (result != null) {
                    for (int size = result.length(), i = 0; i < size; ++i) {
                        final JSONObject entry = result.optJSONObject(i);
                        final QuestionItem question = new QuestionItem();
                        question.title = entry.optString("title");
                        question.href = entry.optString("href");
                        questions.add(question);
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return questions;
    }

    public int OnNotifyProcess(final String value) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(final RuntimeParam param) {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        // Colours are applied again on each return to the foreground, so a theme change shows up.
        this.refreshTheme();
        boolean needRequest = false;
        // Re-request at most once a day unless nothing is loaded yet.
        if (this.questions != null && this.questions.size() > 0) {
            final long time = PrefsHelper.getLong(this.getContext(), "sp_feedback_table", "sp_key_feedback_request_time");
            final long now = System.currentTimeMillis();
            // 86400000 ms is 24 hours. A request time saved 10 hours ago gives a difference of
            // 36000000, which is smaller, so no request is made; a saved time of 0 always
            // requests.
            if (time != 0L && 86400000L > now - time) {
                needRequest = false;
            } else {
                needRequest = true;
            }
        } else {
            needRequest = true;
        }
        if (needRequest) {
            this.requestQuestions();
        } else {
            // When no new request is made, message 2 is posted to the handler instead.
            this.handler.sendEmptyMessage(2);
        }
    }

    private void refreshTheme() {
        final int bgColor = ThemeManager.getColor(this.getContext(), 2131493245);
        final int textColor = ThemeManager.getColor(this.getContext(), 2131493802);
        final int fontColor = ThemeManager.getColor(this.getContext(), 2131493093);
        final int titleBgColor = ThemeManager.getColor(this.getContext(), 2131493091);
        final int lineColor = ThemeManager.getColor(this.getContext(), 2131492884);
        this.setBackgroundColor(bgColor);
        this.findViewById(R.id.feedback_line).setBackgroundColor(lineColor);
        this.titleView.setBackgroundColor(titleBgColor);
        this.titleView.setTextColor(textColor);
        this.feedbackButton.setBackgroundColor(bgColor);
        this.feedbackButton.setTextColor(fontColor);
    }

    @Override
    public void onRemove() {
        if (this.handler != null) {
            // Pending messages are dropped before the handler is released.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (this.questions != null) {
            this.questions.clear();
            this.questions = null;
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    private void requestQuestions() {
        if (this.requestUrl != null && !"".equals(this.requestUrl)) {
            // The request runs on the shared executor, off the caller's thread.
            TaskScheduler.getExecutor().execute(new QuestionsRequestTask(this));
        }
    }

    private void renderQuestions() {
        if (this.questions != null && this.questions.size() > 0) {
            // Old rows are removed first so repeated calls do not duplicate them. A null or empty
            // list skips this block and leaves the previous rows in place.
            this.listContainer.removeAllViews();
            for (final QuestionItem item : this.questions) {
                final String href = item.href;
                // Inflated with the container as parent but not attached, so the container's
                // layout parameters apply; the root view must be a TitleItem for the cast below.
                final View child = LayoutInflater.from(this.getContext()).inflate(2130904560, this.listContainer, false);
                // Each row gets its own listener, which holds that row's href.
                child.setOnClickListener(new QuestionClickListener(this, href));
                final TitleItem title = (TitleItem) child;
                title.setNameValue(item.title);
                title.initTheme();
                this.listContainer.addView(title);
            }
        }
    }

    /**
     * One parsed entry: the title shown in its row and the href passed to that row's click
     * listener.
     */
    public class QuestionItem {
        String title;
        String href;
    }
}
