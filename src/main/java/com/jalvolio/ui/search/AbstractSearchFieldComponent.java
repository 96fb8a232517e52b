package com.jalvolio.ui.search;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.event.ActionListener;

/**
 * The search bar of a search pane: the text to search for and the type of object to search
 * (null for all types); its action listeners start the search.
 */
public abstract class AbstractSearchFieldComponent extends Column {

    private static final long serialVersionUID = 1L;

    public abstract String getSearchString();

    public abstract void setSearchString(String searchString);

    public abstract BusinessObjectDefinition<? extends Persistent> getSearchType();

    public abstract void setSearchType(BusinessObjectDefinition<? extends Persistent> type);

    /** Selects the type searched last, when it is still offered. */
    public abstract void setLastEntityTypeSearched(BusinessObjectDefinition<? extends Persistent> type);

    public abstract void addActionListener(ActionListener listener);
}
