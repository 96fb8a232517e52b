/*
 * Starts the data-action workflows of a supplier that arrives as the source of the action event. A
 * base rule limits it to suppliers whose status is neither "Pending" nor "Active", and it is kept
 * out of the administration module.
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

public class StartDataSourceSupplierHierarchyProcessAction
    extends DataAction
{

    private static final Logger s_log = Logger.getLogger( StartDataSourceSupplierHierarchyProcessAction.class.getName() );

    public StartDataSourceSupplierHierarchyProcessAction()
    {
        super( Supplier.DEFINITION,
               MessageVSM.START_SUPPLIER_HIERARCHY_WORKFLOW.args( Supplier.DEFINITION.getName() ),
               MessageVSM.START_SUPPLIER_WORKFLOW.args( Supplier.DEFINITION.getName() ),
               BaseImage.getImage( ResourcePath.IMAGE_ICON, "start" ),
               false,
               false );
        // The rule requires the status to differ from both "Pending" and "Active".
        setBaseRule( Supplier.STATUS.isNotEqualTo( "Pending" ).and( Supplier.STATUS.isNotEqualTo( "Active" ) ) );
    }

    public void actionPerformed( ActionEvent e )
    {
        Object source = e.getSource();
        // Only a Persistent event source is handled, and it is cast to Supplier; any other source
        // does nothing.
        if ( source instanceof Persistent )
        {
            try
            {
                startWorkflow( (Supplier) e.getSource() );
            }
            catch ( PersistenceException e1 )
            {
                // Workflow failures are only logged; the user sees no dialog.
                s_log.error( "Error while triggering data action workflow", e1 );
            }
        }
    }

    /**
     * Public so that callers can start the workflows directly; a PersistenceException propagates
     * to them.
     */
    public void startWorkflow( Supplier supplier ) throws PersistenceException
    {
        triggerDataActionWorkflows( supplier );
    }

    @Override
    public boolean shouldDisplayInAdministrationModule()
    {
        return false;
    }

}
