/*
 * Shows one editable row per enabled language for a terms-of-use term: the language as a read-only
 * select and the HTML text as an editable field. setTerm rebuilds the rows from the language map
 * loaded by the constructor, fills in existing content only when the term is saved, and marks the
 * en_US row as required. Each row builds its controls from the two values it stores at
 * construction. commit hands the term to every row, and each row then writes a cleaned HTML string
 * and its language into a content object, creating that object if none existed.
 */
package com.jalvolio.app.gateway.tou;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.html.jsoup.HtmlUtil;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.model.tou.TermsOfUseContent;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.table.EditableTableRow;
import com.jalvolio.ui.table.TableMode;

import java.util.Map;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;

/**
 * The language map is static, so every instance shares the map loaded by the latest constructor,
 * and both setTerm and the language select iterate its keys.
 */
class TOUContentHtmlTable extends BaseTable
{
	// Private Members
	private static Map<String, Message> _enabledLanguages = null;
	/**
	 * Constructor. 
	 */
	// ================================================================================
	TOUContentHtmlTable()
	{
		super(TermsOfUseContent.DEFINITION);
		
		// Add the columns 'enabled' for display
		BaseTableColumn langColumn = addColumn(TermsOfUseContent.LANGUAGE);
		langColumn.setWidth(new Extent(200));
		
		addColumn(TermsOfUseContent.HTML);
		setActionBarVisible(false);
		setMultiSelectMode(false);
		setSearchable(false);
		setSelectable(false);
		setPageSize(0);
		setPagingBarVisible(false);
		setQueriesVisible(false);
		setRowSelectionColumnVisible(false);
		_enabledLanguages = TOUContentUtil.getEnabledLanguages();
		removeAllDataActions();
	}
	/**
	 * Sets if the row selection column
	 * should be visible.
	 * @param visible set to the value of false.
	 */	
	@Override
	public void setRowSelectionColumnVisible(boolean visible)
	{
			// Ignores the argument and always passes false, so no caller can bring the selection
			// column back.
			super.setRowSelectionColumnVisible(false);
	}
	/**
	 * Sets the terms and conditions.
	 * @param TermsOfUse
	 */	
	void setTerm(TermsOfUse term)
	{
		// Rows are rebuilt on each call, and the row index follows the map's key order. For
		// example, keys en_US and de_DE give row 0 for en_US, which is required, and row 1 for
		// de_DE.
		reset();
		int row = 0;
		for(String langCode : _enabledLanguages.keySet())
		{
			TermsOfUseContent termContent = null;
			// An unsaved term leaves termContent null, so the row starts with an empty HTML value.
			if(term.isSaved())
			{
				termContent = term.getTermContent(langCode);
			}
			boolean required = false;
			if("en_US".equalsIgnoreCase(langCode))
			{
				required = true;
			}
			addRow(new TOUContentTableRow(this, row, term, termContent, langCode, required));
			row++;
		}
	}
	/**
	 * Commit the changes
	 * @param TermsOfUse
	 */	
	void commit(TermsOfUse term) throws PersistenceException
	{
		int numRows = getRowCount();
		for(int i=0; i<numRows; i++)
		{
			TOUContentTableRow row = (TOUContentTableRow) getRow(i);
			// The term is set again before committing, so content created for a language that had
			// none is linked to the term passed here.
			row.setTerm(term);
			row.commit();
		}
	}
	/**
	 * Editable row holding the HTML content of one language.
	 */
	private static final class TOUContentTableRow extends EditableTableRow implements BaseActionListener
	{ 
		private TermsOfUse        _term;
		private TermsOfUseContent _termContent;
		private String            _langCode;
		/**
		 * Set only on the row whose index equals _requiredRow, when createControl runs; on every
		 * other row these stay null.
		 */
		private FormControl       _requiredHtmlCtrl = null;
		private FormControl       _requiredLangCtrl = null;
		/**
		 * Holds the row index only for the required row; every other row keeps -1, and
		 * createControl compares getRow() against it.
		 */
		private int               _requiredRow      = -1;
		
		// ================================================================================
		private TOUContentTableRow(
				BaseTable table, 
				int row,
				TermsOfUse term, 
				TermsOfUseContent termContent,
				String langCode, 
				boolean required)
		{
			super(table, row);
			_term = term;
			_termContent = termContent;
			_langCode  = langCode;
			if(required)
			{
				_requiredRow = row; 
			}
			if(_termContent == null)
			{
				// Values are stored by position: index 0 holds the language code and index 1 the
				// HTML text. createControl reads them back through getValue(0) and getValue(1), so
				// the order must match.
				addValue(_langCode);
				addValue(null); 
			}
			else
			{
				addValue(_langCode);
				if(_termContent.getHtml() != null)
				{	
					addValue(_termContent.getHtml().toString());
				}
				else
				{
					addValue(null);
				}
			}
			actionPerformed(null);
		}
		/**
		 * Creates the controls
		 * @param the attribute
		 */	
		@Override
		protected Component createControl(Attribute attribute)
		{
			FormControl ctrl = null;
			Object value = null;
			if(attribute == TermsOfUseContent.LANGUAGE)
			{
				ctrl = attribute.createDefaultControl(); 
				// The cast relies on LANGUAGE's default control being a SelectControl.
				SelectControl languageCtrl = (SelectControl) ctrl;
			    for(String langCode : _enabledLanguages.keySet())
			    {
			    	languageCtrl.addOption(langCode, _enabledLanguages.get(langCode));
			    }
			    // View mode shows the language without letting it change, and commit reads this
			    // control's value back as the row's language.
			    ctrl.setMode(FormMode.VIEW);
			    value = getValue(0);
			    if(getRow() == _requiredRow)
				{
					_requiredLangCtrl = ctrl;	
				}
			}
			else if(attribute == TermsOfUseContent.HTML)
			{
				ctrl = attribute.createDefaultControl();
				// Only the HTML column is editable.
				ctrl.setMode(FormMode.EDIT);
				if(getRow() == _requiredRow)
				{
					_requiredHtmlCtrl = ctrl;	
				}
				value = getValue(1);
			}
			else
			{
				// Only LANGUAGE and HTML columns are added, so any other attribute is rejected.
				throw new RMRuntimeException();
			}
			ctrl.setValue(value);
			return ctrl;
		}
		/**
		 * Makes the HTML control editable.
		 * @param ActionEvent
		 */	
		@Override
		public void actionPerformed(ActionEvent e)
		{
			(((FormControl) getControl(TermsOfUseContent.HTML))).setEditable(true);
		}
		/**
		 * Sets the table mode.
		 * @param TableMode
		 */	
		@Override
		public void setTableMode(TableMode tableMode)
		{
			super.setTableMode(tableMode);
			try
			{
				switch(tableMode)
				{
					case FORM_EDIT:
						(((FormControl) getControl(TermsOfUseContent.HTML))).setMode(FormMode.EDIT);
						_requiredHtmlCtrl.setRequired(true);
						_requiredLangCtrl.setRequired(true);
						break;
					default:
						(((FormControl) getControl(TermsOfUseContent.HTML))).setMode(FormMode.VIEW);
						break;
				}
			}
			catch(Throwable th)
			{
				// do nothing
			}
		}
		/**
		 * Sets the term
		 * @param TermsOfUse
		 */	
		public void setTerm(TermsOfUse term)
		{
			_term = term;
		}
		/**
		 * Commit the changes
		 */	
		private void commit() throws PersistenceException
		{
			if(_termContent == null)
			{
				// A language with no stored content gets a new object here, linked to the term set
				// by the table's commit.
				_termContent = TermsOfUseContent.DEFINITION.newInstance();
				_termContent.setTerm(_term);
			}
			FormControl url = (FormControl) getControl(TermsOfUseContent.HTML);
			String value = (String)url.getValue();
			// The HTML is passed through HtmlUtil.cleanUp before it is stored.
			value = HtmlUtil.cleanUp(value);
			_termContent.setHtml(value);
			FormControl language = (FormControl) getControl(TermsOfUseContent.LANGUAGE);
			_termContent.setLanguage((String)language.getValue());
			_termContent.commit();
		}
	}		
}
