/*
 * Extends the task form so a task can be linked to a sourcing event. A pop-up control picks the
 * event, a hidden hyperlink opens it, and three initially hidden groups show the event's details
 * read-only. setObject and setMode both call configureRelatedEventControls and
 * configureSourcingEventControls, which decide link and group visibility from the task's current
 * event and the form mode. The first setObject outside a service request records the task's event
 * as its previous one, and a refresh in view mode re-arms that step. Before changes are applied, a
 * stored event is refetched and its values are pushed into the form.
 */
package com.jalvolio.app.pm.task;

import com.jalvolio.app.pm.sourcingevent.SourcingEventHelperFactory;
import com.jalvolio.app.pm.sourcingevent.SourcingEventPopUpControl;
import com.jalvolio.app.pm.task.action.LinkSourcingEventToTaskAction;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.model.pm.Task;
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

public class SourcingEventTaskForm extends TaskForm {

    private HyperlinkControl _eventLink = null;
    private SourcingEventPopUpControl _srcEventPopUpCtrl;
    /**
     * True until setObject has recorded the task's previous sourcing event; resetInstanceVariables
     * sets it back to true.
     */
    private boolean _initValueFlag  = true;

    public SourcingEventTaskForm() {
        super("SourcingEvent");

        addGroup(MessagePGM.RELATED_SOURCING_EVENT);
        
        _srcEventPopUpCtrl = new SourcingEventPopUpControl(MessagePGM.SOURCING_EVENT);
        addControl(Task.SOURCING_EVENT, _srcEventPopUpCtrl);

        _eventLink = new HyperlinkControl(MessagePGM.LINKED_EVENT, false);
        // Stays hidden until configureRelatedEventControls finds an event it can link to.
        _eventLink.setVisible(false);
        addControl(_eventLink);
        
        
        LinkSourcingEventToTaskAction linkAction = new LinkSourcingEventToTaskAction();
        linkAction.setMyForm(this);
        // Pressing the pop-up's button runs the link action, which reaches this form through
        // setMyForm.
        _srcEventPopUpCtrl.getButton().addActionListener(linkAction);
        
        addSourcingEventDetails();
    }

    @Override
    public void setObject(final Persistent object) {
        super.setObject(object);
        if (_sourcingAppInstalled) {
            SourcingEvent sourcingEvent = object instanceof Task ? ((Task)object).getSourcingEvent() : null;
            
            configureRelatedEventControls(sourcingEvent);
            
            configureSourcingEventControls(sourcingEvent);
            // Recorded once per flag cycle and never during a service request, so later setObject
            // calls while editing keep the event the task started with.
            if (_initValueFlag && !ServiceRequestContext.isServiceRequest()) {
                ((Task)object).setPreviousSourcingEvent(sourcingEvent);
                _initValueFlag = false;
            }
        }
    }
    
    private void configureRelatedEventControls(SourcingEvent sourcingEvent){
        if (_sourcingAppInstalled) {
            // The link is shown only when all of these hold: an event is set, its archived flag is
            // exactly false (null does not count), the form is not in edit mode, the event has an
            // event id, and the user has the "ESP" suite app enabled. Otherwise the link is
            // hidden. When one of the first four conditions fails, the pop-up control also takes
            // the form's mode.
            if (sourcingEvent != null && Boolean.FALSE.equals(sourcingEvent.isArchived()) && getMode() != FormMode.EDIT) {
                
                Long sourcingEventId = sourcingEvent.getEventId();
                if (sourcingEventId != null) {
                    String goToEventUrl = SourcingEventHelperFactory.getHelperInstance().getSourcingEventUrl(sourcingEventId);
                    HyperlinkAction action = new HyperlinkAction();
                    action.setType(3);
                    action.setLinkText(MessagePGM.GO_TO_EVENT);
                    action.setText(MessagePGM.GO_TO_EVENT);
                    action.setExternalURL(goToEventUrl, null);
                    _eventLink.setHyperlinkAction(action);
                    _eventLink.setEditable(true);
                    _eventLink.setObject(getObject());
                     
                    _eventLink.setVisible(true);
                    ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
                    if (!user.isSuiteAppEnabled("ESP")) { // check if ESP is enabled or not
                        _eventLink.setVisible(false);
                    }
                } else {
                    _eventLink.setVisible(false);
                    _srcEventPopUpCtrl.setMode(getMode());
                }
            } else {
                _eventLink.setVisible(false);
                _srcEventPopUpCtrl.setMode(getMode());
            }
        }
    }

    /**
     * The showing and hiding of the sourcing event related fields is handled in this method.
     */
    @Override
    public void setMode(final FormMode mode) {
        super.setMode(mode);

        // Entering edit mode reruns both configurations, and the link ends up hidden because it is
        // never shown in edit mode.
        if (FormMode.EDIT == mode) {
            SourcingEvent sourcingEvent = getObject() instanceof Task ? ((Task)getObject()).getSourcingEvent() : null;
            configureSourcingEventControls(sourcingEvent);
            configureRelatedEventControls(sourcingEvent);
            
        } else if (FormMode.CONFIGURATION == getMode()) {

            // Show all sourcing event groups
            getGroup(MessagePGM.EVENT_SCHEDULE).setVisible(true);
            getGroup(MessagePGM.EVENT_CONTACT_INFORMATION).setVisible(true);
            getGroup(MessagePGM.EVENT_INFORMATION).setVisible(true);
        }
    }
    
    
    private void addSourcingEventDetails() {
        
        // The detail groups start hidden, and setSourcingEventGroupVisibility shows them once the
        // task has an event. Each control is bound to a path through Task.sourcingEvent(), so it
        // shows a field of the linked event.
        addGroup(MessagePGM.EVENT_CONTACT_INFORMATION, 3).setVisible(false);
        addControl(Task.sourcingEvent().organization());
        startNewRow();
        addControl(Task.sourcingEvent().primaryContact());
        addControl(Task.sourcingEvent().primaryContact().contact().phone());
        addControl(Task.sourcingEvent().primaryContact().contact().email());
        
        addGroup(MessagePGM.EVENT_INFORMATION, 2).setVisible(false);
        addControl(Task.sourcingEvent().type());
        addControl(Task.sourcingEvent().eventStyle());
        addControl(Task.sourcingEvent().name());
        addControl(Task.sourcingEvent().code());
        addControl(Task.sourcingEvent().description());
        startNewRow();
        addControl(Task.sourcingEvent().businessUnit());
        addControl(Task.sourcingEvent().mainCategory());
        startNewRow();
        addControl(Task.sourcingEvent().currencyDecimals());
        addControl(Task.sourcingEvent().primaryCurrency());
        addControl(Task.sourcingEvent().forTestUse());
        addControl(Task.sourcingEvent().forUseInDashboard());
        
        addGroup(MessagePGM.EVENT_SCHEDULE, 2).setVisible(false);
        addControl(Task.sourcingEvent().openDate());
        addControl(Task.sourcingEvent().eventStatus());
        addControl(Task.sourcingEvent().closeDate());
        addControl(Task.sourcingEvent().archived());
        addControl(Task.sourcingEvent().roundName());
        addControl(Task.sourcingEvent().roundDescription());
    }
    
    /**
     * Outside configuration mode, the groups follow whether an event is set. When an event is set,
     * every control related through Task.SOURCING_EVENT is put in view mode and disabled.
     */
    public void configureSourcingEventControls(SourcingEvent sourcingEvent) {
        if (FormMode.CONFIGURATION != getMode()) {
            
            setSourcingEventGroupVisibility(sourcingEvent);
            
            if (sourcingEvent != null) {
                for (final FormControl ctrl : getControls()) {
                    Attribute attr = ctrl.getAttribute();
                    if (Task.DEFINITION.isRelatedAttribute(Task.SOURCING_EVENT, attr)) {
                        ctrl.setMode(FormMode.VIEW);
                        ctrl.setEnabled(false);
                    }
                }
            }
        }
    }
    
    /**
     * Unlike configureSourcingEventControls, this ignores the form mode. It requires the form
     * object to be a Task.
     */
    public void updateSourcingEventControls(final SourcingEvent sourcingEvent) {
        setSourcingEventGroupVisibility(sourcingEvent);
        FormControlUtil.updateRelatedObjectControls(sourcingEvent, this
                , Task.DEFINITION, Task.SOURCING_EVENT);
        ((Task)getObject()).setSourcingEvent(sourcingEvent);
    }
    
    private void setSourcingEventGroupVisibility(final SourcingEvent sourcingEvent) {
    	getGroup(MessagePGM.EVENT_SCHEDULE).setVisible(sourcingEvent != null);
        getGroup(MessagePGM.EVENT_CONTACT_INFORMATION).setVisible(sourcingEvent != null);
        getGroup(MessagePGM.EVENT_INFORMATION).setVisible(sourcingEvent != null);
    }
    
    @Override
    public void doRefresh() {
    	// Only a refresh in view mode re-arms the previous-event recording, so the next setObject
    	// outside a service request stores the task's event again.
    	if (ObjectUtil.equals(getMode(), FormMode.VIEW)) {
    		resetInstanceVariables();
    	}
                
        super.doRefresh();
    }
    
    private void resetInstanceVariables() {
        _initValueFlag = true;
    }
    
    /**
     * Access criteria are taken from the task's linked event, not from the task itself. Returns
     * null when there is no task or no event.
     */
    protected Persistent getObjectForAccessCriteria() {
    	Task object = (Task)getObject();
    	if (object != null) {
    		return object.getSourcingEvent();
    	}
    	return null;
    }
    
    @Override
    public void applyChanges(final Persistent object) throws ValidationException {
        SourcingEvent sourcingEvent = getObject() instanceof Task ? ((Task)getObject()).getSourcingEvent() : null;
        // Only an event that has an id is refetched. Its values are copied into the related
        // controls and set on the task before super.applyChanges runs.
        if (sourcingEvent != null && sourcingEvent.getId() != null) {
        	PersistenceService.getInstance().refetch(sourcingEvent);
        	updateSourcingEventControls(sourcingEvent);
        }
        super.applyChanges(object);
    }
    
}
