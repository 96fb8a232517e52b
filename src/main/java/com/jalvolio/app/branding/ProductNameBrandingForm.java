package com.jalvolio.app.branding;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;

/**
 * Edits a product-names branding package: the product names and the browser titles, each in a
 * collapsable group. The system package shows the built-in defaults, read only; a new package
 * starts with them. Saving the package deploys it.
 */
public class ProductNameBrandingForm extends BaseForm {

	private static final long serialVersionUID = 1L;

	public ProductNameBrandingForm() {
		super(Branding.DEFINITION);
		addControl(Branding.NAME);
		addGroup(MessageAdministration.BRANDING_PRODUCT_NAMES, 1, true);
		populateProductNamesGroup();
		addGroup(MessageAdministration.BRANDING_BROWSER_TITLES, 1, true);
		populateBrowserTitlesGroup();
	}

	/** Adds the product name fields to the current group. */
	protected void populateProductNamesGroup() {
		addControl(Branding.PRODUCT_NAME);
	}

	/** Adds the browser title fields to the current group. */
	protected void populateBrowserTitlesGroup() {
		addControl(Branding.BROWSER_TITLE);
	}

	/** Sets the defaults of the fields; see {@link #setDefaultValue(Attribute, boolean)}. */
	protected void setDefaultValues(boolean isSystem) {
		setDefaultValue(Branding.PRODUCT_NAME, isSystem);
		setDefaultValue(Branding.BROWSER_TITLE, isSystem);
	}

	/**
	 * The system package shows the built-in default and cannot change it; other packages may,
	 * and an empty field starts with the default.
	 */
	protected void setDefaultValue(Attribute attribute, boolean isSystem) {
		FormControl control = getControl(attribute);
		if (control == null) {
			return;
		}
		String defaultValue = BrandingUtility.getDefaultProperty(attribute.getName());
		if (isSystem) {
			control.setValue(defaultValue);
			control.setEditable(false);
		} else {
			control.setEditable(true);
			if (control.getValue() == null) {
				control.setValue(defaultValue);
			}
		}
	}

	@Override
	public void setObject(Persistent object) {
		BrandingForms.prepare(object, Branding.BrandingType.ProductNames);
		super.setObject(object);
		if (object != null) {
			setDefaultValues(Boolean.TRUE.equals(((Branding) object).isSystemPackage()));
		}
	}

	@Override
	protected void doPostSaveChanges(boolean updating) throws RMException {
		BrandingForms.afterSave(this);
		super.doPostSaveChanges(updating);
	}
}
