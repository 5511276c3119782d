/*
 * Runnable that re-provisions a SCEP certificate when auto-renew is enabled for the prefix and the
 * certificate falls within the configured number of days before expiry.
 */
package rentazo;

import android.content.Context;

import com.syravex.launcher.secure.SecureSettings;

final class ScepRenewTask implements Runnable {

    final Context context;
    final String prefix;
    final byte[] certData;

    ScepRenewTask(Context context, String prefix, byte[] cert) {
        this.context = context;
        this.prefix = prefix;
        this.certData = cert;
    }

    @Override
    public void run() {
        if (ScepCertHelper.isAutoRenewEnabled(context, prefix)) {
            String daysS = SecureSettings.get(context, prefix + "scepRenewDaysBeforeExpire", null);
            try {
                // A missing setting gives parseInt(null), which throws NumberFormatException just
                // as non-numeric text does, so no renewal happens.
                int days = Integer.parseInt(daysS);
                if (ScepCertHelper.isCertificateExpiring(certData, days)) {
                    ScepCertHelper.reprovisionScep(context, prefix);
                }
            } catch (NumberFormatException e) {
                // assume no
            }
        }
    }

}
