/*
 * Node creator with type 13 and a fixed layout id; all other behavior is inherited.
 */
package unnamed;

public class AssetCommunityNodeCreator extends NodeCreatorBase {
    @Override
    public int getType() {
        return 13;
    }

    @Override
    public int getLayoutId() {
        return 2130903333;
    }
}
