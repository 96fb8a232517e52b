/*
 * Lets the user fill a contract search form, checks that each operator is paired with a value,
 * turns the form into a string-keyed criteria map and passes that map to ContractHelper, whose
 * result fills a single-select result table. The search button drives doSearch, which runs
 * validateSearchCriteria before buildSearchCriteria, so the map is only built from consistent
 * input. The OK button stays disabled until the table has a selection. An action event on the
 * table confirms the dialog, and getSelectedContract then reads the chosen row.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.group.CollapsableControlGroupLabel;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Registers itself as a listener on the result table; of its callbacks only actionPerformed does
 * any work.
 */
public class ContractSearchDialog
	extends BaseDialog
	implements BaseTableListener {

	/**
	 * Source of every search input; validation and criteria building read its package-visible
	 * operator controls, _companyName and _supplier directly, and read the name, number and class
	 * values through getControl.
	 */
	ContractSearchForm _contractSearchForm = null;

	/**
	 * Shows the search results and supplies the selected contract.
	 */
	BaseTable _remoteTable = null;

	CollapsableControlGroupLabel _tableLabel = null;

	/**
	 * Holds the search form and the column with the search button.
	 */
	Row  _formRow = null;

	public ContractSearchDialog(Message title) {

		// Sized 900 by 500, with OK, Cancel and Clear buttons.
		super(title, 900, 500, true, Buttons.OK_CANCEL_CLEAR);


		_remoteTable = new ContractSearchResultTable();
		_remoteTable.setMode(TableMode.EXPLORER);
		_remoteTable.setActionBarVisible(false);
		_remoteTable.setOptionsVisible(false);
		_remoteTable.setSearchVisible(false);
		_remoteTable.setAdvanceSearchLinkVisible(false);
		// With single selection, getSelectedObject refers to at most one row, which is what
		// getSelectedContract casts.
		_remoteTable.setMultiSelectMode(false);
		_remoteTable.setPagingBarVisible(true);
		_remoteTable.setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
		// Routes table action events to this dialog's actionPerformed, which calls doOK.
		_remoteTable.addListener( this );

		Column content = new Column();
		RowLayoutData layoutData = new RowLayoutData();
		layoutData.setInsets(new Insets(10,10,10,10));
	    layoutData.setAlignment(BaseAlignment.WEST);

		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setAlignment(BaseAlignment.WEST);
		cld.setInsets(new Insets(5,0,0,5));


		_formRow = new Row();
		layoutData = new RowLayoutData();
		layoutData.setWidth(new Extent(100, 2));
		layoutData.setInsets(new Insets(0,5,0,0));

		_contractSearchForm = new ContractSearchForm();
		_contractSearchForm.setLayoutData(layoutData);

		_formRow.add(_contractSearchForm);

		Column buttons = new Column();
		RowLayoutData ld = new RowLayoutData();
        ld.setAlignment(BaseAlignment.EAST);
        ld.setInsets(new Insets(10,0,0,0));
	    buttons.setLayoutData(ld);

	    ColumnLayoutData cb = new ColumnLayoutData();
        cb.setInsets(new Insets(2,2,2,2));


		// Each click runs doSearch: validate first, then search.
		BaseButton search = new BaseButton(Message.SEARCH, BaseImage.getImage(ResourcePath.IMAGE_ICON, "search"));
		search.addActionListener(new BaseActionListener() {

			public void actionPerformed(ActionEvent e) {
				doSearch();
			}
	    });
		search.setLayoutData(cb);
	    buttons.add(search);

		_formRow.add(buttons);
		content.add(_formRow);

		_tableLabel = new CollapsableControlGroupLabel(MessagePGM.CONTRACT_SEARCH_MATCHING_CONTRACTS);
		ColumnLayoutData cld1 = new ColumnLayoutData();
		cld1.setInsets(new Insets(0,10,10,0));
		_tableLabel.setLayoutData(cld1);
		content.add(_tableLabel);

		ColumnLayoutData cld2 = new ColumnLayoutData();
		cld2.setInsets(new Insets(10,0,0,0));
		_remoteTable.setLayoutData(cld2);
		content.add(_remoteTable);

		setContent(content);
		// OK starts disabled because nothing is selected yet; the listener added below switches it
		// on and off.
		setOkButtonEnabled(false);

		// A second listener on the same table, separate from this dialog's own empty
		// selectionChanged: it enables OK while getSelectionCount is above zero and disables it
		// otherwise.
		_remoteTable.addListener(new ContractTableListener() {
			public void selectionChanged(BaseTableEvent e) {
				if (_remoteTable.getSelectionCount() > 0){
					setOkButtonEnabled(true);
				}else{
					setOkButtonEnabled(false);
				}
			}
		});
	}

	/**
	 * Returns the first error found, or Message.SUCCESS. For the name pair and the number pair, an
	 * operator without text is an error and text without an operator is an error; both empty
	 * passes. Contract class is not checked.
	 */
	private Message validateSearchCriteria(){

		// ContractName
		//
		String nameOp = (String)_contractSearchForm._contractNameOperator.getValue();
		String nameValue = (String)_contractSearchForm.getControl(Contract.NAME).getValue();
		boolean nameEmpty = StringUtil.isEmptyString(nameValue);
		if(nameOp != null){
			if(nameEmpty){
				return MessagePGM.CONTRACT_SEARCH_ERROR_NAME;
			}
		}else if(!nameEmpty){
			return MessagePGM.CONTRACT_SEARCH_ERROR_NAME_OPERATOR;
		}


		// ContractNumber
		//
		String contrNumOp = (String)_contractSearchForm._contractNumberOperator.getValue();
		String contrNumValue = (String)_contractSearchForm.getControl(Contract.CONTRACT_NUMBER).getValue();
		boolean contrNumEmpty = StringUtil.isEmptyString(contrNumValue);
		if(contrNumOp != null){
			if(contrNumEmpty){
				return MessagePGM.CONTRACT_SEARCH_ERROR_NUMBER;
			}
		}else if(!contrNumEmpty){
			return MessagePGM.CONTRACT_SEARCH_ERROR_NUMBER_OPERATOR;
		}


		// CompanyName
		//
		String coNameOp = (String)_contractSearchForm._companyNameOperator.getValue();
		String coNameValue = (String)_contractSearchForm._companyName.getValue();
		boolean coNameEmpty = StringUtil.isEmptyString(coNameValue);
		// Supplier and company name are alternatives, so this is checked first. Example: a chosen
		// supplier, no company operator and the text "abc" gives the supplier-or-company-name
		// error before the missing-operator check is reached.
		if(_contractSearchForm._supplier != null && (coNameOp != null || !coNameEmpty)) {
			return MessagePGM.CONTRACT_SEARCH_ERROR_SUPPLIER_OR_COMPANY_NAME;
		}else if(coNameOp != null){
			if(coNameEmpty){
				return MessagePGM.CONTRACT_SEARCH_ERROR_COMPANY_NAME;
			}
		}else if(!coNameEmpty){
			return MessagePGM.CONTRACT_SEARCH_ERROR_COMPANY_NAME_OPERATOR;
		}


		return Message.SUCCESS;
	}


	/**
	 * Reads the same controls as validation, plus contract class and supplier. Each of the eight
	 * keys is put even when its value is null, so the map always holds all of them.
	 */
	private Map buildSearchCriteria(){

		// ContractName
		//
		String nameOp     = (String)_contractSearchForm._contractNameOperator.getValue();
		String nameValue  = (String)_contractSearchForm.getControl(Contract.NAME).getValue();

		// ContractNumber
		//
		String contrNumOp    = (String)_contractSearchForm._contractNumberOperator.getValue();
		String contrNumValue = (String)_contractSearchForm.getControl(Contract.CONTRACT_NUMBER).getValue();


		// ContractClass
		//
		String contractClassValue  = (String)_contractSearchForm.getControl(Contract.CONTRACT_CLASS).getValue();

		// Supplier
		//
		String supplierId          = null;
		// _supplier is set only by the supplier control's action listener in the form; until that
		// fires, the supplier id stays null.
		if(_contractSearchForm._supplier != null){
			supplierId = _contractSearchForm._supplier.getVsmId();
		}

		// CompanyName
		//
		String companyNameOp        = (String)_contractSearchForm._companyNameOperator.getValue();
		String companyNameValue     = (String)_contractSearchForm._companyName.getValue();

		//
		// If no contract search criteria are set, then simply show all contracts.
		//
		if(nameOp == null && contrNumOp == null && contractClassValue == null &&
		   supplierId == null && companyNameOp == null){

			// Set ContractNumber "op" to default.
			//
			contrNumOp    = "Above";
			contrNumValue = "0";
		}

		// The keys are passed unchanged to searchContracts, so renaming one must match how that
		// call reads the map.
		Map searchCriteriaMap = new HashMap();

		searchCriteriaMap.put("contractNameOp"     ,nameOp);
		searchCriteriaMap.put("contractName"       ,nameValue);

		searchCriteriaMap.put("contractNumberOp"   ,contrNumOp);
		searchCriteriaMap.put("contractNumber"     ,contrNumValue);

		searchCriteriaMap.put("contractClass"      ,contractClassValue);
		searchCriteriaMap.put("supplierVSMId"      ,supplierId);

		searchCriteriaMap.put("companyNameOp"      ,companyNameOp);
		searchCriteriaMap.put("companyName"        ,companyNameValue);

		return searchCriteriaMap;

	}


	/**
	 * On a validation error, shows the message in a dialog and returns without searching.
	 */
	private void doSearch() {

		// Validate search criteria
		//
		Message toProceed = validateSearchCriteria();
		if(!toProceed.equals(Message.SUCCESS)){
			new MessageDialog(MessagePGM.CONTRACT_SEARCH, toProceed, Buttons.OK).setVisible(true);
			return;
		}

		Map searchFields = buildSearchCriteria();

		// Call Contract application utility, passing in the searchCriteriaMap
		// return a list of Contracts.
		//
		DefaultObjectList<Contract> contracts = ContractHelper.getInstance().searchContracts(searchFields);

		// A null result is taken as the contract application being unavailable, and the table is
		// left as it was.
		if(contracts == null){

			// The contract application is not available; tell the user.
			//
			new MessageDialog(MessagePGM.CONTRACT_SEARCH,
						  MessagePGM.CONTRACT_APPLICATION_IS_NOT_RUNNING, Buttons.OK).setVisible(true);
			return;

		}else if(contracts.size() == 0){

			// An empty result clears the table through reset instead of going through setObjects.
			_remoteTable.reset();

		}else{

			_remoteTable.setObjects(contracts);
		}
	}


	/**
	 * Casts the table's single selected object; OK is enabled only while a row is selected.
	 */
	public Contract getSelectedContract(){
		return (Contract)_remoteTable.getSelectedObject();

	}

	public void newObjectCreated( Persistent object ){}

	/**
	 * A table action event confirms the dialog through the superclass doOK.
	 */
	public void actionPerformed( BaseTableEvent e ){
		super.doOK();
	}

	/**
	 * Empty, because the ContractTableListener added in the constructor does the OK button
	 * toggling.
	 */
	public void selectionChanged( BaseTableEvent e ){}

	public void tableChanged( BaseTableEvent e ){}

	public void tableStyleChanged( BaseTableEvent e ){}

}
