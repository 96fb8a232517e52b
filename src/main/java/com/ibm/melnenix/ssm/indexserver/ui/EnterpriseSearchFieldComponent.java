/*
 * Builds the centred search bar row: a label, a text field, a dropdown of the entity types that
 * the search server reports as enabled, and a Go button. The owning pane reads the text and
 * selected type through the getters. addActionListener attaches one listener to both the button
 * and the text field, so pressing Enter or clicking Go fires the same action. createContent
 * rebuilds all three controls, so listeners attached before a rebuild are lost.
 */
package com.ibm.melnenix.ssm.indexserver.ui;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.ui.search.AbstractSearchFieldComponent;
import com.jalvolio.ui.servlet.RequestContext;

import java.util.List;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

class EnterpriseSearchFieldComponent extends AbstractSearchFieldComponent {

	private BaseTextField _search;
	private SelectControl _searchType;
	private BaseButton _go;

	public EnterpriseSearchFieldComponent(String searchString) {
		createContent(searchString);
	}

	public EnterpriseSearchFieldComponent() {
		createContent(null);
	}

	public void setSearchString(String searchString) {
		_search.setText(searchString);
	}

	public String getSearchString() {
		return _search.getText();
	}

	public void setSearchType(BusinessObjectDefinition<? extends Persistent> type) {
		_searchType.setValue(type);
	}

	public BusinessObjectDefinition<? extends Persistent> getSearchType() {
		// Unchecked cast. It relies on every option having been added as a
		// BusinessObjectDefinition in createContent.
		return (BusinessObjectDefinition<? extends Persistent>)_searchType.getValue();
	}

	protected void createContent(String searchString) {
		// Clears earlier children so that a repeated call does not stack a second row.
		removeAll();

		Row row = new Row();
		BaseLabel l = new BaseLabel(Message.SEARCH.append(":"));
		row.add(l);

		_search = new BaseTextField();
		if( searchString != null ) _search.setText(searchString);
		RowLayoutData rld = new RowLayoutData();
		rld.setInsets(new Insets(10, 0, 0, 0));
		_search.setLayoutData(rld);
		row.add(_search);

		_searchType = new SelectControl();
		// The options are fixed when the content is built. A type enabled later appears only after
		// createContent runs again.
		List<BusinessObjectDefinition<? extends Persistent>> searchIndexBusinessObjects = 
				EnterpriseSolrSearchServer.getInstance().getEnabledSearchIndexBusinessObjects();

		for (BusinessObjectDefinition<? extends Persistent> bod : searchIndexBusinessObjects)
			_searchType.addOption(bod, bod.getName());
		
		_searchType.setMode(FormMode.EDIT);
		// The empty choice is labelled with the "all" text.
		_searchType.setNullText(Message.ALL_TEXT);
		rld = new RowLayoutData();
		rld.setInsets(new Insets(10, 0, 0, 0));

		// The check for a null RequestContext covers calls made outside a request. Only Internet
		// Explorer gets the width cleared.
		if( (RequestContext.getInstance() != null) && (RequestContext.getInstance().isInternetExplorer()) )
			_searchType.setWidth(null);

		_searchType.setLayoutData(rld);
		row.add(_searchType);

		_go = new BaseButton(Message.GO);
		rld = new RowLayoutData();
		rld.setInsets(new Insets(10, 0, 0, 0));
		_go.setLayoutData(rld);
		row.add(_go);

		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setAlignment(BaseAlignment.CENTERED);
		row.setLayoutData(cld);
		add(row);
	}

	/**
	 * Must be called after createContent, because _go and _search are created there.
	 */
	public void addActionListener(ActionListener l) {
		_go.addActionListener(l);
		_search.addActionListener(l);
	}

	public void setLastEntityTypeSearched(BusinessObjectDefinition<? extends Persistent> lastEntityTypeSearched) {
		// Ignores null and any type that is not among the dropdown options, so the current
		// selection stays as it is.
		if(lastEntityTypeSearched != null && _searchType.containsOption(lastEntityTypeSearched)) {
			_searchType.setValue(lastEntityTypeSearched);
		}
	}

}
