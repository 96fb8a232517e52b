package com.jalvolio.config.property.mdm;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Category;

/**
 * <b>HierarchyLanguage3Property</b> is used as the property
 * definition for the Category alternate language 3.
 */
public class HierarchyLanguage3Property extends HierarchyLanguageProperty 
{
	public HierarchyLanguage3Property()
	{
		// Level 3 binds the in-use check to the NAME_LANG3 and DESCRIPTION_LANG3 attributes of
		// Region and Category.
		super("LOTS.mdm.CATEGORY_LANGUAGE_3", MessageVSM.HIERARCHY_LANGUAGE.args(3), 
				MessageVSM.HIERARCHY_LANGUAGE_DESCRIPTION.args(Category.DEFINITION.getName(), 3), 3);
	}		
}
