/*
 * Offers a command, shown only on a supplier form, that removes the approval from the form's
 * supplier. actionPerformed asks a yes/no question and, on yes, calls performAction, which runs
 * performAction_aroundBody0 inside Spring transaction advice with REQUIRED propagation and
 * rollback on any Throwable. The body calls SupplierManager.approve with FALSE and records an
 * UNAPPROVED tracking entry, bracketed by callback-registration aspect calls. As an
 * AfterCommitSynchronizationTask, afterCommit then triggers the supplier's data-action workflows,
 * and doRefresh reloads the form and its source-records tab.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreationAspect;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallbackAspect;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class UnapproveSupplierAction
    extends DataAction
    implements AfterCommitSynchronizationTask
{
    private static final Logger s_log = Logger.getLogger( UnapproveSupplierAction.class.getName() );

    /**
     * Join-point descriptor for the execution of performAction. It is set once by ajc$preClinit
     * and handed to the transaction aspect on each call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static
    {
        // Runs at class initialisation, so ajc$tjp_0 is set before any performAction call uses it.
        ajc$preClinit();
    }

    public UnapproveSupplierAction()
    {
        super( Supplier.DEFINITION, Message.UNAPPROVE.append( "..." ), MessageVSM.UNAPPROVE_SUPPLIER, BaseImage.getImage( ResourcePath.IMAGE_ICON, "unapprove" ), false, true );
        // it unapproves the supplier of its form: offered on the form only
        setShowOnTable( false );
    }

    @Override
    public void resetState()
    {
        super.resetState();
        if ( getForm() != null )
        {
            Supplier p = (Supplier) getForm().getObject();
            if ( p != null )
            {
                // Shown only for an approved supplier that is neither a duplicate nor
                // discontinued; a null form object leaves the visibility set by super.resetState.
                setVisible( p.isApproved() && !p.isDuplicate() && !p.isDiscontinued() );
            }
        }

    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        // The title and the question use the same message key; the question only adds "?" after
        // the supplier name.
        final MessageDialog promptDialog = new MessageDialog( MessageVSM.UNAPPROVE_OBJECT.args( Supplier.DEFINITION.getName() ),
                                                              MessageVSM.UNAPPROVE_OBJECT.args( Supplier.DEFINITION.getName() + "?" ),
                                                              Buttons.YES_NO );

        promptDialog.addListener( new DialogListener()
        {
            public void dialogClosed( BaseDialog d )
            {
                // Answering no cancels the dialog and changes nothing.
                if ( !d.isCanceled() )
                {
                    try
                    {
                        // The refresh happens only after performAction returns normally; an
                        // RMException shows an ErrorDialog and skips the refresh.
                        performAction();
                        doRefresh();
                    }
                    catch ( RMException e )
                    {
                        new ErrorDialog( e ).setVisible( true );
                    }
                }
            }
        } );

        promptDialog.setVisible( true );
    }

    @Override
    public void doRefresh()
    {
        BaseForm form = getForm();
        if ( form != null )
        {
            form.doRefresh();
            // The source-records tab may be missing or have no table yet, so both are checked
            // before the refresh.
            RelatedTableTab sourceSuppliersTab = (RelatedTableTab) form.getRelatedTab( Supplier.SOURCE_RECORDS );
            if ( sourceSuppliersTab != null && sourceSuppliersTab.getTable() != null )
            {
                sourceSuppliersTab.getTable().refresh();
            }
        }
    }

    // AspectJ-woven entry point: runs the body inside the Spring transaction advice
    @Transactional( propagation = Propagation.REQUIRED, rollbackFor = { Throwable.class } )
    public void performAction() throws RMException
    {
        // This before-advice call receives the action before the transaction advice starts.
        BeforeTransactionalCreationAspect.aspectOf()
            .ajc$before$com_ibm_melnenix_tx_synchronization_BeforeTransactionalCreationAspect$1$7a77242b( this );
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // The array carries the action so the closure can pass it to performAction_aroundBody0.
        Object[] os = new Object[1];
        os[0] = this;
        // The around advice receives the closure and the join point; running the closure executes
        // the body under the transaction settings declared above.
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c( this,
                                                                                                     new UnapproveSupplierAction$AjcClosure1( os ),
                                                                                                     ajc$tjp_0 );
    }

    public void afterCommit()
    {
        try
        {
            // Without a form there is no supplier, so no workflow is triggered.
            if ( getForm() != null )
            {
                Supplier p = (Supplier) getForm().getObject();
                triggerDataActionWorkflows( p );
            }
        }
        catch ( PersistenceException e )
        {
            // Workflow errors are logged and not rethrown.
            s_log.error( e );
        }
    }

    static final void performAction_aroundBody0( UnapproveSupplierAction ajc$this ) throws RMException
    {
        try
        {
            // The registration aspect is told before the body runs, on normal return
            // (afterReturning), and on failure (afterThrowing); the failure is then rethrown so
            // the transaction advice sees it.
            RegistersTransactionalCallbackAspect.aspectOf()
                .ajc$before$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$1$613f5f03( ajc$this );
            if ( ajc$this.getForm() != null )
            {
                Supplier p = (Supplier) ajc$this.getForm().getObject();
                // Passing FALSE to approve is what clears the approval, and the tracking entry
                // records the change as UNAPPROVED.
                SupplierManager.getInstance().approve( p, Boolean.FALSE );
                ajc$this.createDataActionTracking( p, MessageVSM.UNAPPROVED );
            }
            RegistersTransactionalCallbackAspect.aspectOf()
                .ajc$afterReturning$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$2$7a77242b( ajc$this, null );
        }
        catch ( Throwable e )
        {
            RegistersTransactionalCallbackAspect.aspectOf()
                .ajc$afterThrowing$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$3$7a77242b( ajc$this, e );
            throw e;
        }
    }

    private static void ajc$preClinit()
    {
        // Builds the static join-point description of performAction's execution that the
        // transaction aspect receives.
        Factory factory = new Factory( "UnapproveSupplierAction.java", UnapproveSupplierAction.class );
        ajc$tjp_0 = factory.makeSJP( "method-execution",
                                     factory.makeMethodSig( "1", "performAction",
                                                            "com.jalvolio.app.mdm.supplier.action.UnapproveSupplierAction", "", "",
                                                            "com.jalvolio.exception.RMException", "void" ), 120 );
    }

}
