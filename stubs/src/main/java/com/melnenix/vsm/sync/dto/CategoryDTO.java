// Stand-in for the data-sync library's VSM DTO: a small working replacement written from its callers.
package com.melnenix.vsm.sync.dto;

import java.util.List;

public class CategoryDTO extends BaseDTO {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private String description;
    private String keywords;
    private String parentCode;
    private Long parentId;
    private String parentVsmId;
    private List<I18nString> nameTranslation = new java.util.LinkedList<>();
    private List<I18nString> descriptionTranslation = new java.util.LinkedList<>();
    private List<I18nString> keywordsTransalation = new java.util.LinkedList<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getParentVsmId() {
        return parentVsmId;
    }

    public void setParentVsmId(String parentVsmId) {
        this.parentVsmId = parentVsmId;
    }

    public List<I18nString> getNameTranslation() {
        return nameTranslation;
    }

    public void setNameTranslation(List<I18nString> nameTranslation) {
        this.nameTranslation = nameTranslation;
    }

    public List<I18nString> getDescriptionTranslation() {
        return descriptionTranslation;
    }

    public void setDescriptionTranslation(List<I18nString> descriptionTranslation) {
        this.descriptionTranslation = descriptionTranslation;
    }

    public List<I18nString> getKeywordsTransalation() {
        return keywordsTransalation;
    }

    public void setKeywordsTransalation(List<I18nString> keywordsTransalation) {
        this.keywordsTransalation = keywordsTransalation;
    }

}
