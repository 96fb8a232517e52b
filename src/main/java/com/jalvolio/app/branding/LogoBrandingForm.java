package com.jalvolio.app.branding;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;

/**
 * Edits a logos-and-images branding package: its name and one upload per logo. Saving the
 * package deploys it.
 */
public class LogoBrandingForm extends BaseForm {

	private static final long serialVersionUID = 1L;

	public static final Message LOGOS_AND_IMAGES = new Message("LOGOS_AND_IMAGES");

	public LogoBrandingForm() {
		super(Branding.DEFINITION);
		addControl(Branding.NAME);
		addGroup(LOGOS_AND_IMAGES, 1);
		populateImagesGroup();
	}

	/** Adds the logo uploads: favicon, corporate logo and right header logo. */
	protected void populateImagesGroup() {
		addControl(new LogoImageControl(this, Branding.FAVORITE_ICON, 16, 16));
		addControl(new LogoImageControl(this, Branding.CORPORATE_LOGO, 100, 35, false));
		addControl(new LogoImageControl(this, Branding.RIGHT_HEADER_LOGO, 100, 35, false));
	}

	@Override
	public void setObject(Persistent object) {
		BrandingForms.prepare(object, Branding.BrandingType.LogosAndImages);
		super.setObject(object);
		BrandingForms.showLogoValues(this, object);
	}

	@Override
	protected void doPostSaveChanges(boolean updating) throws RMException {
		BrandingForms.afterSave(this);
		super.doPostSaveChanges(updating);
	}
}
