package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast: a text shown for a time given in milliseconds.
 */
public class HexinToast {

    /**
     * @param durationMs 3500 or more shows the long toast, less the short one
     * @param type the callers' style number; every toast looks the same here
     */
    public static Toast makeText(Context context, CharSequence text, int durationMs, int type) {
        return Toast.makeText(context, text, durationMs >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
}
