/*
 * Defines the on/off setting for VSM identifier padding, shown as a checkbox in the identifier
 * generator group. The constructor passes the default as the string "true" plus a third boolean
 * argument true, whose effect is decided by PropertyDefinition.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;

public class VSMIdentifierEnablePaddingProperty extends PropertyDefinition
{
  public VSMIdentifierEnablePaddingProperty()
  {
    super("LOTS.mdm.VSM_ID_ENABLE_PADDING", "true", true );
    setCategory( MessageVSM.VIRTUAL_SUPPLIER_MASTER );
    setGroup( MessageVSM.VSM_ID_GENERATOR_PREFERENCES );
    setLabel( MessageVSM.VSM_ID_ENABLE_PADDING );
    setDescription( MessageVSM.VSM_ID_ENABLE_PADDING_DESCRIPTION );
    setControlType(ControlType.CHECKBOX);
  }
}
