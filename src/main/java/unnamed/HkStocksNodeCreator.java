/*
 * Node creator with type 50 and a fixed layout id; all other behavior is inherited.
 */
package unnamed;

public class HkStocksNodeCreator extends NodeCreatorBase {
    @Override
    public int getType() {
        return 50;
    }

    @Override
    public int getLayoutId() {
        return 2130903346;
    }
}
