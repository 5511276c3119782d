package rentazo;

import android.content.Context;
import android.util.Log;

/**
 * Parses PAC-style proxy entries such as "PROXY host:port" or "DIRECT". Subclasses supply the
 * lookup.
 */
public abstract class PacProxyHelper {

	private static final String TAG = "PacFileClient";
	
	public static final int DEFAULT_PORT = 8080;
	public static final String DIRECT_PROXY = "DIRECT";
	public static final String PROXY = "PROXY";
	
	/**
	 * Get the proxies for a given URL.
	 */
	abstract public String [] findProxies(Context context, String url);
	
	/**
	 * check if the given proxy string is DIRECT
	 */
	public static boolean isDirect(String proxyString){
		// Matching ignores case and surrounding spaces, so " direct " counts. A null argument
		// throws.
		return proxyString.trim().toUpperCase().equals(DIRECT_PROXY);
	}

	/**
	 * check if the given proxy string is valid
	 */
	public static boolean isValidProxyString(String proxyString){
		boolean ret = false;
		
		// Needs exactly two tokens split on single spaces, so "PROXY  host" with two spaces gives
		// three tokens and fails. The keyword is matched with case.
		String [] temp = proxyString.trim().split(" ");
		if(temp.length != 2){
			Log.e(TAG, "*** invalid proxy string [" + proxyString + "] " + temp.length + " != 2");
		}else if(!temp[0].trim().equals(PROXY)){
			Log.e(TAG, "*** invalid proxy string [" + temp[0].trim() + "] != " + PROXY);
		}else{
			ret = true;
		}
		return ret;
	}	

	/**
	 * extract the address from the given proxy string will 
	 * return NULL if proxy string is DIRECT
	 */
	public static String extractProxyAddress(String proxyString){
		String ret = null;
		// DIRECT entries yield null, so callers must check for it before using the address.
		if(!isDirect(proxyString)){
			String [] temp = proxyString.trim().split(" ");
			if( (temp.length != 2) || !temp[0].trim().equals(PROXY)){
				Log.e(TAG, "*** invalid proxy string: " + proxyString);
			}
			ret = temp[1].trim();
		}
		return ret;
	}
	
}
