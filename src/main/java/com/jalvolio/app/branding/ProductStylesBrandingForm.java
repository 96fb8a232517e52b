/*
 * Builds a form with the package name and a collapsable style group that holds a select control
 * offering three base colours. setObject has BrandingForms prepare the object as a product-styles
 * package before the base form binds it, then locks the style for the system package.
 * doPostSaveChanges hands the form to BrandingForms before the base post-save steps.
 */
package com.jalvolio.app.branding;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.misc.BaseColor;

/**
 * Edits a product-styles branding package: its name and the colour style of the product.
 * Saving the package deploys it.
 */
public class ProductStylesBrandingForm extends BaseForm {

	private static final long serialVersionUID = 1L;

	/**
	 * Message keys for the group title and the three colour labels; each option shows its label
	 * but stores the matching BaseColor's string form.
	 */
	public static final Message PRODUCT_STYLES = new Message("PRODUCT_STYLES");
	public static final Message IBM_UX_BLUE = new Message("IBM_UX_BLUE");
	public static final Message JALVOLIO_BLUE = new Message("JALVOLIO_BLUE");
	public static final Message MELNENIX_PURPLE = new Message("MELNENIX_PURPLE");

	public ProductStylesBrandingForm() {
		super(Branding.DEFINITION);
		addControl(Branding.NAME);
		// The cast assumes addGroup returns a CollapsableControlGroup here; any other group type
		// would throw a ClassCastException.
		CollapsableControlGroup group = (CollapsableControlGroup) addGroup(PRODUCT_STYLES, 1, true);
		group.addHelpText(MessageAdministration.BRANDING_STYLE_HELP);
		SelectControl style = new SelectControl(Branding.BRANDING_STYLE.getFormLabel(), true);
		style.addOption(BaseColor.IBM_UX_BLUE.toString(), IBM_UX_BLUE);
		style.addOption(BaseColor.JALVOLIO_BLUE.toString(), JALVOLIO_BLUE);
		style.addOption(BaseColor.MELNENIX_PURPLE.toString(), MELNENIX_PURPLE);
		addControl(Branding.BRANDING_STYLE, style);
	}

	@Override
	public void setObject(Persistent object) {
		// Prepare runs before super.setObject, so the base form binds an object already prepared
		// for this branding type.
		BrandingForms.prepare(object, Branding.BrandingType.ProductStyles);
		super.setObject(object);
		// The style stays editable unless the object is the system package; a null object or a
		// null system flag both leave it editable.
		setEditable(Branding.BRANDING_STYLE, !(object != null && Boolean.TRUE.equals(((Branding) object).isSystemPackage())));
	}

	@Override
	protected void doPostSaveChanges(boolean updating) throws RMException {
		BrandingForms.afterSave(this);
		super.doPostSaveChanges(updating);
	}
}
