/*
 * Rule that counts as compliant while the device singleton holds a non-empty session, and answers
 * with an Enable action when compliant and a Disable action when not; it keeps no state beyond the
 * inherited compliant flag.
 */
package com.peltavik.sector.rules;

import android.content.Context;
import android.text.TextUtils;

import com.peltavik.engine.action.Action;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.rules.Rule;
import com.peltavik.engine.rules.RuleName;
import com.peltavik.sector.action.Disable;
import com.peltavik.sector.action.Enable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RuleName(name = "SessionRule")
public class SessionRule extends Rule {

    @Override
    public void evaluate(Context context) {
        // TextUtils.isEmpty treats both null and an empty string as no session, so either leaves
        // the rule non-compliant.
        compliant = !TextUtils.isEmpty(Device.getInstance(context).getSession());
    }

    @Override
    public void notifyRuleChange(Context context, int ruleTypeId) {
        // SessionRule doesn't need to do anything on notifyRuleChange
    }

    @Override
    public String getDescription(Context context) {
        return null;
    }

    @Override
    public List<Action> getComplianceActions() {
        return new ArrayList<Action>(Arrays.asList(new Enable()));
    }

    @Override
    public List<Action> getViolationActions() {
        return new ArrayList<Action>(Arrays.asList(new Disable()));
    }
}
