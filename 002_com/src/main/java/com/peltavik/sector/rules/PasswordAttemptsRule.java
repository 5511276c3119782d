/*
 * Rule for failed password attempts, whose events arrive through the PIN receiver class.
 * Compliance is just the negation of the public violation flag. Setup writes the attempts value to
 * the "wipeOnFailedLoginTries" secure setting and teardown deletes it, each only when
 * isSectorInstalled reports true.
 */
package com.peltavik.sector.rules;

import android.content.Context;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.rules.Rule;
import com.peltavik.engine.rules.RuleName;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.sector.rules.receivers.SectorPinReceiver;

import java.util.List;

@RuleName(name = "PasswordFails")
public class PasswordAttemptsRule extends Rule {

    /**
     * Set from outside this class; evaluate only reads it.
     */
    public boolean violation;
    private int attempts;

    @Override
    public void evaluate(Context context) {
        compliant = !violation;
    }

    @Override
    public void setup(Context context) {
        super.setup(context);
        if (ActionUtils.isSectorInstalled(context)) {
            SecureSettings.setInt(context, "wipeOnFailedLoginTries", attempts);
        }
    }

    @Override
    public void teardown(Context context) {
        super.teardown(context);
        if (ActionUtils.isSectorInstalled(context)) {
            SecureSettings.delete(context, "wipeOnFailedLoginTries");
        }
    }

    @Override
    public String getDescription(Context context) {
        return context.getString(R.string.password_attempts_container);
    }

    @Override
    public Class<?> getReceiverClass() {
        return SectorPinReceiver.class;
    }

    /**
     * Edits the stored violationActions list itself, not a copy.
     */
    @Override
    public List<Action> getViolationActions() {
        // drop the first excluded action from the list
        if (violationActions != null && !violationActions.isEmpty()) {
            for (Action action : violationActions) {
                if (ActionUtils.isExcludedAction(action)) {
                    // Breaking right after the removal leaves the for-each loop before its
                    // iterator checks the modified list again, which could otherwise throw
                    // ConcurrentModificationException.
                    violationActions.remove(action);
                    break;
                }
            }
        }

        return violationActions;
    }
}
