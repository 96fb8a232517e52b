package com.ibm.emptoris.ssm.service.v10.type.key;

/**
 * Version 10 web-service key type (DataSourceKey).
 */
public class DataSourceKey {
}
