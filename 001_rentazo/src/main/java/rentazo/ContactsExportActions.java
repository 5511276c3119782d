/*
 * Holds two public string constants used as action names for contacts export.
 */
package rentazo;

public class ContactsExportActions {

	public static final String ADMIN_ALLOWED_ACTION = "com.syravex.contacts.export.ADMIN_ALLOWED";
	public static final String REQUEST_SYNC_ACTION = "com.syravex.contacts.export.REQUEST_SYNC";
	
}
