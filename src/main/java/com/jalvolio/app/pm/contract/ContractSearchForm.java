/*
 * Builds the editable criteria form that the search dialog reads. Select controls for the operator
 * are paired with text fields for contract name and number, followed by a contract class select
 * filled from reference data, a supplier popup list, and a company name operator and text field.
 * The dialog reads the name, number and class values through getControl, using the Contract keys
 * they were added with. It reads the operator selects, _companyName and _supplier through the
 * fields. Only the supplier control's action listener keeps _supplier in step, and the last
 * statement of the constructor puts the whole form into edit mode.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.Reference;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextControl;
import com.jalvolio.ui.form.control.TextFieldControl;

import java.util.Map;

import nextapp.echo2.app.event.ActionEvent;

public class ContractSearchForm extends PlainForm {

	/**
	 * Kept as a field so the action listener can read its value.
	 */
	private FormControl _supplierControl;
	/**
	 * The last supplier picked in the popup; null until the control fires an action, and the
	 * dialog's only source for the supplier criterion.
	 */
	protected Supplier _supplier;

	/**
	 * Option keys such as "Starts_With", not their labels, are the values the dialog copies into
	 * the criteria map.
	 */
	protected SelectControl _contractNameOperator;
	protected SelectControl _contractNumberOperator;
	protected SelectControl _companyNameOperator;
	protected FormControl   _companyName;

	public ContractSearchForm(){
		addGroup(MessagePGM.CONTRACT_SEARCH_CRITERIA, 3);

		_contractNameOperator = new SelectControl(MessagePGM.CONTRACT_SEARCH_CONTRACT_NAME, false);
		_contractNameOperator.addOption("Starts_With",  MessageAdministration.OPERATOR_STARTS_WITH);
		_contractNameOperator.addOption("Contains",     MessageAdministration.OPERATOR_CONTAINS);
		_contractNameOperator.addOption("Ends_With",    MessageAdministration.OPERATOR_ENDS_WITH);
		_contractNameOperator.addOption("Equals",       MessageAdministration.OPERATOR_EQUAL_TO);
		addControl(_contractNameOperator);

		// A local variable despite the underscore; the dialog reaches this control through
		// getControl(Contract.NAME).
		FormControl _contractName = new TextFieldControl();
		addControl(Contract.NAME, _contractName);

		startNewRow(true);

		_contractNumberOperator = new SelectControl(MessagePGM.CONTRACT_SEARCH_CONTRACT_NUMBER, false);
		// "Above" here is the key buildSearchCriteria falls back to when no criteria are set.
		_contractNumberOperator.addOption("Equals",          MessageAdministration.OPERATOR_EQUAL_TO);
		_contractNumberOperator.addOption("Not_Equal",       MessageAdministration.OPERATOR_NOT_EQUAL_TO);
		_contractNumberOperator.addOption("Below",           MessageAdministration.OPERATOR_LESS_THAN);
		_contractNumberOperator.addOption("At_Or_Below",     MessageAdministration.OPERATOR_LESS_THAN_OR_EQUAL_TO);
		_contractNumberOperator.addOption("Above",           MessageAdministration.OPERATOR_GREATER_THAN);
		_contractNumberOperator.addOption("At_Or_Above",     MessageAdministration.OPERATOR_GREATER_THAN_OR_EQUAL_TO);
		addControl(_contractNumberOperator);

		FormControl _contractNumber = new TextFieldControl();
		addControl(Contract.CONTRACT_NUMBER, _contractNumber);

		startNewRow(true);

		SelectControl _contractClass = new SelectControl(MessagePGM.CONTRACT_SEARCH_CONTRACT_CLASS, false);
		// The options come from the "contract_class" reference map, with the key as the value and
		// the reference text as the label, in the map's iteration order.
		Map<String,Reference> referenceMap = Reference.getReferenceMap("contract_class");
		for(Map.Entry<String, Reference> entry : referenceMap.entrySet()){
			_contractClass.addOption(entry.getKey(), new Message(entry.getValue().getText()));
		}
		addControl(Contract.CONTRACT_CLASS, _contractClass);

		startNewRow(true);

		addControl(new TextControl(MessagePGM.CONTRACT_SEARCH_SELECT_SUPPLIER_OR_COMPANY_NAME));

		startNewRow(true);
		// This addControl overload returns the control it creates, so its concrete class is
		// checked before its lookup is narrowed.
		_supplierControl = addControl(ApplicationUser.SUPPLIER, ControlType.POPUP_LIST);
		if (_supplierControl instanceof PopupListControl) {
			PopupListControl popup = (PopupListControl) _supplierControl;
			// Combines the supplier definition's row-level security with filters on data source
			// name and linking status, which narrows the suppliers the popup offers.
			ObjectQuery<Supplier> rls = 
			Supplier.DEFINITION.getRowLevelSecurity().
			and(Supplier.dataSource().name().isEqualTo("ECM").
			and(Supplier.LINKING_STATUS.isEqualTo("Mastered")));
			
			popup.setRowLevelSecurity(rls);
		}
		// Copies the chosen supplier into _supplier on each action, so validation and the criteria
		// see a supplier only after this has fired.
		_supplierControl.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				_supplier = (Supplier)(_supplierControl.getValue());
			}
		});
		
		startNewRow(true);
		addControl(new TextControl(Message.OPERATOR_OR));

		startNewRow(true);
		_companyNameOperator = new SelectControl(MessagePGM.CONTRACT_SEARCH_CONTRACT_COMPANY_NAME, false);
		_companyNameOperator.addOption("Starts_With",  MessageAdministration.OPERATOR_STARTS_WITH);
		_companyNameOperator.addOption("Contains",     MessageAdministration.OPERATOR_CONTAINS);
		_companyNameOperator.addOption("Ends_With",    MessageAdministration.OPERATOR_ENDS_WITH);
		_companyNameOperator.addOption("Equals",       MessageAdministration.OPERATOR_EQUAL_TO);
		addControl(_companyNameOperator);

		// Added without a model key, so the dialog reads it through the _companyName field instead
		// of through getControl.
		_companyName = new TextFieldControl();
		addControl(_companyName);


		startNewRow(true);

		// A rows-per-page select set to edit mode, preset to "20" and hidden.
		SelectControl recordsPerPage = new SelectControl(MessagePGM.ROWS_PER_PAGE, true);
		recordsPerPage.addOption("20", new Message("2"));
		recordsPerPage.addOption("30", new Message("3"));
		recordsPerPage.addOption("40", new Message("4"));

		recordsPerPage.setMode(FormMode.EDIT);
	    recordsPerPage.setValue("20");

	    recordsPerPage.setVisible(false);
		addControl(recordsPerPage);

		setMode(FormMode.EDIT);
	}
}
