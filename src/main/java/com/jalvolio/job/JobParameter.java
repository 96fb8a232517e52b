/*
 * Describes one job input: name, description, type code and required flag, all fixed at
 * construction, plus a changeable list of allowed choices and a default text.
 */
package com.jalvolio.job;

import com.jalvolio.i18n.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An input a job asks for. Types: 0 text, 1 integer, 2 date, 3 boolean.
 */
public class JobParameter {

    public static final int TYPE_STRING = 0;
    public static final int TYPE_INTEGER = 1;
    public static final int TYPE_DATE = 2;
    public static final int TYPE_BOOLEAN = 3;

    private final Message _name;
    private final Message _description;
    private final int _type;
    private final boolean _required;
    /**
     * getChoices answers this list itself, so a caller that changes the returned list changes this
     * parameter's choices.
     */
    private final List<JobParameterChoice> _choices = new ArrayList<JobParameterChoice>();
    /**
     * The default is plain text whatever the type; it is null when none is set.
     */
    private String _default;

    public JobParameter(Message name, Message description, int type, boolean required) {
        _name = name;
        _description = description;
        _type = type;
        _required = required;
    }

    public Message getName() {
        return _name;
    }

    public Message getDescription() {
        return _description;
    }

    public int getType() {
        return _type;
    }

    public boolean isRequired() {
        return _required;
    }

    public void addChoice(JobParameterChoice choice) {
        _choices.add(choice);
    }

    /**
     * Replaces the choices with the given ones.
     */
    public void setChoices(Collection<JobParameterChoice> choices) {
        // Cleared before adding, so a null collection leaves the list empty when addAll throws
        // NullPointerException.
        _choices.clear();
        _choices.addAll(choices);
    }

    public List<JobParameterChoice> getChoices() {
        return _choices;
    }

    public void setDefault(String value) {
        _default = value;
    }

    public String getDefault() {
        return _default;
    }
}
