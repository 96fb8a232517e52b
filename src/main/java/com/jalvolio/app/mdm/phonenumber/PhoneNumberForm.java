/*
 * Edits a supplier phone number through type, supplier and number controls. commitChanges picks a
 * sync path from the owning supplier before calling the base commit. For a master supplier, a
 * phone that is already saved is pushed to its source suppliers. A phone that is not yet saved is
 * instead copied to every supplier whose master record is this one, after the base commit. For
 * other suppliers, a primary phone or fax number triggers a supplier sync, and any other number
 * only gets auto-sync enabled.
 */
package com.jalvolio.app.mdm.phonenumber;

import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.util.ObjectUtil;

import java.util.List;

public class PhoneNumberForm extends BaseForm {
	
	public PhoneNumberForm() {
		super(SupplierPhoneNumber.DEFINITION);
		addGroup(MessageVSM.PHONE_NUMBER_DETAILS);
		addControl(SupplierPhoneNumber.TYPE);
		addControl(SupplierPhoneNumber.SUPPLIER);
		addControl(SupplierPhoneNumber.NUMBER);
	}
	
	@Override
	public void setObject(Persistent object) {
		super.setObject(object);
	}
	
	@Override
	public void commitChanges() throws PersistenceException {
		boolean deferredToPostCommit = false;
		SupplierPhoneNumber masterPhoneToBeSaved = (SupplierPhoneNumber)getObject();
		Supplier supplier = masterPhoneToBeSaved.getSupplier();
		if(supplier.isMaster()) {
			if (!masterPhoneToBeSaved.isSaved()) {
				// Copying is deferred because each copy refers back to this phone as its reference
				// master record, which the base commit must handle first.
				deferredToPostCommit = true;
			} else {
				masterPhoneToBeSaved.propagateToSourceSuppliers();
			}
		} else if (supplier.getVsmId() != null && (ObjectUtil.equals(getObject(), supplier.getPrimaryPhoneNumber())
				|| ObjectUtil.equals(getObject(), supplier.getPrimaryFaxNumber()))) {
			//Sync changes as it is the primary phone number/fax number
			DataSourceProcessorManager.getInstance().processSupplier(supplier, false, false);
		} else {
			((SupplierPhoneNumber) getObject()).setEnableAutoSyncSupplier(true);
		}
		super.commitChanges();
		if (deferredToPostCommit) {
			// Runs only when the phone was unsaved and the supplier is a master.
			createNewSupplierPhoneForAttachedSources(masterPhoneToBeSaved, supplier);
		}
	}

	private void createNewSupplierPhoneForAttachedSources(SupplierPhoneNumber masterPhoneToBeSaved,
			Supplier supplier) throws PersistenceException {
		// Finds attached suppliers by their MASTER_RECORD matching the master's id; if none match,
		// nothing is copied.
		ObjectQuery<Supplier> query = Supplier.select().where(
				Supplier.MASTER_RECORD.isEqualTo(supplier.getId()));
		List<Supplier> attachedSuppliers = query.execute();
		for(Supplier attachedSupplier : attachedSuppliers) {
			try {
				PersistenceService psInstance = PersistenceService.getInstance();
				// Each copy starts as a clone of the master phone. Its supplier is then switched,
				// and it is linked to the master and flagged for auto-sync.
				SupplierPhoneNumber attachedPhone = (SupplierPhoneNumber)masterPhoneToBeSaved.clone();
				attachedPhone.setReferenceMasterRecord(masterPhoneToBeSaved);
				attachedPhone.setSupplier(attachedSupplier);
				attachedPhone.setEnableAutoSyncSupplier(true);
				psInstance.saveOrUpdate(attachedPhone);
				attachedSupplier.addPhoneNumber(attachedPhone);
				// Commits once per attached supplier, so copies made before a failure stay
				// committed.
				psInstance.commit();
			} catch (CloneNotSupportedException e) {
				// A failed clone becomes a PersistenceException, which stops the loop for the
				// remaining suppliers.
				throw new PersistenceException(new Message("Unable to create phone for associated suppliers with master "+ 
						supplier.getIdString()));
			}
		}
	}
}
