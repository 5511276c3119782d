/*
 * Creates, removes and detects a device email account through the privileged operations
 * controller. It uses an Exchange account when exchange is set and a POP or IMAP account
 * otherwise. install skips creation when findAccountId already finds the account, installs any
 * attached certificate profile first, and stops unless that install is acknowledged. It then turns
 * the controller's return code into a HeartbeatStatus; code -11 puts the profile into a state that
 * needs user credentials. In that state onClick opens a password prompt, and setCredentials writes
 * new credentials into whichever server blocks exist.
 */
package com.peltavik.mdm.profile;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.adam.R;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.profile.AbstractEmail;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.AdamVersions;
import com.peltavik.mdm.emailcreds.PasswordPromptFragment;
import com.peltavik.mdm.keystore.KeyStoreGuard;

import java.util.ArrayList;

import rentazo.ResultCode;

/**
 * MDM Email class, this uses the android system email implementations, does not
 * render it's own email setup screen.
 * 
 */
@ProfileName(name = "MailSettings")
public class Email extends AbstractEmail
{
    private static final String TAG = "MDM Email";

    @Override public HeartbeatStatus install(Context context)
            throws InterruptedException
    {
        HeartbeatStatus ret;

        if (AdamVersions.isMdmRequired(context)) {

            if (AdamVersions.isMdmAppReady(context)) {
                // A positive account id means the account already exists, so install acknowledges
                // without creating it again.
                if (findAccountId(context) > 0)
                {
                    // Already executed successfully
                    ret = HeartbeatStatus.acknowledged();
                } else
                {
                    if (scepProfile != null) {
                        // The certificate profile is linked to this profile through
                        // parentProfileId before it is installed. Any status other than
                        // acknowledged is returned at once, so no account is created without the
                        // certificate.
                        scepProfile.parentProfileId = getId();
                        ret = scepProfile.install(context);
                        if (!HeartbeatStatus.acknowledged().equals(ret)) {
                            return ret;
                        }
                    }
                    IPrivilegedOpController op =
                            PrivilegedOpControllerFactory.getInstance(context);

                    int returnCode;
                    if (exchange != null) {
                        // Only the labelled arguments and the exchange fields change between
                        // calls; the unlabelled numbers and booleans are fixed. The past-days
                        // values for mail and calendar are turned into indexes by
                        // Exchange.defaultPastDaysIndex. Without a certificate profile, an empty
                        // byte array and a null password are sent in the last two positions.
                        returnCode = op.createExchangeAccount(
                                // accName
                                mail.description,
                                // accMail
                                mail.emailAddress,
                                exchange.username,
                                exchange.domain,
                                Exchange.defaultPastDaysIndex(exchange.pastDaysMailSync),
                                -2,
                                exchange.makeDefault,
                                // emailID
                                mail.emailAddress,
                                // exchangeProtocol
                                "2.5",
                                null,
                                true,
                                false,
                                exchange.hostName,
                                exchange.useSSL,
                                false,
                                exchange.acceptAllCertificates,
                                exchange.serverPassword,
                                null,
                                480,
                                1020,
                                62,
                                exchange.syncInterval,
                                1,
                                0,
                                9,
                                Exchange.defaultPastDaysIndex(exchange.pastDayCalendar),
                                true,
                                // sync contacts
                                exchange.syncContacts ? 1 : 0,
                                // sync calendar
                                exchange.syncCalendar ? 1 : 0,
                                // private key data
                                scepProfile == null ? new byte[0] : scepProfile.getPkcs12Certificate(context),
                                // private key integrity check data
                                scepProfile == null ? null : scepProfile.getPassword()
                        );
                    } else {
                        // A POP or IMAP account needs both server blocks. If either is missing,
                        // mail.type is reported as unsupported and nothing is created.
                        if (incoming == null || outgoing == null) {
                            ret = HeartbeatStatus.error("Unsupported Email Type: " + mail.type, null);
                            return ret;
                        }

                        // Both servers get the email address as their user name, not
                        // incoming.username or outgoing.username, so setCredentials affects this
                        // call only through the passwords. Each securityType is compared with
                        // "SSL" and "TLS": any other value sends false for both, and a null
                        // securityType throws NullPointerException.
                        returnCode = op.createPopImapAccount(
                                // *** Receiver
                                // Account Displayed Name
                                mail.emailAddress,
                                // IMAP/POP3
                                getProtocolId(mail.type),
                                // *** Receive
                                // Hostname
                                incoming.hostName,
                                // Port
                                incoming.portNumber,
                                // Username
                                mail.emailAddress,
                                // Password
                                incoming.password,
                                // *** Send
                                "smtp",
                                // Hostname
                                outgoing.hostName,
                                // Port
                                outgoing.portNumber,
                                // Username
                                mail.emailAddress,
                                // Password
                                outgoing.password,

                                // *** Outgoing-Security
                                outgoing.securityType.equals("SSL"),
                                outgoing.securityType.equals("TLS"),
                                outgoing.acceptAllCertificates,
                                // *** Incoming-Security
                                incoming.securityType.equals("SSL"),
                                incoming.securityType.equals("TLS"),
                                incoming.acceptAllCertificates,

                                null,
                                // do initial download
                                true);
                    }

                    // Code -11 sets the status to Requires_User_Intervention, which makes onClick
                    // open the password prompt instead of reinstalling. Any other code besides 1
                    // is described through ResultCode.getDescription.
                    if (-11 == returnCode) {
                        setStatus(Data.Status.Requires_User_Intervention);
                        ret = HeartbeatStatus.error("User must provide credentials", null);
                    } else {
                        ret = (1 == returnCode) ? HeartbeatStatus.acknowledged()
                                : HeartbeatStatus.error(ResultCode.getDescription(returnCode), null);
                    }
                }
            } else {
                ret = HeartbeatStatus.waitingOnMdmApp();
            }
        } else {
            ret = HeartbeatStatus.error("Device does not support this profile. MDM devices only.", null);
            // The NoRetry flag is set only for a device without MDM support. Controller failures
            // and the unsupported-type error above carry no such flag.
            ret.put("NoRetry", true);
        }


        return ret;

    }

    @Override public HeartbeatStatus uninstall(Context context)
            throws InterruptedException
    {
        HeartbeatStatus ret = null;
        
        // A profile whose install failed is acknowledged at once, without calling the controller
        // or removing the certificate profile.
        if (getStatus() == Data.Status.Error_Install) {
            return HeartbeatStatus.acknowledged();
        }

        if (scepProfile != null) {
            // The certificate profile is removed before the account, and its returned status is
            // ignored.
            scepProfile.uninstall(context);
        }

        IPrivilegedOpController op =
                PrivilegedOpControllerFactory.getInstance(context);

        // When no account id is found (-1), deletion falls back to matching by email address. Both
        // branches acknowledge whatever the controller does.
        long accountId = findAccountId(context);

        if (exchange != null) {
            if (accountId != -1) {
                op.deleteExchangeAccount(accountId);
            } else {
                op.deleteExchangeAccount(mail.emailAddress);
            }
            ret = HeartbeatStatus.acknowledged();
        } else {
            if (accountId != -1) {
                op.deletePopImapAccount(accountId);
            } else {
                op.deletePopImapAccount(mail.emailAddress);
            }
            ret = HeartbeatStatus.acknowledged();
        }

        return ret;
    }

    @Override
    public void markApplied(Context context) {
        try {
            // The profile counts as applied whenever findAccountId returns anything other than -1,
            // including 0. install's skip check instead requires an id above 0.
            applied = findAccountId(context) != -1;
        } catch (InterruptedException e) {
            Log.w(TAG, "InterruptedException", e);
            Thread.currentThread().interrupt();
            applied = false;
        }
    }

    /**
     * Returns the first matching account id, or -1. POP or IMAP lookup reads incoming, so it
     * returns -1 when incoming is null.
     */
    private long findAccountId(Context context)
        throws InterruptedException
    {
        final ArrayList<String> accountIds = new ArrayList<String>();
        IPrivilegedOpController op = PrivilegedOpControllerFactory.getInstance(context);

        if (exchange != null) {
            // Exchange accounts are matched on domain, username and host name, and the first id
            // returned wins: ["7","9"] gives 7. A non-numeric first entry makes Long.parseLong
            // throw NumberFormatException.
            int result = op.getExchangeAccountId(exchange.domain, // domain
                    exchange.username, // username
                    exchange.hostName, // hostname
                    accountIds);
            if (result == 1 && accountIds.size() > 0)
            {
                String accountId = accountIds.get(0);
                return Long.parseLong(accountId);
            }
        } else if (incoming != null) {
            // POP and IMAP accounts are matched on email address, incoming host and the protocol
            // id derived from mail.type. These are the same values that install passes when it
            // creates the account.
            int result = op.getPopImapAccountId(mail.emailAddress, // emailAddress
                    incoming.hostName, // hostname
                    getProtocolId(mail.type), // protocol
                    accountIds);
            if (result == 1 && accountIds.size() > 0)
            {
                String accountId = accountIds.get(0);
                return Long.parseLong(accountId);
            }
        }
        return -1;
    }

    @Override protected int getTypeTitleRes()
    {
        return R.string.email_profile_mdm;
    }

    /**
     * Writes the same user name and password into each server block that is present and leaves
     * null blocks untouched. The change lives only in these fields until install runs again.
     */
    public void setCredentials(String userName, String password) {
        if (exchange != null) {
            exchange.username = userName;
            exchange.serverPassword = password;
        }
        if (incoming != null) {
            incoming.username = userName;
            incoming.password = password;
        }
        if (outgoing != null) {
            outgoing.username = userName;
            outgoing.password = password;
        }
    }

    @Override public void onClick(View view) {

        boolean proceedToInstall = true;
        // In the Requires_User_Intervention state, a password prompt dialog is shown with this
        // profile's id in its arguments. The base onClick is skipped, so this click does not start
        // an install.
        if (getStatus() == Data.Status.Requires_User_Intervention) {
            // let's store the user's entered password and retry.
            proceedToInstall = false;
            PasswordPromptFragment frag = new PasswordPromptFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("profile_id", getId());
            frag.setArguments(bundle);
            frag.setStyle(PasswordPromptFragment.STYLE_NO_FRAME, R.style.Theme_Adam_Dialog);
            frag.show(activity.getSupportFragmentManager(), TAG);
        } else if (scepProfile != null) {
            // When the certificate profile yields certificate data, the key store must be unlocked
            // first, and the result of requireUnlockedKeyStore decides whether the base onClick
            // runs. Null certificate data skips the check.
            if (scepProfile.getPkcs12Certificate(view.getContext()) != null) {
                proceedToInstall = KeyStoreGuard.requireUnlockedKeyStore(view.getContext());
            }
        }

        if (proceedToInstall) {
            super.onClick(view);
        }
    }

    @Override
    public View createPreview(Context context)
    {
        // The preview shows the profile name, account type and email address. The type and address
        // text is the label resource concatenated directly with the value, with nothing in
        // between.
        View mainView = View.inflate(context, R.layout.email_expandable, null);

        // Profile Name
        TextView t = (TextView) mainView.findViewById(R.id.name);
        t.setText(getName());

        // Account Type
        TextView type = (TextView) mainView.findViewById(R.id.type);
        type.setText(context.getString(R.string.type) + mail.type);

        // Email Address
        TextView email = (TextView) mainView.findViewById(R.id.email);
        email.setText(context.getString(R.string.email_address) + mail.emailAddress);

        /* We intentionally omit the password field. */
        return mainView;
    }
}
