package unnamed;

/**
 * The page-jump action under the name some pages use; it is an ActionRequest.
 */
public class GotoFrameAction extends ActionRequest {

    public GotoFrameAction(int type, int frameId) {
        super(type, frameId);
    }

    /**
     * The byte and the market id travel with the stock in the GotoParam; the jump itself needs
     * only the frame id.
     */
    public GotoFrameAction(int type, int frameId, byte flag, String marketId) {
        super(type, frameId);
    }
}
