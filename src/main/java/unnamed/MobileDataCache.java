package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's data that the phone keeps: the self-stock list (the shipped one until the user changes
 * it, then the saved one), the stocks the user has opened, and the last self-stock table answer,
 * which shows at once on the next start. A self-stock list is written as its codes, a comma and its
 * market ids, each ended by "|": "600000|000001|,17|33|".
 */
public class MobileDataCache {
    private static final String SP_NAME = "selfstock";
    private static final String KEY_LIST = "selfstock_list";
    private static final String TABLE_FILE = "selfstock_table.dat";

    private final Context context;
    private final Vector<SelfStockInfo> selfStocks = new Vector<SelfStockInfo>();
    private final List<SelfStockChangeListener> listeners = new CopyOnWriteArrayList<SelfStockChangeListener>();
    /** The stocks opened, by code and market id. */
    private final Map<String, StockInfo> stocks = new HashMap<String, StockInfo>();

    public MobileDataCache(Context context) {
        this.context = context;
        readSelfStocks(context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString(KEY_LIST, context.getString(R.string.default_self_stocks)));
    }

    /**
     * @return the list itself; lock it to read it whole
     */
    public Vector<SelfStockInfo> getSelfStockList() {
        return selfStocks;
    }

    /**
     * Puts the list in the given order ("codes,markets"), saves it and tells the listeners.
     */
    public void saveSelfStockList(String list) {
        readSelfStocks(list);
        saveSelfStocks(false, null);
    }

    /**
     * Takes the stock out of the list, saves it and tells the listeners.
     */
    public void deleteSelfStock(StockInfo stock) {
        synchronized (selfStocks) {
            for (SelfStockInfo info : selfStocks) {
                if (TextUtils.equals(info.getStockCode(), stock.stockCode)
                        && TextUtils.equals(info.getMarketId(), stock.marketId)) {
                    selfStocks.remove(info);
                    break;
                }
            }
        }
        saveSelfStocks(true, stock.stockCode);
    }

    public void addSelfStockChangeListener(SelfStockChangeListener listener) {
        listeners.add(listener);
    }

    public void removeSelfStockChangeListener(SelfStockChangeListener listener) {
        listeners.remove(listener);
    }

    private void readSelfStocks(String list) {
        String[] parts = list.split(",", -1);
        String[] codes = parts[0].split("\\|");
        String[] markets = parts.length > 1 ? parts[1].split("\\|") : new String[0];
        synchronized (selfStocks) {
            selfStocks.clear();
            for (int i = 0; i < codes.length; i++) {
                if (!codes[i].isEmpty()) {
                    selfStocks.add(new SelfStockInfo(codes[i], i < markets.length ? markets[i] : ""));
                }
            }
        }
    }

    private void saveSelfStocks(boolean deleted, String code) {
        StringBuilder codes = new StringBuilder();
        StringBuilder markets = new StringBuilder();
        synchronized (selfStocks) {
            for (SelfStockInfo info : selfStocks) {
                codes.append(info.getStockCode()).append('|');
                markets.append(info.getMarketId()).append('|');
            }
        }
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LIST, codes + "," + markets).apply();
        for (SelfStockChangeListener listener : listeners) {
            listener.selfStockChange(deleted, code);
        }
    }

    /**
     * Keeps the stock opened, in place of the one kept for its code and market id.
     */
    public void updateStockInfo(StockInfo stock) {
        synchronized (stocks) {
            stocks.put(stock.stockCode + "_" + stock.marketId, new StockInfo(stock.stockName, stock.stockCode, stock.marketId));
        }
    }

    /**
     * @return the stock kept for the key's code and market id, or null
     */
    public StockInfo getStockInfo(StockInfo key) {
        synchronized (stocks) {
            return stocks.get(key.stockCode + "_" + key.marketId);
        }
    }

    /**
     * @return the market id of a kept stock with the code, or null
     */
    public String getStockMarket(String stockCode) {
        synchronized (stocks) {
            for (StockInfo stock : stocks.values()) {
                if (TextUtils.equals(stock.stockCode, stockCode)) {
                    return stock.marketId;
                }
            }
        }
        return null;
    }

    /**
     * @return the last self-stock table answer kept, or null
     */
    public StuffTableStruct getTableStruct() {
        File file = new File(context.getFilesDir(), TABLE_FILE);
        try {
            return file.exists() ? new StuffTableStruct(Files.readAllBytes(file.toPath())) : null;
        } catch (IOException e) {
            Logger.error("MobileDataCache", "table unreadable: " + e);
            return null;
        }
    }

    /**
     * Keeps the answer for the next start; null forgets the kept one.
     */
    public void setTableStruct(StuffTableStruct table) {
        File file = new File(context.getFilesDir(), TABLE_FILE);
        try {
            if (table == null) {
                Files.deleteIfExists(file.toPath());
            } else {
                Files.write(file.toPath(), table.getData());
            }
        } catch (IOException e) {
            Logger.error("MobileDataCache", "table not kept: " + e);
        }
    }
}
