/*
 * A dialog for finding contract templates by filter criteria and picking one of them. The search
 * button runs doSearch, which checks the form with validateSearchCriteria and builds a criteria
 * map with buildSearchCriteria, including the category and origin set through the setters. It then
 * asks ContractHelper for matching templates and fills the table with one row per template.
 * Selecting a row enables OK, and activating a row or clicking its name link goes through doOK.
 * Callers read the choice afterwards with getSelectedContractTemplate.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.HyperlinkControl;
import com.jalvolio.ui.form.group.CollapsableControlGroupLabel;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * A simple dialog for finding contract templates based on search criteria
 */
public class ContractTemplateSearchDialog extends BaseDialog
{
	BaseTable _contractTemplateTable;
	
	ContractTemplateSearchForm _contractTemplateForm;

	private String _contractCategory = null;
	
	private String _origin = null;
	
	public ContractTemplateSearchDialog(Message title)
	{
		super(title, 900, 500, true, Buttons.OK_CANCEL_CLEAR);
		_contractTemplateTable = new ContractTemplateTable();
		_contractTemplateForm = new ContractTemplateSearchForm();
		
		// The table is set up for single selection with paging, and its page size comes from the
		// shared preference, so results never show as one unpaged list.
		_contractTemplateTable.setActionBarVisible(false);
		_contractTemplateTable.setPagingBarVisible(true);
		_contractTemplateTable.setMultiSelectMode(false);
		_contractTemplateTable.setMode(TableMode.EXPLORER);
		_contractTemplateTable.setOptionsVisible(false);
		_contractTemplateTable.setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
		
		BaseButton search = new BaseButton(Message.SEARCH, BaseImage.getImage(
			ResourcePath.IMAGE_ICON, "search"));
		
		// The search button is the only place that runs doSearch, so the table stays empty until
		// the user searches.
		search.addActionListener(new BaseActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doSearch();
			}
		});
		
		// Layout: the form takes the full row width, with the search button to its right, and the
		// label and results table are stacked below in the column.
		Column col = new Column();
		
		Row formRow = new Row();
		RowLayoutData formLayoutData = new RowLayoutData();
		formLayoutData.setWidth(new Extent(100, Extent.PERCENT));
		formLayoutData.setInsets(new Insets(0, 5, 0, 0));
		_contractTemplateForm.setLayoutData(formLayoutData);
		
		formRow.add(_contractTemplateForm);
		RowLayoutData buttonLayoutData = new RowLayoutData();
		buttonLayoutData.setAlignment(BaseAlignment.EAST);
		buttonLayoutData.setInsets(new Insets(10, 0, 0, 0));
		search.setLayoutData(buttonLayoutData);
		formRow.add(search);
		col.add(formRow);
		
		CollapsableControlGroupLabel tableLabel = new CollapsableControlGroupLabel(
			MessagePGM.CONTRACT_TEMPLATE_SEARCH_MATCHING_TEMPLATES);
		ColumnLayoutData labelLayoutData = new ColumnLayoutData();
		labelLayoutData.setInsets(new Insets(0, 10, 10, 0));
		tableLabel.setLayoutData(labelLayoutData);
		col.add(tableLabel);
		ColumnLayoutData tableLayoutData = new ColumnLayoutData();
		tableLayoutData.setInsets(new Insets(10, 0, 0, 0));
		_contractTemplateTable.setLayoutData(tableLayoutData);
		col.add(_contractTemplateTable);
		setContent(col);
		
		// disable OK button until user selects a contract template
		setOkButtonEnabled(false);
		
		// listen to selection events in the table
		_contractTemplateTable.addListener(new ContractTableListener()
		{
			// OK follows the selection count, so it is enabled exactly while a row is selected and
			// disabled again when the selection is cleared.
			public void selectionChanged(BaseTableEvent e)
			{
				if (_contractTemplateTable.getSelectionCount() > 0)
				{
					setOkButtonEnabled(true);
				}
				else
				{
					setOkButtonEnabled(false);
				}
			}
			
			// A table action on a row, such as the one doSelectAndClose fires, is handled as if OK
			// had been pressed.
			public void actionPerformed(BaseTableEvent e)
			{
				doOK();
			}
		});
	}
	
	/**
	 * The keys must stay in the same order as the ContractTemplateTable columns (template name,
	 * title, class, last-modified date, guideline link), because doSearch passes them to toArray
	 * to build each row's values by position.
	 */
	private static ArrayList<String> s_template_keys = new ArrayList<String>();
	static
	{
		s_template_keys.add(ContractTemplateWrapper.s_contract_template_name);
		s_template_keys.add(ContractTemplateWrapper.s_contract_template_title);
		s_template_keys.add(ContractTemplateWrapper.s_contract_template_class);
		s_template_keys.add(ContractTemplateWrapper.s_contract_template_lmb_date);
		s_template_keys.add(ContractTemplateWrapper.s_contract_template_link);
	}
	
	/**
	 * Column messages also act as attribute names; ContractTemplateSearchTableRow.getControl
	 * compares against their untranslated text to pick a widget per column.
	 */
	public static class ContractTemplateTable extends BaseTable
    {
    	public ContractTemplateTable()
    	{
    		addColumn(MessagePGM.CONTRACT_TEMPLATE_SEARCH_CONTRACT_TEMPLATE);
    		addColumn(MessagePGM.CONTRACT_TEMPLATE_SEARCH_CONTRACT_TITLE);
    		addColumn(MessagePGM.CONTRACT_TEMPLATE_SEARCH_CLASS);
    		addColumn(MessagePGM.CONTRACT_TEMPLATE_SEARCH_LM_DATE);
			addColumn(MessagePGM.CONTRACT_TEMPLATE_SEARCH_GUIDELINE);
    		setSelectable(true);
    	}
    }
	
	/**
	 * Each row keeps the wrapper it was built from, so getSelectedContractTemplate can return the
	 * full template rather than just the displayed values.
	 */
	static final class ContractTemplateSearchTableRow extends BaseTableRow
	{
		ContractTemplateWrapper template;
		
		public ContractTemplateSearchTableRow(
			BaseTable table, ArrayList values, ContractTemplateWrapper template)
		{
			super(table, values);
			this.template = template;
		}
		
		ContractTemplateWrapper getTemplate()
		{
			return template;
		}
		
		/**
		 * Clicking a name link does not select its row by itself, so this finds the row equal to
		 * this one, selects it, and fires the table action. The dialog's listener turns that
		 * action into doOK, so the selection is in place before OK reads it.
		 */
		protected void doSelectAndClose()
		{
			// need to select the row so OK button works
			int row = 0;
			BaseTable table = getTable();
			for (int i=0; i < table.getRowCount(); i++)
			{
				if (equals(table.getRow(i)))
				{
					table.selectRow(i);
					row = i;
					break;
				}
			}
			
			if (row >= 0)
			{
				try
				{
					// doSelectAndClose declares no checked exceptions because it runs from a
					// hyperlink listener, so an RMException is rethrown wrapped in
					// RMRuntimeException.
					table.doActionPerformed(row);
				}
				catch (RMException e)
				{
					throw new RMRuntimeException(e);
				}
			}
		}
		
		/**
		 * Chooses a widget per column by attribute name: the name column becomes a link that
		 * selects and closes, the guideline column becomes a link to the URL held in the row, and
		 * the date column becomes a DateControl. Any other column falls back to the default
		 * control.
		 */
		public Component getControl(Attribute attribute)
		{
			if (attribute.getName().equals(
				MessagePGM.CONTRACT_TEMPLATE_SEARCH_CONTRACT_TEMPLATE.getUnTranslatedText()))
			{
				// The column index is used to read this row's value, which sits at the same
				// position as the key order in s_template_keys.
				int col = getTable().getColumnIndex(attribute);
				
				// create the hyperlink
				HyperlinkControl nameControl = new HyperlinkControl(Message.BLANK, false);
				HyperlinkAction action = new HyperlinkAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						doSelectAndClose();
					}
				};
				action.setType(2);
				// The link text is the template name shown in this cell.
				action.setLinkText(new Message((String) getValue(col)));
				action.setObject(null, false, null);
				nameControl.setHyperlinkAction(action);
				nameControl.setFont(BaseFont.DEFAULT);
				
				return nameControl;
			}
			else if (attribute.getName().equals(
				MessagePGM.CONTRACT_TEMPLATE_SEARCH_GUIDELINE.getUnTranslatedText()))
			{
				int col = getTable().getColumnIndex(attribute);
				Hyperlink link = new Hyperlink(MessagePGM.CONTRACT_TEMPLATE_SEARCH_GUIDELINE_LINK);
				link.setURL((String) getValue(col));
				return link;
			}
			else if (attribute.getName().equals(
				MessagePGM.CONTRACT_TEMPLATE_SEARCH_LM_DATE.getUnTranslatedText()))
			{
				int col = getTable().getColumnIndex(attribute);
				Date date = (Date) getValue(col);
				DateControl dc = new DateControl();
				dc.setValue(date);
				return dc;
			}
			else
			{
				return super.getControl(attribute);
			}
		}
	}
	
	/**
	 * Returns the message for the first failing check, in the order name, title, modifier first
	 * name, modifier last name, last-modified date, or Message.SUCCESS if all pass. For each text
	 * field a chosen operator needs a non-empty value and a value needs an operator. Having
	 * neither passes. For example, a title with no operator returns the title-operator error even
	 * if the name checks passed. Keyword and contract class are not checked here.
	 */
	private Message validateSearchCriteria()
	{
		// each operator must be paired with a value, and each value with an operator
		
		String nameOp = (String)
			_contractTemplateForm._nameOperator.getValue();
		String nameValue =(String)
			_contractTemplateForm.getControl(Contract.NAME).getValue();
		boolean nameEmpty = StringUtil.isEmptyString(nameValue);
		if(nameOp != null)
		{
			if(nameEmpty)
			{
				//Name Value is not filled with Operator;
				return MessagePGM.CONTRACT_SEARCH_ERROR_NAME;
			}
		}
		else 
		{
			if(!nameEmpty)
			{
				//Name Operator is not selected with value;
				return MessagePGM.CONTRACT_SEARCH_ERROR_NAME_OPERATOR;
			}
		}
		
		String titleOp = (String)
			_contractTemplateForm._titleOperator.getValue();
		String titleValue =(String)
			_contractTemplateForm.getControl(Contract.TITLE).getValue();
		boolean titleEmpty = StringUtil.isEmptyString(titleValue);
		if(titleOp != null)
		{
			if(titleEmpty)
			{
				//Title Value is not filled with Operator;
				return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_TITLE;
			}
		}
		else 
		{
			if(!titleEmpty)
			{
				//Title Operator is not selected with value;
				return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_TITLE_OPERATOR;
			}
		}
		
		String lmbFirstNameOp = (String)
			_contractTemplateForm._lmbFirstNameOperator.getValue();
		String lmbFirstName =(String)
			_contractTemplateForm._lmbFirstName.getValue();
		boolean lmbFirstNameEmpty = StringUtil.isEmptyString(lmbFirstName);
		if(lmbFirstNameOp != null)
		{
			if(lmbFirstNameEmpty)
			{
				//Last Modified By First Name is not filled with Operator;
				return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_LMB_FIRST_NAME;
			}
		}
		else 
		{
			if(!lmbFirstNameEmpty)
			{
				//Last Modified By First Name Operator is not selected with value;
				return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_LMB_FIRST_NAME_OPERATOR;
			}
		}
		
		String lmbLastNameOp = (String)
			_contractTemplateForm._lmbLastNameOperator.getValue();
		String lmbLastName =(String)
			_contractTemplateForm._lmbLastName.getValue();
		boolean lmbLastNameEmpty = StringUtil.isEmptyString(lmbLastName);
		if(lmbLastNameOp != null)
		{
			if(lmbLastNameEmpty)
			{
				//Last Modified By Last Name is not filled with Operator;
				return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_LMB_LAST_NAME;
			}
		}
		else 
		{
			if(!lmbLastNameEmpty)
			{
				//Last Modified By Last Name Operator is not selected with value;
				return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_LMB_LAST_NAME_OPERATOR;
			}
		}
		
		String lastModifiedOp = (String)
			_contractTemplateForm._lastModifiedOnOperator.getValue();
		Date date1 = (Date)
			_contractTemplateForm._lastModifiedDate1.getValue();
		Date date2 = (Date)
			_contractTemplateForm._lastModifiedDate2.getValue();
		// A date operator always needs the first date, whichever operator it is.
		if(lastModifiedOp != null)
		{
			if(date1 == null)
			{
				//Last Modified Date1 is not filled with Operator;
				return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_LAST_MODIFIED_DATE1;
			}
		// Only the "Between" operator uses the second date, and it must be strictly later than the
		// first. Two equal dates return the range error.
		if(lastModifiedOp.equals("Between"))
			{
				if(date2 == null)
				{
					//Last Modified Date2 is not filled with Operator;
					return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_LAST_MODIFIED_DATE2;
				}
				else if(!(date2.after(date1)))
				{
					//Last Modified Operator is Between Date1 and Date2 but Date2 is not after Date1
					return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_LAST_MODIFIED_DATE_RANGE;
				}
			}
		}
		else if(date1 != null)
		{
			//Last Modified Date is selected with value without operator;
			return MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_LAST_MODIFIED_OPERATOR;
		}
		return Message.SUCCESS;
	}
	
	//Contract Category
	public String getContractCategory()
	{
		return _contractCategory;
	}
	
	/**
	 * The category is read when doSearch builds the criteria, so it must be set before the search
	 * runs to take effect.
	 */
	public void setContractCategory(String contractCategory)
	{
		_contractCategory = contractCategory;
	}
	
	public String getOrigin()
	{
		return _origin;
	}
	
	/**
	 * The origin is sent to the search under the key "suitableFor".
	 */
	public void setOrigin(String origin)
	{
		_origin = origin;
	}
	
	//Search Criteria
	private Map buildSearchCriteria()
	{
		// Values are read again here without checks; doSearch calls this only after
		// validateSearchCriteria has returned SUCCESS.
		String nameOp = (String) _contractTemplateForm._nameOperator.getValue();
		String nameValue =(String) _contractTemplateForm.getControl(Contract.NAME).getValue();
		String titleOp = (String) _contractTemplateForm._titleOperator.getValue();
		String titleValue =(String) _contractTemplateForm.getControl(Contract.TITLE).getValue();
		String contractClassValue =(String)
			_contractTemplateForm.getControl(Contract.CONTRACT_CLASS).getValue();
		String keyword = (String) _contractTemplateForm._keyword.getValue();
		String lmbFirstNameOperator = (String) _contractTemplateForm._lmbFirstNameOperator.getValue();
		String lmbFirstName = (String) _contractTemplateForm._lmbFirstName.getValue();
		String lmbLastNameOperator = (String) _contractTemplateForm._lmbLastNameOperator.getValue();
		String lmbLastName = (String) _contractTemplateForm._lmbLastName.getValue();
		String lastModifiedOp = (String) _contractTemplateForm._lastModifiedOnOperator.getValue();
		Date date1 = (Date)_contractTemplateForm._lastModifiedDate1.getValue();
		Date date2 = (Date)_contractTemplateForm._lastModifiedDate2.getValue();
		
		// Every key is put in the map even when its value is null. searchContractTemplates
		// receives the keys exactly as spelled here, so renaming one changes what the search sees.
		Map searchCriteriaMap = new HashMap();
		
		searchCriteriaMap.put("contractCategory", _contractCategory);
		searchCriteriaMap.put("suitableFor", _origin);
		searchCriteriaMap.put("nameOp", nameOp);
		searchCriteriaMap.put("name", nameValue);
		searchCriteriaMap.put("titleOp", titleOp);
		searchCriteriaMap.put("title", titleValue);
		searchCriteriaMap.put("contractClass", contractClassValue);
		searchCriteriaMap.put("keyword", keyword);
		searchCriteriaMap.put("lmbFirstNameOp", lmbFirstNameOperator);
		searchCriteriaMap.put("lmbFirstName", lmbFirstName);
		searchCriteriaMap.put("lmbLastNameOp", lmbLastNameOperator);
		searchCriteriaMap.put("lmbLastName", lmbLastName);
		searchCriteriaMap.put("lastModifiedOp", lastModifiedOp);
		searchCriteriaMap.put("lastModifiedDate1", date1);
		searchCriteriaMap.put("lastModifiedDate2", date2);
		
		return searchCriteriaMap;
	}
	
	//Search Button Action
	private void doSearch()
	{
		// first validate the search form
		Message toProceed = validateSearchCriteria();
		// On a failed check the error is shown in a message dialog and the search stops, leaving
		// any earlier results in the table.
		if (!toProceed.equals(Message.SUCCESS))
		{
			new MessageDialog(MessagePGM.CONTRACT_TEMPLATE_SEARCH, toProceed, Buttons.OK).setVisible(true);
			return;
		}
		
		// if we are good, build up the search fields
		Map searchFields = buildSearchCriteria();
		
		// A null result is treated differently from an empty list: it means the contract
		// application could not be reached, and the table is left as it was.
		List<ContractTemplateWrapper> contractTemplates =
			ContractHelper.getInstance().searchContractTemplates(searchFields);
		if (contractTemplates == null)
		{
			new MessageDialog(MessagePGM.CONTRACT_TEMPLATE_SEARCH,
				MessagePGM.CONTRACT_APPLICATION_IS_NOT_RUNNING, Buttons.OK).setVisible(true);
			return;
		}
		
		// if we have contract templates, put them in the table
		if (contractTemplates.size() != 0)
		{
			// The old rows are cleared before the new ones are set, so results from an earlier
			// search never mix with the new ones.
			_contractTemplateTable.reset();
			List<TableRow> tableRows = new ArrayList<TableRow>();
			for (ContractTemplateWrapper template : contractTemplates)
			{
				// Row values come out in s_template_keys order, which matches the table columns.
				ArrayList values = template.toArray(s_template_keys);
				BaseTableRow row = new ContractTemplateSearchTableRow(_contractTemplateTable, values, template);
				tableRows.add(row);
			}
			_contractTemplateTable.setRows(tableRows);
		}
		else
		{
			// if we don't have contract templates, clear the table
			_contractTemplateTable.reset();
		}
	}
	
	/**
	 * Returns the wrapper of the selected row, or null when no row is selected and the index is
	 * negative. The cast holds because every row doSearch adds is a
	 * ContractTemplateSearchTableRow.
	 */
	public ContractTemplateWrapper getSelectedContractTemplate()
	{
		int selected = _contractTemplateTable.getSelectedRow();
		if (selected >= 0)
		{
			ContractTemplateSearchTableRow row = (ContractTemplateSearchTableRow)
				_contractTemplateTable.getRow(selected);
			return row.getTemplate();
		}
		return null;
	}
}
