/*
 * Offers a command, shown only on a supplier form, that submits the form's supplier for
 * qualification through SupplierManager. resetState shows it only when the "SLM" suite application
 * is installed and the supplier is external with no VsmId. actionPerformed refuses suppliers that
 * were already qualified, otherwise calls qualifySupplier, refreshes any table and shows a success
 * message.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

public class QualifySupplierAction
    extends DataAction
{

    public QualifySupplierAction()
    {
        super( Supplier.DEFINITION,
               MessageVSM.QUALIFY_SUPPLIER,
               MessageVSM.QUALIFY_SUPPLIER_DESC.args( Supplier.DEFINITION.getName() ),
               BaseImage.getImage( ResourcePath.IMAGE_ICON, "job" ),
               false,
               true );
        // it qualifies the supplier of its form: offered on the form only
        setShowOnTable( false );
    }

    @Override
    public void resetState()
    {
        super.resetState();
        // When the "SLM" application is not installed, the action is hidden regardless of the
        // form.
        if ( SuiteApplicationsProperty.getInstance().isAppInstalled( "SLM" ) )
        {
            if ( getForm() != null )
            {
                Supplier form = (Supplier) getForm().getObject();
                // A null form object, or a supplier that already has a VsmId, hides the action.
                if ( form != null && form.getVsmId() == null )
                {
                    setVisible( form.isExternalSupplier() );
                }
                else
                {
                    setVisible( false );
                }
            }
        }
        else
        {
            setVisible( false );
        }

    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        try
        {
            // The action is offered on forms only (see the constructor).
            Supplier supplier = (Supplier) getForm().getObject();
            // An already-qualified supplier gets an informational dialog and a return before
            // SupplierManager is called, so no success message follows.
            if ( supplier.hasBeenQualified() )
            {
                new MessageDialog( MessageVSM.QUALIFY_SUPPLIER,
                                   MessageVSM.QUALIFY_SUPPLIER_SUBMITTED_ERROR.args( Supplier.DEFINITION.getName() ),
                                   Buttons.OK ).setVisible( true );
                return;
            }

            SupplierManager.getInstance().qualifySupplier( supplier );

            BaseTable table = getTable();
            if ( table != null )
            {
                table.refresh();
            }
        }
        catch ( Exception e1 )
        {
            new ErrorDialog( e1 ).setVisible( true );
            return;
        }

        // Reached only when qualifySupplier returned normally.
        new MessageDialog( MessageVSM.QUALIFY_SUPPLIER,
                           MessageVSM.QUALIFY_SUPPLIER_SUBMITTED_SUCESSFULLY.args( Supplier.DEFINITION.getName() ),
                           Buttons.OK ).setVisible( true );

    }

}
