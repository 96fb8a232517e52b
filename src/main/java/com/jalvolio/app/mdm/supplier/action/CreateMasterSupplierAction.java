/*
 * Lets a user turn active, unlinked data-source suppliers into masters. actionPerformed asks for
 * confirmation; on confirmation doAction runs performAction, which collects the form's supplier or
 * the table's selected rows and has createMaster clone each into the master data source, link it
 * back as the clone's source record, track it and commit. After the commit, afterCommit starts the
 * data-action workflows for the selected objects. refresh then redraws the view, and an
 * RMException is shown in an error dialog.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.DataSource;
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
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Creates a master supplier from an unmastered data-source supplier: the supplier is copied into
 * the master data source and then linked to that copy as its source record.
 */
public class CreateMasterSupplierAction extends DataAction implements AfterCommitSynchronizationTask {

	private static final Logger s_log = Logger.getLogger(CreateMasterSupplierAction.class.getName());

	private static final Message CREATE_MASTER = new Message("CREATE_MASTER");

	public CreateMasterSupplierAction() {
		super(Supplier.DEFINITION, CREATE_MASTER.append("..."), CREATE_MASTER,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "master"), true, true);

		// Active records without a master only.
		setBaseRule(Supplier.RECORD_STATE.isEqualTo(Supplier.RECORD_STATE_ACTIVE).and(Supplier.MASTER_RECORD.isNull()));
	}

	@Override
	public boolean isEnabledFor(Persistent object) {
		Supplier supplier = (Supplier) object;
		// The base class decides first; isApplicable then rejects masters, suppliers with no data
		// source, already linked suppliers and duplicates.
		return super.isEnabledFor(object) && isApplicable(supplier);
	}

	private static boolean isApplicable(Supplier supplier) {
		// All five conditions must hold; for example, an active supplier that is already the
		// duplicate of another is excluded.
		return supplier.isActive() && !supplier.isMaster() && supplier.getDataSource() != null
				&& supplier.getMasterRecord() == null && supplier.getDuplicateOf() == null;
	}

	@Override
	public void resetState() {
		super.resetState();
		// On a form, the action is hidden for an unsaved or inapplicable supplier. Without a form,
		// visibility stays as the base class set it.
		if (getForm() != null) {
			Supplier supplier = (Supplier) getForm().getObject();
			if (supplier != null) {
				setVisible(supplier.isSaved() && isApplicable(supplier));
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MessageDialog prompt = new MessageDialog(CREATE_MASTER, Message.ARE_YOU_SURE, Buttons.YES_NO);
		prompt.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				// Nothing runs when the dialog is canceled.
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

	/** Runs in a transaction, as the processors it calls require (they join it). */
	@Override
	@Transactional(rollbackFor = Throwable.class, propagation = Propagation.REQUIRED)
	public void performAction() throws RMException {
		List<Supplier> suppliers = new ArrayList<Supplier>();
		// A form takes precedence over a table. With neither, the list stays empty and no master
		// is created.
		if (getForm() != null) {
			suppliers.add((Supplier) getForm().getObject());
		}
		else if (getTable() != null) {
			for (Persistent p : getTable().getSelectedObjects(true)) {
				suppliers.add((Supplier) p);
			}
		}
		for (Supplier supplier : suppliers) {
			createMaster(supplier);
		}
	}

	/** Copies the supplier into the master data source and links it to the copy. */
	private Supplier createMaster(Supplier supplier) throws RMException {
		// The supplier is checked again at run time. A supplier that no longer qualifies stops the
		// run with an RMException before any of its changes are made.
		if (!isApplicable(supplier)) {
			throw new RMException(MessageVSM.DATA_SOURCE_MUST_BE_SPECIFIED_FOR_MASTER_DATA_PROCESSING.getTranslatedText());
		}
		Supplier master;
		try {
			master = SupplierManager.getInstance().cloneDataSourceSupplier(supplier, DataSource.getMaster());
		}
		catch (RMException e) {
			// An RMException passes through unchanged; any other exception is wrapped, so callers
			// only handle RMException.
			throw e;
		}
		catch (Exception e) {
			throw new RMException(e);
		}
		List<Supplier> sources = new ArrayList<Supplier>();
		sources.add(supplier);
		// The supplier becomes the single source record of its new master.
		SupplierManager.getInstance().linkToMasterSupplier(master, sources);
		createDataActionTracking(supplier, CREATE_MASTER);
		// This commit follows the link and the tracking entry, so both are committed together for
		// each supplier in turn.
		PersistenceService.getInstance().commit();
		return master;
	}

	/**
	 * Runs after the commit, so the workflows start from the changed records. Failures are logged
	 * because the change is already committed.
	 */
	public void afterCommit() {
		// A failing workflow trigger is logged and the loop goes on with the next object.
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
