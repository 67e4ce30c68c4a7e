package unnamed;

/**
 * The start parameter of a page jump (a stock); it is a RuntimeParam.
 */
public class GotoParam extends RuntimeParam {

    public GotoParam(int valueType, Object value) {
        super(valueType, value);
    }

    /**
     * The value is complete once it is given; the callers call this before setParam and nothing
     * is left to prepare.
     */
    public void init() {
    }
}
