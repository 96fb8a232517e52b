package com.ibm.emptoris.ssm.service.type.key;

/**
 * Web-service key of a currency, shared by every web-service version.
 */
public class CurrencyKey {
}
