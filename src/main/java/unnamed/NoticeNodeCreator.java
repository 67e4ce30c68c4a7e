package unnamed;

/**
 * Node creator with type 5 and a fixed layout id; all other behavior is inherited.
 */
public class NoticeNodeCreator extends NodeCreatorBase {
    @Override
    public int getType() {
        return 5;
    }

    @Override
    public int getLayoutId() {
        return 2130903357;
    }
}
