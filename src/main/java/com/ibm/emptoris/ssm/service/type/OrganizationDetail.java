package com.ibm.emptoris.ssm.service.type;

/**
 * Web-service type of an organization's details, shared by every web-service version.
 */
public class OrganizationDetail {
}
