package com.jalvolio.app.pm.sourcingevent;

import com.jalvolio.app.pm.sourcingevent.customAttrs.api.criteria.RfxInfoFieldLookupCriteria.SourcingDataType;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.NoSuchObjectException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * This class maintains static lists of RFxInformationField Codes
 * PGM custom attribute names for Sourcing Events
 * 
 * Use the refresh() method to re-load the mapping
 */
public class RFXInfoFieldHelper {
    private static final Logger LOG = Logger.getLogger(RFXInfoFieldHelper.class);
    private static ConfigurableProperty RFX_INFO_FIELD_CODE_PROPERTY = null;
    private static ConfigurableProperty RFX_INFO_FIELD_ORG_ID_PROPERTY = null;
    
	/**
	 * Outer key is an organization UUID, inner key an RFx info field code; several custom
	 * attribute names can share one code within one organization.
	 */
	private static Map<String, Map<String, List<String>>> RFX_INFO_CODE_ATTRIBUTE_NAMES_MAP_BY_ORG_UUID = null;

	/**
	 * Rebuilds the whole mapping into a new map, replacing any earlier one. A lookup failure is
	 * logged, not thrown, and leaves whatever was built before it failed.
	 */
	public static synchronized void refresh() {
		// load property lists for the mapping attribute
		try {
			RFX_INFO_FIELD_CODE_PROPERTY = ConfigurableProperty.getProperty("attribute", "RFXInformationFieldCode");
			RFX_INFO_FIELD_ORG_ID_PROPERTY = ConfigurableProperty.getProperty("attribute", "organization");
			
			// init the map
			RFX_INFO_CODE_ATTRIBUTE_NAMES_MAP_BY_ORG_UUID =  new Hashtable<String, Map<String, List<String>>>();
			
			// iterate over PGM custom SourcingEvent attributes, linking them to matching RFx Info Fields
			BusinessObjectDefinition bod = SourcingEvent.DEFINITION;
			List<Attribute> attributes = bod.getAttributes();
			// Only custom attributes that carry both a field code and an organization id end up in
			// the map.
			for (Attribute attribute : attributes) {
				// process only custom attibutes
				if (! attribute.isCustom()) {
					continue;
				}
				
				// get the PGM attribute name
				String attributeName = attribute.getName();
				
                // get the mapped RFx Info Field Code
				String rfxInfoFieldCode = (String) ((Configurable)attribute).getValue(RFX_INFO_FIELD_CODE_PROPERTY);
				
				if (rfxInfoFieldCode != null) {
					// get the mapped RFx Organization ID
					Organization org = null;
					String orgId = null;
					// The organization property can hold a Long or a String; both are turned into
					// a string id here so one lookup path serves both, e.g. 42L becomes "42".
					if (((Configurable)attribute).getValue(RFX_INFO_FIELD_ORG_ID_PROPERTY) instanceof Long) {
						orgId = ((Long) ((Configurable)attribute).getValue(RFX_INFO_FIELD_ORG_ID_PROPERTY)).toString();
					}
					else {
						orgId = (String) ((Configurable)attribute).getValue(RFX_INFO_FIELD_ORG_ID_PROPERTY);
					}
					
	                // locate the Map for this Organization, create one if this is the first attribute found for the org
					Map<String, List<String>> infoCodeAttribNamesMapWithinOrg = null;
	                // An attribute with a code but no organization id is left out of the map.
	                if (orgId != null) {
						// get the orgUuid
						try {
							org = Organization.findByKey(Long.valueOf(orgId).longValue());
						} catch (NoSuchObjectException e) {
							// failed to locate an org with the provided ID...
							LOG.warn("Could not find an Organization for PGM custom SourcingEvent attribute " + attribute.getName() + " using Organization id " + orgId + "! No values will be synced for this attribute");
							// Skips only this attribute; the rest are still mapped.
							continue;
						}
						// Entries are keyed by organization UUID, not by the numeric id found on
						// the attribute.
						String orgUuid = org.getOrganizationDetail().getUuId();
						infoCodeAttribNamesMapWithinOrg = RFX_INFO_CODE_ATTRIBUTE_NAMES_MAP_BY_ORG_UUID.get(orgUuid);
						if (infoCodeAttribNamesMapWithinOrg == null) {
							// no Code/PGM attribute Map for this org
							infoCodeAttribNamesMapWithinOrg = new Hashtable<String, List<String>>();
							RFX_INFO_CODE_ATTRIBUTE_NAMES_MAP_BY_ORG_UUID.put(orgUuid,infoCodeAttribNamesMapWithinOrg);
						}
	
	                    LOG.info(attributeName + " <==> code: " + rfxInfoFieldCode + " org " + org.getName());
						// A second attribute with the same code in the same organization is
						// appended to the existing list.
						List<String> rfxInfoFieldAttributes = infoCodeAttribNamesMapWithinOrg.get(rfxInfoFieldCode);
						if (rfxInfoFieldAttributes == null) {
							rfxInfoFieldAttributes = new ArrayList<String>();
							infoCodeAttribNamesMapWithinOrg.put(rfxInfoFieldCode, rfxInfoFieldAttributes);
						}
						
						// add the attribute name for this configuration
						rfxInfoFieldAttributes.add(attributeName);
					}
				}
			}
		} catch (RMException ex) {
			LOG.error("Failed to map RFx Info Fields to PGM custom attributes", ex);
		}
	}

	/**
	 * Returns a copy of the set of mapping between RFXinfoFieldCodes and
	 * the PGM custom attribute names
	 */
	public static synchronized Map<String, Map<String, List<String>>> getMap() {
		// Builds the mapping on first use.
		if (RFX_INFO_CODE_ATTRIBUTE_NAMES_MAP_BY_ORG_UUID == null) {
			refresh();
		}
		if (RFX_INFO_CODE_ATTRIBUTE_NAMES_MAP_BY_ORG_UUID == null) {
			return Collections.emptyMap();
		}
		
		// build copy of the map that can't be altered
		Map<String, Map<String, List<String>>> rfxInfoCodeAttribNamesMapByOrgUuid = new Hashtable<String, Map<String, List<String>>>();
				
		// Outer and inner maps are new, but each name list is a read-only view of the list held in
		// the current mapping, not a copy.
		for (String orgUuid : RFX_INFO_CODE_ATTRIBUTE_NAMES_MAP_BY_ORG_UUID.keySet()) {
		
			// extract inner map of the orig
			Map<String, List<String>> rfxInfoFieldToAttributeNamesMap = new Hashtable<String, List<String>>();
			
			Map<String, List<String>> origRfxInfoFieldToAttributeNamesMap = RFX_INFO_CODE_ATTRIBUTE_NAMES_MAP_BY_ORG_UUID.get(orgUuid);
			
			for (String rfxInfoFieldCode : origRfxInfoFieldToAttributeNamesMap.keySet()) {
				List<String> origAttributeNamesList = origRfxInfoFieldToAttributeNamesMap.get(rfxInfoFieldCode);
				rfxInfoFieldToAttributeNamesMap.put(rfxInfoFieldCode, Collections.unmodifiableList(origAttributeNamesList));
			}
			
			// add unmondifiable copy to outer map
			rfxInfoCodeAttribNamesMapByOrgUuid.put(orgUuid, Collections.unmodifiableMap(rfxInfoFieldToAttributeNamesMap));
		}
		
		// return an unmodifiable version of the outer map
		return Collections.unmodifiableMap(rfxInfoCodeAttribNamesMapByOrgUuid);
	}
    
    /**
     * Utility function to map PGM attributes types to Sourcing data types
     */
    public static SourcingDataType mapPGMTypeToSourcingType(Type type, ControlType ctrlType, Format format) {
        
        // process PGM SimpleTypes, return Sourcing types
        if (type == SimpleType.STRING) {
            // special handling for multi-select
            if (ctrlType == ControlType.MULTI_SELECT) {
                return SourcingDataType.ENUMERATION_TYPE_MULTI;
            }
            if (ctrlType == ControlType.SELECT) {
                return SourcingDataType.ENUMERATION_TYPE;
            }
            
            // all other strings map to Sourcing type String
            return SourcingDataType.STRING_TYPE;
        }
        if (type == SimpleType.DOUBLE) {
            // handle PGM currencies
            if (format == Format.CURRENCY) {
                return SourcingDataType.CURRENCY_TYPE;
            }
            
            // all other doubles are plain types
            return SourcingDataType.DOUBLE_TYPE;
        }
        if (type == SimpleType.DATE) {
            return SourcingDataType.DATE_TYPE;
        }
        if (type == SimpleType.INTEGER) {
            return SourcingDataType.INTEGER_TYPE;
        }
        if (type == SimpleType.BOOLEAN) {
            return SourcingDataType.BOOLEAN_TYPE;
        }
        
        // Any type not listed above has no sourcing equivalent and yields null; callers must
        // handle it.
        return null;
    }
}
