/*
 * Node creator with type 17 and a fixed layout id; all other behavior is inherited.
 */
package unnamed;

public class WxSchemeNodeCreator extends NodeCreatorBase {
    @Override
    public int getType() {
        return 17;
    }

    @Override
    public int getLayoutId() {
        return 2130903350;
    }
}
