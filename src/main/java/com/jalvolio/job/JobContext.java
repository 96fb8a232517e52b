package com.jalvolio.job;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationAccount;

import java.io.Serializable;

/**
 * What a running job sees: its Job record, its parameter values and the output values it sets.
 */
public class JobContext {

    private final Job _job;
    private final JobData _data;

    public JobContext(Job job) {
        _job = job;
        _data = job.getJobData();
    }

    public Job getJob() {
        return _job;
    }

    public JobData getJobData() {
        return _data;
    }

    public String getApplicationAccountId() {
        ApplicationAccount account = _job.getApplicationAccount();
        return account == null || account.getId() == null ? null : String.valueOf(account.getId());
    }

    /**
     * A parameter value, or an output value set earlier in this run.
     */
    public Object get(String name) {
        String value = _data.getParameters().get(name);
        if (value != null)
            return value;
        return _data.getOutput().get(name);
    }

    public Object get(Message name) {
        return get(name.getUnTranslatedText());
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String name) {
        return getBoolean(name, false);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = getString(name);
        if (value == null || value.trim().length() == 0)
            return defaultValue;
        return Boolean.parseBoolean(value.trim());
    }

    /**
     * Sets a parameter value for the rest of this run.
     */
    public void setProperty(String name, String value) {
        _data.getParameters().set(name, value);
    }

    /**
     * Publishes an output value; it is stored with the job when the run ends.
     */
    public void set(String name, Serializable value) {
        _data.getOutput().put(name, value);
    }
}
