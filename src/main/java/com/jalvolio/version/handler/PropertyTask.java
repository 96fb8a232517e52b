package com.jalvolio.version.handler;

/**
 * Marks a property definition whose value an upgrade sets; properties hold a reference to it
 * (see SupplierSelfRegistrationEnabledProperty). It carries no work of its own.
 */
public class PropertyTask {
}
