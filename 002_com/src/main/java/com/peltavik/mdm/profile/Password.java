/*
 * Applies and clears device password policy through the privileged operations controller. install
 * sends every policy setting and then asks the controller whether the current password is good
 * enough. If it is not, install may lock the secure launcher, opens SetPasswordActivity, and
 * blocks the calling thread on the Password class monitor until a DEVICE_PASSWORD_SET broadcast
 * wakes it; then it checks again and reports the result. computePasswordQuality turns the
 * complexity string into a DevicePolicyManager quality that feeds both the policy and the
 * activity's intent. resetPolicy sets the same settings back to zero or permissive values, and
 * markApplied only reads the sufficiency answer.
 */
package com.peltavik.mdm.profile;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.syravex.launcher.secure.SecureSettings;
import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.adam.R;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.profile.AbstractPassword;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.profile.cert.CertUtils;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.engine.utilities.PolicyManager;
import com.peltavik.mdm.SetPasswordActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rentazo.ResultCode;

@ProfileName(name = "AccessControlSettings")
public class Password extends AbstractPassword
{
    private static final String TAG = "Password";
    /**
     * Below strings reflect mapped values for DevicePolicyManager.
     */
    private static final String COMPLEXITY_COMPLEX = "COMPLEX";
    private static final String COMPLEXITY_ALPHANUMERIC = "ALPHANUMERIC";
    private static final String COMPLEXITY_ALPHABETIC = "ALPHABETIC";
    private static final String COMPLEXITY_NUMERIC = "NUMERIC";

    /**
     * Two minutes in milliseconds (120000), returned by getTimeout. When the timeout expires,
     * onPostTimeoutException reports failure code 5, the same code used when the user declines to
     * set a password.
     */
    private static final long CHECK_TIMEOUT_MS = TimeUnit.MILLISECONDS.convert(2, TimeUnit.MINUTES);

    @Override public HeartbeatStatus install(Context context)
            throws InterruptedException
    {
        HeartbeatStatus status = null;

        IPrivilegedOpController opController = PrivilegedOpControllerFactory.getInstance(context);
    
        // computePasswordQuality also upper-cases passwordComplexity in place, and the COMPLEX
        // comparison below depends on that: "complex" becomes "COMPLEX". For an unknown value it
        // throws IllegalArgumentException before any other setting is sent.
        opController.setPasswordQuality(computePasswordQuality());

        /*
         * Minimum password length is hard coded to 4.
         */
        if (minPasswordLength < 4) {
            // The field itself is raised, e.g. from 2 to 4, so launchSetPasswordActivity also
            // sends at least 4 as the minimum length.
            minPasswordLength = 4;
        }
        opController.setPasswordMinimumLength(minPasswordLength);

        // The per-character minimums are sent only for COMPLEX. If computePasswordQuality fell
        // back to ALPHANUMERIC, this branch is skipped.
        if (COMPLEXITY_COMPLEX.equals(passwordComplexity)) {
            opController.setPasswordMinimumLetters(minAlphabetic);
            opController.setPasswordMinimumLowerCase(minLowerCase);
            opController.setPasswordMinimumUpperCase(minUpperCase);
            opController.setPasswordMinimumNumeric(minNumeric);
            opController.setPasswordMinimumSymbols(minSymbols);
        }
        
        opController.setPasswordExpires(maxPasswordAge);
        opController.setPasswordHistory(passwordHistory);
        // don't set if not included in the xml.
        if (secondsBeforeLock > -1) {
            opController.setPasswordLockDelay(secondsBeforeLock);
        }
        opController.allowSimplePassword(allowSimplePassword);

        opController.setPasswordMaximumCharacterOccurrences(singleCharacterLength);

        opController.setPasswordChangeTimeout(passwordTimeoutTime);

        /*
         * Show set password activity if current password sufficiency shows
         * it as not sufficient.
         */

        ArrayList<String> rstr = new ArrayList<String>();
        // The controller puts its answer in the first list entry as the text of a boolean. Only rc
        // 1 with "false" leads to the prompt. An error code, an empty list or "true" goes straight
        // to the second check.
        if (1 == opController.isActivePasswordSufficient(rstr) && rstr.size() > 0
                && TextUtils.equals(Boolean.FALSE.toString(), rstr.get(0))) {

            if (ActionUtils.isSecureLauncherActive(context)) {
                // The secure launcher is locked only when it is not already permanently locked
                // out. The lock action is owned by this profile.
                if (!SecureSettings.getBoolean(context, "lockscreen.lockedoutpermanently", false)){
                    Action action = ActionUtils.createLockAction(true);
                    action.setOwnerId(getId());
                    if (action != null)
                        action.execute(context);
                }
            }

            IntentFilter bcInitFilter = new IntentFilter();
            bcInitFilter.addAction("com.peltavik.adamclient.DEVICE_PASSWORD_SET");
            // The receiver is registered before the activity starts, so a broadcast sent as soon
            // as the password is set can still wake the wait. The finally block unregisters it
            // even when the wait is interrupted.
            context.registerReceiver(mBroadcastReceiver, bcInitFilter);

            try {
                launchSetPasswordActivity(context);

                // The wait has no timeout. It ends on notifyAll from a receiver, on an interrupt
                // (thrown to the caller as InterruptedException), or on a spurious wakeup. The
                // monitor is the class object, so one broadcast wakes every thread waiting here.
                // When launchSetPasswordActivity starts nothing, the thread still waits for one of
                // these events.
                synchronized (Password.class) {
                    Password.class.wait();
                }
            } finally {
                context.unregisterReceiver(mBroadcastReceiver);
            }
        }

        rstr.clear();
        // This second check judges the outcome. rc 1 with "false" means the password is still not
        // good enough, so the failure is reported with code 5 and install returns an error.
        int rc = opController.isActivePasswordSufficient(rstr);

        if (1 == rc) {
            if (rstr.size() > 0 && TextUtils.equals(Boolean.FALSE.toString(), rstr.get(0))) {
                reportFailure(context, 5, getId());
                status = HeartbeatStatus.error("User Denied Setting Password", null);
            } else {
                if (ActionUtils.isSecureLauncherActive(context)) {
                    // When the password is now good enough, a permanent lockout is lifted by an
                    // enable action owned by this profile, and the policy violation notification
                    // is hidden.
                    if (SecureSettings.getBoolean(context, "lockscreen.lockedoutpermanently", false)){
                        Action action  = ActionUtils.createEnableAction();
                        action.setOwnerId(getId());
                        if (action != null)
                            action.execute(context);
                    }
                }
                PolicyManager.getInstance(context).showViolationNotification(false, null);

                status = HeartbeatStatus.acknowledged();
            }

        } else {
            // Any return code other than 1 from the second check becomes an error described
            // through ResultCode.getDescription.
            status = HeartbeatStatus.error(ResultCode.getDescription(rc), null);
        }

        return status;
    }

    /**
     * A null complexity gives PASSWORD_QUALITY_UNSPECIFIED, and "ANYTHING" gives
     * PASSWORD_QUALITY_SOMETHING. For COMPLEX the quality constant is read by reflection; if
     * reading it fails, both the result and passwordComplexity fall back to ALPHANUMERIC, so the
     * later COMPLEX checks in install and launchSetPasswordActivity are skipped. Any other string
     * throws IllegalArgumentException.
     */
    private int computePasswordQuality()
    {
        int quality = DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED;

        if (passwordComplexity != null) {
            passwordComplexity = passwordComplexity.toUpperCase(Locale.ROOT);
            if (COMPLEXITY_COMPLEX.equals(passwordComplexity)) {
                try {
                    final Class dpm = DevicePolicyManager.class;
                    final Field passwordQualityComplex =
                            dpm.getDeclaredField("PASSWORD_QUALITY_COMPLEX");
                    quality = passwordQualityComplex.getInt(null);
                } catch (Exception e) {
                    passwordComplexity = COMPLEXITY_ALPHANUMERIC;
                    quality = DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
                }
            } else if (COMPLEXITY_ALPHANUMERIC.equals(passwordComplexity)) {
                quality = DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
            } else if (COMPLEXITY_ALPHABETIC.equals(passwordComplexity)) {
                quality = DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
            } else if (COMPLEXITY_NUMERIC.equals(passwordComplexity)) {
                quality = DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
            } else if ("ANYTHING".equals(passwordComplexity)) {
                quality = DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
            } else {
                throw new IllegalArgumentException(
                        "PasswordComplexity does not have a valid value");
            }
        }
        return quality;
    }

    @Override public HeartbeatStatus uninstall(Context context)
            throws InterruptedException
    {
    	return resetPolicy(context, false);
    }

    /**
     * forPinOnly set to true leaves password history untouched. Every other setting is reset,
     * including the failed-attempts wipe limit, which install never sets. A profile whose install
     * failed is acknowledged without any controller call.
     */
    public HeartbeatStatus resetPolicy(Context context, boolean forPinOnly)
            throws InterruptedException {
    	HeartbeatStatus ret = null;

        if (getStatus() == Data.Status.Error_Install) {
            ret = HeartbeatStatus.acknowledged();
        } else {
            IPrivilegedOpController op =
                    PrivilegedOpControllerFactory.getInstance(context);

            op.setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
            op.setPasswordMinimumLength(0);
            op.setPasswordMinimumLetters(0);
            op.setPasswordMinimumLowerCase(0);
            op.setPasswordMinimumUpperCase(0);
            op.setPasswordMinimumNumeric(0);
            op.setPasswordMinimumSymbols(0);
            op.setMaximumFailedPasswordsForWipe(0);
            op.setPasswordExpires(0);
            if (!forPinOnly) {
                op.setPasswordHistory(0);
            }
            op.setPasswordLockDelay(0);
            op.allowSimplePassword(true);
            op.setPasswordMaximumCharacterOccurrences(0);
            op.setPasswordChangeTimeout(0);

            // A permanent secure launcher lockout is lifted here, as in install's success path,
            // and the violation notification is hidden before acknowledging.
            if (ActionUtils.isSecureLauncherActive(context)) {
                if (SecureSettings.getBoolean(context, "lockscreen.lockedoutpermanently", false)) {
                    Action enablePassword = ActionUtils.createEnableAction();
                    enablePassword.setOwnerId(getId());
                    if (enablePassword != null)
                        enablePassword.execute(context);
                }
            }
            PolicyManager.getInstance(context).showViolationNotification(false, null);

            ret = HeartbeatStatus.acknowledged();
        }

        return ret;
    }

    @Override
    public void markApplied(final Context context) {
        try {
            IPrivilegedOpController op =
                    PrivilegedOpControllerFactory.getInstance(context);
    
            ArrayList<String> rstr = new ArrayList<String>();
            int rc = op.isActivePasswordSufficient(rstr);
            // The profile counts as applied only for rc 1 with "true" as the first entry. Any
            // other code, an empty list, "false" or an interruption leaves applied false.
            if (1 == rc && rstr.size() > 0 && TextUtils.equals(Boolean.TRUE.toString(), rstr.get(0))) {
                applied = true;
                return;
            }
        } catch (InterruptedException e) {
            Log.w(TAG, e);
            Thread.currentThread().interrupt();
        }

        applied = false;
    }

    @Override public long getTimeout() {
        return CHECK_TIMEOUT_MS;
    }

    @Override protected int getTypeTitleRes()
    {
        return R.string.password_profile_mdm;
    }

    @Override public boolean isExclusive() {
        return true;
    }

    private void launchSetPasswordActivity(Context context)
    {
        // computePasswordQuality runs again here; upper-casing an already upper-case value changes
        // nothing. Quality 0 is PASSWORD_QUALITY_UNSPECIFIED, which results from a null
        // complexity, and in that case no activity is started.
        int qualityMask = computePasswordQuality();
        if (0 != qualityMask) {
            Intent setPasswordIntent = new Intent(context, SetPasswordActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("passwordQuality", qualityMask)
                    .putExtra("passwordMinLength", minPasswordLength)
                    .putExtra("passwordExpired", false);

            if (TextUtils.equals(COMPLEXITY_COMPLEX, passwordComplexity)) {
                setPasswordIntent
                    .putExtra("passwordMinLetters", minAlphabetic)
                    .putExtra("passwordMinLcase", minLowerCase)
                    .putExtra("passwordMinUcase", minUpperCase)
                    .putExtra("passwordMinNumeric", minNumeric)
                    .putExtra("passwordMinSymbols", minSymbols);
            }

            context.startActivity(setPasswordIntent);
        }
    }

    /**
     * Marked transient, so the receiver is not part of the object's serialized form. Its only job
     * is to wake the thread blocked in install when the password-set broadcast arrives.
     */
    private transient BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String strAction = intent.getAction();

            if (strAction.equals("com.peltavik.adamclient.DEVICE_PASSWORD_SET")) {
                synchronized (Password.class) {
                    Password.class.notifyAll();
                }
            }
        }
    };

    @Override
    public void onPostTimeoutException(final Context context) {
        // A timeout is reported to the server with the same code 5 that install uses when the
        // password stays insufficient.
        reportFailure(context, 5, getId());
    }

    /**
     * Tells the server that the password profile profileId failed with the given code (5: the
     * user did not set a sufficient password).
     */
    private static void reportFailure(Context context, int code, long profileId) {
        HeartbeatStatus status = HeartbeatStatus.forCommand("PasswordFailure");
        status.put("Code", code);
        status.put(CertUtils.PROFILE_ID_KEY, profileId);
        HeartbeatRequest.sendStatusSafely(status, null);
    }
}
