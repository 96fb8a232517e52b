/*
 * Fills the product-name and browser-title groups of the branding form and sets their defaults,
 * with one field pair per installed app. The ECM, PGM, ESP, Spend and SLM fields appear only when
 * that exact, case-sensitive name is in the installed list, while the SSM and generic fields are
 * always present. setDefaultValues guards each app pair with the same test used when adding the
 * fields, so defaults are set only for fields the form holds.
 */
package com.jalvolio.app.gateway.branding;

import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.form.group.CollapsableControlGroup;

import java.util.List;

/**
 * SSM implementation of {@link ProductNameBrandingForm}, with additional SLM fields.
 */
public class ProductNameBrandingForm extends com.jalvolio.app.branding.ProductNameBrandingForm {

	/**
	 * Read once when the class loads and shared by every instance, so installs made after class
	 * loading are not reflected here.
	 */
	private static List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();

	/**
	 * Add additional SLM product name fields.
	 */
	@Override
	protected void populateProductNamesGroup() {
		((CollapsableControlGroup) getGroup(MessageAdministration.BRANDING_PRODUCT_NAMES)).addHelpText(MessageVSM.PRODUCT_NAME_NOTE);

		// Controls appear in the order they are added; with the installed names SLM and ECM, the
		// group shows ECM, SLM, SSM, then the generic product name.
		if (installedAppNames.contains("ECM")) {
			addControl(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_ECM);
		}
		if (installedAppNames.contains("PGM")) {
			addControl(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_PGM);
		}
		if (installedAppNames.contains("ESP")) {
			addControl(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_ESP);
		}
		if (installedAppNames.contains("Spend")) {
			addControl(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_SPEND);
		}
		if (installedAppNames.contains("SLM")) {
			addControl(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_SLM);
		}
		addControl(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_SSM);
		addControl(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME);
	}

	/**
	 * Add additional SLM browser title fields.
	 */
	@Override
	protected void populateBrowserTitlesGroup() {
		((CollapsableControlGroup) getGroup(MessageAdministration.BRANDING_BROWSER_TITLES)).addHelpText(MessageVSM.BROWSER_TITLE_NOTE);

		// Uses the same app checks and the same order as the product names group.
		if (installedAppNames.contains("ECM")) {
			addControl(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_ECM);
		}
		if (installedAppNames.contains("PGM")) {
			addControl(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_PGM);
		}
		if (installedAppNames.contains("ESP")) {
			addControl(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_ESP);
		}
		if (installedAppNames.contains("Spend")) {
			addControl(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_SPEND);
		}
		if (installedAppNames.contains("SLM")) {
			addControl(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_SLM);
		}
		addControl(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_SSM);
		addControl(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE);
	}

	/**
	 * Set product name and browser title field defaults.
	 */
	@Override
	protected void setDefaultValues(boolean isSystem) {
		// Defaults are applied per field, so this order need not match the order in which the
		// fields were added; each app pair is guarded by the same installed-name test.
		if (installedAppNames.contains("SLM")) {
			setDefaultValue(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_SLM, isSystem);
			setDefaultValue(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_SLM, isSystem);
		}
		if (installedAppNames.contains("ESP")) {
			setDefaultValue(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_ESP, isSystem);
			setDefaultValue(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_ESP, isSystem);
		}
		if (installedAppNames.contains("ECM")) {
			setDefaultValue(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_ECM, isSystem);
			setDefaultValue(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_ECM, isSystem);
		}
		if (installedAppNames.contains("Spend")) {
			setDefaultValue(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_SPEND, isSystem);
			setDefaultValue(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_SPEND, isSystem);
		}
		if (installedAppNames.contains("PGM")) {
			setDefaultValue(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_PGM, isSystem);
			setDefaultValue(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_PGM, isSystem);
		}
		// These four fields are added unconditionally, so their defaults are always set, and
		// isSystem is passed through unchanged to each call.
		setDefaultValue(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME_SSM, isSystem);
		setDefaultValue(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE_SSM, isSystem);
		setDefaultValue(com.jalvolio.model.mdm.branding.Branding.PRODUCT_NAME, isSystem);
		setDefaultValue(com.jalvolio.model.mdm.branding.Branding.BROWSER_TITLE, isSystem);
	}
}
