// Stand-in for the sourcing application's PGM sync DTO: a small working replacement written from its callers.
package com.ibm.emptoris.sourcing.pgm.dto;

public class RFxHeaderAttribute implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String dataType;
    private Object value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

}
