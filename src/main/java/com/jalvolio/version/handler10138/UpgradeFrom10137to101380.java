package com.jalvolio.version.handler10138;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom10137to101380 extends MultiTaskUpgradeHandler {
	public UpgradeFrom10137to101380() {
		super(new Version(10, 1, 3, 7, Integer.MAX_VALUE), new Version(10, 1, 3, 8, 0));

		// Both SQLTask arguments hold the same UPDATE text. The LIKE filter limits the rewrite to
		// baseRuleExpression rows that still contain ecmSystemUser, so a second run finds no
		// matching rows.
		addTask(new SQLTask(
				"UPDATE adf_configured_property SET current_value=replace(current_value,'ecmSystemUser','suiteSystemUser') WHERE prop_name='baseRuleExpression' AND current_value like '%ecmSystemUser%'",
				"UPDATE adf_configured_property SET current_value=replace(current_value,'ecmSystemUser','suiteSystemUser') WHERE prop_name='baseRuleExpression' AND current_value like '%ecmSystemUser%'"));

	}

}
