// Stand-in for the audit library's user audit event status: a small working replacement written from its callers.
package com.melnenix.audit;

/** Outcome of an audited user event. */
public enum UserAuditEventStatus {
    SUCCESS, DENIED
}
