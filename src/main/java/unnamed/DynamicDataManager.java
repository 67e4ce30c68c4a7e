package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;
import com.jalvirex.adf.config.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * The app's cache of the data its server sets, by key (11: the user centre's entry list), kept
 * across starts. The runtime data holds one a run; its first init fetches the entry list from the
 * server (business setting UCENTER_SERVER, route /entries), keeps it and hands it to the listener.
 */
public class DynamicDataManager {
    private static final String TAG = "DynamicDataManager";
    private static final int KEY_USER_CENTER = 11;

    private final SharedPreferences cache =
            HexinApplication.getInstance().getSharedPreferences("dynamic_data_cache", Context.MODE_PRIVATE);
    private DataListener listener;
    private boolean requested;

    public static DynamicDataManager getInstance() {
        return MiddlewareProxy.getmRuntimeDataManager().getCacheManager();
    }

    public void init() {
        if (requested) {
            return;
        }
        requested = true;
        TaskScheduler.getInstance().execute(() -> {
            String body = HexinUtils.requestJsonString(getServerUrl() + "/entries");
            if (parseItems(body) == null) {
                Logger.info(TAG, "no entry list from the server");
                return;
            }
            cache.edit().putString(String.valueOf(KEY_USER_CENTER), body).apply();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.notifyListDataArrive(body);
                }
            });
        });
    }

    /**
     * @return the kept text of the key, or null
     */
    public String getCacheData(int key) {
        return cache.getString(String.valueOf(key), null);
    }

    public void clearCache() {
        cache.edit().clear().apply();
    }

    /**
     * Reads an entry list: a JSON array of objects named as DataItem's fields. An icon's address
     * may be relative to the server's.
     *
     * @return the entries, or null when the text is none or no list
     */
    public ArrayList<DataItem> parseItems(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(raw);
            ArrayList<DataItem> items = new ArrayList<DataItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                DataItem item = new DataItem();
                item.title = obj.optString("title");
                item.actionId = obj.optInt("actionId");
                item.minVersion = obj.optString("minVersion");
                item.webUrl = obj.optString("webUrl");
                item.link = obj.optString("link");
                item.tradeCode = obj.optString("tradeCode");
                String icon = obj.optString("iconUrl");
                item.iconUrl = icon.isEmpty() ? null : new URL(new URL(getServerUrl() + "/"), icon).toString();
                items.add(item);
            }
            return items;
        } catch (JSONException | MalformedURLException e) {
            Logger.error(TAG, "entry list unreadable: " + e);
            return null;
        }
    }

    public boolean areIconsCached(ArrayList<DataItem> items) {
        for (DataItem item : items) {
            if (item.iconUrl != null
                    && ImageCacheLoader.getInstance().getBitmap(HexinApplication.getInstance(), item.iconUrl, null, false) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Downloads the icons that are not cached yet; the handler gets message what as each arrives.
     */
    public void downloadIcons(ArrayList<DataItem> items, Handler handler, int what) {
        for (DataItem item : items) {
            ImageCacheLoader.getInstance().getBitmap(HexinApplication.getInstance(), item.iconUrl,
                    () -> handler.sendEmptyMessage(what), true);
        }
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    private static String getServerUrl() {
        return Config.getString("business", "UCENTER_SERVER");
    }
}
