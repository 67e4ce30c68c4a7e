package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import unnamed.BaseStruct;
import unnamed.GotoFrameAction;
import unnamed.GotoParam;
import unnamed.Logger;
import unnamed.PacketHead;
import unnamed.PushDataListener;
import unnamed.RuntimeParam;
import unnamed.SelfStockInfo;
import unnamed.SortStateData;
import unnamed.StockInfo;
import unnamed.StringList;
import unnamed.TableDataModel;
import unnamed.TitleBarProvider;
import unnamed.TitleLabelListStruct;

/**
 * A table page of the quote server's data: a header row over the rows. The first column stays on
 * the left; the others are dragged sideways, header and rows together. A tap on a caption sorts by
 * its column (the sort is kept for the process under the table's sort key) and the restore button
 * goes back to the default order. The answers for this table's instance come from the quote link
 * as StuffTableStruct and are read into the model; a subclass makes the request, and while it asks
 * for it, draws the rows itself (getCustomItemView). A self-stock table has a row for each of the
 * user's self-stocks and asks for them (stocklist=).
 */
public abstract class ColumnDragableTable extends LinearLayout implements TitleBarProvider, PushDataListener,
        Handler.Callback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        View.OnTouchListener, View.OnClickListener {
    private static final String TAG = "ColumnDragableTable";
    private static final SparseArray<SortStateData> sortStates = new SparseArray<SortStateData>();
    private static int lastInstanceId = 1000;
    private static int columnWidth;
    private static int fixColumnWidth;

    /** The column ids that TableDataModel.getFixedColumnIndexes finds. */
    protected ArrayList<Integer> requiredColumnIds = new ArrayList<Integer>();
    protected boolean isSelfCodeTable;
    protected TableDataModel model;
    protected DragableListViewItem header;
    protected int fontType;

    private final int instanceId = ++lastInstanceId;
    private final Handler uiHandler = new Handler(Looper.getMainLooper(), this);
    private final int touchSlop;
    private ColumnDragableListView listView;
    private View restoreButton;
    private SimpleListAdapter adapter;
    private BaseDataCollect baseDataCollect;
    private ColumnDragableListView.ItemLongClickListener itemLongClickListener;
    private boolean needCustomItemView;
    private boolean needHeaderRestoreButton;
    private int columnsX;
    private int touchColumnsX;
    private float touchDownX;
    private boolean dragging;

    /**
     * What a table shows and asks for.
     */
    public static class BaseDataCollect {
        final int sortKey;
        final int[] columnIds;
        final String[] columnNames;
        final String defaultSortText;

        /**
         * @param sortKey         the key its sort is kept under
         * @param pageId          the page id of its requests
         * @param frameId         the frame of its requests
         * @param sortType        the kind of table; the subclass tells them apart
         * @param defaultSortText the request lines of the default order
         */
        public BaseDataCollect(int sortKey, int pageId, int frameId, int sortType, int[] columnIds,
                               String[] columnNames, String defaultSortText) {
            this.sortKey = sortKey;
            this.columnIds = columnIds;
            this.columnNames = columnNames;
            this.defaultSortText = defaultSortText;
        }
    }

    public ColumnDragableTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        columnWidth = getResources().getDimensionPixelSize(R.dimen.table_column_width);
        fixColumnWidth = getResources().getDimensionPixelSize(R.dimen.table_fix_column_width);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static SortStateData getSortStateData(int key) {
        return sortStates.get(key);
    }

    public static void addFrameSortData(int key, SortStateData data) {
        sortStates.put(key, data);
    }

    public static int getColumnWidth() {
        return columnWidth;
    }

    public static int getFixColumnWidth() {
        return fixColumnWidth;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = (DragableListViewItem) findViewById(R.id.table_header);
        restoreButton = findViewById(R.id.table_restore);
        restoreButton.setOnClickListener(this);
        listView = (ColumnDragableListView) findViewById(R.id.table_list);
        listView.addFooterView(getFooterView(), null, false);
        adapter = new SimpleListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnTouchListener(this);
    }

    public abstract View getFooterView();

    public abstract BaseDataCollect getBaseDataCollect();

    /**
     * @return the request lines that the subclass adds
     */
    public abstract String getExtrRequestStr(boolean isHua);

    /**
     * Asks for the rows the first time the table shows.
     */
    public abstract void defaultRequest();

    /**
     * Asks for the rows again.
     */
    public abstract void request();

    protected abstract View getCustomItemView(int position, View convertView, ViewGroup parent, TableDataModel val,
                                              String[] fixcolvalue, int[] colors);

    /**
     * Takes the answers for this table's instance.
     */
    public void prepareForeground() {
        CommunicationService.getInstance().addDataListener(instanceId, this);
    }

    /**
     * Takes what the table shows, shows its header, and asks for the rows.
     */
    @Override
    public void onForeground() {
        baseDataCollect = getBaseDataCollect();
        showHeader();
        adapter.notifyDataSetChanged();
        defaultRequest();
    }

    @Override
    public void onBackground() {
        CommunicationService.getInstance().removeDataListener(instanceId);
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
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

    private void showHeader() {
        String[] captions = baseDataCollect.columnNames;
        int[] colors = new int[captions.length];
        Arrays.fill(colors, ThemeManager.getColor(getContext(), R.color.text_hint));
        header.setValues(captions, colors, null, columnWidth, fixColumnWidth, null, 0, null);
        for (int i = 0; i < captions.length; i++) {
            header.getCell(i).setTag(i);
            header.getCell(i).setOnClickListener(this);
        }
        SortStateData sort = getSortStateData(baseDataCollect.sortKey);
        restoreButton.setVisibility(needHeaderRestoreButton && sort != null && sort.getSortState() != -1
                ? View.VISIBLE : View.GONE);
    }

    /**
     * A caption sorts by its column, descending first, the other way when tapped again; the restore
     * button puts back the default order.
     */
    @Override
    public void onClick(View v) {
        int key = baseDataCollect.sortKey;
        if (v == restoreButton) {
            addFrameSortData(key, new SortStateData(0, -1, null, baseDataCollect.defaultSortText));
        } else {
            int column = (Integer) v.getTag();
            int id = baseDataCollect.columnIds[column];
            SortStateData sort = getSortStateData(key);
            int order = sort != null && sort.getSortState() == id && sort.getSortOrder() == 1 ? 0 : 1;
            addFrameSortData(key, new SortStateData(order, id, baseDataCollect.columnNames[column],
                    "sortid=" + id + "\nsortorder=" + order));
        }
        setNeedCustomItemView(getSortStateData(key).getSortState() == -1);
        showHeader();
        dataSetChanged(0);
    }

    /**
     * Shows the rows again and asks for them again.
     *
     * @param mode what changed; every change is reloaded the same way
     */
    public void dataSetChanged(int mode) {
        adapter.notifyDataSetChanged();
        request();
    }

    /**
     * @return the sort lines, for a self-stock table the codes of the user's list, then the
     * subclass's lines
     */
    public String getRequestText(boolean isHua) {
        SortStateData sort = getSortStateData(baseDataCollect.sortKey);
        StringBuilder text = new StringBuilder(sort == null ? baseDataCollect.defaultSortText : sort.getRequestText());
        text.append("\r\n");
        if (isSelfCodeTable) {
            text.append("stocklist=");
            Vector<SelfStockInfo> stocks = MiddlewareProxy.getSelfStockInfoList();
            synchronized (stocks) {
                for (SelfStockInfo stock : stocks) {
                    text.append(stock.getStockCode()).append('|');
                }
            }
            text.append("\r\n");
        }
        return text.append(getExtrRequestStr(isHua)).toString();
    }

    /**
     * An answer of this table's instance, on the link's thread: its table goes to the UI thread.
     */
    @Override
    public void onReceiveData(byte[] data, int offset, int type, int length, int sessionType) {
        PacketHead head = PacketHead.parse(data, offset, length);
        if (head != null && head.getDataLength() > 0) {
            int start = offset + head.getBodyOffset() + head.getTextLength();
            uiHandler.obtainMessage(0, new StuffTableStruct(Arrays.copyOfRange(data, start,
                    start + head.getDataLength()))).sendToTarget();
        }
    }

    @Override
    public void release() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        receive((StuffTableStruct) msg.obj);
        return true;
    }

    /**
     * Reads the table into the model and shows it.
     */
    public void receive(StuffTableStruct struct) {
        try {
            model = new TableDataModel(struct, requiredColumnIds);
        } catch (IOException e) {
            Logger.error(TAG, "table answer unreadable: " + e);
            return;
        }
        doAfterReceiveData(struct);
    }

    public void doAfterReceiveData(BaseStruct struct) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the rows of the model for the stock page about to open, the one at row selected.
     */
    public void saveStockListStruct(int row, TableDataModel val) {
        StringList names = new StringList();
        StringList codes = new StringList();
        StringList markets = new StringList();
        for (int i = 0; i < val.getRowCount(); i++) {
            names.addItem(val.getValueById(i, 55));
            codes.addItem(val.getValueById(i, 4));
            markets.addItem(val.getValueById(i, 34338));
        }
        TitleLabelListStruct list = new TitleLabelListStruct();
        list.setSelectedIndex(row - val.getStartRow());
        list.setNameList(names);
        list.setCodeList(codes);
        list.setMarketList(markets);
        list.setAllSameMarket(HexinUtils.isAllSameMarketIdInList(markets));
        MiddlewareProxy.saveTitleLabelListStruct(list);
    }

    /**
     * Opens the stock's page of the frame, after keeping the list it steps through.
     */
    public void performOnItemClickGG(int position, int frameId, View v, StockInfo stockInfo) {
        saveStockListStruct(position, model);
        GotoFrameAction action = new GotoFrameAction(1, frameId, (byte) 1, stockInfo.marketId);
        GotoParam param = new GotoParam(1, stockInfo);
        param.init();
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    public void setOnItemLongClickListener(ColumnDragableListView.ItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return itemLongClickListener != null && itemLongClickListener.onItemLongClick(view, position);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        onTouch(event);
        return false;
    }

    /**
     * Every touch on the rows: a sideways move past the touch slop drags the columns.
     */
    public void onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchColumnsX = columnsX;
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            dragging |= Math.abs(event.getX() - touchDownX) > touchSlop;
            if (dragging) {
                scrollColumns(touchColumnsX + (int) (touchDownX - event.getX()));
            }
        }
    }

    public void setListViewXRestore() {
        scrollColumns(0);
    }

    private void scrollColumns(int x) {
        int columns = baseDataCollect == null ? 0 : baseDataCollect.columnIds.length - 1;
        columnsX = Math.max(0, Math.min(x, columns * columnWidth - (getWidth() - fixColumnWidth)));
        header.scrollColumns(columnsX);
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (listView.getChildAt(i) instanceof DragableListViewItem) {
                ((DragableListViewItem) listView.getChildAt(i)).scrollColumns(columnsX);
            }
        }
    }

    public void setNeedCustomItemView(boolean needCustomItemView) {
        this.needCustomItemView = needCustomItemView;
    }

    public void setNeedHeaderrestoreButton(boolean need) {
        needHeaderRestoreButton = need;
    }

    public ColumnDragableListView getListView() {
        return listView;
    }

    public SimpleListAdapter getSimpleListAdapter() {
        return adapter;
    }

    public TableDataModel getModel() {
        return model;
    }

    public BaseDataCollect getBaseBaseDataCollect() {
        return baseDataCollect;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public Handler getUIHandler() {
        return uiHandler;
    }

    /**
     * The rows: one for each self-stock in a self-stock table, else one for each row of the table.
     */
    public class SimpleListAdapter extends BaseAdapter {
        private int count;

        /**
         * Forgets the model; the rows show without it.
         */
        public void clearData() {
            model = null;
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            count = isSelfCodeTable ? MiddlewareProxy.getSelfStockInfoList().size()
                    : model == null ? 0 : model.getTotalRows();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A row without data shows "--" in each column.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String[] values = new String[baseDataCollect.columnIds.length];
            Arrays.fill(values, "--");
            int[] colors = new int[values.length];
            Arrays.fill(colors, ThemeManager.getColor(getContext(), R.color.text_main));
            DragableListViewItem item;
            if (needCustomItemView) {
                item = (DragableListViewItem) getCustomItemView(position, convertView, parent, model, values, colors);
            } else {
                item = (DragableListViewItem) (convertView != null ? convertView
                        : inflate(getContext(), R.layout.dragable_list_item, null));
                item.setFontType(fontType);
                int row = model == null ? -1 : position - model.getStartRow();
                if (row >= 0 && row < model.getRowCount()) {
                    item.setValues(model.getValues()[row], model.getColors()[row], model.getValueById(row, 4),
                            columnWidth, fixColumnWidth, model.getFixedColumnIndexes(), model.getSortOrder(row),
                            model.getValueById(row, 34338));
                } else {
                    item.setValues(values, colors, null, columnWidth, fixColumnWidth, null, 1, null);
                }
            }
            item.scrollColumns(columnsX);
            return item;
        }
    }
}
