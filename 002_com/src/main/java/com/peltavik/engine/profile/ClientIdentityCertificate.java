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
@ProfileAlias(name = "ClientIdentitySettingsBusiness")
public class ClientIdentityCertificate extends Profile {

    @Override
    public HeartbeatStatus deploy(final Context context) throws InterruptedException {
        HeartbeatStatus status;
        // The certificate is obtained by deploying the SCEP profile. Without one, this deploy
        // reports an error.
        if (scepProfile != null) {
            // The parent id and session must be set before scepProfile.deploy, which runs with
            // them.
            scepProfile.parentProfileId = getId();
            scepProfile.setSession(Device.getInstance(context).getSession());
            status = scepProfile.deploy(context);
            if (HeartbeatStatus.acknowledged().equals(status)) {
                // Installation happens only after the SCEP deploy is acknowledged. The FIORI copy
                // is also installed when no fioriConfig.fioriGwUrl value is stored.
                CertUtils.installForType(CertUtils.ScepType.CIC, context, scepProfile);
                if (TextUtils.isEmpty(
                        SecureSettings.get(context, "fioriConfig.fioriGwUrl", null))) {
                    CertUtils.installForType(CertUtils.ScepType.FIORI, context, scepProfile);
                }
                // Any non-acknowledged status from the SCEP deploy is returned unchanged.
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
            if (ActionUtils.shouldRemoveCredentials(context)) {
                SecureSettings.delete(context, "identity.x509Certificate");
                SecureSettings.delete(context, "fioriConfig.fioriAuthCert");
            }
            scepProfile.uninstall(context);
        }
        return HeartbeatStatus.acknowledged();
    }

    @Override
    public void prepare(Context context) {
        // Ready only if the SCEP profile, when present, also prepared successfully.
        prepared = true;
        if (scepProfile != null) {
            scepProfile.prepare(context);
            if (!scepProfile.prepared) {
                this.prepared = false;
            }
        }
    }

    @Override
    public View createProfileView(Context context) {
        View view = View.inflate(context, R.layout.simple_cert, null);
        TextView header = (TextView) view.findViewById(R.id.name);
        header.setText(getName());
        TextView detail = (TextView) view.findViewById(R.id.certificate);
        String user = context.getString(R.string.cert_not_found);
        // Shows the user alias only when the stored ".p12" bytes are found under the SCEP
        // profile's alias. Otherwise it shows the not-found text.
        String alias = EngineDatabase.getInstance(context)
                .getCertificateAlias(scepProfile.getId(),
                        "user_p12_cert");
        byte[] bytes = CertUtils.loadCertificateBytes(context, alias,
                ".p12");
        if (bytes != null) {
            user = scepProfile.userAlias;
        }
        detail.setText(context.getString(R.string.certificate) + user);
        return view;
    }

    @Override
    protected int getNameResId() {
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
