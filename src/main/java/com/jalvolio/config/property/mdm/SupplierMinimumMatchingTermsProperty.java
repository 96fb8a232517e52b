/*
 * Defines how many search terms must match for a supplier, stored as an integer percentage with
 * default 0. createControl offers exactly four choices, 0, 100, 50 and 75, each labelled by its
 * own message. It preselects the value from GatewayProperties.SUPPLIER_MINIMUM_MATCHING_TERMS.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

public class SupplierMinimumMatchingTermsProperty extends PropertyDefinition
{
  /**
   * These four constants are the only option values createControl offers; the default 0 equals
   * ANY_TERM_CAN_MATCH.
   */
  public static final int ANY_TERM_CAN_MATCH             = 0;
  public static final int ALL_TERMS_MUST_MATCH           = 100;
  public static final int FIFTY_PERC_MUST_MATCH          = 50;
  public static final int SEVENTY_FIVE_PERC_MUST_MATCH   = 75;

  public SupplierMinimumMatchingTermsProperty()
  {
    // The stored key ends in MINIMUM_MATCHING_CONFIDENCE while the label is
    // MINIMUM_MATCHING_TERMS, so look it up by this exact key string.
    super("LOTS.mdm.SUPPLIER_MINIMUM_MATCHING_CONFIDENCE", 0 );
    setCategory( MessageVSM.VIRTUAL_SUPPLIER_MASTER );
    setGroup(MessageVSM.DEFAULT_MATCHING_ALGORITHM.args(Supplier.DEFINITION.getName()).append(" - ").append( Supplier.DEFINITION.getName() ));
    setLabel( MessageVSM.MINIMUM_MATCHING_TERMS );
    setDescription( MessageVSM.MINIMUM_MATCHING_TERMS_DESCRIPTION.args(Supplier.DEFINITION.getName() ) );
  }

  public FormControl createControl()
  {
    SelectControl select = new SelectControl( getLabel(), false );
    select.setMode( FormMode.EDIT );
    select.setHelpText( getDescription() );
    select.setRequired( isRequired() );
    // Options are added in the order 0, 100, 50, 75, not ascending by percentage.
    select.addOption( SupplierMinimumMatchingTermsProperty.ANY_TERM_CAN_MATCH, MessageVSM.ANY_TERM_CAN_MATCH );
    select.addOption( SupplierMinimumMatchingTermsProperty.ALL_TERMS_MUST_MATCH, MessageVSM.ALL_TERMS_MUST_MATCH );
    select.addOption( SupplierMinimumMatchingTermsProperty.FIFTY_PERC_MUST_MATCH, MessageVSM.FIFY_PERC_MUST_MATCH );
    select.addOption( SupplierMinimumMatchingTermsProperty.SEVENTY_FIVE_PERC_MUST_MATCH, MessageVSM.SEVENTY_FIVE_PERC_MUST_MATCH );
    select.setDisplayNullOption( false );
    // Preselects the value held in GatewayProperties rather than the constructor default.
    select.setValue( GatewayProperties.SUPPLIER_MINIMUM_MATCHING_TERMS );
    return select;
  }
}
