/*
 * Provides a merge command for suppliers that works from a supplier form or from a supplier table.
 * resetState decides whether the command is offered: on a form it depends on the form's supplier,
 * and on a table it depends on the current selection. actionPerformed fills the shared _target and
 * _sources fields, asking the user to pick the target when several rows are selected.
 * showMergeDialog then hands both fields to MergeSupplierDialog. On the table path, the target is
 * removed from _sources before showMergeDialog runs, and the table and form are refreshed only
 * when the merge dialog is confirmed.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.jalvolio.app.mdm.supplier.MergeSupplierDialog;
import com.jalvolio.app.mdm.supplier.SupplierTable;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.AllPagesSelectionsDialog;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class MergeSuppliersAction
    extends DataAction
{

    /**
     * The supplier given to the merge dialog as its target. It is set on each action from the
     * form's object, from the choice in the selection dialog, or from the single selected row.
     */
    private Supplier _target = null;

    /**
     * The suppliers given to the merge dialog as sources. It is rebuilt on each action from the
     * selection and stays empty on the form path.
     */
    private List<Supplier> _sources = null;

    public MergeSuppliersAction()
    {
        super( Supplier.DEFINITION,
               Message.MERGE.append( "..." ),
               MessageVSM.MERGE_THE_SELECTED_SUPPLIERS_INTO_A_SINGLE_RECORD.args( Supplier.DEFINITION.getName() ),
               BaseImage.getImage( ResourcePath.IMAGE_ICON, "merge" ),
               false,
               true );
    }

    public void resetState()
    {
        super.resetState();
        // On a form, visibility follows the supplier's merge flag; a null form object leaves
        // whatever super.resetState set.
        if ( getForm() != null )
        {
            Supplier supplier = (Supplier) getForm().getObject();
            if ( supplier != null )
            {
                setVisible( supplier.isMergeAllowed() );
            }
        }
        else if ( getTable() != null )
        {
            // The action starts enabled, and any failed check below disables it and returns at
            // once.
            setEnabled( true );
            Collection<Persistent> selected = getTable().getSelectedObjects();
            // An empty selection falls to the else branch and disables the action.
            if ( selected.size() >= 1 )
            {
                DataSource dataSource = null;
                boolean firstRow = true;
                Iterator<Persistent> iter = selected.iterator();
                while ( iter.hasNext() )
                {
                    Supplier supplier = (Supplier) iter.next();

                    // The first row's data source becomes the reference that every later row must
                    // match, and each later row must also allow merging. For example, with rows
                    // from sources A, A and B, the third row disables the action.
                    if ( firstRow )
                    {
                        dataSource = supplier.getDataSource();
                        firstRow = false;
                    }
                    else
                    {
                        if ( !ObjectUtil.equals( dataSource, supplier.getDataSource() ) || !supplier.isMergeAllowed() )
                        {
                            setEnabled( false );
                            return;
                        }
                    }

                    // On a SupplierTable, each row, including the first, needs a row-level
                    // security name other than MessageVSM.DISCONTINUED and its merge flag set;
                    // continue simply moves on to the next row.
                    if ( getTable() instanceof SupplierTable )
                    {
                        SupplierTable supplierTable = (SupplierTable) getTable();
                        if ( !supplierTable.getRowLevelSecurity().getName().equals( MessageVSM.DISCONTINUED )
                             && supplier.isMergeAllowed() )
                        {
                            continue;
                        }
                        else
                        {
                            setEnabled( false );
                            return;
                        }

                    }
                }
            }
            else
            {
                setEnabled( false );
            }
        }

    }

    public void actionPerformed( ActionEvent e )
    {
        // A fresh list keeps sources from an earlier run from carrying over.
        _sources = new ArrayList();
        // On the form path, the form's supplier is the target and the dialog opens with no
        // sources.
        if ( getForm() != null )
        {
            _target = (Supplier) getForm().getObject();
            showMergeDialog();
        }

        if ( getTable() != null )
        {
            // Every supplier returned for the true flag starts as a source; the target, and any
            // rows the selection dialog leaves unchosen, are removed later.
            Collection<Persistent> allSelectedSuppliers = getTable().getSelectedObjects( true );
            for ( Persistent persistent : allSelectedSuppliers )
            {
                _sources.add( (Supplier) persistent );
            }

            // The table is assumed to be a SupplierTable. The size of this selection decides
            // whether the user picks the target (more than one row) or the single row becomes the
            // target.
            Collection<Persistent> selected = ( (SupplierTable) getTable() ).getSelectedObjects();
            if ( selected.size() > 1 )
            {
                // The RADIO style lets the dialog return one chosen selection, which becomes the
                // target.
                List<Persistent> currentPageSuppliers = getTable().getSelectedObjects( false );

                Message dialogTitle = MessageVSM.MERGE_SELECT_TITLE.args( Supplier.DEFINITION.getName() );
                Message selectionsTitle = MessageVSM.MERGE_DIALOG_TARGET;
                AllPagesSelectionsDialog dialog = new AllPagesSelectionsDialog( dialogTitle,
                                                                                selectionsTitle,
                                                                                allSelectedSuppliers,
                                                                                currentPageSuppliers,
                                                                                ButtonGroupControl.Style.RADIO );
                dialog.setInstructions( MessageVSM.MERGE_DIALOG_SELECT_TARGET.args( Supplier.DEFINITION.getName() ) );
                dialog.addListener( new DialogListener()
                {
                    public void dialogClosed( BaseDialog dialog )
                    {
                        // A canceled selection dialog ends the action without opening the merge
                        // dialog.
                        if ( !dialog.isCanceled() )
                        {
                            _target = (Supplier) ( (AllPagesSelectionsDialog) dialog ).getChosenSelection();
                            // Sources end up as all selections, minus the chosen target, minus
                            // whatever getUnchosenSelections returns.
                            _sources.remove( _target );

                            Collection<Persistent> unneededTargets = ( (AllPagesSelectionsDialog) dialog ).getUnchosenSelections();
                            Iterator<Persistent> iter = unneededTargets.iterator();
                            while ( iter.hasNext() )
                            {
                                Supplier unneededTarget = (Supplier) iter.next();
                                _sources.remove( unneededTarget );
                            }

                            showMergeDialog();
                        }
                    }
                } );

                // Showing the dialog returns immediately; the merge dialog opens only from the
                // listener above.
                dialog.setVisible( true );
            }
            else
            {
                // With one row, that row is the target. If the no-argument call returned A while
                // the true call returned A, B and C, then A is the target and B and C are the
                // sources. This relies on resetState having disabled the action when the selection
                // is empty.
                _target = (Supplier) selected.toArray()[0];
                _sources.remove( _target );

                showMergeDialog();
            }
        }

    }

    /**
     * Opens the merge dialog with the current _target and _sources. getTable() may be null on the
     * form path.
     */
    private void showMergeDialog()
    {
        Message title = MessageVSM.MERGE_OBJECTS.args( Supplier.DEFINITION.getPlural() );
        MergeSupplierDialog dialog = new MergeSupplierDialog( title,
                                                              _target,
                                                              _sources,
                                                              Message.TARGET,
                                                              getTable(),
                                                              Message.MERGE );

        dialog.addListener( new DialogListener()
        {
            public void dialogClosed( BaseDialog dialog )
            {
                // After a confirmed merge, whichever of the table and form exist is refreshed so
                // merged records show their new state.
                if ( !dialog.isCanceled() )
                {
                    BaseTable table = getTable();
                    if ( table != null )
                    {
                        table.refresh();
                    }

                    BaseForm form = getForm();
                    if ( form != null )
                    {
                        form.doRefresh();
                    }
                }
            }
        } );

        dialog.setVisible( true );
    }

}
