/*
 * Shows the user's self-selected stock list as a landscape, column-draggable quote table, and lets
 * the user reorder or delete stocks from a long-press popup. getBaseDataCollect and
 * requestSelfStock subscribe to the table feed, sending the configured column order; each response
 * goes through doAfterReceiveData, which caches rows by stock code plus market id and keeps the
 * first unsorted page for the mobile data cache. getCustomItemView draws each row from the live
 * model, then from that row cache, then from placeholders built out of the local self-stock list.
 * onForeground and onBackground bracket each visible period: they reload the column setup, replay
 * the saved table once, and then unsubscribe, save and close popups. A one-time guide overlay
 * appears after the first non-empty response while the view is attached and in the foreground.
 */
package com.evtanix.android.component.hangqing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import unnamed.BaseStruct;
import unnamed.DeleteSelfStockListener;
import unnamed.FooterClickListener;
import unnamed.GotoFrameAction;
import unnamed.GotoParam;
import unnamed.GuideClickListener;
import unnamed.GuideDismissListener;
import unnamed.Logger;
import unnamed.MoveToBottomListener;
import unnamed.MoveToTopListener;
import unnamed.SaveMobileDataTask;
import unnamed.SelfCodeSyncPcManager;
import unnamed.SelfStockChangeListener;
import unnamed.SelfStockChangeTask;
import unnamed.SelfStockInfo;
import unnamed.SharedPreferencesUtil;
import unnamed.SortStateData;
import unnamed.StatisticsUtil;
import unnamed.StockInfo;
import unnamed.StringList;
import unnamed.SyncSelfStockTask;
import unnamed.TableDataModel;
import unnamed.TaskScheduler;
import unnamed.TitleLabelListStruct;
import unnamed.UiManager;

/**
 * Registers itself for self-stock change callbacks when constructed and unregisters in onRemove,
 * so each instance must reach onRemove to stop getting those callbacks.
 */
public class HangQingSelfcodeTableLandscape extends ColumnDragableTable implements SelfStockChangeListener {
    //上移
    public static final int MOVE_TO_TOP = 1;
    //下移
    public static final int MOVE_TO_BOTTOM = 2;
    /**
     * 横屏引导标识
     */
    public static final String TIP = "landscape_tip";

    /**
     * 显示弹出框 1， 收起弹出框 2
     */
    public static final int SHOW_POP_UP_NOTICE = 1;
    public static final int DISMISS_POP_UP_NOTICE = 2;

    /**
     * Log tag used when the edit popup cannot be shown.
     */
    public static final String TAG = "HangQingSelfcodeTableLandscape";

    private LayoutInflater inflater;
    /**
     * Created lazily on the first long press by createEditPopWindow and reused after that; its
     * buttons get fresh listeners on each show.
     */
    private PopupWindow editPopWindow; //弹出编辑按钮
    //编辑引导弹窗
    private PopupWindow guidePopWindow;

    /**
     * Hidden when created; onForeground shows it only while MiddlewareProxy.isUserInfoTemp() is
     * true and otherwise removes it from the list.
     */
    private View footerView;

    private Button footerButton;

    /**
     * Set in getFooterView; onForeground dereferences it together with footerView, so the footer
     * must be built before the first foreground call.
     */
    private ColumnDragableListView listView;

    /**
     * Frame id of the page that was current when initPageInfo ran; requestSelfStock only
     * subscribes while that page is still current.
     */
    private int pageId;

    /**
     * 1 for frame 2201 and 3 for frame 2238; other frames keep the previous value. onItemClick
     * chooses its target page from it.
     */
    private int sortType;

    /**
     * Column ids from the sync manager, read again on every onForeground; they set the request
     * column order and the expected row width.
     */
    private int[] columnIds;

    private String[] sortColumns = null;

    /**
     * Reused across requests and rebuilt by buildColumnOrder before each request string is made.
     */
    private StringBuilder columnOrderBuilder = new StringBuilder();

    /**
     * Sort state stored by initSortState as the default; isSorted reports a sort only when the
     * stored state differs from this value.
     */
    private int sortStateFlag = -1;

    /**
     * Rows from the latest response keyed as code + "_" + marketId, e.g. code "600000" with market
     * "m" gives "600000_m"; it lets rows be drawn from the self-stock list and gates item clicks.
     */
    private Map<String, CachedRow> rowCache = new HashMap<String, CachedRow>();
    /**
     * Static, so a restore request set from anywhere applies to the next instance that comes to
     * the foreground; onForeground consumes it and resets it.
     */
    private static boolean needRestore = false;

    /**
     * Static and never reset here, so the guide is tried at most once per process, whatever the
     * instance.
     */
    private static boolean guideShown = false;
    /**
     * Local copy of the middleware self-stock list; list index equals display position in the
     * unsorted table.
     */
    private Vector<SelfStockInfo> selfStockList = new Vector<SelfStockInfo>();
    /**
     * Latest unsorted response that starts at row 0; written out by saveSelfStockToCache and
     * dropped when the column setup changes.
     */
    private StuffTableStruct cachedStruct;

    private HideGuideTask hideGuideTask;
    /**
     * Makes the saved mobile-cache table replay into the view only on the first unsorted
     * foreground.
     */
    private boolean firstLoad = true;

    /**
     * 自选股栏目是第几个
     */
    private ArrayList<Integer> selfCodeColumnIndexes = new ArrayList<Integer>();
    /**
     * These three indexes are reset to -1 and found again on each onForeground; findColumnValue
     * returns "--" unless all three were found.
     */
    private int codeColumn = -1;
    private int priceColumn = -1;
    private int marketColumn = -1;
    /**
     * 触点坐标
     */
    private float touchX = -1;

    /**
     * Tracks window attachment so the guide popup is never shown while the view has no window.
     */
    private boolean attached = false;
    /**
     * 切入后台标志
     */
    private boolean inBackground = false;

    /**
     * 自选股同步管理手机管理类
     */
    public SelfCodeSyncPcManager selfCodeSyncPcManager;

    // 供外部监听器调用的访问方法
    public static String buildMoveRequestOf(HangQingSelfcodeTableLandscape landscape, StockInfo stockInfo,
                                            int position, int flag) {
        // Returns null when the stock cannot be found in the self-stock list or is the only entry,
        // so the caller has no move request to send.
        return landscape.buildSelfStockList(stockInfo, position, flag);
    }

    public static void refreshStockCacheOf(HangQingSelfcodeTableLandscape landscape) {
        landscape.refreshSelfStockCache();
    }

    public static void dismissPopWindowOf(HangQingSelfcodeTableLandscape landscape, PopupWindow window) {
        landscape.dismissWindow(window);
    }

    public static void requestSelfStockOf(HangQingSelfcodeTableLandscape landscape) {
        landscape.requestSelfStock();
    }

    public static int pageIdOf(HangQingSelfcodeTableLandscape landscape) {
        return landscape.pageId;
    }

    public static PopupWindow editPopWindowOf(HangQingSelfcodeTableLandscape landscape) {
        return landscape.editPopWindow;
    }

    public static PopupWindow guidePopWindowOf(HangQingSelfcodeTableLandscape landscape) {
        return landscape.guidePopWindow;
    }

    public static HideGuideTask hideGuideTaskOf(HangQingSelfcodeTableLandscape landscape) {
        return landscape.hideGuideTask;
    }

    /**
     * Reads the column setup from the sync manager singleton and registers the listener before any
     * data can arrive.
     */
    public HangQingSelfcodeTableLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
        MiddlewareProxy.addSelfStockChangeListener(this);
        selfCodeSyncPcManager = SelfCodeSyncPcManager.getInstance(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        columnIds = selfCodeSyncPcManager.getColumnIds();
        sortColumns = selfCodeSyncPcManager.getColumnNames();
        // 自选股必须使用这些栏目
        requiredColumnIds = new ArrayList<Integer>();
        requiredColumnIds.add(4);// 代码
        requiredColumnIds.add(5);
        requiredColumnIds.add(34393);
        requiredColumnIds.add(34338);// 市场id
        // columnIds may be null here; selfCodeColumnIndexes then stays empty and is not rebuilt by
        // onForeground.
        if (columnIds != null) {
            int len = columnIds.length;
            for (int i = 0; i < len; i++) {
                if (requiredColumnIds.contains(columnIds[i])) {
                    selfCodeColumnIndexes.add(i);
                }
            }
        }
        // Inherited flag that switches the base table into its self-code handling.
        isSelfCodeTable = true;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The long press opens the edit popup through showEditMenu, which returns false when no
        // stock is under the press.
        setLongClickable(true);
        setOnItemLongClickListener(new LongClickListener());

    }

    /**
     * Writes each id followed by "|", e.g. {4, 55} gives "4|55|"; with null or empty ids the
     * previous contents stay as they are.
     */
    private void buildColumnOrder() {
        if (columnIds != null && columnIds.length > 0) {
            columnOrderBuilder.delete(0, columnOrderBuilder.length());
            for (int i = 0; i < columnIds.length; i++) {
                columnOrderBuilder.append(columnIds[i]).append("|");
            }
        }
    }

    /**
     * 判断当前是否处于排序状态
     *
     * @return 已排序返回 true
     */
    private boolean isSorted() {
        boolean sorted = false;
        // Has a side effect: custom item views are switched on while unsorted and off once a sort
        // is active, so the base table draws sorted rows itself.
        setNeedCustomItemView(true);
        // Reads the sort state shared under key 4052; a missing entry counts as unsorted.
        if (ColumnDragableTable.getSortStateData(4052) != null && ColumnDragableTable.getSortStateData(4052).getSortState() != sortStateFlag) {
            sorted = true;
            setNeedCustomItemView(false);
        }
        return sorted;
    }

    private void cacheSelfRows(TableDataModel dataCollect) {
        // Rebuilt from scratch on every response, so rows from an earlier page are dropped; rows
        // lacking code or market id are skipped, and on a duplicate key the later row wins.
        rowCache.clear();
        for (int i = 0; i < dataCollect.getRowCount(); i++) {
            String stockcode = dataCollect.getValueById(i, 4);
            String marketId = dataCollect.getValueById(i, 34338);
            if (stockcode != null && marketId != null) {
                CachedRow row = new CachedRow();

                row.sortOrder = dataCollect.getSortOrder(i);
                // Stores references to the model's row arrays, not copies.
                row.columns = dataCollect.getValues()[i];
                row.colors = dataCollect.getColors()[i];
                row.marketId = marketId;
                rowCache.put(stockcode + "_" + marketId, row);
            }
        }
    }

    public static boolean isNeedRestore() {
        return needRestore;
    }

    public static void setNeedRestore(boolean needRestore) {
        HangQingSelfcodeTableLandscape.needRestore = needRestore;
    }

    @Override
    public void selfStockChange(boolean deleted, String retId) {
        // Change callbacks may come from another thread, so the work is posted to the UI handler;
        // it is dropped when no handler exists yet.
        if (getUIHandler() != null) {
            getUIHandler().post(new SelfStockChangeTask(this));
        }
    }

    @Override
    public void syncSelfStockSuccess() {
        if (getUIHandler() != null) {
            getUIHandler().post(new SyncSelfStockTask(this));
        }
    }

    @Override
    public String getExtrRequestStr(boolean isHua) {
        StringBuffer request = new StringBuffer();
        buildColumnOrder();
        request.append("columnorder=").append(columnOrderBuilder).append("\r\n");
        return request.toString();
    }

    private void initSortState() {
        // Installs a default, unsorted state only when none exists, so a sort chosen earlier
        // survives a new instance.
        if (ColumnDragableTable.getSortStateData(4052) == null) {
            ColumnDragableTable.addFrameSortData(4052, new SortStateData(0, sortStateFlag, null,
                    "sortid=-1\nsortorder=0"));
        }
    }

    private void initPageInfo() {
        UiManager uiManager = MiddlewareProxy.getUiManager();
        // When no current page exists, pageId and sortType keep their old values.
        if (uiManager != null && uiManager.getCurrentPage() != null) {
            int pageId = uiManager.getCurrentPage().getFrameId();
            switch (pageId) {
                case 2201:
                    sortType = 1;
                    break;
                case 2238:
                    sortType = 3;
                    break;
                default:
                    break;
            }
            this.pageId = pageId;
        }
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        // initPageInfo must run before the collect is built so pageId and sortType are current,
        // and initSortState before isSorted reads the shared state.
        setNeedHeaderrestoreButton(true);
        initPageInfo();
        initSortState();
        return new ColumnDragableTable.BaseDataCollect(4052, 1264, pageId,
                sortType, columnIds, sortColumns, "sortorder=0\nsortid=-1");
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Pairs with the registration in the constructor; the table is saved before the view goes
        // away.
        MiddlewareProxy.removeSelfStockChangeListener(this);
        saveSelfStockToCache();
        // Cached rows survive removal only while still in landscape, so the next landscape
        // instance can draw from them.
        if (!HexinUtils.isLandscape()) {
            rowCache.clear();
        }
    }

    @Override
    public void doAfterReceiveData(BaseStruct struct) {
        // The superclass fills model from the struct; nothing below runs when that left model
        // null.
        super.doAfterReceiveData(struct);
        if (model == null) {
            return;
        }
        // Only the struct of an unsorted response starting at row 0 is kept, and that is what
        // saveSelfStockToCache writes.
        if (model.getStartRow() == 0 && !isSorted()) {
            cachedStruct = (StuffTableStruct) struct;
        }

        // Every response refreshes the row cache, sorted and paged ones included, because clicks
        // and cached drawing rely on the latest keys.
        cacheSelfRows(model);
        // The guide waits for real rows so its image lines up with the first table row.
        if (model.getRowCount() > 0 && !inBackground) {
            showGuidePopWindow();
        }
    }

    @Override
    public View getFooterView() {
        listView = getListView();
        footerView = inflate(getContext(), 2130904462, null);
        footerButton = (Button) footerView.findViewById(2131561835);
        footerButton.setOnClickListener(new FooterClickListener(this));

        listView.setFooterDividersEnabled(false);
        footerView.setVisibility(View.GONE);
        return footerView;
    }

    @Override
    public void onForeground() {
        // The superclass preparation runs before the footer and column setup are adjusted;
        // super.onForeground only runs after columnIds is reloaded below.
        super.prepareForeground();
        if (!MiddlewareProxy.isUserInfoTemp()) {
            // For a non-temporary user the footer is removed and the list's footer dividers are
            // switched back on.
            footerView.setVisibility(View.GONE);
            listView.removeFooterView(footerView);
            listView.setFooterDividersEnabled(true);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
        if (isNeedRestore()) {
            setListViewXRestore();
            setNeedRestore(false);
        }

        // 检查手机配置信息
        if (!Arrays.equals(selfCodeSyncPcManager.getColumnIds(), columnIds)) {
            rowCache.clear();
            cachedStruct = null;
        }
        columnIds = selfCodeSyncPcManager.getColumnIds();
        sortColumns = selfCodeSyncPcManager.getColumnNames();
        // Ids that are absent leave their index at -1; id 55 is matched first, so an id sits in
        // only one of the three slots.
        priceColumn = -1;
        codeColumn = -1;
        marketColumn = -1;
        if (columnIds != null) {
            for (int i = 0; i < columnIds.length; i++) {
                if (columnIds[i] == 55 ) {
                    priceColumn = i;
                } else if (columnIds[i] == 4 ) {
                    codeColumn = i;
                } else if (columnIds[i] == 34338 ) {
                    marketColumn = i;
                }
            }
        }

        inBackground = false;

        super.onForeground();
        // The self-stock list is refreshed before replaying the saved table so placeholder rows
        // can be drawn in list order.
        refreshSelfStockCache();
        // Replays the last saved table once, before any network response, and only when unsorted
        // so its stored order matches the list.
        if (!isSorted() && MiddlewareProxy.getMobileDataCache() != null && firstLoad) {
            firstLoad = false;
            StuffTableStruct struct = MiddlewareProxy.getMobileDataCache().getTableStruct();
            if (struct != null) {
                receive(struct);
            }
        }

        if (header != null) {
            header.setBackgroundColorResId(2131493245);
        }
    }

    @Override
    public void defaultRequest() {
        setListViewXRestore();
        requestSelfStock();
    }

    @Override
    public void dataSetChanged(int mode) {
        // Drops the live subscription before the superclass handles the mode change.
        MiddlewareProxy.unSubscribe(getInstanceId());
        super.dataSetChanged(mode);
    }

    @Override
    public void onBackground() {
        // inBackground is set before anything else so a late response does not open the guide
        // while hidden.
        super.onBackground();
        inBackground = true;
        MiddlewareProxy.unSubscribe(getInstanceId());
        saveSelfStockToCache();
        // Clearing the adapter releases rows from the old subscription; onForeground repopulates
        // them.
        ColumnDragableTable.SimpleListAdapter listAdapter = getSimpleListAdapter();
        if (listAdapter != null) {
            listAdapter.clearData();
        }
        dismissWindow(editPopWindow);
        dismissWindow(guidePopWindow);

    }

    /**
     * The write runs on TaskScheduler rather than the UI thread; cachedStruct may be null after a
     * column change or before any unsorted first page arrived.
     */
    private void saveSelfStockToCache() {
        if (MiddlewareProxy.getMobileDataCache() != null) {
            TaskScheduler.getInstance().execute(new SaveMobileDataTask(this, cachedStruct));
        }
    }

    /**
     * Forwards long presses from the list to showEditMenu.
     */
    class LongClickListener implements ColumnDragableListView.ItemLongClickListener {
        private LongClickListener() {
        }

        @Override
        public boolean onItemLongClick(View v, int position) {
            return showEditMenu(v, position);
        }
    }

    @Override
    protected View getCustomItemView(int position, View convertView, ViewGroup parent,
                                     TableDataModel val,
                                     String[] fixcolvalue, int[] colors) {
        // Maps the absolute list position to a model row, e.g. startRow 20 and position 25 give
        // row 5; a start of 0 or less uses position, and a null model gives 0.
        int modelRow = val == null ? 0 : val.getStartRow() <= 0 ? position : position - val.getStartRow();
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(getContext());
            }
            convertView =
                    inflater.inflate(2130903069, null);
        }
        ((DragableListViewItem) convertView).setFontType(fontType);
        // Three sources in order: the model row when valid, then the cached row for the self-stock
        // entry at this position, then placeholders holding only the stock name.
        if (isValidRow(val, modelRow)) {
            String stockcode = val.getValueById(modelRow, 4);
            String marketId = val.getValueById(modelRow, 34338);
            if (TextUtils.isEmpty(marketId)) {
                // Falls back to the market id held in the self-stock list at the absolute
                // position, when the list reaches that far.
                SelfStockInfo stock = selfStockList.size() > position ? this.selfStockList.get(position) : null;
                if (stock != null && !TextUtils.isEmpty(stock.getMarketId())) {
                    marketId = stock.getMarketId();
                }
            }
            Logger.d("AM_REALDATA", "tit():stockcode=" + stockcode);
            ((DragableListViewItem) convertView).setValues(
                    val.getValues()[modelRow],
                    val.getColors()[modelRow],
                    stockcode,
                    ColumnDragableTable.getColumnWidth(),
                    ColumnDragableTable.getFixColumnWidth(),
                    val.getFixedColumnIndexes(),
                    val.getSortOrder(modelRow),
                    marketId
            );
        } else if (selfStockList != null && selfStockList.size() > position) {
            SelfStockInfo stock = this.selfStockList.get(position);
            if (stock == null) {
                //无数据
                ((DragableListViewItem) convertView).setValues(
                        fixcolvalue,
                        colors,
                        null,
                        ColumnDragableTable.getColumnWidth(),
                        ColumnDragableTable.getFixColumnWidth(),
                        selfCodeColumnIndexes,
                        1,
                        null);
            } else {
                String stockcode = stock.getStockCode();
                String stockName = stock.getStockName();
                String marketId = stock.getMarketId();
                // A missing name is taken from the model via findColumnValue; "--" means not found
                // and is not written back to the entry.
                if (TextUtils.isEmpty(stockName)) {
                    stockName = findColumnValue(this.model, stockcode, marketId);
                    if (!"--".equals(stockName)) {
                        stock.setStockName(stockName);
                    }
                }
                String[] fixColValue = fillRowValues(fixcolvalue, stockName);
                // A cached row from an earlier response is preferred over placeholders, so values
                // stay visible until new data arrives.
                if (this.rowCache.get(stockcode + "_" + marketId) != null) {
                    CachedRow row = this.rowCache.get(stockcode + "_" + marketId);
                    String[] cachedColumnValues = row.columns;
                    int[] cachedColors = row.colors;
                    int cachedSortOrder = row.sortOrder;

                    ((DragableListViewItem) convertView).setValues(
                            cachedColumnValues,
                            cachedColors,
                            stockcode,
                            ColumnDragableTable.getColumnWidth(),
                            ColumnDragableTable.getFixColumnWidth(),
                            selfCodeColumnIndexes,
                            cachedSortOrder,
                            marketId);
                } else {
                    ((DragableListViewItem) convertView).setValues(
                            fixColValue,
                            colors,
                            stockcode,
                            ColumnDragableTable.getColumnWidth(),
                            ColumnDragableTable.getFixColumnWidth(),
                            selfCodeColumnIndexes,
                            1,
                            marketId);
                }
            }
        }
        return convertView;
    }

    private boolean isValidRow(TableDataModel val, int position) {
        // The values and colors arrays must line up row for row, since the model row is read from
        // both.
        return val != null
                && position >= 0 && position < val.getRowCount()
                && val.getValues() != null
                && val.getColors() != null
                && val.getValues().length == val.getColors().length;
    }

    private String[] fillRowValues(String[] fixcolvalue, String stockName) {
        // A non-empty array from the caller is changed in place, only its first cell; otherwise a
        // row of columnIds.length cells is built, e.g. 3 columns give [name, "--", "--"].
        String[] fixColValue = fixcolvalue;
        if (fixColValue != null && fixColValue.length > 0) {
            fixColValue[0] = stockName;
        } else {
            fixColValue = new String[columnIds.length];
            for (int i = 0; i < columnIds.length; i++) {
                if (i == 0) {
                    fixColValue[i] = stockName;
                } else {
                    fixColValue[i] = "--";
                }
            }
        }
        return fixColValue;
    }

    @Override
    public void request() {
        requestSelfStock();
    }

    private void requestSelfStock() {
        // Skips the request when another page is in front, so a hidden instance does not
        // subscribe.
        int curPage = MiddlewareProxy.getCurrentPageId();
        if (curPage == this.pageId) {
            String request = getRequestText(false);
            MiddlewareProxy.subscribeRequest(pageId, 1264, getInstanceId(), request, true,
                    false, columnIds, null, 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows whose code and market key is in rowCache, i.e. rows from the latest response,
        // open a detail page.
        if (getModel() != null && getBaseBaseDataCollect() != null) {
            DragableListViewItem item = (DragableListViewItem) view;
            StockInfo stockInfo = item.getStockInfo();
            if (stockInfo != null && rowCache.get(stockInfo.stockCode + "_" + stockInfo.marketId) != null) {

                // Code 899001 always opens page 2225, whatever sortType is.
                if (stockInfo.stockCode.equals("899001")) {
                    performOnItemClickGG(position, 2225, view, stockInfo);
                } else {
                    // With any sortType other than 1 or 3 no page opens, but the stock is still
                    // written to the database.
                    switch (sortType) {
                        case 1:
                            perforOnItemClick(position, 2205, view, stockInfo, stockInfo.marketId);
                            break;
                        case 3:
                            performOnItemClickGG(position, 2215, view, stockInfo);
                            break;
                        default:
                            break;
                    }
                    MiddlewareProxy.updateStockInfoToDb(stockInfo);
                }
            }
        }
    }

    public void perforOnItemClick(int position, int pageID, View v,
                                  StockInfo stockInfo, String marketId) {
        if (stockInfo != null) {
            // The stock list is saved before navigating so the target page gets the list and the
            // selected row.
            saveStockListStruct(position, getModel());
            GotoFrameAction action = new GotoFrameAction(1, pageID, (byte) 1, marketId);
            GotoParam param = new GotoParam(1, stockInfo);
            param.init();
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Linear scan of the model for the row with this code, and with this market id too when
     * HexinUtils says the id is usable; it returns the cell at priceColumn or "--".
     */
    private String findColumnValue(TableDataModel val, String stockcode, String marketId) {
        String value = "--";
        if (val != null && val.getValues() != null) {
            String[][] dataArray = val.getValues();
            if (dataArray.length != 0 && stockcode != null && codeColumn != -1 && priceColumn != -1 && marketColumn != -1) {
                for (String[] dataItem : dataArray) {
                    if (HexinUtils.isMarketIdAvailable(marketId)) {
                        // Rows whose width differs from the current columnIds are skipped, so data
                        // in an old column layout never matches.
                        if (dataItem.length == columnIds.length && stockcode.equals(dataItem[codeColumn]) &&
                                marketId.equals(dataItem[marketColumn])) {
                            return dataItem[priceColumn];
                        }
                    } else {
                        if (dataItem.length == columnIds.length && stockcode.equals(dataItem[codeColumn])) {
                            return dataItem[priceColumn];
                        }
                    }
                }
            }
        }
        return value;
    }

    @Override
    public void saveStockListStruct(int row, TableDataModel val) {
        // When sorted, or with no self-stock entries, the superclass saves the list in model
        // order; otherwise it is built in self-stock order so the selected index follows the
        // unsorted list.
        boolean sorted = isSorted();
        if (sorted || selfStockList.size() <= 0) {
            super.saveStockListStruct(row, val);

        } else {
            StringList nameList = new StringList();
            StringList codeList = new StringList();
            StringList marketList = new StringList();
            for (int i = 0; i < selfStockList.size(); i++) {
                SelfStockInfo stock = selfStockList.get(i);
                if (stock != null) {
                    String value = findColumnValue(val, stock.getStockCode(), stock.getMarketId());
                    // A name counts as missing when it is null, empty, "--" or the literal "null";
                    // the model value is used then and kept on the entry unless it is "--".
                    if ("--".equals(stock.getStockName()) || stock.getStockName() == null || "".equals(stock.getStockName()) || "null".equals(stock.getStockName())
                            ) {
                        nameList.addItem(value);
                        if (!"--".equals(value)) {
                            stock.setStockName(value);
                        }

                    } else {
                        // A usable model value that differs from the stored name goes into the
                        // saved list instead of the stored name.
                        if (!TextUtils.equals(stock.getStockName(), value)
                                && !TextUtils.isEmpty(value) && !"null".equals(value) && !"--".equals(value)) {
                            StockInfo stockInfo = MiddlewareProxy.getStockInfoFromDB(
                                    new StockInfo(stock.getStockName(), stock.getStockCode(), stock.getMarketId()));
                            if (stockInfo != null) {
                                stockInfo.stockName = value;
                            }
                            nameList.addItem(value);
                        } else {
                            nameList.addItem(stock.getStockName());
                        }

                    }
                    codeList.addItem(stock.getStockCode());
                    // A missing market id is looked up by code; a null result becomes "" so the
                    // three lists keep the same length.
                    if (TextUtils.isEmpty(stock.getMarketId())) {
                        String ret = MiddlewareProxy.getStockMarket(stock.getStockCode());
                        if (ret == null) {
                            ret = "";
                        }
                        marketList.addItem(ret);
                    } else {
                        marketList.addItem(stock.getMarketId());
                    }

                }
            }

            TitleLabelListStruct adjustList = new TitleLabelListStruct();
            adjustList.setSelectedIndex(row);
            adjustList.setNameList(nameList);
            adjustList.setCodeList(codeList);
            adjustList.setMarketList(marketList);
            // Records whether every entry shares one market id, computed from the finished market
            // list.
            adjustList.setAllSameMarket(HexinUtils.isAllSameMarketIdInList(marketList));
            MiddlewareProxy.saveTitleLabelListStruct(adjustList);
        }
    }

    private void refreshSelfStockCache() {
        // A null middleware list leaves the previous local copy in place.
        Vector<SelfStockInfo> stockInfoList =
                MiddlewareProxy.getSelfStockInfoList();
        if (stockInfoList != null) {
            // Holds the source vector's monitor while copying, so writers synchronized on that
            // vector wait until the copy is complete.
            synchronized (stockInfoList) {
                selfStockList.clear();
                selfStockList.addAll(stockInfoList);
            }
        }
    }

    private boolean showEditMenu(View v, int position) {
        boolean canShow = false;
        // Returns true, consuming the long press, only when the pressed row carries a stock and
        // the menu was shown; each shown menu is also counted as a click statistic.
        if (getModel() != null && position >= 0 && v instanceof DragableListViewItem) {
            StockInfo stockInfo = ((DragableListViewItem) v).getStockInfo();
            canShow = stockInfo != null;
            if (canShow) {
                showEditPopWindow(v, stockInfo, position);
                StatisticsUtil.sendClick("g_zixuan.menu", true);
            }
        }
        return canShow;
    }

    private void showEditPopWindow(View v, StockInfo stockInfo, int position) {
        if (editPopWindow == null) {
            createEditPopWindow();
        }
        // An invalid stock logs an error and shows nothing, although the popup may already have
        // been created.
        if (stockInfo != null && stockInfo.isValid()) {
            View rootView = editPopWindow.getContentView();
            if (rootView == null) {
                Logger.e(TAG, "rootView is null when showSelfcodeEditPopWindow()");
            } else {
                rootView.setBackgroundResource(2130839212);
                TextView upButton = (TextView) rootView.findViewById(2131564167);
                TextView downButton = (TextView) rootView.findViewById(2131564168);
                TextView delButton = (TextView) rootView.findViewById(2131564169);

                // The move-to-top listener gets no position, while move-to-bottom and delete get
                // the list position, which buildSelfStockList uses to match entries with no usable
                // market id.
                upButton.setOnClickListener(new MoveToTopListener(this, stockInfo));
                downButton.setOnClickListener(new MoveToBottomListener(this, stockInfo, position));
                delButton.setOnClickListener(new DeleteSelfStockListener(this, stockInfo, position));

                int defaultOffset = HexinUtils.getWindowWidth() / 2;

                // 横屏状态下 顶和edit左边界的距离
                int xOffset = HexinUtils.getWindowWidth() - editPopWindow.getWidth();
                // Centres the popup on the last touch, e.g. window 1280, popup 300, touchX 1200
                // gives left 1050, clamped to 980; with no touch it starts at half the window
                // width.
                int left = touchX != -1 ? (int) touchX - editPopWindow.getWidth() / 2 : defaultOffset;
                int edit_x_offset = Math.max(Math.min(left, xOffset), 0);

                // A negative offset places the popup over the row, e.g. row height 60 and popup
                // height 100 give -150, or -140 when isViewNearScreenBottom is false.
                int offsetHeight = -(v.getHeight() + editPopWindow.getHeight() - 10);
                if (!isViewNearScreenBottom(v)) {
                    offsetHeight += 10;
                }
                editPopWindow.showAsDropDown(v, edit_x_offset, offsetHeight);
            }
        } else {
            Logger.e(TAG, "stockInfo is null or stockcode is invaliable when showSelfcodeEditPopWindow()");
        }
    }

    private boolean isViewNearScreenBottom(View v) {
        int[] location = {0, 0};
        v.getLocationOnScreen(location);
        // True when the row's top on screen plus 10 is at least the popup height.
        return (location[1] + 10) >= editPopWindow.getHeight();
    }

    /**
     * Builds "codes,markets" with the target moved. With list A, B, C and target B, bottom gives
     * "A|C|B|,mA|mC|mB" and top gives "B|A|C|,mB|mA|mC|". It returns null when the target is
     * missing or no other stock remains.
     */
    private String buildSelfStockList(StockInfo stockInfo, int position, int flag) {
        if (stockInfo == null || TextUtils.isEmpty(stockInfo.stockCode)) {
            return null;
        }
        Vector<SelfStockInfo> stockInfoList =
                MiddlewareProxy.getSelfStockInfoList();
        if (stockInfoList == null || stockInfoList.size() <= 0) {
            return null;
        }
        StringBuffer stockCodeBuffer = new StringBuffer();
        StringBuffer stockMarketBuffer = new StringBuffer();
        int length = stockInfoList.size();
        boolean canOperate = false;
        for (int i = 0; i < length; i++) {
            SelfStockInfo info = stockInfoList.get(i);
            if (info != null) {
                // An entry matches the target when the codes are equal and either both market ids
                // are equal or, when the entry's id is unusable, its index equals position; every
                // match is dropped and the target is written once.
                if (TextUtils.isEmpty(stockInfo.stockCode) || !TextUtils.equals(stockInfo.stockCode, info.getStockCode())
                        || (HexinUtils.isMarketIdAvailable(info.getMarketId()) && !TextUtils.equals(stockInfo.marketId, info.getMarketId()))
                        || (!HexinUtils.isMarketIdAvailable(info.getMarketId()) && i != position)) {
                    stockCodeBuffer.append(info.getStockCode()).append("|");
                    stockMarketBuffer.append(info.getMarketId() == null ? "" : info.getMarketId()).append("|");
                } else {
                    canOperate = true;
                }
            }

        }
        if (stockCodeBuffer.length() <= 0 || !canOperate) {
            return null;
        }

        if (flag == MOVE_TO_BOTTOM) {
            stockCodeBuffer.append(stockInfo.stockCode).append("|");
            stockCodeBuffer.append(",").append(stockMarketBuffer).append(stockInfo.marketId);
            return stockCodeBuffer.toString();
        }
        stockCodeBuffer.append(",").append(stockInfo.marketId).append("|").append(stockMarketBuffer);
        return stockInfo.stockCode + "|"
                + stockCodeBuffer.toString();
    }

    private void createEditPopWindow() {
        editPopWindow = new PopupWindow(getContext());
        editPopWindow.setFocusable(true);
        // Focusable and outside-touchable, with a background drawable set, so on Android a touch
        // outside closes the popup.
        editPopWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        editPopWindow.setOutsideTouchable(true);
        View view = LayoutInflater.from(getContext()).inflate(
                2130904730, null);
        // The WRAP_CONTENT width is replaced by a fixed dimension just below, so the popup has a
        // known size for the offset maths.
        editPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = getResources().getDimensionPixelSize(2131231448);
        int height = getResources().getDimensionPixelSize(2131231447);
        editPopWindow.setHeight(height);
        editPopWindow.setWidth(width);
        editPopWindow.setContentView(view);
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Keeps the touch x so a following long press can place the edit popup under the finger.
        super.onTouch(event);
        if (event != null) {
            touchX = event.getX();
        }
    }

    private void dismissWindow(PopupWindow window) {
        // Accepts null or hidden windows, so lifecycle code can call it without checks.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    @SuppressLint("NewApi")
    private void showGuidePopWindow() {
        // guideShown is set before the stored count is read, so once the guide is tried it is not
        // tried again in this process, even if it was not shown.
        if (guideShown || !attached || inBackground) {
            return;
        }
        guideShown = true;

        int showCount = SharedPreferencesUtil.getInt(getContext(), "_sp_selfstock_xw_tip", "sp_key_show_selfcode_guide", 0);

        // The stored count makes the guide appear at most once per stored value; showCount 0 shows
        // it and writes back 1.
        if (showCount < 1 && (guidePopWindow == null || !guidePopWindow.isShowing())) {
            showCount++;
            guidePopWindow = new PopupWindow(getContext());
            guidePopWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            guidePopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            guidePopWindow.setFocusable(true);
            guidePopWindow.setOutsideTouchable(true);
            guidePopWindow.setBackgroundDrawable(new BitmapDrawable());

            RelativeLayout containerLayout = new RelativeLayout(getContext());
            containerLayout.setBackgroundResource(2130838215);
            ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            containerLayout.setLayoutParams(params1);

            //引导图片
            ImageView guideView = new ImageView(getContext());
            int guide_imageHeight = getResources().getDimensionPixelSize(2131231449);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, guide_imageHeight);
            int startY = getGuidePopWindowStartOffsetY();
            // Before Ice Cream Sandwich the image is moved down by a top margin; later versions
            // use setY.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                params2.topMargin = startY;
            } else {
                guideView.setY(startY);
            }
            guideView.setBackgroundResource(2130839211);
            containerLayout.addView(guideView, params2);
            containerLayout.setOnClickListener(new GuideClickListener(this));
            guidePopWindow.setOnDismissListener(new GuideDismissListener(this));
            guidePopWindow.setContentView(containerLayout);
            guidePopWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
            SharedPreferencesUtil.putInt(getContext(), "_sp_selfstock_xw_tip", "sp_key_show_selfcode_guide", showCount);

            // The guide closes itself after 4000 ms unless a click or dismiss closes it first; the
            // task is reachable through hideGuideTaskOf.
            hideGuideTask = new HideGuideTask();
            postDelayed(hideGuideTask, 4000);

        }
    }

    /**
     * 获取编辑引导图片的y坐标值
     *
     * @return y 坐标值
     */
    private int getGuidePopWindowStartOffsetY() {

        int titleBar = getResources().getDimensionPixelSize(2131232226);
        int tabGroup = getResources().getDimensionPixelSize(2131231455);
        int tipHeight = getResources().getDimensionPixelSize(2131230993);
        int tableHeader = getResources().getDimensionPixelSize(2131230984);

        return -13 + titleBar
                + tabGroup + tipHeight + tableHeader;
    }

    /**
     * Runnable posted by showGuidePopWindow to close the guide after a delay; running it when the
     * guide is already closed does nothing.
     */
    public class HideGuideTask implements Runnable {

        private HideGuideTask() {
        }

        @Override
        public void run() {
            dismissWindow(guidePopWindow);
        }
    }

    /**
     * Snapshot of one response row: cell values, colors, sort order and market id, read back by
     * getCustomItemView for self-stock entries.
     */
    class CachedRow {
        public String[] columns;
        public String marketId;
        public int[] colors;
        public int sortOrder;

        private CachedRow() {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Allows showGuidePopWindow to show the guide once the view has a window.
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared so a response that arrives after detachment cannot show the guide.
        attached = false;
    }
}
