/*
 * Turns VPN engine events into broadcasts sent through VpnClient.sContext. Each broadcast is
 * tagged with from_launcher from VpnClient.sConnectRequested and from_package from
 * VpnClient.sProcessName. All state lives in VpnClient's static fields except joinedCallback,
 * which postTask sets and joined runs after its broadcast. VpnClient.sContext must be set before
 * any event arrives, or the first send throws NullPointerException.
 */
package rentazo;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.syravex.OPKLog;
import com.syravex.launcher.secure.SecureSettings;
import com.syravex.vpn.VpnClient;

public final class VpnBroadcastSender implements VpnEventListener {

	@Override
	public void onStart() {
        // putExtra changes the shared static intent in place and returns it, so these extras stay
        // on VpnClient.newStateIntent until the next call overwrites them. The same holds for
        // every event here that sends a VpnClient intent directly.
        VpnClient.sContext.sendBroadcast(VpnClient.newStateIntent.putExtra("from_launcher", VpnClient.sConnectRequested).putExtra("from_package", VpnClient.sProcessName));
	}

	/**
	 * Holds at most one task. postTask replaces it, and pollTask returns it without clearing it,
	 * so joined runs it again on every later join.
	 */
	private Runnable joinedCallback;
	
	@Override
	public Runnable pollTask() {
		return joinedCallback;
	}

	@Override
	public void postTask(Runnable task) {
		joinedCallback = task;
	}

	@Override
	public void connected() {
        VpnClient.sContext.sendBroadcast(VpnClient.connectedIntent.putExtra("from_launcher", VpnClient.sConnectRequested).putExtra("from_package", VpnClient.sProcessName));
	}

	@Override
	public void deactivate() {
        VpnClient.sContext.sendBroadcast(VpnClient.deactivateIntent.putExtra("from_launcher", VpnClient.sConnectRequested).putExtra("from_package", VpnClient.sProcessName));
	}

	@Override
	public void deactivateComplete() {
        VpnClient.sContext.sendBroadcast(VpnClient.deactivateCompleteIntent.putExtra("from_launcher", VpnClient.sConnectRequested).putExtra("from_package", VpnClient.sProcessName));
	}

	@Override
	public void disconnected() {
        VpnClient.sContext.sendBroadcast(VpnClient.disconnectedIntent.putExtra("from_launcher", VpnClient.sConnectRequested).putExtra("from_package", VpnClient.sProcessName));
	}

	@Override
	public void error(int errorCode, String errorReason) {
        // Copies errorIntent before adding extras, so error_code and error_reason stay off the
        // shared intent. For example, two errors in a row each carry only their own code.
        VpnClient.sContext.sendBroadcast(new Intent(VpnClient.errorIntent).
                putExtra("error_code", errorCode).
                putExtra("from_launcher", VpnClient.sConnectRequested).putExtra("error_reason", errorReason).putExtra("from_package", VpnClient.sProcessName));
	}

	@Override
	public void invalidSession() {
        // state_buffer is added to the shared intent, so it stays attached until the next
        // invalidSession replaces it.
        VpnClient.sContext.sendBroadcast(
                VpnClient.invalidSessionIntent.
                        putExtra("state_buffer", VpnClient.sStateBuffer).
                        putExtra("from_launcher", VpnClient.sConnectRequested).putExtra("from_package", VpnClient.sProcessName)
        );
	}

	@Override
	public void joined() {
        VpnClient.sContext.sendBroadcast(VpnClient.joinedIntent.putExtra("from_launcher", VpnClient.sConnectRequested).putExtra("from_package", VpnClient.sProcessName));
		// The callback runs on the calling thread, after sendBroadcast returns.
		if (joinedCallback != null) {
			joinedCallback.run();
		}
	}

	@Override
	public void notifyConnection(int source, int port, String destination, String destinationAddress) {
		// Only a source of 1 counts as allowed; for example, a source of 0 or 2 reports
		// allowed=false.
		final boolean allowed = source == 1;
		Log.d("VpnClient", "Connection [" + allowed + "] for  " + destination + " " + destinationAddress);
        // The destination falls back to destinationAddress when destination is null or empty.
        // setPackage limits delivery to the package stored under client_package_name in
        // SecureSettings.
        VpnClient.sContext.sendBroadcast(new Intent("com.syravex.firewall.REPORT")
                .putExtra("allowed", allowed).putExtra("destination", !TextUtils.isEmpty(destination) ? destination : destinationAddress).putExtra("port", port).putExtra("package", VpnClient.sProcessName).setPackage(SecureSettings.getState(VpnClient.sContext, "client_package_name")));
	}

	@Override
	public void shutdown() {
        VpnClient.sContext.sendBroadcast(VpnClient.shutdownIntent.putExtra("from_launcher", VpnClient.sConnectRequested).putExtra("from_package", VpnClient.sProcessName));
	}

	@Override
	public void shutdownComplete() {
        VpnClient.sContext.sendBroadcast(VpnClient.shutdownCompleteIntent.putExtra("from_launcher", VpnClient.sConnectRequested).putExtra("from_package", VpnClient.sProcessName));
	}

	@Override
	public void socks(int code, int detail, String what) {
        // Without a process name, the socks message is only logged and no broadcast goes out. The
        // other events send their broadcast even when sProcessName is null.
        if (VpnClient.sProcessName == null) {
            OPKLog.e("VpnClient", "sPackageName is not defined");
		} else {
            VpnClient.sContext.sendBroadcast(new Intent(VpnClient.socksMsgIntent).
                    putExtra("error_code", code).putExtra("error_reason", what).putExtra("error_extra", detail).
                    putExtra("from_launcher", VpnClient.sConnectRequested).putExtra("from_package", VpnClient.sProcessName));
		}
	}


}
