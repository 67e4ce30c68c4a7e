package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.ActionRequest;
import unnamed.EngineManager;
import unnamed.ImageCacheLoader;
import unnamed.NoticeClickListener;
import unnamed.NoticeImageUpdater;
import unnamed.NoticeLoadTask;
import unnamed.RuntimeDataManager;
import unnamed.TaskScheduler;

/**
 * The notice ticker of the notice node: its title (or the title's picture, once loaded) and the
 * text of the user's messages from the message server (R.string.firstpage_notice_url), or the
 * default text when there are none. Loaded each time the node is shown; a tap opens the messages
 * (or the new-share subscription, by R.string.firstpage_notice_click).
 */
public class NoticeViewPagerQs extends LinearLayout implements ImageCacheLoader.ImageLoadListener {
    private final NoticeLoadTask loadTask = new NoticeLoadTask(this);
    private ArrayList<PushMessageList.MessageItem> messageList;
    private int currentIndex = -1;
    private TextView titleView;
    private ImageView imageView;
    private TextView noticeTextView;

    public NoticeViewPagerQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.notice_title);
        imageView = (ImageView) findViewById(R.id.notice_image);
        noticeTextView = (TextView) findViewById(R.id.notice_text);
        setOnClickListener(new NoticeClickListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TaskScheduler.getInstance().execute(loadTask);
        post(new NoticeImageUpdater(this, getResources().getString(R.string.firstpage_notice_title)));
    }

    @Override
    public void onBitmapDownloadComplete() {
        post(new NoticeImageUpdater(this, null));
    }

    /**
     * The new-share subscription, or its page for a user not logged in.
     */
    public void gotoNewStockApply() {
        RuntimeDataManager runtimeData = EngineManager.getInstance().getRuntimeDataManager();
        MiddlewareProxy.executorAction(new ActionRequest(1, runtimeData != null && runtimeData.isLoggedIn() ? 2090 : 4036));
    }

    public static ArrayList<PushMessageList.MessageItem> getMessageList(NoticeViewPagerQs pager) {
        return pager.messageList;
    }

    public static void setMessageList(NoticeViewPagerQs pager, ArrayList<PushMessageList.MessageItem> list) {
        pager.messageList = list;
    }

    /**
     * @return the message that a tap opens, -1 for none chosen yet
     */
    public static int getCurrentIndex(NoticeViewPagerQs pager) {
        return pager.currentIndex;
    }

    public static void setCurrentIndex(NoticeViewPagerQs pager, int index) {
        pager.currentIndex = index;
    }

    public static TextView getTitleView(NoticeViewPagerQs pager) {
        return pager.titleView;
    }

    public static TextView getNoticeTextView(NoticeViewPagerQs pager) {
        return pager.noticeTextView;
    }

    public static ImageView getImageView(NoticeViewPagerQs pager) {
        return pager.imageView;
    }

    public static String getImageUrl(NoticeViewPagerQs pager) {
        return pager.getResources().getString(R.string.firstpage_notice_image_url);
    }

    public static String getNoticeUrl(NoticeViewPagerQs pager) {
        return pager.getResources().getString(R.string.firstpage_notice_url);
    }

    public static String getDefaultText(NoticeViewPagerQs pager) {
        return pager.getResources().getString(R.string.firstpage_notice_default);
    }

    /**
     * @return the address asking for the messages of the user (none for a user not logged in)
     */
    public static String buildRequestUrl(NoticeViewPagerQs pager, String url) {
        String userId = MiddlewareProxy.getUserInfo().getUserId();
        return url + "?userid=" + (userId == null ? "" : userId);
    }
}
