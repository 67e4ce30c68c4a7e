package unnamed;

/**
 * The start parameter of a page: its kind and its value (a Bundle, a stock, ...).
 */
public class RuntimeParam {
    public final int valueType;
    public final Object value;

    public RuntimeParam(int valueType, Object value) {
        this.valueType = valueType;
        this.value = value;
    }
}
