package com.jalvolio.batch;

import com.jalvolio.exception.RMException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Knows the batch processors (one listed instance per processor class) and creates the one that
 * runs an upload.
 */
public class BatchProcessorManager {

    private static final BatchProcessorManager s_instance = new BatchProcessorManager();

    private final Map<String, BatchProcessor> _processors = new LinkedHashMap<String, BatchProcessor>();

    public static BatchProcessorManager getInstance() {
        return s_instance;
    }

    public synchronized void register(BatchProcessor processor) {
        _processors.put(processor.getClass().getName(), processor);
    }

    public synchronized List<BatchProcessor> getProcessors() {
        return new ArrayList<BatchProcessor>(_processors.values());
    }

    /**
     * A new processor of the class: a processor holds the state of the upload it runs, and
     * uploads run side by side.
     */
    public synchronized BatchProcessor getProcessor(String className) throws RMException {
        if (className == null)
            throw new RMException("No batch processor class given");
        BatchProcessor processor;
        try {
            processor = (BatchProcessor) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RMException("Cannot create batch processor " + className, e);
        }
        _processors.putIfAbsent(className, processor);
        return processor;
    }
}
