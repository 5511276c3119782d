/*
 * Installs and removes a CA certificate on managed devices through the privileged operation
 * controller, and reports each outcome as a heartbeat status. The certificate arrives as Base64
 * text in data, or is read back from the file named by fileName. getCertificateData,
 * getCertificateBytes and getCertificateAlias each fill their field on first use and reuse it
 * afterwards, so the bytes depend on data and the alias depends on the bytes. install writes the
 * file before handing bytes, alias and password to the controller, uninstall removes both, and
 * markApplied asks the controller whether the alias is present.
 */
package com.peltavik.mdm.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.adam.R;
import com.peltavik.engine.cmd.BinaryField;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.profile.cert.CertUtils;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.AdamVersions;
import com.peltavik.mdm.keystore.KeyStoreGuard;

import java.util.ArrayList;
import java.util.List;

import rentazo.ResultCode;

@ProfileName(name = "RootCertificateSettings")
public class RootCertificate extends Profile {

    /**
     * Decoded certificate, filled lazily from data; only null counts as unset, so an empty array
     * stays cached.
     */
    @BinaryField
    private byte[] certificate;

    /**
     * Base64 text of the certificate; while empty, it is reloaded from the file named by fileName
     * on each request.
     */
    @BinaryField
    private String data;

    private String description;
    public String alias;
    public String password;

    private String fileName;

    @Override
    public HeartbeatStatus install(Context context) throws InterruptedException {
        HeartbeatStatus heartbeatStatus;
        // Devices outside MDM get an error flagged NoRetry; MDM devices whose app is not ready get
        // a waiting status instead of an error.
        if (AdamVersions.isMdmRequired(context)) {
            if (AdamVersions.isMdmAppReady(context)) {
                // Data is checked before the file name, so with data present and fileName empty
                // the result is NO FILENAME.
                if (TextUtils.isEmpty(getCertificateData(context))) {
                    heartbeatStatus = HeartbeatStatus.error("NO CERTIFICATE", null);
                } else if (TextUtils.isEmpty(fileName)) {
                    heartbeatStatus = HeartbeatStatus.error("NO FILENAME", null);
                } else {
                    // The file is written before the controller install, so it exists even if that
                    // install then fails.
                    CertUtils.writeCertificateFile(context, this.fileName,
                            getCertificateData(context));
                    IPrivilegedOpController controller = PrivilegedOpControllerFactory
                            .getInstance(context);
                    int returnCode = controller.installCertificate("CACERT_",
                            getCertificateBytes(context),
                            getCertificateAlias(context),
                            password);
                    // The controller signals success with 1; any other code is turned into its
                    // description for the error.
                    if (returnCode == 1) {
                        heartbeatStatus = HeartbeatStatus.acknowledged();
                    } else {
                        heartbeatStatus = HeartbeatStatus
                                .error(ResultCode.getDescription(returnCode), null);
                    }
                }
            } else {
                heartbeatStatus = HeartbeatStatus.waitingOnMdmApp();
            }
        } else {
            heartbeatStatus = HeartbeatStatus.error(
                    "Device does not support this profile. MDM devices only.", null);
            heartbeatStatus.put("NoRetry", true);
        }
        return heartbeatStatus;
    }

    @Override
    public HeartbeatStatus uninstall(Context context) throws InterruptedException {
        IPrivilegedOpController controller = PrivilegedOpControllerFactory.getInstance(context);
        // The file is deleted whatever the controller returns, and a failed delete still counts as
        // acknowledged, with the reason attached.
        int returnCode = controller.deleteCertificate("CACERT_",
                getCertificateAlias(context));
        CertUtils.deleteCertificateFile(context, fileName);
        if (returnCode == 1) {
            return HeartbeatStatus.acknowledged();
        } else {
            return HeartbeatStatus
                    .acknowledgedWithReason("Failed to remove certificate with error: " +
                                            ResultCode.getDescription(returnCode));
        }
    }

    @Override
    public void markApplied(Context context) {
        try {
            List<String> results = new ArrayList<>();
            IPrivilegedOpController controller = PrivilegedOpControllerFactory.getInstance(context);
            int returnCode = controller.getCertificateId("CACERT_",
                    getCertificateAlias(context),
                    results);
            // Applied only when the lookup succeeds, returns at least one entry, and that entry is
            // not "-1"; every other outcome falls through to false.
            if ((returnCode == 1) && (results.size() > 0)) {
                applied = !TextUtils.equals(results.get(0), "-1");
                return;
            }
        } catch (InterruptedException ie) {
            // Keeps the interrupt flag set for callers, then marks the profile not applied.
            Thread.currentThread().interrupt();
        }

        applied = false;
    }

    @Override
    protected int getTypeTitleRes() {
        return R.string.root_cert_profile;
    }

    @Override
    public View createPreview(Context context) {

        View view = View.inflate(context, R.layout.simple_cert, null);

        TextView t = (TextView) view.findViewById(R.id.name);
        t.setText(getName());

        TextView c = (TextView) view.findViewById(R.id.certificate);
        // An empty file name shows the not-found text after the certificate label instead.
        String s = TextUtils.isEmpty(fileName) ? context.getString(R.string.cert_not_found) :
                fileName;
        c.setText(context.getString(R.string.certificate) + s);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Base click handling runs only when requireUnlockedKeyStore returns true.
        if (KeyStoreGuard.requireUnlockedKeyStore(view.getContext())) {
            super.onClick(view);
        }
    }

    public String getCertificateData(Context context) {
        if (!TextUtils.isEmpty(this.data)) {
            return this.data;
        }

        // Reading the file caches its content in data, so later calls skip the read unless it came
        // back empty.
        this.data = CertUtils.readCertificateFile(context, this.fileName);
        return this.data;
    }

    public String getCertificateAlias(Context context) {
        if (!TextUtils.isEmpty(this.alias)) {
            return this.alias;
        }

        // The alias is derived from the certificate bytes and the profile id and stored in the
        // public alias field, so installs, deletes and lookups all reuse it.
        this.alias = CertUtils.getCertificateAlias(getCertificateBytes(context), getId());
        return this.alias;
    }

    public byte[] getCertificateBytes(Context context) {
        if (this.certificate != null) {
            return this.certificate;
        }

        this.certificate = Base64.decode(getCertificateData(context), Base64.DEFAULT);
        return this.certificate;
    }
}
