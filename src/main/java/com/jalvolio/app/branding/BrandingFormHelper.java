/*
 * Maps each branding type to its editing form in the form registry, choosing by the TYPE value
 * that equals the enum constant's name. The forms write that same name when preparing a new
 * package, so its records open in the matching form.
 */
package com.jalvolio.app.branding;

import com.jalvolio.app.registry.FormRegistry;
import com.jalvolio.model.branding.Branding;

/**
 * Registers the form of each branding package type (TYPE holds the type's name).
 */
public class BrandingFormHelper {

	public void registerForms() {
		FormRegistry formRegistry = FormRegistry.getInstance();
		formRegistry.registerForm(Branding.DEFINITION, Branding.TYPE.isEqualTo(Branding.BrandingType.LoginWorkflow.name()), LoginBrandingForm.class);
		formRegistry.registerForm(Branding.DEFINITION, Branding.TYPE.isEqualTo(Branding.BrandingType.LogosAndImages.name()), LogoBrandingForm.class);
		formRegistry.registerForm(Branding.DEFINITION, Branding.TYPE.isEqualTo(Branding.BrandingType.ProductNames.name()), ProductNameBrandingForm.class);
		formRegistry.registerForm(Branding.DEFINITION, Branding.TYPE.isEqualTo(Branding.BrandingType.ProductStyles.name()), ProductStylesBrandingForm.class);
	}
}
