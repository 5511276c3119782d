package com.peltavik.engine.rules;

import android.content.Context;

/**
 * Always compliant, so it never triggers violation actions.
 */
@RuleName(name="AdminRule")
public class AdminRule extends Rule {

    @Override
    public void evaluate(Context context) {
        compliant = true;
    }

    /**
     * This rule has no description
     */
    @Override
    public String getDescription(Context context) {
        return null;
    }

    /**
     * Changes of this rule are not reported
     */
    @Override
    public void notifyRuleChange(Context context, int type) {
    }
}
