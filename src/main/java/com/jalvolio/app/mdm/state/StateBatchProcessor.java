/*
 * Supplies the state-specific hooks of a generic insert/update batch upload: a message name, the
 * State business object definition, a dedicated upload definition form, and a default column
 * layout. The default layout has Country (a country-code lookup), Subdivision (a short-name
 * lookup), Name (a plain column) and a trailing Level column whose usage is "ignore".
 */
package com.jalvolio.app.mdm.state;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.State;

import java.util.ArrayList;
import java.util.List;

public class StateBatchProcessor 
extends GenericInsertUpdateBatchProcessor
{
	public Message getName()
	{
		return MessageVSM.STATE_BATCH_PROCESSOR;
	}
	
	public BusinessObjectDefinition getBusinessObjectDefinition()
	{
		return State.DEFINITION;
	}
	
	@Override
	public BatchUploadDefinitionForm createUploadDefinitionForm()
	{
		return new StateBatchUploadDefinitionForm();
	}

	@Override
	public List<BatchUploadColumnDefinition> getDefaultColumns()
	{
		List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
		addColumn( columns, "Country", com.jalvolio.model.mdm.State.country().countryCode(), "lookup" );
		addColumn( columns, "Subdivision", State.SHORT_NAME, "lookup" );
		addColumn( columns, "Name", State.NAME );
		
		// the level column is ignored on upload
		BatchUploadColumnDefinition column = BatchUploadColumnDefinition.DEFINITION.newInstance();
		column.setColumnLabel( "Level" );
		column.setColumnUsage( "ignore" );
		// The position is read before the add, so it equals the Level column's index in the list,
		// placing it after every column already added.
		column.setColumnPosition( columns.size() );
		columns.add( column );
		
		return columns;
	}

	
}
