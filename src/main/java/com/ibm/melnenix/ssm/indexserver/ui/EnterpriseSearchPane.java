/*
 * Search pane that uses EnterpriseSearchFieldComponent as its input. Go or Enter resets to the
 * first page and searches the selected entity type. The first automatic search instead uses the
 * current submodule's entity type when the search server lists it as searchable. When a single
 * type is selected, the result header shows only that type's count. _search is assigned only in
 * getSearchFieldComponent, so the listener and getType depend on that having run.
 */
package com.ibm.melnenix.ssm.indexserver.ui;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.GatewayApplication;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.ISearchResults;
import com.jalvolio.search.SearchCount;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.search.AbstractSearchFieldComponent;
import com.jalvolio.ui.search.SearchPane;
import com.jalvolio.util.ObjectUtil;

import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

class EnterpriseSearchPane extends SearchPane {

	EnterpriseSearchFieldComponent _search;
	/**
	 * Set on the first doSearch call, so the submodule-based preselection is attempted at most
	 * once per pane.
	 */
	boolean _invokedFromSearchBox = false;

	public EnterpriseSearchPane() throws PersistenceException {
	}

	public EnterpriseSearchPane(String initialSearch) throws PersistenceException {
		super(initialSearch);
	}

	protected ActionListener getActionListener() {
		return new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Going back to page 0 keeps a new query from opening on a page number left over
				// from the previous results.
				EnterpriseSearchPane.this.setCurrentPage(0);
				EnterpriseSearchPane.this.doSearch(_search.getSearchType());
			}			
		};
	}

    @Override
    protected void doSearch() {
        if (!_invokedFromSearchBox) {
            // The flag is raised before the checks, so a missing submodule or unsearchable type is
            // not retried. Every later call goes straight to the default search.
            _invokedFromSearchBox = true;
            SubModule selectedSubModule = ((GatewayApplication) Application.getInstance()).getSelectedSubModule();
            if(selectedSubModule != null) {
                BusinessObjectDefinition<? extends Persistent> bod = selectedSubModule.getBusinessObjectDefinition();
                List<BusinessObjectDefinition<? extends Persistent>> searchBods = EnterpriseSolrSearchServer.getInstance().getSearchableBusinessObjects();
                if(bod != null && searchBods.contains(bod)) {
                    _search.setSearchType(bod);
                    super.doSearch(bod);
                    return;
                }
            }
        }
        super.doSearch();
    }

	protected AbstractSearchFieldComponent getSearchFieldComponent() {
		_search = new EnterpriseSearchFieldComponent();
		return _search;
	}

	protected BusinessObjectDefinition<? extends Persistent> getType() {
	    return _search.getSearchType();
	}

	@Override
	protected Column prepareEntitySearchResultHeader(ISearchResults searchResults, int entitiesPerRow) {
		// A null type means all types, which uses the inherited multi-type header.
		if(getType() == null)
		    return super.prepareEntitySearchResultHeader(searchResults, entitiesPerRow);

		Column entityColumn = new Column();
		Row entityRow = new Row();
		entityColumn.add(entityRow);

		for(SearchCount searchCount : searchResults.getSearchCounts()) {
			BusinessObjectDefinition<? extends Persistent> bod = searchCount.getBusinessObjectDefinition();
			int count = searchCount.getCount();

			// Skips the counts for other types and stops after the first match. If nothing
			// matches, the column holds an empty row.
			if(!ObjectUtil.equals(getType(), bod)) continue;

			BaseLabel l = new BaseLabel(MessageVSM.SEARCH_RESULTS_COUNT.args(count));
			l.setLineWrap(false);
			l.setFont(BaseFont.LABEL_BIGGER);
			entityRow.add(l);
			break;
		}
		return entityColumn;
	}

}
