/*
 * Lazily creates the single system user that workflows act as, under the username workflow.
 * getInstance is synchronized, so concurrent first calls build only one instance.
 */
package com.jalvolio.bpm;

import com.jalvolio.security.SystemUser;

/**
 * The system user workflows act as.
 */
public class WorkflowUser extends SystemUser {

    public static final String USERNAME = "workflow";

    private static WorkflowUser s_instance;

    private WorkflowUser() {
        super(USERNAME, "Workflow", "User", "SSM", "SSM");
    }

    public static synchronized WorkflowUser getInstance() {
        if (s_instance == null)
            s_instance = new WorkflowUser();
        return s_instance;
    }
}
