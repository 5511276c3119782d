package rentazo;

/**
 * Receives the VPN back end's events from VpnClient; VpnBroadcastSender is the default one.
 */
public interface VpnEventListener {
    void onStart();

    Runnable pollTask();

    void postTask(Runnable task);

    void connected();

    void deactivate();

    void deactivateComplete();

    void disconnected();

    void error(int errorCode, String errorReason);

    void invalidSession();

    void joined();

    void notifyConnection(int source, int port, String destination, String destinationAddress);

    void shutdown();

    void shutdownComplete();

    void socks(int code, int detail, String what);
}
