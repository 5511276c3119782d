package rentazo;

/**
 * Receives the outcome of an MDMServiceManager bind: the client on success, a warning when the
 * bind fails, and an info message when the service is unbound.
 */
public interface StatusListener {
    void onResult(ManagerBase manager);

    void onWarning(String message);

    void onInfo(String message);
}
