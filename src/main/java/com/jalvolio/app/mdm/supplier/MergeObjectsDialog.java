/*
 * Shows a supplier merge as a table with one row per form attribute and columns for the attribute
 * label, an optional editable target record and each source record, then writes the chosen values
 * back to the target. MergeObjectsTable builds the rows, and each AttributeTableRow keeps its cell
 * components in column order, so index 1 is the target cell when a target is given. Clicking a
 * source value (MyHyperlink) copies it into that target cell, and a header popup
 * (MyPopupListControl) adds a source, after which the whole table is rebuilt through refresh.
 * Pressing Merge asks for confirmation; doMerge then copies every editable target cell onto the
 * target, commits it and runs data source processing.
 */
package com.jalvolio.app.mdm.supplier;

import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.DrillTarget;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.TableCell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class MergeObjectsDialog extends BaseDialog {

	/**
	 * Record that receives the merged values; null in the constructor that builds the dialog with
	 * only a Cancel button.
	 */
	private Persistent _target;
	private Message _targetColumnName;
	/**
	 * Replaced by a new table on each refresh, so code must not keep an older table across a
	 * source change.
	 */
	private MergeObjectsTable _table;
	
	/**
	 * Provides a dialog which will display a table with a column for each of the specified sources.  Another source
	 * may be added by selecting an object from a popup list in the column header.
	 * @param title Dialog title.
	 * @param target Optional target of the merger.
	 * @param sources A list of the sources of the merger.
	 * @param targetColumnName Name of the merge target column.
	 */
	public MergeObjectsDialog(Message title, Persistent target, List<? extends Persistent> sources, Message targetColumnName) {
		super(title, 850, 550, true, Buttons.OK_CANCEL);
		_target = target;
		_targetColumnName = targetColumnName;
		this.setOkButtonLabel(Message.MERGE);
		// Runs after _target and _targetColumnName are set because the table is built from both.
		refresh(sources);
	}
	
	/**
	 * Read-only variant with no target column and only Cancel; the first row's source cells become
	 * drill links that close the dialog.
	 */
	public MergeObjectsDialog(Message title, List<? extends Persistent> sources, Message targetColumnName) {
		super(title, 850, 550, true, Buttons.CANCEL);
		_targetColumnName = targetColumnName;
		refresh(sources);
	}

	/**
	 * Method used to get/refresh the merged objects dialog.
	 * @param sources A list of the sources of the merger.
	 */
	private void refresh(List<? extends Persistent> sources) {
		_table = new MergeObjectsTable(this, _target, sources, _targetColumnName);
		setContent(_table);
	}

	@Override
	public void doOK() {

		// Only asks for confirmation; the listener calls doMerge only if the user did not cancel,
		// so doOK itself writes nothing.
		MessageDialog dialog = new MessageDialog(MessageVSM.MERGE_OBJECTS.args(Supplier.DEFINITION.getPlural()),
				MessageVSM.MERGE_THE_SELECTED_SUPPLIERS_INTO_A_SINGLE_RECORD_PROMPT.args(Supplier.DEFINITION.getName()), 
				Buttons.OK_CANCEL);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					doMerge();
				}
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * Copies the edited values onto the target record, commits it and runs the data source processing on it.
	 */
	private void doMerge() {
		
		int numRows = _table.getRowCount();
		
		for (int i = 0; i < numRows; i++) {
			AttributeTableRow row = (AttributeTableRow)_table.getRow(i);
			// Only rows whose target cell is an edit control are copied; read-only rows such as
			// dataSource and key attributes hold a TableCell at index 1, so the target keeps its
			// current value there.
			if (row._controls.get(1) instanceof FormControl) {
				
				Object value = ((FormControl)row._controls.get(1)).getValue();
				
				// Currency controls return a CurrencyAmount, but the attribute is set with its
				// plain amount, the reverse of how MyHyperlink wraps a raw Number.
				if (value instanceof CurrencyAmount) {
					_target.setValue(row.getAttribute(), ((CurrencyAmount)value).getAmount());
				} else {
					_target.setValue(row.getAttribute(), value);
				}
			}
		}
		// On failure the error is shown and the dialog stays open with the edited values;
		// super.doOK(false) is reached only after commit and processing both succeed.
		try {
			_target.commit();
			DataSourceProcessorManager.getInstance().process((Supplier)_target);
		} catch (PersistenceException e) {
			new ErrorDialog(e).setVisible(true);
			return;
		}
		super.doOK(false);
	}

	private final static class MergeObjectsTable extends BaseTable {

		private MergeObjectsDialog _dialog;
		private List<Persistent> _sources;
		private Attribute _targetColumnAttribute;

		private MergeObjectsTable(MergeObjectsDialog dialog, Persistent target, List<? extends Persistent> sources, Message targetColumnName) {

			_dialog = dialog;
			_sources = new ArrayList<Persistent>(sources);
			if (target != null) {
				// The trailing null gives an extra source column whose header is the add-a-source
				// popup; the target-less table gets no such column.
				_sources.add(null); // Add dummy source so new source can be added.
			}

			setRolloverEnabled(false);
			setSelectable(false);

			BusinessObjectDefinition<? extends Persistent> bod = null;
			if (target == null) {
				// Without a target the definition comes from the first source, so sources must
				// then be non-empty.
				bod = sources.get(0).getDefinition();
			} else {
				bod = target.getDefinition();
			}
			// Columns are 0 for the label, 1 for the target when present, then one per entry of
			// _sources; only columns at or after _sources.size() + 1 get a popup header, e.g. with
			// a target and two sources plus the placeholder, size is 3, so only column 4, the
			// placeholder, does.
			setCellProvider(new MyTableCellProvider(this, bod, _sources.size() + 1));
			addColumn(Message.ATTRIBUTE);
			if (target != null) {
				_targetColumnAttribute = addColumn(targetColumnName);
			}
			BaseForm form = bod.createDefaultForm();

			List<Attribute> sourceColumnAttributes = new ArrayList<Attribute>();
			int numSources = _sources.size();
			for (int i = 0; i < numSources; i++) {
				Attribute sourceColumnAttribute = addColumn(new StringBuilder("Source ").append(i).toString(), true);
				sourceColumnAttributes.add(sourceColumnAttribute);
			}

			List<AttributeTableRow> rows = new ArrayList<AttributeTableRow>();
			List<Attribute> primaryAttributes = new ArrayList<Attribute>();
			for (ControlGroup group : form.getControlGroups()) {
				for (FormControl ctrl : group.getControls()) {
					Attribute attribute = ctrl.getAttribute();
					// Attributes without a control binding and the masterRecord and duplicateOf
					// links are left out, so they are never merged.
					if (	attribute != null 
							&& !attribute.getName().equals("masterRecord") 
							&& !attribute.getName().equals("duplicateOf")) {
						primaryAttributes.add(attribute);
					}
				}
			}
			int row = 0;
			for (Attribute attribute : primaryAttributes) {
				rows.add(new AttributeTableRow(this, row, target, _sources, sourceColumnAttributes, attribute));
				row++;
			}
			setRows(rows);
		}

		/**
		 * Works because each row's _controls list is filled in the same order as the columns.
		 */
		public Component getControl(int row, Attribute attribute) {
			int index = getColumnIndex(attribute);
			return ((AttributeTableRow)getRow(row)).getControl(index);
		}

		/**
		 * Copies this row's value from the clicked column into the target column's table value.
		 */
		public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException {
			Object sourceValue = getValueAt(row, attribute);
			setValueAt(row, _targetColumnAttribute, sourceValue);
			return null;
		}

		private Persistent getSource(int index) {
			return _sources.get(index);
		}

		/**
		 * remove(null) drops the placeholder, and the rebuilt table appends a fresh one, so the
		 * add column stays last.
		 */
		private void addSource(Persistent newSource) {
			_sources.remove(null);
			_sources.add(newSource);
			_dialog.refresh(_sources);
		}
		
		/**
		 * indexOf matches by equals; replacing at that position keeps the column order.
		 */
		private void updateSource(Persistent oldSource, Persistent newSource) {
			int index = _sources.indexOf(oldSource);
			_sources.set(index, newSource);
			_dialog.refresh(_sources);
		}
	}

	final static class AttributeTableRow extends BaseTableRow {

		private Attribute _attribute;
		private List<Component> _controls = new ArrayList<Component>();

		private AttributeTableRow(BaseTable table, int row, Persistent target, List<Persistent> sources, List<Attribute> sourceColumnAttributes, Attribute attribute) {
			super(table);
			_attribute = attribute;
			this.addValue(attribute.getFormLabel());
			TableCell cell = new TableCell(attribute.getFormLabel(), row,BaseAlignment.WEST, true);
			cell.setFont(BaseFont.DEFAULT_BOLD);
			_controls.add(cell);
			// Without a target every row after the first is plain text; with a target only the
			// dataSource attribute and key attributes are locked.
			boolean readOnly = false;
			if (target == null) {
				if (row > 0) {
					readOnly = true;
				}
			} else {
				if (attribute.getName().equalsIgnoreCase("dataSource") || attribute.isPartOfKey()) {
					readOnly = true;
				}
			}
			if (target != null) {
				this.addValue(target.getValue(attribute));
				if (readOnly) {
					String displayValue = target.getFormattedValue(attribute);
					// An empty dataSource value is shown as manually entered rather than blank.
					if ((displayValue == null || displayValue.equals("")) && attribute.getName().equalsIgnoreCase("dataSource")) {
						displayValue = MessageVSM.MANUALLY_ENTERED.getTranslatedText();
					}
					_controls.add(new TableCell(displayValue, row, BaseAlignment.WEST, true));
				} else {
					FormControl ctrl = attribute.createDefaultControl();
					Object value = null;
					// Currency controls get the target's CurrencyAmount rather than its raw value,
					// which is why doMerge unwraps the amount again.
					if(ctrl instanceof CurrencyControl){
						value = target.getCurrencyAmount(attribute);
					} else {
						value = target.getValue(attribute);
					}
					ctrl.setValue(value);
					ctrl.setMode(FormMode.EDIT);
					_controls.add(ctrl);
				}
			}
			int numSources = sources.size();
			for (int i = 0; i < numSources; i++) {
				Persistent source = sources.get(i);
				Object value = null;
				String displayValue = "";
				// The null placeholder source yields a null value and empty text.
				if (source != null) {
					value = source.getValue(attribute);
					displayValue = source.getFormattedValue(attribute);
				}
				this.addValue(value);
				if (readOnly) {
					if ((displayValue == null || displayValue.equals("")) && attribute.getName().equalsIgnoreCase("dataSource")) {
						displayValue = MessageVSM.MANUALLY_ENTERED.getTranslatedText();
					}
					_controls.add(new TableCell(displayValue, row, BaseAlignment.WEST, true));
				} else {
					Component link = null;
					if (target == null) {
						DrillTarget drillTarget = new DrillTarget();
						drillTarget.setTarget(source);
						drillTarget.setText(displayValue);
						drillTarget.setLineWrap(true);
						link = drillTarget;
						drillTarget.addActionListener(new ActionListener() {

							public void actionPerformed(ActionEvent e) {
								// Walks up from the clicked link to the first enclosing BaseDialog
								// and closes it; if none is found nothing is closed.
								Component parent = ((Component)e.getSource()).getParent();
								while (parent != null) {
									if (parent instanceof BaseDialog) {
										((BaseDialog)parent).close();
										break;
									} else {
										parent = parent.getParent();
									}
								}
							}

						});
					} else {
						// Each hyperlink is bound to this row and carries the source's raw value
						// for copying into the target cell.
						link = new MyHyperlink(this, row, sourceColumnAttributes.get(i), value, displayValue, sourceColumnAttributes.get(i).getPreferredAlignment(), true);
					}
					_controls.add(link);
				}
			}
		}

		private Attribute getAttribute() {
			return _attribute;
		}

		private Component getControl(int index) {
			return _controls.get(index);
		}

	}

	private final static class MyHyperlink extends HyperlinkTableCell {

		private AttributeTableRow _atr;
		private Object _value;

		private MyHyperlink(AttributeTableRow atr, int row, Attribute attribute, Object value, String displayValue,
				BaseAlignment alignment, boolean lineWrap) {	
			super(row, attribute, displayValue, alignment, lineWrap);
			_atr = atr;
			_value = value;
		}

		public void actionPerformed(ActionEvent e) {

			// Index 1 is the target cell; when it is a read-only TableCell the click does nothing.
			Component control = _atr._controls.get(1);
			if (control instanceof FormControl) {
				if(control instanceof CurrencyControl){
					((CurrencyControl)control).setValue(new CurrencyAmount((Number)_value));
				} else {
					((FormControl)control).setValue(_value);
				}
			}
		}
	}

	private final static class MyTableCellProvider extends DefaultTableCellProvider {

		private BusinessObjectDefinition<? extends Persistent> _bod;
		private int _startingIndex;

		private MyTableCellProvider(BaseTable table, BusinessObjectDefinition<? extends Persistent> bod, int startingIndex) {
			super(table);
			_bod = bod;
			_startingIndex = startingIndex;
		}

		@Override
		public Component createHeaderCell(BaseTable table, Attribute attribute) {
			int index = table.getColumnIndex(attribute);
			if (index < _startingIndex) {
				return super.createHeaderCell(table, attribute);
			} else {
				// Subtracting the label and target columns maps the column index to a position in
				// _sources, e.g. column 4 to entry 2.
				index -= 2;
				MergeObjectsTable mot = (MergeObjectsTable)table;
				Persistent source = mot.getSource(index);
				return new MyPopupListControl(mot, _bod, source);
			}
		}
	}

	private final static class MyPopupListControl extends PopupListControl implements BaseActionListener {

		private MergeObjectsTable _table;
		private Persistent _source;

		private MyPopupListControl(MergeObjectsTable table, BusinessObjectDefinition<? extends Persistent> bod, Persistent source) {
			super(null, false, bod);
			_table = table;
			_source = source;
			setClearTable(false);
			addActionListener(this);
			this.setMode(FormMode.EDIT);
			this.setNullText(MessageVSM.ADD_ANOTHER_OBJECT.args(bod.getName()));
			// Starts empty so the null text invites choosing another record.
			this.setValue(null);

			// Limit list to existing sources records not already included in the merge.
			List<Serializable> primaryKeys = new ArrayList<Serializable>();
			for (Persistent aSource : _table._sources) {
				if (aSource != null) {
					primaryKeys.add(aSource.getPrimaryKey());
				}
			}
			// Narrows the definition's row-level security to records whose key is not among the
			// current sources' keys, so one record cannot be added twice; the null placeholder
			// contributes no key.
			ObjectQuery<? extends Persistent> rls = bod.getRowLevelSecurity().where(bod.getKeyAttribute().isNotContainedIn(primaryKeys));
			setRowLevelSecurity(rls);
		}

		public void actionPerformed(ActionEvent e) {
			Persistent newSource = (Persistent)this.getValue();
			// A header bound to the placeholder appends the chosen record; a header bound to an
			// existing source replaces it in place.
			if (_source == null) {
				_table.addSource(newSource);
			} else {
				_table.updateSource(_source, newSource);
			}
		}
	}
}
