/*
 * Declares five callbacks: errors and warnings carrying flags, status, plain messages, and
 * policy-manager events.
 */
package rentazo;

public interface ProxyEventListener {
    void onError(boolean stop, String error);

    void onEvent(MdmPolicyManager pm);

    void onMessage(String msg);

    void onWarning(boolean closeMdmTunnel, String errorMsg);

    void onStatus(boolean pending, String msg);
}
