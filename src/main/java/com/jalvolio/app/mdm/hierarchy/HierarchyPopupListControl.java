/*
 * Popup list control for hierarchy objects that prepares its hierarchy table each time the table
 * is fetched. The table gets a data source, taken from the field or, if that is unset, from the
 * form's "dataSource" control. It also receives the form's current object as its excluded
 * hierarchy, loses its insert and delete actions, and is told which attribute this popup edits.
 */
package com.jalvolio.app.mdm.hierarchy;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Hierarchy;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.table.BaseTable;

public class HierarchyPopupListControl extends PopupListControl
{
	private static final long serialVersionUID = 1L;

	/**
	 * May be null; getTable then tries to fill it from the form.
	 */
	private DataSource _dataSource = null;

	public HierarchyPopupListControl(Message label, boolean required, BusinessObjectDefinition<? extends Persistent> bod, DataSource dataSource)
	{
		super(label, required, (BusinessObjectDefinition) bod);
		_dataSource = dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		_dataSource = dataSource;
	}
	
	public DataSource getDataSource() {
		return _dataSource;
	}

	@Override
	public BaseTable getTable()	{
		HierarchyTable table = (HierarchyTable)super.getTable();
		HierarchyForm form = ((HierarchyForm)getForm());
		
		// Once found, the form's data source is kept in the field, so later calls skip this
		// lookup.
		if (_dataSource == null) {
			FormControl dsCtrl = ((HierarchyForm)getForm()).getControl(form.getBusinessObjectDefinition().getAttribute("dataSource"));
			if (dsCtrl != null) {
				_dataSource = (DataSource)dsCtrl.getValue();
				table.setDataSource(_dataSource);
			}
		}
		// Applied on every call, including when the value is still null.
		table.setDataSource(_dataSource);
		table.setExcludedHierarchy((Hierarchy)getForm().getObject());
		table.removeInsertAction();
		table.removeDeleteAction();
		table.setPopupControlAttribute(this.getAttribute());
		return table;
	}


}
