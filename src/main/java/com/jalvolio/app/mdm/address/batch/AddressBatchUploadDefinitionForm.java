/*
 * Upload definition form for address uploads: it keeps the tracking controls shown, sets the data
 * source selector's invalid-option mode, uses Supplier as the reference definition and always
 * reports a data source.
 */
package com.jalvolio.app.mdm.address.batch;

import com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.form.control.SelectControl;

public class AddressBatchUploadDefinitionForm extends BatchUploadDefinitionForm
{
	public AddressBatchUploadDefinitionForm()
	{
		setVisibleTrackingControls(true);
	}

	@Override
	protected void doBusinessObjectChanged()
	{
		SelectControl dataSourceControl = (SelectControl)getControl(BatchUploadDefinition.DATA_SOURCE);
		dataSourceControl.setInvalidOptionMode(2);

		//show the tracking controls.
		setVisibleTrackingControls(true);
		
		// Runs after the data source control and tracking controls are set up, so the base
		// handling sees them configured.
		super.doBusinessObjectChanged();
	}

	@Override
	protected BusinessObjectDefinition getReferenceBusinessObjectDefinition()
	{
		return Supplier.DEFINITION;
	}

	@Override
	protected boolean hasDataSource()
	{
		return true;
	}
}
