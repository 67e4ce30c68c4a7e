package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The dynamic first page's node list as the server last gave it, a JSON array of nodes
 * ({"type":2,"width":750,"height":400} for the ad, {"type":1} ...), kept across starts in the
 * preferences file firstpage_data. One a run (RuntimeDataManager).
 */
public class DataManager {
    private static final String SP_NAME = "firstpage_data";
    private static final String KEY_NODES = "nodes";

    private JSONArray nodes;
    private boolean loaded;

    public static DataManager getInstance() {
        return MiddlewareProxy.getmRuntimeDataManager().getFirstPageData();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Reads the kept node list.
     */
    public void load() {
        nodes = parse(prefs().getString(KEY_NODES, null));
        loaded = true;
    }

    /**
     * @return the node list, or null when none is known
     */
    public JSONArray getNodes() {
        return nodes;
    }

    /**
     * Keeps a node list from the server.
     *
     * @return false when the text is no node list; the one known stays
     */
    public boolean save(String raw) {
        JSONArray parsed = parse(raw);
        if (parsed == null) {
            return false;
        }
        nodes = parsed;
        loaded = true;
        prefs().edit().putString(KEY_NODES, raw).apply();
        return true;
    }

    private static JSONArray parse(String raw) {
        try {
            return raw == null ? null : new JSONArray(raw);
        } catch (JSONException e) {
            return null;
        }
    }

    private static SharedPreferences prefs() {
        return HexinApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
