package com.peltavik.sector.rules.receivers;

import com.peltavik.engine.rules.receivers.RulesReceiver;
import com.peltavik.sector.rules.SectorRule;

/**
 * A removed package re-runs the SectorRule, which notices when the sector app is gone. WipeSector
 * turns this receiver off while it removes the sector itself.
 */
public class SectorRemovedReceiver extends RulesReceiver {

	@Override
	public Class getRuleClass() {
		return SectorRule.class;
	}
}
