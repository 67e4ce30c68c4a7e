package unnamed;

/**
 * A page's start parameter under the name the user centre uses; it is a RuntimeParam.
 */
public class ParamItem extends RuntimeParam {

    public ParamItem(int valueType, Object value) {
        super(valueType, value);
    }
}
