package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

import java.util.ArrayList;

import unnamed.StockInfo;

/**
 * A row of a ColumnDragableTable, and its header: the first cell stays on the left, the others sit
 * side by side behind it and are dragged sideways together (scrollColumns).
 */
public class DragableListViewItem extends LinearLayout {
    private final LinearLayout columns;
    private float textSize = 15;
    private String stockName;
    private String stockCode;
    private String marketId;

    public DragableListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new TextView(context), new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        columns = new LinearLayout(context);
        addView(columns, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Shows one value a column, each in its colour, and keeps the row's stock (none when stockCode
     * is null). The fixed column indexes and the sort order are the row's data only; every column is
     * drawn the same way.
     */
    public void setValues(String[] values, int[] colors, String stockCode, int columnWidth, int fixColumnWidth,
                          ArrayList<Integer> fixedColumnIndexes, int sortOrder, String marketId) {
        this.stockName = values.length > 0 ? values[0] : null;
        this.stockCode = stockCode;
        this.marketId = marketId;
        while (columns.getChildCount() > values.length - 1 && columns.getChildCount() > 0) {
            columns.removeViewAt(columns.getChildCount() - 1);
        }
        for (int i = 0; i < values.length; i++) {
            TextView cell = getCell(i);
            if (cell == null) {
                cell = new TextView(getContext());
                columns.addView(cell, new LayoutParams(columnWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            cell.getLayoutParams().width = i == 0 ? fixColumnWidth : columnWidth;
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine();
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            cell.setText(values[i]);
            cell.setTextColor(colors[i]);
        }
        requestLayout();
    }

    /**
     * @param fontType 0 the normal text size, any other the large one
     */
    public void setFontType(int fontType) {
        textSize = fontType == 0 ? 15 : 18;
    }

    /**
     * @return the row's stock, or null for a row without one
     */
    public StockInfo getStockInfo() {
        return stockCode == null ? null : new StockInfo(stockName, stockCode, marketId);
    }

    public void setBackgroundColorResId(int colorResId) {
        setBackgroundColor(ThemeManager.getColor(getContext(), colorResId));
    }

    void scrollColumns(int x) {
        columns.scrollTo(x, 0);
    }

    /**
     * @return the cell of the column, or null when the row has no such column
     */
    TextView getCell(int column) {
        if (column == 0) {
            return (TextView) getChildAt(0);
        }
        return column <= columns.getChildCount() ? (TextView) columns.getChildAt(column - 1) : null;
    }
}
