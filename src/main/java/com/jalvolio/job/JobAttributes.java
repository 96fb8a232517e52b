package com.jalvolio.job;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;

/**
 * Path builder for Job, used in queries that reach a job through another object.
 */
public class JobAttributes extends AttributePath {

    public JobAttributes() {
    }

    public JobAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    public AttributePath status() {
        return new AttributePath(this, Job.DEFINITION.getAttribute("status"));
    }
}
