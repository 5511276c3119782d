/*
 * Rule whose evaluate sets the inherited compliant flag from whether a sector is installed, and
 * which pairs each outcome with one action: an InstalledSector action when compliant and a wipe
 * when not.
 */
package com.peltavik.sector.rules;

import android.content.Context;

import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.InstalledSector;
import com.peltavik.engine.rules.Rule;
import com.peltavik.engine.rules.RuleName;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.engine.wipe.Wipe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RuleName(name = "SectorRule")
public class SectorRule extends Rule {

    @Override
    public List<Action> getComplianceActions() {
        // A new ArrayList wraps the fixed-size Arrays.asList result on each call, so callers may
        // add to or change it without affecting later calls.
        return new ArrayList<>(Arrays.asList(new InstalledSector()));
    }

    @Override
    public List<Action> getViolationActions() {
        return new ArrayList<>(Arrays.asList(new Wipe("USER_INITIATED_WIPE")));
    }

    @Override
    public void evaluate(Context context) {
        compliant = ActionUtils.isSectorInstalled(context);
    }

    @Override
    public String getDescription(Context context) {
        return null;
    }

    @Override
    public void notifyRuleChange(Context context, int ruleTypeId) {
        // sectorrule doesn't need to do anything on notify rule change
    }
}
