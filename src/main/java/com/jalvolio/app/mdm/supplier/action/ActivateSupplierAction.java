package com.jalvolio.app.mdm.supplier.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Activates discontinued suppliers (the one on a form, or the selected rows of a table), with
 * their source records, contacts and users (SupplierManager.activate).
 */
public class ActivateSupplierAction extends DataAction implements AfterCommitSynchronizationTask {

	private static final Logger s_log = Logger.getLogger(ActivateSupplierAction.class.getName());

	public ActivateSupplierAction() {
		super(Supplier.DEFINITION,
				Message.ACTIVATE,
				MessageVSM.ACTIVATE_SELECTED_OBJECTS.args(Supplier.DEFINITION.getPlural()),
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "activate"),
				true,
				true);

		// Only discontinued records can be activated.
		setBaseRule(Supplier.RECORD_STATE.isEqualTo(Supplier.RECORD_STATE_DISCONTINUED));
	}

	@Override
	public void resetState() {
		super.resetState();
		if (getForm() != null) {
			Supplier supplier = (Supplier) getForm().getObject();
			if (supplier != null) {
				setVisible(supplier.isDiscontinued());
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MessageDialog prompt = new MessageDialog(
				MessageVSM.ACTIVATE_SELECTED_OBJECTS.args(Supplier.DEFINITION.getPlural()),
				MessageVSM.ACTIVATE_SELECTED_OBJECTS_CONFIRM.args(Supplier.DEFINITION.getPlural()),
				Buttons.YES_NO);
		prompt.addListener(new DialogListener() {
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
		prompt.setVisible(true);
	}

	/** Runs in a transaction, as the processors making a master's missing source copies require (they join it). */
	@Override
	@Transactional(rollbackFor = Throwable.class, propagation = Propagation.REQUIRED)
	public void performAction() throws RMException {
		if (getForm() != null) {
			Supplier supplier = (Supplier) getForm().getObject();
			SupplierManager.getInstance().activate(supplier);
			createDataActionTracking(supplier, MessageVSM.ACTIVATED);
			PersistenceService.getInstance().commit();
		}
		else if (getTable() != null) {
			List<Persistent> suppliers = getTable().getSelectedObjects(true);
			for (Persistent p : suppliers) {
				createDataActionTracking(p, MessageVSM.ACTIVATED);
			}
			// Commits the activation and the tracking entries together.
			SupplierManager.getInstance().activate(suppliers);
		}
	}

	public void doRefresh() {
		BaseForm form = getForm();
		if (form != null) {
			form.doRefresh();
		}
		else if (getTable() != null) {
			getTable().clearSelection();
			getTable().refresh();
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
