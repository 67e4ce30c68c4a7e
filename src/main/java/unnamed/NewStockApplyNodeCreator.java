/*
 * Node creator with type -99998 and a fixed layout id; all other behavior is inherited.
 */
package unnamed;

public class NewStockApplyNodeCreator extends NodeCreatorBase {
    @Override
    public int getType() {
        return -99998;
    }

    @Override
    public int getLayoutId() {
        return 2130903334;
    }
}
