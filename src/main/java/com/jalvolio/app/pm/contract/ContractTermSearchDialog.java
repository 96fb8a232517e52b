/*
 * Shows a 900 by 500 dialog for finding a contract term definition by name and picking one. The
 * constructor places the search form beside a search button, above a results table. The search
 * button runs doSearch, which builds criteria from the form and from the attribute type and format
 * given at construction, asks ContractHelper for matches, and fills the table. OK stays disabled
 * until a row is selected. A table action event confirms through doOK, and the caller then reads
 * the choice with getSelectedTerm.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;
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
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

public class ContractTermSearchDialog extends BaseDialog implements BaseTableListener {

	private BaseTable _table = null; // Table containing the search results
	private Row _formRow = null;
	private ContractTermSearchForm _contractTermSearchForm = null;
	/**
	 * Type and format are fixed at construction and decide only which data-type flags the search
	 * sends.
	 */
	private Type _type = null;
	private Format _fmt = null;

	public ContractTermSearchDialog(Type type, Format fmt, String attributeLabel) {
		super(MessagePGM.CONTRACT_TERM_SEARCH_TITLE, 900, 500, true, Buttons.OK_CANCEL_CLEAR);

		_type = type;
		_fmt = fmt;

		Column col = new Column();

		// search form and search button are laid out side by side in one row
		ColumnLayoutData columnLayout = new ColumnLayoutData();
		columnLayout.setAlignment(BaseAlignment.WEST);
		columnLayout.setInsets(new Insets(5, 0, 0, 5));
		_formRow = new Row();
		RowLayoutData rld = new RowLayoutData();
		rld.setWidth(new Extent(100, 2));
		rld.setInsets(new Insets(0, 5, 0, 0));

		_contractTermSearchForm = new ContractTermSearchForm();
		// The name field starts with the attribute's label, so the first search looks for terms
		// matching it without any typing.
		_contractTermSearchForm._termName.setValue(attributeLabel);

		_contractTermSearchForm.setLayoutData(rld);
		_formRow.add(_contractTermSearchForm);

		Column buttons = new Column();
		RowLayoutData rld1 = new RowLayoutData();
		rld1.setAlignment(BaseAlignment.EAST);
		rld1.setInsets(new Insets(10, 0, 0, 0));
		buttons.setLayoutData(rld1);

		//add the search button
		ColumnLayoutData cb = new ColumnLayoutData();
		cb.setInsets(new Insets(2, 2, 2, 2));
		BaseButton search = new BaseButton(Message.SEARCH, BaseImage.getImage(ResourcePath.IMAGE_ICON, "search"));
		search.addActionListener(new BaseActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doSearch();
			}
		});

		search.setLayoutData(cb);
		buttons.add(search);

		_formRow.add(buttons);
		col.add(_formRow);

		CollapsableControlGroupLabel tableLabel = new CollapsableControlGroupLabel(
				MessagePGM.CONTRACT_TERM_SEARCH_MATCHING_TERMS);
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setInsets(new Insets(0, 10, 10, 0));
		tableLabel.setLayoutData(cld);
		col.add(tableLabel);

		// add the matching terms table to the dialog
		_table = new ContractTermTable();
		// The dialog listens to its own table. Its handlers are empty except actionPerformed,
		// which confirms the dialog.
		_table.addListener(this);
		ColumnLayoutData cld1 = new ColumnLayoutData();
		cld1.setInsets(new Insets(10, 0, 0, 0));
		_table.setLayoutData(cld1);

		col.add(_table);

		setContent(col);

		// OK starts disabled. The listener added next keeps it in step with the selection count on
		// every selection change.
		setOkButtonEnabled(false);
		_table.addListener(new ContractTermTableListener() {
			/**
			* In case the selection changed through the table listener
			*/
			@Override
			public void selectionChanged(BaseTableEvent e) {
				// only OK button is enabled when at least one row in table is selected 
				if (_table.getSelectionCount() > 0) // if at least one row is selected
					setOkButtonEnabled(true);
				else
					setOkButtonEnabled(false);
			}
		});
	}

	/**
	 * This method queries the search results by invoking ContractHelper.
	 * It processes the result and builds a table for the display of the returned
	 * values.
	 */
	private void doSearch() {

		// The criteria are rebuilt from the form on every search, so edits to the name or operator
		// take effect on the next click.
		Map searchFields = buildSearchCriteria();
		List<TermDefinitionWrapper> terms = ContractHelper.getInstance().searchTermDefinition(searchFields);
		// A null result is read as the contract application being unreachable. A message is shown
		// and the previous rows stay in the table.
		if (terms == null) {
			new MessageDialog(MessagePGM.CONTRACT_TERM_SEARCH, MessagePGM.CONTRACT_APPLICATION_IS_NOT_RUNNING,
					Buttons.OK).setVisible(true);
			return;
		}

		// An empty result clears the table, so rows from an earlier search do not linger.
		if (terms.size() == 0) { // If no terms matched the searched criteria
			_table.reset();
			return;
		}

		List<BaseTableRow> rows = new ArrayList<BaseTableRow>();

		// Values are added in the table's column order: name, label, then data type.
		for (TermDefinitionWrapper term : terms) {
			BaseTableRow row = new BaseTableRow(_table);
			row.addValue(term.getName());
			row.addValue(term.getLabel());
			row.addValue(term.getDataType());
			rows.add(row);
		}

		_table.setRows(rows);
	}

	private Map buildSearchCriteria() {

		// All flags start false, so a type other than STRING, DATE or DOUBLE sends every type flag
		// as false.
		Boolean isTextType = false;
		Boolean isDateType = false;
		Boolean isNumericType = false;
		Boolean isCurrencyType = false;
		Boolean isPercentageType = false;

		String nameOperator = (String) _contractTermSearchForm._termNameOperator.getValue();
		String searchTermName = (String) _contractTermSearchForm._termName.getValue();

		// For example, DOUBLE with CURRENCY sets only the currency flag, and DOUBLE with
		// PERCENTAGE sets only the percent flag. DOUBLE with any other format, or a null format,
		// sets both the numeric and percent flags.
		if (_type == SimpleType.STRING)
			isTextType = true;
		else if (_type == SimpleType.DATE)
			isDateType = true;
		else if (_type == SimpleType.DOUBLE && _fmt != null && _fmt.equals(Format.CURRENCY))
			isCurrencyType = true;
		else if (_type == SimpleType.DOUBLE && _fmt != null && _fmt.equals(Format.PERCENTAGE))
			isPercentageType = true;
		else if (_type == SimpleType.DOUBLE) {
			isNumericType = true;
			isPercentageType = true;
		}

		Map searchCriteriaMap = new HashMap();
		// Name and operator are passed as read from the form and may be null when left empty.
		searchCriteriaMap.put("termDefinitionName", searchTermName);
		searchCriteriaMap.put("termDefinitionNameOp", nameOperator);
		searchCriteriaMap.put("termDefinitionCurrencyType", isCurrencyType);
		searchCriteriaMap.put("termDefinitionDateType", isDateType);
		searchCriteriaMap.put("termDefinitionNumericType", isNumericType);
		searchCriteriaMap.put("termDefinitionPercentType", isPercentageType);
		searchCriteriaMap.put("termDefinitionTextType", isTextType);
		// System terms are always excluded, whatever the user enters.
		searchCriteriaMap.put("termDefinitionExcludeSysTerm", Boolean.TRUE);

		return searchCriteriaMap;
	}

	/**
	 * @return the selected term from the returned search result. 
	 */
	public BaseTableRow getSelectedTerm() {
		// The table is single-select, so this is the one chosen row, or null when nothing is
		// selected.
		if (_table.getSelectionCount() > 0) // if at least one row is selected
			return (BaseTableRow) _table.getRow(_table.getSelectedRow()); // Get the selected row
		else
			return null;
	}

	@Override
	public void tableChanged(BaseTableEvent e) {

	}

	@Override
	public void tableStyleChanged(BaseTableEvent e) {
	}

	@Override
	public void selectionChanged(BaseTableEvent e) {
	}

	@Override
	public void actionPerformed(BaseTableEvent e) {
		// A table action event closes the dialog through the same path as the OK button.
		super.doOK();
	}

	@Override
	public void newObjectCreated(Persistent object) {
	}
}
