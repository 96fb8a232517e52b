package com.jalvolio.app.gateway.tou;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.model.tou.TermsOfUseContent;
import com.jalvolio.or.ObjectList;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.TableCell;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Read-only table of the saved content of a term; the URL column's cells open a preview dialog.
 */
class TOUContentPreviewTable extends BaseTable
{
	// Private Members
	private static Map<String, Message> _enabledLanguages = null;

	/**
	 * Constructor.
	 */
	// ===================================================================================
	TOUContentPreviewTable()
	{
		super(TermsOfUseContent.DEFINITION);

		// Add the columns 'enabled' for display
		BaseTableColumn langColumn = addColumn(TermsOfUseContent.LANGUAGE);
		langColumn.setWidth(new Extent(200));

		// generates the cells for the TermsOfUseContent.URL column 
		setCellProvider(new PreviewContentCellProvider(this));

		// Adds TermsOfUseContent.URL column
		addColumn(TermsOfUseContent.URL);

		setActionBarVisible(false);
		setMultiSelectMode(false);
		setSearchable(false);
		setSelectable(false);
		setPageSize(0);
		setPagingBarVisible(false);
		setQueriesVisible(false);
		setRowSelectionColumnVisible(false);
		// The map is static and shared, and each construction replaces it; the cell provider reads
		// it to show language names.
		_enabledLanguages = TOUContentUtil.getEnabledLanguages();
		removeAllDataActions();
	}

	/**
	 * Sets the terms and conditions.
	 * 
	 * @param TermsOfUse
	 */
	// ===================================================================================
	void setTerm(TermsOfUse term)
	{
		reset();
		// A null or unsaved term leaves the table empty after reset().
		if(term != null && term.isSaved())
		{
			// Only content in enabled languages is loaded; the key set is copied into a list for
			// isContainedIn.
			List<String> list = new ArrayList<String>(_enabledLanguages.keySet());
			ObjectList<TermsOfUseContent> result = TermsOfUseContent.select().where(
					TermsOfUseContent.LANGUAGE.isContainedIn(list).and(
							TermsOfUseContent.TERM.isEqualTo(term))).execute();
			setObjects(result);
		}
	}

	/**
	 * Clicking on this cell will fire off an event used to find out which row & column
	 * is clicked.
	 */
	private class PreviewContentAttributeHyperlinkCell extends HyperlinkTableCell
	{
		private BaseTable _table;
		private int _row;
		private TermsOfUseContent _termContent;

		// ===================================================================================
		public PreviewContentAttributeHyperlinkCell(BaseTable table, int row, Attribute attribute, Message displayValue)
		{
			super(row, attribute, displayValue, BaseAlignment.WEST, true);
			_table = table;
			_row = row;
		}

		/**
		 * method to display TOUContentPreviewDialog dialog.
		 * @param e the ActionEvent
		 */
		@Override
		// ===================================================================================
		public void actionPerformed(ActionEvent e)
		{
			TOUContentPreviewDialog dialog = null;
			try
			{
				// The object is looked up by row when clicked, so it reflects the rows the table
				// holds at that moment.
				_termContent = (TermsOfUseContent) _table.getObject(_row);
				dialog = new TOUContentPreviewDialog(_termContent);
				dialog.setVisible(true);
			}
			catch (Exception ex)
			{
				// If building the dialog fails, the error is shown and no close listener is added.
				new ErrorDialog(ex).setVisible(true);
				return;
			}
			// Modality and the listener are set after the dialog is shown; closing it refreshes
			// the table.
			dialog.setModal(true);
			dialog.addListener(new DialogListener()
			{
				@Override
					public void dialogClosed(BaseDialog dialog)
				{
					_table.refresh();
				}
			});
		}
	}

	/**
	 * This is used to generate a link on the cell to display the cell content in a
	 * pop window.
	 */
	private class PreviewContentCellProvider extends DefaultTableCellProvider
	{
		/**
		 * @param table BaseTable
		 */
		// ==================================================================================
		private PreviewContentCellProvider(BaseTable table)
		{
			super(table);
		}

		/**
		 * Creates the table cell. If attribute is TermsOfUseContent.URL then returns the
		 * cell with hyperlink if URL available else if HTML conent is available then
		 * displays html text as hyperlink else returns simple cell. For Attribute
		 * TermsOfUseContent.LANGUAGE returns simple cell.
		 * 
		 * @param table BaseTable
		 * @param row the row
		 * @param attribute the attribute
		 * @return the Component (TableCell)
		 */
		@Override
		// ===================================================================================
		public Component createTableCell(BaseTable table, int row, Attribute attribute)
		{
			TermsOfUseContent termContent = (TermsOfUseContent) table.getObject(row);
			if (attribute == TermsOfUseContent.LANGUAGE)
			{
				// Rows are limited to enabled languages, so the language name is read from the
				// same map.
				return new TableCell(_enabledLanguages.get(termContent.getLanguage()),row, BaseAlignment.WEST,false);
			}
			else if (attribute == TermsOfUseContent.URL)
			{
				// A URL takes precedence, and the link text is the URL itself.
				if (termContent.getUrl() != null)
				{
					return new PreviewContentAttributeHyperlinkCell(table, row, attribute, new Message(termContent.getUrl()));
				}
				else if (termContent.getHtml() != null)
				{
					String htmlContent = termContent.getHtml().toString();
					// Long HTML is shortened for the link; for example, 250 characters become the
					// first 100 plus "...", 103 in all.
					if(htmlContent.length() > 100)
					{
						htmlContent = htmlContent.substring(0,100)+"...";
					}
					return new PreviewContentAttributeHyperlinkCell(table, row, attribute, new Message(htmlContent));
				}
			}
			// With neither a URL nor HTML, a plain cell is returned.
			return super.createTableCell(table, row, attribute);
		}
	}
}
