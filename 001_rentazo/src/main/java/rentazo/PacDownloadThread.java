/*
 * Downloads a proxy auto-config script on its own thread, bypassing any proxy and optionally over
 * the VPN, then stores the text in secure settings and broadcasts that it was reloaded. A failed
 * download leaves the stored script untouched, and in every case the thread clears the static
 * PacConnection.sPacThread when it finishes.
 */
package rentazo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syravex.launcher.secure.SecureSettings;
import com.syravex.vpn.VpnClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

final class PacDownloadThread extends Thread {

	final String url;
	final boolean useVpn;
	final Context context;

	PacDownloadThread(String url, boolean useVpn, Context context) {
		this.url = url;
		this.useVpn = useVpn;
		this.context = context;
	}

	@Override
	public void run() {
		HttpURLConnection httpConnection = null;
		if (PacConnection.LOGD) {
			Log.d("PacConnection", "reloadPacFile thread downloading file from: " + url);
		}
		// Without a url the stored pac file is replaced by empty content
		StringBuffer pacFileConetents = new StringBuffer();
		if (url != null) {
			if (useVpn) {
				VpnClient.setVpnOnForThread();
			}
			try {
				httpConnection = (HttpURLConnection) (new URL(url).openConnection(Proxy.NO_PROXY));
				byte[] buffer = new byte[65536];
				int size;
				InputStream inputStream = httpConnection.getInputStream();
				while ((size = inputStream.read(buffer)) != -1) {
					// Each chunk of up to 65536 bytes is decoded with the platform default charset
					// and appended.
					pacFileConetents.append(new String(buffer, 0, size));
				}
			} catch (Exception e) {
				Log.e("PacConnection", "error reloading pacFile", e);
				// Null marks failure, so the check below skips both the store and the broadcast,
				// and any partial content read before the error is dropped.
				pacFileConetents = null;
			} finally {
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
			}
		}
		if (pacFileConetents != null) {
			if (PacConnection.LOGD) {
				Log.i("PacConnection", "reloadPacFile proxy file content: " + pacFileConetents.toString());
			}
			SecureSettings.set(context, "proxyautoconfig.pacFile", pacFileConetents.toString());
			context.sendBroadcast(new Intent("com.syravex.launcher.intent.PAC_FILE_RELOADED"));
		}
		PacConnection.sPacThread = null;
	}
}
