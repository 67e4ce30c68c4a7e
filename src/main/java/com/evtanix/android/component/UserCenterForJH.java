/*
 * Drives a personal-center panel whose content switches on two login states, general and trade,
 * read from the middleware on demand. On entering the foreground it rebuilds the visible state,
 * reapplies theme resources and, when trade-logged-in, schedules a profile load on the task
 * scheduler. Clicks become account or action requests, a call dialog or a trade tip dialog;
 * requests are sent only after the tab bar is refreshed. userInfo and the ActionHandler are state
 * shared with outside code through static accessors, and the handler updates the UI when message
 * code 0 or 1 arrives.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;

import unnamed.CallCancelListener;
import unnamed.CallConfirmListener;
import unnamed.LoginDialogConfirmListener;
import unnamed.ProfileLoadTask;
import unnamed.TradeTipCloseListener;
import unnamed.TradeTipOkListener;
import unnamed.ThemeChangeListener;
import unnamed.ComponentLifecycle;
import unnamed.TitleStruct;
import unnamed.DialogFactory;
import unnamed.SessionManager;
import unnamed.RuntimeDataManager;
import unnamed.UserAccount;
import unnamed.RequestBase;
import unnamed.AccountRequest;
import unnamed.ActionRequest;
import unnamed.TaskScheduler;
import unnamed.StatisticsUtil;

public class UserCenterForJH extends LinearLayout implements View.OnClickListener, ThemeChangeListener, ComponentLifecycle {

    private LinearLayout assetLayout;

    private ImageView logoView; //  头像

    private TextView phoneView;  //  电话

    private LinearLayout loginLayout;  //  立即登录

    private LinearLayout callLayout;   //  快速致电

    private LinearLayout tradeLayout;  //  极速交易

    private TextView phoneNumText;   //  手机号码

    private TextView openAccountHint;

    private LinearLayout logoutLayout;  //  退出按钮

    private TextView messageText;

    private Button tradeButton;

    private LinearLayout loggedInLayout;   //  登录后显示的布局

    /**
     * Profile data for the trade account; null until something stores it through setUserInfo, and
     * reset to null by logout. onClick and the handler check for null before use.
     */
    private UserInfo userInfo;

    /**
     * Created in initViews; receives the mode codes below as message what values.
     */
    private ActionHandler messageHandler;

    /**
     * Message codes for ActionHandler: modeFirst asks for the login dialog, modeSecond shows the
     * username. As final int fields with constant initializers they are compile-time constants,
     * which is what lets them serve as switch case labels.
     */
    private final int modeFirst = 0;
    private final int modeSecond = 1;

    public static final String JSON_FLAG = "flag";
    public static final String JSON_DATA = "data";
    public static final String JSON_USERNAME = "username";
    public static final String JSON_TELNUM = "telnum";

    public static UserInfo getUserInfo(UserCenterForJH center) {
        return center.userInfo;
    }

    /**
     * Stores info on the instance and returns the same object, so the call can sit inside an
     * expression.
     */
    public static UserInfo setUserInfo(UserCenterForJH center, UserInfo info) {
        center.userInfo = info;
        return info;
    }

    /**
     * Gives code holding the instance access to the handler, so messages can be posted to it from
     * other threads.
     */
    public static ActionHandler getMessageHandler(UserCenterForJH center) {
        return center.messageHandler;
    }

    /**
     * The four-argument LinearLayout constructor exists only from API level 21.
     */
    public UserCenterForJH(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public UserCenterForJH(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserCenterForJH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCenterForJH(Context context) {
        super(context);
    }

    /**
     * Views are bound as soon as inflation finishes, before any lifecycle callback can touch them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Every findViewById target must exist in the inflated layout; a missing id leaves a null
     * field and the setOnClickListener calls below throw.
     */
    private void initViews() {
        phoneView = (TextView) findViewById(R.id.mPhoneTv);
        logoView = (ImageView) findViewById(R.id.mAvatar);
        loginLayout = (LinearLayout) findViewById(R.id.mLoginLayout);
        callLayout = (LinearLayout) findViewById(R.id.mCallLayout);
        tradeLayout = (LinearLayout) findViewById(R.id.mTradeLayout);
        phoneNumText = (TextView) findViewById(R.id.mPhoneTxt);
        openAccountHint = (TextView) findViewById(R.id.mUnOpenHintLabel);
        logoutLayout = (LinearLayout) findViewById(R.id.mLogbackBtnLayout);
        messageText = (TextView) findViewById(R.id.mMessageText);
        tradeButton = (Button) findViewById(R.id.loginButton);
        loggedInLayout = (LinearLayout) findViewById(R.id.mPrivateLayout);
        assetLayout = (LinearLayout) findViewById(R.id.mTradeBtnLayout);


        phoneView.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        tradeLayout.setOnClickListener(this);
        tradeButton.setOnClickListener(this);
        assetLayout.setOnClickListener(this);


        ThemeManager.addThemeChangeListener(this);
        // The handler is created here, so it binds to the looper of the thread that inflated the
        // view.
        messageHandler = new ActionHandler();
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Order matters: the visible state is rebuilt first, theme colours are applied on top, then
     * the profile load is started, and that load only runs when trade-logged-in.
     */
    @Override
    public void onComponentContainerForeground() {

        refreshLoginState();

        notifyThemeChanged();

        loadAccountInfo();
    } 
    
    /**
     * Every colour and drawable goes through ThemeManager with the base resource id, so one code
     * path serves all themes instead of branching on the theme index. Views without fields, such
     * as the labels, the picture and the four dividers mOne to mFour, are looked up again on every
     * call.
     */
    private void applyTheme() {

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.lv_homeanalyze_bg));

        logoView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ucenter_default_logo_white));

        phoneNumText.setTextColor(ThemeManager.getColor(getContext(), R.color.list_item_text_color_new));

        messageText.setTextColor(ThemeManager.getColor(getContext(), R.color.list_item_text_color_new));
        loginLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.ucenter_jh_button_bg));
        callLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.ucenter_jh_button_bg));
        tradeLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.ucenter_jh_button_bg));
        ((TextView)this.findViewById(R.id.mLeftTitleLabel)).setTextColor(ThemeManager.getColor(getContext(),R.color.personalcenter_myzr_top_textcolor));
       ((TextView)this.findViewById(R.id.mLeftCapitalLabel)).setTextColor(ThemeManager.getColor(getContext(),R.color.list_item_text_color_new));
        ((ImageView)this.findViewById(R.id.mLeftPicImg)).setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.ucenter_zr_figure_image_white));
        ((TextView)this.findViewById(R.id.mCenterLabel)).setTextColor(ThemeManager.getColor(getContext(),R.color.list_item_text_color_new));
        ((TextView)this.findViewById(R.id.mCenterTJTitleLabel)).setTextColor(ThemeManager.getColor(getContext(),R.color.list_item_text_color_new));
        ((TextView)this.findViewById(R.id.mCenterTJNumLabel)).setTextColor(ThemeManager.getColor(getContext(),R.color.list_item_text_color_new));
        ((TextView)this.findViewById(R.id.mUnOpenHintLabel)).setTextColor(ThemeManager.getColor(getContext(),R.color.personalcenter_myzr_top_textcolor));
        this.findViewById(R.id.mOne).setBackgroundColor(ThemeManager.getColor(getContext(),R.color.bct_clickcolor));
        this.findViewById(R.id.mTwo).setBackgroundColor(ThemeManager.getColor(getContext(),R.color.bct_clickcolor));
        this.findViewById(R.id.mThree).setBackgroundColor(ThemeManager.getColor(getContext(),R.color.bct_clickcolor));
        this.findViewById(R.id.mFour).setBackgroundColor(ThemeManager.getColor(getContext(),R.color.bct_clickcolor));

    }

    /**
     * Three outcomes: logged in with trade login shows the logout layout and 退出交易; logged in
     * without it shows the not-opened hint and 登录交易; logged out hides the private layout and shows
     * 立即登录. tradeButton visibility is set only in the logged-out branch, so the logged-in branches
     * keep whatever visibility it already had.
     */
    private void refreshLoginState() {
        if (isLoggedIn()) {
            loggedInLayout.setVisibility(View.VISIBLE);
            phoneNumText.setText(getPhoneNum()); // 显示手机号
            if (isTradeLoggedIn()) {
                openAccountHint.setVisibility(View.GONE);
                logoutLayout.setVisibility(View.VISIBLE);
                tradeButton.setText("退出交易");
            }
            else {
                openAccountHint.setVisibility(View.VISIBLE);
                logoutLayout.setVisibility(View.GONE);
                tradeButton.setText("登录交易");
            }

        }
        else {
            loggedInLayout.setVisibility(View.GONE);
            tradeButton.setVisibility(View.VISIBLE);
            tradeButton.setText("立即登录");
        }
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {
        ThemeManager.removeThemeChangeListener(this);
    }

    /**
     * Builds at most one request per click. Paths that show a dialog return before the tab bar
     * refresh and send nothing; every other path refreshes the tab bar first and then executes the
     * request if one was built, so a click on an unmatched view only refreshes tabs.
     */
    @Override
    public void onClick(View v) {
        RequestBase request = null;

        if (v == tradeButton) {
            // Not logged in: this button and loginLayout send the same account request.
            if (!isLoggedIn()) {
                // 如果没有登录
                request = new AccountRequest(5, 0, false);

            } else {
                // With trade login the click is counted through StatisticsUtil and answered by the
                // trade tip dialog instead of a request.
                if (isTradeLoggedIn()) {

                    StatisticsUtil.onEvent(getContext(), "100000");
                    showTradeTipDialog();
                    return;
                }
                else {
                    request = new ActionRequest(1, 2602);
                }
            }
        } else if (v == assetLayout) {
            request = new ActionRequest(1, 2282);
        } else if (v == loginLayout) {
            request = new AccountRequest(5, 0, false);
        } else if (v == callLayout) {
            // With trade login the call dialog opens only if a profile with a non-empty telnum has
            // been stored, otherwise the click does nothing. Without trade login it sends the same
            // action as the trade button does when logged in without trade login.
            if (isTradeLoggedIn()) {
                if (userInfo !=null && !TextUtils.isEmpty(userInfo.getTelnum())) {
                    showCallDialog(userInfo.getTelnum());
                }
                return;
            }
            request = new ActionRequest(1, 2602);
        } else if (v == tradeLayout) {
            request = new ActionRequest(1, 1722);
        } else if (v == phoneView) {
           // Dials whatever text the phone view currently shows.
           showCallDialog(phoneView.getText().toString());
            return ;
        }
        refreshTabBar();
        if(request!=null){
            MiddlewareProxy.executorAction(request);
        }
    }

    @Override
    public void notifyThemeChanged() {
        applyTheme();
    }

    private boolean isLoggedIn() {
        UserAccount account = MiddlewareProxy.getUserInfo();
        if (account == null || account.isLoggedOut()) {
            return false;
        }
        return true;
    }

    /**
     * Assumes a logged-in account: MiddlewareProxy.getUserInfo() is dereferenced without a null
     * check, which refreshLoginState covers by calling this only after isLoggedIn. An 11-character
     * value is masked in the middle, e.g. 12345678901 becomes 123 + **** + 8901 = 123****8901;
     * other lengths pass through unchanged, and null or empty yields an empty string.
     */
    private String getPhoneNum() {
        String phone = MiddlewareProxy.getUserInfo().getPhoneNumber();
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }

        return TextUtils.isEmpty(phone) ? "" : phone;
    }

    private boolean isTradeLoggedIn() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            // The method returns isTradeLoggedIn() as is. It returns false when there is no
            // runtime data manager.
            return runtimeDataManager.isTradeLoggedIn();
        }
        return false;
    }


    private void refreshTabBar() {
        Activity activity = MiddlewareProxy.getUiManager().getCurrentActivity();
        if (activity != null && activity instanceof TabActivity) {
            ((TabActivity) activity).refreshTabs();
        }
    }

    /**
     * Builds the confirmation with the number embedded in the message, wires both buttons before
     * showing, and passes the number to the confirm listener.
     */
    public void showCallDialog(String number){
        Dialog dialog = DialogFactory.createDialog(this.getContext(), "提示", "是否要拨打"+number, "确定", "取消");
        View btnConfirm = dialog.findViewById(R.id.dialog_ok_btn);
        btnConfirm.setOnClickListener(new CallConfirmListener(this, dialog,number));
        View btnCancel = dialog.findViewById(R.id.dialog_cancel_btn);
        btnCancel.setOnClickListener(new CallCancelListener(this, dialog));
        dialog.show();
    }

    // 退出选择框
    private void showTradeTipDialog() {

        // Builds the trade tip dialog from a custom layout rather than DialogFactory, colouring
        // each part through ThemeManager.
        String titleText = getResources().getString(R.string.ucenter_msg6);
        String messageText = getResources().getString(R.string.tianwu_tradelogin_lightenreminder);
        // Position of the ucenter_msg7 text inside the reminder message; -1 when absent.
        int textStart = messageText.indexOf(getResources().getString(R.string.ucenter_msg7));

        int titleColor = ThemeManager.getColor(getContext(), R.color.list_item_text_color_new);
        int checkboxBkBg = ThemeManager.getColor(getContext(), R.color.bct_clickcolor);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.new_trade_tip_dialog, null);
        view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.lv_homeanalyze_bg));
        Dialog dialog = new Dialog(getContext(), R.style.dialog);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(titleText);
        ((TextView) view.findViewById(R.id.tv_tip)).setTextColor(titleColor);
        // Only a match after the first character is highlighted: a match at index 0 and no match
        // (-1) both take the plain branch. With a 30-character message whose marker starts at 18,
        // characters 18 to 29 get the tab_select_bg colour, and SPAN_EXCLUSIVE_INCLUSIVE lets text
        // appended at the end inherit it.
        if (textStart > 0) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(messageText);
            spannable.setSpan(
                    new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.tab_select_bg)),
                    textStart, messageText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ((TextView) view.findViewById(R.id.tv_tip)).setText(spannable);
            ((TextView) view.findViewById(R.id.not_hind_tip)).setTextColor(ThemeManager.getColor(getContext(), R.color.tab_select_bg));
        } else {
            ((TextView) view.findViewById(R.id.tv_tip)).setText(messageText);
            ((TextView) view.findViewById(R.id.not_hind_tip)).setTextColor(ThemeManager.getColor(getContext(), R.color.trade_pass_all_check_hint_textcolor));
        }
        ((TextView) view.findViewById(R.id.confirm_label)).setTextColor(titleColor);
        ((TextView) view.findViewById(R.id.dialog_title)).setTextColor(titleColor);
        view.findViewById(R.id.dialog_line).setBackgroundColor(checkboxBkBg);
        view.findViewById(R.id.dialog_vertical_line1).setBackgroundColor(checkboxBkBg);
        view.findViewById(R.id.dialog_vertical_line2).setBackgroundColor(checkboxBkBg);
        view.findViewById(R.id.confirm_label).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.trade_tip_dialog_btn_selector));
        view.findViewById(R.id.not_hind_tip).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.trade_tip_dialog_btn_selector));
        // Each button listener receives this view and the dialog; the content view is set only
        // after all styling and wiring, and then the dialog is shown.
        view.findViewById(R.id.confirm_label).setOnClickListener(new TradeTipCloseListener(this, dialog));
        view.findViewById(R.id.not_hind_tip).setOnClickListener(new TradeTipOkListener(this, dialog));
        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Clears the runtime cache first, which needs the runtime data manager to be present. Session
     * clearing, the state refresh, dropping userInfo and clearing the username text all depend on
     * SessionManager returning an instance; refreshLoginState runs after clearSession so it reads
     * the state clearSession left behind.
     */
    public void logout() {
        MiddlewareProxy.getmRuntimeDataManager().getCacheManager().clearCache();
        SessionManager sessionManager = SessionManager.getInstance();
        if (sessionManager != null) {
            sessionManager.clearSession();
            refreshLoginState();
            userInfo = null;
            messageText.setText("");
        }
    }

    /**
     * Profile loading is skipped entirely without trade login, so userInfo keeps its previous
     * value.
     */
    private void loadAccountInfo() {
        if (isTradeLoggedIn()) {
            ProfileLoadTask task = new ProfileLoadTask(this);
            TaskScheduler.getInstance().execute(task);
        }
    }

    /**
     * Three-string DialogFactory variant; only the confirm button gets a listener here. Reached
     * from ActionHandler on message code modeFirst.
     */
    private void showLoginDialog() {
        Dialog dialog = DialogFactory.createDialog(this.getContext(),
                getResources().getString(R.string.ucenter_jh_login_hint),
                getResources().getString(R.string.ucenter_jh_login_hint_label),
                getResources().getString(R.string.ucenter_jh_login_hint_btn_message));
        View btnConfirm = dialog.findViewById(R.id.dialog_ok_btn);
        btnConfirm.setOnClickListener(new LoginDialogConfirmListener(this, dialog));
        dialog.show();
    }



    /**
     * Plain holder for username, telnum and a data string. Being a non-static inner class, an
     * instance needs an enclosing UserCenterForJH, for example center.new UserInfo().
     */
    public class UserInfo {
        private String username;
        private String telnum;
        private String data;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getTelnum() {
            return telnum;
        }

        public void setTelnum(String telnum) {
            this.telnum = telnum;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    /**
     * Runs on the looper it was bound to at creation, so the view updates here happen on that
     * thread. Code 1 sets the message text to the stored username, or empty when the name is
     * empty; if userInfo is null the text is left as it is. Other codes are ignored.
     */
    public class ActionHandler extends Handler {

		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case modeFirst:
                    showLoginDialog();
                    break;
                case modeSecond:
                    if (userInfo != null) {
                        messageText.setText(TextUtils.isEmpty(userInfo.getUsername())
                                ? "" : userInfo.getUsername());
                    }
                    break;
                default:
                    break;
            }
        }
    }
    }
