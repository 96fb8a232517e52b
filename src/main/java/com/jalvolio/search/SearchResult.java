/*
 * Holds one search hit as values fixed in the constructor: the hit's business-object type and id,
 * its title, data source, a description of the matching content and its score.
 */
package com.jalvolio.search;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

/**
 * One hit of a search: the object (type and id), its title, data source, a description of the
 * matching content and the score.
 */
public class SearchResult {

    private final BusinessObjectDefinition<? extends Persistent> _definition;
    private final String _id;
    private final String _title;
    private final String _dataSource;
    private final String _description;
    /**
     * Boxed, so a hit may carry no score; the constructor checks no argument for null.
     */
    private final Float _score;

    public SearchResult(BusinessObjectDefinition<? extends Persistent> definition, String id, String title, String dataSource,
                        String description, Float score) {
        _definition = definition;
        _id = id;
        _title = title;
        _dataSource = dataSource;
        _description = description;
        _score = score;
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
        return _definition;
    }

    public String getId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }

    public String getDataSource() {
        return _dataSource;
    }

    public String getDescription() {
        return _description;
    }

    public Float getScore() {
        return _score;
    }

    /**
     * Shows the hit by its title alone, and returns null when the title is null.
     */
    public String toString() {
        return _title;
    }
}
