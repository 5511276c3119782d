/*
 * Queue command that runs rule checks or processes delayed pending actions. execute picks the work
 * by its action code, does nothing while a wipe is pending, and acknowledges in every case. The
 * violation and compliance handlers act only when a rule's stored flag changes. On a change they
 * save the flag, send a heartbeat notice, queue actions and reschedule the pending-action alarm.
 * The persistence overrides do nothing, so the command itself is never stored.
 */
package com.peltavik.engine.rules;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peltavik.engine.action.Action;
import com.peltavik.engine.cmd.Command;
import com.peltavik.engine.cmd.DeviceAction;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.wipe.Wipe;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class RulesCommand extends Command {
    private static final String TAG = "RulesCommand";

    /** Command type for processing pending actions */
    public static final int PENDING_ACTION = 0;

    /** Command type for running the checks of one rule class */
    public static final int RULE_VIOLATION = 1;

    /** Command type for running rule checks */
    public static final int RULE_CHECKS = 2;

    /**
     * Passed to notifyRuleChange as the RuleTypeId for each kind of change.
     */
    public static final int TYPE_VIOLATION = 1;

    public static final int TYPE_COMPLIANCE = 2;

    public static final String CLASS_NAME = "name";

    /**
     * Null when the one-argument constructor is used. Only RULE_VIOLATION reads it.
     */
    private Class<? extends Rule> mClass;
    private int mAction;
    /**
     * When true, RULE_VIOLATION treats every rule as violated without evaluating it.
     */
    private boolean mForce;

    public RulesCommand(int action) {
        this(action, null);
    }

    public RulesCommand(int action, Class<? extends Rule> ruleClass) {
        this(ruleClass, action, false);
    }

    public RulesCommand(Class<? extends Rule> ruleClass, int action, boolean force) {
        Log.v(TAG, "className = " + ruleClass);
        Log.v(TAG, "action = " + action);
        mClass = ruleClass;
        mAction = action;
        mForce = force;
    }

    @Override
    protected HeartbeatStatus execute(Context context) throws InterruptedException {
        HeartbeatStatus status;
        // While a wipe is pending no rule or action work is done, but the command is still
        // acknowledged so the queue moves on.
        if (WorkQueue.isWipePending()) {
            status = HeartbeatStatus.acknowledged();
        } else {
            EngineDatabase db = EngineDatabase.getInstance(context);
            switch (mAction) {
                case PENDING_ACTION:
                    handlePendingAction(context, db);
                    break;

                case RULE_VIOLATION:
                    handleRuleViolation(context, mClass, db, mForce);
                    break;

                case RULE_CHECKS:
                    handleRuleCheck(context, db);
                    break;

                // Unknown action codes fall through here and are still acknowledged.
                default:
                    // Ignored
                    break;
            }

            status = HeartbeatStatus.acknowledged();
        }

        return status;
    }

    @Override
    public Data getData() {
        return null;
    }

    @Override
    public void setStatus(Data.Status status) {

    }

    @Override
    public String getDataName() {
        return "RulesCommand";
    }

    @Override
    public void save(Context context) {
    }

    @Override
    public int delete(Context context) {
        return 0;
    }

    private static void handlePendingAction(Context context, EngineDatabase db) {
        // Takes actions due up to one minute ahead. At time t the cutoff is t + 60000 ms, so an
        // action due 30 s from now runs now instead of needing another alarm.
        List<Action> activeActions = db.getDuePendingActions(System.currentTimeMillis()
                + TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES));
        for (Action action : activeActions) {
            // Each action is removed from the pending table before it is queued, so the next alarm
            // pass does not run it again.
            db.deletePendingAction(action);
            DeviceAction da = new DeviceAction(action);
            WorkQueue.enqueue(da);
        }

        // The alarm is set again for whatever is still pending after the due actions were removed.
        schedulePendingActionAlarm(context, db);
    }

    private void handleRuleViolation(Context context,
            Class<? extends Rule> ruleClass, EngineDatabase db, boolean force) {
        List<Rule> list = db.getRules(ruleClass);
        if (list != null) {
            for (Rule rule : list) {
                // With force the rule's evaluate is skipped entirely and the violation path is
                // taken.
                if (force || rule.checkCompliance(context) == false) {
                    handleViolation(context, db, rule);
                } else {
                    handleCompliant(context, db, rule);
                }
            }
        }
    }

    private void handleRuleCheck(Context context, EngineDatabase db) {
        // The cast picks getRules' class-array overload. Unlike the single-class path there is no
        // force option here, so every rule returned is evaluated.
        List<Rule> list = db.getRules((Class<? extends Rule>[]) null);
        if (list != null) {
            for (Rule rule : list) {
                if (rule.checkCompliance(context) == false) {
                    handleViolation(context, db, rule);
                } else {
                    handleCompliant(context, db, rule);
                }
            }
        }
    }

    private void handleViolation(Context context, EngineDatabase db, Rule rule) {
        // Only process on the change to violation
        if (rule.isViolation() == false) {
            rule.setViolation(true);
            rule.save(context);

            rule.notifyRuleChange(context, TYPE_VIOLATION);
            Log.d(TAG, "RuleChange: RuleId = " + rule.getId()
                    + " RuleTypeId = violation/" + TYPE_VIOLATION);

            List<Action> rulesActions = rule.getViolationActions();
            // With no violation actions the flag change and notice still happen, but no alarm is
            // rescheduled.
            if (rulesActions != null && rulesActions.size() > 0) {
                List<Action> actions = rule.getViolationActions();
                for (Action action : actions) {
                    // Wipes started by a rule carry this reason, unlike the root service's
                    // user-initiated wipe.
                    if (action instanceof Wipe)
                        ((Wipe) action).setReason("RULE_VIOLATION_WIPE");
                    // An action is skipped when db.hasViolation reports one for its class name. So
                    // a second violating rule with the same action class does not queue it again.
                    if (!db.hasViolation(action.getClass().getName()))
                        action.enqueue(context, rule.getId());
                }

                schedulePendingActionAlarm(context, db);
            }

        }
    }

    private void handleCompliant(Context context, EngineDatabase db, Rule rule) {
        // Only undo violations on the initial change to compliance
        if (rule.isViolation()) {
            rule.setViolation(false);
            rule.save(context);

            // Drop the delayed actions still pending for this rule
            db.deletePendingActionsByRule(rule.getId());
            // The notice is sent only after the pending actions are dropped and the flag is saved.
            rule.notifyRuleChange(context, TYPE_COMPLIANCE);
            Log.d(TAG, "RuleChange: RuleId = " + rule.getId()
                    + " RuleTypeId = compliant/" + TYPE_COMPLIANCE);

            // Run the undo actions
            List<Action> actions = rule.getComplianceActions();
            if (actions != null) {
                for (Action action : actions) {
                    // Compliance wipes get the same reason string as violation wipes.
                    if (action instanceof Wipe)
                        ((Wipe) action).setReason("RULE_VIOLATION_WIPE");
                    action.enqueue(context, rule.getId());
                }
            }

            // The alarm is rescheduled even when the rule has no compliance actions, because
            // deleting its pending actions may change the earliest due time.
            schedulePendingActionAlarm(context, db);
        }
    }

    public static void schedulePendingActionAlarm(Context context, EngineDatabase db) {
        // -1 means nothing is pending, and then no alarm is set.
        long nextTime = db.getEarliestPendingActionTime();
        if (nextTime > -1) {
            Log.v(TAG, "schedulePendingActionAlarm for " + nextTime);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The same action, request code 0 and FLAG_UPDATE_CURRENT give back the same
            // PendingIntent, so the single alarm moves to the earliest pending time instead of
            // adding another.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(
                    "com.peltavik.action.PENDING_ACTION"), PendingIntent.FLAG_UPDATE_CURRENT);
            am.set(AlarmManager.RTC, nextTime, pi);
        }
    }

    @Override
    public long getTimeout() {
        // 2 minutes, which is 120000 ms.
        return TimeUnit.MILLISECONDS.convert(2, TimeUnit.MINUTES);
    }

    @Override
    public void onPostTimeoutException(Context context) {
        // Nothing to do
    }

    @Override
    public Data.Status getStatus() {
        return null;
    }

}
