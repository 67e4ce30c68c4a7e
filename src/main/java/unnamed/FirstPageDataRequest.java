package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

/**
 * Fetches the dynamic first page's node list from the app's server (R.string.firstpage_node_url).
 * On the UI thread an answer is kept in DataManager and the page builds its nodes from it; with an
 * answer or without, the page's pull-to-refresh ends.
 */
public class FirstPageDataRequest {
    private static final String TAG = "FirstPageDataRequest";
    private static final FirstPageDataRequest instance = new FirstPageDataRequest();

    public static FirstPageDataRequest getInstance() {
        return instance;
    }

    public void request(FirstpageNodeCreatorQs page) {
        String url = page.getResources().getString(R.string.firstpage_node_url);
        TaskScheduler.getInstance().execute(() -> {
            String body = HexinUtils.requestJsonString(url);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (DataManager.getInstance().save(body)) {
                    page.refreshNodes();
                } else {
                    Logger.info(TAG, "no node list from " + url);
                }
                page.onRefreshComplete();
            });
        });
    }
}
