// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.types.domain;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/** A time zone the service knows: any time zone id of the Java runtime. */
public class TimeZoneValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Set<String> IDS = new HashSet<String>(Arrays.asList(TimeZone.getAvailableIDs()));

    private final String value;

    private TimeZoneValue(String value) {
        this.value = value;
    }

    /** The zone with this id; IllegalArgumentException for an unknown id. */
    public static TimeZoneValue fromString(String value) {
        if (value == null || !IDS.contains(value)) {
            throw new IllegalArgumentException("No TimeZoneValue [" + value + "]");
        }
        return new TimeZoneValue(value);
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return value;
    }
}
