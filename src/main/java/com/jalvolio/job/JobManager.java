package com.jalvolio.job;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Knows the job classes an administrator may submit (made known when the system starts); each
 * is described by its JobDefinition.
 */
public class JobManager {

    private static final JobManager s_instance = new JobManager();

    private final Set<String> _classNames = new LinkedHashSet<String>();

    public static JobManager getInstance() {
        return s_instance;
    }

    public synchronized void register(Class<? extends IJob> jobClass) {
        _classNames.add(jobClass.getName());
    }

    /**
     * The definitions of the registered job classes, in the order they were registered.
     */
    public synchronized List<JobDefinition> getJobDefinitions() {
        List<JobDefinition> definitions = new ArrayList<JobDefinition>();
        for (String className : _classNames) {
            JobDefinition definition = JobDefinition.forClassName(className);
            if (definition != null)
                definitions.add(definition);
        }
        return definitions;
    }
}
