package unnamed;

/**
 * The page-jump action under a third name; the same as GotoFrameAction.
 */
public class FrameAction extends GotoFrameAction {

    public FrameAction(int type, int frameId, byte flag, String marketId) {
        super(type, frameId, flag, marketId);
    }
}
