/*
 * Defines which identifier generator class produces VSM identifiers, stored as a fully qualified
 * class name. It defaults to SimpleIdentifierGenerator's name, and this class adds no check that a
 * new value names a loadable class.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.app.mdm.util.SimpleIdentifierGenerator;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageVSM;

public class VSMIdentifierGeneratorClassProperty extends PropertyDefinition
{
  public VSMIdentifierGeneratorClassProperty()
  {
    super("LOTS.mdm.VSM_ID_GENERATOR", SimpleIdentifierGenerator.class.getName());
    setCategory(MessageVSM.VIRTUAL_SUPPLIER_MASTER);
    setGroup(MessageVSM.VSM_ID_GENERATOR_PREFERENCES);
    setLabel( MessageVSM.VSM_ID_GENERATOR_CLASS );
    setDescription( MessageVSM.VSM_ID_GENERATOR_CLASS_DESCRIPTION );
  }
}
