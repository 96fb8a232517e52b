/*
 * Defines the checkbox setting that turns web-service supplier field tracking on or off. The
 * default is the string "false" with a third argument false, and it sits in the supplier data
 * group rather than the matching or identifier groups.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;

public class WebservicesEnableSupplierTrackingProperty extends PropertyDefinition
{
  public WebservicesEnableSupplierTrackingProperty()
  {
    super( "LOTS.mdm.WEBSERVICES_ENABLE_SUPPLIER_TRACKING", "false", false );
    setCategory( MessageVSM.VIRTUAL_SUPPLIER_MASTER );
    setGroup( MessageVSM.SUPPLIER_DATA );
    setLabel( MessageVSM.WEBSERVICES_ENABLE_FIELD_TRACKING );
    setDescription( MessageVSM.WEBSERVICES_ENABLE_FIELD_TRACKING_HELPTEXT );
    setControlType(ControlType.CHECKBOX);
  }
}
