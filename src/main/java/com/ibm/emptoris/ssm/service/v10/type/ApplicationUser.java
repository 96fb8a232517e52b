package com.ibm.emptoris.ssm.service.v10.type;

/**
 * Version 10 web-service type: an application user, either internal or external (never created as such).
 */
public abstract class ApplicationUser {
}
