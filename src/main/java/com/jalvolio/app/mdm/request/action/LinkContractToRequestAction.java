/*
 * Adds an action that lets the user pick an existing contract in a search dialog and put it into a
 * contract request form. setMyForm must supply the form first, because actionPerformed returns
 * silently without it or without a loaded object. actionPerformed then checks isEnabledFor on the
 * form's object and isAllowed, showing an error message if either fails, and opens
 * ContractSearchDialog. The dialog listener acts only when the dialog closes without cancel: it
 * resolves the chosen contract through ContractHelper, then pushes the result into the form's
 * contract popup control and the form itself.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.request.ContractRequestForm;
import com.jalvolio.app.pm.contract.ContractHelper;
import com.jalvolio.app.pm.contract.ContractSearchDialog;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.PopupListControl;

import nextapp.echo2.app.event.ActionEvent;

/**
 * The <code>LinkContractToRequestAction</code> links an existing contract to new request
 * 
 */
public class LinkContractToRequestAction extends DataAction 
{
    private ContractRequestForm _myForm;
    
    /**
     * Default constructor.
     */
    public LinkContractToRequestAction() 
    {
        super(Request.DEFINITION, MessagePGM.REQUEST_LINK_CONTRACT, MessagePGM.REQUEST_LINK_CONTRACT, null, false, false);
        
        // The base rule requires ECM among the user's enabled applications and a request status
        // other than Closed or Complete.
        Expression isECMEnabled = new Expression(GatewayRuntimeParameter.USER_ENABLED_APPS, Operator.CONTAINS, "ECM");
        setBaseRule(isECMEnabled.and(Request.STATUS.isNotEqualTo("Closed").and(Request.STATUS.isNotEqualTo("Complete"))));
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
    public void setMyForm(ContractRequestForm form)
    {
        // Read by actionPerformed and, later, by the dialog listener; while it is null, a click
        // does nothing.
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
            new MessageDialog(Message.ERROR, MessagePGM.YOU_ARE_NOT_PERMITTED_TO_LINK_CONTRACT, Buttons.OK).setVisible(true);
            return;
        }

        // Shows the contract selector
    	ContractSearchDialog dialog = new ContractSearchDialog(MessagePGM.CONTRACT_SEARCH);
        
    	// The listener runs when the dialog closes, so it uses whatever _myForm holds at that
    	// moment, not at the time of the click.
    	dialog.addListener(new DialogListener() 
        {
            public void dialogClosed(final BaseDialog d) 
            {
                if (!d.isCanceled()) 
                {
                	Contract contractPicked = null;
                	// Gets the selected contract
                	Contract contract = d.isCleared() ? null : ((ContractSearchDialog)d).getSelectedContract();
                	
                    // A cleared dialog gives a null contract, which still goes through the same
                    // lookup and form update as a picked one.
                    try 
                    {
                        // popup simulation for contract selection
                        PopupListControl popup = (PopupListControl)_myForm.getControl(Request.CONTRACT);
            	        // The popup and the form receive the object returned by ContractHelper,
            	        // not the dialog's selection itself.
            	        contractPicked = ContractHelper.getInstance().getContract(contract);
            	        
            	        // sets the selected value
            		    popup.notifyPopupClosed(contractPicked);
            		    
            		    // select the contract in the form
            		    _myForm.selectContract(contractPicked);
            		}
                    catch (Exception e) 
                    {
                        // A failed cast, lookup or form update is reported here; anything already
                        // changed before the failure is not undone.
                        new ErrorDialog(e).setVisible(true);
                        return;
                    }
                }
            }
        });
        dialog.setVisible(true);
    }
}
