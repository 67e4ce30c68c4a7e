package unnamed;

import android.view.View;

/**
 * A page on the page framework's stack: the frame id it was opened for and its view.
 */
public class PageNode {
    private final int frameId;
    private final View page;

    public PageNode(int frameId, View page) {
        this.frameId = frameId;
        this.page = page;
    }

    public int getFrameId() {
        return frameId;
    }

    public View getPage() {
        return page;
    }

    /**
     * @return false: no page of this app is served by a CBAS server
     */
    public boolean isCbasPage() {
        return false;
    }
}
