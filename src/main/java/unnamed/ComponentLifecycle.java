package unnamed;

import android.view.MenuItem;

/**
 * The lifecycle of the page's container: the title bar and the bottom tab bar it wants, and the
 * calls when the container comes to the front, goes behind, and is removed.
 */
public interface ComponentLifecycle {

    /**
     * @return the title bar's look, or null for the frame's own title
     */
    TitleStruct getTitleStruct();

    boolean getBottomVisiable();

    boolean onMenuItemSelected(MenuItem item);

    void onComponentContainerForeground();

    void onComponentContainerBackground();

    void onComponentContainerRemove();
}
