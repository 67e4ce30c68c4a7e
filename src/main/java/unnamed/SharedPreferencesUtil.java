package unnamed;

import android.content.Context;

/**
 * Reads and writes single values of a named preferences file.
 */
public class SharedPreferencesUtil {

    public static int getInt(Context context, String spName, String key, int defValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putInt(Context context, String spName, String key, int value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * @return the stored value, or 0 when there is none
     */
    public static long getLong(Context context, String spName, String key) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public static void putLong(Context context, String spName, String key, long value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
