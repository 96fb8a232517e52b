package com.jalvolio.job;

import com.jalvolio.log.Logger;

/**
 * What the code says about a job class: its name, description and parameters, taken from an
 * instance of the IJob class.
 */
public class JobDefinition {

    private static final Logger s_log = Logger.getLogger(JobDefinition.class.getName());

    private final String _className;
    private final IJob _job;

    public JobDefinition(String className, IJob job) {
        _className = className;
        _job = job;
    }

    /**
     * The definition of the IJob class, or null when there is no such class.
     */
    public static JobDefinition forClassName(String className) {
        if (className == null)
            return null;
        try {
            java.lang.reflect.Constructor<?> c = Class.forName(className).getDeclaredConstructor();
            c.setAccessible(true);
            Object job = c.newInstance();
            if (!(job instanceof IJob))
                return null;
            return new JobDefinition(className, (IJob) job);
        } catch (ClassNotFoundException e) {
            s_log.debug("No job class " + className + ": " + e);
            return null;
        } catch (Exception e) {
            s_log.warn("Job class " + className + " could not be instantiated: " + e);
            return null;
        }
    }

    public String getClassName() {
        return _className;
    }

    public IJob getJob() {
        return _job;
    }

    public String getName() {
        return _job.getName() == null ? null : _job.getName().getTranslatedText();
    }

    public String getDescription() {
        return _job.getDescription() == null ? null : _job.getDescription().getTranslatedText();
    }

    public JobParameter[] getParameters() {
        return _job.getParameters();
    }
}
