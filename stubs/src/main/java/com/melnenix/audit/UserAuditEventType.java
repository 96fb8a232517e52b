// Stand-in for the audit library's user audit event type: a small working replacement written from its callers.
package com.melnenix.audit;

/** Kinds of audited user events. */
public enum UserAuditEventType {
    USER_AUTH, USER_LOGIN, USER_SUSPENDED, USER_TERMS_OF_USE
}
