/*
 * Builds a home-screen layout that, once inflation finishes, fills three areas from resources and
 * loaders: a paged grid of shortcut entries with a dot row, an image banner with its own dot row
 * and a delayed auto-scroll task, and a single grid of favourite entries. The shortcut list is
 * split into GridView pages of eight, and each page's GridAdapter reads its own slice of the same
 * shared list. Grid page changes come back to onPageSelected to move the dot highlight. Taps go to
 * listener objects that receive this page or an adapter, and the static sendRequest lets them fire
 * a middleware action built here. The page registers for theme changes at inflation, recolours
 * itself, the title bar and both grids when notified, and unregisters when its container is
 * removed.
 */
package com.evtanix.android.component.firstpage.staticpage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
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

import unnamed.ActionParams;
import unnamed.ActionRequest;
import unnamed.ComponentLifecycle;
import unnamed.CustomEntryClickListener;
import unnamed.CustomEntryData;
import unnamed.CustomItemClickListener;
import unnamed.CustomPageChangeListener;
import unnamed.AutoScrollTask;
import unnamed.ShortcutLoader;
import unnamed.ThemeChangeListener;
import unnamed.TitleBarProvider;
import unnamed.TitleStruct;
import unnamed.RuntimeParam;

/**
 * <p/>
 * 行情首页自定义控件
 */
public class FirstPageCustomQs extends LinearLayout implements ViewPager.OnPageChangeListener, ThemeChangeListener, TitleBarProvider, ComponentLifecycle {

    /**
     * 控件布局参数
     */
    private AbsListView.LayoutParams gridItemParams =
            new AbsListView.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.first_page_custom_item_width),
                    getResources().getDimensionPixelSize(R.dimen.first_page_custom_item_height));

    /**
     * handler对象
     */
    public Handler handler = new Handler();

    /**
     * Only this two-argument form exists, the one LayoutInflater calls for XML; child lookups wait
     * for onFinishInflate because the layout's children are not attached yet.
     */
    public FirstPageCustomQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 自定义入口（GridView）数据List
     */
    private final ArrayList<CustomEntryData.ShortcutItem> items = new ArrayList<>();

    /**
     * 自选入口（GridView）数据List
     */
    private final ArrayList<CustomEntryData.ShortcutItem> favoriteItems = new ArrayList<>();

    //banner的ImageViews
    private List<ImageView> bannerViews;

    //banner底部圆点的ImageView
    private ImageView[] dots;

    //当前的Page页
    private int currentPage;

    //顶部搜索标题bar
    private FirstPageNaviBarQs naviBar;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.first_page_bg));
        // Registration happens here and removal only in onComponentContainerRemove, so the page
        // keeps receiving theme callbacks until its container is removed.
        ThemeManager.addThemeChangeListener(this);

        // The title view is inflated with no parent, so it is not added to this layout;
        // getTitleStruct hands it to the title bar instead.
        naviBar = (FirstPageNaviBarQs) LayoutInflater.from(getContext()).inflate(R.layout.firstpage_title_bar, null);
        // Each init step finds its views by id among the inflated children, so it must follow
        // super.onFinishInflate; each also adds views, so running them twice would add a second
        // set of dots.
        initGrid();
        initBanner();
        initFavorites();
    }

    /**
     * 初始化Banner
     * 1. 加载Banner配置参数
     */
    private void initBanner() {
        // Only the picture array's length decides how many banners are built; for each index i the
        // click listener receives both link arrays together with i.
        String[] resArray = getContext().getResources().getStringArray(R.array.banner_pic_array);
        String[] links = getContext().getResources().getStringArray(R.array.banner_link_array);
        String[] jumpLinks = getContext().getResources().getStringArray(R.array.banner_jump_array);

        ViewPager viewPager = (ViewPager) findViewById(R.id.banner_view);
        final LinearLayout pound_layout = (LinearLayout) findViewById(R.id.pound_layout);
        bannerViews = new ArrayList<>();
        ImageView imageView;
        ImageView pound_view;
        LinearLayout.LayoutParams poundViewParams;
        for (int i = 0; i < resArray.length; i++) {
            imageView = new ImageView(getContext());
            String res = resArray[i];
            // Each picture name is resolved to a drawable id by name within this app's package; a
            // name with no match yields 0, which leaves the view with no background.
            imageView.setBackgroundResource(getContext().getResources().getIdentifier(res, "drawable", getContext().getPackageName()));
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            imageView.setOnClickListener(new CustomEntryClickListener(this, links, i, jumpLinks));
            bannerViews.add(imageView);

            /**
             * 初始化小圆点
             */
            pound_view = new ImageView(getContext());
            pound_view.setImageResource(R.drawable.banner_pound_normal);
            int poundSize = getResources().getDimensionPixelSize(R.dimen.banner_pound_layout_size);
            poundViewParams = new LinearLayout.LayoutParams(poundSize, poundSize);
            // Only the first dot starts selected and has no left margin, so with three pictures
            // the row is dot 0 selected, then dots 1 and 2 unselected, each spaced by the margin
            // resource.
            if (i > 0) {
                poundViewParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.banner_pound_layout_left_margin);
                pound_view.setSelected(false);
            } else {
                pound_view.setSelected(true);
            }
            pound_view.setLayoutParams(poundViewParams);
            pound_layout.addView(pound_view);
        }
        // BannerAdapter reads bannerViews through getBannerViews, so the loop above must fill the
        // list before the adapter is set.
        viewPager.setAdapter(new BannerAdapter());
        viewPager.addOnPageChangeListener(new CustomPageChangeListener(this, pound_layout));
        // The auto-scroll task first runs 3000 ms after inflation, posted on the public handler
        // field.
        handler.postDelayed(new AutoScrollTask(this, viewPager), 3000);
    }

    /**
     * 构建并发送请求
     */
    private void buildAndSendRequest(String title, String id) {
        // Packs title and id into a Bundle under two fixed string keys, wraps it in ActionParams
        // and sends the request through MiddlewareProxy.
        ActionRequest request = new ActionRequest(1, 5004);
        Bundle bundle = new Bundle();
        bundle.putString("9", title);
        bundle.putString("19", id);
        ActionParams param = new ActionParams(4, bundle);
        request.setParam(param);
        MiddlewareProxy.executorAction(request);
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
        // The shortcut list is filled from the entry array, then passed to the default loader and
        // then to the custom loader, all before pages are counted.
        CustomEntryData.fillItems(items, getContext().getResources().getStringArray(R.array.menu_entry_firstpage));
        ShortcutLoader.loadDefault(getContext(), items);
        ShortcutLoader.loadCustom(getContext(), items);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Pages hold eight entries: 19 entries give ceil(19 / 8.0) = 3 pages, 16 give 2, and an
        // empty list gives 0 pages and no dots.
        int pageCount = (int) Math.ceil((double) items.size() * 1d / 8d);
        // Only a count of exactly one hides the dot row; with zero pages the row stays visible but
        // holds no dots.
        if (pageCount == 1) {
            findViewById(R.id.viewGroup).setVisibility(View.GONE);
        }
        List<View> pageViews = new ArrayList<>();
        GridView gridView;
        GridAdapter gridAdapter;
        for (int i = 0; i < pageCount; i++) {
            gridView = (GridView) inflater.inflate(R.layout.page_custom, pageGrid, false);
            // Every page adapter shares the same items list and differs only in its page index.
            gridAdapter = new GridAdapter(getContext(), items, i, 8);
            gridView.setAdapter(gridAdapter);
            pageViews.add(gridView);
        }
        pageGrid.setAdapter(new PageAdapter(pageViews));
        // addView below installs layoutParams1 (wrap-content with 20 px side margins) in place of
        // the 10 by 10 params set just before; index 0 starts with second_shape to match the first
        // page shown.
        dots = new ImageView[pageCount];
        for (int i = 0; i < dots.length; i++) {
            ImageView image = new ImageView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(10, 10);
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
        // Added last, after dots is filled, because onPageSelected indexes into dots.
        pageGrid.addOnPageChangeListener(this);
    }

    /**
     * 加载自选数据
     */
    private void initFavorites() {
        // Favourites use the two-argument adapter, so pageSize stays 0 and one grid shows the
        // whole favoriteItems list.
        ShortcutLoader.loadFavorites(getContext(), favoriteItems);
        GridView gridView = (GridView) findViewById(R.id.favorite);
        GridAdapter gridAdapter = new GridAdapter(getContext(), favoriteItems);
        gridView.setAdapter(gridAdapter);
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

    /**
     * Moves the dot highlight to the new grid page and records that page in currentPage.
     */
    @Override
    public void onPageSelected(int position) {
        setImageBackground(position);
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 设置当前选中pagegrid对应的底部小圆点
     */
    private void setImageBackground(int selectItems) {
        // The dot at selectItems gets second_shape and every other dot gets first_shape; an index
        // outside 0..dots.length-1 leaves all dots as first_shape.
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
        public final FirstPageCustomQs owner = FirstPageCustomQs.this;

        /**
         * 可能用到Context获取资源
         */
        private Context context;

        /**
         * Created once from the adapter's context in each constructor and used by getView for
         * every row.
         */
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
         * Returns the whole shared list, not this page's slice, so the absolute pos that getView
         * passes to the click listener indexes it directly.
         */
        public List getItems() {
            return items;
        }

        /**
         * Paged form: this adapter shows up to pageSize entries starting at list index page *
         * pageSize.
         */
        public GridAdapter(Context context, List<CustomEntryData.ShortcutItem> items, int page, int pageSize) {
            this.context = context;
            this.items = items;
            this.page = page;
            this.pageSize = pageSize;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Unpaged form: page and pageSize keep their default 0, so each position below maps one to
         * one onto the list.
         */
        public GridAdapter(Context context, List<CustomEntryData.ShortcutItem> items) {
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // With paging, every page but the last shows pageSize entries: for 19 items and
            // pageSize 8, pages 0 and 1 return 8 because 19 > 8 and 19 > 16, while page 2 returns
            // 19 - 16 = 3. A null list counts as empty.
            if (items != null)
                return pageSize != 0 ? items.size() > (page + 1) * pageSize ? pageSize : items.size() - page * pageSize : items.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Adds the page offset to turn a grid position into a list index: position 2 on page 2
            // with size 8 is index 18.
            return items.get(pageSize != 0 ? position + page * pageSize : position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the same absolute list index that getItem uses.
            return pageSize != 0 ? page * pageSize + position : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A new row is inflated on every call rather than reusing convertView, so the
            // ViewHolder tag is set but never read back here.
            convertView = inflater.inflate(R.layout.item_menu_text, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.name);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            //定义GridView中每个条目的大小
            convertView.setLayoutParams(gridItemParams);
            convertView.setTag(viewHolder);

            // pos is the absolute list index, the same value getItem computes, and the click
            // listener receives it together with this adapter.
            final int pos = pageSize != 0 ? position + page * pageSize : position;
            final CustomEntryData.ShortcutItem item = items.get(pos);
            viewHolder.label.setText(item.title);
            // Read from the current theme on each call; notifyThemeChanged refreshes the grids.
            viewHolder.label.setTextColor(ThemeManager.getColor(getContext(), R.color.menu_item_text_color));
            viewHolder.icon.setImageResource(item.iconRes);

            convertView.setOnClickListener(new CustomItemClickListener(this, pos));
            return convertView;
        }
    }

    /**
     * 自定义单页适配器
     */
    class PageAdapter extends PagerAdapter {
        private List<View> pages;

        /**
         * Holds the prebuilt page views; instantiateItem and destroyItem add and remove these same
         * objects, so each page keeps its GridView and adapter across swipes.
         */
        public PageAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes by position from the stored list; this is the same view the pager was given
            // as object, because instantiateItem returns pages.get(position).
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which isViewFromObject then matches by
            // identity.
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
     * Banner页适配器
     */
    class BannerAdapter extends PagerAdapter {
        /**
         * Private, so only the enclosing class, in initBanner, creates it.
         */
        private BannerAdapter() {
        }

        @Override
        public int getCount() {
            // The pager offers exactly one page per banner image.
            return getBannerViews(FirstPageCustomQs.this).size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Because getCount equals the list size, position is always below it and the modulo
            // returns position unchanged.
            int index = position % getBannerViews(FirstPageCustomQs.this).size();
            container.addView((View) getBannerViews(FirstPageCustomQs.this).get(index));

            return getBannerViews(FirstPageCustomQs.this).get(index);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the view passed as object, which is the one instantiateItem added and
            // returned.
            container.removeView(((View) object));
        }
    }

    /**
     * Static bridge that lets code outside this class, given the page, reach the private request
     * builder.
     */
    public static void sendRequest(FirstPageCustomQs page, String title, String id) {
        page.buildAndSendRequest(title, id);
    }

    /**
     * Returns the page's own list field; it is null until initBanner has run.
     */
    public static List getBannerViews(FirstPageCustomQs page) {
        return page.bannerViews;
    }

    /**
     * Attached as each grid row's tag, pointing at that row's icon and label views.
     */
    class ViewHolder {
        private ImageView icon;
        private TextView label;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Hides both side buttons and shows naviBar, inflated in onFinishInflate, as a full-screen
        // custom title view.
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
        // No menu items are handled here; false reports the item as not consumed.
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
        // Resets the title bar image each time the container comes to the foreground, without the
        // status-bar change that notifyThemeChanged requests.
        setTitleBGRes();
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {
        // Counterpart of the registration in onFinishInflate.
        ThemeManager.removeThemeChangeListener(this);
    }


    @Override
    public void notifyThemeChanged() {
        // The casts below rely on initGrid having given R.id.grid a PageAdapter of GridViews with
        // GridAdapters, and on initFavorites having set a GridAdapter on R.id.favorite; getView
        // reads the text colour itself, so no new data is needed.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.first_page_bg));
        naviBar.changeBackground();
        setTitleBGRes(false);
        // The shortcut and favourite grids draw their entries again in the new theme's text color.
        for (View grid : ((PageAdapter) ((ViewPager) findViewById(R.id.grid)).getAdapter()).pages) {
            ((GridAdapter) ((GridView) grid).getAdapter()).notifyDataSetChanged();
        }
        ((GridAdapter) ((GridView) findViewById(R.id.favorite)).getAdapter()).notifyDataSetChanged();
    }

    /**
     * 设置标题bar的颜色
     */
    public void setTitleBGRes() {
        // When either the UI manager or its title bar is missing, nothing happens.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setBGBitmapRes(R.drawable.status_bg);
        }
    }

    /**
     * 设置渐变标题
     */
    public void setTitleBGRes(boolean needChangeStatusBackgroud) {
        // Same guard as the no-argument form; only when both exist is the status background
        // changed with the given flag before the title bar image is set.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.changeStatusBackgroud(MiddlewareProxy.getHexin(), needChangeStatusBackgroud);
            MiddlewareProxy.getUiManager().getTitleBar().setBGBitmapRes(R.drawable.status_bg);
        }
    }

}
