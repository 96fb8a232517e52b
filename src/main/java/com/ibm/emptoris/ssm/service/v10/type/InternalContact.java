package com.ibm.emptoris.ssm.service.v10.type;

/**
 * Version 10 web-service type (InternalContact).
 */
public class InternalContact {
}
