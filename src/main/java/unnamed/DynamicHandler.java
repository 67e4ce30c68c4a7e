package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtanix.android.component.DynamicUserCenter;
import com.evtanix.plat.android.R;

/**
 * Message 1: the user centre's entries (or their icons) have changed. Redraws the list at the
 * height of all its rows, as it does not scroll inside the page, with the divider above it only
 * when there are entries.
 */
public class DynamicHandler extends Handler {
    final DynamicUserCenter center;

    public DynamicHandler(DynamicUserCenter center, Looper looper) {
        super(looper);
        this.center = center;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        DynamicUserCenter.DynamicListAdapter adapter = DynamicUserCenter.getListAdapter(center);
        adapter.notifyDataSetChanged();
        DynamicUserCenter.getDividerView(center).setVisibility(
                DynamicUserCenter.getItems(center).isEmpty() ? View.GONE : View.VISIBLE);
        ListView list = (ListView) center.findViewById(R.id.grid);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight() + list.getDividerHeight();
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = height;
        list.setLayoutParams(params);
    }
}
