/*
 * Builds and drives a pull-to-refresh home page view: after inflation it adds a message button, an
 * optional ad button and, unless pageType is 0, a fixed navigation bar over the scrolling content.
 * Container callbacks switch it between foreground and background. Foreground loads data, queues a
 * one-time delayed task, requests page data when online and updates the bar titles through
 * MessageHandler. Scroll callbacks fade the fixed bar and decor title in while fading the ad
 * banner out, using adHeight from notifyAdHeight. Listeners registered in onFinishInflate are
 * removed in onComponentContainerRemove.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evtanix.android.component.FirstPageNaviBarQs;
import com.evtanix.android.component.firstpage.FirstpageFrameLayout;
import com.evtanix.android.component.firstpage.FirstpageVerticalScroller;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AdImageClickListener;
import unnamed.DataManager;
import unnamed.DayNightPopupClickListener;
import unnamed.DayNightPopupDelayedTask;
import unnamed.FirstPageDataRequest;
import unnamed.FirstPageEntryCallback;
import unnamed.FirstPageEntryManager;
import unnamed.FirstPageNodeEventListener;
import unnamed.ForegroundDelayedTask;
import unnamed.GotoFrameAction;
import unnamed.HexinToast;
import unnamed.MessageCenter;
import unnamed.MsgImageClickListener;
import unnamed.PageComponent;
import unnamed.PageComponentContainer;
import unnamed.PageStatistics;
import unnamed.SharedPreferencesUtil;
import unnamed.StatisticsUtil;
import unnamed.TitleStruct;
import unnamed.UserInfo;

/**
 * Listens for pull-to-refresh, scroll, theme and user-info load events. The static access methods
 * below give outside classes a way to reach private fields and actions.
 */
public class FirstPageDynamicQs extends FirstpageNodeCreatorQs implements PageComponent, PageComponentContainer, PullToRefreshBase.OnRefreshListener<FirstpageFrameLayout>, FirstpageVerticalScroller.ScrollViewListener, UserInfo.LoadListener {
    private FirstPageNaviBarQs naviBar;
    private FirstPageNaviBarQs fixedNaviBar;
    private PopupWindow msgPopup;
    private boolean inForeground;
    /**
     * Holds the style requested on foreground; titleStyle holds the style last applied, and
     * setTitleStyle compares the two so the bar background is reset only when the style changes.
     */
    private AtomicInteger requestedTitleStyle = new AtomicInteger(0);
    private AtomicInteger titleStyle = new AtomicInteger(0);
    private MessageHandler handler;
    private ImageView msgImage = null;
    private ImageView adImage = null;
    private PopupWindow dayNightPopup;

    /**
     * Title view found in the activity's decor view. It is looked up on first use in setTitleAlpha
     * and then cached.
     */
    private TextView decorTitleView;

    /**
     * Once set, it is never cleared in this class, so one view instance queues at most one
     * ForegroundDelayedTask.
     */
    private boolean refreshDelayed = false;


    /**
     * Height the ad must scroll past before the bars are fully opaque. onFinishInflate adds the
     * status bar height for pageType 10000 on KitKat and later.
     */
    protected float titleBarHeight = getResources().getDimensionPixelSize(R.dimen.dimen_84dp) * 1.0f;
    /**
     * Scroll range over which the fade runs; it stays 0 until notifyAdHeight sets it.
     */
    protected float adHeight = 0;

    public static ImageView accessMsgImage(FirstPageDynamicQs qs) {
        return qs.msgImage;
    }

    public static boolean accessInForeground(FirstPageDynamicQs qs) {
        return qs.inForeground;
    }

    public static void accessShowDayNightSwitch(FirstPageDynamicQs qs) {
        qs.showDayNightSwitch();
    }

    public static void accessHideDayNightPopup(FirstPageDynamicQs qs) {
        qs.hideDayNightPopup();
    }

    public FirstPageDynamicQs(Context context) {
        super(context);
    }

    public FirstPageDynamicQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        // The listener is assigned before the superclass inflate step runs, so that step already
        // sees it.
        nodeEventListener = new FirstPageNodeEventListener(getContext());
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FF2836));
        naviBar = (FirstPageNaviBarQs) LayoutInflater.from(getContext()).inflate(R.layout.firstpage_navibar, null);
        // The Handler is created here, so it binds to the looper of the thread running inflation.
        handler = new MessageHandler();
        setOnRefreshListener(this);
        setScrollingWhileRefreshingEnabled(true);

        setShowViewWhileRefreshing(true);

        // The message button is added only when the config enables push; setMsgImage relies on
        // msgImage existing under that same condition.
        if (isPushAvailable()) {
            addMsgImage();
        }
        if (isRightBottomAdEnabled()) {
            addAdImage();
        }

        // With pageType 10000 the page draws under a translucent status bar, so the fade distance
        // must also cover the status bar.
        if (pageType == 10000) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                titleBarHeight = titleBarHeight + 1.0F * HexinUtils.getStatusBarHeight(getContext());
            }
        }

        addFixedNaviBar();

        // Removed again in onComponentContainerRemove; the two calls must stay paired.
        ThemeManager.addThemeChangeListener(this);
        UserInfo mUserInfo = MiddlewareProxy.getUserInfo();
        if (mUserInfo != null) {
            mUserInfo.addLoadListener(this);
        }

        if (FirstPageEntryManager.isEnabled()) {
            FirstPageEntryManager.getInstance().setCallback(new FirstPageEntryCallback(this));
        }
    }

    private boolean isPushAvailable() {
        // Push counts as available only when the key is present and set to 0. A missing key reads
        // as 10000 and so as disabled.
        return nodeConfig.getInt("push_available", 10000) == 0;
    }

    private boolean isRightBottomAdEnabled() {
        // Reverses the pattern of isPushAvailable: a missing key reads as 0, and only the value
        // 10000 enables the ad button.
        return nodeConfig.getInt("firstpage_dynamic_right_bottom_ad", 0) == 10000;
    }

    /**
     * Picks the message icon from two sources: a push flag in "push_setting.dat" and the message
     * center's new-message state. A temporary user always gets the plain icon. msgImage must
     * already exist, so call this only when push is available.
     */
    public void setMsgImage() {
        boolean isSPushMsg = false;
        SharedPreferences sp = getContext().getSharedPreferences("push_setting.dat", Context.MODE_PRIVATE);
        if (sp != null) {
            String userId = "";
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                userId = userInfo.getUserId();
                // The flag is stored per user, keyed by user id. With no user info, the shared
                // "is_new_push" key is read instead.
                isSPushMsg = sp.getBoolean(userId, false);
            } else {
                isSPushMsg = sp.getBoolean("is_new_push", false);
            }
        }

        boolean hasNewMsg = MessageCenter.getInstance().hasNewMessage();
        if (isSPushMsg || hasNewMsg) {
            if (MiddlewareProxy.isUserInfoTemp()) {
                msgImage.setImageDrawable(getResources().getDrawable(R.drawable.msg_icon));
            } else {
                msgImage.setImageDrawable(getResources().getDrawable(R.drawable.firstpage_push_selector));
            }
        } else {
            msgImage.setImageDrawable(getResources().getDrawable(R.drawable.msg_icon));
        }
    }

    private void addMsgImage() {
        msgImage = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.firstpage_msg_image, null);
        msgImage.setOnClickListener(new MsgImageClickListener(this));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(//
                getResources().getDimensionPixelSize(R.dimen.dimen_44dp), //
                getResources().getDimensionPixelSize(R.dimen.dimen_44dp));
        // 底部间距
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.risk_notice_content_padding);
        lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.firstpage_ad_margintop);
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // Added to the wrapper rather than the scrolling content, so the button stays anchored at
        // the bottom right while the page scrolls.
        getRefreshableViewWrapper().addView(msgImage, lp);
    }

    private void addAdImage() {
        adImage = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.firstpage_msg_image, null);
        adImage.setImageDrawable(getResources().getDrawable(R.drawable.firstpage_newhand_icon));
        adImage.setOnClickListener(new AdImageClickListener(this));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(//
                getResources().getDimensionPixelSize(R.dimen.dimen_44dp), //
                getResources().getDimensionPixelSize(R.dimen.dimen_44dp));
        // 底部间距
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.risk_notice_content_padding)
                + getResources().getDimensionPixelSize(R.dimen.dimen_44dp) + 15;
        lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.firstpage_ad_margintop);
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        getRefreshableViewWrapper().addView(adImage, lp);
    }

    /**
     * 添加顶部固定显示的标题栏，其背景透明度随滚动变化
     */
    private void addFixedNaviBar() {
        // pageType 0 gets no fixed bar, which leaves fixedNaviBar null; setFixedNaviBarVisible
        // applies the same check.
        if (pageType != 0) {
            fixedNaviBar = (FirstPageNaviBarQs) LayoutInflater.from(getContext()).inflate(R.layout.firstpage_navibar, null);
            fixedNaviBar.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_navibar_bg));
            // Starts fully transparent; onFirstPageScrollChanged raises the alpha as the page
            // scrolls. Its own copy, so the other bars painted with this drawable keep theirs.
            fixedNaviBar.getBackground().mutate().setAlpha(0);

            int fixedNaviBarLayoutHeight = getResources().getDimensionPixelSize(R.dimen.dimen_84dp);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, //
                    fixedNaviBarLayoutHeight);
            lp.gravity = Gravity.TOP;
            getRefreshableViewWrapper().addView(fixedNaviBar, lp);
            // Scroll events arrive only when the fixed bar exists, because this registration sits
            // inside the same check.
            verticalScroller.setScrollViewListener(this);
        }
    }


    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 1722));
        return true;
    }

    @Override
    public void onComponentContainerForeground() {
        // Foreground sequence: load shared data if needed, queue the one-time delayed task and
        // apply title style 2. Then refresh the message icon, request page data when online,
        // reapply the theme and post message 4 to update the bar titles.
        inForeground = true;
        DataManager dataManager = DataManager.getInstance();
        if (!dataManager.isLoaded()) {
            dataManager.load();
        }
        scheduleRefresh();
        applyTitleStyle();
        if (isPushAvailable()) {
            setMsgImage();
        }
        if (isConnected(getContext())) {
            FirstPageDataRequest.getInstance().request(this);
        }
        changeTheme();

        handler.sendEmptyMessage(4);
        PageStatistics.onPageForeground();

        if (pageType == 10000) {
            MiddlewareProxy.statusTranslucent(MiddlewareProxy.getUiManager().getActivity(), true);
            // Passing true makes setTitleAlpha copy the fixed bar's current alpha and ignore the
            // 0. The decor title therefore matches the bar at whatever scroll position the page
            // returns with.
            setTitleAlpha(0, true);
        }
    }

    @Override
    public void onComponentContainerBackground() {
        // 进入其它页面的时候，关闭弹窗
        dismissMsgPopup();
        hideDayNightPopup();
        // The translucent status bar set on foreground is turned off here for the same pageType.
        inForeground = false;
        if (pageType == 10000) {
            MiddlewareProxy.statusTranslucent(MiddlewareProxy.getUiManager().getActivity(), false);
        }
    }

    private void applyTitleStyle() {
        // Only style 2 is ever requested in this class, so after the first foreground the same
        // value repeats and setTitleStyle does nothing.
        requestedTitleStyle.set(2);
        setTitleStyle(requestedTitleStyle.get());
    }

    private void scheduleRefresh() {
        // Set true here, so that a page queues the delayed task once.
        if (!refreshDelayed) {
            refreshDelayed = true;
            // 延迟1s执行
            handler.postDelayed(new ForegroundDelayedTask(this), 1000);
        }
    }

    /**
     * 关闭消息弹出框
     */
    private void dismissMsgPopup() {
        try {
            if (msgPopup != null && msgPopup.isShowing()) {
                msgPopup.dismiss();
                msgPopup = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 黑夜模式开关提示，最多显示两次，5s后触发延迟任务
     */
    private void showDayNightSwitch() {
        String spName = "_sp_switch_daynight";
        String key = "switch_daynight";
        int switchDay = SharedPreferencesUtil.getInt(getContext(), spName, key, 0);
        // The count is read and written to its own preferences file, so it persists across
        // launches. It is raised even when showDayNightPopup fails inside its own catch, so a
        // failed attempt still counts toward the limit.
        if (switchDay < 2) {
            showDayNightPopup();
            switchDay++;
            SharedPreferencesUtil.putInt(getContext(), spName, key, switchDay);
            // The task is created with this view, so the popup's later handling goes through it.
            handler.postDelayed(new DayNightPopupDelayedTask(this), 5000);
        }

    }

    private void showDayNightPopup() {
        // Skips creation when a popup is already showing, which prevents stacked full-screen
        // popups on repeated calls.
        if (dayNightPopup == null || !dayNightPopup.isShowing()) {
            try {
                LayoutInflater lf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                RelativeLayout pop_view = (RelativeLayout) lf.inflate(R.layout.firstpage_daynight_popwindow, null);
                View view = pop_view.findViewById(R.id.view_top_placeholder);
                int statusHeight = HexinUtils.getStatusBarHeight(getContext());
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Sizes the top placeholder to the status bar height, so the popup content starts
                // below the status bar while the window covers the whole screen.
                layoutParams.height = statusHeight;
                view.setLayoutParams(layoutParams);

                dayNightPopup = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dayNightPopup.showAtLocation(this, Gravity.CENTER, 0, 0);
                dayNightPopup.update();

                dayNightPopup.getContentView().setOnClickListener(new DayNightPopupClickListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void hideDayNightPopup() {
        try {
            if (dayNightPopup != null && dayNightPopup.isShowing()) {
                dayNightPopup.dismiss();
                // Cleared after dismissal, so the next show builds a fresh window rather than
                // reusing a dismissed one.
                dayNightPopup = null;
            }
        } catch (Exception e) {
        }
    }


    private void setTitleStyle(int p_type) {
        if (titleStyle.get() != p_type) {
            if (p_type == 2) {
                // Style 2 passes false, which is the non-translucent status background.
                // changeBackground passes true only when the applied style is 1.
                setTitleBGRes(false);
            }
            titleStyle.set(p_type);
        }
    }

    public void setTitleBGRes(boolean isTranslate) {
        // Does nothing when the UI manager or its navigation bar is missing, so calls made before
        // those exist are ignored.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getNaviBar() != null) {
            MiddlewareProxy.changeStatusBackgroud(MiddlewareProxy.getHexin(), isTranslate);
            MiddlewareProxy.getUiManager().getNaviBar().setBGBitmapRes(R.drawable.firstpage_navibar_bg);
        }
    }

    /**
     * 判断网络连接
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                // Counts a connection that is still being set up as connected, so requests may
                // start before the network is fully up.
                return info.isConnectedOrConnecting();
            }
        }
        return false;
    }


    @Override
    public void onRefresh(PullToRefreshBase<FirstpageFrameLayout> refreshView) {
        if (isConnected(getContext())) {
            FirstPageDataRequest.getInstance().request(this);
            if (tabEntry != null) {
                tabEntry.onRefresh();
            }
            // 下拉刷新时统计ptrf
            MiddlewareProxy.getUserBehaviorInstance().record(
                    "2790.1.0.1.ptrf", 1, StatisticsUtil.getPageInfo(), 100, 100);
        } else {
            // When offline, the refresh is ended at once after the toast. Otherwise the pull
            // indicator would stay in its refreshing state with no request to finish it.
            HexinToast.makeText(getContext(), getContext().getResources().getString(R.string.alert_network_error), 2000, 4).show();
            onRefreshComplete();
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();

        // pageType 10000 hides the container title bar, because the fixed bar and decor title take
        // its place. Other types embed naviBar as a custom view with no side buttons.
        if (pageType == 10000) {
            titleStruct.setTitleBarVisible(false);
        } else {
            titleStruct.setCustomView(naviBar);
            titleStruct.setLeftVisible(false);
            titleStruct.setRightVisible(false);
            titleStruct.setTitleBarVisible(true);
        }

        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    public FirstPageNaviBarQs getCustomView() {
        return naviBar;
    }

    @Override
    public void notifyThemeChanged() {
        changeBackground();
    }

    @Override
    public void onComponentContainerRemove() {
        if (mAdsYunYing != null) {
            // Unhooks this view from the ad banner before removal, in addition to undoing the two
            // registrations made in onFinishInflate.
            mAdsYunYing.setYunYingAdListener(null);
        }
        ThemeManager.removeThemeChangeListener(this);
        UserInfo mUserInfo = MiddlewareProxy.getUserInfo();
        if (mUserInfo != null) {
            mUserInfo.removeLoadListener(this);
        }
    }

    @Override
    public void changeBackground() {
        super.changeBackground();
        // The background color is recomputed from the current theme each time, because a theme
        // change can map the same resource to a different color.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FF2836));
        naviBar.changeBackground();
        setTitleBGRes(titleStyle.get() == 1);
    }

    @Override
    public void onLoadUserInfoFinish() {
        // A finished user-info load can change the title text and the page data, so both are
        // refreshed here just as on foreground.
        handler.sendEmptyMessage(4);
        if (isConnected(getContext())) {
            FirstPageDataRequest.getInstance().request(this);
        }
    }

    @Override
    public void onFirstPageScrollChanged(int l, int t, int oldl, int oldt) {
        // Example with adHeight 76: t ≤ 0 leaves the bars clear and the banner opaque. t = 38
        // gives scale 0.5, bar alpha 127 (127.5 truncated) and banner alpha 0.5. t ≥ 77 makes the
        // bars opaque and hides the banner. While adHeight is 0 or negative, any positive t takes
        // the last branch.
        if (mAdsYunYing != null) {
            if (t <= 0) {
                fixedNaviBar.getBackground().setAlpha(0);
                setTitleAlpha(0, false);
                mAdsYunYing.setAlpha(1f);
            } else if (t > 0 && t <= adHeight) {
                float scale = t / adHeight;
                int alpha = (int) (255 * scale);
                fixedNaviBar.getBackground().setAlpha(alpha);
                setTitleAlpha(alpha, false);
                mAdsYunYing.setAlpha(1f - scale);
            } else {
                fixedNaviBar.getBackground().setAlpha(255);
                setTitleAlpha(255, false);
                mAdsYunYing.setAlpha(0f);
            }
        }
    }

    private void setTitleAlpha(int alpha, boolean flag) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // The decor view is fetched lazily because it belongs to the activity and is looked up
            // only once the title is first faded.
            if (decorTitleView == null) {
                decorTitleView = (TextView) MiddlewareProxy.getCurrentDecorView(MiddlewareProxy.getHexin()).findViewById(R.id.firstpage_title);
            }
            if (flag) {
                decorTitleView.getBackground().setAlpha(fixedNaviBar.getBackground().getAlpha());
            } else {
                decorTitleView.getBackground().setAlpha(alpha);
            }

        }
    }

    @Override
    public void notifyAdHeight(int adHeight) {
        // The ad height is reduced by the title bar height so the fade ends when the ad's bottom
        // meets the bar's bottom. For example, a 400px ad under a 324px bar leaves 76px of fade.
        this.adHeight = adHeight * 1.0F - titleBarHeight;
    }

    @Override
    protected void setFixedNaviBarVisible(boolean flag) {
        if (pageType != 0) {
            if (flag) {
                fixedNaviBar.setVisibility(VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the bar keeps its layout slot and showing it
                // again causes no relayout jump.
                fixedNaviBar.setVisibility(INVISIBLE);
            }
        }
    }

    class MessageHandler extends Handler {
        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 4 is handled; it is sent from onComponentContainerForeground and
            // onLoadUserInfoFinish. Other message codes are ignored.
            switch (msg.what) {
                // 更新title
                case 4:
                    if (FirstPageDynamicQs.this.naviBar != null) {
                        FirstPageDynamicQs.this.naviBar.setActionBarTitle();
                    }
                    // pageType 10000 shows the fixed bar in place of naviBar.
                    if (FirstPageDynamicQs.this.fixedNaviBar != null) {
                        FirstPageDynamicQs.this.fixedNaviBar.setActionBarTitle();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
