/*
 * Records field-level change history for a persistent object that a sync is updating. A caller
 * first takes a snapshot with getCurrentValuesMap. It then changes and saves the object, and
 * passes the snapshot to insertTrackingForUpdate. That method compares each attribute's current
 * value with the snapshot and saves one FieldTracking record per difference through
 * PersistenceService. Multi-select values are compared as sorted CSV strings, so element order
 * alone never counts as a change.
 */
package com.jalvolio.app.mdm.datasyncclient.utils;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSyncFieldTrackingHelper {

	/**
	 * Keys follow the definition's attribute order. Direct and many-to-one values are stored raw.
	 * Multi-select attributes of other mapping types are stored as the string from
	 * getMultiSelectStringRepresentation. Every other attribute is left out, so origValues.get
	 * returns null for it.
	 */
	public static Map<Attribute, Object> getCurrentValuesMap(Persistent persistent){
		//Build up a map of old values to compare for field level tracking
		Map<Attribute, Object> origValues = new LinkedHashMap<Attribute, Object>();
        BusinessObjectDefinition<?> def = persistent.getDefinition();
        for (Attribute attr : def.getAttributes()) {
            MappingType mapping = attr.getMappingType();
            if (MappingType.DIRECT.equals(mapping) || MappingType.MANY_TO_ONE.equals(mapping)) {
                origValues.put(attr, persistent.getValue(attr));
            } else if(attr.isMultiSelect()){
            	Object value = getMultiSelectStringRepresentation(persistent.getValue(attr));
                origValues.put(attr, value);
            }
        }
        return origValues;
	}
	
	/**
	 * Call this after the object has been changed, passing the map that getCurrentValuesMap
	 * returned before the change. The five audit fields are skipped. Each other direct,
	 * many-to-one or multi-select attribute whose value differs yields a FieldTracking record
	 * passed to saveOrUpdate. Nothing is committed here.
	 */
	public static void insertTrackingForUpdate(Persistent persistent, Map<Attribute, Object> origValues) throws PersistenceException{
	     boolean changed = false;
	        PersistenceService ps = PersistenceService.getInstance();
	        BusinessObjectDefinition<?> def = persistent.getDefinition();
	        for (Attribute attr : def.getAttributes()) {
	                // update tracking
	            String attributeName = attr.getName();
	            if (attributeName.equals("modificationDate")
	                    || attributeName.equals("modifiedBy")
	                    || attributeName.equals("ownerAccount")
	                    || attributeName.equals("creationDate")
	                    || attributeName.equals("createdBy")) {
	            	//coming through auto fields, don't update tracking table.
	                continue;
	            }
	            MappingType mappingType = attr.getMappingType();
	            if (MappingType.DIRECT.equals(mappingType) 
	                    || MappingType.MANY_TO_ONE.equals(mappingType)) {
	                Object newValue = getNewValueForTrackingUpdate(persistent, attr);
	                Object oldValue = getOldValueForTrackingUpdate(origValues, persistent, attr, newValue);

                    // Null and strings that StringUtil.isEmptyString counts as empty are treated
                    // alike, so a change from null to "" or back produces no record.
                    boolean isNewEmpty = newValue == null
                            || (newValue instanceof String && StringUtil.isEmptyString(((String)newValue)));
                    boolean isOldEmpty = oldValue == null
                            || (oldValue instanceof String && StringUtil.isEmptyString((String)oldValue));

                    if (isNewEmpty && isOldEmpty) {
                        continue;
                    }

	                if(!ObjectUtil.equals(oldValue,newValue)){
	                    changed = true;
	                    FieldTracking tracking = null;
	                    tracking = FieldTracking.createTrackingForUpdate(persistent, attr, oldValue, newValue, MessageVSM.SYNCRONIZED_FROM_APPLICATION);
	                    ps.saveOrUpdate (tracking);
	                }
	            } else {
	                if(attr.isMultiSelect()){
	                    
	                	// Compared in the same sorted CSV form the snapshot used, so reordering
	                	// [b, a] to [a, b] gives equal strings and no record.
	                	Object newValue = getMultiSelectStringRepresentation(persistent.getValue(attr));
	                	Object oldValue = origValues.get(attr);
	                    
	                    if(!ObjectUtil.equals(oldValue, newValue)){
	                        changed = true;
	                        FieldTracking tracking = FieldTracking.createTrackingForUpdate(persistent, attr, oldValue, newValue, MessageVSM.SYNCRONIZED_FROM_APPLICATION);
	                        ps.saveOrUpdate (tracking);
	                    }
	                }
	            }
	        }

	        // When no attribute produced a record, one record with Message.N_A and null old and
	        // new values is still saved, so each successful call writes at least one FieldTracking
	        // row.
	        if(!changed){
	            //Always create a fieldTracking for any updated object
	            //Even if nothing has changed (although there really should be to get this notification)
	            FieldTracking tracking = FieldTracking.createTrackingForUpdate(persistent, Message.N_A, null, null, MessageVSM.SYNCRONIZED_FROM_APPLICATION);
	            ps.saveOrUpdate (tracking);
	        }	
	}
	
	/**
	 * Non-collections, and collections with no non-null elements, give null. Otherwise nulls are
	 * dropped and each element's toString is sorted before joining with
	 * StringUtil.getCsvEscapedStringFromList. For example, ["b", null, "a"] becomes ["a", "b"]
	 * before joining.
	 */
	protected static String getMultiSelectStringRepresentation(Object val){
    	if(!(val instanceof Collection)){
    		return null;
    	}
        List<String> list = new ArrayList<String>();
        for (Object elem : (Collection)val) {
            if (elem != null){
                list.add(elem.toString());
            }
        }
        if(list.size() == 0){
            return null;
        }
        Collections.sort(list);
        return StringUtil.getCsvEscapedStringFromList(list);
	}
	

	 /**
	  * Passes the raw value through getValueForTracking, the same conversion most old values get,
	  * so both sides compare in the same form.
	  */
	 protected static Object getNewValueForTrackingUpdate(Persistent object, Attribute attribute) {
	        return object.getValueForTracking(attribute, object.getValue(attribute));
	 }
	    
	protected static Object getOldValueForTrackingUpdate(Map<Attribute, Object> origValues, Persistent object, Attribute attribute, Object newValue) {
        Object oldValue = origValues.get(attribute);
        // Timestamp.equals is false for any argument that is not a Timestamp. Rebuilding the
        // snapshot as a plain Date from getTime() lets the two compare by milliseconds. This
        // branch returns the Date without calling getValueForTracking.
        if (oldValue instanceof java.sql.Timestamp && newValue instanceof java.util.Date) {
            long milliseconds = ((Timestamp)oldValue).getTime();
            oldValue = new Date(milliseconds);
        } else return object.getValueForTracking(attribute, oldValue);
        return oldValue;
	}
}
