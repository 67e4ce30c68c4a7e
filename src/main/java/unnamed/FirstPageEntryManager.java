package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.EntryListQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dynamic first page's entries, for its entry list: the shortcuts of the menu
 * (R.array.menu_entry_firstpage) and the stored ones (ShortcutLoader's default and custom), read
 * when the list is filled. With the function switch firstpage_entry_manager at 10000 it tells the
 * page's callback when the stored shortcuts change.
 */
public class FirstPageEntryManager implements EntryListQs.ViewAdapter, SharedPreferences.OnSharedPreferenceChangeListener {
    private static final FirstPageEntryManager instance = new FirstPageEntryManager();

    private final List<CustomEntryData.ShortcutItem> items = new ArrayList<CustomEntryData.ShortcutItem>();
    private FirstPageEntryCallback callback;

    public static boolean isEnabled() {
        return MiddlewareProxy.getFunctionManager().getInt("firstpage_entry_manager", 0) == 10000;
    }

    public static FirstPageEntryManager getInstance() {
        return instance;
    }

    public void setCallback(FirstPageEntryCallback callback) {
        this.callback = callback;
        HexinApplication.getInstance().getSharedPreferences("firstpage_shortcut", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public int getCount() {
        Context context = HexinApplication.getInstance();
        items.clear();
        CustomEntryData.fillItems(items, context.getResources().getStringArray(R.array.menu_entry_firstpage));
        ShortcutLoader.loadDefault(context, items);
        ShortcutLoader.loadCustom(context, items);
        return items.size();
    }

    /**
     * @return the entry's icon and title, with the entry as its tag
     */
    @Override
    public View getView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_text, parent, false);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(items.get(position).iconRes);
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(items.get(position).title);
        name.setTextColor(ThemeManager.getColor(parent.getContext(), R.color.menu_item_text_color));
        view.setTag(items.get(position));
        return view;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (callback != null) {
            callback.onEntriesChanged();
        }
    }
}
