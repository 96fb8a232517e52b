// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.contracttemplate;

import com.solmevex.webservices.types.domain.ContractCategory;
import com.solmevex.webservices.types.domain.ContractTemplateSortType;
import com.solmevex.webservices.types.domain.ContractType;
import com.solmevex.webservices.types.domain.DateSearchCriteria;
import com.solmevex.webservices.types.domain.SortOrder;
import com.solmevex.webservices.types.domain.StringSearchCriteria;

public class SearchData implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String templateStatus;
    private ContractCategory contractCategory;
    private ContractType suitableFor;
    private String contractClass;
    private StringSearchCriteria name;
    private StringSearchCriteria title;
    private String keyword;
    private StringSearchCriteria lastModifiedByFirstName;
    private StringSearchCriteria lastModifiedByLastName;
    private DateSearchCriteria lastModifiedDate;
    private ContractTemplateSortType sortBy;
    private SortOrder sortOrder;

    public String getTemplateStatus() {
        return templateStatus;
    }

    public void setTemplateStatus(String templateStatus) {
        this.templateStatus = templateStatus;
    }

    public ContractCategory getContractCategory() {
        return contractCategory;
    }

    public void setContractCategory(ContractCategory contractCategory) {
        this.contractCategory = contractCategory;
    }

    public ContractType getSuitableFor() {
        return suitableFor;
    }

    public void setSuitableFor(ContractType suitableFor) {
        this.suitableFor = suitableFor;
    }

    public String getContractClass() {
        return contractClass;
    }

    public void setContractClass(String contractClass) {
        this.contractClass = contractClass;
    }

    public StringSearchCriteria getName() {
        return name;
    }

    public void setName(StringSearchCriteria name) {
        this.name = name;
    }

    public StringSearchCriteria getTitle() {
        return title;
    }

    public void setTitle(StringSearchCriteria title) {
        this.title = title;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public StringSearchCriteria getLastModifiedByFirstName() {
        return lastModifiedByFirstName;
    }

    public void setLastModifiedByFirstName(StringSearchCriteria lastModifiedByFirstName) {
        this.lastModifiedByFirstName = lastModifiedByFirstName;
    }

    public StringSearchCriteria getLastModifiedByLastName() {
        return lastModifiedByLastName;
    }

    public void setLastModifiedByLastName(StringSearchCriteria lastModifiedByLastName) {
        this.lastModifiedByLastName = lastModifiedByLastName;
    }

    public DateSearchCriteria getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(DateSearchCriteria lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public ContractTemplateSortType getSortBy() {
        return sortBy;
    }

    public void setSortBy(ContractTemplateSortType sortBy) {
        this.sortBy = sortBy;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

}
