/*
 * Builds an editable web form for one MBean from the MBeanInfo held by an MBeanServer: a table of
 * its attributes, a button for each operation, and input fields for operation parameters. The
 * constructor fills the attribute table first. It then adds the parameterless operations and after
 * them the operations with parameters, each wrapped in an Operation that a button listener runs; a
 * non-null result opens a dialog. The attribute table also listens on every operation button, so
 * it refreshes its values after each run, and it collects writable value controls for its save
 * action. Optional enablement rules switch operations on or off after construction and after each
 * refresh.
 */
package com.jalvolio.app.jmx;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.ButtonControl;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.BasicTable;
import com.jalvolio.ui.table.EditableTableRow;
import com.jalvolio.ui.table.InternalTable;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.util.ResourcePath;

import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.Attribute;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularDataSupport;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.TableModelEvent;
import nextapp.echo2.app.layout.RowLayoutData;

public class MBeanForm extends PlainForm {
	/**
	 * Optional map from operation metadata to a rule; when null, applyEnablementRules leaves every
	 * operation as it was created. Lookup uses the MBeanOperationInfo as the key, so a rule only
	 * matches an info equal to one the server returns.
	 */
	private Map<MBeanOperationInfo, OperationEnablementRule> oppEnablementRules = null;
	/**
	 * Filled by generateOperationInput with one entry per operation button and walked by
	 * applyEnablementRules; being a hash set, its iteration order does not follow the sorted
	 * button order.
	 */
	private final Set<Operation> formOpps = new HashSet<Operation>();  // operations corresponding to the form controls
	/**
	 * Never null after construction: a null argument is replaced by DefaultMBeanNamingFactory.
	 */
	private final MBeanNamingFactory namingFactory;
	/**
	 * Only chooses which confirmation text doSave shows; it does not change how attributes are
	 * written.
	 */
	private final boolean isPersistent;
	/**
	 * Shared by the constructor, every Operation and the attribute table; the platform MBeanServer
	 * is used when none is given.
	 */
	private final MBeanServer mbeanServer;
	
	
	/**
	 * Builds the whole form eagerly. If the MBeanInfo cannot be read, no controls are added and
	 * only an error dialog is shown, but the enablement rules still run over the empty operation
	 * set.
	 */
	protected MBeanForm(ObjectName objName, Map<MBeanOperationInfo, OperationEnablementRule> oppEnablementRules, MBeanNamingFactory nf, MBeanServer mbeanServer, boolean persistent) {
		// set our state/members from the constructors input data
		//
		this.oppEnablementRules = oppEnablementRules;
		if (nf != null) {
			this.namingFactory = nf;
		} else {
			this.namingFactory = new DefaultMBeanNamingFactory();  // default to a basic naming factory
		}
		this.isPersistent = persistent;
		if (mbeanServer != null) {
			this.mbeanServer = mbeanServer;
		} else {
			this.mbeanServer = ManagementFactory.getPlatformMBeanServer();
		}
		
		// load default info
		//
		MBeanInfo info = null;
		final Throwable t;
		Throwable temp = null;
		try {
			info = this.mbeanServer.getMBeanInfo(objName);
		} catch (Exception e) {
			temp = e;
		}
		// t keeps any failure from getMBeanInfo so it can become the cause shown in the error
		// dialog below.
		t = temp;
		
		if (info != null) {
			// set a title, icon and label for this mbean form
			//
			Row title = new Row();
			BaseImage img = BaseImage.getImage(ResourcePath.IMAGE_ICON, "businessobject");
			title.add(new Icon(img, 24, 24));
			
			// Title fallback chain: the naming factory's description, then the ObjectName's "name"
			// key property, then the MBean class name. For example, "java.lang:type=Runtime" with
			// a null description has no name key, so the class name is used.
			String formTitle = namingFactory.getMBeanDescription(info);
			if (formTitle == null) {
				formTitle = objName.getKeyProperty("name");
				formTitle = (formTitle == null) ? info.getClassName() : formTitle;
			}
			BaseLabel l = new BaseLabel(formTitle);
			l.setFont(BaseFont.LABEL_BIGGER);
			l.setForeground(Color.BLACK);
			RowLayoutData rl = new RowLayoutData();
			rl.setInsets(new Insets(10, 0, 0, 0));
			l.setLayoutData(rl);
			title.add(l);
			setTitle(title);

			// create attribute table
			//
			MBeanAttributeTable attributeTable = new MBeanAttributeTable(objName);
			// The attributes group appears only when the MBean has at least one attribute, while
			// the table's save action is registered further down in either case.
			if (attributeTable.hasAttributes()) {
				addGroup(MessageVSM.MBEAN_ATTRIBUTES, 1);
				addControl(attributeTable);
			}
			
			// create the buttons for operations without parameters
			//
			final Comparator<MBeanOperationInfo> operationComparator = new Comparator<MBeanOperationInfo>(){
				@Override
				public int compare(MBeanOperationInfo i1, MBeanOperationInfo i2) {
					return i1.getName().compareTo(i2.getName());
				}
			};
			MBeanOperationInfo[] operations = info.getOperations(); 
			// Sorting by name fixes the order of both the action buttons and the parameter groups
			// built from this same array.
			Arrays.sort(operations, operationComparator); // sort our operations
			boolean hasActions = false;
			// Pre-scan so the actions group header is created only when at least one parameterless
			// operation exists.
			for (MBeanOperationInfo oppInfo : operations) {
				if (oppInfo.getSignature().length == 0) {
					hasActions = true;
					break;
				}
			}
			if (hasActions) {
				ControlGroup cg = addGroup(MessageVSM.MBEAN_ACTIONS, 5);
				cg.setCellSpacing(new Extent(2, 64));
				cg.setWidth(new Extent(2, 64));
				for (MBeanOperationInfo oppInfo : operations) {
					if (oppInfo.getSignature().length == 0) {
						generateOperationInput(objName, oppInfo, attributeTable);
					}
				}
			}
			
			// generate the operations with parameters, each in its own collapsable group
			//
			List<CollapsableControlGroup> collapsableGroups = new ArrayList<CollapsableControlGroup>();
			for (MBeanOperationInfo oppInfo : operations) {
				if (oppInfo.getSignature().length > 0) {
					// Each operation with parameters gets its own group titled by getGroupMessage;
					// with the default factory, "resetCounters" becomes "Reset Counters".
					// generateOperationInput then adds that operation's button and fields.
					CollapsableControlGroup ccg = new CollapsableControlGroup(this, namingFactory.getGroupMessage(oppInfo), 1, BaseAlignment.WEST, true);
					addGroup(ccg);
					collapsableGroups.add(ccg);
					generateOperationInput(objName, oppInfo, attributeTable);
				}
			}
			
			addStandardDataAction(attributeTable.getSaveDataAction());
			setMode(FormMode.EDIT); // make this form editable
			// Groups are collapsed last, once every control and the edit mode are in place, so
			// each parameter group starts closed.
			for (CollapsableControlGroup ccg : collapsableGroups) { // collapse all our collapsable groups
				ccg.setCollapsed();
			}
		} else {
			// couldnt load the mbean info, inform the user
			//
			Throwable errorThrowable = new Throwable(MessageVSM.MBEAN_UNABLE_TO_LOAD.args(objName).getUnTranslatedText(), t);
			new ErrorDialog(errorThrowable).setVisible(true);
		}
		// Runs here because formOpps now holds every operation of this form.
		applyEnablementRules(objName);
	}
	
	
	private final void generateOperationInput(ObjectName objName, MBeanOperationInfo oppInfo, MBeanAttributeTable attributeTable) {
		ButtonControl button = new ButtonControl(namingFactory.getMessage(oppInfo));
		addControl(button);

		
		// add form fields for signature inputs
		//
		MBeanParameterInfo[] signature = oppInfo.getSignature();
		
		// Collects the parameter fields in signature order; the Operation built below receives
		// this list.
		final List<FormControl> inputControls = new ArrayList<FormControl>();
		final Extent DEFAULT_WIDTH = new Extent(10, 64);
		for (MBeanParameterInfo param : signature) {
			String paramName = param.getName();
			// Primitive names such as "int" are mapped to wrapper names, so one comparison covers
			// both int and Integer parameters.
			String type = translateSignature(param.getType());
			FormControl field = null;
			
			// check types
			//
			Message fieldName = new Message(paramName);
			// Only Integer, Long, Double, Short, Boolean, Character, Date and String get a
			// control. Any other type, including float and byte after translation, is skipped by
			// the continue, so inputControls can hold fewer entries than the signature has
			// parameters.
			if (Integer.class.getCanonicalName().equals(type)) {
				field = new NumberControl(fieldName, false, MetadataManager.getInstance().getType(Integer.class.getName()), 0, Format.NUMBER);
			} else if (Long.class.getCanonicalName().equals(type)) {
				field = new NumberControl(fieldName, false, MetadataManager.getInstance().getType(Long.class.getName()), 0, Format.NUMBER);
			} else if (Double.class.getCanonicalName().equals(type)) {
				field = new NumberControl(fieldName, false, MetadataManager.getInstance().getType(Double.class.getName()), 0, Format.NUMBER);
			} else if (Short.class.getCanonicalName().equals(type)) {
				field = new NumberControl(fieldName, false, MetadataManager.getInstance().getType(Short.class.getName()), 0, Format.NUMBER);
			} else if (Boolean.class.getCanonicalName().equals(type)) {
				// Boolean parameters use a required true/false selector that still offers an empty
				// choice.
				SelectControl sc = new SelectControl();
				sc.addOption(true);
				sc.addOption(false);
				sc.setRequired(true);
				sc.setDisplayNullOption(true);
				field = sc;
			} else if (Character.class.getCanonicalName().equals(type)) {
				field = new TextFieldControl(fieldName, false, 1);
			} else if (Date.class.getCanonicalName().equals(type)) {
				field = new DateControl(fieldName, false);
			} else if (String.class.getCanonicalName().equals(type)) {
				field = new TextFieldControl(fieldName, false);
			} else {
				continue;
			}
			
			// make sure the fields are a sane size and add the field to our form
			//
			if (field instanceof NumberControl) {
				((NumberControl)field).getTextComponent().setWidth(DEFAULT_WIDTH);
			}
			// Number controls need their inner text component sized as well as the control itself.
			field.setWidth(DEFAULT_WIDTH);
			inputControls.add(field);
			addControl(field);
		}
		
		
		// once we have the input controls identified, wrap it in an Operation object that knows how to execute the operation
		// and register a listener on the button that gets the results from the MBeanServer and pops up an output window
		//
		final Message title = Message.OPERATION_OBJECT.args(oppInfo.getName());
		// The Operation gets the ordered input controls and the button; formOpps keeps it so the
		// enablement rules can reach it later.
		final Operation operation = new Operation(this.mbeanServer, objName, oppInfo, inputControls, button);
		button.addActionListener(new BaseActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				Object result = operation.execute();
				// Only a non-null result from execute opens the output dialog; null shows nothing
				// here.
				if (result != null) {
					BasicTable outputTable = new BasicTable();
					outputTable.addColumn(MessageVSM.MBEAN_OPERATION);
					outputTable.addColumn(MessageVSM.MBEAN_OPERATION_RESULT);
					// ResultCellProvider shows a TabularDataSupport result as a nested table
					// rather than as plain text.
					outputTable.setCellProvider(new ResultCellProvider(outputTable));
					
					BaseTableRow row = new BaseTableRow(outputTable);
					// The first column holds operation.toString() and the second holds the raw
					// result object.
					row.addValue(operation.toString()); // add operation name & details to the output table
					row.addValue(result);
					outputTable.addRow(row);
					
					BaseForm form = new PlainForm(title) {};
					FormDialog dialog = new FormDialog(form, Buttons.OK, true);
					dialog.setMaximizable(true);
					dialog.setMinimizable(false);
					dialog.setWidth(800);
					dialog.setHeight(400);
					dialog.setModal(true);
					dialog.setPositionY(null);
					dialog.setPositionX(null);
					
					dialog.setVisible(true);
					dialog.getForm().add(outputTable);
				}
			}
		});
		formOpps.add(operation);
		// register attributeTable as a listener so that we can deal with the update of attribute values
		// as a result of executing operations
		//
		button.addActionListener(attributeTable);
	}
	
	/** translates an MBeanParameterInfo type to a Java class */
	private static final String translateSignature(String cName) {
		// Maps each Java primitive name to its wrapper class name, e.g. "long" becomes
		// "java.lang.Long"; any other name, including object and array type names, is returned
		// unchanged.
		if ("boolean".equals(cName)) {
			return "java.lang.Boolean";
		}
		if ("int".equals(cName)) {
			return "java.lang.Integer";
		}
		if ("long".equals(cName)) {
			return "java.lang.Long";
		}
		if ("float".equals(cName)) {
			return "java.lang.Float";
		}
		if ("double".equals(cName)) {
			return "java.lang.Double";
		}
		if ("char".equals(cName)) {
			return "java.lang.Character";
		}
		if ("byte".equals(cName)) {
			return "java.lang.Byte";
		}
		if ("short".equals(cName)) {
			return "java.lang.Short";
		}
		return cName;
	}
	
	
	// this will enable or disable the button depending on the supplied enablement rule
	//
	private void applyEnablementRules(ObjectName objName) {
		// Rules are evaluated against the ObjectName each time this runs: at the end of
		// construction and at the end of every attribute table refresh, which also follows each
		// operation click. The first refresh happens while formOpps is still empty, so that call
		// changes nothing.
		if (oppEnablementRules != null) {
			for (Operation opp : formOpps) {
				MBeanOperationInfo oppInfo = opp.getOppInfo();
				OperationEnablementRule rule = oppEnablementRules.get(oppInfo);
				if (rule != null) {
					opp.enable(rule.isEnabled(objName));
				}
			}
		}
	}
	
	
	/**
	 * Renders the operation output table. Only result-column cells holding a TabularDataSupport
	 * are replaced; all other cells use the default rendering.
	 */
	private static class ResultCellProvider extends DefaultTableCellProvider {
		public ResultCellProvider(BaseTable table) { super(table); }

		@Override
		public Component createTableCell(BaseTable table, int row, com.jalvolio.metadata.Attribute attribute) {
			TableRow theRow = table.getRow(row);
			int column = table.getColumnIndex(attribute);
			
			// TabularDataSupport's go to a nested table view
			//
			if (attribute.getName().equals(MessageVSM.MBEAN_OPERATION_RESULT.getUnTranslatedText()) 
					&& theRow.getValue(column) instanceof TabularDataSupport) {
				return new TabularDataSupportCellRenderer((TabularDataSupport)theRow.getValue(column)).doRender();
			} else { // punt to default
				return super.createTableCell(table, row, attribute);
			}
		}
	}
	
	
	/**
	 * Turns a TabularDataSupport into a read-only table whose columns are only the tabular type's
	 * index names, so item fields outside the index are not shown.
	 */
	private static class TabularDataSupportCellRenderer {
		private TabularDataSupport tds = null;
		
		public TabularDataSupportCellRenderer(TabularDataSupport tds) { this.tds = tds; }
		
		public BasicTable doRender() {
			BasicTable bt = new BasicTable();
			bt.setSelectable(false);
			bt.setRowSelectionColumnVisible(false);
			List<String> headers = tds.getTabularType().getIndexNames();
			List<String> keyVector = new ArrayList<String>();
			for (Object header : headers) {
				String headerStr = header.toString();
				bt.addColumn(headerStr);
				keyVector.add(headerStr);
			}
			String[] keys = keyVector.toArray(new String[0]);
			Collection<?> rows = tds.values();
			
			for (Object r : rows) {
				BaseTableRow btr = new BaseTableRow(bt);
				// Each row is CompositeData, and getAll(keys) returns its values in column order.
				// For example, index names [name, count] and a row {name=a, count=1200, extra=x}
				// give the cells "a" and 1200 formatted by Format.NUMBER.
				Object[] cells = ((CompositeData)r).getAll(keys);
				
				for (Object cell : cells) {
					String s = null;
					if (cell instanceof Number) {	
						s = Format.NUMBER.getFormattedValue(cell);
					} else {
						// Null cells become empty strings; other non-numbers use toString.
						s = (cell != null) ? cell.toString() : "";
					}
					btr.addValue(s);
				}
				bt.addRow(btr);
			}
			return bt;
		}
	}
	
	
	/**
	 * Table of name, description and value for each attribute, sorted by name. It reads live
	 * values through the MBeanServer when cells are rendered and writes them back through its save
	 * action.
	 */
	private class MBeanAttributeTable extends BasicTable implements BaseActionListener {
		private final CustomAttribute mbeanAttribute = new CustomAttribute(null, MessageVSM.MBEAN_ATTRIBUTE.getUnTranslatedText());
		private final CustomAttribute mbeanDescriptionAttribute = new CustomAttribute(null, MessageVSM.MBEAN_ATTRIBUTE_DESCRIPTION.getUnTranslatedText());
		private final CustomAttribute mbeanValueAttribute = new CustomAttribute(null, MessageVSM.MBEAN_VALUE.getUnTranslatedText());
		private final ObjectName objName;
		/**
		 * Holds the attributes from the last successful refresh; it stays null if the first
		 * refresh fails, which makes hasAttributes false.
		 */
		private MBeanAttributeInfo[] attributes;
		/**
		 * Pairs of [MBeanAttributeInfo, FormControl], added as writable value cells are rendered
		 * and cleared on every refresh.
		 */
		private final List<Object[]> writableAttributes = new ArrayList<Object[]>();
		/**
		 * Exposed through getSaveDataAction; it is enabled only once a writable control has been
		 * registered.
		 */
		private final SaveAction saveAction = new SaveAction(MessageVSM.MBEAN_SAVE, null, BaseImage.getImage(ResourcePath.IMAGE_ICON, "save"));
		
		private MBeanAttributeTable(ObjectName on) {
			setSelectable(false);
			setRowSelectionColumnVisible(false);
			addColumn(mbeanAttribute);
			addColumn(mbeanDescriptionAttribute);
			addColumn(mbeanValueAttribute);
			
			setCellProvider(new MBeanCellProvider(this));
			objName = on;
			saveAction.setEnabled(false); // since we dont have any controls (yet) we set this to false right away
			
			// Populates the rows in the constructor so the form can ask hasAttributes right away.
			refresh(); // do table population
		}
		
		public boolean hasAttributes() {
			if (attributes != null && attributes.length > 0) {
				return true;
			} else {
				return false;
			}
		}
		
		@Override
		public void refresh() {
			// load attributes & sort them
			//
			MBeanInfo info = null;
			try {
				info = mbeanServer.getMBeanInfo(objName);
			} catch (Exception e) {
				// On failure an error dialog is shown and the table keeps its previous rows,
				// attributes and writable list.
				Throwable errorThrowable = new Throwable(MessageVSM.MBEAN_UNABLE_TO_LOAD.args(objName).getUnTranslatedText(), e);
				new ErrorDialog(errorThrowable).setVisible(true);
				return;
			}
			
			// sort the attributes by name
			//
			final Comparator<MBeanAttributeInfo> attributeComparator = new Comparator<MBeanAttributeInfo>(){
				@Override
				public int compare(MBeanAttributeInfo i1, MBeanAttributeInfo i2) {
					return i1.getName().compareTo(i2.getName());
				}
			};			
			if (info != null) {
				attributes = info.getAttributes();  // load attributes
				Arrays.sort(attributes, attributeComparator); // sort our attributes
				
				// make sure we have all the rows needed
				//
				int rowNum = 0;
				for (MBeanAttributeInfo attrib : attributes) {
					// Rows are matched to the sorted attributes by position: existing rows are
					// overwritten and missing ones are appended. Rows beyond the current attribute
					// count are left in place.
					if (rowNum == getRowCount()) { // add a row when the table doesn't have one for this attribute yet
						addRow(attrib);
					} else { // refresh the values of the table
						TableRow row = getRow(rowNum);
						row.setValue(0, attrib.getName());
						row.setValue(1, namingFactory.getMessage(attrib).getTranslatedText());
						// Column 2 holds the MBeanAttributeInfo until the cell provider replaces
						// it with the live value for writable attributes; resetting it here lets
						// the next render read the info again.
						row.setValue(2, attrib);
					}
					rowNum++;
				}
			}
			// Controls registered by the previous render are dropped; rendering the cells again
			// re-registers them and re-enables save.
			writableAttributes.clear();
			saveAction.setEnabled(false); // since we dont have any controls (yet) we set this to false right away
			applyEnablementRules(objName);
		}
		
		public void addRow(MBeanAttributeInfo attrib) {
			// Appends a row with the same three values that refresh writes into existing rows.
			BaseTableRow row = new MyEditableTableRow(this, getRowCount() + 1);
			row.addValue(attrib.getName());
			row.addValue(namingFactory.getMessage(attrib).getTranslatedText());
			row.addValue(attrib);
			addRow(row);
		}
		
		private void addWritableAttribute(MBeanAttributeInfo attrInfo, FormControl control) {
			Object[] attrControl = new Object[]{attrInfo, control};
			writableAttributes.add(attrControl);
			saveAction.setEnabled(true);
		}
		
		public void doSave() {
			// Writes each registered control value with its own setAttribute call, sending an enum
			// selection as the constant's name string. A failing attribute shows an error dialog
			// and the loop continues with the rest.
			for (Object[] attrControl : writableAttributes) {
				MBeanAttributeInfo attrInfo = (MBeanAttributeInfo)attrControl[0];
				FormControl fc = (FormControl)attrControl[1];
				Object value = fc.getValue();
				if (value instanceof Enum) {
					value = ((Enum<?>)value).name();
				}
				Attribute attribute = new Attribute(attrInfo.getName(), value);
				setAttribute(attrInfo, attribute);
			}
			// isPersistent only picks the wording of the confirmation.
			Message saveMessage = (isPersistent) ? MessageVSM.YOUR_CHANGES_HAVE_BEEN_SAVED : MessageVSM.YOUR_CHANGES_HAVE_BEEN_SAVED_NOT_PERSISTED; 
			new MessageDialog(MessageVSM.SAVED, saveMessage, Buttons.OK).setVisible(true);
		}
		
		public AbstractAction getSaveDataAction() { return saveAction; }
		
		/**
		 * Reads the live value; on failure it shows an error dialog and returns null.
		 */
		private final Object getAttribute(MBeanAttributeInfo attrib) {
			Object attr = null;
			try {
				attr = mbeanServer.getAttribute(objName, attrib.getName());
			} catch (Exception e) {
				Throwable errorThrowable = new Throwable(MessageVSM.MBEAN_UNABLE_TO_GET_ATTRIBUTE.args(attrib.getName(), objName).getUnTranslatedText(), e);
				new ErrorDialog(errorThrowable).setVisible(true);
			}
			return attr;
		}
		
		private final void setAttribute(MBeanAttributeInfo attrib, Attribute value) {
			try {
				mbeanServer.setAttribute(objName, value);
			} catch (Exception e) {
				Throwable errorThrowable = new Throwable(MessageVSM.MBEAN_UNABLE_TO_SET_ATTRIBUTE.args(attrib.getName(), objName).getUnTranslatedText(), e);
				new ErrorDialog(errorThrowable).setVisible(true);
			}
		}
		
		/**
		 * Runs after an operation button is pressed. It reloads the metadata and rows, then
		 * notifies the internal table and re-renders it so the cell provider reads fresh values
		 * from the server.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			// update attribute table here
			//
			refresh();
			InternalTable t = this.getInternalTable();
			t.tableChanged(new TableModelEvent(t.getModel(), 0, 0, 0, 4));
			getInternalTable().doRender();
		}
		
		
		// custom editable row to allow controls for the mbean attribute value
		//
		private class MyEditableTableRow extends EditableTableRow {
			private MyEditableTableRow(BaseTable table, int row) { super(table, row); }

			@Override
			protected Component createControl(com.jalvolio.metadata.Attribute attribute) {
				// Each cell gets the attribute's default control, filled with the stored value;
				// only the value column is switched to edit mode.
				FormControl control = attribute.createDefaultControl();
				int col = getTable().getColumnIndex(attribute);
				Object value = getValue(col);
				control.setValue(value);
				if (attribute.getName().equals(mbeanValueAttribute.getName())) {
					control.setMode(FormMode.EDIT);
				}
				return control;
			}
		}
		
		
		private class SaveAction extends AbstractAction {
			protected SaveAction(Message text, Message description, BaseImage icon) { super(text, description, icon); }

			/**
			 * The save button delegates to doSave of the enclosing table.
			 */
			public void actionPerformed(ActionEvent event) { doSave(); }
		}
		
		
		// custom cell provider to look up column attributes
		//
		private class MBeanCellProvider extends DefaultTableCellProvider {
			private final Extent DEFAULT_WIDTH = new Extent(10, 64);
			
			private MBeanCellProvider(BaseTable t) {
				super(t);
			}

			@Override
			public Component createTableCell(BaseTable table, int row, com.jalvolio.metadata.Attribute attribute) {
				Component c = null;
				FormControl fc = null;
				
				// Only value-column cells of an MBeanAttributeTable are built here. Other columns,
				// and any cell for which no component is chosen, fall back to the default
				// provider.
				if (table instanceof MBeanAttributeTable) {
					MBeanAttributeTable mbeanTable = (MBeanAttributeTable)table;
					
					if (MessageVSM.MBEAN_ATTRIBUTE_VALUE.getUnTranslatedText().equals(attribute.getName())) {
						// Column 2 still holds the MBeanAttributeInfo at this point, as set by
						// refresh or addRow.
						MBeanAttributeInfo attrInfo = (MBeanAttributeInfo)table.getValueAt(row, attribute);
						Object value = mbeanTable.getAttribute(attrInfo);
						Class<?> attributeType = null;
						try {
							// Resolves the declared type with this class's loader, without
							// initializing it. Primitive names such as "int" cannot be loaded this
							// way, so the catch falls back to the value's runtime class, e.g.
							// Integer. If the value is also null, the type stays null and the cell
							// ends up as a text field.
							attributeType = (attrInfo.getType() != null) ? Class.forName(attrInfo.getType(), false, getClass().getClassLoader()) : null;
						} catch (ClassNotFoundException e) {
							attributeType = (value != null) ? value.getClass() : null;
						}
						if (attributeType != null && Number.class.isAssignableFrom(attributeType)) {
							boolean notANumber = false;
							// Numeric values are checked by parsing their text as a BigDecimal. A
							// Double NaN gives "NaN", which fails to parse, so it is shown as text
							// instead of in a number control.
							try {
								if (value != null) {
									new BigDecimal(value.toString());
								}
							} catch (NumberFormatException e) {
								notANumber = true;
							}
							if (notANumber) {
								value = value.toString();
								TextFieldControl tc = new TextFieldControl();
								fc = tc;
							} else {
								// The number control's type comes from the value's runtime class
								// when a value exists, otherwise from the declared type.
								NumberControl nc = new NumberControl(null, false, MetadataManager.getInstance().getType(((value != null) ? value.getClass() : attributeType).getName()), 0, Format.NUMBER);
								nc.getTextComponent().setWidth(DEFAULT_WIDTH);
								fc = nc;
							}
						} else if (attributeType != null && String.class.isAssignableFrom(attributeType)) {
							TextFieldControl tc = new TextFieldControl();
							fc = tc;
						} else if (attributeType != null && Boolean.class.isAssignableFrom(attributeType)) {
							// Booleans get a required selector with no empty choice, preselected
							// with the current value.
							SelectControl sc = new SelectControl();
							sc.addOption(true);
							sc.addOption(false);
							sc.setDefault(value);
							sc.setRequired(true);
							sc.setDisplayNullOption(false);
							fc = sc;
						} else if (value instanceof TabularDataSupport) {
							TabularDataSupport tds = (TabularDataSupport)value;
							c = new TabularDataSupportCellRenderer(tds).doRender();
						} else if (value instanceof Enum) {
								try {
									// Enum constants are listed by invoking the static values()
									// method reflectively, labelled by the naming factory, and the
									// current constant is preselected by identity. Any reflective
									// failure is rethrown unchecked.
									Method valuesMethod = value.getClass().getMethod("values");
									Enum<?>[] values = (Enum<?>[])valuesMethod.invoke(null);
									SelectControl sc = new SelectControl();
									for (Enum<?> e : values) {
										sc.addOption(e, namingFactory.getValueLabel(e));
										if (value == e) {
											sc.setDefault(e);
										}
										sc.setRequired(true);
										sc.setDisplayNullOption(false);
									}
									fc = sc;
								} catch (SecurityException e) {
									throw new RMRuntimeException(e);
								} catch (NoSuchMethodException e) {
									throw new RMRuntimeException(e);
								} catch (IllegalArgumentException e) {
									throw new RMRuntimeException(e);
								} catch (IllegalAccessException e) {
									throw new RMRuntimeException(e);
								} catch (InvocationTargetException e) {
									throw new RMRuntimeException(e);
								}
						} else {
							// any other type falls back to a plain text field
							//
							TextFieldControl tfc = new TextFieldControl();
							fc = tfc;
						}
						
						// Every chosen control receives the live value. Writable attributes also
						// get that value in column 2, become editable and are registered for
						// saving, so save covers only attributes whose cells have been rendered.
						if (fc != null) {
							c = fc;
							fc.setValue(value);
							
							if (attrInfo.isWritable()) {
								table.getRow(row).setValue(2, value);
								fc.setEditable(true);
								fc.setEnabled(true);
								fc.setMode(FormMode.EDIT);
								fc.setWidth(DEFAULT_WIDTH);
								
								mbeanTable.addWritableAttribute(attrInfo, fc);
							} else {
								fc.setEditable(false);
							}
						}
					}
				}
				return (c != null) ? c : super.createTableCell(table, row, attribute);
			}
		}
	}
	
	
	// Default naming factory
	//
	private static class DefaultMBeanNamingFactory implements MBeanNamingFactory {
		@Override
		public Message getMessage(MBeanAttributeInfo attribInfo) {
			return new Message(attribInfo.getName());
		}

		@Override
		public Message getMessage(MBeanOperationInfo oppInfo) {
			return new Message(oppInfo.getName());
		}

		@Override
		public Message getGroupMessage(MBeanOperationInfo oppInfo) {
			// Capitalizes the first letter and then splits the camelCase name into words.
			// "resetCounters" becomes "ResetCounters", splitting on capitals gives ["", "eset",
			// "ounters"], and each non-empty piece is prefixed with the next capital the matcher
			// finds, giving "Reset Counters". If no capital is left for a piece, the whole
			// capitalized name is used instead, e.g. "_run" stays "_run".
			String groupName = oppInfo.getName();
			groupName = (Character.toUpperCase(groupName.charAt(0))) + ((groupName.length() > 1) ? groupName.substring(1) : "");
			Pattern camelUpperCase = Pattern.compile(".*?([A-Z]).*?");
			Matcher m = camelUpperCase.matcher(groupName);
			StringBuilder sb = new StringBuilder();
			String[] components = groupName.split("[A-Z]");
			for (int i = 0; i < components.length; i++) {
				if (!"".equals(components[i])) {
					if (!m.find()) {
						sb.setLength(0);
						sb.append(groupName);
						break;
					} else {
						sb.append(m.group(1)).append(components[i]);
						if ((i + 1) < components.length) {
							sb.append(' ');
						}
					}
				}
			}
			groupName = sb.toString();
			return new Message(groupName);
		}

		@Override
		public Message getValueLabel(Object o) {
			// A null value is labelled with the text "null".
			if (o != null) {
				return new Message(o.toString());
			}
			return new Message("null");
		}

		@Override
		public String getMBeanDescription(MBeanInfo beanInfo) {
			// The description may be null, in which case the constructor falls back to the name
			// key or the class name.
			return beanInfo.getDescription();
		}


		@Override
		public String getMBeanDescription(String className) {
			// Keeps the text after the last dot, so "java.lang.Runtime" gives "Runtime"; a name
			// without a dot is returned whole because lastIndexOf gives -1.
			return className.substring(className.lastIndexOf('.') + 1);
		}	
	}
}
