/*
 * Base class for policy rules stored in the "rules" table. Each rule keeps a violation flag, saved
 * in the violations column, and a compliant flag that its evaluate must set. setup turns on the
 * rule's broadcast receiver and queues its confirmable reversible violation actions at once, then
 * marks the rule Completed and saves it. teardown reverses this: it turns the receiver off, queues
 * opposite actions, drops pending actions and deletes the row. RulesCommand relies on
 * checkCompliance together with the stored violation flag to find changes.
 */
package com.peltavik.engine.rules;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;

import com.peltavik.engine.action.Action;
import com.peltavik.engine.cmd.DeviceAction;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.AdamVersions;

import java.util.List;

public abstract class Rule extends Data {
    public static final String TABLE_NAME = "rules";
    public static final String COLUMN_VIOLATIONS = "violations";

    protected List<Action> complianceActions;
    protected List<Action> violationActions;
    /**
     * Transient, so it is left out of field serialization. It only means something after evaluate
     * has run.
     */
    protected transient boolean compliant;
    /**
     * Transient as a field, but saved through toContentValues and read back in setCursor as the
     * violations column.
     */
    private transient boolean violation;
    private String mName;

    public Rule() {
    }

    @Override
    public void setCursor(Cursor cursor) {
        // Only the id and the violation flag are loaded here. A null cursor leaves the object
        // unchanged.
        if(cursor != null) {
            setId(cursor.getLong(DataColumns.ID_INDEX));
            // The column is stored as "1" or "0", so a value of 1 means violated and anything else
            // means not violated.
            violation = cursor.getInt(cursor.getColumnIndex(COLUMN_VIOLATIONS)) == 1;
        }
    }

    public void notifyRuleChange(Context context, int ruleTypeId) {
        // RulesCommand passes 1 for a violation and 2 for a return to compliance as the
        // RuleTypeId.
        HeartbeatStatus status = HeartbeatStatus.forCommand("RuleChange");
        status.put("RuleId", getId());
        status.put("RuleTypeId", ruleTypeId);
        HeartbeatRequest.sendStatusSafely(status, null);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put(COLUMN_VIOLATIONS, isViolation() ? "1" : "0");
        return values;
    }

    @Override
    public String getTitle() {
        return TABLE_NAME;
    }

    @Override
    public View createView(Context context) {
        return null;
    }

    public void setup(Context context) {
        Class<?> receiver = getReceiverClass();
        if (receiver != null) {
         // Ensure the broadcast receiver is enabled
            AdamVersions.setComponentState(context, receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        }

        // Enqueue the confirmable reversible violation actions
        if (violationActions != null) {
            // Only confirmable reversible actions run at setup, and each is tagged with this
            // rule's id as owner. Other violation actions wait until RulesCommand finds a
            // violation.
            for (Action action : violationActions) {
                if (action instanceof Action.Reversible) {
                    Action.Reversible vAction = (Action.Reversible) action;
                    if (vAction.isConfirmable()) {
                        action.setOwnerId(getId());
                        DeviceAction da = new DeviceAction(action);
                        WorkQueue.enqueue(da);
                    }
                }
            }
        }

        // The status must be set before save, so the saved row is marked Completed.
        setStatus(Status.Completed);
        save(context);
    }

    /**
     * Default behavior is to undo what the rule did. This means turning off the broadcast
     * receiver, enqueuing the opposite action of each reversible violation action if a
     * violation occurred or the action is confirmable, and dropping pending actions.
     *
     * Derived rules should override this to cleanup anything they did when enabled in
     * setup, such as applying restrictions, modifying system settings, etc...
     */
    public void teardown(Context context) {
        Class<?> receiver = getReceiverClass();
        if (receiver != null) {
            // Ensure the broadcast receiver is disabled
            AdamVersions.setComponentState(context, receiver, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
        }

        EngineDatabase db = EngineDatabase.getInstance(context);
        // DeviceActions that need to be undone (skipped if violation execution had no side effects)
        if (violationActions != null) {
            for (Action action : violationActions) {
                // Confirmable actions were already run by setup, so they are always undone. Other
                // reversible actions are undone only while the rule is in violation.
                if (action instanceof Action.Reversible) {
                    Action.Reversible vAction = (Action.Reversible) action;
                    if (isViolation() || vAction.isConfirmable()) {
                        try {
                            // The opposite class must have a public no-argument constructor. If it
                            // does not, the error is printed and that action is skipped, and
                            // teardown goes on.
                            Action oppAction = vAction.getOppositeAction().newInstance();
                            oppAction.setOwnerId(getId());
                            DeviceAction da = new DeviceAction(oppAction);
                            WorkQueue.enqueue(da);
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Pending DeviceActions that were never executed
        db.deletePendingActionsByRule(getId());
        // The row is deleted last, after getId has been used for the queued actions and the
        // pending-action cleanup.
        delete(context);
    }

    /**
     * The default null makes setup and teardown skip receiver toggling. Subclasses return their
     * receiver class to have it turned on and off.
     */
    public Class<?> getReceiverClass() {
        return null;
    }

    public abstract void evaluate(Context context);

    public abstract String getDescription(Context context);

    public boolean isCompliant() {
        return compliant;
    }

    /**
     * evaluate is expected to update compliant. Without that, this returns a stale value.
     */
    public boolean checkCompliance(Context context) {
        evaluate(context);
        return isCompliant();
    }

    public List<Action> getComplianceActions() {
        return complianceActions;
    }

    public List<Action> getViolationActions() {
        return violationActions;
    }

    public void setComplianceActions(List<Action> compliance) {
        this.complianceActions = compliance;
    }

    public void setViolationActions(List<Action> violationActions) {
        this.violationActions = violationActions;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public boolean isViolation() {
        return violation;
    }

    public void setViolation(boolean violation) {
        this.violation = violation;
    }

}
