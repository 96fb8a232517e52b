/*
 * Defines which supplier attribute receives a matching boost, defaulting to the name of
 * Supplier.LEGAL_ADDRESS. createControl builds a single-choice select with one option per entry of
 * SupplierIndexBuilder.SUPPLIER_BOOST_ATTRIBUTES and a final NO_BOOST option. The map key becomes
 * the stored value and the attribute's display value becomes the label. The current choice is
 * preset from GatewayProperties.
 */
package com.jalvolio.config.property.mdm;

import com.ibm.melnenix.ssm.indexserver.mdm.SupplierIndexBuilder;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.Map;

public class SupplierMatchingBoostAttributeProperty extends PropertyDefinition
{
  /**
   * Option key stored when the user chooses no boost; it is added after all the attribute options.
   */
  public static final String  NO_BOOST             = "No Boost";

  public SupplierMatchingBoostAttributeProperty()
  {
    super("LOTS.mdm.SUPPLIER_MATCHING_BOOST_ATTRIBUTES",
        Supplier.LEGAL_ADDRESS.getName() );
    setCategory( MessageVSM.VIRTUAL_SUPPLIER_MASTER );
    setGroup(MessageVSM.DEFAULT_MATCHING_ALGORITHM.args(Supplier.DEFINITION.getName()).append(" - ").append( Supplier.DEFINITION.getName() ));
    setLabel( MessageVSM.MATCHING_BOOST_ATTRIBUTE );
    setDescription( MessageVSM.MATCHING_BOOST_ATTRIBUTE_DESCRIPTION );
  }

  public FormControl createControl()
  {
    SelectControl select = new SelectControl( getLabel(), false );
    select.setMode( FormMode.EDIT );
    select.setHelpText( getDescription() );
    select.setRequired( isRequired() );
    // Options are added in the map's iteration order, so their sequence on screen follows whatever
    // ordering that map keeps.
    for (Map.Entry<String, Attribute> entry : SupplierIndexBuilder.SUPPLIER_BOOST_ATTRIBUTES.entrySet())
    {
      String key = entry.getKey();
      Message value = entry.getValue().getDisplayValue(entry.getValue());
      select.addOption( key, value);
    }
    select.addOption( SupplierMatchingBoostAttributeProperty.NO_BOOST, MessageVSM.NO_BOOST_ATTRIBUTE );
    // With the empty entry hidden, turning the boost off is done by picking NO_BOOST rather than
    // clearing the field.
    select.setDisplayNullOption( false );
    // Preselects the value held in GatewayProperties, not the default passed to the constructor.
    select.setValue( GatewayProperties.SUPPLIER_MATCHING_BOOST_ATTRIBUTE );
    return select;
  }
}
