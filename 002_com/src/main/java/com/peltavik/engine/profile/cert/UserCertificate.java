package com.peltavik.engine.profile.cert;

import android.content.Context;
import android.text.TextUtils;

import com.peltavik.adam.R;
import com.peltavik.engine.cmd.CommandField;
import com.peltavik.engine.profile.AbstractCertificateProfile;
import com.peltavik.engine.profile.ProfileDescriptor;
import com.peltavik.engine.profile.ProfileGroup;
import com.peltavik.engine.profile.ProfileSettings;
import com.peltavik.engine.request.HeartbeatStatus;

/**
 * Profile holding a user certificate as a .p12 payload, with the public part kept apart in a .ca
 * file; both file names derive from getId().
 */
@ProfileDescriptor(group = ProfileGroup.class)
@ProfileSettings(name = "UserCertSettings")
public class UserCertificate extends AbstractCertificateProfile {

	public String description;
	@CommandField
	public String publicCert;
	@CommandField
	public String data;

	public String certPassword;

	@Override
	public HeartbeatStatus writeCredentialFile(Context context) throws InterruptedException {
		// An empty payload is reported as an error rather than writing an empty .p12 file.
		if (TextUtils.isEmpty(getData(context))) {
			return HeartbeatStatus.error("Data is empty", null);
		}
		CertUtils.writeCertificateFile(context, getId() + ".p12", getData(context));
		return HeartbeatStatus.acknowledged();
	}

	@Override
	public HeartbeatStatus deleteCertificateFiles(Context context) throws InterruptedException {
		// Both the .p12 and the .ca file are removed, and the profile is acknowledged either way.
		CertUtils.deleteCertificateFile(context, getId() + ".p12");
		CertUtils.deleteCertificateFile(context, getId() +  ".ca");
		return HeartbeatStatus.acknowledged();
	}

	@Override
	public String getPublicCert(Context context) {
		// Falls back to the stored .ca file when not set
		if (!TextUtils.isEmpty(publicCert)) {
			return this.publicCert;
		}

		// The value read from the file is cached in the field, so later calls skip the read until
		// the field is cleared.
		publicCert = CertUtils.readCertificateFile(context, getId() + ".ca");
		return publicCert;
	}

	@Override
	public void refreshAvailability(Context context) {
		// The profile counts as available only when a payload exists, whether it is held in memory
		// or read back from the .p12 file.
		available = !TextUtils.isEmpty(getData(context));
	}

	@Override
	protected int getNameResId() {
		return R.string.user_cert_profile;
	}
	
	@Override
	public String getData(Context context) {
		// Falls back to the stored .p12 file when not set
		if (!TextUtils.isEmpty(data)) {
			return this.data;
		}
		// The value read from the file is cached in data; an empty read leaves the next call to
		// try the file again.
		data = CertUtils.readCertificateFile(context,  getId() + ".p12");
		return data;
	}

	@Override
	public String getCertPassword() {
		return this.certPassword;
	}

}
