package unnamed;

/**
 * The page's own lifecycle, called by the page framework (UiManager): onPageFinishInflate once
 * the page's layout is inflated, then parseRuntimeParam with the start parameter, then
 * onForeground; onBackground when another page covers it; onRemove when it is dropped.
 */
public interface TitleBarProvider {

    void onPageFinishInflate();

    void parseRuntimeParam(RuntimeParam param);

    void onForeground();

    void onBackground();

    void onRemove();

    void onActivity();

    void lock();

    void unlock();
}
