/*
 * Reverses duplicate marking on suppliers that point to another supplier through duplicate-of.
 * After confirmation, doAction runs performAction. A form's supplier is unmarked on its own, a
 * table selection is passed as one list to unmarkDuplicate, and a single commit follows.
 * afterCommit then starts the data-action workflows for the selected objects.
 */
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
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Takes suppliers out of a merge: they stop being duplicates and are active again
 * (SupplierManager.unmarkDuplicate).
 */
public class UnmarkDuplicateSupplierAction extends DataAction implements AfterCommitSynchronizationTask {

	private static final Logger s_log = Logger.getLogger(UnmarkDuplicateSupplierAction.class.getName());

	private static final Message UNMARK_DUPLICATE = new Message("UNMARK_DUPLICATE");

	public UnmarkDuplicateSupplierAction() {
		super(Supplier.DEFINITION, UNMARK_DUPLICATE, UNMARK_DUPLICATE,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "unmerge"), true, true);

		// Only duplicates can be unmarked.
		setBaseRule(Supplier.DUPLICATE_OF.isNotNull());
	}

	@Override
	public void resetState() {
		super.resetState();
		if (getForm() != null) {
			Supplier supplier = (Supplier) getForm().getObject();
			if (supplier != null) {
				// On a form, the action is shown only while the supplier still has a duplicate-of
				// link.
				setVisible(supplier.getDuplicateOf() != null);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MessageDialog prompt = new MessageDialog(UNMARK_DUPLICATE, Message.ARE_YOU_SURE, Buttons.YES_NO);
		prompt.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					try {
						doAction();
						refresh();
					}
					catch (RMException ex) {
						new ErrorDialog(ex).setVisible(true);
					}
				}
			}
		});
		prompt.setVisible(true);
	}

	@Override
	public void performAction() throws RMException {
		// Here tracking is created before each unmark call, the reverse of the order used by the
		// other supplier actions.
		if (getForm() != null) {
			Supplier supplier = (Supplier) getForm().getObject();
			createDataActionTracking(supplier, UNMARK_DUPLICATE);
			SupplierManager.getInstance().unmarkDuplicate(supplier);
		}
		else if (getTable() != null) {
			// The whole selection goes to the list overload of unmarkDuplicate in one call.
			List<Persistent> suppliers = getTable().getSelectedObjects(true);
			for (Persistent p : suppliers) {
				createDataActionTracking(p, UNMARK_DUPLICATE);
			}
			SupplierManager.getInstance().unmarkDuplicate(suppliers);
		}
		// With neither a form nor a table, only the commit runs.
		PersistenceService.getInstance().commit();
	}

	/**
	 * Runs after the commit, so the workflows start from the changed records. Failures are logged
	 * because the change is already committed.
	 */
	public void afterCommit() {
		// Each object's workflow trigger is tried separately, and failures are logged.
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
