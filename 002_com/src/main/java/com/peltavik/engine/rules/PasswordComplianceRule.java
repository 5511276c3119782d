/*
 * Rule that asks the privileged operation controller whether the active password meets policy, and
 * counts only an explicit negative answer as a violation.
 */
package com.peltavik.engine.rules;

import android.content.Context;
import android.text.TextUtils;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.adam.R;

import java.util.ArrayList;

@RuleName(name="PasswordRulesOutofCompliance")
public class PasswordComplianceRule extends Rule {

    public PasswordComplianceRule() {
    }

    @Override
    public void evaluate(Context context) {
        try {
            IPrivilegedOpController privOpController = PrivilegedOpControllerFactory
                    .getInstance(context);
            ArrayList<String> errors = new ArrayList<String>();
            // The controller fills errors as an output list alongside the code it returns.
            int result = privOpController.isActivePasswordSufficient(errors);
            if (result == 1) {
                // Only result 1 with a first error entry of "false" is a violation. An empty list
                // or any other first entry counts as compliant.
                if (errors.size() > 0 && TextUtils.equals("false", errors.get(0)))
                    compliant = false;
                else
                    compliant = true;
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Reached for any result other than 1, or after an interruption; both are treated as
        // compliant.
        compliant = true;
    }

    @Override
    public String getDescription(Context context) {
        return context.getString(R.string.password_compliance);
    }

}
