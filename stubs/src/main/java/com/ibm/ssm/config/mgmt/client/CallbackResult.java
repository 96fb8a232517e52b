// Stand-in for the config-management client's bootstrap callback result: a small working replacement written from its callers.
package com.ibm.ssm.config.mgmt.client;

/** Outcome of loading the configurations: success, or the failure's cause. */
public class CallbackResult {

    private final Throwable cause;

    public CallbackResult(Throwable cause) {
        this.cause = cause;
    }

    public boolean isSuccess() {
        return cause == null;
    }

    public Throwable getCause() {
        return cause;
    }
}
