package com.jalvolio.model.org;

/**
 * OrganizationDetail keeps its scope as a String, not as this enum.
 */
public enum AppScope {
    
    // Available to every application
    Public,
    
    // Available to a sub-set of applications.
    Restricted,
    
    // Available to only one application.
    Private
}
