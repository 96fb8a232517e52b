package com.jalvolio.app.mdm.supplier;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.app.mdm.supplier.hierarchy.SupplierHierarchyTab;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.BaseTable;

import java.util.List;

/**
 * Form of one supplier: its details, the legal address and phone, the industry codes, and tabs for
 * its source records, users and contacts, addresses, phone numbers, categories, regions, the
 * supplier hierarchy and its duplicates.
 * Before a new supplier is saved, the suppliers closest to it are looked up in the search index;
 * when there are any, the user sees them (ClosestMatchesViewDialog) and saves only on OK. Without
 * a supplier index the user confirms saving without the check.
 */
public class SupplierForm extends BaseForm {

	/** The user has seen the closest matches (or the index-disabled warning) and wants to save. */
	private boolean _closestMatchesConfirmed = false;

	public SupplierForm() {
		super(Supplier.DEFINITION);

		addGroup(Message.GENERAL, 2);
		addControl(Supplier.COMPANY_NAME);
		addControl(Supplier.LEGAL_NAME);
		addControl(Supplier.ALIAS);
		addControl(Supplier.DATA_SOURCE, new SupplierDataSourceSelectControl(FormMode.EDIT));
		addControl(Supplier.STATUS);
		addControl(Supplier.PARENT,
				new SupplierParentPopupListControl(Supplier.PARENT.getColumnLabel(), false, Supplier.DEFINITION));
		addControl(Supplier.VSM_ID).setEditable(false);
		addControl(Supplier.MASTER_RECORD).setEditable(false);
		addControl(Supplier.DUPLICATE_OF).setEditable(false);
		addControl(Supplier.LINKING_STATUS).setEditable(false);
		addControl(Supplier.APPROVED).setEditable(false);

		addGroup(Message.DETAILS, 2);
		addControl(Supplier.DUNS_NUMBER);
		addControl(Supplier.FEDERAL_TAX_ID);
		addControl(Supplier.VAT_NUMBER);
		addControl(Supplier.WEBSITE);
		addControl(Supplier.EMAIL_ADDRESS);
		addControl(Supplier.LEGAL_ADDRESS);
		addControl(Supplier.PRIMARY_PHONE_NUMBER);
		addControl(Supplier.PRIMARY_FAX_NUMBER);
		addControl(Supplier.PRIMARY_CONTACT);
		addControl(Supplier.PRIMARY_NAICS, new SupplierPrimaryIndustruyCodesPopupListControl(
				Supplier.PRIMARY_NAICS.getColumnLabel(), false, IndustryCode.DEFINITION));
		addControl(Supplier.PRIMARY_SIC, new SupplierPrimaryIndustruyCodesPopupListControl(
				Supplier.PRIMARY_SIC.getColumnLabel(), false, IndustryCode.DEFINITION));
		addControl(Supplier.BUSINESS_DESCRIPTION);

		addRelatedTab(Supplier.SOURCE_RECORDS);
		addRelatedTab(new SupplierContactsTab());
		addRelatedTab(Supplier.ADDRESSES);
		addRelatedTab(Supplier.PHONE_NUMBERS);
		addRelatedTab(Supplier.SUPPLIER_CATEGORIES);
		addRelatedTab(Supplier.SUPPLIER_REGIONS);
		addRelatedTab(new SupplierHierarchyTab(new Message("SUPPLIER_HIERARCHY"), Supplier.PARENT, Supplier.CHILDREN,
				Supplier.COMPANY_NAME, Supplier.DATA_SOURCE));
		addRelatedTab(Supplier.DUPLICATES);
	}

	@Override
	public void setObject(Persistent object) {
		_closestMatchesConfirmed = false;
		super.setObject(object);
	}

	/**
	 * A new supplier is saved only after the closest-matches check; existing suppliers are saved
	 * at once.
	 */
	@Override
	public void doOK() {
		Supplier supplier = (Supplier) getObject();
		if (getMode() == FormMode.VIEW || supplier == null || supplier.isSaved() || _closestMatchesConfirmed) {
			super.doOK();
			return;
		}

		if (!EnterpriseSolrSearchServer.getInstance().isSearchIndexEnabled(Supplier.DEFINITION)) {
			MessageDialog dialog = new MessageDialog(Supplier.DEFINITION.getName(),
					MessageVSM.CLOSEST_MATCHES_SUPPLIER_INDEX_DISABLED_CONFIRM, Buttons.OK_CANCEL);
			confirmThenSave(dialog);
			return;
		}

		List<Supplier> matches;
		try {
			validateControls();
			applyChanges();
			Long dataSourceId = supplier.getDataSource() == null ? null : supplier.getDataSource().getId();
			matches = ClosestSupplierSearchManager.getInstance().search(supplier, dataSourceId);
		}
		catch (ValidationException e) {
			new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
			return;
		}
		if (matches.isEmpty()) {
			_closestMatchesConfirmed = true;
			super.doOK();
			return;
		}
		confirmThenSave(new ClosestMatchesViewDialog(supplier, matches));
	}

	/** A saved supplier goes through the master-data routing of its data source (rules, copies). */
	@Override
	protected void doPostSaveChanges(boolean updating) throws RMException {
		DataSourceProcessorManager.getInstance().process((Supplier) getObject());
		PersistenceService.getInstance().commit();
		super.doPostSaveChanges(updating);
	}

	private void confirmThenSave(BaseDialog dialog) {
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					_closestMatchesConfirmed = true;
					SupplierForm.super.doOK();
				}
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * Users and contacts of the supplier (SupplierContactsTable): for a data-source supplier with
	 * a master, the master's contacts.
	 */
	public static class SupplierContactsTab extends RelatedTableTab {

		public SupplierContactsTab() {
			super(ApplicationUser.DEFINITION, MessageVSM.ALL_USERS_AND_CONTACTS);
		}

		@Override
		public BaseTable createTable(Persistent object) {
			SupplierContactsTable table = new SupplierContactsTable();
			table.setSupplier((Supplier) object);
			return table;
		}

		@Override
		protected com.jalvolio.or.ObjectQuery<? extends Persistent> getQuery(Persistent object) {
			return ((SupplierContactsTable) getTable()).getAllContactsQuery();
		}
	}
}
