package rentazo;

/**
 * Receives the ASUS MDM service's policy manager once bound, bind messages, and the admin state
 * changes the service reports back through the ServiceCallback.
 */
public interface ControllerListener {
    void onPolicyManagerReady(MdmPolicyManager manager);

    void onMessage(String message);

    void setAdminState(boolean admin, String packageName);

    void setAdminStateAsync(boolean admin, String packageName);
}
