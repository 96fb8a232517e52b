package com.jalvolio.app.branding;

import com.jalvolio.exception.RMException;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.model.branding.Branding.BrandingType;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;

import java.io.IOException;

/**
 * What the branding forms share: a new package gets the form's type and the current account, and
 * a saved package keeps its uploaded files and becomes the active package of its type.
 */
final class BrandingForms {

	private BrandingForms() {
	}

	/** Gives a new package its type, the current account as owner, and no system flag. */
	static void prepare(Persistent object, BrandingType type) {
		if (object == null || object.isSaved()) {
			return;
		}
		Branding branding = (Branding) object;
		branding.setType(type.name());
		branding.setSystemPackage(Boolean.FALSE);
		Application app = Application.getInstance();
		if (branding.getOwnerAccount() == null && app != null) {
			branding.setOwnerAccount(app.getApplicationAccount());
		}
	}

	/** Shows the values of the logo controls, which the form does not bind itself. */
	static void showLogoValues(BaseForm form, Persistent object) {
		for (FormControl control : form.getControls()) {
			if (control instanceof LogoImageControl) {
				control.setValue(object == null ? null : object.getValue(control.getAttribute()));
			}
		}
	}

	/** Moves the uploaded logos into the package's folder and deploys the package. */
	static void afterSave(BaseForm form) throws RMException {
		Branding branding = (Branding) form.getObject();
		try {
			for (FormControl control : form.getControls()) {
				if (control instanceof LogoImageControl) {
					((LogoImageControl) control).storeUploadedFile(branding.getId());
				}
			}
		} catch (IOException e) {
			throw new RMException("Cannot store the logos of branding package " + branding.getId(), e);
		}
		BrandingUtility.deployBrandingPackage(branding);
	}
}
