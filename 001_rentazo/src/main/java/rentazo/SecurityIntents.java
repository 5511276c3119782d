package rentazo;

/**
 * Shared intent actions and extras for lockscreen password and shortcut handling.
 */
public final class SecurityIntents {

	/**
	 * Action to request a change of the lockscreen password.
	 */
	public static final String ACTION_RESET_LOCKSCREEN = "com.syravex.security.RESET_LOCKSCREEN";

	/**
	 * Action to cancel a running password change request.
	 */
	public static final String ACTION_CANCEL_RESET_LOCKSCREEN = "com.syravex.security.CANCEL_RESET_LOCKSCREEN";

	/**
	 * Action for managing shortcuts.
	 */
	public static final String ACTION_MANAGE_SHORTCUT = "com.syravex.launcher.MANAGE_SHORTCUT";

	/**
	 * Intent extra for the lockscreen password change request.
	 */
	public static final String EXTRA_PKB = "extraPkb";

	/**
	 * Intent extra with the expiration time for the new password.
	 */
	public static final String EXTRA_EXPIRATION_TIME = "expirationTime";

	/**
	 * Intent extra with the new password.
	 */
	public static final String EXTRA_NEW_PASSWORD = "new_password";

	/**
	 * Intent extra telling that no notification should be shown.
	 */
	public static final String EXTRA_SKIP_NOTIFICATION = "skipNotification";

	/**
	 * Plain title string, not an intent action or extra.
	 */
	public static final String SECTOR_PIN_RESET_TITLE = "Sector PIN reset";

	/**
	 * Constants only; never instantiated.
	 */
	private SecurityIntents(){
	}
}
