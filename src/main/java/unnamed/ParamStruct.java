package unnamed;

/**
 * GotoParam under another name, with prepare() for init().
 */
public class ParamStruct extends GotoParam {

    public ParamStruct(int valueType, Object value) {
        super(valueType, value);
    }

    public void prepare() {
        init();
    }
}
