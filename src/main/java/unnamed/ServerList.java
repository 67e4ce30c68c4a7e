package unnamed;

import java.util.ArrayList;

/**
 * The servers of the app's settings, in the order they are tried.
 */
public class ServerList extends ArrayList<ServerInfo> {

    /**
     * @param addresses the settings' "host:port" entries, in the order they are tried
     */
    public static ServerList of(int sessionType, String[] addresses) {
        ServerList list = new ServerList();
        for (int i = 0; i < addresses.length; i++) {
            int colon = addresses[i].lastIndexOf(':');
            list.add(new ServerInfo(sessionType, i, addresses[i].substring(0, colon),
                    Integer.parseInt(addresses[i].substring(colon + 1))));
        }
        return list;
    }

    public int getCount() {
        return size();
    }

    /**
     * @return the servers as "host:port", in order
     */
    public String[] getAddresses() {
        String[] addresses = new String[size()];
        for (int i = 0; i < addresses.length; i++) {
            addresses[i] = get(i).getIp() + ":" + get(i).getPort();
        }
        return addresses;
    }
}
