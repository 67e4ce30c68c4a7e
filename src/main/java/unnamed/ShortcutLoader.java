package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The shortcuts kept in the app's storage (preferences file firstpage_shortcut): the default ones
 * ("default"), the user's own ("custom") and the favourites ("favorite"). Each is a list of entries
 * in the format of R.array.menu_entry_firstpage, separated by ';'.
 */
public class ShortcutLoader {
    private static final String SP_NAME = "firstpage_shortcut";

    public static void loadDefault(Context context, List<CustomEntryData.ShortcutItem> items) {
        load(context, "default", items);
    }

    public static void loadCustom(Context context, List<CustomEntryData.ShortcutItem> items) {
        load(context, "custom", items);
    }

    public static void loadFavorites(Context context, List<CustomEntryData.ShortcutItem> items) {
        load(context, "favorite", items);
    }

    private static void load(Context context, String key, List<CustomEntryData.ShortcutItem> items) {
        String entries = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
        if (entries.length() > 0) {
            CustomEntryData.fillItems(items, entries.split(";"));
        }
    }
}
