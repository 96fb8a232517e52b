// Stand-in for the data-sync library's DTO builder client settings: a small working replacement written from its callers.
package com.melnenix.sync.common;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Per-DTO settings a client sends with its registration: DTO class name -> (key -> value). The
 * server hands the settings for a DTO class to the builder when it builds that DTO for the client.
 */
public class DtoBuilderClientConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Map<String, String>> configuration = new LinkedHashMap<String, Map<String, String>>();

    /** The settings, read-only. */
    public Map<String, Map<String, String>> getConfiguration() {
        return Collections.unmodifiableMap(configuration);
    }

    /** Keeps a copy of the given settings (so they can travel as XML). */
    public void setConfiguration(Map<String, Map<String, String>> configuration) {
        Map<String, Map<String, String>> copy = new LinkedHashMap<String, Map<String, String>>();
        if (configuration != null) {
            for (Map.Entry<String, Map<String, String>> e : configuration.entrySet()) {
                copy.put(e.getKey(), e.getValue() == null ? null : new LinkedHashMap<String, String>(e.getValue()));
            }
        }
        this.configuration = copy;
    }
}
