/*
 * Rule that compares the device's failed password count, read through the privileged operation
 * controller, with a configured limit.
 */
package com.peltavik.engine.rules;

import android.content.Context;
import android.util.Log;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.adam.R;

@RuleName(name="PasswordFailsDevice")
public class PasswordAttemptsRule extends Rule {

    private static final String TAG = "PasswordAttemptsRule";

    /**
     * Limit that the current failed count must stay below.
     */
    private int attempts;

    public PasswordAttemptsRule() {
    }

    @Override
    public void evaluate(Context context) {
        try {
            IPrivilegedOpController privOpController = PrivilegedOpControllerFactory
                    .getInstance(context);
            int currentAttemtps = privOpController.getCurrentFailedPasswordAttempts();
            // The comparison is strict. With attempts set to 5, four failures are compliant and
            // five are a violation.
            compliant = attempts > currentAttemtps;
        } catch (InterruptedException e) {
            Log.e(TAG, "InterruptedException", e);
            compliant = true; // Assume compliant
        }
    }

    @Override
    public String getDescription(Context context) {
        return context.getString(R.string.password_attempts);
    }

}
