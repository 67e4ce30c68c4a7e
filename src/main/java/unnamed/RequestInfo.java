package unnamed;

import java.util.Vector;

/**
 * A request of the news link waiting in a session's send queue: the quote link's RequestPackage under
 * the names the news manager uses, with a priority of its own.
 */
public class RequestInfo extends RequestPackage {
    private int priority;

    public String getAskText() {
        return getText();
    }

    public void setAskText(String text) {
        setText(text);
    }

    /**
     * @param idList the ids of the page instances that asked; the first gets the answers
     */
    public void setIdList(Vector<Integer> idList) {
        setPageIds(idList);
    }

    public int getInstanceId() {
        return getListenerId();
    }

    public void setDataType(int dataType) {
        setEncodeType(dataType);
    }

    /**
     * @return the higher is sent first
     */
    @Override
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
