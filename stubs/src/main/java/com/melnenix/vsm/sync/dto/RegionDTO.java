// Stand-in for the data-sync library's VSM DTO: a small working replacement written from its callers.
package com.melnenix.vsm.sync.dto;

import java.util.List;

public class RegionDTO extends BaseDTO {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private String description;
    private String parentCode;
    private Long parentId;
    private String parentVsmId;
    private List<I18nString> nameTranslation;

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

}
