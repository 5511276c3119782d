/*
 * The rule is compliant only when every Content profile still counts as applied after markApplied
 * has run on it. When forceInstall is set, its violation actions always include a retry of Content
 * profiles. AppChangedReceiver is the receiver tied to it.
 */
package com.peltavik.content.rules;

import android.content.Context;
import android.text.TextUtils;

import com.peltavik.adam.R;
import com.peltavik.content.profile.Content;
import com.peltavik.content.rules.receivers.AppChangedReceiver;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.RetryProfileAction;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.rules.Rule;
import com.peltavik.engine.rules.RuleName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RuleName(name = "AppsNotInstalled")
public class AppRule extends Rule
{
	public boolean forceInstall = true;

	@Override
	public Class<?> getReceiverClass()
	{
		return AppChangedReceiver.class;
	}

	@Override
	public void evaluate(Context context)
	{
		for (Content content : EngineDatabase.getInstance(context).getProfiles(Content.class))
		{
			// markApplied runs before the check, so isApplied sees the current state. The loop
			// stops at the first profile that is not applied, and with no profiles the rule is
			// compliant.
			content.markApplied(context);
			if (!content.isApplied(context))
			{
				compliant = false;
				return;
			}
		}

		compliant = true;
	}

	@Override
	public String getDescription(Context context)
	{
		return context.getString(R.string.app_installed);
	}

	/**
	 * With forceInstall true, makes sure the list holds a RetryProfileAction for Content. It
	 * creates a one-element list when none exists or the list is empty, and otherwise appends one
	 * unless an action of that exact class is present. The list is kept in violationActions, so
	 * repeated calls add nothing more.
	 */
	@Override
	public List<Action> getViolationActions()
	{
		if (forceInstall)
		{
			if (violationActions == null || violationActions.isEmpty())
			{
				RetryProfileAction action = new RetryProfileAction();
				action.clazz = Content.class;
				violationActions = new ArrayList<Action>(Arrays.asList(action));
			} else
			{
				boolean add = true;
				for (Action action : violationActions)
				{
					// The match is by class name, so a subclass of RetryProfileAction does not
					// count as present.
					if (TextUtils.equals(action.getClass().getName(), RetryProfileAction.class.getName()))
					{
						add = false;
						break;
					}
				}
				if (add)
				{
					RetryProfileAction action = new RetryProfileAction();
					action.clazz = Content.class;
					violationActions.add(action);
				}
			}
		}
		return violationActions;
	}
}
