package com.jalvolio.app.mdm.supplier.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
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

/**
 * Approves the supplier shown in a form (the counterpart of UnapproveSupplierAction). Data-action
 * workflows start after the change is committed.
 */
public class ApproveSupplierAction extends DataAction implements AfterCommitSynchronizationTask {

	private static final Logger s_log = Logger.getLogger(ApproveSupplierAction.class.getName());

	public ApproveSupplierAction() {
		super(Supplier.DEFINITION, Message.APPROVE.append("..."),
				MessageVSM.APPROVE_OBJECT.args(Supplier.DEFINITION.getName()),
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "approve"), false, true);
		// it approves the supplier of its form: offered on the form only
		setShowOnTable(false);
	}

	@Override
	public void resetState() {
		super.resetState();
		if (getForm() != null) {
			Supplier p = (Supplier) getForm().getObject();
			if (p != null) {
				// Offered only for an unapproved record that is neither a duplicate nor discontinued.
				setVisible(!Boolean.TRUE.equals(p.isApproved()) && !Boolean.TRUE.equals(p.isDuplicate())
						&& !p.isDiscontinued());
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final MessageDialog promptDialog = new MessageDialog(
				MessageVSM.APPROVE_OBJECT.args(Supplier.DEFINITION.getName()),
				MessageVSM.APPROVE_OBJECT.args(Supplier.DEFINITION.getName() + "?"),
				Buttons.YES_NO);
		promptDialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					try {
						doAction();
						doRefresh();
					}
					catch (RMException ex) {
						new ErrorDialog(ex).setVisible(true);
					}
				}
			}
		});
		promptDialog.setVisible(true);
	}

	/** Sets the approval and writes its tracking entry in one commit. */
	@Override
	public void performAction() throws RMException {
		if (getForm() != null) {
			Supplier p = (Supplier) getForm().getObject();
			SupplierManager.getInstance().approve(p, Boolean.TRUE);
			createDataActionTracking(p, Message.APPROVE);
			PersistenceService.getInstance().commit();
		}
	}


	public void doRefresh() {
		BaseForm form = getForm();
		if (form != null) {
			form.doRefresh();
			RelatedTableTab sourceSuppliersTab = (RelatedTableTab) form.getRelatedTab(Supplier.SOURCE_RECORDS);
			if (sourceSuppliersTab != null && sourceSuppliersTab.getTable() != null) {
				sourceSuppliersTab.getTable().refresh();
			}
		}
	}

	/**
	 * Runs after the commit, so the workflows start from the changed records. Failures are logged
	 * because the change is already committed.
	 */
	public void afterCommit() {
		for (Persistent p : getSelectedObjects()) {
			try {
				triggerDataActionWorkflows(p);
			}
			catch (PersistenceException e) {
				s_log.error(e);
			}
		}
	}
}
