package com.jalvolio.config.property.mdm;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Category;

/**
 * <b>HierarchyLanguage1Property</b> is used as the property
 * definition for the Category alternate language 1.
 */
public class HierarchyLanguage1Property extends HierarchyLanguageProperty 
{	
	public HierarchyLanguage1Property()
	{
		// Level 1 binds the in-use check to the NAME_LANG1 and DESCRIPTION_LANG1 attributes of
		// Region and Category.
		super("LOTS.mdm.CATEGORY_LANGUAGE_1", MessageVSM.HIERARCHY_LANGUAGE.args(1),
				MessageVSM.HIERARCHY_LANGUAGE_DESCRIPTION.args(Category.DEFINITION.getName(), 1), 1);
	}		
}
