package unnamed;

import android.content.Context;

/**
 * SharedPreferencesUtil under the name the quote link uses, with booleans.
 */
public class PreferenceUtils extends SharedPreferencesUtil {

    public static boolean getBoolean(Context context, String spName, String key, boolean defValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
