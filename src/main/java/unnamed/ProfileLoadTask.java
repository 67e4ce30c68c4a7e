package unnamed;

import android.net.Uri;

import com.evtanix.android.component.UserCenterForJH;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;
import com.jalvirex.adf.config.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the trade account's profile from the server (business setting UCENTER_SERVER, route
 * /profile?userid=) for the personal centre: flag 1 with the data (username, telnum) gives the
 * page its UserInfo and message 1; any other flag is a refused session, message 0. No answer
 * leaves the page as it is.
 */
public class ProfileLoadTask implements Runnable {
    private static final String TAG = "ProfileLoadTask";
    final UserCenterForJH center;

    public ProfileLoadTask(UserCenterForJH center) {
        this.center = center;
    }

    @Override
    public void run() {
        try {
            String body = HexinUtils.requestJsonString(Config.getString("business", "UCENTER_SERVER")
                    + "/profile?userid=" + Uri.encode(MiddlewareProxy.getUserInfo().getUserId()));
            if (body == null) {
                return;
            }
            JSONObject answer = new JSONObject(body);
            if (answer.optInt(UserCenterForJH.JSON_FLAG) != 1) {
                UserCenterForJH.getMessageHandler(center).sendEmptyMessage(0);
                return;
            }
            JSONObject data = answer.getJSONObject(UserCenterForJH.JSON_DATA);
            UserCenterForJH.UserInfo info = center.new UserInfo();
            info.setUsername(data.optString(UserCenterForJH.JSON_USERNAME));
            info.setTelnum(data.optString(UserCenterForJH.JSON_TELNUM));
            info.setData(data.toString());
            UserCenterForJH.setUserInfo(center, info);
            UserCenterForJH.getMessageHandler(center).sendEmptyMessage(1);
        } catch (JSONException e) {
            Logger.error(TAG, "profile unreadable: " + e);
        }
    }
}
