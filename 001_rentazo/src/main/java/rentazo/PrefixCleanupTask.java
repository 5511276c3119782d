package rentazo;

import android.content.Context;

/**
 * Reprovisions the SCEP certificate for the given prefix when auto renewal is enabled.
 */
final class PrefixCleanupTask implements Runnable {
	final Context context;
	final String prefix;

	PrefixCleanupTask(Context context, String prefix) {
		this.context = context;
		this.prefix = prefix;
	}

	@Override
	public void run() {
		// Checks the setting at run time, so a task queued before auto renewal was turned off does
		// nothing.
		if (ScepCertHelper.isAutoRenewEnabled(context, prefix)) {
			ScepCertHelper.reprovisionScep(context, prefix);
		}
	}
}
