package com.jalvolio.search;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

/**
 * What to search: the text, the field it is searched in (and further fields), the types to count
 * and the type whose hits to show, an optional restriction (where field = value), fuzzy
 * matching, and the page of hits (start, count). Enterprise search is the free-text search of
 * the search pane; otherwise it is a closest-match search.
 */
public class SearchCriteria {

    private String _queryString;
    private SearchField _field = SearchField.CONTENTS;
    private List<SearchField> _additionalFields = new ArrayList<SearchField>();
    private List<String> _additionalQueryStrings = new ArrayList<String>();
    private List<BusinessObjectDefinition<? extends Persistent>> _types = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
    private BusinessObjectDefinition<? extends Persistent> _showType;
    private SearchField _where;
    private String _whereValue;
    private boolean _fuzzy;
    private boolean _enterpriseSearch = true;
    private int _startWith;
    private int _noOfResultsShow = 10;

    public String getQueryString() { return _queryString; }
    public void setQueryString(String queryString) { _queryString = queryString; }

    public SearchField getField() { return _field; }
    public void setField(SearchField field) { _field = field; }

    public List<SearchField> getAdditionalFields() { return _additionalFields; }
    public void setAdditionalFields(List<SearchField> fields) { _additionalFields = fields; }

    public List<String> getAdditionalQueryStrings() { return _additionalQueryStrings; }
    public void setAdditionalQueryStrings(List<String> queryStrings) { _additionalQueryStrings = queryStrings; }

    public List<BusinessObjectDefinition<? extends Persistent>> getTypes() { return _types; }
    public void setTypes(List<BusinessObjectDefinition<? extends Persistent>> types) { _types = types; }

    public BusinessObjectDefinition<? extends Persistent> getShowType() { return _showType; }
    public void setShowType(BusinessObjectDefinition<? extends Persistent> showType) { _showType = showType; }

    public SearchField getWhere() { return _where; }
    public void setWhere(SearchField where) { _where = where; }

    public String getWhereValue() { return _whereValue; }
    public void setWhereValue(String whereValue) { _whereValue = whereValue; }

    public boolean isFuzzy() { return _fuzzy; }
    public void setFuzzy(boolean fuzzy) { _fuzzy = fuzzy; }

    public boolean isEnterpriseSearch() { return _enterpriseSearch; }
    public void setEnterpriseSearch(boolean enterpriseSearch) { _enterpriseSearch = enterpriseSearch; }

    public int getStartWith() { return _startWith; }
    public void setStartWith(int startWith) { _startWith = startWith; }

    public int getNoOfResultsShow() { return _noOfResultsShow; }
    public void setNoOfResultsShow(int noOfResultsShow) { _noOfResultsShow = noOfResultsShow; }
}
