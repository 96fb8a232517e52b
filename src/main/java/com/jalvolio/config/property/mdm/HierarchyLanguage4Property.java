package com.jalvolio.config.property.mdm;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Category;

/**
 * <b>HierarchyLanguage4Property</b> is used as the property
 * definition for the Category alternate language 4.
 */
public class HierarchyLanguage4Property extends HierarchyLanguageProperty 
{	
	public HierarchyLanguage4Property()
	{
		// Level 4 binds the in-use check to the NAME_LANG4 and DESCRIPTION_LANG4 attributes of
		// Region and Category.
		super("LOTS.mdm.CATEGORY_LANGUAGE_4", MessageVSM.HIERARCHY_LANGUAGE.args(4), 
				MessageVSM.HIERARCHY_LANGUAGE_DESCRIPTION.args(Category.DEFINITION.getName(), 4), 4);
	}		
}
