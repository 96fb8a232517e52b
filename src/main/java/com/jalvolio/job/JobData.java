package com.jalvolio.job;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a job record keeps besides its columns: the input parameters and the output values of its
 * last run. Stored serialized in the job's jobData attribute.
 */
public class JobData implements Serializable {

    private static final long serialVersionUID = 1L;

    private JobParameters _parameters = new JobParameters();
    private final LinkedHashMap<String, Serializable> _output = new LinkedHashMap<String, Serializable>();

    public JobParameters getParameters() {
        return _parameters;
    }

    public void setParameters(JobParameters parameters) {
        _parameters = parameters == null ? new JobParameters() : parameters;
    }

    public Map<String, Serializable> getOutput() {
        return _output;
    }
}
