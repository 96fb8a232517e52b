/*
 * Adds an action that lets the user pick an existing sourcing event in a search dialog and fill it
 * into a sourcing event request form. setMyForm must provide the form first, because
 * actionPerformed returns silently without it or without a loaded object. actionPerformed then
 * checks isEnabledFor and isAllowed, showing an error message on failure, and opens
 * SourcingEventDialog. When the dialog closes without cancel, the listener passes the selected
 * event straight to the form's popup control and then to updateSourcingEventControls.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.request.SourcingEventRequestForm;
import com.jalvolio.app.pm.sourcingevent.SourcingEventDialog;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.PopupControl;

import nextapp.echo2.app.event.ActionEvent;

/**
 * The <code>LinkSourcingEventToRequestAction</code> links an existing sourcing event to new request
 * 
 */
public class LinkSourcingEventToRequestAction extends DataAction 
{
    private SourcingEventRequestForm _myForm;
    
    /**
     * Default constructor.
     */
    public LinkSourcingEventToRequestAction() 
    {
        super(Request.DEFINITION, MessagePGM.REQUEST_LINK_SOURCING_EVENT, MessagePGM.REQUEST_LINK_SOURCING_EVENT, null, false, false);
        
        Expression isESPEnabled = new Expression(GatewayRuntimeParameter.USER_ENABLED_APPS, Operator.CONTAINS, "ESP");
        // The base rule requires ESP among the user's enabled applications, a status other than
        // Closed or Complete, and a record state other than -999.
        setBaseRule(isESPEnabled.and(Request.STATUS.isNotEqualTo("Closed").and(Request.STATUS.isNotEqualTo("Complete").and(Request.RECORD_STATE.isNotEqualTo(-999)))));
    }
    
    /**
     * Resets the Action's state (hide it again).
     */
    @Override
    public void resetState() 
    {
        // Leaves the action both disabled and hidden until something turns it on again.
        setEnabled(false);
        setVisible(false);
    }
    
    /**
     * Sets the form this action is on
     * @param form
     */
    public void setMyForm(SourcingEventRequestForm form)
    {
        // Read by actionPerformed and by the dialog listener; while it is null, a click does
        // nothing.
        this._myForm = form;
    }
    
    /**
     * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) 
    {
    	// Does nothing if no request is selected or no request form
    	if (_myForm == null || _myForm.getObject() == null)
    	{
    		return;
    	}
    	
    	// Does some checks
        if (!isEnabledFor(_myForm.getObject())) 
        {
            // A request that fails isEnabledFor stops the action here, before the permission check
            // is made.
            new MessageDialog(Message.ERROR, MessagePGM.YOU_ARE_NOT_ENABLED_TO_PERFORM_THIS_ACTION, Buttons.OK).setVisible(true);
            return;
        }
        
        if (!isAllowed()) 
        {
            // Reached only when the request passed isEnabledFor but isAllowed refuses the user.
            new MessageDialog(Message.ERROR, MessagePGM.YOU_ARE_NOT_PERMITTED_TO_LINK_SOURCING_EVENT, Buttons.OK).setVisible(true);
            return;
        }

        // Show the sourcing event selector
    	SourcingEventDialog dialog = new SourcingEventDialog(MessagePGM.SOURCING_EVENT_SEARCH);
        
    	// The listener reads _myForm when the dialog closes, not at the time of the click.
    	dialog.addListener(new DialogListener() 
        {
            public void dialogClosed(final BaseDialog d) 
            {
                if (!d.isCanceled()) 
                {
                    // Unlike the contract case, there is neither a cleared-dialog branch nor a
                    // helper lookup: the dialog's selection goes to the controls as it is.
                    try 
                    {
                        // Gets the selected sourcing event
                        SourcingEvent srcEvent = ((SourcingEventDialog)d).getSelectedSourcingEvent();
                        // pop up simulation for sourcing event selection
                        PopupControl popup = (PopupControl)_myForm.getControl(Request.SOURCING_EVENT);
            		    // The popup control is notified first; the form then updates its related
            		    // controls with the same object.
            		    popup.notifyPopupClosed(srcEvent);
            		    
            		    // select the sourcing event in the form
                        _myForm.updateSourcingEventControls(srcEvent);
            		}
                    catch (Exception e) 
                    {
                        // A failed cast or control update is reported here, and no further step
                        // runs.
                        new ErrorDialog(e).setVisible(true);
                        return;
                    }
                }
            }
        });
        dialog.setVisible(true);
    }
}
