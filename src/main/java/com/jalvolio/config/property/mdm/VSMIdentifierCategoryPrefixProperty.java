/*
 * Category-prefix variant of the VSM identifier prefix property, with default "C". Its label and
 * description insert the category name into the shared prefix messages, and the alphanumeric
 * validation is inherited.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Category;

public class VSMIdentifierCategoryPrefixProperty extends VSMIdentifierPrefixProperty
{
  public VSMIdentifierCategoryPrefixProperty()
  {
    super("LOTS.mdm.VSM_ID_CATEGORY_PREFIX", 
          MessageVSM.VSM_ID_PREFIX.args( Category.DEFINITION.getName() ),
          MessageVSM.VSM_ID_PREFIX_DESCRIPTION.args( Category.DEFINITION.getName() ),
          "C");    
  }
}
