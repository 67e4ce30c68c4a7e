package unnamed;

/**
 * Go to the page of a frame (type 1), with an optional start parameter that the page receives
 * in parseRuntimeParam.
 */
public class ActionRequest extends RequestBase {
    private RuntimeParam param;

    public ActionRequest(int type, int frameId) {
        super(type, frameId);
    }

    /**
     * The callers always pass false; the flag changes nothing in how the page is shown.
     */
    public ActionRequest(int type, int frameId, boolean flag) {
        this(type, frameId);
    }

    public void setParam(RuntimeParam param) {
        this.param = param;
    }

    public RuntimeParam getParam() {
        return param;
    }
}
