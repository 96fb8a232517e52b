/*
 * Resets the names of system-packaged branding rows to default untranslated message texts, using
 * one UPDATE per branding type. It first builds a map from the enum name of four BrandingTypes to
 * their default text. Each entry then becomes an SQLTask whose statement is also its description.
 * HashMap iteration decides the task order. Each update filters on a different type, so the order
 * does not change the result.
 */
package com.jalvolio.version.handler10040;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

import java.util.HashMap;
import java.util.Map;

public class UpgradeFrom100401to100402 extends MultiTaskUpgradeHandler {

    public UpgradeFrom100401to100402() {
        super(new Version(10, 0, 4, 0, 1), new Version(10, 0, 4, 0, 2));
        
    	Map<String, String> seededBrandingTypeNameMap = new HashMap<String, String>();
    	seededBrandingTypeNameMap.put(
    			Branding.BrandingType.LoginWorkflow.name(), 
    			MessageAdministration.BRANDING_DEFAULT_LOGIN_PAGES.getUnTranslatedText());
    	seededBrandingTypeNameMap.put(
    			Branding.BrandingType.LogosAndImages.name(), 
    			MessageAdministration.BRANDING_DEFAULT_LOGOS_AND_IMAGES.getUnTranslatedText());
    	seededBrandingTypeNameMap.put(
    			Branding.BrandingType.ProductNames.name(), 
    			MessageAdministration.BRANDING_DEFAULT_PRODUCT_NAMES.getUnTranslatedText());
    	seededBrandingTypeNameMap.put(
    			Branding.BrandingType.ProductStyles.name(), 
    			MessageAdministration.BRANDING_DEFAULT_PRODUCT_STYLES.getUnTranslatedText());
    	
    	for (String type : seededBrandingTypeNameMap.keySet()) {
    		// For example, the LoginWorkflow entry gives UPDATE branding SET name = '<login pages
    		// text>' WHERE type = 'LoginWorkflow' AND system_package = 'Y'. Rows with any other
    		// system_package value keep their name.
    		String sql = "UPDATE branding SET name = '" + seededBrandingTypeNameMap.get(type) + "' " +
    				"WHERE type = '" + type + "' AND system_package = 'Y'";
    		addTask(new SQLTask(sql, sql));
    	}
    }    

}
