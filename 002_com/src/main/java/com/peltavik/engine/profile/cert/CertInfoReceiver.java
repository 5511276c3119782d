/*
 * Receives a broadcast carrying a type, certificate data, a status and a reason, and finds the
 * first stored profile of the matching profile class. For a mapped type it writes the data to a
 * file named after the user certificate's id and reports its status through CertUtils. For the
 * smime type it reads the smimeCerts array from the email profile by reflection and reports each
 * entry with the same data. Profile classes are loaded by name, so a missing plugin class is only
 * logged.
 */
package com.peltavik.engine.profile.cert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.syravex.common.ReflectionHelper;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.profile.AbstractCertificateProfile;
import com.peltavik.engine.profile.Profile;

import java.util.HashMap;
import java.util.List;

public class CertInfoReceiver extends BroadcastReceiver {

	private static final String TAG = "CertInfoReceiver";

	/**
	 * Keys must equal the type extra exactly, trailing dot included; values are class names loaded
	 * at runtime.
	 */
	private static final HashMap<String, String> PROFILE_CLASS_NAMES = new HashMap<String, String>() {{
		put("vpn.", "com.peltavik.sector.profile.Vpn");
		put("emailprofile.", "com.peltavik.sector.profile.Email");
		put("browser.", "com.peltavik.sector.profile.BrowserSettings");
	}};

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v(TAG, "processing cert data");
		String type = intent.getStringExtra("type");
		String certData = intent.getStringExtra("cert");
		String certStatus = intent.getStringExtra("status");
		String certMessage = intent.getStringExtra("reason");
		if ( !TextUtils.isEmpty(type) ) {
			try {
				if ( PROFILE_CLASS_NAMES.containsKey(type) ) {
					Class clazz = Class.forName(PROFILE_CLASS_NAMES.get(type));
					if( clazz != null) {
						List<? extends Profile> profileList = EngineDatabase.getInstance(context).getProfiles(clazz);
						// Only the first stored profile of the class is used; with none stored,
						// control falls through to the not-found log.
						if(profileList != null && profileList.size() > 0) {
							Profile profile = profileList.get(0);
							AbstractCertificateProfile cp = profile.getCertificateProfile();
							// Any other certificate profile, or none, returns without writing or
							// reporting.
							if (cp instanceof UserCertificate) {
								CertUtils.writeCertificateFile(context, cp.getId() + ".ca", certData);
								CertUtils.reportCertificateStatus(cp.getId(), certData, certStatus, certMessage, "USER");
							}
							return;
						}
					}
				} else if ( TextUtils.equals(type, "smime")) {
					Class clazz = Class.forName("com.peltavik.sector.profile.Email");
					if( clazz != null) {
						List<? extends Profile> profileList = EngineDatabase.getInstance(context).getProfiles(clazz);
						if(profileList != null && profileList.size() > 0) {
							// The field is read by name on the Email class; a null array skips
							// reporting but still returns.
							UserCertificate[] smimeCertProfiles = (UserCertificate[]) ReflectionHelper.getFieldFromClass(profileList.get(0), "smimeCerts", clazz);
							if (smimeCertProfiles != null) {
								for (UserCertificate cp : smimeCertProfiles) {
									CertUtils.reportCertificateStatus(cp.getId(), certData, certStatus, certMessage, "USER");
								}
							}
							return;
						}
					}
				}
				// Reached for an unknown type, or when no profile of the class is stored.
				Log.d(TAG, "Type of Profile not found");
			} catch (ClassNotFoundException e) {
				Log.d(TAG, "Missing Plugin", e);
			}
		}
		else {
        Log.d(TAG, "Type or Cert data missing");
		}

	}
}
