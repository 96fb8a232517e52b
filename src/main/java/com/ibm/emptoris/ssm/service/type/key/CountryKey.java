package com.ibm.emptoris.ssm.service.type.key;

/**
 * Web-service key of a country, shared by every web-service version.
 */
public class CountryKey {
}
