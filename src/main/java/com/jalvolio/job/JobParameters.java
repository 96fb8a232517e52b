/*
 * Insertion-ordered text values of one job run, keyed by parameter name. Setting a name again
 * replaces its value but keeps its first position.
 */
package com.jalvolio.job;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The parameter values of one job run, by parameter name.
 */
public class JobParameters implements Serializable {

    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, String> _values = new LinkedHashMap<String, String>();

    public JobParameters() {
    }

    /**
     * Copies the given entries; a null map throws NullPointerException.
     */
    public JobParameters(Map<String, String> values) {
        _values.putAll(values);
    }

    public void set(String name, String value) {
        _values.put(name, value);
    }

    public String get(String name) {
        return _values.get(name);
    }

    /**
     * A live view: names set later show up in it.
     */
    public Set<String> getNames() {
        return _values.keySet();
    }

    public String toString() {
        return _values.toString();
    }
}
