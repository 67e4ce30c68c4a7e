package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.firstpage.FirstPageTabLayout;
import com.evtanix.android.component.firstpage.FirstpageFrameLayout;
import com.evtanix.android.component.firstpage.FirstpageVerticalScroller;
import com.evtanix.android.component.firstpage.NewEntryNode;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdsNodeCreator;
import unnamed.AssetCommunityNodeCreator;
import unnamed.BankAccountNodeCreator;
import unnamed.CustomNodeCreator;
import unnamed.DataManager;
import unnamed.EntryListNodeCreator;
import unnamed.FirstPageEntryManager;
import unnamed.FirstPageNodeEventListener;
import unnamed.FunctionManager;
import unnamed.FuturesIndexNodeCreator;
import unnamed.HkStocksNodeCreator;
import unnamed.Logger;
import unnamed.NewEntryNodeCreator;
import unnamed.NewStockApplyNodeCreator;
import unnamed.NodeCreator;
import unnamed.NoticeNodeCreator;
import unnamed.RuntimeParam;
import unnamed.TabLayoutNodeCreator;
import unnamed.ThemeChangeListener;
import unnamed.WentStockNodeCreator;
import unnamed.WxSchemeNodeCreator;

/**
 * The dynamic first page's base: a pull-to-refresh page whose refreshable view, a
 * FirstpageFrameLayout, holds the FirstpageVerticalScroller with the nodes. It keeps one NodeCreator
 * a node type and builds the nodes of the list that DataManager keeps (FirstPageDataRequest fetches
 * it), in the list's order. The page's feature switches (nodeConfig) are the app's function section;
 * its pageType is the switch firstpage_page_type.
 */
public abstract class FirstpageNodeCreatorQs extends PullToRefreshBase<FirstpageFrameLayout>
        implements ThemeChangeListener, AdsYunYingQsAd.YunYingAdListener {
    private static final String TAG = "FirstpageNodeCreatorQs";

    protected FirstPageNodeEventListener nodeEventListener;
    /** 0: no fixed navi bar; 10000: a translucent status bar and no shared title bar; else both bars. */
    protected int pageType;
    protected FunctionManager nodeConfig;
    protected FirstpageVerticalScroller verticalScroller;
    public FirstPageTabLayout tabEntry;
    public AdsYunYingQsAd mAdsYunYing;
    public int mEntryViewIndex;
    public NewEntryNode mNewEntry;

    private final SparseArray<NodeCreator> creators = new SparseArray<NodeCreator>();
    /** The views of the cacheable creators, by type, reused when the nodes are built again. */
    private final SparseArray<View> cache = new SparseArray<View>();
    private LinearLayout nodeLayout;

    public FirstpageNodeCreatorQs(Context context) {
        super(context);
    }

    public FirstpageNodeCreatorQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nodeConfig = MiddlewareProxy.getFunctionManager();
        pageType = nodeConfig.getInt("firstpage_page_type", 0);
        verticalScroller = (FirstpageVerticalScroller) getRefreshableView().findViewById(R.id.firstpage_scroller);
        nodeLayout = (LinearLayout) verticalScroller.findViewById(R.id.firstpage_nodes);
        // The page layout's own tab node, kept here: it leaves the layout while a list names no tabs.
        tabEntry = (FirstPageTabLayout) nodeLayout.findViewById(R.id.tab_layout);
        EntryListNodeCreator entryList = new EntryListNodeCreator();
        entryList.setViewAdapter(FirstPageEntryManager.getInstance());
        for (NodeCreator creator : new NodeCreator[]{entryList, new AdsNodeCreator(), new BankAccountNodeCreator(),
                new NoticeNodeCreator(), new FuturesIndexNodeCreator(), new AssetCommunityNodeCreator(),
                new WxSchemeNodeCreator(), new NewEntryNodeCreator(), new WentStockNodeCreator(),
                new HkStocksNodeCreator(), new CustomNodeCreator(), new TabLayoutNodeCreator(),
                new NewStockApplyNodeCreator()}) {
            creators.put(creator.getType(), creator);
        }
        DataManager data = DataManager.getInstance();
        if (!data.isLoaded()) {
            data.load();
        }
        refreshNodes();
    }

    /**
     * Builds the nodes of the kept node list, in its order: a creator's layout is inflated when it
     * needs one and has no cached view, the creator binds it (its own view, or null for the
     * inflated one), and the node is attached unless it is there already or the creator attached it.
     * A type that no creator has is left out.
     */
    public void refreshNodes() {
        JSONArray list = DataManager.getInstance().getNodes();
        if (list == null) {
            return;
        }
        List<NodeCreator> used = new ArrayList<NodeCreator>();
        List<View> nodes = new ArrayList<View>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            int type = item.optInt("type");
            NodeCreator creator = creators.get(type);
            if (creator == null) {
                Logger.info(TAG, "no node of type " + type);
                continue;
            }
            if (creator instanceof AdsNodeCreator) {
                ((AdsNodeCreator) creator).adWidth = item.optInt("width");
                ((AdsNodeCreator) creator).adHeight = item.optInt("height");
            }
            View view = cache.get(type);
            if (view == null && creator.isNeeded(this)) {
                view = LayoutInflater.from(getContext()).inflate(creator.getLayoutId(), nodeLayout, false);
                ((AbsFirstpageNodeQs) view).setNodeEventListener(nodeEventListener);
            }
            View node = creator.bindView(this, view, nodes.size());
            if (node == null) {
                node = view;
            }
            if (node == null) {
                continue;
            }
            if (creator.isCacheable()) {
                cache.put(type, node);
            }
            used.add(creator);
            nodes.add(node);
        }
        nodeLayout.removeAllViews();
        for (int i = 0; i < nodes.size(); i++) {
            AbsFirstpageNodeQs node = (AbsFirstpageNodeQs) nodes.get(i);
            if (used.get(i).isViewMissing(nodeLayout, node) && !used.get(i).addToLayout(nodeLayout, node)
                    && node.getParent() == null) {
                nodeLayout.addView(node);
            }
        }
        if (mAdsYunYing != null) {
            mAdsYunYing.setYunYingAdListener(this);
        }
    }

    /**
     * Repaints the nodes in the current theme.
     */
    public void changeBackground() {
        for (int i = 0; i < nodeLayout.getChildCount(); i++) {
            ((AbsFirstpageNodeQs) nodeLayout.getChildAt(i)).changeBackground();
        }
    }

    /**
     * Paints the page in the current theme, which may have changed while it was behind.
     */
    protected void changeTheme() {
        changeBackground();
    }

    /**
     * The fixed navi bar gives way to the pull-to-refresh header while the page is pulled.
     */
    protected void setFixedNaviBarVisible(boolean visible) {
    }

    @Override
    protected void onPullToRefresh() {
        super.onPullToRefresh();
        setFixedNaviBarVisible(false);
    }

    @Override
    protected void onReset() {
        super.onReset();
        setFixedNaviBarVisible(true);
    }

    @Override
    protected FirstpageFrameLayout createRefreshableView(Context context, AttributeSet attrs) {
        return new FirstpageFrameLayout(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return verticalScroller.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    // The page's own lifecycle (PageComponent): the page does its work in the container's calls.

    public void onPageFinishInflate() {
    }

    public void parseRuntimeParam(RuntimeParam param) {
    }

    public void onForeground() {
    }

    public void onBackground() {
    }

    public void onRemove() {
    }

    public void onActivity() {
    }

    public void lock() {
    }

    public void unlock() {
    }
}
