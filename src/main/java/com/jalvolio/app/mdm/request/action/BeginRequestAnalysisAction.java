/*
 * Moves each selected request into the Analysis status. The constructor builds a rule that limits
 * the action to requests assigned to the current user whose status is On Hold, Planning or
 * Submitted. actionPerformed passes each selected request to beginAnalysis, which changes and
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
 * This action changes the status of a request to Analysis
 */
public class BeginRequestAnalysisAction extends DataAction {

     public BeginRequestAnalysisAction() {
        super(Request.DEFINITION, MessageVSM.BEGIN_ANALYSIS, MessageVSM.BEGIN_ANALYSIS, BaseImage.getImage(ResourcePath.IMAGE_ICON, "budget"), false, true);
        List<String> validStatuses = new ArrayList<String>();
        validStatuses.add("On Hold");
        validStatuses.add("Planning");
        validStatuses.add("Submitted");
        // Both conditions must hold: the assigned user equals the runtime user parameter, and the
        // status is one of the three strings above, so a request already in Analysis does not
        // match.
        setBaseRule(Request.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER).and(Request.STATUS.isContainedIn(validStatuses)));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, readOnly=true)
    public void actionPerformed(ActionEvent e) {
        try {
        	// Requests are handled one by one in selection order; an RMException from any of them
        	// ends the loop, leaving earlier ones already changed, and skips the refresh and
        	// confirmation in favour of the error dialog.
        	for(Persistent object: getSelectedObjects()) {
        		beginAnalysis((Request)object);
        	}
        	this.refresh();
			new MessageDialog(MessageVSM.STATUS_UPDATED, MessageVSM.OBJECT_STATUS_UPDATED_TO_STATUS.args(Request.DEFINITION.getName(), MessageVSM.ANALYSIS), Buttons.OK).setVisible(true);
		} catch (RMException rmex) {
			new ErrorDialog(rmex).setVisible(true);
		}
    }
    
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    private void beginAnalysis(Request request) throws RMException {
    	// The status is read before setAnalysis so the tracking entry can record the value it had
    	// before the change.
    	String oldStatus = request.getStatus();
    	request.setAnalysis();
    	request.saveOrUpdate();
    	this.createDataActionTracking(request, Request.STATUS, oldStatus, "Analysis", MessageVSM.BEGIN_ANALYSIS);
    	triggerDataActionWorkflows(request);
    }

}
