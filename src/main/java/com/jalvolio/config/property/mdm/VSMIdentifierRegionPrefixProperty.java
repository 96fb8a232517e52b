/*
 * Region-prefix variant of the VSM identifier prefix property, with default "R". Its label and
 * description are formatted with the region name, and the alphanumeric check comes from the base
 * class.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.Region;

public class VSMIdentifierRegionPrefixProperty extends VSMIdentifierPrefixProperty
{
  public VSMIdentifierRegionPrefixProperty()
  {
    super( "LOTS.mdm.VSM_ID_REGION_PREFIX", 
           MessageVSM.VSM_ID_PREFIX.args( Region.DEFINITION.getName() ),
           MessageVSM.VSM_ID_PREFIX_DESCRIPTION.args( Region.DEFINITION.getName() ),
           "R");
  }
}
