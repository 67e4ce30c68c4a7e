package unnamed;

/**
 * HexinToast under the name the user centre uses.
 */
public class ToastUtil extends HexinToast {
}
