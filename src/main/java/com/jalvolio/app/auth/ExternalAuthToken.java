package com.jalvolio.app.auth;

import java.io.Serializable;

/**
 * What a link sent outside the application (e.g. an approval mail) stands for: a step of a
 * business process, the user it was sent to, the type of the process's object and the action the
 * link performs (e.g. "approve", "reject"; null to just open it).
 */
public class ExternalAuthToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long _processId;
    private final Long _stepId;
    private final String _user;
    private final String _objectType;
    private final String _action;

    public ExternalAuthToken(Long processId, Long stepId, String user, String objectType, String action) {
        _processId = processId;
        _stepId = stepId;
        _user = user;
        _objectType = objectType;
        _action = action;
    }

    public Long getProcessId() {
        return _processId;
    }

    public Long getStepId() {
        return _stepId;
    }

    /** The id of the user the link was sent to. */
    public String getUser() {
        return _user;
    }

    /** The fully qualified class name of the process's object. */
    public String getObjectType() {
        return _objectType;
    }

    public String getAction() {
        return _action;
    }
}
