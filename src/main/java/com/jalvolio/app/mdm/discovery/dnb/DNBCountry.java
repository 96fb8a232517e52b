/*
 * Holds one reference-data country with its id, code and name. It keeps its states in a sorted
 * list and maps each exact state name to its state code. States are added only from within the
 * package while reference data loads, and countries sort by name.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DNBCountry implements Serializable, Comparable<DNBCountry> {
    private int _id;
    private String _code;
    private String _name;
    private List<DNBState> _states = new ArrayList<DNBState>();
    private Map<String,String> _stateCodesByName = new HashMap<String, String>();

    public DNBCountry(int id, String code, String name) {
        _id = id;
        _code = code;
        _name = name;
    }

    public int getId() {
        return _id;
    }

    public String getCode() {
        return _code;
    }

    public String getName() {
        return _name;
    }

    /**
     * Re-sorts the whole list on every add so the states stay in DNBState's natural order. A
     * repeated name overwrites the earlier code in the map, but both entries stay in the list.
     */
    void addState(DNBState state) {
        _states.add(state);
        Collections.sort(_states);
        _stateCodesByName.put(state.getName(), state.getCode());
    }

    public String getStateCode(String name) {
        return _stateCodesByName.get(name);
    }

    /**
     * Returns the internal list itself, so changes made by callers change this country's states.
     */
    public List<DNBState> getStates() {
        return _states;
    }

    /**
     * Orders countries by name; a null argument compares as equal.
     */
    @Override
    public int compareTo(DNBCountry that) {
        if (that == null) {
            return 0;
        }
        return getName().compareTo(that.getName());
    }

    @Override
    public String toString() {
        return _name+" ("+_code+")";
    }
}
