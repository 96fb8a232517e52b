// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.io.Serializable;

import org.apache.axis.types.Time;

/** A date term value: the date and an optional time of day. */
public class PrimitiveDateValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private NillableDate date;
    private Time time;

    public PrimitiveDateValue(NillableDate date, Time time) {
        this.date = date;
        this.time = time;
    }

    public NillableDate getDate() {
        return date;
    }

    public Time getTime() {
        return time;
    }
}
