package unnamed;

/**
 * A page's start parameter under the name some pages use; it is a RuntimeParam.
 */
public class ActionParams extends RuntimeParam {

    public ActionParams(int valueType, Object value) {
        super(valueType, value);
    }
}
