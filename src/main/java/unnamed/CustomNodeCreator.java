/*
 * Node creator with type 100 and a fixed layout id; all other behavior is inherited.
 */
package unnamed;

public class CustomNodeCreator extends NodeCreatorBase {
    @Override
    public int getType() {
        return 100;
    }

    @Override
    public int getLayoutId() {
        return 2130903342;
    }
}
