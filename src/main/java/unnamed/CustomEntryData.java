package unnamed;

import android.content.res.Resources;

import com.evtanix.plat.android.HexinApplication;

import java.util.List;

/**
 * The first page's shortcut entries. Each entry of R.array.menu_entry_firstpage (and of the stored
 * lists that ShortcutLoader reads) is "page id,title,icon drawable name,key".
 */
public class CustomEntryData {

    public static class ShortcutItem {
        public int pageId;
        public String title;
        public int iconRes;
        public String key;
    }

    /**
     * Adds one item per entry to the list, in the entries' order.
     */
    public static void fillItems(List<ShortcutItem> items, String[] entries) {
        Resources resources = HexinApplication.getInstance().getResources();
        for (String entry : entries) {
            String[] parts = entry.split(",");
            ShortcutItem item = new ShortcutItem();
            item.pageId = Integer.parseInt(parts[0].trim());
            item.title = parts[1];
            item.iconRes = resources.getIdentifier(parts[2], "drawable", HexinApplication.getInstance().getPackageName());
            item.key = parts[3];
            items.add(item);
        }
    }

    public static boolean matches(ShortcutItem item, String key) {
        return key.equals(item.key);
    }
}
