package com.jalvolio.config.property.mdm;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Category;

/**
 * <b>HierarchyDefaultLanguageProperty</b> is used as the property
 * definition for the Supplier Hierarchy default language.
 */
public class HierarchyDefaultLanguageProperty extends HierarchyLanguageProperty 
{	
	public HierarchyDefaultLanguageProperty()
	{
		// Level 0 binds the in-use check to the base Region and Category name and description
		// attributes.
		super("LOTS.mdm.CATEGORY_LANGUAGE_DEFAULT", MessageVSM.HIERARCHY_DEFAULT_LANGUAGE,
				MessageVSM.HIERARCHY_DEFAULT_LANGUAGE_DESCRIPTION.args(Category.DEFINITION.getName()), 0);
	}
		
	/**
	 * This method is used to retrieve the default value for the 
	 * language.
	 */
	public Object getDefault() 
	{
		// The constructor passes no default, so this override supplies it from gateway properties.
		return GatewayProperties.DEFAULT_LANGUAGE;
	}
}
