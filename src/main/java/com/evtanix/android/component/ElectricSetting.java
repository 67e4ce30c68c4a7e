/*
 * Shows a two-row settings list. Row 0 toggles a flag kept in SharedPreferences and shown by a
 * checkbox, and row 1 dispatches action 2288 through MiddlewareProxy. The flag lives both in the
 * automaticEnabled field and in the "electric_setting.dat" file under "isautomatic". Binding row 0
 * reloads the field from the file, and a click flips the field and writes it back. The lifecycle
 * methods here do nothing; colours are read once at construction and again on each row bind.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.TitleBarProvider;
import unnamed.ActionRequest;
import unnamed.RuntimeParam;

public class ElectricSetting extends ListView implements AdapterView.OnItemClickListener, TitleBarProvider {

    /**
     * In-memory copy of the stored flag; it stays false until getInitInfo reads the file during a
     * bind of row 0.
     */
    private boolean automaticEnabled;
    private SettingAdapter settingAdapter;

    /**
     * The order fixes the behaviour: onItemClick and getView treat index 0 as the toggle row and
     * index 1 as the action row.
     */
    private final SettingItem[] settingItems = new SettingItem[]{
            new SettingItem("自动省电", "电量低于15%时停止自动刷新"),
            new SettingItem("屏幕亮度", "设置屏幕亮度")
    };

    public ElectricSetting(Context context) {
        // Both shorter constructors delegate down to the three-argument one, so initView runs
        // exactly once however the view is built.
        this(context, null);
    }

    public ElectricSetting(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElectricSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Reset to false here; the stored value is loaded later by getView.
        automaticEnabled = false;
        final Context context = getContext();
        setBackgroundColor(ThemeManager.getColor(context, 2131493245));
        final ColorDrawable divider = new ColorDrawable(ThemeManager.getColor(context, 2131493506));
        setDivider(divider);
        setDividerHeight(1);
        settingAdapter = new SettingAdapter();
        settingAdapter.setItems(settingItems);
        setAdapter(settingAdapter);
        setOnItemClickListener(this);
    }

    public void onForeground() {
    }

    public void parseRuntimeParam(RuntimeParam param) {
    }

    public int OnNotifyProcess(String data) {
        return 0;
    }

    public void onBackground() {
    }

    public void onRemove() {
    }

    public void onActivity() {
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0: {
                // Flips the field and stores it straight away: if true was stored, the click
                // stores false and unchecks the box.
                this.automaticEnabled = !this.automaticEnabled;
                this.setInitInfo("isautomatic", this.automaticEnabled);
                // The checkbox is updated only when the clicked row is the LinearLayout that
                // getView builds.
                if (view instanceof LinearLayout) {
                    final CheckedTextView checkbox = (CheckedTextView) ((LinearLayout) view).findViewById(R.id.electric_setting_checkbox);
                    checkbox.setChecked(this.automaticEnabled);
                }
                break;
            }
            case 1: {
                if (view instanceof LinearLayout) {
                    // Row 1 keeps no state of its own; a click only dispatches action 2288, and
                    // only for a LinearLayout row.
                    final ActionRequest action = new ActionRequest(1, 2288, false);
                    MiddlewareProxy.executorAction(action);
                }
                break;
            }
        }
    }

    public void getInitInfo() {
        // Both setInitInfo overloads write this same file, and a missing key reads as false.
        final SharedPreferences share = getContext().getSharedPreferences("electric_setting.dat", Context.MODE_PRIVATE);
        if (share != null) {
            this.automaticEnabled = share.getBoolean("isautomatic", false);
        }
    }

    public void setInitInfo(final String key, final boolean value) {
        final SharedPreferences share = getContext().getSharedPreferences("electric_setting.dat", Context.MODE_PRIVATE);
        if (share != null) {
            final SharedPreferences.Editor edit = share.edit();
            edit.putBoolean(key, value);
            // commit writes synchronously, so the value is saved before the click handler returns.
            edit.commit();
        }
    }

    public void setInitInfo(final String key, final int value) {
        final SharedPreferences share = getContext().getSharedPreferences("electric_setting.dat", Context.MODE_PRIVATE);
        if (share != null) {
            final SharedPreferences.Editor edit = share.edit();
            edit.putInt(key, value);
            edit.commit();
        }
    }

    public void onPageFinishInflate() {
    }

    public void lock() {
    }

    public void unlock() {
    }

    class SettingItem {
        public String title;
        public String summary;

        public SettingItem(final String title, final String summary) {
            this.title = title;
            this.summary = summary;
        }
    }

    class SettingAdapter extends BaseAdapter {
        private ArrayList<SettingItem> items;

        SettingAdapter() {
            this.items = new ArrayList<SettingItem>();
        }

        public boolean isEnabled(final int position) {
            return true;
        }

        public void setItems(final SettingItem[] items) {
            // A null array is ignored and the current rows stay. Otherwise the entries are copied
            // in order into a new list, and the list redraws.
            if (items != null) {
                final ArrayList<SettingItem> itemList = new ArrayList<SettingItem>();
                for (int index = 0; index < items.length; ++index) {
                    itemList.add(items[index]);
                }
                this.items = itemList;
                this.notifyDataSetChanged();
            }
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(final int position) {
            return this.items.get(position);
        }

        public long getItemId(final int position) {
            return position;
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(ElectricSetting.this.getContext());
            // Rows are reused when possible; the layout root must be a LinearLayout for this cast
            // and for the checks in onItemClick.
            final LinearLayout layout = (LinearLayout) ((convertView == null) ? (convertView = inflater.inflate(2130904551, null)) : convertView);
            final SettingItem item = (SettingItem) this.getItem(position);
            final TextView tvItem = (TextView) layout.findViewById(R.id.electric_setting_text);
            final TextView tvHint = (TextView) layout.findViewById(R.id.electric_setting_hint);
            final CheckedTextView checkbox = (CheckedTextView) layout.findViewById(R.id.electric_setting_checkbox);
            checkbox.setCheckMarkDrawable(ThemeManager.getDrawableRes(ElectricSetting.this.getContext(), 2130837811));
            tvItem.setTextColor(ThemeManager.getColor(ElectricSetting.this.getContext(), 2131493802));
            tvHint.setTextColor(ThemeManager.getColor(ElectricSetting.this.getContext(), 2131493297));
            if (tvItem != null) {
                tvItem.setText(item.title);
            }
            if (tvHint != null) {
                tvHint.setText(item.summary);
            }
            if (checkbox != null) {
                if (position == 1) {
                    // Row 1 keeps the checkbox's space without showing it.
                    checkbox.setVisibility(View.INVISIBLE);
                } else {
                    // Shown again for a recycled row-1 view bound to row 0.
                    checkbox.setVisibility(View.VISIBLE);
                    // The stored flag is read on every bind of row 0, so the checkbox follows the
                    // file even after the view is recreated.
                    ElectricSetting.this.getInitInfo();
                    checkbox.setChecked(ElectricSetting.this.automaticEnabled);
                }
            }
            // The tag holds the position as a string, such as "0"; nothing in this class reads it
            // back.
            convertView.setTag("" + position);
            return convertView;
        }
    }
}
