package unnamed;

/**
 * HexinToast under the name the service centre's dial button uses.
 */
public class ToastBuilder extends HexinToast {
}
