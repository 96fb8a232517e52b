// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.io.Serializable;
import java.math.BigDecimal;

/** The value of a term: one of text, number or date, as the term's type says. */
public class PrimitiveTermTypeValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private String stringValue;
    private BigDecimal numberValue;
    private PrimitiveDateValue dateValue;
    private Boolean nil;

    public PrimitiveTermTypeValue(String stringValue, BigDecimal numberValue, PrimitiveDateValue dateValue, Boolean nil) {
        this.stringValue = stringValue;
        this.numberValue = numberValue;
        this.dateValue = dateValue;
        this.nil = nil;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public BigDecimal getNumberValue() {
        return numberValue;
    }

    public void setNumberValue(BigDecimal numberValue) {
        this.numberValue = numberValue;
    }

    public PrimitiveDateValue getDateValue() {
        return dateValue;
    }

    public void setDateValue(PrimitiveDateValue dateValue) {
        this.dateValue = dateValue;
    }

    /** True when no value was given. */
    public boolean isNil() {
        return Boolean.TRUE.equals(nil) || (stringValue == null && numberValue == null
                && (dateValue == null || dateValue.getDate() == null || dateValue.getDate().getValue() == null));
    }
}
