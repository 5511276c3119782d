/*
 * Holds the fixed message strings for a null listener, a failed bind to the service, and a denied
 * bind permission.
 */
package rentazo;

/**
 * Error messages thrown by API
 *
 */

public class ErrorMessages {
	
	public static final String ERROR_NULL_LISTENER = "Listener object is null";
	public static final String ERROR_BIND_FAILED = "Binding to MDMService failed. Check if it is installed";
	public static final String ERROR_BIND_PERMISSION_DENIED = "Permission to bind to MDMService denied";


}
