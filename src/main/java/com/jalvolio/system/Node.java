package com.jalvolio.system;

import com.jalvolio.config.property.system.SuiteApplicationDefinition;

/**
 * This server of the cluster: its id (system property ssm.node.id, 1 by default) and the URL
 * users reach it at (system property ssm.web.url).
 */
public class Node {

    private static final Node s_instance = new Node(Integer.getInteger("ssm.node.id", 1));

    private final Integer _id;

    private Node(Integer id) {
        _id = id;
    }

    public static Node getInstance() {
        return s_instance;
    }

    public Integer getId() {
        return _id;
    }

    /** The URL of this application (context root included, no trailing slash). */
    public String getExternalAccessUrl() {
        String url = System.getProperty("ssm.web.url", "http://localhost:8080" + SuiteApplicationDefinition.SSM_CONTEXT_ROOT);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    @Override
    public String toString() {
        return "node " + _id;
    }
}
