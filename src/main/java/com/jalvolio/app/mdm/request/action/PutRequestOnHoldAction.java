/*
 * Puts every selected request on hold, saves it, records the status change and starts the data
 * action workflows. Its base rule matches only requests assigned to the current user whose status
 * is Analysis, Planning or Submitted. actionPerformed calls closeRequest for each selected object
 * in turn, then refreshes the table if there is one, or otherwise closes the form. A
 * PersistenceException ends the loop and is shown in an error dialog.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The <code>PutRequestOnHoldAction</code> sets the state of a request to "On Hold".
 *
 */
public class PutRequestOnHoldAction extends DataAction 
{
    /**
     * Default constructor.
     */
    public PutRequestOnHoldAction() 
    {
        super(Request.DEFINITION, MessageVSM.PUT_ON_HOLD, MessageVSM.PUT_ON_HOLD, BaseImage.getImage(ResourcePath.IMAGE_BPM, "pause"), true, true);
        List validStatuses = new ArrayList();
        validStatuses.add("Analysis");
        validStatuses.add("Planning");
        validStatuses.add("Submitted");
        // A request in any status outside these three fails the rule.
        setBaseRule(Request.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER).and(Request.STATUS.isContainedIn(validStatuses)));
    }

    /**
     * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
     */
    @Transactional(propagation = Propagation.REQUIRED, readOnly = true)
    public void actionPerformed(ActionEvent e) 
    {
        try 
        {
            // If one request throws, the loop stops and the requests after it are not processed.
            Iterator iterator = getSelectedObjects().iterator();
            while (iterator.hasNext()) 
            {
                Persistent object = (Persistent)iterator.next();
                closeRequest((Request)object);
            }

            // updates the selected request
            if (getTable() != null) 
            {
                // Refreshing shows the new statuses in a table view; a form view is closed
                // instead, and neither happens after an exception.
                getTable().refresh();
            }
            else if (getForm() != null) 
            {
                getForm().close();
            }
        }
        catch (PersistenceException ex) 
        {
            new ErrorDialog(ex).setVisible(true);
        }
    }
    
    /**
     * Puts the given request on hold and records the status change.
     * @param request
     * @throws PersistenceException
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    private void closeRequest(Request request) throws PersistenceException 
    {
        // The old status is read before setOnHold changes it, so tracking can record the change
        // from that value to ON_HOLD.
        String oldStatus = request.getStatus();
        request.setOnHold();
        // The request is saved first; if saving throws, no tracking or workflow step runs for it.
        request.saveOrUpdate();

        //
        // Track the status change and trigger the data action workflows
        //
        createDataActionTracking(request, Request.STATUS, oldStatus, Message.ON_HOLD, Message.NONE);
        triggerDataActionWorkflows(request);
    }
}
