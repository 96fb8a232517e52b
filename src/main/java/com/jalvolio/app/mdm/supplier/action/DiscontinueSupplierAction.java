/*
 * Discontinues suppliers from a form or from a table selection, together with each supplier's
 * duplicates. resetState sets visibility or enablement, and actionPerformed picks a confirmation
 * dialog. Once the user confirms, the dialog calls performAction, which hands performActionBody to
 * Spring's AnnotationTransactionAspect through a PerformActionClosure so that all discontinuations
 * run in one transaction. performActionBody discontinues through SupplierManager and records an
 * active-to-discontinued tracking entry per supplier. After commit, afterCommit triggers data
 * action workflows for a form's supplier and its duplicates, and doRefresh updates the form, its
 * related tabs or the table.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreationAspect;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallbackAspect;
import com.jalvolio.app.mdm.supplier.ConvertToTopLevelSupplierPromptDialog;
import com.jalvolio.app.mdm.supplier.SupplierForm;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.app.mdm.supplier.SupplierTable;
import com.jalvolio.app.user.ActivateUserAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableUtil;
import com.jalvolio.util.ResourcePath;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.event.ActionEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Action to discontinue a supplier record.
 */
public class DiscontinueSupplierAction extends DataAction implements AfterCommitSynchronizationTask {
	/**
	 * Logs PersistenceExceptions caught in afterCommit.
	 */
	private static final Logger	s_log;

	static {
		// Runs before s_log is set and before any instance exists, so performActionJoinPoint is
		// ready before performAction passes it to the transaction aspect.
		initJoinPoints();
		s_log = Logger.getLogger(DiscontinueSupplierAction.class.getName());
	}

	/**
	 * Constructor.
	 */
	public DiscontinueSupplierAction() {
		super(Supplier.DEFINITION, 
				  MessageVSM.DISCONTINUE, 
				  MessageVSM.DISCONTINUE_SUPPLIER_DESCRIPTION.args(Supplier.DEFINITION.getName()), 
				  BaseImage.getImage(ResourcePath.IMAGE_ICON, "discontinue"), 
				  false, 
				  true);

		// Base rule restricting the action to suppliers in the active record state.
		setBaseRule(Supplier.RECORD_STATE.isEqualTo(Supplier.RECORD_STATE_ACTIVE));
	}

	@Override
	public void resetState() {
		super.resetState();

		// In a form, visibility follows isDiscontinueAllowed; a null supplier keeps the superclass
		// state.
		if (getForm() != null) {
			Supplier supplier = (Supplier) getForm().getObject();

			if (supplier != null) {
				this.setVisible(supplier.isDiscontinueAllowed());
			}
		}
		else if (getTable() != null) {
			// Enabled first and then disabled by the checks below, so a selection that passes is
			// not left disabled from an earlier call.
			this.setEnabled(true);
			
				Collection selecteds = getTable().getSelectedObjects();
				if (selecteds.size() >= 1) {
					for (Iterator iterator = selecteds.iterator(); iterator.hasNext();) {
						Persistent object = (Persistent) iterator.next();
						Supplier supplier = (Supplier) object;
						
						SupplierTable table = (SupplierTable) getTable();
						// A table viewed under the DISCONTINUED row-level security disables the
						// action as soon as one row is selected; otherwise the first selected
						// supplier that does not allow discontinuing disables it.
						if(table.getRowLevelSecurity().getName().equals(MessageVSM.DISCONTINUED)){
							this.setEnabled(false);
							return;
						}
						
						else if (!supplier.isDiscontinueAllowed()) {
							this.setEnabled(false);
							return;
						}
					}
				}
				else { // nothing is selected, disable action
					this.setEnabled(false);
				}
			}
	}
	
	/**
	 * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// The special prompt is built only in form mode and only when the supplier has active
		// children, with different texts for master and non-master suppliers; table mode and
		// suppliers without children fall through to the standard YES/NO prompt.
		BaseForm form = getForm();
		ConvertToTopLevelSupplierPromptDialog convertToTopLevelPrompt = null;
		
		if (form != null){
			Supplier supplier = (Supplier)form.getObject();
			// If the supplier to be disabled is a master record, or have child duplicates
			if (supplier.isMaster()){
				// if the supplier has children then prompt the user with NLS
				if (supplier.hasActiveChildren()){
					
					convertToTopLevelPrompt = new ConvertToTopLevelSupplierPromptDialog(
							MessageVSM.DISCONTINUE_SUPPLIER_MASTER_WITH_CHILDREN_PROMPT
												.args(Supplier.DEFINITION.getName()), 
												false);
				}
			} 
			else {
				// if the supplier has children then prompt the user with NLS
				if (supplier.hasActiveChildren()){
					convertToTopLevelPrompt = new ConvertToTopLevelSupplierPromptDialog(
							MessageVSM.DISCONTINUE_SUPPLIER_WITH_CHILDREN_PROMPT
								.args(Supplier.DEFINITION.getName()), 
							false);
				}
			} 
		}
		
		if (convertToTopLevelPrompt != null){
    		convertToTopLevelPrompt.addListener(new DialogListener() {
    			@Override
    			public void dialogClosed(BaseDialog d) {
    				// On confirmation the discontinue runs and the form and tables are refreshed
    				// at once; an RMException is shown in an ErrorDialog instead of leaving the
    				// listener.
    				if (!d.isCanceled()) {
    					try {
    						performAction();
    						doRefresh();
    					}
    					catch (RMException ex) {
    						new ErrorDialog(ex).setVisible(true);
    						return;
    					}
    				}
    			}
    		});
    		
    		convertToTopLevelPrompt.setVisible(true);
		}
		// else Use the standard Prompt
		else{
			// The confirmation text depends on whether the form's supplier, or any selected
			// supplier, is a master record.
			Message confirmation = getConfirmationMessage();
			
    		MessageDialog prompt = new MessageDialog(
    				MessageVSM.DISCONTINUE_OBJECT.args(Supplier.DEFINITION.getName()), 
    				confirmation, 
    				Buttons.YES_NO);
    		
    		prompt.addListener(new DialogListener() {
    			@Override
    			public void dialogClosed(BaseDialog d) {
    				if (!d.isCanceled()) {
    					try {
    						// Unlike the children prompt, this path calls only performAction and
    						// does no doRefresh here.
    						performAction();
    					}
    					catch (RMException ex) {
    						new ErrorDialog(ex).setVisible(true);
    						return;
    					}
    				}
    			}
    		});
    		
    		prompt.setVisible(true);
		}
	}
	
	/**
	 * Refreshes whatever launched the action: the form and its related tabs in form mode, or the
	 * table in table mode.
	 */
	public void doRefresh() {
		BaseForm form = getForm();
		if (form != null) {
			form.doRefresh();

			RelatedTableTab table = (RelatedTableTab) form.getRelatedTab(Supplier.SOURCE_RECORDS);
			if (table != null && table.getTable() != null) {
				table.getTable().refresh();
			}

			// On the contacts tab, the activate-user action is hidden and the insert and delete
			// actions are removed.
			table = (RelatedTableTab) form.getRelatedTab(SupplierForm.SupplierContactsTab.class);
			if (table != null && table.getTable() != null) {
				table.getTable().getDataAction(ActivateUserAction.class).setVisible(false);
				table.getTable().removeInsertAction();
				table.getTable().removeDeleteAction();
			}

			// if this was launched from the table -> refresh it
			BaseTable parentTable = TableUtil.getTable(form.getObject());
			if (parentTable != null) {
				form.close();
				parentTable.refresh();
			}
		}
		else if (getTable() != null) {
			getTable().refresh();
			// With the selection cleared, a later resetState finds nothing selected and disables
			// the action.
			getTable().clearSelection();
		}
	}
	
	/**
	 * Builds the text for the standard prompt; returns null when the action has neither a form nor
	 * a table.
	 */
	private Message getConfirmationMessage() {
		Message confirmation = null;
		
		if (getForm() != null) {
			Supplier supplier = (Supplier) getForm().getObject();
			
			if (supplier.isMaster()) {
				confirmation = MessageVSM.DISCONTINUE_SUPPLIER_MASTER_WARNING.args(Supplier.DEFINITION.getName())
																							 .append("\n\n")
																							 .append(MessageVSM.DISCONTINUE_SUPPLIER_CONFIRM.args(Supplier.DEFINITION.getName()));
			}
			else {
				confirmation = MessageVSM.DISCONTINUE_SUPPLIER_CONFIRM.args(Supplier.DEFINITION.getName());
			}
		}
		else if (getTable() != null) {
			List selectedObjects = this.getTable().getSelectedObjects(true);
			
			boolean isMasterIncluded = false;
			// The scan stops at the first master. Example: three suppliers selected, one of them a
			// master, give the in-selection notice, the master warning and the confirmation, each
			// separated by a blank line; a single master gives the warning and the confirmation;
			// no master gives the confirmation alone.
			for (Iterator iterator = selectedObjects.iterator(); iterator.hasNext();) {
				Supplier sup = (Supplier) iterator.next();
				
				if (sup.isMaster()) {
					isMasterIncluded = true;
					break;
				}
			}
			
			if (isMasterIncluded && selectedObjects.size() > 1) {
				confirmation = MessageVSM.DISCONTINUE_SUPPLIER_MASTER_IN_SELECTION.append("\n\n")
																							  .append(MessageVSM.DISCONTINUE_SUPPLIER_MASTER_WARNING)
																							  .args(Supplier.DEFINITION.getName())
																							  .append("\n\n")
																							  .append(MessageVSM.DISCONTINUE_SUPPLIER_CONFIRM.args(Supplier.DEFINITION.getName()));
			}
			else if (isMasterIncluded) {
				confirmation = MessageVSM.DISCONTINUE_SUPPLIER_MASTER_WARNING.args(Supplier.DEFINITION.getName())
																							 .append("\n\n")
																							 .append(MessageVSM.DISCONTINUE_SUPPLIER_CONFIRM.args(Supplier.DEFINITION.getName()));
			}
			else {
				confirmation = MessageVSM.DISCONTINUE_SUPPLIER_CONFIRM.args(Supplier.DEFINITION.getName());
			}
		}
		
		return confirmation;
	}
	
	

	/**
	 * Does the action work inside a transaction.
	 *
	 * @throws RMException
	 */
	
	@Transactional(rollbackFor = Throwable.class, propagation = Propagation.REQUIRED)	
		public void performAction() throws RMException {
		// The before advice receives this action ahead of the transaction.
		// AnnotationTransactionAspect's around advice then gets the closure and the join point
		// built in initJoinPoints, and runs performActionBody inside the transaction that
		// @Transactional describes: REQUIRED joins a current transaction or starts one, and any
		// Throwable rolls it back.
		BeforeTransactionalCreationAspect.aspectOf()
				.ajc$before$com_ibm_melnenix_tx_synchronization_BeforeTransactionalCreationAspect$1$7a77242b(this);
		// run performActionBody through the transaction aspect
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// args[0] carries this action to PerformActionClosure.run, which casts it back.
		Object[] args = new Object[1];
		args[0] = this;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new PerformActionClosure(args), performActionJoinPoint);
	}
	
	/**
	 * Utility method to discontinue duplicate supplier record if there are any.
	 * 
	 * @param supplier
	 * @throws RMEXception
	 */
	private void discontinueDuplicates(Supplier supplier) throws RMException {
		Set duplicates = supplier.getDuplicates();
		
		for (Iterator iter = duplicates.iterator(); iter.hasNext();) {
			Supplier duplicate = (Supplier) iter.next();

			// only discontinue if allowed and not discontinued
			if (duplicate.isDiscontinueAllowed() && !duplicate.isDiscontinued()) {
				// Each qualifying duplicate is discontinued on its own and gets the same tracking
				// entry as its master; only the direct duplicates of supplier are visited, not
				// their own duplicates.
				SupplierManager.getInstance().discontinue(duplicate);
				duplicate.createActivateDiscontinuedTracking(Supplier.RECORD_STATE_ACTIVE, Supplier.RECORD_STATE_DISCONTINUED);				
			}
		}
	}

	/**
	 * @see com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask#afterCommit()
	 */
	public void afterCommit() {
		// Runs after the transaction commits. Only form mode triggers workflows, first for the
		// form's supplier and then for each of its duplicates; table mode does nothing here.
		try {
			if (getForm() != null) {
				Supplier supplier = (Supplier) getForm().getObject();
				
				
				triggerDataActionWorkflows(supplier);
				
				Set duplicates = supplier.getDuplicates();
				for (Iterator iter = duplicates.iterator(); iter.hasNext();) {
					Supplier duplicate = (Supplier) iter.next();

					triggerDataActionWorkflows(duplicate);
				}
			}
		}
		catch (PersistenceException e) {
			// The exception is logged and not rethrown, so afterCommit returns normally and any
			// duplicates left in the loop get no workflows.
			s_log.error(e);
		}
	}

	protected void doAftertWorkflowCompletion() {
		// doRefresh runs only when ServiceRequestContext reports no service request.
		if (!ServiceRequestContext.isServiceRequest()) {
			doRefresh();
		}
		
	}

	/**
	 * Does the discontinue work; called from PerformActionClosure.run inside the transaction that
	 * performAction sets up.
	 */
	static final void performActionBody(DiscontinueSupplierAction action) throws RMException {		
		try {
			// Before, after-returning and after-throwing advice of
			// RegistersTransactionalCallbackAspect bracket the work, and each advice is given the
			// action.
			RegistersTransactionalCallbackAspect.aspectOf()
					.ajc$before$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$1$613f5f03(action);
			
			// Discontinue target supplier
			if (action.getForm() != null) {
				Supplier supplier = (Supplier) action.getForm().getObject();
				
				SupplierManager.getInstance().discontinue(supplier);
				
				supplier.createActivateDiscontinuedTracking(Supplier.RECORD_STATE_ACTIVE, Supplier.RECORD_STATE_DISCONTINUED);
				
				// Also discontinue all its duplicated supplier if there's any.
				action.discontinueDuplicates(supplier);
			}
			else if (action.getTable() != null) {
				
				// Table mode discontinues the whole selection in one SupplierManager call, then
				// records tracking and discontinues duplicates for each Supplier entry; entries
				// that are not Suppliers get neither.
				List selecteds = action.getTable().getSelectedObjects();

				SupplierManager.getInstance().discontinue(selecteds);
				Iterator i = selecteds.iterator();
				while (i.hasNext()) {
					Object selected = i.next();
					if (selected instanceof Supplier) {
						
						((Supplier) selected).createActivateDiscontinuedTracking(Supplier.RECORD_STATE_ACTIVE, Supplier.RECORD_STATE_DISCONTINUED);
						
						action.discontinueDuplicates((Supplier) selected);
					}
				}
			}
			
			RegistersTransactionalCallbackAspect.aspectOf()
					.ajc$afterReturning$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$2$7a77242b(action,
					null);
		}
		catch (Throwable e) {
			// On any Throwable the after-throwing advice runs and the exception is rethrown, so
			// the transaction aspect sees it and, with rollbackFor = Throwable, rolls back every
			// discontinue made so far.
			RegistersTransactionalCallbackAspect.aspectOf()
					.ajc$afterThrowing$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$3$7a77242b(action,
					e);
			throw e;
		}
	}
	
	// join point for the transactional execution of performAction()
	private static JoinPoint.StaticPart performActionJoinPoint;

	/**
	 * Builds the static join point for the method execution of performAction, which performAction
	 * hands to the around advice.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory(
		"DiscontinueSupplierAction.java", DiscontinueSupplierAction.class
		);
		
		performActionJoinPoint = factory.makeSJP(
		"method-execution", factory.makeMethodSig(
		"1",
		"performAction",
		"com.jalvolio.app.mdm.supplier.action.DiscontinueSupplierAction",
		"",
		"",
		"com.jalvolio.exception.RMException",
		"void"),
		277
		);
	}
	
}
