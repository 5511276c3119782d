/*
 * Writes password and container access policy, taken from inherited AbstractPassword fields, into
 * secure settings and coordinates it with Exchange ActiveSync state. install skips the password
 * rule keys when EAS management is enabled and EASPolicySet is already true. It always writes the
 * non-password keys and broadcasts an EAS-enabled intent when EAS is requested and the policy flag
 * was still false. uninstall deletes the whole key set, including wipeOnFailedLoginTries, which
 * install here never writes. markApplied marks the stored status Completed, and the preview is
 * either the inherited one or a single pinless row.
 */
package com.peltavik.sector.profile;

import android.app.admin.DevicePolicyManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.profile.AbstractPassword;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;

@ProfileName(name = "AccessControlSettingsBusiness")
public class Password extends AbstractPassword {
    /**
     * None of these flags has a setter here; install and createPreview only read them.
     */
    private boolean disableContainerScreenshot;
    private boolean enablingExchangeActiveSync;
    private boolean encryptExternalSdcard;
    private boolean honorExchangeActiveSyncWipe;
    private boolean mSecure;
    /**
     * mSecure and mCurrentTimeout are exposed only through accessors and are not used by install.
     */
    private int mCurrentTimeout;
    private int notificationLevel;
    private boolean pinlessMode;


    public boolean isPinlessMode() {
        return pinlessMode;
    }

    public boolean isSecure() {
        return mSecure;
    }

    public void setSecure(boolean secure) {
        mSecure = secure;
    }

    public int getCurrentTimeout() {
        return mCurrentTimeout;
    }

    public void setCurrentTimeout(int timeout) {
        mCurrentTimeout = timeout;        
    }

    @Override
    public HeartbeatStatus install(Context context) {
        HeartbeatStatus result;
        if (ActionUtils.isSectorInstalled(context)) {
            // Simple set of password properties.
            boolean easSet = SecureSettings.getBoolean(context, "EASPolicySet", false);
            ContentValues values = new ContentValues();

            // No settings if we enable EAS and it has already been set assume it is compliant
            if (!enablingExchangeActiveSync || !easSet) {
                values.put("length", minPasswordLength);
                values.put("security", getPasswordComplexityCode());
                values.put("letters", minAlphabetic);
                values.put("lcase", minLowerCase);
                values.put("ucase", minUpperCase);
                values.put("numeric", minNumeric);
                values.put("symbols", minSymbols);
                // Arbitrary. keep this at the default 1
                values.put("actionOnFailedLoginTries", 1);
                values.put("lockscreen.password_expiration_in_days", maxPasswordAge);
                values.put("pinHistoryLen", passwordHistory);

                // A value below zero leaves screenIdleLockPeriod out of this write.
                if (secondsBeforeLock > -1) {
                    values.put("screenIdleLockPeriod", secondsBeforeLock);
                }
                // Stored inverted: allowing simple passwords writes false.
                values.put("denySimplePassword", !allowSimplePassword);
                // Mark the EAS policy as not set so it can be true later
                values.put("EASPolicySet", false);
            }
            // Following values are not password specific and should always be set
            values.put("launcherGracePeriod", gracePeriodDeviceLockSeconds);
            values.put("manageFromEAS", enablingExchangeActiveSync);
            values.put("honorEASWipe", honorExchangeActiveSyncWipe);
            values.put("notificationLevel", notificationLevel);
            values.put("disableScreenShots", disableContainerScreenshot);
            values.put("secureExternalStorage", encryptExternalSdcard);
            values.put("lockWithDevice", expireGracePeriodInStandBy);


            // disableSecurity is put only when a password quality is requested on the device and
            // pinless mode is on; otherwise the key is not included.
            if (SecureSettings.getRequestedPasswordQuality(context) != DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED
                    && pinlessMode) {
                values.put("disableSecurity", true);
            }
            // Every value goes out in this one bulk write before any broadcast.
            SecureSettings.set(context, values);

            // If we were on EAS and policy is not set broadcast to coordinate with Launcher
            if (enablingExchangeActiveSync && !easSet) {
                context.sendBroadcast(new Intent("com.peltavik.adam.ACTION_EAS_ENABLED"));
            }

            // Must report at this point if we are trying to install EAS or if we want to EAS no policy
            // is acceptable for apply. If easSet is false, then EAS no policy set has not been acknowledged (yet)
            if (enablingExchangeActiveSync && easSet) {
            	result = HeartbeatStatus.acknowledgedWithReason("Honoring EAS password policy");
            }else{
            	result = HeartbeatStatus.acknowledged();
            }
        }else{
        	result =HeartbeatStatus.waitingOnContainerApp();
        }
        return result;
    }

    @Override
    public HeartbeatStatus uninstall(Context context) {
        if (ActionUtils.isSectorInstalled(context)) {
            SecureSettings.delete(context, "length");
            SecureSettings.delete(context, "security");
            SecureSettings.delete(context, "letters");
            SecureSettings.delete(context, "lcase");
            SecureSettings.delete(context, "ucase");
            SecureSettings.delete(context, "numeric");
            SecureSettings.delete(context, "symbols");
            SecureSettings.delete(context, "launcherGracePeriod");
            SecureSettings.delete(context, "wipeOnFailedLoginTries");
            SecureSettings.delete(context, "actionOnFailedLoginTries");
            SecureSettings.delete(context, "lockscreen.password_expiration_in_days");
            SecureSettings.delete(context, "pinHistoryLen");
            SecureSettings.delete(context, "screenIdleLockPeriod");
            SecureSettings.delete(context, "denySimplePassword");
            SecureSettings.delete(context, "manageFromEAS");
            SecureSettings.delete(context, "honorEASWipe");
            SecureSettings.delete(context, "notificationLevel");
            SecureSettings.delete(context, "disableScreenShots");
            SecureSettings.delete(context, "secureExternalStorage");
            SecureSettings.delete(context, "lockWithDevice");
            SecureSettings.delete(context, "disableSecurity");
        }
        return HeartbeatStatus.acknowledged();
    }

    /**
     * Side effect: the field is rewritten in upper case with Locale.ROOT, so "alphanumeric" maps
     * to 4; null or unknown text gives 0.
     */
    public int getPasswordComplexityCode() {
        if (passwordComplexity != null) {
            passwordComplexity = passwordComplexity.toUpperCase(Locale.ROOT);
        }
        return "ANYTHING".equals(passwordComplexity) ? 1
                : "NUMERIC".equals(passwordComplexity) ? 2
                        : "ALPHABETIC".equals(passwordComplexity) ? 3
                                : "ALPHANUMERIC".equals(passwordComplexity) ? 4
                                        : "COMPLEX".equals(passwordComplexity) ? 5 : 0;
    }

    @Override
    public void markApplied(Context context) {
        // The status is saved only when it changes, and applied becomes true without checking the
        // stored settings.
        if (status != Data.Status.Completed) {
            status = Data.Status.Completed;
            save(context);
        }
        applied = true;
    }

    /**
     * Preview the profile after a heartbeat / prior to apply
     */
    @Override
    public View createPreview(Context context) {
        View view;
        // Pinless mode replaces the inherited preview with the name header and one Type row
        // showing the pinless label.
        if (!pinlessMode) {
            view = super.createPreview(context);
        } else {
            LinearLayout mainView = (LinearLayout) View.inflate(context, R.layout.simple_expandable, null);
            TextView t = (TextView) mainView.findViewById(R.id.name);
            t.setText(getName());
            addStringRow(context, mainView, context.getString(R.string.pinless), R.string.type);
            view = mainView;
        }
        return view;
    }

    @Override
    public boolean isExclusive() {
        return true;
    }

    @Override
    protected int getTypeTitleRes() {
        return R.string.password_profile_sector;
    }
}
