/*
 * Describes one named output value of a job, with its description and a type code fixed at
 * construction.
 */
package com.jalvolio.job;

import com.jalvolio.i18n.Message;

/**
 * A value a job publishes through JobContext.set; types as in JobParameter.
 */
public class JobOutputParameter {

    private final Message _name;
    private final Message _description;
    private final int _type;

    public JobOutputParameter(Message name, Message description, int type) {
        _name = name;
        _description = description;
        _type = type;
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
}
