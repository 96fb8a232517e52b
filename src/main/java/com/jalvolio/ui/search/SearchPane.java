/*
 * Runs text searches through an ISearchManager and redraws one page of results in the _results
 * column below the search field. The field's action listener, the per-type links in the count
 * header and the Previous/Next buttons each set _currentPage and then call doSearch(type), which
 * clears _results, builds SearchCriteria for that page and refills the column with the header, the
 * hits and the page row. Because _currentPage is shared state read by doSearch and preparePageRow,
 * it must be set before each search.
 */
package com.jalvolio.ui.search;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.ISearchManager;
import com.jalvolio.search.ISearchResults;
import com.jalvolio.search.SearchCount;
import com.jalvolio.search.SearchCriteria;
import com.jalvolio.search.SearchException;
import com.jalvolio.search.SearchResult;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.Hyperlink;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Searches the search index: the search bar on top, below it the number of hits per object type
 * (a click searches only that type), the hits of the current page (a click opens the object) and
 * the page buttons.
 */
public abstract class SearchPane extends Column {

    private static final long serialVersionUID = 1L;

    /** Hits per page. */
    protected static final int PAGE_SIZE = 10;

    /** Object types per row of the hit counts. */
    protected static final int ENTITIES_PER_ROW = 4;

    private final AbstractSearchFieldComponent _searchField;
    private final Column _results = new Column();
    private int _currentPage;

    public SearchPane() throws PersistenceException {
        this(null);
    }

    public SearchPane(String initialSearch) throws PersistenceException {
        super();
        setInsets(new Insets(5));
        setCellSpacing(new Extent(8));
        // This runs inside the constructor, before a subclass's own field initialisers, so an
        // implementation must not rely on its instance fields.
        _searchField = getSearchFieldComponent();
        if (initialSearch != null) {
            _searchField.setSearchString(initialSearch);
        }
        _searchField.addActionListener(getActionListener());
        add(_searchField);
        add(_results);
        // A blank initial string only fills the field; a non-blank one searches at once on page 0,
        // the default of _currentPage.
        if (initialSearch != null && initialSearch.trim().length() > 0) {
            doSearch();
        }
    }

    /** The search bar. */
    protected abstract AbstractSearchFieldComponent getSearchFieldComponent();

    /** Starts a new search from the first page. */
    protected ActionListener getActionListener() {
        return new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                setCurrentPage(0);
                doSearch();
            }
        };
    }

    /** The type searched; null for all types. */
    protected BusinessObjectDefinition<? extends Persistent> getType() {
        return _searchField.getSearchType();
    }


    public void setCurrentPage(int currentPage) {
        _currentPage = currentPage;
    }

    /** The search service. */
    protected ISearchManager getSearchManager() {
        return new EnterpriseSolrSearchManager();
    }

    protected void doSearch() {
        doSearch(getType());
    }

    /** Searches the given type (null for all) and shows the current page of hits. */
    protected void doSearch(BusinessObjectDefinition<? extends Persistent> type) {
        // Clearing first means a blank search text or a failed search leaves the results area
        // empty.
        _results.removeAll();
        String text = _searchField.getSearchString();
        if (text == null || text.trim().length() == 0) {
            return;
        }
        SearchCriteria criteria = new SearchCriteria();
        criteria.setQueryString(text.trim());
        criteria.setShowType(type);
        // Example: page 2 with PAGE_SIZE 10 starts at offset 20 and asks for 10 hits, so
        // zero-based hits 20 to 29.
        criteria.setStartWith(_currentPage * PAGE_SIZE);
        criteria.setNoOfResultsShow(PAGE_SIZE);
        criteria.setEnterpriseSearch(true);
        ISearchResults results;
        try {
            results = getSearchManager().search(criteria);
        } catch (SearchException e) {
            // After an error dialog the method returns, so the last searched type is not recorded
            // for a failed search.
            new ErrorDialog(e).setVisible(true);
            return;
        }
        _searchField.setLastEntityTypeSearched(type);
        _results.add(prepareEntitySearchResultHeader(results, ENTITIES_PER_ROW));
        for (SearchResult result : results.getSearchResults()) {
            _results.add(prepareSearchResult(result));
        }
        _results.add(preparePageRow(results, type));
    }

    /** The hits per type; a click on a type searches only that type. */
    protected Column prepareEntitySearchResultHeader(ISearchResults searchResults, int entitiesPerRow) {
        Column column = new Column();
        BaseLabel total = new BaseLabel(new Message("{0} results").args(searchResults.getTotalCount()));
        total.setFont(BaseFont.LABEL_BIGGER);
        column.add(total);
        Grid grid = new Grid(entitiesPerRow);
        grid.setInsets(new Insets(4, 2));
        // With no counts, the header shows only the total line above an empty grid.
        if (searchResults.getSearchCounts() != null) {
            for (SearchCount count : searchResults.getSearchCounts()) {
                final BusinessObjectDefinition<? extends Persistent> bod = count.getBusinessObjectDefinition();
                // The link reads the type's plural followed by its count in parentheses, for
                // example " (42)" appended to the plural.
                Hyperlink link = new Hyperlink(bod.getPlural().append(" (" + count.getCount() + ")"));
                link.addActionListener(new ActionListener() {
                    private static final long serialVersionUID = 1L;

                    public void actionPerformed(ActionEvent e) {
                        setCurrentPage(0);
                        // Setting the field's type as well keeps later searches from the field
                        // restricted to this type.
                        _searchField.setSearchType(bod);
                        doSearch(bod);
                    }
                });
                grid.add(link);
            }
        }
        column.add(grid);
        return column;
    }

    /** One hit: its title (a click opens the object) and description. */
    protected Column prepareSearchResult(final SearchResult result) {
        Column column = new Column();
        Hyperlink title = new Hyperlink(new Message(String.valueOf(result.getTitle())));
        title.setFont(BaseFont.DEFAULT_BOLD_UNDERLINED);
        title.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                try {
                    // Opens the hit's object by definition and id; an object that no longer exists
                    // produces an error dialog instead.
                    Application.getInstance().drillTo(result.getBusinessObjectDefinition(), result.getId(), false);
                } catch (NoSuchObjectException ex) {
                    new ErrorDialog(ex).setVisible(true);
                }
            }
        });
        column.add(title);
        if (result.getDescription() != null) {
            BaseLabel description = new BaseLabel(String.valueOf(result.getDescription()));
            description.setLineWrap(true);
            column.add(description);
        }
        return column;
    }

    private Row preparePageRow(ISearchResults results, final BusinessObjectDefinition<? extends Persistent> type) {
        Row row = new Row();
        row.setCellSpacing(new Extent(10));
        // Previous is offered only past the first page, so _currentPage never goes below 0 through
        // these buttons.
        if (_currentPage > 0) {
            BaseButton previous = new BaseButton(new Message("Previous"));
            previous.addActionListener(new ActionListener() {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    setCurrentPage(_currentPage - 1);
                    // The buttons capture the type of the search that drew them, so paging keeps
                    // that type even if the field's selection changed since.
                    doSearch(type);
                }
            });
            row.add(previous);
        }
        // Next appears when more hits exist past this page: with 25 hits, page 0 gives shownUpTo
        // 10, which is below 25, so Next shows; page 2 gives 30, so it does not.
        int shownUpTo = (_currentPage + 1) * PAGE_SIZE;
        // For a single type the type's own count decides paging, falling back to the total count
        // when no matching count is found.
        int total = type == null ? results.getTotalCount() : countOf(results, type);
        if (total > shownUpTo) {
            BaseButton next = new BaseButton(new Message("Next"));
            next.addActionListener(new ActionListener() {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    setCurrentPage(_currentPage + 1);
                    doSearch(type);
                }
            });
            row.add(next);
        }
        return row;
    }

    private static int countOf(ISearchResults results, BusinessObjectDefinition<? extends Persistent> type) {
        if (results.getSearchCounts() != null) {
            for (SearchCount count : results.getSearchCounts()) {
                // Definitions are compared by identity, so only the same definition instance found
                // in the counts matches.
                if (count.getBusinessObjectDefinition() == type) {
                    return count.getCount();
                }
            }
        }
        return results.getTotalCount();
    }
}
