/*
 * Defines the supplier matching boost weight, an integer percentage defaulting to 0. The inherited
 * minimum and maximum bound it to 0 through 100, and it is grouped with the other default
 * matching-algorithm settings.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;

public class SupplierMatchingBoostWeightProperty extends PropertyDefinition
{

  public SupplierMatchingBoostWeightProperty()
  {
    super("LOTS.mdm.SUPPLIER_MATCHING_BOOST_WEIGHT", 0 );
    setCategory( MessageVSM.VIRTUAL_SUPPLIER_MASTER );
    setGroup(MessageVSM.DEFAULT_MATCHING_ALGORITHM.args(Supplier.DEFINITION.getName()).append(" - ").append( Supplier.DEFINITION.getName() ));
    setLabel( MessageVSM.MATCHING_BOOST_PERCENTAGE_SCORE.args( Supplier.DEFINITION.getName() ));
    setDescription( MessageVSM.MATCHING_BOOST_PERCENTAGE_SCORE_DESCRIPTION );
    setMinimumValue( 0 );
    setMaximumValue( 100 );
  }
  
}
