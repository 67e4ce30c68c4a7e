/*
 * Node creator with type 7 and a fixed layout id; all other behavior is inherited.
 */
package unnamed;

public class FuturesIndexNodeCreator extends NodeCreatorBase {
    @Override
    public int getType() {
        return 7;
    }

    @Override
    public int getLayoutId() {
        return 2130903347;
    }
}
