/*
 * Asks a content provider for the proxies of a URL by querying CONTENT_URI. The selection is
 * findProxyForUrl and the URL is the only argument. The first column of the first row holds either
 * an error, when the column is named "error", or a semicolon-separated proxy list.
 */
package rentazo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class PacProviderClient extends PacProxyHelper {

	 /** The authority for the settings provider */
    public static final String SETTINGS_AUTHORITY = "com.syravex.launcher.pac.pacfile";
    
    /** A {@link Uri} that will point to the current settings provider */
    public static final String SETTINGS_URI = "content://" + SETTINGS_AUTHORITY + "/"; //$NON-NLS-1$ //$NON-NLS-2$
    
	/** The error message column */ 
    public static final String COLUMN_ERROR = "error"; //$NON-NLS-1$
    
    public static final String FIND_PROXY_FUNCTION = "findProxyForUrl"; //$NON-NLS-1$
    
        /** A {@link Uri} that will point to the current settings provider */
    public static final Uri CONTENT_URI = Uri.parse("content://" + SETTINGS_AUTHORITY + "/"); //$NON-NLS-1$ //$NON-NLS-2$
		
	public PacProviderClient() {
	}

	
    /**
     * Returns null if there is no cursor or no row. A valid list comes back as trimmed entries. An
     * error, or an invalid list, comes back as a two-element array with the message second and
     * null first.
     */
    @Override
	public String[] findProxies(Context context, String url) {
		String[] args = {url};
		String[] result = null;
	    ContentResolver cr = context.getContentResolver();
	    Cursor cursor = cr.query(CONTENT_URI, null, FIND_PROXY_FUNCTION, args, null);
		try {
	    if (cursor != null) {
			if (cursor.moveToFirst()) {
				String cstr = cursor.getColumnNames()[0].toString();
				if (cstr.equals(COLUMN_ERROR)) {
					result = new String[2];
					result[1] = cursor.getString(0);
					return result;
				} else {
					String proxies = cursor.getString(0);
					if (proxies != null) {
						proxies = proxies.trim();
					}
					boolean valid = proxies != null;
					if (valid) {
						String[] parts = proxies.split(";"); //$NON-NLS-1$
						// Entries accepted by isDirect are skipped; all others must pass
						// isValidProxyString. A value made only of semicolons splits to an empty
						// array and is rejected.
						if (parts.length > 0) {
							for (String part : parts) {
								if (isDirect(part))
									continue;
								if (!isValidProxyString(part)) {
									valid = false;
									break;
								}
							}
						} else {
							valid = false;
						}
					}
					if (valid) {
						result = proxies.split(";"); //$NON-NLS-1$
						for (int ii = 0; ii < result.length; ii++) {
							String Z = result[ii].trim();
							result[ii] = Z;
						}
						return result;
					} else
					{
						// A null value becomes "" so that the message can still replace %s1 with
						// the rejected value.
						if (proxies == null) {
							proxies = ""; //$NON-NLS-1$
						}
						result = new String[2];
						result[1] = PacConnection.getStringResource(context, "proxy_pac_value_invalid").replace("%s1", proxies); //$NON-NLS-1$ //$NON-NLS-2$
						return result;
					}
				}
			} 
		}
		} finally {
			// The cursor is closed on every path, including the early returns.
			if (cursor != null)
				cursor.close();
		}
		return result;
	}    
}
