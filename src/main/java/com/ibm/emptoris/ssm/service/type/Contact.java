package com.ibm.emptoris.ssm.service.type;

/**
 * Web-service type of a contact, shared by every web-service version.
 */
public class Contact {
}
