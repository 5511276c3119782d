/*
 * Sets up a VPN profile on managed devices through the privileged operation controller, optionally
 * backed by a SCEP profile whose certificates are installed first. install runs the SCEP profile's
 * own install, then installs its CA certificate and its PKCS#12 user certificate, then creates the
 * VPN profile from connectionType with the type translated by mapVpnType. The name from getName is
 * the key shared by install, markApplied and uninstall. uninstall deletes the two certificates,
 * lets the SCEP profile uninstall, and deletes the VPN profile.
 */
package com.peltavik.mdm.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.adam.R;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.profile.AbstractVpn;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.AdamVersions;
import com.peltavik.mdm.keystore.KeyStoreGuard;

import java.util.ArrayList;
import java.util.List;

import rentazo.ResultCode;

@ProfileName(name = "VpnSettings")
public class Vpn extends AbstractVpn {

    private static final String TAG = "Vpn";

    @Override
    public HeartbeatStatus uninstall(Context context) throws InterruptedException {
        // A profile whose install ended in error is acknowledged without touching the device.
        if (getStatus() == Data.Status.Error_Install) {
            return HeartbeatStatus.acknowledged();
        }

        IPrivilegedOpController controller = PrivilegedOpControllerFactory.getInstance(context);
        // Certificates are deleted before the SCEP profile's own uninstall; none of these return
        // codes, nor that of the VPN delete, change the acknowledged result.
        if (scepProfile != null) {
            controller.deleteCertificate("CACERT_", scepProfile.caAlias);
            controller.deleteCertificate("USRCERT_", scepProfile.userAlias);
            scepProfile.uninstall(context);
        }
        controller.deleteVPNProfile(getName());
        return HeartbeatStatus.acknowledged();
    }

    @Override
    public HeartbeatStatus install(Context context) throws InterruptedException {
        HeartbeatStatus heartbeatStatus;
        if (AdamVersions.isMdmRequired(context)) {
            if (AdamVersions.isMdmAppReady(context)) {
                IPrivilegedOpController controller = PrivilegedOpControllerFactory
                        .getInstance(context);
                int returnCode;
                if (scepProfile != null) {
                    // Set before scepProfile.install runs, so the value is in place during that
                    // call.
                    scepProfile.parentProfileId = getId();

                    // Make sure we add the certificate first
                    heartbeatStatus = scepProfile.install(context);
                    // Anything other than an acknowledged status from the SCEP install, such as
                    // waiting or an error, is returned as is and stops the VPN install.
                    if (!HeartbeatStatus.acknowledged().equals(heartbeatStatus)) {
                        return heartbeatStatus;
                    }

                    // The CA certificate is installed without a password; the user certificate
                    // below uses the SCEP profile's password.
                    returnCode = controller.installCertificate("CACERT_",
                            scepProfile.getCaCertificate(context),
                            scepProfile.caAlias,
                            null);
                    // Each certificate failure returns at once, before any VPN profile is created.
                    if (returnCode != 1) {
                        heartbeatStatus = HeartbeatStatus.error("Failed to install Ca Cert", null);
                        return heartbeatStatus;
                    }

                    returnCode = controller.installCertificate("USRCERT_",
                            scepProfile.getPkcs12Certificate(context),
                            scepProfile.userAlias,
                            scepProfile.getPassword());
                    if (returnCode != 1) {
                        heartbeatStatus = HeartbeatStatus
                                .error("Failed to install User Cert", null);
                        return heartbeatStatus;
                    }
                }

                // && binds tighter than ||, so the authentication method is checked only for
                // L2TP_IPSEC_PSK: PPTP passes with any method, while L2TP_IPSEC_PSK with method
                // Certificate fails the test and throws below.
                if (TextUtils.equals("PPTP", connectionType.type)
                        || TextUtils.equals("IPSEC_XAUTH_PSK", connectionType.type)
                        || TextUtils.equals("IPSEC_XAUTH_RSA", connectionType.type)
                        || TextUtils.equals("L2TP_IPSEC_CRT_RSA", connectionType.type)
                        || TextUtils.equals("L2TP_IPSEC_PSK", connectionType.type) && (
                                connectionType.authenticationMethod
                                        .equalsIgnoreCase("Password")
                                        || connectionType.authenticationMethod.equalsIgnoreCase(
                                        "SecureId"))) {
                    // Null or empty fields become empty strings, and without a SCEP profile both
                    // certificate aliases are empty; the profile name is what later lookups and
                    // deletes use.
                    returnCode = controller.createVPNProfile(
                            scepProfile == null ? "" : scepProfile.caAlias,
                            TextUtils.isEmpty(connectionType.sharedKey) ? "" :
                                    connectionType.sharedKey,
                            scepProfile == null ? "" : scepProfile.userAlias,
                            TextUtils.isEmpty(connectionType.sharedKey) ? "" :
                                    connectionType.sharedKey,
                            connectionType.secret,
                            connectionType.encryption,
                            new ArrayList<String>(),
                            new ArrayList<String>(),
                            TextUtils.isEmpty(connectionType.identifier) ? "" :
                                    connectionType.identifier,
                            getName(),
                            new ArrayList<String>(),
                            TextUtils.isEmpty(connectionType.server) ? "" : connectionType.server,
                            TextUtils.isEmpty(connectionType.username) ? "" :
                                    connectionType.username,
                            TextUtils.isEmpty(connectionType.password) ? "" :
                                    connectionType.password,
                            mapVpnType(connectionType.type));
                } else {
                    // Thrown rather than returned as a status, so a type outside the list reaches
                    // the caller of install as an exception.
                    throw new IllegalArgumentException(
                            "Unknown VPN Profile: " + connectionType.type);
                }

                // The controller signals success with 1; other codes become their description in
                // the error.
                if (returnCode == 1) {
                    heartbeatStatus = HeartbeatStatus.acknowledged();
                } else {
                    heartbeatStatus = HeartbeatStatus
                            .error(ResultCode.getDescription(returnCode), null);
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
    public void markApplied(Context context) {
        try {
            IPrivilegedOpController controller = PrivilegedOpControllerFactory.getInstance(context);
            List<String> results = new ArrayList<>();
            int returnCode = controller.getVPNProfileId(getName(), results);
            // Applied only when the id lookup succeeds with a first entry other than "-1";
            // failures and interruption leave it false.
            if (returnCode == 1 && results.size() > 0 &&
                    !TextUtils.equals("-1", results.get(0))) {
                applied = true;
                return;
            }
        } catch (InterruptedException ie) {
            Log.w(TAG, ie);
            Thread.currentThread().interrupt();
        }

        applied = false;
    }

    @Override
    protected int getTypeTitleRes() {
        return R.string.vpn_profile_mdm;
    }

    @Override
    public void onClick(View view) {
        // Base click handling runs only when requireUnlockedKeyStore returns true.
        if (KeyStoreGuard.requireUnlockedKeyStore(view.getContext())) {
            super.onClick(view);
        }
    }

    /**
     * Translates the five accepted types into controller type names, for example IPSEC_XAUTH_RSA
     * to IPSEC_CRT_XAUTH_RSA; any other type is logged and yields the text "type not found".
     */
    private String mapVpnType(String type) {
        String vpnType = "type not found";
        if (TextUtils.equals(type, "PPTP")) {
            vpnType = "PPTP";
        } else if (TextUtils.equals(type, "IPSEC_XAUTH_RSA")) {
            vpnType = "IPSEC_CRT_XAUTH_RSA";
        } else if (TextUtils.equals(type, "IPSEC_XAUTH_PSK")) {
            vpnType = "IPSEC_PSK_XAUTH_PSK";
        } else if (TextUtils.equals(type, "L2TP_IPSEC_PSK")) {
            vpnType = "L2TP_IPSEC_PSK";
        } else if (TextUtils.equals(type, "L2TP_IPSEC_CRT_RSA")) {
            vpnType = "L2TP_IPSEC_CRT_RSA";
        } else {
            Log.d(TAG, "Unsupported Vpn type: " + type);
        }
        return vpnType;
    }

    @Override
    public View createPreview(Context context) {

        View view = View.inflate(context, R.layout.vpn_expandable, null);

        TextView n = (TextView) view.findViewById(R.id.name);
        n.setText(getName());

        TextView t = (TextView) view.findViewById(R.id.type);
        // Labels and values are joined by plain concatenation, with no separator added here.
        t.setText(context.getString(R.string.type) + connectionType.type);

        TextView s = (TextView) view.findViewById(R.id.server);
        s.setText(context.getString(R.string.server) + connectionType.server);
        return view;
    }
}
