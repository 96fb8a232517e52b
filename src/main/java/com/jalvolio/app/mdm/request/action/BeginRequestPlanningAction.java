/*
 * Moves each selected request into the Planning status. The constructor builds a rule that limits
 * the action to requests assigned to the current user whose status is Analysis, On Hold or
 * Submitted. actionPerformed passes each selected request to beginPlanning, which changes and
 * saves it, records a tracking entry and triggers workflows, then refreshes the view and shows a
 * confirmation.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * This action changes the status of a request to Planning
 */
public class BeginRequestPlanningAction extends DataAction {

     public BeginRequestPlanningAction() {
        super(Request.DEFINITION,MessageVSM.BEGIN_PLANNING, MessageVSM.BEGIN_PLANNING, BaseImage.getImage(ResourcePath.IMAGE_ICON, "project"), false, true);
        List<String> validStatuses = new ArrayList<String>();
        validStatuses.add("Analysis");
        validStatuses.add("On Hold");
        validStatuses.add("Submitted");
        // The assigned user must equal the runtime user parameter and the status must be in the
        // list above, so a request already in Planning, or in any unlisted status, does not match.
        setBaseRule(Request.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER).and(Request.STATUS.isContainedIn(validStatuses)));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, readOnly=true)
    public void actionPerformed(ActionEvent e) {
        try {
        	// Each selected object is cast to Request; the first RMException stops the loop, so
        	// requests handled before it keep their new status while the refresh and confirmation
        	// are skipped.
        	for(Persistent object: getSelectedObjects()) {
        		beginPlanning((Request)object);
        	}
        	this.refresh();
			new MessageDialog(MessageVSM.STATUS_UPDATED, MessageVSM.OBJECT_STATUS_UPDATED_TO_STATUS.args(Request.DEFINITION.getName(), MessageVSM.PLANNING), Buttons.OK).setVisible(true);
		} catch (RMException rmex) {
			new ErrorDialog(rmex).setVisible(true);
		}
    }
    
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    private void beginPlanning(Request request) throws RMException {
    	// The old status is captured before setPlanning changes it, because the tracking entry
    	// stores both the old value and the literal "Planning".
    	String oldStatus = request.getStatus();
    	request.setPlanning();
    	request.saveOrUpdate();
    	this.createDataActionTracking(request, Request.STATUS, oldStatus, "Planning", MessageVSM.BEGIN_PLANNING);
    	triggerDataActionWorkflows(request);
    }

}
