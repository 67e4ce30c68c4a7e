package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * The phone's network as the quote link sees it, and the worker that runs its connect tasks.
 */
public class NetworkConfig {

    /**
     * A connect task, run once the network configuration is at hand.
     */
    public interface ConfigCallback extends Runnable {
    }

    private final Context context;

    public NetworkConfig(Context context) {
        this.context = context;
    }

    /**
     * Runs the task on a worker thread: the configuration is read when asked for.
     */
    public void setConfigCallback(ConfigCallback callback) {
        TaskScheduler.getInstance().execute(callback);
    }

    /**
     * @return 0 no network, 1 wifi, 2 mobile
     */
    public int getNetworkType() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * @return 1 cmcc, 2 unicom, 3 telecom, 0 another or none, by the SIM's operator code
     */
    public int getOperatorType() {
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
            return 1;
        }
        if ("46001".equals(operator)) {
            return 2;
        }
        return "46003".equals(operator) ? 3 : 0;
    }

    /**
     * @return the strength of the network's signal, 0 (none or unknown) to 4
     */
    public int getSignalLevel() {
        if (getNetworkType() == 1) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5);
        }
        SignalStrength signal = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSignalStrength();
        return signal == null ? 0 : signal.getLevel();
    }

    /**
     * @return 0: the servers are reached directly
     */
    public int getConnectionType() {
        return 0;
    }

    /**
     * @return 0: one kind of quote server
     */
    public int getServerType() {
        return 0;
    }

    /**
     * @return 0: no access point name is known to apps
     */
    public int getApnType() {
        return 0;
    }

    /**
     * Nothing here reads whether the link went through a WAP gateway.
     */
    public void setWapConnected(boolean wapConnected) {
    }
}
