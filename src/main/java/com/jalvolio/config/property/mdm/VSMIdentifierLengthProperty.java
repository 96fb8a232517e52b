/*
 * Defines the VSM identifier length, an integer defaulting to 6. Unlike the percentage properties,
 * it sets no minimum or maximum here.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageVSM;

public class VSMIdentifierLengthProperty extends PropertyDefinition
{
  public VSMIdentifierLengthProperty()
  {
    super("LOTS.mdm.VSM_ID_LENGTH", 6 );
    setCategory( MessageVSM.VIRTUAL_SUPPLIER_MASTER );
    setGroup( MessageVSM.VSM_ID_GENERATOR_PREFERENCES );
    setLabel( MessageVSM.VSM_ID_LENGTH );
    setDescription( MessageVSM.VSM_ID_LENGTH_DESCRIPTION );
  }
}
