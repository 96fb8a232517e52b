/*
 * Links one or more unmastered data-source suppliers to an existing master that the user chooses.
 * actionPerformed gathers the suppliers into _suppliers, looks up master candidates for the first
 * of them only, and offers the candidates in a prompt; the choice is stored in _master. doAction
 * then runs performAction, which links every gathered supplier to that master, tracks each one and
 * commits; afterCommit starts the workflows. performAction depends on both fields having been set
 * by this sequence first.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.mdm.supplier.ClosestSupplierSearchManager;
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
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Links unmastered data-source suppliers to a master supplier. The user picks the master among the
 * closest master matches of the (first) supplier.
 */
public class LinkDataSourceSupplierToMasterAction extends DataAction implements AfterCommitSynchronizationTask {

	private static final Logger s_log = Logger.getLogger(LinkDataSourceSupplierToMasterAction.class.getName());

	private static final Message LINK_TO_MASTER = new Message("LINK_TO_MASTER");

	/**
	 * These fields carry state from the dialog to performAction. _suppliers is rebuilt on each
	 * click, and _master is set on each confirmed choice.
	 */
	private List<Supplier> _suppliers;
	private Supplier _master;

	public LinkDataSourceSupplierToMasterAction() {
		super(Supplier.DEFINITION, LINK_TO_MASTER.append("..."), LINK_TO_MASTER,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "link"), true, true);

		// Same row rule as for creating a master: active records with no master record.
		setBaseRule(Supplier.RECORD_STATE.isEqualTo(Supplier.RECORD_STATE_ACTIVE).and(Supplier.MASTER_RECORD.isNull()));
	}

	private static boolean isApplicable(Supplier supplier) {
		return supplier.isActive() && !supplier.isMaster() && supplier.getDataSource() != null
				&& supplier.getMasterRecord() == null && supplier.getDuplicateOf() == null;
	}

	@Override
	public boolean isEnabledFor(Persistent object) {
		return super.isEnabledFor(object) && isApplicable((Supplier) object);
	}

	@Override
	public void resetState() {
		super.resetState();
		if (getForm() != null) {
			Supplier supplier = (Supplier) getForm().getObject();
			if (supplier != null) {
				// On a form, the action is hidden for unsaved suppliers and for those that
				// isApplicable rejects.
				setVisible(supplier.isSaved() && isApplicable(supplier));
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		_suppliers = new ArrayList<Supplier>();
		if (getForm() != null) {
			_suppliers.add((Supplier) getForm().getObject());
		}
		else if (getTable() != null) {
			for (Persistent p : getTable().getSelectedObjects(true)) {
				_suppliers.add((Supplier) p);
			}
		}
		// With no form object and no selected rows there is nothing to link, and no dialog
		// appears.
		if (_suppliers.isEmpty()) {
			return;
		}

		// Candidates come from the first supplier alone. For example, with rows S1 and S2
		// selected, only S1's closest masters are offered, and the chosen master is applied to
		// both.
		List<Supplier> masters = ClosestSupplierSearchManager.getInstance().searchMaster(_suppliers.get(0));
		if (masters.isEmpty()) {
			// With no candidate, a message is shown and nothing changes.
			new MessageDialog(LINK_TO_MASTER, MessageVSM.MASTER_RECORD_HAS_NO_SOURCE_RECORDS, Buttons.OK).setVisible(true);
			return;
		}

		PromptDialog dialog = new PromptDialog(LINK_TO_MASTER, masters, Supplier.MASTER_RECORD.getColumnLabel(),
				Buttons.OK_CANCEL);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					_master = (Supplier) ((PromptDialog) d).getSelectedPrompt();
					// Confirming without a selection does nothing.
					if (_master == null) {
						return;
					}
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
		dialog.setVisible(true);
	}

	@Override
	public void performAction() throws RMException {
		// All suppliers go to the chosen master in one call; each then gets its own tracking entry
		// before the single commit.
		SupplierManager.getInstance().linkToMasterSupplier(_master, _suppliers);
		for (Supplier supplier : _suppliers) {
			createDataActionTracking(supplier, LINK_TO_MASTER);
		}
		PersistenceService.getInstance().commit();
	}

	/**
	 * Runs after the commit, so the workflows start from the changed records. Failures are logged
	 * because the change is already committed.
	 */
	public void afterCommit() {
		// Workflow failures are only logged, so the remaining objects still get their workflows.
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
