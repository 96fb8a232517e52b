/*
 * Builds a paged list view of DataSyncRecord rows with two actions that ask the synchronization
 * recovery service, over JMX, to retry synchronization. The constructor registers the columns and
 * actions on the DsfBaseTable superclass. Each action looks up every registered
 * SynchronizationRecoveryService MBean through the DsfJmxRegistry singleton and invokes a recovery
 * operation on each one. It then shows a modal result dialog and reloads the table. When the
 * lookup returns no MBeans, both actions show a missing-service message instead of an error.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.table;

import com.melnenix.sync.server.monitor.jmx.registry.DsfJmxRegistry;
import com.melnenix.sync.server.monitor.jmx.registry.DsfJmxRegistryFactory;
import com.melnenix.sync.service.SynchronizationRecoveryService;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.model.mdm.DataSyncRecord;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import nextapp.echo2.app.event.ActionEvent;

/** List View for the DataSyncRecord object */
public class DsfTable extends DsfBaseTable
{	
	/**
	 * @param server MBean server used by the table
	 */
	public DsfTable(MBeanServer server)
	{
		// entityAttributeName, used below, is not declared in this class and comes from the
		// superclass chain.
		super(DataSyncRecord.DEFINITION, "dsfEntity", server);
		
		addColumn(DataSyncRecord.ID, MessageVSM.DATA_SYNC_ID);
		
		CustomAttribute entityAttr = addColumn(entityAttributeName, MessageVSM.DATA_SYNC_ENTITY);
		// Sorting is turned off both on the attribute and on the table column that getColumn
		// returns for it, so neither place offers sorting on the entity column.
		entityAttr.setSortable(false);
		getColumn(entityAttr).setSortable(false);
		
		addColumn(DataSyncRecord._ENTITY__ID);
		addColumn(DataSyncRecord._ENTITY__TYPE);
		addColumn(DataSyncRecord._TARGET__CLIENT);
		addColumn(DataSyncRecord._STATUS);
		addColumn(DataSyncRecord._RETRIES);
		addColumn(DataSyncRecord._CREATED);
		addColumn(DataSyncRecord._LAST__MODIFIED);
		addColumn(DataSyncRecord._MESSAGE);
		
		// The action bar stays visible, but rows can be neither inserted nor deleted from this
		// view; the two recovery actions are added instead.
		setActionBarVisible(true);
		removeDeleteAction();
		removeInsertAction();
		
		addDataAction(new Recover());
		addDataAction(new RecoverAll());
		setPageSize(25);
	}

	@Override
	protected String getMbeanName()
	{
		return "SyncRecordTableView";
	}
	
	/**
	 * Table-wide action that needs no selected rows, since recoverAll takes no arguments.
	 */
	private final class RecoverAll extends DataAction
	{
		public RecoverAll()
		{
			super(MessageVSM.DATA_SYNC_RECOVER_ALL, 
					MessageVSM.DATA_SYNC_RECOVER_ALL_DESCRIPTION,
					BaseImage.getImage(ResourcePath.IMAGE_ICON, "recur-on"),
					false, true);
		}
		public RecoverAll(
				BusinessObjectDefinition<? extends Persistent> bod)
		{
			super(MessageVSM.DATA_SYNC_RECOVER_ALL, 
					MessageVSM.DATA_SYNC_RECOVER_ALL_DESCRIPTION,
					BaseImage.getImage(ResourcePath.IMAGE_ICON, "recur-on"),
					false, true);
		}
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The lookup and every invoke share one try block, so the first failing call stops the
			// loop, shows an error dialog and skips both the result dialog and the refresh.
			boolean foundSyncRecoveryService = false;
			try
			{	
				DsfJmxRegistry reg = DsfJmxRegistryFactory.getInstance();
				Set<ObjectName> objectNames = reg.lookupByType(SynchronizationRecoveryService.class);
				// With an empty set the flag stays false and the loop does nothing, so only the
				// missing-service message appears.
				foundSyncRecoveryService = objectNames.size() > 0;
				for (ObjectName obj: objectNames)
				{	
					// Null params and signature invoke the no-argument recoverAll operation on
					// each matching MBean.
					reg.getMBeanServer().
						invoke(obj, "recoverAll", null, null);
				}
			} catch (Exception ex)
			{
				new ErrorDialog(ex).setVisible(true);
				return;
			}
			
			MessageDialog dialog = null;
			if (foundSyncRecoveryService)
				dialog = new MessageDialog(MessageVSM.DATA_SYNC,
						MessageVSM.DATA_SYNC_RECOVER_ALL_INITIATED, Buttons.OK);
			else
				dialog = new MessageDialog(MessageVSM.DATA_SYNC,
						MessageVSM.DATA_SYNC_RECOVERY_SERVICE_MISSING, Buttons.OK);
			
			dialog.setModal(true);
			dialog.setVisible(true);
			getTable().refresh();
		}		
		
		/**
		 * isEnabled always reports true and setEnabled ignores its argument, so the action stays
		 * usable whatever the table asks.
		 */
		@Override
		public boolean isEnabled() {
			return true;
		}
		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(true);
		}
	}
	
	/**
	 * Per-row action that retries synchronization for each selected record.
	 */
	private final class Recover extends DataAction
	{
		public Recover()
		{
			super(MessageVSM.DATA_SYNC_RECOVER, 
					MessageVSM.DATA_SYNC_RECOVER_DESCRIPTION,
					BaseImage.getImage(ResourcePath.IMAGE_ICON, "ok"),
					false, true);
		}
		public Recover(
				BusinessObjectDefinition<? extends Persistent> bod)
		{
			super(MessageVSM.DATA_SYNC_RECOVER, 
					MessageVSM.DATA_SYNC_RECOVER_DESCRIPTION,
					BaseImage.getImage(ResourcePath.IMAGE_ICON, "ok"),
					false, true);
		}
		@Override
		public void actionPerformed(ActionEvent e)
		{
			boolean foundSyncRecoveryService = false;
			try
			{
				DsfJmxRegistry reg = DsfJmxRegistryFactory.getInstance();
				Set<ObjectName> objectNames = reg.lookupByType(SynchronizationRecoveryService.class);
				
				foundSyncRecoveryService = objectNames.size() > 0;
				
				// Each selected row is cast to DataSyncRecord. With no selection the loop does not
				// run, yet the initiated message still appears when a service exists.
				for (Persistent p: getTable().getSelectedObjects())
				{
					DataSyncRecord dsr = (DataSyncRecord)p;
					
					for (ObjectName shutdownReqObjName: objectNames)
					{
						// recover gets target client, entity id and entity type in that order,
						// with a three-String signature; every recovery MBean receives every
						// selected record, so two services and three rows give six calls.
						reg.getMBeanServer().
							invoke(shutdownReqObjName, "recover", 
									new Object[] 
									{dsr.getTARGET_CLIENT(), 
									dsr.getENTITY_ID(), 
									dsr.getENTITY_TYPE()}, 
									new String[] 
									{String.class.getCanonicalName(),
									String.class.getCanonicalName(),
									String.class.getCanonicalName()});
					}
				}
			} catch (Exception ex)
			{
				new ErrorDialog(ex).setVisible(true);
				return;
			}
			
			MessageDialog dialog = null;
			if (foundSyncRecoveryService)
				dialog = new MessageDialog(MessageVSM.DATA_SYNC,
						MessageVSM.DATA_SYNC_RECOVERY_INITIATED, Buttons.OK);
			else
				dialog = new MessageDialog(MessageVSM.DATA_SYNC,
						MessageVSM.DATA_SYNC_RECOVERY_SERVICE_MISSING, Buttons.OK);
			
			dialog.setModal(true);
			dialog.setVisible(true);
			
			BaseTable table = getTable();
			// clearSelectedColumn is called before refresh so the reloaded page starts without the
			// old selection state.
			table.clearSelectedColumn();
			table.refresh();
		}		
	}	
	
}
