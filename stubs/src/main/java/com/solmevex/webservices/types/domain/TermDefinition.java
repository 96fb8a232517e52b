// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

public class TermDefinition implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String termId;
    private String name;
    private String label;
    private PrimitiveTermType dataType;
    private NumericFormat numericFormat;
    private YesNo mandatory;
    private Boolean systemDefined;

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public PrimitiveTermType getDataType() {
        return dataType;
    }

    public void setDataType(PrimitiveTermType dataType) {
        this.dataType = dataType;
    }

    public NumericFormat getNumericFormat() {
        return numericFormat;
    }

    public void setNumericFormat(NumericFormat numericFormat) {
        this.numericFormat = numericFormat;
    }

    public YesNo getMandatory() {
        return mandatory;
    }

    public void setMandatory(YesNo mandatory) {
        this.mandatory = mandatory;
    }

    public Boolean getSystemDefined() {
        return systemDefined;
    }

    public void setSystemDefined(Boolean systemDefined) {
        this.systemDefined = systemDefined;
    }

}
