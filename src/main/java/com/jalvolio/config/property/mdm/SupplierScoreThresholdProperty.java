/*
 * Defines the supplier matching confidence threshold, an integer defaulting to 50. The inherited
 * minimum and maximum settings limit it to 0 through 100, and it shares its category and group
 * with the other supplier matching properties.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;

public class SupplierScoreThresholdProperty extends PropertyDefinition
{

  public SupplierScoreThresholdProperty()
  {
    super( "LOTS.mdm.SUPPLIER_SCORE_THRESHOLD", 50 );
    setCategory( MessageVSM.VIRTUAL_SUPPLIER_MASTER );
    setGroup(MessageVSM.DEFAULT_MATCHING_ALGORITHM.args(Supplier.DEFINITION.getName()).append(" - ").append( Supplier.DEFINITION.getName() ));
    setLabel( MessageVSM.MATCHING_CONFIDENCE );
    setDescription( MessageVSM.MATCHING_CONFIDENCE_DESCRIPTION.args( Supplier.DEFINITION.getName() ) );
    setMinimumValue( 0 );
    setMaximumValue( 100 );
  }
}
