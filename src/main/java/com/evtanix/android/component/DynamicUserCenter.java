/*
 * Builds the user-center page and keeps its entry list in step with the data manager. On
 * inflation, initViews binds the views and registers the theme listener, applyTheme colours them,
 * and loadData fills items from the cached JSON or from built-in resource arrays, then posts
 * message 1 to a DynamicHandler on the main looper. Later pushes arrive through
 * notifyListDataArrive and refill items in the same way. The items list is shared in place with
 * DynamicListAdapter and, through the static accessors, with other classes. Row clicks reach
 * onItemClick, which checks the entry's minimum version before it dispatches an action, opens a
 * link or routes a trade code.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.FirstPageSwitchDayNightAnimation;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.CircleImageView;
import com.evtanix.android.view.HXSwitchButtonNew;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.DataListener;
import unnamed.DynamicHandler;
import unnamed.AnimationEndListener;
import unnamed.ItemClickListener;
import unnamed.DynamicDataManager;
import unnamed.ServiceRouter;
import unnamed.ImageCacheLoader;
import unnamed.ThemeChangeListener;
import unnamed.ComponentLifecycle;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.DataItem;
import unnamed.RuntimeDataManager;
import unnamed.ActionRequest;
import unnamed.ParamItem;
import unnamed.BrowserLauncher;

/**
 * User-center page: a header with the avatar and login prompt, a day/night theme switch row, an
 * account row, and a list of configurable entries held in items. It registers as a theme listener
 * in initViews and as the data manager's listener in loadData, and unregisters both only in
 * onComponentContainerRemove.
 */
public class DynamicUserCenter extends ScrollView implements DataListener, View.OnClickListener, ThemeChangeListener, ComponentLifecycle, HXSwitchButtonNew.OnChangedListener {

    private ViewGroup headerLayout;
    private ImageView avatarView;
    private TextView loginText;
    private ViewGroup themeRow;
    private ImageView themeIcon;
    private TextView themeLabel;
    private View dividerView;
    private ViewGroup logoutRow;
    private ImageView logoutIcon;
    private TextView logoutLabel;
    private ImageView arrowIcon;
    private ListView listView;
    private DynamicListAdapter adapter;
    /**
     * Shared with the adapter and exposed through getItems; this class only clears and refills it
     * and never reassigns it after construction, so every holder keeps a reference to the same
     * live list.
     */
    private List<DataItem> items;
    private DynamicDataManager dataManager;
    /**
     * Bound to the main looper in every constructor, so its messages are handled on the UI thread
     * whichever thread sends them.
     */
    private Handler handler;
    /**
     * The day/night overlay window most recently created, or null once dismissPopup has closed it.
     */
    private PopupWindow popupWindow;

    public DynamicUserCenter(Context context) {
        super(context);
        this.items = new ArrayList<DataItem>();
        // None of the three constructors delegates to another, so each sets up the list and the
        // handler itself; both must exist before onFinishInflate runs loadData.
        this.handler = new DynamicHandler(this, Looper.getMainLooper());
    }

    public DynamicUserCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.items = new ArrayList<DataItem>();
        this.handler = new DynamicHandler(this, Looper.getMainLooper());
    }

    public DynamicUserCenter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.items = new ArrayList<DataItem>();
        this.handler = new DynamicHandler(this, Looper.getMainLooper());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The order matters: initViews assigns the view fields and the adapter that applyTheme
        // touches, and loadData posts its first message only after the adapter exists.
        this.initViews();
        this.applyTheme();
        this.loadData();
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.setTitle(this.getResources().getString(2131166064));
        return title;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
        // Login is rechecked on each return to the foreground, so a login done elsewhere hides the
        // prompt when the page comes back.
        this.updateLoginVisibility();
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
        // Undoes the addThemeChangeListener call in initViews and the setListener call in loadData;
        // nothing else removes these listeners.
        ThemeManager.removeThemeChangeListener(this);
        this.dataManager.setListener(null);
    }

    @Override
    public void notifyThemeChanged() {
        this.applyTheme();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.user_center_avatar:
            case R.id.user_center_login_test:
                // For a logged-in user, a click on the avatar or the prompt does nothing.
                if (!this.isLoggedIn()) {
                    this.openAccountLogin();
                }
                return;
            case R.id.user_center_logout_row:
                // Opens the account page whether or not the user is logged in.
                this.openAccountPage();
                return;
            default:
                return;
        }
    }

    @Override
    public void onChanged(final HXSwitchButtonNew button, final boolean isChecked) {
        // Play the switch animation only when the switch disagrees with the current theme.
        boolean isDay = ThemeManager.getCurrentTheme() == 0;
        // With current theme 0, turning the switch on starts the animation; with theme 1, turning
        // it off does. Any other change already agrees with the theme and does nothing here.
        if ((isChecked && isDay) || (!isChecked && ThemeManager.getCurrentTheme() == 1)) {
            this.showDayNightAnimation();
        }
    }

    @Override
    public void notifyListDataArrive(final Object userData) {
        // Only string payloads are handled; any other payload, or a string that parseItems turns
        // into null, leaves the current list untouched.
        if (userData instanceof String) {
            final String json = (String) userData;
            final ArrayList<DataItem> pageData = this.dataManager.parseItems(json);
            if (pageData != null) {
                if (!this.dataManager.areIconsCached(pageData)) {
                    // Icons that are missing from the cache are fetched using the same handler and
                    // the same message code 1 that is sent below.
                    this.dataManager.downloadIcons(pageData, this.handler, 1);
                }
                this.items.clear();
                this.items.addAll(pageData);
                // The message is posted only after the list is refilled, so whatever handles it
                // sees the new entries.
                this.handler.sendEmptyMessage(1);
            }
        }
    }

    private void initViews() {
        this.headerLayout = (ViewGroup) this.findViewById(R.id.user_center_header);
        // The cast needs the layout to use a CircleImageView for the avatar id.
        this.avatarView = (CircleImageView) this.findViewById(R.id.user_center_avatar);
        this.loginText = (TextView) this.findViewById(R.id.user_center_login_test);
        this.themeRow = (ViewGroup) this.findViewById(R.id.user_center_theme_switch_row);
        this.themeIcon = (ImageView) this.findViewById(R.id.user_center_theme_switch_img);
        this.themeLabel = (TextView) this.findViewById(R.id.user_center_theme_switch_text);
        final HXSwitchButtonNew switchButton = (HXSwitchButtonNew) this.findViewById(R.id.user_center_theme_switch);
        this.dividerView = this.findViewById(R.id.user_center_invest_divider);
        this.logoutRow = (ViewGroup) this.findViewById(R.id.user_center_logout_row);
        this.logoutIcon = (ImageView) this.findViewById(R.id.user_center_logout_img);
        this.logoutLabel = (TextView) this.findViewById(R.id.user_center_logout_text);
        this.arrowIcon = (ImageView) this.findViewById(R.id.user_center_logout_arrow);
        this.listView = (ListView) this.findViewById(R.id.grid);
        this.updateLoginVisibility();
        this.avatarView.setOnClickListener(this);
        this.loginText.setOnClickListener(this);
        this.logoutRow.setOnClickListener(this);
        // Checked exactly when the current theme is 1. It is set before the listener below is
        // attached, so this initial state never reaches onChanged.
        switchButton.setChecked(ThemeManager.getCurrentTheme() == 1);
        switchButton.setOnChangedListener(this);
        ThemeManager.addThemeChangeListener(this);
        this.adapter = new DynamicListAdapter();
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Every colour and bitmap is read from ThemeManager by resource id on each call, so calling
     * this again from notifyThemeChanged recolours the header, both rows, the divider and the
     * list.
     */
    private void applyTheme() {
        final Context context = this.getContext();
        this.setBackgroundColor(ThemeManager.getColor(context, 2131493245));
        this.headerLayout.setBackgroundColor(ThemeManager.getColor(context, 2131493067));
        this.avatarView.setImageBitmap(ThemeManager.getTransformedBitmap(context, 2130837941));
        this.loginText.setTextColor(ThemeManager.getColor(context, 2131493845));
        this.themeRow.setBackgroundColor(ThemeManager.getColor(context, 2131493352));
        this.themeIcon.setImageBitmap(ThemeManager.getTransformedBitmap(context, 2130839609));
        this.themeLabel.setTextColor(ThemeManager.getColor(context, 2131493802));
        this.dividerView.setBackgroundColor(ThemeManager.getColor(context, 2131493506));
        this.logoutRow.setBackgroundColor(ThemeManager.getColor(context, 2131493352));
        this.logoutIcon.setImageBitmap(ThemeManager.getTransformedBitmap(context, 2130839610));
        this.logoutLabel.setTextColor(ThemeManager.getColor(context, 2131493802));
        this.arrowIcon.setImageResource(ThemeManager.getDrawableRes(context, 2130838855));
        final ColorDrawable divider = new ColorDrawable(ThemeManager.getColor(context, 2131493506));
        this.listView.setDivider(divider);
        // The divider height is in pixels, so it stays one pixel on every screen density.
        this.listView.setDividerHeight(1);
        if (this.adapter != null) {
            // Rows read their colours at bind time, so this makes getView recolour every visible
            // row.
            this.adapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        this.dataManager = DynamicDataManager.getInstance();
        this.dataManager.init();
        final int cacheKey = 11;
        final String json = this.dataManager.getCacheData(cacheKey);
        // Only a null result from parseItems triggers the fallback below; a non-null empty list is
        // used as it is.
        ArrayList<DataItem> pageData = this.dataManager.parseItems(json);
        // Fall back to the built-in entries when nothing is cached.
        if (pageData == null) {
            final String[] labels = this.getResources().getStringArray(2131427376);
            final int[] actionIds = this.getResources().getIntArray(2131427377);
            pageData = new ArrayList<DataItem>();
            // The loop runs over labels, so the action id array must be at least as long. Entry i
            // pairs labels[i] with actionIds[i]; for example, the third label gets the third id.
            for (int i = 0; i < labels.length; ++i) {
                final DataItem item = new DataItem();
                item.title = labels[i];
                item.actionId = actionIds[i];
                pageData.add(item);
            }
        }
        if (!this.dataManager.areIconsCached(pageData)) {
            this.dataManager.downloadIcons(pageData, this.handler, 1);
        }
        this.items.clear();
        this.items.addAll(pageData);
        this.handler.sendEmptyMessage(1);
        // The listener is set last, after the initial list and its message, so a pushed update can
        // only arrive afterwards and replace the cached or built-in entries.
        this.dataManager.setListener(this);
    }

    private void showDayNightAnimation() {
        // Any overlay that is still showing is dismissed first, so two overlays never stack.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.dismissPopup();
        }
        try {
            // The context must be an Activity for its inflater. Otherwise the cast throws, the
            // catch below only logs the error, and no overlay is shown.
            final FirstPageSwitchDayNightAnimation animationView = (FirstPageSwitchDayNightAnimation) ((Activity) this.getContext()).getLayoutInflater().inflate(2130904576, null);
            animationView.setAnimationEndListener(new AnimationEndListener(this));
            // The overlay covers the whole window.
            this.popupWindow = new PopupWindow(animationView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Not touchable, so touches pass through the overlay to the page beneath it.
            this.popupWindow.setTouchable(false);
            this.popupWindow.showAtLocation(animationView, Gravity.CENTER, 0, 0);
            this.popupWindow.update();
            animationView.showAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissPopup() {
        try {
            if (this.popupWindow != null && this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
                // The field is cleared only when the window was showing; a window that is not
                // showing stays referenced.
                this.popupWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateLoginVisibility() {
        if (this.isLoggedIn()) {
            // The prompt takes no space once logged in.
            this.loginText.setVisibility(View.GONE);
        } else {
            this.loginText.setVisibility(View.VISIBLE);
        }
    }

    private boolean isLoggedIn() {
        final RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        // A missing runtime data manager counts as logged out.
        return dataManager != null && dataManager.isLogin();
    }

    private void openAccountLogin() {
        MiddlewareProxy.executorAction(new ActionRequest(1, AppConfig.getLoginFrameId(), false));
    }

    private void openAccountPage() {
        MiddlewareProxy.executorAction(new ActionRequest(1, 2282));
    }

    private boolean isSupportedVersion(final String version) {
        // An empty minimum version means every version is supported. Otherwise String.compareTo
        // compares the strings character by character: for a minimum of "3.2.0" and an app version
        // of "3.5.1", '2' is less than '5', the result is negative, and the entry is supported.
        return TextUtils.isEmpty(version) || version.compareTo(MiddlewareProxy.getmRuntimeDataManager().getAppVersion()) <= 0;
    }

    private void openLink(final String url) {
        if (!TextUtils.isEmpty(url)) {
            BrowserLauncher.open(this.getContext(), url);
        }
    }

    /**
     * An entry with a nonzero actionId dispatches that action, and an entry with actionId 0 goes
     * through the trade-code route. An entry whose minimum version fails the check only shows a
     * toast.
     */
    public void onItemClick(final DataItem item) {
        if (this.isSupportedVersion(item.minVersion)) {
            if (item.actionId != 0) {
                ActionRequest request = null;
                // Action 2804 needs a web URL, which is wrapped with the title as parameter 19.
                // Without a URL no request is built and the click does nothing.
                if (item.actionId == 2804) {
                    if (!TextUtils.isEmpty(item.webUrl)) {
                        request = new ActionRequest(1, item.actionId);
                        request.setParam(new ParamItem(19, CommonBrowserLayout.createCommonBrowserEnity(item.title, item.webUrl)));
                    }
                } else {
                    request = new ActionRequest(1, item.actionId);
                }
                if (request != null) {
                    // A non-empty link is opened in the browser before the action runs; openLink
                    // skips an empty one.
                    this.openLink(item.link);
                    MiddlewareProxy.executorAction(request);
                }
            } else if (!TextUtils.isEmpty(item.tradeCode)) {
                // The trade code must appear in this resource array, or the click does nothing. A
                // code listed twice is routed twice, because the loop does not stop at the first
                // match.
                final String[] tradeCodes = this.getResources().getStringArray(2131427412);
                for (final String trade : tradeCodes) {
                    if (trade.equals(item.tradeCode)) {
                        this.openLink(item.link);
                        ServiceRouter.getInstance().route(item.tradeCode, null);
                    }
                }
            }
        } else {
            // For an unsupported entry, no link, action or route runs; only this toast appears.
            ToastUtil.makeText(this.getContext(), "\u5F53\u524D\u7248\u672C\u6682\u4E0D\u652F\u6301\u8BE5\u529F\u80FD", 2000, 3).show();
        }
    }

    // Accessors for the handler and listener classes.
    public static List getItems(final DynamicUserCenter dynamicUserCenter) {
        return dynamicUserCenter.items;
    }

    public static View getDividerView(final DynamicUserCenter dynamicUserCenter) {
        return dynamicUserCenter.dividerView;
    }

    public static DynamicListAdapter getListAdapter(final DynamicUserCenter dynamicUserCenter) {
        return dynamicUserCenter.adapter;
    }

    public static void dismissPopupWindow(final DynamicUserCenter dynamicUserCenter) {
        dynamicUserCenter.dismissPopup();
    }

    public class DynamicListAdapter extends BaseAdapter {
        DynamicListAdapter() {
        }

        public int getCount() {
            // Returns 0 when items is null, although every constructor here assigns it.
            return (DynamicUserCenter.this.items == null) ? 0 : DynamicUserCenter.this.items.size();
        }

        public Object getItem(final int position) {
            return DynamicUserCenter.this.items.get(position);
        }

        public long getItemId(final int position) {
            return position;
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {
            ItemViewHolder holder;
            // Rows are recycled and the holder is kept in the view's tag, so findViewById runs
            // only for newly inflated rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(DynamicUserCenter.this.getContext()).inflate(2130904550, null);
                holder = new ItemViewHolder();
                holder.container = (ViewGroup) convertView.findViewById(R.id.user_center_cell_container);
                holder.icon = (ImageView) convertView.findViewById(R.id.cell_icon);
                holder.label = (TextView) convertView.findViewById(R.id.cell_label);
                holder.arrow = (ImageView) convertView.findViewById(R.id.cell_arraw);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // Colours are applied again on every bind, so a recycled row picks up the current
            // theme.
            final Context context = DynamicUserCenter.this.getContext();
            holder.container.setBackgroundColor(ThemeManager.getColor(context, 2131493352));
            holder.label.setTextColor(ThemeManager.getColor(context, 2131493802));
            holder.arrow.setImageResource(ThemeManager.getDrawableRes(context, 2130838855));
            final DataItem item = DynamicUserCenter.this.items.get(position);
            // The icon is read from the image cache by its URL; a missing or recycled bitmap falls
            // back to the default icon resource.
            final Bitmap bitmap = ImageCacheLoader.getInstance().getBitmap(HexinApplication.getInstance(), item.iconUrl, null, false);
            if (bitmap != null && !bitmap.isRecycled()) {
                holder.icon.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
            } else {
                holder.icon.setImageBitmap(ThemeManager.getTransformedBitmap(DynamicUserCenter.this.getContext(), 2130838427));
            }
            if (!TextUtils.isEmpty(item.title)) {
                holder.label.setText(item.title);
            } else {
                // Cleared explicitly so a recycled row never keeps the previous entry's title.
                holder.label.setText("");
            }
            // A new listener is attached on each bind, so a recycled row dispatches its current
            // item rather than the one it showed before.
            convertView.setOnClickListener(new ItemClickListener(DynamicUserCenter.this, item));
            return convertView;
        }
    }

    /**
     * Caches the four child views of one row; getView stores it in the row's tag.
     */
    static class ItemViewHolder {
        ViewGroup container;
        ImageView icon;
        TextView label;
        ImageView arrow;
    }
}
