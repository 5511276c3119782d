/*
 * Turns a business mail profile into mail-account settings in SecureSettings, and removes them
 * again. Most install paths collect the values into one ContentValues batch, write it at the end,
 * and then broadcast an add or change intent and install the S/MIME certificates. When
 * resolveExchange() returns a value, Exchange settings are used; otherwise separate incoming and
 * outgoing server settings are. markApplied reads the same keys back to decide whether the profile
 * counts as applied, and uninstall deletes them. The key strings are shared by install,
 * markApplied and uninstall, so a renamed key must change in every place.
 */
package com.peltavik.sector.profile;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.profile.AbstractEmail;
import com.peltavik.engine.profile.ClientIdentityCertificate;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.profile.cert.CertUtils;
import com.peltavik.engine.profile.cert.ScepProfile;
import com.peltavik.engine.profile.cert.UserCertificate;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile for one business mail account, with an optional identity certificate from
 * getCertificateProfile() and optional S/MIME certificates.
 */
@ProfileName(name="MailSettingsBusiness")
public class Email extends AbstractEmail {
    private static final String TAG = "Email";

    
    /**
     * Authentication values that make install set up an identity certificate before the account
     * settings are written.
     */
    private static final String certificateAuthentication = "Certificate";
    private static final String dualFactorAuthentication = "DualFactor";

    /**
     * S/MIME certificates installed after the account settings; when null, install skips them and
     * createPreview shows no S/MIME row.
     */
    public UserCertificate[] smimeCerts;

    /**
     * Builds the preview view from the profile's name, mail type and address, adding the
     * certificate and S/MIME rows only when those certificates are configured.
     */
    @Override
    public View createPreview(Context context) {
        View v = View.inflate(context, R.layout.email_expandable, null);

        // set the title
        TextView titleText = (TextView) v.findViewById(R.id.name);
        titleText.setText(getName());

        TextView emailType = (TextView)v.findViewById(R.id.type);
        emailType.setText(context.getString(R.string.type)+this.mail.type);
        TextView emailAddress = (TextView)v.findViewById(R.id.email);
        emailAddress.setText(context.getString(R.string.email_address)+this.mail.emailAddress);

        // The certificate row shows the certificate's name only when its base64 PKCS#12 data is
        // non-empty; otherwise it shows the not-found string.
        if (getCertificateProfile() != null) {
            TextView usercert = (TextView) v
                    .findViewById(R.id.certificate);
            String certificate = context.getString(R.string.cert_not_found);
            if (!TextUtils.isEmpty(getCertificateProfile().getPkcs12CertificateBase64(context))) {
                certificate = getCertificateProfile().getName();
            }
            usercert.setText(context.getString(R.string.certificate)+certificate);
            usercert.setVisibility(View.VISIBLE);
        }

        if (smimeCerts != null) {
            TextView smime = (TextView) v
                    .findViewById(R.id.smime);
            // Joins the names of certificates whose PKCS#12 data is non-empty, adding ", " only
            // when the list already has a name: A, then an empty one, then B gives "A, B". If no
            // certificate has data, the not-found string is shown.
            StringBuilder result = new StringBuilder();
            for (UserCertificate cert : smimeCerts) {
                if (!TextUtils.isEmpty(cert.getPkcs12CertificateBase64(context))) {
                    if (!TextUtils.isEmpty(result.toString()))
                        result.append(", ");
                    result.append(cert.getName());
                }
            }
            String installedSmimes = context.getString(R.string.cert_not_found);
            if (!TextUtils.isEmpty(result.toString()))
                installedSmimes = result.toString();
            smime.setText(context.getString(R.string.smime)+installedSmimes);
            smime.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public HeartbeatStatus install(Context context) throws InterruptedException {
        // Returns the waiting status before anything is written or broadcast while
        // ActionUtils.isSectorInstalled reports false.
        if (!ActionUtils.isSectorInstalled(context)) {
            return HeartbeatStatus.waitingOnContainerApp();
        }

        // get the most recently applied version of this
        // profile so that we can determine if any changes occurred.
        Email previous = (Email) getPreviousProfile();
        // Counts as an update only when an earlier version exists and its modified stamp differs;
        // TextUtils.equals treats two nulls as equal.
        boolean wasUpdate = (previous != null) ? ! TextUtils.equals(previous.modified, this.modified) : false;
        // The -1 default stands for no stored account, so the later guid > 0 test fails when
        // nothing is stored.
        long guid = SecureSettings.getLong(context, "emailprofile.guid", -1);

        // even without a modified difference, an account guid already stored
        // in the settings counts as an update
        wasUpdate = wasUpdate ? true : guid > 0;
        
        // True whenever the stored account id differs from this profile's id, including the -1
        // case where nothing is stored yet.
        boolean notifyAccountChanged = guid != this.getId();

        // Settings gathered here are written in one call near the end, but the delete and
        // contact-export calls below act at once, before that write.
        ContentValues con = new ContentValues();
        con.put("emailprofile.allowManualConfig", this.mail.allowManualConfig);
        con.put("emailprofile.emailAddress", this.mail.emailAddress);
        con.put("emailprofile.displayName", this.mail.description);
        con.put("emailprofile.guid", this.getId());
        con.put("emailprofile.incoming_protocol", getProtocolId(this.mail.type));
        con.put("emailprofile.imapPathPrefix", this.mail.iMAPPathPrefix);

        if (mail.whiteList != null) {
            con.put("outside.email.showwarning", true);
            con.put("ouside.email.whitelist", TextUtils.join(",", this.mail.whiteList).toLowerCase());
            con.put("ouside.email.whitelist.version", this.modified);
        } else {
            SecureSettings.delete(context,  "outside.email.showwarning");
            SecureSettings.delete(context, "ouside.email.whitelist");
            SecureSettings.delete(context, "ouside.email.whitelist.version");
        }
        
        if (this.mail.blackList != null) {
            con.put("outside.email.blacklist", TextUtils.join(",", this.mail.blackList).toLowerCase());
            con.put("outside.email.blacklist.version", this.modified);
        } else {
            SecureSettings.delete(context, "outside.email.blacklist");
            SecureSettings.delete(context, "outside.email.blacklist.version");
        }

        // check to see if the settings really changed
        boolean notifySettingsChanged = notifyAccountChanged || previous == null;
        if (!notifySettingsChanged && wasUpdate) {
       		notifySettingsChanged = this.mail.isDifferentFrom(previous.mail);
        }
        
        HeartbeatStatus st;
        if (resolveExchange() != null) {
            AbstractEmail.Exchange exchange = resolveExchange();
            
            if (!notifySettingsChanged && wasUpdate) {
            	notifySettingsChanged = exchange.isDifferentFrom(previous.resolveExchange());
            }
            
            // The authentication type is stored only when it is non-empty; Certificate and
            // DualFactor also set up an identity certificate.
            if (!TextUtils.isEmpty(exchange.authentication)) {
                con.put("emailprofile.authenticationType", exchange.authentication);
                if (TextUtils.equals(exchange.authentication, certificateAuthentication)
                        || TextUtils.equals(exchange.authentication, dualFactorAuthentication)) {
                    
                	if (getCertificateProfile() != null) {
                        // Links the certificate to this profile before installing it; any status
                        // other than acknowledged is returned at once, so none of the batched
                        // settings are written on that attempt.
                        getCertificateProfile().parentProfileId = getId();
                        st = getCertificateProfile().install(context);
                        if (!HeartbeatStatus.acknowledged().equals(st))
                            return st;
                            
                        CertUtils.installCertificate(CertUtils.ScepType.EMAIL_BUSINESS, context, getCertificateProfile());
                    }
                    else {
                    	// no cert came with the email profile, so reuse a cert
                    	// installed by a client identity profile if one is there
                    	List<ClientIdentityCertificate> certs = EngineDatabase.getInstance(context).getProfiles(ClientIdentityCertificate.class);
                    	if (certs != null && !certs.isEmpty()) {
                    		ScepProfile p = certs.get(0).scepProfile;
                    		if (p != null && p.getPkcs12Certificate(context) != null)
                    			CertUtils.installCertificate(CertUtils.ScepType.EMAIL_BUSINESS, context, p);
                    	}	
                    }
                }
            }

            // Of the sync window, interval, contacts, calendar and domain stored here, markApplied
            // checks only the domain.
            con.put("emailprofile.daysToSync", AbstractEmail.Exchange.pastDaysToIndex(exchange.pastDaysMailSync,3));
            con.put("emailprofile.syncInterval", AbstractEmail.Exchange.normalizeSyncInterval(exchange.syncInterval));

            con.put("emailprofile.syncContacts", exchange.syncContacts);
            con.put("emailprofile.syncCalendar", exchange.syncCalendar);
            con.put("emailprofile.domain", exchange.domain);
            
            con.put("emailprofile.incoming_address", exchange.hostName);
            con.put("emailprofile.incoming_userName", exchange.username);
            con.put("emailprofile.incoming_password", exchange.serverPassword);
            con.put("emailprofile.incoming_trustAllCerts", exchange.acceptAllCertificates);
            // Security type is "ssl" when useSSL is set and null otherwise; markApplied compares
            // it only in the ssl case.
            con.put("emailprofile.incoming_securityType", exchange.useSSL ? "ssl" : null);
            con.put("emailprofile.incoming_port", exchange.portNumber);

            con.put("smimeState", exchange.sMIMEEnabled);
            con.put("smimeSettings_smimeForceSign", exchange.sMIMESignRequired);
            con.put("smimeSettings_smimeForceEncr", exchange.sMIMEEncryptRequired);
            
            // The export flag is stored and the export service started only when the value
            // changed, so a repeated install with the same value sends nothing.
            if (!TextUtils.equals(SecureSettings.get(context, "pimContactExport", null), exchange.exportBusinessContacts)) {
                SecureSettings.set(context, "pimContactExport", exchange.exportBusinessContacts);
                // trigger contact Export
                Intent i = new Intent("com.syravex.contacts.export.REQUEST_SYNC");
                i.putExtra("com.syravex.contacts.export.ADMIN_ALLOWED", exchange.exportBusinessContacts);
                i.setPackage(SecureSettings.getSectorPackageName(context));
                context.startService(i);
            } 
        } else {
            // Server comparisons run only on an update that has found no change yet.
            if (incoming != null) {
                if (!notifySettingsChanged && wasUpdate) {
                	notifySettingsChanged = this.incoming.isDifferentFrom(previous.incoming);
                }
            }

            if (outgoing != null) {
                if (!notifySettingsChanged && wasUpdate) {
                	notifySettingsChanged = this.outgoing.isDifferentFrom(previous.outgoing);
                }
            }

            // Security types are lowercased here, and markApplied lowercases the profile values
            // too, so the stored and compared values match.
            con.put("emailprofile.incoming_userName", this.incoming.username);
            con.put("emailprofile.incoming_password", this.incoming.password);
            con.put("emailprofile.incoming_port", this.incoming.portNumber);
            con.put("emailprofile.incoming_address", this.incoming.hostName);
            con.put("emailprofile.incoming_trustAllCerts", this.incoming.acceptAllCertificates);
            con.put("emailprofile.incoming_securityType", this.incoming.securityType.toLowerCase());

            con.put("emailprofile.outgoing_userName", this.outgoing.username);
            con.put("emailprofile.outgoing_password", this.outgoing.password);
            con.put("emailprofile.outgoing_port", this.outgoing.portNumber);
            con.put("emailprofile.outgoing_address", this.outgoing.hostName);
            con.put("emailprofile.outgoing_trustAllCerts", this.outgoing.acceptAllCertificates);
            con.put("emailprofile.outgoing_securityType", this.outgoing.securityType.toLowerCase());
        }
        // The single write of every batched value; the broadcasts below follow it, so the settings
        // are already stored when the intents are sent.
        SecureSettings.set(context, con);
        
        // An update sends CHANGED only when a difference was found; otherwise ADDED is sent. For
        // example, with stored guid 12, id 15 and an equal modified stamp, guid > 0 makes it an
        // update, and the id mismatch sends CHANGED with guid "12".
        if (wasUpdate) {
            if (notifySettingsChanged) {
                Intent trigger = new Intent("com.syravex.email.EMAIL_PROFILE_CHANGED");
                trigger.putExtra("guid", guid > 0 ? String.valueOf(guid) : String.valueOf(this.getId()));
                trigger.putExtra("changed", "EMAIL");
                context.sendBroadcast(trigger);
            } 
        } else {
            Intent trigger = new Intent("com.syravex.email.EMAIL_PROFILE_ADDED");
            trigger.putExtra("guid",  String.valueOf(this.getId()));
            context.sendBroadcast(trigger);           
        }

        // Each certificate is installed under this profile; a failure is only logged, and install
        // still ends acknowledged. The base64 data of the successful ones is joined with "|" into
        // the install queue.
        if (this.smimeCerts != null) {
            List<String> installedCert = new ArrayList<String>();
            HeartbeatStatus status;
            for (UserCertificate cert : this.smimeCerts) {
                cert.parentProfileId = getId();
                status = cert.install(context);
                if (!HeartbeatStatus.acknowledged().equals(status)) {
                    Log.e(TAG, "cert " + cert + " failed to install with a reason of " + status.getReason());
                } else {
                	String certData = cert.getPkcs12CertificateBase64(context);
                    installedCert.add(certData);
                }
            }
            if (!installedCert.isEmpty()) {
                SecureSettings.set(context, "emailprofile.smimeSettings_smimeCertificatesInstallQueue", TextUtils.join("|", installedCert));                
                // The certs-added broadcast goes out only on an update; a new account gets just
                // the ADDED broadcast plus the queued data.
                if (wasUpdate) {
                    // announce the new certs when this is an update
                    // to an already existing account
                    Intent trigger = new Intent("com.syravex.email.EMAIL_SMIME_CERTS_ADDED");
                    trigger.putExtra("guid", String.valueOf(getId()));
                    context.sendBroadcast(trigger);
                }
            }
        }

        return HeartbeatStatus.acknowledged();
    }

    /**
     * Removes the identity certificate first, even when ActionUtils.isSectorInstalled reports
     * false, in which case the settings are left alone and acknowledged is returned.
     */
    @Override
    public HeartbeatStatus uninstall(Context context) throws InterruptedException {
        if (getCertificateProfile() != null) {
            getCertificateProfile().uninstall(context);
        }


        if (!ActionUtils.isSectorInstalled(context))
            return HeartbeatStatus.acknowledged();

        // List, warning and contact-export keys are deleted on every uninstall that gets this far.
        SecureSettings.delete(context, "outside.email.showwarning");
        SecureSettings.delete(context, "outside.email.blacklist");
        SecureSettings.delete(context, "outside.email.blacklist.version");
        SecureSettings.delete(context, "ouside.email.whitelist");
        SecureSettings.delete(context, "ouside.email.whitelist.version");
        SecureSettings.delete(context, "pimContactExport");

        // The delete broadcast and the export cleanup, sent with ADMIN_ALLOWED false, run only
        // when fewer than two Email profiles are in the database.
        List<Email> installed = EngineDatabase.getInstance(context).getProfiles(Email.class);
        if (installed == null || installed.size() < 2) {
            // this is the last email profile installed so trigger the delete now

            Intent delete = new Intent("com.syravex.email.EMAIL_PROFILE_DELETED");
            delete.putExtra("guid",  String.valueOf(this.getId()));
            context.sendBroadcast(delete);

            // trigger contact Export cleanup
            Intent i = new Intent("com.syravex.contacts.export.REQUEST_SYNC");
            i.putExtra("com.syravex.contacts.export.ADMIN_ALLOWED", false);
            i.setPackage(SecureSettings.getSectorPackageName(context));
            context.startService(i);
        }

        // delete smime certs
        SecureSettings.delete(context, "smimeState");
        SecureSettings.delete(context, "smimeSettings_smimeForceSign");
        SecureSettings.delete(context, "smimeSettings_smimeForceEncr");
        SecureSettings.delete(context, "emailprofile.smimeSettings_smimeCertificatesInstallQueue");
        Intent trigger = new Intent("com.syravex.email.EMAIL_SMIME_CERTS_DELETED");
        trigger.putExtra("guid", String.valueOf(getId()));
        context.sendBroadcast(trigger);

        return HeartbeatStatus.acknowledged();
    }

    /**
     * Sets applied by comparing stored settings with the profile; it stays false when
     * ActionUtils.isSectorInstalled reports false.
     */
    @Override
    public void markApplied(Context context) {
        boolean satisfied = false;
        if (ActionUtils.isSectorInstalled(context)) {
            // The first check sets satisfied; each later line keeps it only on a match, so one
            // mismatch leaves it false for good.
            satisfied = this.mail.allowManualConfig == SecureSettings.getBoolean(context, "emailprofile.allowManualConfig", false);
            satisfied = TextUtils.equals(this.mail.emailAddress, SecureSettings.get(context, "emailprofile.emailAddress", null)) ? satisfied : false;
            satisfied = TextUtils.equals(this.mail.description, SecureSettings.get(context, "emailprofile.displayName", null)) ? satisfied : false;
            satisfied = this.getId() == SecureSettings.getInt(context, "emailprofile.guid", -1) ? satisfied : false;
            satisfied = getProtocolId(this.mail.type).equals(SecureSettings.get(context, "emailprofile.incoming_protocol", null)) ? satisfied : false;
            
            if (resolveExchange() != null) {
                AbstractEmail.Exchange exchange = resolveExchange();
                satisfied = TextUtils.equals(exchange.authentication, SecureSettings.get(context, "emailprofile.authenticationType", null)) ? satisfied : false;
                satisfied = TextUtils.equals(exchange.domain, SecureSettings.get(context, "emailprofile.domain", null)) ? satisfied : false;
                satisfied = TextUtils.equals(exchange.hostName, SecureSettings.get(context, "emailprofile.incoming_address", null)) ? satisfied : false;
                satisfied = exchange.acceptAllCertificates == SecureSettings.getBoolean(context, "emailprofile.incoming_trustAllCerts", false) ? satisfied : false;

                // The stored security type is checked only when useSSL is set.
                if (exchange.useSSL) {
                    satisfied = "ssl".equals(SecureSettings.get(context, "emailprofile.incoming_securityType", null)) ? satisfied : false;
                }
            } else {
                // The non-Exchange path checks the port, host, trust flag and security type of
                // both servers; user names and passwords are not compared.
                satisfied = this.incoming.portNumber == SecureSettings.getInt(context, "emailprofile.incoming_port", -1) ? satisfied : false;
                satisfied = TextUtils.equals(this.incoming.hostName, SecureSettings.get(context, "emailprofile.incoming_address", null)) ? satisfied : false;
                satisfied = this.incoming.acceptAllCertificates == SecureSettings.getBoolean(context, "emailprofile.incoming_trustAllCerts", false) ? satisfied : false;
                satisfied = TextUtils.equals(this.incoming.securityType.toLowerCase(), SecureSettings.get(context, "emailprofile.incoming_securityType", null)) ? satisfied : false;

                satisfied = this.outgoing.portNumber == SecureSettings.getInt(context, "emailprofile.outgoing_port", -1) ? satisfied : false;
                satisfied = TextUtils.equals(this.outgoing.hostName, SecureSettings.get(context, "emailprofile.outgoing_address", null)) ? satisfied : false;
                satisfied = this.outgoing.acceptAllCertificates == SecureSettings.getBoolean(context, "emailprofile.outgoing_trustAllCerts", false) ? satisfied : false;
                satisfied = TextUtils.equals(this.outgoing.securityType.toLowerCase(), SecureSettings.get(context, "emailprofile.outgoing_securityType", null)) ? satisfied : false;

            }

            // The certificate profile's markApplied runs first, so its applied flag is current
            // before it is combined.
            if (getCertificateProfile() != null) {
                getCertificateProfile().markApplied(context);
                // The SCEP state is combined with every earlier result here.
                satisfied = getCertificateProfile().applied ? satisfied : false;
            }
        }

        this.applied = satisfied;
    }

    @Override
    protected int getTypeTitleRes() { 
        return R.string.email_profile_sector; 
    }

    /**
     * Returns true for every instance of this profile type.
     */
    @Override
    public boolean isExclusive() {
        return true;
    }
}
