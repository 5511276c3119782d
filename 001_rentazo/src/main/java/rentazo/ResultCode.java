package rentazo;

/**
 * Texts for the int results of the privileged operation controllers.
 */
public final class ResultCode {

    private ResultCode() {
    }

    public static String getDescription(int code) {
        switch (code) {
            case 1:
                return "Success";
            case -1:
                return "Operation rejected by the MDM service";
            case -2:
                return "MDM service not bound";
            case -3:
                return "Remote call to the MDM service failed";
            case -4:
                return "Operation not supported on this device";
            case -9:
                return "Permission denied";
            default:
                return "Unknown result code " + code;
        }
    }
}
