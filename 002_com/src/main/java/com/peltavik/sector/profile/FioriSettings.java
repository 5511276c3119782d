/*
 * Writes a Fiori gateway configuration (username, password and gateway URL) into SecureSettings
 * under the "fioriConfig." prefix. It also installs a certificate when the first client identity
 * certificate in the engine database has a SCEP profile that yields a PKCS#12 certificate.
 * uninstall removes every key with that prefix. markApplied treats the profile as applied when the
 * stored gateway URL matches this profile's URL.
 */
package com.peltavik.sector.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.profile.ClientIdentityCertificate;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.profile.cert.CertUtils;
import com.peltavik.engine.profile.cert.ScepProfile;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;

import java.util.List;

@ProfileName(name = "FioriSettingsBusiness")
public class FioriSettings extends Profile {

    private String username;
    private String password;
    private String gatewayURL;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
    
    public String getGatewayURL()
    {
    	return gatewayURL;
    }

    @Override
    public HeartbeatStatus install(Context context) throws InterruptedException {    	
    	HeartbeatStatus result;
        if (ActionUtils.isSectorInstalled(context)) {
            // An empty username or password is skipped, so a value stored by an earlier install
            // stays in place. The gateway URL, by contrast, is written every time, even when it is
            // null.
            if (!TextUtils.isEmpty(username)) {
                SecureSettings.set(context, "fioriConfig.username", username);
            }
            if (!TextUtils.isEmpty(password)) {
                SecureSettings.set(context, "fioriConfig.password", password);
            }
            SecureSettings.set(context, "fioriConfig.fioriGwUrl", gatewayURL);
            
            // Look for the cic with attached scep to ensure install
            List<ClientIdentityCertificate> cics = EngineDatabase.getInstance(context).getProfiles(ClientIdentityCertificate.class);
            // Only the first client identity certificate in the list is considered.
            if (cics != null && !cics.isEmpty()) {
                ScepProfile scepProfile = cics.get(0).scepProfile;
                // The certificate step is skipped when there is no SCEP profile or
                // getPkcs12Certificate returns null; install still reports acknowledged in that
                // case.
                if (scepProfile != null && scepProfile.getPkcs12Certificate(context) != null) {
                    // install or update in place
                    CertUtils.installCertificate(CertUtils.ScepType.CIC, context, scepProfile);
                }
            }
            
            result = HeartbeatStatus.acknowledged();
        }else{
        	result = HeartbeatStatus.waitingOnContainerApp();
        }
        return result;
    }

    @Override
    public HeartbeatStatus uninstall(Context context) throws InterruptedException {
        if (ActionUtils.isSectorInstalled(context)) {
            SecureSettings.deleteLikeKeys(context, "fioriConfig.");
        }
        return HeartbeatStatus.acknowledged();
    }

    @Override
    public void markApplied(Context context) {
        boolean result = false;
        if (ActionUtils.isSectorInstalled(context)) {
            // Only the gateway URL is compared, not the username or password. A missing stored
            // value and a null field compare equal under TextUtils.equals, so that case also
            // counts as applied.
            result = true && TextUtils.equals(SecureSettings.get(context, "fioriConfig.fioriGwUrl", null), gatewayURL);
        }
        applied = result;
    }

    @Override
    public View createPreview(Context context) {
        ViewGroup mainView = (ViewGroup) View.inflate(context, R.layout.fiori_expandable, null);
        TextView t = (TextView) mainView.findViewById(R.id.name);
        t.setText(getName());
        // The URL row is only made visible when a URL exists, and the label string is prefixed
        // directly to the URL text.
        if (!TextUtils.isEmpty(gatewayURL)) {
            TextView gatewayView = (TextView)mainView.findViewById(R.id.gateway_url);
            gatewayView.setText(context.getString(R.string.gateway_url) + gatewayURL);
            gatewayView.setVisibility(View.VISIBLE);
        }
        return mainView;
    }

    @Override
    protected int getTypeTitleRes() {
        return R.string.fiori_profile;
    }

    @Override
    public boolean isExclusive() {
        return true;
    }
}
