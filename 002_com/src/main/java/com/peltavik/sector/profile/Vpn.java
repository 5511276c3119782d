/*
 * Stores a VPN profile's connection settings as "vpn."-prefixed entries through SecureSettings,
 * then broadcasts ACTION_PROFILE_UPDATED. install first clears earlier non-credential entries and
 * installs any attached certificate profile, stopping if that fails. It then writes the common
 * keys and the type-specific keys, and enables or disables VpnBypassReceiver. markApplied reads
 * the same keys back, compares them with the profile fields and combines the result with the
 * certificate profile's own result. The settings steps of install, uninstall and markApplied run
 * only when ActionUtils.isSectorInstalled returns true.
 */
package com.peltavik.sector.profile;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.profile.AbstractVpn;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.profile.cert.CertUtils;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.engine.utilities.AdamVersions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@ProfileName(name = "VpnSettingsBusiness")
public class Vpn extends AbstractVpn {
	
	/**
	 * Key suffixes are stored with a "vpn." prefix, so SERVER is written as "vpn.server" and
	 * USERNAME_KEY as "vpn.vpnAccount".
	 */
	private static final String TYPE = "type";
	private static final String SERVER = "server";
	private static final String REALM = "vpnRealm";
	private static final String USERNAME_KEY = "vpnAccount";
	private static final String PASSWORD_KEY = "authenticationPassword";
	private static final String AUTH_TYPE_KEY = "authenticationType";
	private static final String CACHE_CREDENTIALS_KEY = "cacheCredentials";
	private static final String PORT_KEY = "port";
	private static final String SHARED_KEY_KEY = "l2tpIPsecPSK";
	private static final String GROUP_KEY = "vpnGroup";
	private static final String LIFETIME_KEY = "ipSecLifetime";
	
	private static final String ACTION_PROFILE_UPDATED = "com.syravex.vpn.PROFILE_UPDATED";
	
	/**
	 * These are the stored type values for the two profile types whose stored name differs from
	 * their profile name; toSecureType is the only place that uses them.
	 */
	private static final String TYPE_ADAPT_IPSEC_PSK = "ADAPT_IPSEC_PSK";
	private static final String TYPE_JUNIPER_SSL2 = "JUNIPER_SSL";
	private static final String ENABLED_VALUE = "enabled";
	
	/**
	 * Each name becomes a "vpn.app-<name>" entry set to ENABLED_VALUE during install; when the
	 * list is null, no app entries are written.
	 */
	private List<String> packages;
	
	@Override
	public HeartbeatStatus uninstall(Context context) throws InterruptedException{

		// The certificate is removed even when the sector app is absent, and acknowledged is
		// returned in both cases.
		if (getCertificateProfile() != null){
			getCertificateProfile().uninstall(context);
		}
		if (ActionUtils.isSectorInstalled(context)) {
			SecureSettings.deleteLikeKeys(context, "vpn.");
			context.sendBroadcast(new Intent(ACTION_PROFILE_UPDATED));
		}
		return HeartbeatStatus.acknowledged();
	}

	@Override
	public HeartbeatStatus install(Context context) throws InterruptedException {
		// Clearing first stops keys from an earlier profile type surviving; for example,
		// "vpn.port" left by F5_SSL would otherwise remain under PPTP.
		clearStoredSettings(context);
		
		HeartbeatStatus status = null;
		if (getCertificateProfile() != null){
			// The certificate profile is linked to this profile before it installs. Any
			// non-acknowledged result is returned before any VPN setting is written.
			getCertificateProfile().parentProfileId = getId();
			status = getCertificateProfile().install(context);
			if (!HeartbeatStatus.acknowledged().equals(status)){
				return status;
			}
		}

		if (ActionUtils.isSectorInstalled(context)) {
			
			ContentValues values = new ContentValues();
			// toSecureType throws IllegalStateException for an unknown type, and by then
			// clearStoredSettings has already run.
			values.put("vpn." + TYPE, toSecureType(connectionType.type));
			values.put("vpn.vpnSettingKey", getId());
			// The modified value is stored so that markApplied can tell when an older copy of this
			// profile is installed.
			values.put("vpn.version", modified);
			
			// Username and password are written even when null, while the authentication method is
			// written only when it is set.
			values.put("vpn." + USERNAME_KEY, connectionType.username);
			
			if (connectionType.authenticationMethod != null) {
				values.put("vpn." + AUTH_TYPE_KEY, connectionType.authenticationMethod);
			}
			
			values.put("vpn." + PASSWORD_KEY, connectionType.password);
			values.put("vpn." + SERVER, connectionType.server);
			values.put("vpn." + CACHE_CREDENTIALS_KEY, connectionType.cachedCredentials);

			
			// PPTP gets only the common keys. The three IPsec types also store the shared key,
			// group and tunnel lifetime.
			if(connectionType.type.equals("IPSEC_XAUTH_PSK") || connectionType.type.equals("IPSEC_XAUTH_RSA") || connectionType.type.equals("L2TP_IPSEC_PSK")){
				values.put("vpn." + SHARED_KEY_KEY,  connectionType.sharedKey);
				values.put("vpn." + GROUP_KEY, connectionType.identifier);
				values.put("vpn." + LIFETIME_KEY, connectionType.tunnelLifetime);
			}
			else if(connectionType.type.equals("F5_SSL")){
				values.put("vpn." + PORT_KEY, connectionType.port);
			}
			else if(connectionType.type.equals("BB_SSL")){
				values.put("vpn." + PORT_KEY, connectionType.port);
				values.put("vpn." + GROUP_KEY, connectionType.identifier);
			}
			else if(connectionType.type.equals("Juniper_SSL")){
				values.put("vpn." + PORT_KEY, connectionType.port);
				
				if (connectionType.vendorConfig != null && !TextUtils.isEmpty(connectionType.vendorConfig.realm)) {
					values.put("vpn." + REALM, connectionType.vendorConfig.realm);
				} else {
					// Juniper_SSL always writes a realm, using an empty string when no vendor
					// realm is set.
					values.put("vpn." + REALM, "");
				}
			}

			// The SSID list is joined with commas, so ["home","lab"] is stored as "home,lab". The
			// same URL fills both the status key and the validation key.
			if (connectionType.vPNBypassSSID != null){
				values.put("vpn.enableVpnBypass", true);
				values.put("vpn.whitelistedSSIDs", TextUtils.join(",",connectionType.vPNBypassSSID));
				values.put("vpn.vpnBypassStatusUrl", connectionType.vPNBypassUrl);
				values.put("vpn.siteValidationUrl", connectionType.vPNBypassUrl);
				// The bypass receiver is enabled only while a bypass SSID list exists, and
				// disabled on every other install.
				AdamVersions.setComponentState(context, VpnBypassReceiver.class, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
			}
			else{
				AdamVersions.setComponentState(context, VpnBypassReceiver.class, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
			}

			if (packages != null) {
				for (String packName : packages) {
					values.put("vpn.app-" + packName, ENABLED_VALUE);
				}
			}
			
			// All collected values are written in a single call.
			SecureSettings.set(context, values);
			
			if (getCertificateProfile() != null){
				// The certificate goes into the store after the settings are written, using the
				// VPN_BUSINESS SCEP type.
				CertUtils.installCertificate(CertUtils.ScepType.VPN_BUSINESS, context, getCertificateProfile());
			}
			
			context.sendBroadcast(new Intent(ACTION_PROFILE_UPDATED));
			
			return HeartbeatStatus.acknowledged();
		}
		else {
			// This path is taken after the clearing step and the certificate install have already
			// run.
			return HeartbeatStatus.waitingOnContainerApp();
		}
	}
	
	@Override
	public void markApplied(Context context) {

		// The profile stays unapplied whenever the sector app is not installed.
		boolean check = false;
		
		if (ActionUtils.isSectorInstalled(context)) {
			check = true;
			
			// Each stored value must match the profile. Any mismatch leaves check false, and the
			// certificate result below must also hold.
			if(!TextUtils.equals(toSecureType(connectionType.type), SecureSettings.get(context, "vpn." + TYPE, null))) {
				check = false;
			}
			
			// The stored id is read as an int, with -1 when missing, so a missing entry never
			// matches.
			if(getId() != SecureSettings.getInt(context, "vpn.vpnSettingKey", -1)) {
				check = false;
			}
			
			if(!TextUtils.equals(modified, SecureSettings.get(context, "vpn.version", null))) {
				check = false;
			}
			
			if(!TextUtils.equals(connectionType.authenticationMethod, SecureSettings.get(context, "vpn." + AUTH_TYPE_KEY, null))){
				check = false;
			}
				
			if(!TextUtils.equals(connectionType.server, SecureSettings.get(context, "vpn." + SERVER, null))){
				check = false;
			}
			
			// A missing entry reads as false, so a profile with cachedCredentials false matches an
			// empty store.
			if (connectionType.cachedCredentials != SecureSettings.getBoolean(context, "vpn." + CACHE_CREDENTIALS_KEY, false) ){
				check = false;
			}
	
				// Username, password, tunnel lifetime, realm, bypass and app entries are not
				// compared here, so only the checked keys decide the result.
				if(connectionType.type.equals("IPSEC_XAUTH_PSK") || connectionType.type.equals("IPSEC_XAUTH_RSA") || connectionType.type.equals("L2TP_IPSEC_PSK")){
					if(!TextUtils.equals(connectionType.sharedKey, SecureSettings.get(context, "vpn." + SHARED_KEY_KEY, null))){
						check = false;
					}
					if (!TextUtils.equals(connectionType.identifier, SecureSettings.get(context, "vpn." + GROUP_KEY, null))) {
						check = false;
					}

				}else if(connectionType.type.equals("F5_SSL")){

					if(!TextUtils.equals(connectionType.port, SecureSettings.get(context, "vpn." + PORT_KEY, null))){
						check = false;
					}
					
				}
				else if(connectionType.type.equals("BB_SSL")){
					if (!TextUtils.equals(connectionType.port, SecureSettings.get(context, "vpn." + PORT_KEY, null))) {
						check = false;
					}
					if(!TextUtils.equals(connectionType.identifier, SecureSettings.get(context, "vpn." + GROUP_KEY, null)) ){
						check = false;
					}
				}
				else if(connectionType.type.equals("Juniper_SSL")){					
					if (!TextUtils.equals(connectionType.port, SecureSettings.get(context, "vpn." + PORT_KEY, null))) {
						check = false;
					}
				}
				
				// the certificate profile's result is combined with the field checks
				if (getCertificateProfile() != null){
					getCertificateProfile().markApplied(context);
					// With a certificate profile, both the fields checked above and the
					// certificate's verified flag must hold.
					check = check && getCertificateProfile().applied;
				}
			}
		
		// At this point applied is true only if every comparison matched and the certificate
		// result holds.
		this.applied = check;
	}
	
	// maps the profile's connection type to the value stored in secure settings
	private String toSecureType(String type){
	
		// Most types map to themselves, but IPSEC_XAUTH_PSK becomes "ADAPT_IPSEC_PSK" and
		// Juniper_SSL becomes "JUNIPER_SSL". A null or unknown type reaches the throw, giving a
		// message such as "type: null not valid".
		if (TextUtils.equals(type,"PPTP")) {
			type = "PPTP";
		} else if (TextUtils.equals(type,"IPSEC_XAUTH_RSA")){
			type = "IPSEC_XAUTH_RSA";
		} else if (TextUtils.equals(type,"IPSEC_XAUTH_PSK")){
			type = TYPE_ADAPT_IPSEC_PSK;
		} else if(TextUtils.equals(type,"L2TP_IPSEC_PSK")){
			type = "L2TP_IPSEC_PSK";
		} else if(TextUtils.equals(type,"F5_SSL")){
			type = "F5_SSL";
		}else if(TextUtils.equals(type,"BB_SSL")){
			type = "BB_SSL";
		}else if(TextUtils.equals(type,"Juniper_SSL")){
			type = TYPE_JUNIPER_SSL2;
		}else {
			throw new IllegalStateException("type: " + type + " not valid");

		} 
		return type;
	}
	
	// removes stored vpn settings except credentials and certificate entries
	public void clearStoredSettings(Context context){
		
		// A null or empty map means there is nothing to delete.
		Map<String,String>  settings = SecureSettings.getLikeKey(context,"vpn.");
		if(settings != null && !settings.isEmpty()){
			
			Set<String> keys = settings.keySet();
			
			// Keys are first collected into a separate list and then deleted, so no deletion
			// happens while the settings key set is being iterated.
			List<String> badKeys = new ArrayList<String>();
			for(String key: keys){
				// Only these four exact keys survive, so account, password and certificate entries
				// carry over between installs.
				if(!TextUtils.equals(key, "vpn.vpnAccount") &&
						!TextUtils.equals(key, "vpn.authenticationPassword") &&
						!TextUtils.equals(key, "vpn.certificate") &&
						!TextUtils.equals(key, "vpn.certificatePassword")){
					badKeys.add(key);
				}
			}
			
			for(String key:badKeys){
				SecureSettings.delete(context, key);
			}
		}
		
	}
	
	@Override
	public boolean isExclusive(){
		// Returning true marks this profile as exclusive.
		return true;
	}
	
	@Override
	protected int getTypeTitleRes() {
		return R.string.vpn_profile_sector;
	}
	
	@Override
	public View createPreview(Context context) {
		View view = View.inflate(context, R.layout.vpn_expandable, null);

		TextView name = (TextView)view.findViewById(R.id.name);
		name.setText( getName());
		
		TextView type = (TextView)view.findViewById(R.id.type);
		// The preview shows the raw profile type, not the value mapped by toSecureType.
		type.setText( context.getString(R.string.type) + connectionType.type);

		TextView server = (TextView)view.findViewById(R.id.server);
		server.setText(context.getString(R.string.server) + connectionType.server);

		if (getCertificateProfile() != null){
			TextView certificate = (TextView) view.findViewById(R.id.certificate);
			
			// The certificate profile's name is shown only when its alias is non-empty; otherwise
			// the not-found text is shown.
			String certName = context.getString(R.string.cert_not_found); 
			if (!TextUtils.isEmpty(getCertificateProfile().getCertificateAlias(context))){
				certName = getCertificateProfile().getName();
			}
			
			certificate.setText( context.getString(R.string.certificate) + certName);
			certificate.setVisibility(TextView.VISIBLE);
		}
		
		return view;
	}
}
