/*
 * For any message, reloads the PAC file from the stored path and hands the result to the current
 * listener. The pending-request flag is cleared whether or not a path is stored.
 */
package rentazo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syravex.launcher.secure.SecureSettings;
import com.syravex.pac.PacFileProcessor;

public final class PacReloadHandler implements Handler.Callback {
	final Context mContext;
	
	public PacReloadHandler(Context context) {
		mContext  = context;		
	}

	@Override
	public boolean handleMessage(Message msg) {
		String path = SecureSettings.get(mContext, "proxyautoconfig.pacFile", null);
		if (path != null) {
			PacFileProcessor.getListener().setPacFileProcessor(PacFileProcessor.load(mContext, path));
		}
		PacFileProcessor.setRequestPending(false);
		return true;
	}

}
