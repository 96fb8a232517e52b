/*
 * Lists the trusted-attribute rules stored for one business object definition and lets the user
 * add, open and search them. The constructor loads the rules whose business object type equals the
 * definition's name, and refresh reloads that same set. A cell provider shows each rule's trusted
 * attribute as a link that opens an edit dialog, and shows its data-source column as the data
 * sources named by a comma-separated id list. Quick search uses the data-source map loaded by the
 * constructor and the label map filled during cell rendering to turn typed names back into stored
 * values before querying.
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.TrustedAttributeRule;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.util.ResourcePath;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.text.TextComponent;

public class TrustedAttributeRuleTable extends BaseTable
{

	/**
	 * Definition whose rules are listed; it supplies the type filter, the attributes behind the
	 * trusted-attribute column and the definition for the edit forms.
	 */
	private BusinessObjectDefinition<? extends Persistent> _businessObjectDefn;
	/**
	 * Data sources by id, shared by every instance because it is static; each constructor replaces
	 * it with the helper's current map, and both the cell text and quick search read it.
	 */
	private static Map<Long, DataSource> _dataSourcesMap = null;
	/**
	 * Maps a translated form label to its attribute and is filled as trusted-attribute cells are
	 * created, so quick search can match only the labels of rows already rendered.
	 */
	private Map<String, Attribute> _displayAttributeMap = new HashMap<>();

	public TrustedAttributeRuleTable(BusinessObjectDefinition<? extends Persistent> businessObjectDefn)
	{
		super(TrustedAttributeRule.DEFINITION);
		_businessObjectDefn = businessObjectDefn;
		// The definition and the data-source map must be set before the first query and before any
		// cell is rendered, because both read them.
		_dataSourcesMap = TrustedAttributeRuleHelper.getInstance().getDataSources();

		executeQueryAndSetResults();
		setAdvanceSearchLinkVisible(false);
		setOptionsVisible(false);
		setQueriesVisible(false);
		setDownloadActionApplicable(false);
		DataAction insertDataAction = getInsertDataAction();
		insertDataAction.setText(MessageVSM.ADD_DATA_RULE);
		insertDataAction.setDescription(MessageVSM.ADD_DATA_RULE_DESCRIPTION);
		insertDataAction.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "exchange_rate"));

		// The provider is installed before the columns are added, so both columns render through
		// it.
		setCellProvider(new DataSourceExpressionCellProvider(this));
		addColumn(TrustedAttributeRule.TRUSTED_ATTRIBUTE, true);
		addColumn(TrustedAttributeRule.DATA_SOURCE_EXPRESSION);
		setPreferredWidth(900);
	}

	@Override
	protected BaseForm createDefaultForm(Persistent object)
	{
		// New rules are edited in a form built for the same definition, so its attribute choices
		// match this table.
		TrustedAttributeRuleForm form = new TrustedAttributeRuleForm(_businessObjectDefn);
		form.setObject(object);
		return form;
	}

	@Override
	public void refresh()
	{
		super.refresh();
		// After the base refresh, the rows are replaced by the full rule list for this business
		// object type, which drops any quick-search filter.
		executeQueryAndSetResults();
	}

	/**
	 * Builds one query from every column's search control by ANDing one condition per non-blank
	 * value onto the business-object-type filter. It names the query after the search terms or the
	 * table title and runs it through search. A value that fails validation shows a dialog, and
	 * the method stops without searching.
	 */
	public void doQuickSearch()
	{
		Expression where = TrustedAttributeRule.BUSINESS_OBJECT_TYPE.isEqualTo(_businessObjectDefn.getName().toString());
		ObjectQuery<? extends Persistent> query = getBusinessObjectDefinition().select();
		StringBuffer queryName = new StringBuffer();

		for (BaseTableColumn col : getColumns())
		{
			Attribute attribute = col.getAttribute();
			FormControl ctrl = col.getSearchControl();

			if (attribute != null && ctrl != null)
			{
				try
				{
					ctrl.validateValue();
				}
				catch (ValidationException e)
				{
					// The message quotes the text of the first text component in the control; a
					// control with no text component shows the exception instead.
					for (Component control : ctrl.getControl().getComponents())
					{
						if (control instanceof TextComponent)
						{
							new MessageDialog(Message.ERROR, Message.IS_NOT_A_VALID_SEARCH_EXPRESSION.args(new Object[] { ((TextComponent) control).getText() }), Buttons.OK).setVisible(true);
							return;
						}
					}
					new ErrorDialog(e).setVisible(true);
					return;
				}

				ctrl.clearErrorMessage();

				Object value = ctrl.getValue();
				if (value != null && value.toString().trim().length() > 0)
				{
					Expression expr = null;

					if (queryName.length() > 0)
					{
						queryName.append(" AND ");
					}

					if (attribute.getType() == SimpleType.STRING)
					{
						if (attribute.equals(TrustedAttributeRule.TRUSTED_ATTRIBUTE))
						{
							// Typed text is compared against display labels, not stored names:
							// text "name" matching the labels "Name" and "Legal Name" gives a
							// case-insensitive equality test on either attribute's full name.
							for (String key : _displayAttributeMap.keySet())
							{
								if (key.toLowerCase().contains(value.toString().toLowerCase()))
								{
									if (expr == null)
									{
										expr = attribute.isEqualToIgnoreCase(_displayAttributeMap.get(key).getFullName());
									}
									else
									{
										expr = expr.or(attribute.isEqualToIgnoreCase(_displayAttributeMap.get(key).getFullName()));
									}
								}
							}
						}
						else
						{
							// A data source whose display name contains the text matches by its id
							// as a whole entry of the stored comma-separated id list.
							for (Long key : _dataSourcesMap.keySet())
							{
								DataSource dataSource = _dataSourcesMap.get(key);

								if (dataSource.getDisplayName().toLowerCase().contains(value.toString().toLowerCase()))
								{
									// For id 3 the test matches "3", "3,7", "7,3" and "1,3,7" but
									// not "13" or "31,7".
									String id = dataSource.getId().toString();
									Attribute ids = TrustedAttributeRule.DATA_SOURCE_EXPRESSION;
									if (expr == null)
									{
										expr = ids.isEqualTo(id).or(ids.startsWith(id + ",")).or(ids.endsWith("," + id)).or(ids.contains("," + id + ","));
									}
									else
									{
										expr = expr.or(ids.isEqualTo(id).or(ids.startsWith(id + ",")).or(ids.endsWith("," + id)).or(ids.contains("," + id + ",")));
									}
								}
							}
						}
						// The query name records each term as, for example, "Label like *abc*",
						// with terms for separate columns joined by " AND ".
						queryName.append(attribute.getColumnLabel());
						queryName.append(" like *");
						queryName.append(value);
						queryName.append("*");
					}
					else
					{
						queryName.append(attribute.getColumnLabel());
						queryName.append(" is ");
						queryName.append(value);
					}

					// When no label or data source matches, or the attribute is not a string, expr
					// is still empty, so the raw value is searched with CONTAINS on the stored
					// column.
					if (expr == null)
					{
						try
						{
							expr = getSearchExpression(attribute, Operator.CONTAINS, value);
						}
						catch (RMException e)
						{
							new ErrorDialog(e).setVisible(true);
							return;
						}
					}

					// where starts with the business object type, so the query lists only this
					// table's rules.
					if (where == null)
					{
						where = expr;
					}
					else if (expr != null)
					{
						where = where.and(expr);
					}
				}
			}
		}

		if (where != null)
		{
			query.setWhere(where);
		}

		if (getCurrentOrderBy() != null)
		{
			query.setOrderBy(getCurrentOrderBy());
		}

		// With no search terms, the query is named after the table title; a missing title, or one
		// that starts with the search prefix, falls back to the all-objects message for the plural
		// name.
		if (queryName.toString() != null && !queryName.toString().trim().equals(""))
		{
			// found a quick search query
			query.setName(new Message(queryName.toString()));
		}
		else
		{
			Message tableTitle = getTitle();
			if (tableTitle == null)
			{
				query.setName(Message.ALL_OBJECTS.args(new Object[] { getBusinessObjectPlural() }));
			}
			else if (tableTitle.startsWith(Message.ALL_TEXT))
			{
				query.setName(tableTitle);
			}
			else if (tableTitle.startsWith(Message.SEARCH))
			{
				query.setName(Message.ALL_OBJECTS.args(new Object[] { getBusinessObjectPlural() }));
			}
			else
			{
				query.setName(Message.ALL_OBJECTS.args(new Object[] { tableTitle }));
			}
		}
		search(query);
	}

	public void executeQueryAndSetResults()
	{
		// Lists only the rules whose business object type equals this definition's name.
		ObjectQuery<TrustedAttributeRule> query = TrustedAttributeRule.select().where(TrustedAttributeRule.BUSINESS_OBJECT_TYPE.isEqualTo(_businessObjectDefn.getName().toString()));
		setObjects(query.execute());
	}

	private class DataSourceExpressionCellProvider extends DefaultTableCellProvider
	{
		private DataSourceExpressionCellProvider(BaseTable table)
		{
			super(table);
		}

		/**
		 * A null data-source expression and every other column fall through to the default cell.
		 */
		@Override
		public Component createTableCell(BaseTable table, int row, Attribute attribute)
		{
			TrustedAttributeRule trustedAttributeRule = (TrustedAttributeRule) table.getObject(row);
			if (attribute == TrustedAttributeRule.DATA_SOURCE_EXPRESSION)
			{
				String dataSourceExpr = trustedAttributeRule.getDataSourceExpression();
				if (dataSourceExpr != null)
				{
					return new TableCell(convertToDataSourceExpr(dataSourceExpr), row, BaseAlignment.WEST, false);
				}
			}
			else if (attribute == TrustedAttributeRule.TRUSTED_ATTRIBUTE)
			{
				// The stored trusted attribute is a name that is looked up in the definition; its
				// form label is both shown in the cell and recorded for quick search.
				Attribute att = _businessObjectDefn.getAttribute(trustedAttributeRule.getTrustedAttribute());
				_displayAttributeMap.put(att.getFormLabel().getTranslatedText(), att);
				return new TrustedAttributeHyperlinkCell(table, row, attribute, att.getFormLabel());
			}
			return super.createTableCell(table, row, attribute);
		}
	}

	/**
	 * Turns a stored id list into bracketed data-source text: "3,7" becomes "[", then data source
	 * 3, then ",", then data source 7, then "]", using each DataSource's string form.
	 * StringTokenizer skips empty entries, so "3,,7" gives the same result, and a non-numeric
	 * entry makes Long.parseLong throw NumberFormatException.
	 */
	private static String convertToDataSourceExpr(String dataSourceExpr)
	{
		StringBuffer value = new StringBuffer();
		StringTokenizer tokenizer = new StringTokenizer(dataSourceExpr, ",");
		// count tracks the tokens still to come, so a comma is written between entries but not
		// after the last one.
		int count = tokenizer.countTokens();
		while (tokenizer.hasMoreTokens())
		{
			String nextToken = tokenizer.nextToken();
			if (nextToken != null)
			{
				value.append(_dataSourcesMap.get(Long.parseLong(nextToken)));
				--count;
				if (count > 0)
				{
					value.append(",");
				}
			}
		}
		return "[" + value.toString() + "]";
	}

	/**
	 * Link cell for the trusted attribute; it keeps the table and row so that the rule is read
	 * from the table at the moment of the click.
	 */
	private class TrustedAttributeHyperlinkCell extends HyperlinkTableCell
	{
		private BaseTable _table;
		private int _row;
		private TrustedAttributeRule _trustedAttributeRule;

		public TrustedAttributeHyperlinkCell(BaseTable table, int row, Attribute attribute, Message displayValue)
		{
			super(row, attribute, displayValue, BaseAlignment.WEST, true);
			_table = table;
			_row = row;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			FormDialog dialog = null;

			try
			{
				// Any failure while reading the row or building the dialog shows an error dialog
				// and returns before the close listener is added.
				_trustedAttributeRule = (TrustedAttributeRule) _table.getObject(_row);
				dialog = new TrustedAttributeRuleDialog(_table, _trustedAttributeRule);
				dialog.setVisible(true);
			}
			catch (Exception ex)
			{
				new ErrorDialog(ex).setVisible(true);
				return;
			}

			dialog.setModal(true);
			// Closing the dialog reloads the table so that edits appear.
			dialog.addListener(new DialogListener()
			{
				public void dialogClosed(BaseDialog d)
				{
					_table.refresh();
				}
			});
		}
	}

	/**
	 * Edit dialog for an existing rule, with no extra buttons and built on the same form type as
	 * the one used for new rules.
	 */
	private class TrustedAttributeRuleDialog extends FormDialog
	{
		private BaseTable _table;

		public TrustedAttributeRuleDialog(BaseTable table, TrustedAttributeRule trustedAttributeRule)
		{
			super(new TrustedAttributeRuleForm(_businessObjectDefn), Buttons.NONE, true);
			BaseForm form = getForm();
			form.setObject(trustedAttributeRule);
			form.setMode(FormMode.EDIT);
			setTitle(MessageVSM.VIEW_UPDATE_DATA_RULE);
			_table = table;
		}

		@Override
		public void closeFormAfterSave(BaseForm form)
		{
			// After a save closes the form, the table reloads its rules.
			super.closeFormAfterSave(form);
			_table.refresh();
		}
	}

}
