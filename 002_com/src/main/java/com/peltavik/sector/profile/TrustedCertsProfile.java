/*
 * Installs a CA certificate for this profile. It writes the certificate to a file, stores its data
 * in secure settings under a key built from the profile id and the certificate alias, and
 * broadcasts an S/MIME CA added or deleted intent carrying the id and alias. Certificate data and
 * alias are filled lazily: the data from the file named by fileName, and the alias from the
 * decoded data. getKeys finds this profile's stored keys; install clears them before writing,
 * uninstall clears them, and markApplied checks whether any exist.
 */
package com.peltavik.sector.profile;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.cmd.BinaryField;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.profile.cert.CertUtils;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ProfileName(name="TrustChainSettingsBusiness")
public class TrustedCertsProfile extends Profile  {

    protected String description;

    protected String fileName;

    /**
     * Base64 certificate text, as getAlias decodes it; filled from the file when empty and then
     * kept.
     */
    @BinaryField
    private String data;

    private static final String SEPARATOR = "_";
    
    /***
     * Alias of the CA cert, derived from the certificate data when not set.
     */

    @BinaryField
    private String alias;

    @Override
    public HeartbeatStatus install(final Context context) throws InterruptedException {
        final HeartbeatStatus result;

        if (!ActionUtils.isSectorInstalled(context)) {
            return HeartbeatStatus.waitingOnContainerApp();
        } else if (TextUtils.isEmpty(fileName)) {
            result = HeartbeatStatus.error("FileName is empty", null);
        } else if (TextUtils.isEmpty(getCertData(context))) {
            result = HeartbeatStatus.error("Data is empty", null);
        } else {
        	CertUtils.writeCertificateFile(context, fileName, getCertData(context));
            
            // Old keys for this id are removed first, so a changed alias leaves one key rather
            // than two; id 7 with alias A gives the key "caTrustChainKeyPrefix_7_A".
            for (String key : getKeys(context)) {
                SecureSettings.delete(context, key);
            }
            SecureSettings.set(context, 
            		"caTrustChainKeyPrefix_" + getId() + SEPARATOR + getAlias(context), 
					getCertData(context));
            context.sendBroadcast(new Intent("com.syravex.email.EMAIL_SMIME_CA_CERTS_ADDED")
            	.putExtra("guid", String.valueOf(getId()))
            	.putExtra("alias", getAlias(context)));
            result = HeartbeatStatus.acknowledged();
        }

        return result;
    }

    @Override
    public HeartbeatStatus uninstall(Context context) throws InterruptedException {
        if (ActionUtils.isSectorInstalled(context)) {
            for (String key : getKeys(context)) {
                SecureSettings.delete(context, key);
            }
            context.sendBroadcast(new Intent("com.syravex.email.EMAIL_SMIME_CA_CERTS_DELETED")
                .putExtra("guid", String.valueOf(getId())).putExtra(
                    "alias", getAlias(context)));
        }
        // The certificate file is deleted even when the container is absent and no keys were
        // removed.
        CertUtils.deleteCertificateFile(context, fileName);
        
        return HeartbeatStatus.acknowledged();
    }

    @Override
    public void markApplied(Context context) {
        // Without the container, applied keeps its previous value rather than becoming false.
        if (ActionUtils.isSectorInstalled(context)) {
            applied = !getKeys(context).isEmpty();
        }
    }

    @Override
    protected int getTypeTitleRes() {
        return R.string.profile_trust_chain;
    }

	public String getCertData(Context context) {
		if(!TextUtils.isEmpty(data)) {
			return data;
		}
		// Once read, the file content is kept in data; an empty read is retried on the next call.
		data = CertUtils.readCertificateFile(context, fileName);
		return data;
	}

    /**
     * The keys stored under this profile id. The lookup's "_" matches any character, so keys of
     * other ids, such as 15 for 1, are left out here.
     */
    private List<String> getKeys(Context context) {
        String prefix = "caTrustChainKeyPrefix_" + getId() + SEPARATOR;
        List<String> keys = new ArrayList<String>();
        Map<String, String> stored = SecureSettings.getLikeKey(context, prefix);
        if (stored != null) {
            for (String key : stored.keySet()) {
                if (key.startsWith(prefix)) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    public String getAlias(Context context) {
    	if (!TextUtils.isEmpty(alias)) {
    		return alias;
    	}
    	
    	if(!TextUtils.isEmpty(getCertData(context))) {
	    	// The derived alias is kept in the field, so later calls skip decoding; without
	    	// certificate data the alias is left as it was.
	    	alias = CertUtils.getCertificateAlias(Base64.decode(getCertData(context), Base64.DEFAULT), getId());
    	}
    	return alias;
    }
}
