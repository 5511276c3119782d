package com.peltavik.engine.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.profile.cert.CertUtils;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;

/**
 * Profile representing a client identity certificate, backed by its SCEP
 * profile.
 */
@ProfileName(name = "ClientIdentitySettingsBusiness")
public class ClientIdentityCertificate extends Profile {

    @Override
    public HeartbeatStatus install(final Context context) throws InterruptedException {
        HeartbeatStatus status;
        // The certificate is obtained by installing the SCEP profile. Without one, this install
        // reports an error.
        if (scepProfile != null) {
            // The parent id must be set before scepProfile.install, which runs with it.
            scepProfile.parentProfileId = getId();
            status = scepProfile.install(context);
            if (HeartbeatStatus.acknowledged().equals(status)) {
                // Installation happens only after the SCEP install is acknowledged. The FIORI copy
                // is also installed when no fioriConfig.fioriGwUrl value is stored.
                CertUtils.installCertificate(CertUtils.ScepType.CIC, context, scepProfile);
                if (TextUtils.isEmpty(
                        SecureSettings.get(context, "fioriConfig.fioriGwUrl", null))) {
                    CertUtils.installCertificate(CertUtils.ScepType.FIORI, context, scepProfile);
                }
                // Any non-acknowledged status from the SCEP install is returned unchanged.
                status = HeartbeatStatus.acknowledged();
            }
        } else {
            status = HeartbeatStatus.error("No ScepProfile found.", null);
        }
        return status;
    }

    @Override
    public HeartbeatStatus uninstall(final Context context) throws InterruptedException {
        if (scepProfile != null) {
            // The stored certificates are deleted only when credential removal applies. The SCEP
            // profile is uninstalled either way, and acknowledged is always returned.
            if (ActionUtils.isSectorInstalled(context)) {
                SecureSettings.delete(context, "identity.x509Certificate");
                SecureSettings.delete(context, "fioriConfig.fioriAuthCert");
            }
            scepProfile.uninstall(context);
        }
        return HeartbeatStatus.acknowledged();
    }

    @Override
    public void markApplied(Context context) {
        // Ready only if the SCEP profile, when present, also is applied.
        applied = true;
        if (scepProfile != null) {
            scepProfile.markApplied(context);
            if (!scepProfile.applied) {
                this.applied = false;
            }
        }
    }

    @Override
    public View createPreview(Context context) {
        View view = View.inflate(context, R.layout.simple_cert, null);
        TextView header = (TextView) view.findViewById(R.id.name);
        header.setText(getName());
        TextView detail = (TextView) view.findViewById(R.id.certificate);
        String user = context.getString(R.string.cert_not_found);
        // Shows the user alias only when the stored ".p12" bytes are found under the SCEP
        // profile's alias. Otherwise it shows the not-found text.
        if (scepProfile != null) {
            String alias = EngineDatabase.getInstance(context)
                    .getCertificateAlias(scepProfile.getId(),
                            "user_p12_cert");
            byte[] bytes = CertUtils.loadCertificateBytes(context, alias,
                    ".p12");
            if (bytes != null) {
                user = scepProfile.userAlias;
            }
        }
        detail.setText(context.getString(R.string.certificate) + user);
        return view;
    }

    @Override
    protected int getTypeTitleRes() {
        return R.string.client_identity_cert_profile;
    }

    /**
     * Returns true, marking this profile as exclusive.
     */
    @Override
    public boolean isExclusive() {
        return true;
    }

}
