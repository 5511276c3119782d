package com.peltavik.engine.request.rules;

import android.content.Context;

/**
 * Base type definition for entities that implement retry rules.
 */
public abstract class RetryRule {
    /** Constant id describing the connectivity-change retry rule. */
    public static final int POLICY_CONNECTIVITY = 0;

    /** Constant id describing the delay-based retry rule. */
    public static final int POLICY_ALARM        = 1;

    /** Key for marking integer rule policy value in keyed intents. */
    public static final String RULE_KEY = "rule";

    /**
     * Applies a retry-rule for the specified context.
     *
     * @param context the context of the {@link android.app.Service} or {@link android.app.Activity} requesting schedule
     * @param type    the type of retry rule to apply: {@link #POLICY_CONNECTIVITY} or {@link #POLICY_ALARM}
     */
    public static void apply(Context context, int type) {
        // Unknown types leave the rule null and nothing is scheduled.
        RetryRule rule = null;

        switch (type) {
            case POLICY_CONNECTIVITY:
                rule = new ConnectivityRetryRule();
                break;

            case POLICY_ALARM:
                rule = new AlarmRetryRule();
                break;
        }

        if (rule != null) {
            rule.schedule(context);
        }
    }

    /**
     * Must be safe to call repeatedly, since each failed request may apply the same rule again.
     */
    protected abstract void schedule(Context context);
}
