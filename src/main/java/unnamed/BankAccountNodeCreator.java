/*
 * Node creator with type 4 and a fixed layout id; all other behavior is inherited.
 */
package unnamed;

public class BankAccountNodeCreator extends NodeCreatorBase {
    @Override
    public int getType() {
        return 4;
    }

    @Override
    public int getLayoutId() {
        return 2130903355;
    }
}
