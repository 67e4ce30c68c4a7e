/*
 * Holds a stock's name, code and optional market id as public fields that callers can change.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 一只股票：名称、代码与市场。
 */
public class StockInfo
{
    public String stockName;
    public String stockCode;
    public String marketId;

    public StockInfo(String stockName, String stockCode)
    {
        // The market id stays null when the caller gives none.
        this(stockName, stockCode, null);
    }

    public StockInfo(String stockName, String stockCode, String marketId)
    {
        this.stockName = stockName;
        this.stockCode = stockCode;
        this.marketId = marketId;
    }

    /**
     * @return 有股票代码时为true
     */
    public boolean isValid()
    {
        // Only the code counts: a stock with a name but no code is invalid.
        return !TextUtils.isEmpty(stockCode);
    }
}
