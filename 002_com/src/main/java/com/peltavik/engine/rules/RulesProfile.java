package com.peltavik.engine.rules;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltavik.adam.R;
import com.peltavik.engine.PluginManager;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.cmd.BinaryField;
import com.peltavik.engine.cmd.DeviceAction;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.request.HeartbeatStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Server-sent rule settings profile; rules is the incoming list, while the previously applied
 * rules are reloaded from the database on each sync.
 */
@ProfileName(name="RuleSettingsBusiness")
public class RulesProfile extends Profile {
	private final static String TAG = "RulesProfile";
	
	@BinaryField
	public List<Rule> rules;
	
	@Override
	public HeartbeatStatus install(Context context) throws InterruptedException {
		EngineDatabase db = EngineDatabase.getInstance(context);
		List<Rule> oldRules = loadDbRules(context);
        if (rules != null) {
            reconcileOldRules(context, db, oldRules);
            addNewRules(context, oldRules);
        } else {
            for (Rule oldRule : oldRules) {
                oldRule.teardown(context);
            }
        }
        return HeartbeatStatus.acknowledged();
	}
	
	/**
	 * A rule counts as new only when no stored rule has the same class, so each rule class is
	 * treated as a single slot.
	 */
	private void addNewRules(Context context, List<Rule> oldRules) {
		for (Rule newRule : rules) {
        	boolean found = false;
        	for (Rule oldRule : oldRules) {
        		if (newRule.getClass() == oldRule.getClass()) {
        			found = true;
        		}
        	}
        	if (!found) {
        		// new rule
        		newRule.setup(context);
        		// A fresh rule already out of compliance is queued for evaluation straight away
        		// instead of waiting for a receiver.
        		if (!newRule.checkCompliance(context)) {
        			WorkQueue.enqueue(new RulesCommand(RulesCommand.RULE_VIOLATION, newRule.getClass()));
        		}
        	}
        }
	}
	
	/**
	 * Stored rules matched by class are replaced by the incoming one; unmatched ones are torn
	 * down.
	 */
	private void reconcileOldRules(Context context, EngineDatabase db, List<Rule> oldRules) {
		for (Rule oldRule : oldRules) {
        	boolean found = false;
            for (Rule newRule : rules) {
            	if (newRule.getClass() == oldRule.getClass()) {
            		found = true;
            		// For a rule already in violation, its actions are split three ways: applied
            		// ones still wanted stay, pending ones still wanted stay, and the rest are
            		// undone, dropped or newly queued.
            		if (oldRule.isViolation()) {
            			// old rule was a violation and the new rule still exists
            			List<Action> potentialUndo = db.getViolationActions(oldRule.getId());
            			List<Action> currentPending = db.getPendingActionsByRule(oldRule.getId());
            			List<Action> needToDo = new ArrayList<Action>();
            			if (newRule.getViolationActions() != null) {
                			for(Action action : newRule.getViolationActions()) {
    							// Applied actions are checked before pending ones, so an action
    							// that is both applied and pending consumes only the applied copy.
    							if (containsMatchingAction(potentialUndo, action)) {
    								removeMatchingAction(potentialUndo, action);
    							} else if (containsMatchingAction(currentPending, action)) {
    								removeMatchingAction(currentPending, action);
    							} else {
    								needToDo.add(action);
    							}
    						}
            			}
    						// now potential undo and needToDo are correct sets of actions,
    						// we already have the currently pending actions which we don't want to do
    						
    						// queue opposite actions for the applied ones
    						for(Action action : potentialUndo) {
    							// Every applied violation action is assumed to be
    							// Action.Reversible; any other kind throws ClassCastException
    							// here.
    							Action.Reversible va = (Action.Reversible)action;
    							try {
									Action opp = va.getOppositeAction().newInstance();
									// The opposite action carries the old rule's id so it is
									// attributed to the rule being replaced.
									opp.setOwnerId(oldRule.getId());
									DeviceAction da = new DeviceAction(opp);
									WorkQueue.enqueue(da);
								} catch (InstantiationException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}
    						}
    	            	
    						// delete pending actions
    						for(Action action : currentPending) {
    							db.deletePendingAction(action);
    						}
    						// Rescheduled after deleting pending actions so the alarm reflects the
    						// shorter pending list.
    						RulesCommand.schedulePendingActionAlarm(context, db);
    	            	
    						// queue new applied actions
    						for(Action action : needToDo) {
    							action.enqueue(context, newRule.getId());
    						}
                    	
    						// Rescheduled again because newly enqueued actions may add pending
    						// entries.
    						RulesCommand.schedulePendingActionAlarm(context, db);
            		}            		
            		
            		// same rule but may have edited information
            		oldRule.delete(context);
                    newRule.setup(context);
                    
            		break;
            	}
            }
            if (!found) {
                // old rule has been removed
            	oldRule.teardown(context);
            }
        }
	}
	
	/**
	 * Removes elem from list if it is found, using the class type, delay time, and send tries as the equalizer. 
	 * 
	 * @param list		list to remove from
	 * @param elem		elem to check and remove
	 */
	private void removeMatchingAction(List<Action> list, Action elem) {
		// Removes only the first match, so duplicate actions in the new rule each consume one
		// entry. Safe despite editing during iteration because the loop stops immediately.
		for (Action action : list) {
			if (action.getClass() == elem.getClass() && action.getDelay() == elem.getDelay() && action.getTries() == elem.getTries()) {
				list.remove(action);
				break;
			}
		}
	}
	
	/**
	 * returns true if the specified element is contained in the specified list.
	 * 
	 * matching is done via the class type, delay time, and send tries as the equalizer.
	 *  
	 * @param list		list to search
	 * @param elem		element to search for
	 * @return			true if the specified element is found in the specified list
	 */
	private boolean containsMatchingAction(List<Action> list, Action elem) {
		for (Action action : list) {
			if (action.getClass() == elem.getClass() && action.getDelay() == elem.getDelay() && action.getTries() == elem.getTries()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public HeartbeatStatus uninstall(Context context) throws InterruptedException {
		List<Rule> dbRules = loadDbRules(context);
		if (dbRules != null) {
			for (Rule oldRule : dbRules) {
				oldRule.teardown(context);
			}
		}
		return HeartbeatStatus.acknowledged();
	}
	
	@Override
	public void markApplied(Context context) {
		if (rules != null && !rules.isEmpty()) {
			for (Rule rule : rules) {
				rule.evaluate(context);
			}
		}
		// The profile reports applied regardless of individual rule results.
		applied = true;
	}
	
	/**
	 * Loads stored rules for every plugin rule class except AdminRule and, when installed,
	 * SectorRule, so those are never reconciled or torn down here.
	 */
	private List<Rule> loadDbRules(Context context) {
		EngineDatabase db = EngineDatabase.getInstance(context);		
		
		Collection<Class<? extends Rule>> classCollection = PluginManager.getRuleClasses().values();
		
		Collection<Class<? extends Rule>> allRules = new HashSet<Class<? extends Rule>>(classCollection);
        allRules.remove(AdminRule.class);
        
        try {
        	  // Looked up by name because the sector plugin may be absent; absence only logs a
        	  // warning.
        	  Class<?> cls = Class.forName("com.peltavik.sector.rules.SectorRule");
        	  allRules.remove(cls);
        	  
        	} catch(ClassNotFoundException e) {
        		Log.w(TAG, "No sector pluggin Installed, SectorRule not found", e);
        	}
		return db.getRules(allRules.toArray(new Class[allRules.size()]));
	}
	
	public boolean hasRules() {
		return rules != null && !rules.isEmpty();
	}
	
	@Override
	protected int getTypeTitleRes() {
		return R.string.rules_profile;
	}
	
	@Override
	public boolean isExclusive() {
		return true;
	}
	
	@Override
	public View createView(Context context) {
		final View view;
		if (!hasRules()) {
			view = super.createView(context);
		} else {
			ViewGroup viewgroup = (ViewGroup)View.inflate(context, R.layout.simple_expandable, null);
			view = viewgroup;
			TextView tv = (TextView)viewgroup.findViewById(R.id.name);
			tv.setText(getName());
			
			if (rules != null && !rules.isEmpty()) {
				for (Rule rule : rules) {
					String s = rule.getDescription(context);
					// Rules without a description are left out of the list; non-compliant ones
					// show in red.
					if (TextUtils.isEmpty(s)) {
						continue;
					}
					TextView item = (TextView)View.inflate(context, R.layout.simple_expandable_item, null);
					item.setText(rule.getDescription(context));
					if (!rule.isCompliant()) {
						item.setTextColor(Color.RED);
					}
					viewgroup.addView(item);
				}
			}
		}
		return view;
	}
}
