/*
 * One allowed value of a job parameter together with its display label, both fixed at
 * construction.
 */
package com.jalvolio.job;

import com.jalvolio.i18n.Message;

import java.io.Serializable;

/**
 * One allowed value of a job parameter with its label.
 */
public class JobParameterChoice implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String _value;
    private final Message _label;

    public JobParameterChoice(String value, Message label) {
        _value = value;
        _label = label;
    }

    public String getValue() {
        return _value;
    }

    public Message getLabel() {
        return _label;
    }

    /**
     * Shows the value, not the label, wherever the choice is turned into a string.
     */
    public String toString() {
        return _value;
    }
}
