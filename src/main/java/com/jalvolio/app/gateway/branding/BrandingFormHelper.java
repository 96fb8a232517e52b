/*
 * Registers with the shared FormRegistry which form class edits a Branding record for each of four
 * branding types, matching records whose TYPE equals the enum constant's name. The login and
 * product-style types use the base branding forms, while the logo and product-name types use this
 * package's subclasses.
 */
package com.jalvolio.app.gateway.branding;

import com.jalvolio.app.branding.LoginBrandingForm;
import com.jalvolio.app.branding.ProductStylesBrandingForm;
import com.jalvolio.app.registry.FormRegistry;
import com.jalvolio.model.branding.Branding;

/**
 * Branding administration forms in Gateway
 */
public class BrandingFormHelper extends com.jalvolio.app.branding.BrandingFormHelper {

	/**
	 * Registers the form to use for each branding type
	 */
	@Override
	public void registerForms() {
		FormRegistry formRegistry = FormRegistry.getInstance();
		formRegistry.registerForm(Branding.DEFINITION, Branding.TYPE.isEqualTo( Branding.BrandingType.LoginWorkflow.name()), LoginBrandingForm.class);
		formRegistry.registerForm(Branding.DEFINITION, Branding.TYPE.isEqualTo( Branding.BrandingType.LogosAndImages.name()), LogoBrandingForm.class);
		formRegistry.registerForm(Branding.DEFINITION, Branding.TYPE.isEqualTo( Branding.BrandingType.ProductNames.name()), ProductNameBrandingForm.class);
		formRegistry.registerForm(Branding.DEFINITION, Branding.TYPE.isEqualTo( Branding.BrandingType.ProductStyles.name()), ProductStylesBrandingForm.class);
	}

}
