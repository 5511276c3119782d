/*
 * Reads debug switches from system properties named "debug." plus the given name, but only when
 * the build variant is "eng"; on any other variant both methods do nothing and the check reports
 * false.
 */
package rentazo;

import android.content.Context;
import android.os.Debug;
import android.os.SystemProperties;

import com.syravex.BuildInfo;

public class DebugUtils {

	private static final String TAG = "DebugUtils";

	private static final String DEBUG_PROPERTY_PREFIX = "debug.";

	public static boolean isDebugPropertyEnabled(String propertyName){
		boolean result = false;
		if("eng".equals(BuildInfo.getVariant())){
			result = parseDebugFlag(SystemProperties.get(DEBUG_PROPERTY_PREFIX + propertyName, "0"));
		}
		return result;
	}

	private static boolean parseDebugFlag(String value) {
		try {
			// Only an exact integer 1 enables a flag: "1" gives true, while "2", " 1" or "yes"
			// give false, the latter two because the parse throws.
			return Integer.parseInt(value) == 1;
		}
		catch (Exception e) {
			return false;
		}
	}

	// Property format: "<flag>[,<package name>]"; with a package name only that package waits
	public static void waitForDebuggerIfEnabled(Context context, String propertyName) {
		if ("eng".equals(BuildInfo.getVariant())) {
			String propertyValue = SystemProperties.get(DEBUG_PROPERTY_PREFIX + propertyName, "0");
			String[] tokens = propertyValue.split(",");

			boolean wait = parseDebugFlag(tokens[0]);
			if (tokens.length > 1) {
				// When a second token is present, only the package match decides, so
				// "0,com.example" still waits in that package.
				wait = context != null && tokens[1].trim().equals(context.getPackageName());
			}

			if (wait) {
				Debug.waitForDebugger();
			}
		}
	}
}
