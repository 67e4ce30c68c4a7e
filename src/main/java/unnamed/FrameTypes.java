package unnamed;

/**
 * Frames of the news link whose text is the RSA-wrapped session key: the callback frames 2647, 2649
 * and 2651 and the signature frames 4602-4605, which go with text and data and keep the text in clear.
 */
public class FrameTypes {

    public static boolean needsSessionKey(int frameId) {
        return frameId == 2647 || frameId == 2649 || frameId == 2651 || (frameId >= 4602 && frameId <= 4605);
    }
}
