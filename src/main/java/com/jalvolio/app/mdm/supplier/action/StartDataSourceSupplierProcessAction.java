/*
 * Fires the inherited data-action workflow trigger for the supplier in the event, while
 * startWorkflow offers the same trigger to callers that already hold a supplier. Its base rule
 * excludes Pending and Active suppliers.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Starts the data-action workflows for the supplier carried as the event source.
 */
public class StartDataSourceSupplierProcessAction
    extends DataAction
{

    private static final Logger s_log = Logger.getLogger( StartDataSourceSupplierProcessAction.class.getName() );

    public StartDataSourceSupplierProcessAction()
    {
        // The label and the description use the same message.
        super( Supplier.DEFINITION,
               MessageVSM.START_SUPPLIER_WORKFLOW.args( Supplier.DEFINITION.getName() ),
               MessageVSM.START_SUPPLIER_WORKFLOW.args( Supplier.DEFINITION.getName() ),
               BaseImage.getImage( ResourcePath.IMAGE_ICON, "start" ),
               false,
               false );
        // Both conditions must hold, so Pending fails the first, Active fails the second, and any
        // other status passes.
        setBaseRule( Supplier.STATUS.isNotEqualTo( "Pending" ).and( Supplier.STATUS.isNotEqualTo( "Active" ) ) );
    }

    public void actionPerformed( ActionEvent e )
    {
        Object source = e.getSource();
        // Non-persistent event sources are ignored. A persistence failure is only logged and never
        // reaches the user.
        if ( source instanceof Persistent )
        {
            try
            {
                // Any persistent source must be a Supplier here, since the check above tests only
                // Persistent.
                startWorkflow( (Supplier) e.getSource() );
            }
            catch ( PersistenceException e1 )
            {
                // After logging, actionPerformed returns normally.
                s_log.error( "Error while triggering data action workflow", e1 );
            }
        }
    }

    /**
     * Unlike actionPerformed, this lets a PersistenceException reach the caller.
     */
    public void startWorkflow( Supplier supplier ) throws PersistenceException
    {
        triggerDataActionWorkflows( supplier );
    }

    @Override
    public boolean shouldDisplayInAdministrationModule()
    {
        // Not listed among the actions in the administration module.
        return false;
    }

}
