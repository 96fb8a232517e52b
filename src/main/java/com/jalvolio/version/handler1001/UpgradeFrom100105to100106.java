/*
 * Grants the top-level internal organizations access to every installed application by writing a
 * comma-separated list of the installed application names into their org_applications column.
 * doUpgrade reads the names from SuiteApplicationsProperty, joins them, and runs one SQLTask
 * UPDATE on each organization_detail row whose hierarchy row is of type 'internal_org' and has no
 * parent.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.TaskException;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

import java.util.List;

/**
 * Enable the top level organizations for all installed applications
 */
public class UpgradeFrom100105to100106 extends MultiTaskUpgradeHandler {

	public UpgradeFrom100105to100106() {
		super(new Version(10, 0, 1, 0, 5), new Version(10, 0, 1, 0, 6));
	}

	@Override
	public void doUpgrade() throws UpgradeException {
		// Each name is followed by a comma, so ["A","B"] gives "A,B," and the final character is
		// cut off below to leave "A,B".
		StringBuilder buf = new StringBuilder();
		List<String> installedAppNames = SuiteApplicationsProperty
				.getInstance().getInstalledAppNames();
		for (String appName : installedAppNames) {
			buf.append(appName).append(",");
		}
		String apps = buf.toString();
		// With no installed applications the buffer stays empty, so no UPDATE runs and
		// org_applications is left as it was.
		if (apps != null && apps.trim().length() > 0) {
			// remove last ","
			apps = apps.substring(0, apps.length() - 1);
			// update the top level orgs to contain the apps
			String sql = new StringBuilder(
					"update organization_detail set org_applications = '")
					.append(apps)
					.append("' ")
					.append("where organization_detail_id in ")
					.append("(select organization_detail_id from hierarchy where hierarchy_type = 'internal_org' and parent_hierarchy_id is null)")
					.toString();
			// A failure of the SQL task is rethrown as an UpgradeException so that the upgrade
			// step fails instead of going on silently.
			try {
				new SQLTask(sql, "Enable the top level organizations for all installed applications")
						.doTask();
			} catch (TaskException e) {
				throw new UpgradeException(e);
			}
		}
	}

}
