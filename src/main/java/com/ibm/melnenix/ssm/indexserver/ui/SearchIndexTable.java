package com.ibm.melnenix.ssm.indexserver.ui;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.ibm.emptoris.ssm.indexserver.ui.action.EnableSearchIndexAction;
import com.ibm.emptoris.ssm.indexserver.ui.action.ReloadSolrCoreAction;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.table.BaseTable;

import java.util.Iterator;
import java.util.Map;

/**
 * Lists search index records; new and delete are hidden, and enable and reload-core actions are
 * added.
 */
public class SearchIndexTable extends BaseTable {

	public SearchIndexTable() {
		super(SearchIndex.DEFINITION);
		addColumn(SearchIndex.ENTITY_TYPE, true);
		addColumn(SearchIndex.ROW_COUNT);
		addColumn(SearchIndex.PERCENT_COMPLETE);
		addColumn(SearchIndex.MODIFICATION_DATE);
		addColumn(SearchIndex.STATUS);
		
		// hide the new & delete buttons
		getInsertDataAction().setVisible(false);
		getDeleteDataAction().setVisible(false);
		
		// remove buttons which are not related to search server configuration
		removeNonStandardDataActions();		
		addDataAction(new EnableSearchIndexAction());
		addDataAction(new ReloadSolrCoreAction());
	}
	
	@Override
	public <E extends Persistent> void setObjects(ObjectList<E> objects, ObjectQuery<E> currentQuery) {

		// Space-separated entity types whose status is exactly "enabled", e.g. "A B "; the
		// trailing space is removed by trim below.
		String enabledIndexes = "";
		for (Iterator<E> iterator = objects.iterator() ; iterator.hasNext();)
		{
			Persistent object = iterator.next();

			SearchIndex searchIndex = (SearchIndex)object;
			String status = searchIndex.getStatus();

			if ("enabled".equals(status))
				enabledIndexes += searchIndex.getEntityType() + " ";
		}
		
		// pull row count of all enabled indexes out from the search server, then store it on the search index records
		if (enabledIndexes.trim().length() > 0)
		{
			EnterpriseSolrSearchServer solrServer = EnterpriseSolrSearchServer.getInstance();
			
			Map<String, Long>indexCounts = solrServer.getIndexCounts(enabledIndexes);
			// With no counts returned, the rows are shown as loaded and nothing is saved.
			if (indexCounts != null)
			{		
			    try{
					PersistenceService ps = PersistenceService.getInstance();
				    for (Iterator<E> iterator = objects.iterator(); iterator.hasNext(); )
				    {		    
				    	Persistent object = iterator.next();
				    	
				    	SearchIndex searchIndex = (SearchIndex)object;
				    	
				    	String type = searchIndex.getEntityType(); 
	
				    	// Types missing from the counts keep their stored row count; intValue
				    	// truncates counts beyond the int range.
				    	Long count = indexCounts.get(type);
				    	
				    	if (count != null){
				    		searchIndex.setRowCount(count.intValue());	
				    		ps.saveOrUpdate(searchIndex);
				    	}
				    }
				    // One commit covers every updated row. On PersistenceException an error dialog
				    // is shown and the list passed in is displayed.
				    ps.commit();
				    
				    // need to reset the object list from the db now so that the updated table is in the UI.
				    objects = currentQuery.execute();
			    }
			    catch (PersistenceException e1){
			    	new ErrorDialog(e1).setVisible(true);
			    }
			}
		}
	    
		// Always reached, whether or not the counts were refreshed.
		super.setObjects(objects, currentQuery);
	}
}
