/*
 * Marks one selected organization address as primary. actionPerformed checks the table selection
 * and asks for confirmation. Only an OK close reaches doMarkPrimary, which clears the primary flag
 * on each primary address of the owning organization, sets it on the chosen one, refreshes the
 * action and updates open forms for that organization. resetState disables the action whenever
 * more than one row is selected.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormUtil;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.List;
import java.util.Set;

import nextapp.echo2.app.event.ActionEvent;

public class MarkAddressPrimaryAction extends DataAction
{
    public MarkAddressPrimaryAction()
    {
        super(OrganizationAddress.DEFINITION, MessageVSM.MARK_PRIMARY, MessageVSM.MARK_SELECTED_AS_PRIMARY,
              BaseImage.getImage(ResourcePath.IMAGE_ICON, "reactivate"), true, false);
    }
    
    /** 
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e)
    {
        List<Persistent> selectedObjects = getTable().getSelectedObjects();
        
        // Exactly one row must be selected. Zero rows or several rows raise a runtime error before
        // any dialog opens.
        if (selectedObjects.size() > 1)
        {
            throw new RMRuntimeException("Only one address can be marked as primary");
        }
        else if (selectedObjects.size() == 0)
        {
            throw new RMRuntimeException("No Address selected");
        }
        
        // Declared final so the dialog listener below can still reach it after actionPerformed has
        // returned.
        final OrganizationAddress selectedAddress = (OrganizationAddress) selectedObjects.get(0);
        
        MessageDialog confirmation = new MessageDialog(Message.CONFIRMATION, 
        											   MessageVSM.MARK_SELECTED_ASS_PRIMARY_MESSAGE,
                                                       Buttons.OK_CANCEL);
        
        confirmation.addListener(new DialogListener()
        {
            public void dialogClosed(BaseDialog d)
            {
                // A cancelled dialog leaves every address unchanged.
                if (!d.isCanceled())
                {
                    doMarkPrimary(selectedAddress);
                }
            }
        });
        
        confirmation.setVisible(true);
    }
    
    /**
     * Do the work of marking the selected address as primary
     * 
     * @param selectedAddress   The address to mark primary
     */
    private void doMarkPrimary(final OrganizationAddress selectedAddress)
    {
        // Relies on the action sitting on an OrganizationAddressTable; the owning organization
        // comes from that table, not from the address.
        Organization organization = ((OrganizationAddressTable) getTable()).getOrganization();
        
        Set<OrganizationAddress> addresses = organization.getAddresses();
        
        // Clearing first leaves only the selected address primary. If it was already primary, it
        // is cleared here and set again below.
        for (OrganizationAddress address : addresses)
        {
            if (address.isPrimary())
            {
                try
                {
                    address.setAddressPrimary(false);
                }
                catch (PersistenceException ex)
                {
                    throw new RMRuntimeException(ex);
                }
            }
        }
        
        try
        {
            selectedAddress.setAddressPrimary(true);
        }
        catch (PersistenceException ex)
        {
            throw new RMRuntimeException(ex);
        }
        
        refresh();
        
        try
        {
			// Errors while updating open forms are ignored, because the primary change has already
			// been made and refreshed.
			FormUtil.updateForms(((OrganizationAddressTable) getTable()).getOrganization());
		} 
        catch (RMException e)
        {
			// No-op
		}
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public void resetState()
    {
    	BaseTable table = getTable();
        
        int numSelected = table.getSelectionCount();
        
        // With one row or no rows selected, the inherited rules decide the enabled state.
        if (numSelected > 1)
        {
        	setEnabled(false);
        }
        else
        {
        	super.resetState();
        }
        
        
    }
}
