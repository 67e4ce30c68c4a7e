/*
 * Builds a user-center panel from an inflated layout: a login button, asset and profit text,
 * account and share rows, and a menu list filled from three parallel resource arrays.
 * onFinishInflate looks up the views first and then builds the menu, so the ListView and click
 * targets exist before any click arrives. Clicks on the button, the rows or a menu entry become
 * middleware actions, a logout dialog, a web page or a share, and each click ends by asking the
 * current TabActivity to refresh its tabs. Theme changes arrive through ThemeManager and repaint
 * the fixed views, while list rows pick their colours each time they are bound. Returning to the
 * foreground re-evaluates the login button and theme, and removal unregisters the theme listener
 * added at inflation.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogoutCancelListener;
import unnamed.LogoutConfirmListener;
import unnamed.DialogFactory;
import unnamed.GlobalLayoutHandler;
import unnamed.PageRouter;
import unnamed.RuntimeDataManager;
import unnamed.ActionRequest;
import unnamed.UserAccount;
import unnamed.ThemeChangeListener;
import unnamed.ComponentLifecycle;
import unnamed.TitleStruct;

/**
 * 用户中心
 */
public class UserCenter extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, ThemeChangeListener, ComponentLifecycle
{
    private TextView titleView;
    private Button loginButton;
    private TextView assetText;
    private TextView profitText;
    
    private LinearLayout accountLayout;
    private LinearLayout shareLayout;
    private ListView menuList;  //  主菜单
    private List<CenterItem> menuItems;
    private ImageView avatarView;  //  头像

    /**
     * Static accessor that hands out the private title view of the given instance; the caller
     * passes the instance because the method is static.
     */
    public static TextView getTitleView(UserCenter center) {
        return center.titleView;
    }

    /**
     * Like getTitleView, exposes the private login button of the given instance.
     */
    public static Button getLoginButton(UserCenter center) {
        return center.loginButton;
    }
    
    /**
     * One menu row as built by initMenuItems: iconRes is a drawable id looked up by name and is 0
     * when no drawable matches, actionId is the code sent to the middleware on click, and
     * highlighted controls the badge.
     */
    class CenterItem {
        int iconRes;
        String title;
        int actionId;
        boolean highlighted;
    }
    
    /**
     * Adapter over the outer menuItems list; as an inner class it reads that list directly rather
     * than a copy, and reports zero rows while the list is still null.
     */
    class CenterAdapter extends BaseAdapter{

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public int getCount() {
            return menuItems == null ? 0 : menuItems.size();
        }
        
        public CenterItem getEntry(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; no stable ids are kept.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated and its child views cached in a ViewHolder
            // tag only when no convertView is offered; otherwise the cached holder is reused, so
            // the findViewById lookups run once per row view.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the root layout parameters declared in the
                // item layout are not applied from XML.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_center_item, null);
                holder.titleView = (TextView)convertView.findViewById(R.id.title);
                holder.iconView = (ImageView)convertView.findViewById(R.id.iconImageView);
                holder.badgeView = (ImageView)convertView.findViewById(R.id.highlight);
                holder.arrowView = (ImageView)convertView.findViewById(R.id.arrow_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            CenterItem item = getEntry(position);
            holder.titleView.setText(item.title);
            holder.iconView.setImageResource(item.iconRes);
            // INVISIBLE rather than GONE keeps the badge's space, so titles line up whether or not
            // a row is highlighted.
            if (item.highlighted) {
                holder.badgeView.setVisibility(View.VISIBLE);
            } else {
                holder.badgeView.setVisibility(View.INVISIBLE);
            }
            
            // Colours, background and arrow are set on every bind, not only on inflation, because
            // a recycled row may still carry the styling of the theme active when it was first
            // drawn; theme 0 takes the white resources, any other value the black ones.
            if (ThemeManager.getCurrentTheme() == 0) {

                holder.titleView.setTextColor(getResources().getColor(R.color.list_item_text_color_new));
                //  设置条目背景
                convertView.setBackgroundResource(R.drawable.list_item_background_white);
                holder.arrowView.setImageResource(R.drawable.bg_menu_arrow_white);
            } else {

                holder.titleView.setTextColor(getResources().getColor(R.color.black_ffb7b9bf));
                //  设置条目背景
                convertView.setBackgroundResource(R.drawable.list_item_background_black);
                holder.arrowView.setImageResource(R.drawable.bg_menu_arrow_black);
            }
            return convertView;
        }
        
        /**
         * Cache of one row's child views, stored as that row's tag.
         */
        class ViewHolder {
            TextView titleView;
            ImageView iconView;
            ImageView badgeView;
            ImageView arrowView;
        }
        
    }

    
    public UserCenter(Context context) {
        super(context);
    }
    
    public UserCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Views must be looked up before initMenuItems runs, since it sets the adapter on the menuList
     * found in initViews.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initMenuItems();
    }
    
    /**
     * Looks up the fixed views and registers this view as click listener on the login button and
     * the two rows and as a theme listener; the theme registration is paired with removal in
     * onComponentContainerRemove.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.titleView);
        loginButton = (Button) findViewById(R.id.loginButton);
        assetText = (TextView) findViewById(R.id.asset);
        profitText = (TextView) findViewById(R.id.profit);
        loginButton.setOnClickListener(this);
        
        avatarView = (ImageView) findViewById(R.id.mAvatar);
        accountLayout = (LinearLayout) findViewById(R.id.mTradeBtnLayout);
        shareLayout = (LinearLayout) findViewById(R.id.mShareLayout);
        accountLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        
        menuList = (ListView) findViewById(R.id.mCenterList);
        
        ThemeManager.addThemeChangeListener(this);
        // Registered on the title's view tree observer, so it is invoked on each global layout
        // pass of that tree.
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutHandler(this));
        
    }
    
    /**
     * Builds one CenterItem per entry of the names array, taking the action code and icon suffix
     * at the same index from the other two arrays; those arrays must be at least as long as names
     * or the loop throws ArrayIndexOutOfBoundsException. Items are appended to an existing list
     * rather than replacing it.
     */
    private void initMenuItems() {
        int[] actions = getContext().getResources().getIntArray(R.array.user_center_menu_actions);
        String[] names = getContext().getResources().getStringArray(R.array.user_center_menu_names);
        String[] icons = getContext().getResources().getStringArray(R.array.user_cener_menu_icons);
        if (menuItems == null) {
            menuItems = new ArrayList<CenterItem>();
        }
        for (int i = 0; i < names.length; i++) {
            CenterItem item = new CenterItem();
            item.title = names[i];
            item.actionId = actions[i];
            // The icon is found by name: an icons entry such as trade resolves to the drawable
            // user_center_trade in this package, and getIdentifier yields 0 when no such drawable
            // exists.
            item.iconRes = getResources().getIdentifier("user_center_" + icons[i], "drawable", getContext().getPackageName());
            // Only the entry titled 立即开户 gets the highlight badge; the same title is matched again
            // in onItemClick.
            if ("立即开户".equals(names[i])) {
                item.highlighted = true;
            } else {
                item.highlighted = false;
            }
            menuItems.add(item);
        }
        menuList.setAdapter(new CenterAdapter());
        
        menuList.setOnItemClickListener(this);
    }
    
    /**
     * The login button toggles by state: logged in shows the logout confirmation, otherwise it
     * sends the login action. Whatever view was clicked, the tab bar is refreshed afterwards.
     */
    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            if (isLoggedIn()) {
                showLogoutDialog();
            } else {
                openAccountLogin();
            }
        } else if (v == accountLayout) {
            MiddlewareProxy.executorAction(new ActionRequest(1, 2282));
        } else if (v == shareLayout) {
            shareApp();
        }
        refreshTabBar();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The adapter's getItem returns the CenterItem at that position, so the cast matches.
        CenterItem item = (CenterItem) parent.getAdapter().getItem(position);
        // The 立即开户 entry ignores its actionId and opens the first URL of
        // constants_user_center_urls through PageRouter; every other entry sends its own actionId
        // as a middleware action.
        if ("立即开户".equals(item.title)) {
            String[] urls = getResources().getStringArray(R.array.constants_user_center_urls);
            String url = urls[0];
            PageRouter.getInstance().openPage(url, null);
        } else {
            MiddlewareProxy.executorAction(new ActionRequest(1, item.actionId));
        }
        
        refreshTabBar();
    }

    
    /**
     * Repaints the fixed views for the current theme: theme 0 picks the white-named drawables and
     * their colours, any other value the black set; the same row background is applied to both the
     * share and account rows.
     */
    private void applyTheme() {
        int textColor = 0;
        int loginButtonBg = 0;
        int threeSectionBg = 0;
        if (ThemeManager.getCurrentTheme() == 0) {
            textColor = getResources().getColor(R.color.list_item_text_color_new);
            loginButtonBg = R.drawable.hangqing_dingtiao_v5;
            setBackgroundColor(getResources().getColor(R.color.lv_homeanalyze_bg));
            threeSectionBg = R.drawable.list_item_background_white;
            avatarView.setImageResource(R.drawable.ucenter_default_logo_white);
        }
        else{
            textColor = getResources().getColor(R.color.black_ffb7b9bf);
            loginButtonBg = R.drawable.hangqing_dingtiao_v5_dark;
            setBackgroundColor(getResources().getColor(R.color.black_ff000000));
            threeSectionBg = R.drawable.list_item_background_black;
            avatarView.setImageResource(R.drawable.ucenter_default_logo_black);
        }
        
        titleView.setTextColor(textColor);
        assetText.setTextColor(textColor);
        profitText.setTextColor(textColor);
        loginButton.setBackgroundResource(loginButtonBg);
        shareLayout.setBackgroundResource(threeSectionBg);
        accountLayout.setBackgroundResource(threeSectionBg);
    }
    
    @Override
    public void notifyThemeChanged() {
        applyTheme();
    }
    
    /**
     * Refreshes tabs only when the current activity is a TabActivity; with no current activity
     * nothing happens.
     */
    private void refreshTabBar() {
        Activity activity = MiddlewareProxy.getUiManager().getCurrentActivity();
        if (activity != null && activity instanceof TabActivity) {
          ((TabActivity)activity).refreshTabs();
      }
    }
    
    /**
     * A missing account counts as logged out.
     */
    private boolean isLoggedIn() {
        UserAccount account = MiddlewareProxy.getUserInfo();
        return account != null && !account.isLoggedOut();
    }
    
    /**
     * Does nothing when the runtime data manager is absent, leaving the button as it was.
     */
    private void updateLoginVisibility() {
      RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
      if (runtimeDataManager != null) {
          boolean tradeLogin = runtimeDataManager.isTradeLoggedIn();
          // When isTradeLoggedIn() is true, the button is hidden and clicking is switched off as
          // well.
          if (tradeLogin) {
              loginButton.setVisibility(View.GONE);
              loginButton.setClickable(false);
          } else {
              loginButton.setVisibility(View.VISIBLE);
              loginButton.setClickable(true);
          }
      }
  }
    
    /**
     * The dialog is already showing when the listeners are attached, because showConfirmDialog
     * shows it before returning; both listeners receive this view and the dialog.
     */
    private void showLogoutDialog() {
        Dialog dialog = showConfirmDialog(getResources().getString(R.string.ucenter_logout_dialog_title), getResources().getString(R.string.ucenter_logout_dialog_message));
        View confirmBtn = dialog.findViewById(R.id.dialog_ok_btn);
        confirmBtn.setOnClickListener(new LogoutConfirmListener(this, dialog));
        //取消按钮
        View cancelBtn = dialog.findViewById(R.id.dialog_cancel_btn);
        cancelBtn.setOnClickListener(new LogoutCancelListener(this, dialog));
    }
    
  private void openAccountLogin() {
      MiddlewareProxy.executorAction(new ActionRequest(1, 2602, false));
  }  
    
    /**
     * Builds an OK/Cancel dialog via DialogFactory and shows it before returning it, so callers
     * wire buttons on a visible dialog.
     */
    private Dialog showConfirmDialog(String title, String content) {
        Dialog dialog = DialogFactory.createDialog(getContext(), title, content,
                getResources().getString(R.string.str_ok),
                getResources().getString(R.string.btn_cancel));
        dialog.show();
        return dialog;
    }
    
    
    /**
     * Passes the share title, text and link from string resources to the middleware web-share
     * handler, plus a fixed final string argument.
     */
    private void shareApp() {
        MiddlewareProxy.handleWebShare(getContext(), getResources().getString(R.string.ucenter_share_title), 
                getResources().getString(R.string.ucenter_share_text), 
                getResources().getString(R.string.ucenter_share_url_level_1), 
                "10jqka");
    }


    /**
     * No title bar structure is supplied here.
     */
    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }


    /**
     * The bottom bar is reported hidden.
     */
    @Override
    public boolean getBottomVisiable() {
        return false;
    }


    /**
     * Menu selections are never consumed.
     */
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }


    /**
     * Each return to the foreground re-evaluates login button visibility and repaints for the
     * theme, so changes made while in the background are shown.
     */
    @Override
    public void onComponentContainerForeground() {
        updateLoginVisibility();
        notifyThemeChanged();
    }


    @Override
    public void onComponentContainerBackground() {
    }


    @Override
    public void onComponentContainerRemove() {
        // Undoes the theme listener registration made in initViews.
        ThemeManager.removeThemeChangeListener(this);
    }
}
