/*
 * Fills the logo section of the branding form: the favorite icon and corporate logo always, and
 * the report and dialog logos only when SLM or ECM, respectively, is among the installed app
 * names. setMode must pass the mode to the extra group under the same condition that created it.
 */
package com.jalvolio.app.gateway.branding;

import com.jalvolio.app.branding.LogoImageControl;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.form.FormMode;

import java.util.List;

/**
 * SSM implementation of {@link LogoBrandingForm}; adds some additional logo fields
 */
public class LogoBrandingForm extends com.jalvolio.app.branding.LogoBrandingForm {

	/**
	 * Read once when the class loads and shared by all instances, so later changes to the
	 * installed apps are not seen by these forms.
	 */
	private static List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();

	/** Size of the additional product logos, larger than normal. */
	public static final int EXTRA_LOGO_WIDTH = 84;
	public static final int EXTRA_LOGO_HEIGHT = 30;

	/**
	 * Adds additional SLM/ECM-specific logo fields
	 */
	@Override
	protected void populateImagesGroup() {
		addControl(new LogoImageControl(this, Branding.FAVORITE_ICON, 16, 16));
		addControl(new LogoImageControl(this, com.jalvolio.model.mdm.branding.Branding.CORPORATE_LOGO, 100, 35, false));

		if (installedAppNames.contains("SLM") || installedAppNames.contains("ECM")) {
			addGroup(MessageVSM.ADDITIONAL_LOGOS_FOR_APPLICATIONS, 1);
			if (installedAppNames.contains("SLM")) {
				addControl(new LogoImageControl(this, com.jalvolio.model.mdm.branding.Branding.REPORT_LOGO, EXTRA_LOGO_WIDTH, EXTRA_LOGO_HEIGHT));
			}
			if (installedAppNames.contains("ECM")) {
				addControl(new LogoImageControl(this, com.jalvolio.model.mdm.branding.Branding.DIALOG_LOGO, EXTRA_LOGO_WIDTH, EXTRA_LOGO_HEIGHT));
			}
		}
	}

	@Override
	public void setMode(FormMode mode) {
		super.setMode(mode);
		// This is the same test as in populateImagesGroup; if the two tests differ, getGroup would
		// be asked for a group that was never added.
		if (installedAppNames.contains("SLM") || installedAppNames.contains("ECM")) {
			getGroup(MessageVSM.ADDITIONAL_LOGOS_FOR_APPLICATIONS).setMode(mode);
		}
	}
}
