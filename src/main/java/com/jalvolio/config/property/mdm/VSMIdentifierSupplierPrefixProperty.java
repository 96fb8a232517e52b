/*
 * Supplier-prefix variant of the VSM identifier prefix property, with default "S". Its label and
 * description are formatted with the supplier name, and validation is inherited from the base
 * class.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;

public class VSMIdentifierSupplierPrefixProperty extends VSMIdentifierPrefixProperty
{
  public VSMIdentifierSupplierPrefixProperty()
  {
    super( "LOTS.mdm.VSM_ID_SUPPLIER_PREFIX", 
           MessageVSM.VSM_ID_PREFIX.args( Supplier.DEFINITION.getName() ),
           MessageVSM.VSM_ID_PREFIX_DESCRIPTION.args( Supplier.DEFINITION.getName() ),
           "S");
  }
}
