package unnamed;

import java.util.ArrayList;

/**
 * The servers of the app's settings, in the order they are tried.
 */
public class ServerList extends ArrayList<ServerInfo> {

    public int getCount() {
        return size();
    }
}
