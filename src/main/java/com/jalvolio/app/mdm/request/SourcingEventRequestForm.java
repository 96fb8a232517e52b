/*
 * Extends the request form with a related sourcing event group. The group holds a pop-up control
 * for choosing the event, a hidden link for opening it, and three detail groups that stay hidden
 * until an event is present. setObject and setMode both reconfigure the link and the detail
 * controls from the request's current event. applyChanges refetches a stored event and copies its
 * values into the detail controls before the base form applies changes. _initValueFlag makes
 * setObject record the request's starting event once, and doRefresh in VIEW mode rearms it.
 */
package com.jalvolio.app.mdm.request;

import com.jalvolio.app.mdm.request.action.LinkSourcingEventToRequestAction;
import com.jalvolio.app.pm.sourcingevent.SourcingEventHelperFactory;
import com.jalvolio.app.pm.sourcingevent.SourcingEventPopUpControl;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.FormControlUtil;
import com.jalvolio.ui.form.control.HyperlinkControl;
import com.jalvolio.util.ObjectUtil;

/**
 * The SourcingEventRequestForm extends the RequestForm with the related
 * sourcing event and its details.
 */
public class SourcingEventRequestForm extends RequestForm {

   private HyperlinkControl _eventLink = null;
   private SourcingEventPopUpControl _srcEventPopUpCtrl;

   /**
    * Stays true until setObject has recorded the request's previous sourcing event, and
    * resetInstanceVariables sets it back to true.
    */
   private boolean _initValueFlag = true;

   public SourcingEventRequestForm() {
      super("Sourcing Event");
      addGroup(MessagePGM.RELATED_SOURCING_EVENT);
      _srcEventPopUpCtrl = new SourcingEventPopUpControl(MessagePGM.SOURCING_EVENT);
      addControl(Request.SOURCING_EVENT, _srcEventPopUpCtrl);
      _eventLink = new HyperlinkControl(MessagePGM.LINKED_EVENT, false);
      _eventLink.setVisible(false);
      addControl(_eventLink);

      LinkSourcingEventToRequestAction linkAction = new LinkSourcingEventToRequestAction();
      linkAction.setMyForm(this);
      // The pop-up control's button runs LinkSourcingEventToRequestAction, which is handed this
      // form through setMyForm.
      _srcEventPopUpCtrl.getButton().addActionListener(linkAction);

      // Add other group components
      addSourcingEventDetails();
   }

   @Override
   public void setObject(Persistent object) {
      super.setObject(object);
      if (_sourcingAppInstalled) {
         SourcingEvent sourcingEvent = 
            (object instanceof Request) ? ((Request) object).getSourcingEvent() : null;

         configureRelatedEventControls(sourcingEvent);
         // Event details
         configureSourcingEventControls(sourcingEvent);
         // Runs once per arming and never during service requests. The event the request had when
         // first shown is therefore kept as its previous event across later setObject calls. The
         // cast assumes the object is a Request.
         if (_initValueFlag && !ServiceRequestContext.isServiceRequest()) {
            ((Request)object).setPreviousSourcingEvent(sourcingEvent);
            _initValueFlag = false;
         }
      }
   }

   private void configureRelatedEventControls(SourcingEvent sourcingEvent) {
      if (_sourcingAppInstalled) {
         // The link branch needs an event whose archived flag is exactly FALSE, with null archived
         // not qualifying, and a mode other than EDIT. Otherwise the link is hidden and the pop-up
         // control takes the form's mode.
         if ((sourcingEvent != null && Boolean.FALSE.equals(sourcingEvent.isArchived())) && (FormMode.EDIT != this.getMode())) {
            Long sourcingEventId = sourcingEvent.getEventId();
            _eventLink.setVisible(false);
            // Without an event id no URL can be built, so the link stays hidden. When there is an
            // id, the link is shown, then hidden again if the user lacks the ESP suite app.
            if (sourcingEventId != null) {
               String goToEventUrl = SourcingEventHelperFactory.getHelperInstance().getSourcingEventUrl(sourcingEventId);
               HyperlinkAction action = new HyperlinkAction();
               action.setType(3);
               action.setLinkText(MessagePGM.GO_TO_EVENT); 
               action.setText(MessagePGM.GO_TO_EVENT); 
               action.setExternalURL(goToEventUrl, null); 
               _eventLink.setHyperlinkAction(action);
               _eventLink.setEditable(true);
               _eventLink.setObject(this.getObject());
               _eventLink.setVisible(true);
               ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
               if (!user.isSuiteAppEnabled("ESP")) {
                  _eventLink.setVisible(false);   
               } 
            }
         }
         else {
            _eventLink.setVisible(false);
            _srcEventPopUpCtrl.setMode(getMode());
         }
      }
   }

   @Override
   public void setMode(FormMode mode) {
      super.setMode(mode);
      if (FormMode.EDIT == mode) {   
         // In EDIT mode configureRelatedEventControls always takes its else branch. It hides the
         // link and puts the pop-up control into EDIT mode after the detail controls are locked.
         SourcingEvent sourcingEvent = 
            (getObject() instanceof Request) ? ((Request) getObject()).getSourcingEvent() : null;
         // Event details
         configureSourcingEventControls(sourcingEvent);
         configureRelatedEventControls(sourcingEvent);
      }
      else if (FormMode.CONFIGURATION == this.getMode()) {
         getGroup(MessagePGM.EVENT_SCHEDULE).setVisible(true);
         getGroup(MessagePGM.EVENT_CONTACT_INFORMATION).setVisible(true);
         getGroup(MessagePGM.EVENT_INFORMATION).setVisible(true);
      }
   }

   private void addSourcingEventDetails() {
      // Sourcing Event Contact Information
      this.addGroup(MessagePGM.EVENT_CONTACT_INFORMATION, 3).setVisible(false);
      this.addControl(Request.sourcingEvent().organization());
      startNewRow();
      this.addControl(Request.sourcingEvent().primaryContact());
      this.addControl(Request.sourcingEvent().primaryContact().contact().phone());
      this.addControl(Request.sourcingEvent().primaryContact().contact().email());
      // Sourcing Event Information
      this.addGroup(MessagePGM.EVENT_INFORMATION, 2).setVisible(false);
      this.addControl(Request.sourcingEvent().type());
      this.addControl(Request.sourcingEvent().eventStyle());
      this.addControl(Request.sourcingEvent().name());
      this.addControl(Request.sourcingEvent().code());
      this.addControl(Request.sourcingEvent().description());
      startNewRow();
      this.addControl(Request.sourcingEvent().businessUnit());
      this.addControl(Request.sourcingEvent().mainCategory());
      startNewRow();
      this.addControl(Request.sourcingEvent().currencyDecimals());
      this.addControl(Request.sourcingEvent().primaryCurrency());
      this.addControl(Request.sourcingEvent().forTestUse());
      this.addControl(Request.sourcingEvent().forUseInDashboard());

      // Sourcing Event Schedule
      this.addGroup(MessagePGM.EVENT_SCHEDULE, 2).setVisible(false);
      this.addControl(Request.sourcingEvent().openDate());
      this.addControl(Request.sourcingEvent().eventStatus());
      this.addControl(Request.sourcingEvent().closeDate());
      this.addControl(Request.sourcingEvent().archived());
      this.addControl(Request.sourcingEvent().roundName());
      this.addControl(Request.sourcingEvent().roundDescription());
   }

   public void configureSourcingEventControls(SourcingEvent sourcingEvent) {
      if (FormMode.CONFIGURATION == this.getMode()) {
         return;
      }
      setSourcingEventGroupVisibility(sourcingEvent);

      // Nothing related to Sourcing event selected, so don't bother updating read-only controls.
      if (sourcingEvent == null) {
         return;
      }

      // Getting related event attributes
      for (FormControl ctrl:getControls()) {
         Attribute attr = ctrl.getAttribute();
         // Setting related event attributes to read only
         if (Request.DEFINITION.isRelatedAttribute(Request.SOURCING_EVENT, attr)) {
            ctrl.setMode(FormMode.VIEW);
            ctrl.setEnabled(false);
         }
      }
   }

   public void updateSourcingEventControls(SourcingEvent sourcingEvent) {
      // Order matters: visibility comes first, then the related controls are filled from the
      // event's values, and only then is the event set on the request. Passing null hides all
      // three groups.
      setSourcingEventGroupVisibility(sourcingEvent);
      FormControlUtil.updateRelatedObjectControls(sourcingEvent, this, Request.DEFINITION, Request.SOURCING_EVENT);
      ((Request)getObject()).setSourcingEvent(sourcingEvent);
   }

   private void setSourcingEventGroupVisibility(SourcingEvent sourcingEvent) {
      // set group headers to be visible or not.
      getGroup(MessagePGM.EVENT_SCHEDULE).setVisible(sourcingEvent != null);
      getGroup(MessagePGM.EVENT_CONTACT_INFORMATION).setVisible(sourcingEvent != null);
      getGroup(MessagePGM.EVENT_INFORMATION).setVisible(sourcingEvent != null);
   }

   @Override
   public void doRefresh() {
      // Refreshing in VIEW mode rearms _initValueFlag, so the next setObject records the previous
      // sourcing event again. Refreshes in other modes keep the recorded value.
      if (ObjectUtil.equals(getMode(), FormMode.VIEW)) {
         resetInstanceVariables();
      }
      super.doRefresh();
   }

   private void resetInstanceVariables() {
      _initValueFlag = true;
   }

   /**
    * Returns the request's sourcing event as the object for access checks, or null when the form
    * has no request.
    */
   protected Persistent getObjectForAccessCriteria() {

      Request object = (Request) this.getObject();
      if (object != null) {
         return object.getSourcingEvent();
      }
      return null;
   }

   @Override
   public void applyChanges(Persistent object) throws ValidationException {
      SourcingEvent sourcingEvent = 
         (getObject() instanceof Request) ? ((Request) getObject()).getSourcingEvent() : null;

      // Only events with an id are refetched, and an event without one is left as it is. The
      // refetch precedes the control update so the controls show stored values, and both run
      // before super.applyChanges.
      if (sourcingEvent != null && sourcingEvent.getId() != null) {
         // Reload the stored event so its detail controls show current values.
         PersistenceService.getInstance().refetch(sourcingEvent);
         updateSourcingEventControls(sourcingEvent);
      }
      super.applyChanges(object);
   }
}
