/*
 * A certificate profile holding a user credential: PKCS#12 data and an optional CA certificate,
 * both as Base64 text, plus a credential password. Installing writes the two certificates to files
 * named after the profile id, and uninstalling deletes them. The getters read those files back
 * when the fields are empty and cache the result in the fields.
 */
package com.peltavik.engine.profile.cert;

import android.content.Context;
import android.text.TextUtils;

import com.peltavik.adam.R;
import com.peltavik.engine.cmd.BinaryField;
import com.peltavik.engine.profile.AbstractCertificateProfile;
import com.peltavik.engine.profile.ProfileFieldConverter;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.profile.ProfileValueType;
import com.peltavik.engine.request.HeartbeatStatus;

@ProfileFieldConverter(converter = ProfileValueType.class)
@ProfileName(name = "UserCertSettings")
public class UserCertificate extends AbstractCertificateProfile {

	public String description;
	@BinaryField
	public String publicCert;
	@BinaryField
	public String data;

	public String certPassword;

	@Override
	public HeartbeatStatus install(Context context) throws InterruptedException {
		// The PKCS#12 data is required, while the CA certificate is optional.
		if (TextUtils.isEmpty(getPkcs12CertificateBase64(context))) {
			return HeartbeatStatus.error("Data is empty", null);
		}
		CertUtils.writeCertificateFile(context, getId() + ".p12", getPkcs12CertificateBase64(context));
		if (!TextUtils.isEmpty(publicCert)) {
			CertUtils.writeCertificateFile(context, getId() + ".ca", publicCert);
		}
		return HeartbeatStatus.acknowledged();
	}

	@Override
	public HeartbeatStatus uninstall(Context context) throws InterruptedException {
		CertUtils.deleteCertificateFile(context, getId() + ".p12");
		// Both deletions are attempted whether or not a .ca file was ever written.
		CertUtils.deleteCertificateFile(context, getId() +  ".ca");
		return HeartbeatStatus.acknowledged();
	}

	@Override
	public String getUserCaCertificateBase64(Context context) {
		// Falls back to the stored .ca file when not set
		if (!TextUtils.isEmpty(publicCert)) {
			return this.publicCert;
		}

		publicCert = CertUtils.readCertificateFile(context, getId() + ".ca");
		return publicCert;
	}

	@Override
	public void markApplied(Context context) {
		// The profile counts as applied when PKCS#12 data exists, either in memory or in the
		// stored file.
		applied = !TextUtils.isEmpty(getPkcs12CertificateBase64(context));
	}

	@Override
	protected int getTypeTitleRes() {
		return R.string.user_cert_profile;
	}
	
	@Override
	public String getPkcs12CertificateBase64(Context context) {
		// Falls back to the stored .p12 file when not set
		if (!TextUtils.isEmpty(data)) {
			return this.data;
		}
		data = CertUtils.readCertificateFile(context,  getId() + ".p12");
		return data;
	}

	@Override
	public String getPassword() {
		// Returns the field as set, with no file fallback, unlike the certificate getters.
		return this.certPassword;
	}

}
