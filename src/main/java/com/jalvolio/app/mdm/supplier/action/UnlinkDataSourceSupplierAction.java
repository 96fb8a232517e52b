/*
 * Detaches data-source suppliers from the master they are linked to. After a Yes/No confirmation,
 * doAction runs performAction. performAction takes the form's supplier or the selected table rows,
 * groups them by master record and calls unlinkSupplierFromMaster once per master. It tracks each
 * supplier and commits once at the end. afterCommit then triggers the data-action workflows for
 * the selected objects.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Unlinks data-source suppliers from their master (SupplierManager.unlinkSupplierFromMaster): the
 * supplier on a form, or the selected rows of a table (e.g. the master's source records).
 */
public class UnlinkDataSourceSupplierAction extends DataAction implements AfterCommitSynchronizationTask {

	private static final Logger s_log = Logger.getLogger(UnlinkDataSourceSupplierAction.class.getName());

	private static final Message UNLINK_FROM_MASTER = new Message("UNLINK_FROM_MASTER");

	public UnlinkDataSourceSupplierAction() {
		super(Supplier.DEFINITION, UNLINK_FROM_MASTER.append("..."), UNLINK_FROM_MASTER,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "unlink"), true, true);

		// Linked records only.
		setBaseRule(Supplier.MASTER_RECORD.isNotNull());
	}

	@Override
	public void resetState() {
		super.resetState();
		if (getForm() != null) {
			Supplier supplier = (Supplier) getForm().getObject();
			if (supplier != null) {
				// On a form, the action is visible only for a non-master supplier that has a
				// master record; table rows rely on the base rule.
				setVisible(!supplier.isMaster() && supplier.getMasterRecord() != null);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MessageDialog prompt = new MessageDialog(UNLINK_FROM_MASTER, Message.ARE_YOU_SURE, Buttons.YES_NO);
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
		List<Persistent> suppliers = new ArrayList<Persistent>();
		// A form wins over a table. With neither, the map stays empty and only the commit runs.
		if (getForm() != null) {
			suppliers.add(getForm().getObject());
		}
		else if (getTable() != null) {
			suppliers.addAll(getTable().getSelectedObjects(true));
		}

		// Grouped by master: each master unlinks its own source records.
		Map<Supplier, List<Persistent>> byMaster = new LinkedHashMap<Supplier, List<Persistent>>();
		// Example: selecting A1, B1, A2, where A1 and A2 share master M and B1 has master N, gives
		// M: [A1, A2] then N: [B1], in first-seen order because of the LinkedHashMap.
		for (Persistent p : suppliers) {
			Supplier supplier = (Supplier) p;
			Supplier master = supplier.getMasterRecord();
			// Suppliers without a master are skipped without an error.
			if (master == null) {
				continue;
			}
			List<Persistent> list = byMaster.get(master);
			if (list == null) {
				list = new ArrayList<Persistent>();
				byMaster.put(master, list);
			}
			list.add(supplier);
		}
		for (Map.Entry<Supplier, List<Persistent>> entry : byMaster.entrySet()) {
			// Each master receives only its own source records; tracking is added after the
			// unlink.
			SupplierManager.getInstance().unlinkSupplierFromMaster(entry.getKey(), entry.getValue());
			for (Persistent p : entry.getValue()) {
				createDataActionTracking(p, UNLINK_FROM_MASTER);
			}
		}
		PersistenceService.getInstance().commit();
	}

	/**
	 * Runs after the commit, so the workflows start from the changed records. Failures are logged
	 * because the change is already committed.
	 */
	public void afterCommit() {
		// A failure is logged per object; the committed unlink stays in place.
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
