package com.jalvolio.app.pm.sourcingevent;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.TrackingTab;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Impl of BaseForm for use with objects of the SourcingEvent development object
 */
public class SourcingEventForm extends BaseForm {
   
   /**
    * Detail form for a sourcing event; the award group is added empty.
    */
   public SourcingEventForm() {
      super(SourcingEvent.DEFINITION);
      
      // define the group of basic properties
      addGroup(MessagePGM.SOURCING_EVENT_DETAILS);
      addControl(SourcingEvent.NAME);
      addControl(SourcingEvent.EVENT_STATUS);
      addControl(SourcingEvent.TYPE);
      addControl(SourcingEvent.EVENT_STYLE);
      
      addGroup(MessagePGM.AWARD);
   }
   
   @Override
   public void setObject(Persistent object) {
      // Edit and delete are hidden after every object change, since the base class may set them up
      // again for each object.
      super.setObject(object);

      // disable edit and delete
      getDeleteAction().setVisible(false);
      getEditAction().setVisible(false);
   }
   
   @Override
   public void saveChanges() throws ValidationException, PersistenceException, RMException {
	   //populate the EVENT ID with a random value when the event has none yet
	   SourcingEvent event = (SourcingEvent) getObject();
	   if (event.getEventId() == null) {
	      Random randomGenerator = new Random();  
	      long randomLong = randomGenerator.nextLong() & Long.MAX_VALUE;
	      event.setEventId(new Long(randomLong));
	   }
       super.saveChanges();
   }

   /**
    * Customization of the base class tracking tab
    */
   protected TrackingTab createTrackingTab() {
      return new SourcingEventTrackingTab();
   }
   
   protected class SourcingEventTrackingTab extends TrackingTab {
      SourcingEventTrackingTab() {}
      
      @Override
      protected ObjectQuery<FieldTracking> createTrackingQuery(Persistent object, boolean commentsOnly) {
           
           ObjectQuery<FieldTracking> trackingQuery = super.createTrackingQuery(object, commentsOnly);
           // Comment history is returned unfiltered.
           if (commentsOnly) {
              return trackingQuery;
           }
           
           // base the tracking query criteria on the attributes in the object, filter
           // on tracked fields when not a comment
           List<Attribute> attributes = SourcingEvent.DEFINITION.getAttributes();
           List<String> allowedFields = new ArrayList<String>();
           for (Attribute attribute : attributes) {
              // Only attributes that are AttributeDefinition instances are considered; base
              // attributes skip the per-object access check.
              if (attribute instanceof AttributeDefinition) {
                 AttributeDefinition def = (AttributeDefinition) attribute;
                 // Tracking rows are matched by the untranslated form label, so this must be the
                 // same text the tracking records hold.
                 String label = attribute.getFormLabel().getUnTranslatedText();
                 // check access criteria for object-based filtering, but avoid it when a base attribute
                 if (def.isBase() || SourcingEvent.DEFINITION.isAttributeAllowedBasedOnAccessCriteria(attribute, object)) {
                    allowedFields.add(label);
                 }
              }
           }
           Expression where = trackingQuery.getWhere();
           // If no field qualifies, no field filter is added and the base query is returned as it
           // is.
           if (!allowedFields.isEmpty()) {
              Expression exp = FieldTracking.FIELD.isContainedIn(allowedFields);
              if (where != null) {
                 where = where.and(exp);
              }
              else {
                 where = exp;
              }
              trackingQuery.setWhere(where);
           }
           return trackingQuery;
      }
   }
}
