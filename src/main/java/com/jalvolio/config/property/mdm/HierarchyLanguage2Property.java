package com.jalvolio.config.property.mdm;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Category;

/**
 * <b>HierarchyLanguage2Property</b> is used as the property
 * definition for the Category alternate language 2.
 */
public class HierarchyLanguage2Property extends HierarchyLanguageProperty 
{	
	public HierarchyLanguage2Property()
	{
		// Level 2 binds the in-use check to the NAME_LANG2 and DESCRIPTION_LANG2 attributes of
		// Region and Category.
		super("LOTS.mdm.CATEGORY_LANGUAGE_2", MessageVSM.HIERARCHY_LANGUAGE.args(2), 
				MessageVSM.HIERARCHY_LANGUAGE_DESCRIPTION.args(Category.DEFINITION.getName(), 2), 2);
	}		
}
