package unnamed;

import android.content.Context;

import com.evtanix.plat.android.R;

/**
 * The servers of the news link, from the app's settings (res/values/news.xml): the news servers of
 * its main session and the push servers of its push session, each tried in order, each once, until
 * the list is started over.
 */
public class NetworkContext {
    private final ServerList servers;
    private final ServerList pushServers;
    private int tries;
    private int pushIndex;
    private int connects;

    public NetworkContext(Context context) {
        servers = ServerList.of(0, context.getResources().getStringArray(R.array.news_servers));
        pushServers = ServerList.of(1, context.getResources().getStringArray(R.array.push_servers));
    }

    /**
     * @return the next news server to try, null once each has been tried
     */
    public synchronized ServerInfo getCurrentServer() {
        return tries < servers.size() ? servers.get(tries++) : null;
    }

    /**
     * Starts the news servers over from the first.
     */
    public synchronized void resetServers() {
        tries = 0;
    }

    /**
     * @return the place of the news server tried last
     */
    public synchronized int getServerIndex() {
        return tries - 1;
    }

    public ServerList getServerList() {
        return servers;
    }

    public String[] getServerAddresses() {
        return servers.getAddresses();
    }

    public synchronized void onConnectStarted() {
        connects++;
    }

    /**
     * @return true when the news link was connected before this connection
     */
    public synchronized boolean hasConnected() {
        return connects > 1;
    }

    /**
     * @return the push server to try, null once each has failed
     */
    public synchronized ServerInfo getPushServer() {
        return pushIndex < pushServers.size() ? pushServers.get(pushIndex) : null;
    }

    public synchronized void nextPushServer() {
        pushIndex++;
    }

    /**
     * Keeps the push server that served last, or starts the list over once each has failed.
     */
    public synchronized void preparePushServer() {
        if (pushIndex >= pushServers.size()) {
            pushIndex = 0;
        }
    }

    /**
     * Goes back to the first push server, as on another network.
     */
    public synchronized void resetPushServer() {
        pushIndex = 0;
    }
}
