/*
 * Builds a home-screen layout with a paged shortcut grid, an icon banner driven by
 * IconPagerController, and two themed buttons that each send a middleware action. On inflation the
 * shortcut list is filled and split into GridView pages of eight, each with a GridAdapter over the
 * same shared list, and a dot row follows the current grid page through onPageSelected. The banner
 * is handed whole to the controller, which receives the pager, its dot layout, four drawable ids
 * and listener objects built around this page. Theme changes recolour the background, title bar,
 * buttons and grid rows; the theme listener is added at inflation and removed when the container
 * is removed.
 */
package com.evtanix.android.component.firstpage.staticpage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.FirstPageNaviBarQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionRequest;
import unnamed.ComponentLifecycle;
import unnamed.CustomEntryData;
import unnamed.CustomViewPagerClickListener;
import unnamed.IconPagerController;
import unnamed.RuntimeParam;
import unnamed.ShortcutLoader;
import unnamed.ThemeChangeListener;
import unnamed.TitleBarProvider;
import unnamed.TitleStruct;
import unnamed.ViewPagerItemClickListener;
import unnamed.ViewPagerPageListener;

/**
 * 主要逻辑：对ViewPager中的条目进行布局，并且对条目进行点击跳转事
 * 件的处理.
 */
public class FirstPageCustomViewPagerQS extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, ThemeChangeListener, TitleBarProvider, ComponentLifecycle {

    /**
     * Grid page views, kept so notifyThemeChanged can refresh each page's adapter; null until
     * initGrid runs.
     */
    private List<View> pageViews;
    /**
     * Both buttons are looked up in onFinishInflate and restyled there and in notifyThemeChanged.
     */
    private Button leftButton;
    private Button rightButton;
    /**
     * One dot per grid page, built by initGrid and indexed by setImageBackground.
     */
    private ImageView[] dots;

    /**
     * 控件布局参数
     */
    private AbsListView.LayoutParams gridItemParams =
            new AbsListView.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.first_page_custom_item_width),
                    getResources().getDimensionPixelSize(R.dimen.first_page_custom_item_height));

    //资源id传进来
    private int[] bannerResIds = {
            R.drawable.firstpage_banner_option_framebg,
            R.drawable.firstpage_banner_porfit_framebg,
            R.drawable.firstpage_banner_select_stock_framebg,
            R.drawable.firstpage_banner_strategy_framebg
    };
    /**
     * 自定义入口（GridView）数据List
     */
    private final ArrayList<CustomEntryData.ShortcutItem> items = new ArrayList<CustomEntryData.ShortcutItem>();

    //顶部搜索标题bar
    private FirstPageNaviBarQs naviBar;

    /**
     * Child views are not attached yet during construction, so every lookup waits for
     * onFinishInflate.
     */
    public FirstPageCustomViewPagerQS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.first_page_bg));
        // Stays registered until onComponentContainerRemove, the only place that removes it.
        ThemeManager.addThemeChangeListener(this);

        // Inflated with no parent so it is not placed in this layout; getTitleStruct hands it to
        // the title bar.
        naviBar = (FirstPageNaviBarQs) LayoutInflater.from(getContext()).inflate(R.layout.firstpage_title_bar, null);
        initGrid();
        ViewPager viewPager = (ViewPager) findViewById(R.id.banner_view_pager);
        LinearLayout pound_layout = (LinearLayout) findViewById(R.id.banner_pound_layout);
        TextView bannerTitle = (TextView) findViewById(R.id.banner_tv);

        // The controller receives the banner pager, its dot layout, two fixed integers and the
        // four banner drawables; init runs before the item and page listeners, which both receive
        // this page, are attached.
        IconPagerController iconPagerController = new IconPagerController(getContext(), viewPager, pound_layout, 8, 4, bannerResIds);
        iconPagerController.init();
        iconPagerController.setItemClickListener(new ViewPagerItemClickListener(this));
        iconPagerController.setPageListener(new ViewPagerPageListener(this));

        leftButton = (Button) findViewById(R.id.left_btn);
        // Both buttons send taps to onClick, which tells them apart by view id.
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.right_btn);
        rightButton.setOnClickListener(this);

        // The same theme lookups are repeated in notifyThemeChanged, so both places must name the
        // same resources to stay in step.
        leftButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_10086_img));
        leftButton.setTextColor(ThemeManager.getColor(getContext(), R.color.myhexin_text_color));

        rightButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_10086_img));
        rightButton.setTextColor(ThemeManager.getColor(getContext(), R.color.myhexin_text_color));
    }

    @Override
    public void onPageFinishInflate() {

    }


    /**
     * 初始化grid和pagegrid数据和功能
     */
    private void initGrid() {
        ViewPager pageGrid = (ViewPager) findViewById(R.id.grid);
        ViewGroup mGroup = (ViewGroup) findViewById(R.id.viewGroup);
        // The entry array fills the list first, then the default and custom loaders receive it in
        // that order; pages are counted only afterwards.
        CustomEntryData.fillItems(items, getContext().getResources().getStringArray(R.array.menu_entry_firstpage));
        ShortcutLoader.loadDefault(getContext(), items);
        ShortcutLoader.loadCustom(getContext(), items);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Eight entries per page: 10 entries give ceil(10 / 8.0) = 2 pages, 8 give 1, and an empty
        // list gives 0 pages and no dots.
        int pageCount = (int) Math.ceil((double) items.size() * 1d / 8d);
        //如果只有一页表格则不再显示圆点
        if (pageCount == 1) {
            findViewById(R.id.viewGroup).setVisibility(View.GONE);
        }
        pageViews = new ArrayList<View>();
        GridView gridView;
        GridAdapter gridAdapter;
        for (int i = 0; i < pageCount; i++) {
            gridView = (GridView) inflater.inflate(R.layout.page_custom, pageGrid, false);
            // Every page adapter shares items and differs only in its page index.
            gridAdapter = new GridAdapter(getContext(), items, i, 8);
            gridView.setAdapter(gridAdapter);
            pageViews.add(gridView);
        }

        pageGrid.setAdapter(new PageAdapter(pageViews));

        // addView below uses layoutParams1, wrap-content with 20 px side margins, in place of the
        // 10 by 10 params; dot 0 starts with second_shape to match the first page shown.
        dots = new ImageView[pageCount];
        ImageView image;
        ViewGroup.LayoutParams layoutParams;
        for (int i = 0; i < dots.length; i++) {
            image = new ImageView(getContext());
            layoutParams = new ViewGroup.LayoutParams(10, 10);
            image.setLayoutParams(layoutParams);
            if (i == 0) {
                image.setBackgroundResource(R.drawable.second_shape);
            } else {
                image.setBackgroundResource(R.drawable.first_shape);
            }
            dots[i] = image;
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams1.leftMargin = 20;
            layoutParams1.rightMargin = 20;
            mGroup.addView(image, layoutParams1);
        }
        // Added after dots is filled, since onPageSelected indexes into it.
        pageGrid.addOnPageChangeListener(this);
    }

    /**
     * Returns 0 without reading strParam.
     */
    public int OnNotifyProcess(String strParam) {
        return 0;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onRemove() {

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

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only moves the dot highlight; unlike the grid in the other page class, no current page
        // is stored.
        setImageBackground(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 设置当前选中pagegrid对应的底部小圆点
     */
    private void setImageBackground(int selectItems) {
        // The dot at selectItems gets second_shape and all others first_shape; an out-of-range
        // index leaves every dot as first_shape.
        for (int i = 0; i < dots.length; i++) {
            if (i == selectItems) {
                dots[i].setBackgroundResource(R.drawable.second_shape);
            } else {
                dots[i].setBackgroundResource(R.drawable.first_shape);
            }
        }
    }


    /**
     * 自定义适配器
     */
    public class GridAdapter extends BaseAdapter {

        /**
         * 所属页面，供条目点击使用
         */
        public final FirstPageCustomViewPagerQS owner = FirstPageCustomViewPagerQS.this;

        /**
         * 可能用到Context获取资源
         */
        private Context context;

        private LayoutInflater inflater;

        /**
         * 数据源
         */
        private List<CustomEntryData.ShortcutItem> items;

        /**
         * 每页条目数
         */
        private int pageSize;
        /**
         * 当前分页
         */
        private int page;

        /**
         * Returns the whole shared list, so absolute indexes from getView address it directly.
         */
        public List getItems() {
            return items;
        }

        /**
         * The only constructor, so this adapter is always paged; initGrid passes a pageSize of 8.
         */
        public GridAdapter(Context context, List<CustomEntryData.ShortcutItem> items, int page, int pageSize) {
            this.context = context;
            this.items = items;
            this.page = page;
            this.pageSize = pageSize;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // For 10 items and pageSize 8, page 0 returns 8 because 10 > 8 and page 1 returns 10 -
            // 8 = 2; a null list counts as empty.
            if (items != null)
                return pageSize != 0 ? items.size() > (page + 1) * pageSize ? pageSize : items.size() - page * pageSize : items.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Position 1 on page 1 with size 8 maps to list index 9.
            return items.get(pageSize != 0 ? position + page * pageSize : position);
        }

        @Override
        public long getItemId(int position) {
            // Same absolute index as getItem.
            return pageSize != 0 ? page * pageSize + position : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A new row is inflated on each call, and the label colour is read from the current
            // theme each time, which is what lets notifyThemeChanged recolour rows by redrawing.
            convertView = inflater.inflate(R.layout.item_menu_text, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.name);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            //定义GridView中每个条目的大小
            convertView.setLayoutParams(gridItemParams);
            convertView.setTag(viewHolder);

            // pos is the absolute list index; the click listener receives it with this adapter and
            // the item itself.
            final int pos = pageSize != 0 ? position + page * pageSize : position;
            final CustomEntryData.ShortcutItem item = items.get(pos);
            viewHolder.label.setText(item.title);
            viewHolder.label.setTextColor(ThemeManager.getColor(getContext(),R.color.menu_item_text_color));
            viewHolder.icon.setImageResource(item.iconRes);

            //处理每个条目的点击事件
            convertView.setOnClickListener(new CustomViewPagerClickListener(this, pos, item));
            return convertView;
        }
    }

    /**
     * 自定义单页适配器
     */
    class PageAdapter extends PagerAdapter {
        private List<View> pages;

        /**
         * Holds the prebuilt pages so swiping re-adds the same GridViews with their adapters.
         */
        public PageAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages.get(position) is the same view instantiateItem returned for that position.
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is the page key that isViewFromObject compares by identity.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return pages != null ? pages.size() : 0;
        }

        /**
         * 这里一定要重写，否则无法显示
         *
         * @param view 第一个参数
         * @param object 第二个参数
         * @return 判断是否是显示 True true 显示，false不显示
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Attached as each row's tag, pointing at its icon and label.
     */
    class ViewHolder {
        private ImageView icon;
        private TextView label;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Hides both side buttons and shows naviBar as a full-screen custom title view.
        TitleStruct titlestruct = new TitleStruct();
        titlestruct.setLeftVisible(false);
        titlestruct.setRightVisible(false);
        titlestruct.setCustomView(naviBar);
        titlestruct.setFullScreen(true);
        return titlestruct;
    }

    @Override
    public boolean getBottomVisiable() {
        // Always keeps the bottom bar shown.
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // No menu items are handled; false reports the item as not consumed.
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
        // Resets the title bar image on each return to the foreground, without the status-bar
        // change.
        setTitleBGRes();
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {
        // Ends the theme registration made in onFinishInflate.
        ThemeManager.removeThemeChangeListener(this);
    }


    @Override
    public void notifyThemeChanged() {
        // Re-reads the page background, title bar and button styles from the theme, then redraws
        // each grid page; the pageViews null check covers a call arriving before initGrid has run.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.first_page_bg));
        naviBar.changeBackground();
        setTitleBGRes(false);

        leftButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_10086_img));
        leftButton.setTextColor(ThemeManager.getColor(getContext(), R.color.myhexin_text_color));

        rightButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_10086_img));
        rightButton.setTextColor(ThemeManager.getColor(getContext(), R.color.myhexin_text_color));

        //需要刷新下grid中的条目颜色
        if (pageViews != null) {
            GridView gridView;
            GridAdapter gridAdapter;
            for (int i = 0; i < pageViews.size(); i++) {
                gridView = (GridView) pageViews.get(i);
                gridAdapter = (GridAdapter) gridView.getAdapter();
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置标题bar的颜色
     */
    public void setTitleBGRes() {
        // Does nothing unless both the UI manager and its title bar exist.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setBGBitmapRes(R.drawable.status_bg);
        }
    }

    /**
     * 设置渐变标题
     *
     * @param needChangeStatusBackgroud 主题概念，设置系统栏 Background
     */
    public void setTitleBGRes(boolean needChangeStatusBackgroud) {
        // Under the same guard, changes the status background with the given flag, then sets the
        // title bar image.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.changeStatusBackgroud(MiddlewareProxy.getHexin(), needChangeStatusBackgroud);
            MiddlewareProxy.getUiManager().getTitleBar().setBGBitmapRes(R.drawable.status_bg);
        }
    }

    @Override
    public void onClick(View view) {
        // Compares the clicked view's id with both buttons; each button sends a request with its
        // own code, and any other id sends nothing.
        final int id = view.getId();
        if (id == R.id.left_btn) {
            MiddlewareProxy.executorAction(new ActionRequest(1, 2939));
        }

        if (id == R.id.right_btn) {
            MiddlewareProxy.executorAction(new ActionRequest(1, 2938));
        }
    }
}
