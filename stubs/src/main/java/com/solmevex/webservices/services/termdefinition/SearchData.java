// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.termdefinition;

import com.solmevex.webservices.types.domain.StringSearchCriteria;

public class SearchData implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private StringSearchCriteria name;
    private boolean currencyType;
    private boolean dateType;
    private boolean numericType;
    private boolean percentType;
    private boolean textType;
    private boolean excludeSystemDefined;

    public StringSearchCriteria getName() {
        return name;
    }

    public void setName(StringSearchCriteria name) {
        this.name = name;
    }

    public boolean isCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(boolean currencyType) {
        this.currencyType = currencyType;
    }

    public boolean isDateType() {
        return dateType;
    }

    public void setDateType(boolean dateType) {
        this.dateType = dateType;
    }

    public boolean isNumericType() {
        return numericType;
    }

    public void setNumericType(boolean numericType) {
        this.numericType = numericType;
    }

    public boolean isPercentType() {
        return percentType;
    }

    public void setPercentType(boolean percentType) {
        this.percentType = percentType;
    }

    public boolean isTextType() {
        return textType;
    }

    public void setTextType(boolean textType) {
        this.textType = textType;
    }

    public boolean isExcludeSystemDefined() {
        return excludeSystemDefined;
    }

    public void setExcludeSystemDefined(boolean excludeSystemDefined) {
        this.excludeSystemDefined = excludeSystemDefined;
    }

}
