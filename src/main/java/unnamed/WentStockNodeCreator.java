/*
 * Node creator with type 30 and a fixed layout id; all other behavior is inherited.
 */
package unnamed;

public class WentStockNodeCreator extends NodeCreatorBase {
    @Override
    public int getType() {
        return 30;
    }

    @Override
    public int getLayoutId() {
        return 2130903343;
    }
}
