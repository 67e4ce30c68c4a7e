package unnamed;

/**
 * Where the quote link gets its servers, and whom it tells about connecting.
 */
public interface ConnectionCallback {

    /**
     * Makes the server list ready to be tried from serverIndex on.
     */
    void prepareServers(int networkType, int operatorType, int serverIndex, boolean isForce);

    void showMessage(String message, int messageId);

    /**
     * @return the next server to try, null when all have been tried
     */
    ServerInfo getCurrentServer();

    String[] getDefaultServers();

    void onConnecting();

    void onNetworkChanged();

    void setAutoReconnect(boolean autoReconnect);

    void setServerIndex(int serverIndex);

    /**
     * @return true when an authentication is reported as 11 rather than 4
     */
    boolean isEncryptCall();

    /**
     * @return the place in the list of the server tried last
     */
    int getRetryIndex();

    ServerList getServerList();

    void resetCbasIndex();

    void nextCbasIndex();

    ServerInfo getCbasServer();

    int getServerState(String ip);
}
