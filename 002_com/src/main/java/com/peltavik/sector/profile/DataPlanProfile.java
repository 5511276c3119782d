/*
 * Configures a proxy connection for devices whose SIM operator matches an allowed network code.
 * `install` checks that the container app is present and the carrier matches, then installs the
 * attached SCEP certificate profile. After that it writes the server, port, certificate, password,
 * version and per-package flags into SecureSettings under the "socks." prefix, and broadcasts a
 * profile-updated intent. Every failure path returns a HeartbeatStatus before any setting is
 * written. `uninstall` removes the certificate profile and every "socks." key. `markApplied` folds
 * the certificate profile's applied state into this one.
 */
package com.peltavik.sector.profile;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.InfoPart;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;

import java.util.Arrays;
import java.util.List;

@ProfileName(name="DataPlanSettingsBusiness")
public class DataPlanProfile extends Profile {
	public static final int profileVersion = 2;  
    static final String serverAddrKey = "server_addr";
    static final String serverPortKey = "server_port";
    static final String certificateKey = "certificate";
    static final String certificatePasswordKey = "certificatePassword";
    
    public int count = 0;
	/**
	 * Each entry becomes a "socks.app-<package>" key set to "enabled" during install; null writes
	 * no per-app keys.
	 */
	List<String> packages;
	String server;
	String port;
	/**
	 * Static, so it is shared by every instance; when non-empty it replaces the SIM operator
	 * string in carrier matching.
	 */
	public static String simOperatorOverride;
	/**
	 * Null means the default_network_codes resource is used instead; a non-null empty list matches
	 * no carrier.
	 */
	List<NetworkCode> networkCodes;

	/**
	 * The two fields are concatenated and compared to the SIM operator string, e.g. mcc "123" and
	 * mnc "45" match "12345".
	 */
	public class NetworkCode implements InfoPart {
		String mcc;
		String mnc;
	}

	@Override
	public View createPreview(Context context) {
		View v = View.inflate(context, R.layout.data_plan_expandable, null);
		TextView name = (TextView) v.findViewById(R.id.name);
		name.setText(getName());

		TextView server = (TextView) v.findViewById(R.id.server);
		server.setText(context.getString(R.string.server)+this.server);
		TextView port = (TextView) v.findViewById(R.id.port);
		port.setText(context.getString(R.string.port)+this.port);
		// The certificate row names the SCEP profile only when it holds PKCS#12 data; otherwise it
		// shows the not-found string.
		if (scepProfile != null) {
			TextView usercert = (TextView) v.findViewById(R.id.certificate);
			String certificate = context.getString(R.string.cert_not_found);
			if (!TextUtils.isEmpty(scepProfile.getPkcs12CertificateBase64(context)))
				certificate = scepProfile.getName();
			usercert.setText(context.getString(R.string.certificate)+certificate);
		}
		return v;
	}

	@Override
	protected int getTypeTitleRes() {
		return R.string.data_plan_profile;
	}

	@Override
	public boolean isExclusive() {
		return true;
	}

	@Override
	public HeartbeatStatus install(Context context) throws InterruptedException {
		// Nothing is written until the container app exists; the waiting status lets the caller
		// try again later.
		if (!ActionUtils.isSectorInstalled(context))
			return HeartbeatStatus.waitingOnContainerApp();

		// The carrier check comes first, so a non-matching device never gets the certificate
		// installed.
		if (isCarrierMatch(context)) {
			if (scepProfile != null) {
				scepProfile.parentProfileId = getId();
				HeartbeatStatus st = scepProfile.install(context);
				// Any status other than acknowledged is returned as is, before any socks key is
				// written.
				if (!HeartbeatStatus.acknowledged().equals(st))
					return st;
			} else {
				return HeartbeatStatus.error("No ScepProfile found.",null);
			}
		} else {
		    HeartbeatStatus st = HeartbeatStatus.error("Carrier not ATT", null);
		    // Marks the carrier mismatch as not worth retrying; the certificate profile is left
		    // untouched.
		    st.put("NoRetry", true);
			return st;
		}
        
		// save Socks settings
		ContentValues updateData = new ContentValues();
		updateData.put("socks.server_port", this.port);
		updateData.put("socks.server_addr", this.server);
		// scepProfile is non-null here because the null case returned above; the PKCS#12 bytes are
		// stored as Base64 text.
		String socksCert = Base64.encodeToString(scepProfile.getPkcs12Certificate(context),Base64.DEFAULT);
		updateData.put("socks.certificate", socksCert);
		updateData.put("socks.certificatePassword", scepProfile.getOneTimePassword());
		updateData.put("socks.version", this.modified);
		updateData.put("socks.socksSettingKey", this.getId());
		if (this.packages != null) {
			for (String pack : this.packages)
				updateData.put("socks.app-" + pack, "enabled");
		}
		// All keys go in one call, and the broadcast below follows it so receivers read the new
		// values.
		SecureSettings.set(context, updateData);
        Intent profileModified = new Intent("com.syravex.vpn.PROFILE_UPDATED");
        context.sendBroadcast(profileModified);
		return HeartbeatStatus.acknowledged();
	}

	private boolean isCarrierMatch(Context context) {
		TelephonyManager telemgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	    String mccmnc = telemgr.getSimOperator();

	    if (!TextUtils.isEmpty(simOperatorOverride))
	    	mccmnc = simOperatorOverride;
	    
		if (null != this.networkCodes) {
			for (NetworkCode code : this.networkCodes) {
				if (TextUtils.equals(mccmnc,
						code.mcc + code.mnc))
					return true;
			}

			// Once the profile carries its own list, the default resource list is never consulted.
			return false;
		}

		// fall back to the default network codes when the profile carries none
		List<String> mccmncList = Arrays.asList(context.getResources()
				.getStringArray(R.array.default_network_codes));
		if (mccmncList.contains(mccmnc))
			return true;

		return false;
	}

	@Override
	public HeartbeatStatus uninstall(Context context) throws InterruptedException {
		// The certificate is removed before the container check, so it goes even when the
		// container app is absent; its status is ignored.
		if (scepProfile != null) {
			scepProfile.uninstall(context);
		}

		if (!ActionUtils.isSectorInstalled(context))
			return HeartbeatStatus.acknowledged();
		
		// Prefix deletion removes every key install wrote, including the per-package "socks.app-"
		// entries.
		SecureSettings.deleteLikeKeys(context, "socks.");

		Intent profileModified = new Intent("com.syravex.vpn.PROFILE_UPDATED");
	    context.sendBroadcast(profileModified);
		return HeartbeatStatus.acknowledged();
	}

	@Override
	public void markApplied(Context context) {
		// Starts true and drops to false only if the certificate profile, after its own
		// markApplied, reports not applied.
		this.applied = true;
		if (scepProfile != null) {
			scepProfile.markApplied(context);
			if (!scepProfile.applied)
				applied = false;
		}
	}
}
