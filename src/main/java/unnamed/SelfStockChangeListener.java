package unnamed;

/**
 * Told when the user's self-stock list changes (MiddlewareProxy.addSelfStockChangeListener), on the
 * thread that changed it.
 */
public interface SelfStockChangeListener {

    /**
     * @param deleted   true when a stock was taken out
     * @param stockCode the code of the stock taken out, or null
     */
    void selfStockChange(boolean deleted, String stockCode);

    /**
     * The list was synchronised with the PC.
     */
    void syncSelfStockSuccess();
}
