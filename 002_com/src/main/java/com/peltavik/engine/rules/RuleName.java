/*
 * Runtime-visible annotation naming a rule; RuleSerializer uses it as the rule's JSON key.
 */
package com.peltavik.engine.rules;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RuleName {	
	String name();
}
