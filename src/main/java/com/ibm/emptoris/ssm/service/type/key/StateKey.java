package com.ibm.emptoris.ssm.service.type.key;

/**
 * Web-service key of a state, shared by every web-service version.
 */
public class StateKey {
}
