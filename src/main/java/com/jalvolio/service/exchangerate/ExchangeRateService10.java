/*
 * Exposes create, read, update and delete operations for ExchangeRate records through the
 * inherited AbstractWebService. Each method stages its arguments with setValue under fixed keys,
 * credentials first, then calls the matching inherited do-method and returns its string result
 * unchanged. The record's four fields are baseCurrencyCode, currencyCode, currencyDate and
 * currencyRate.
 */
package com.jalvolio.service.exchangerate;

import com.jalvolio.model.ExchangeRate;
import com.jalvolio.service.AbstractWebService;

public class ExchangeRateService10 extends AbstractWebService<ExchangeRate> {
	
    public ExchangeRateService10() {
    	// The form lives under a different package path than the record model; the literal must be
    	// kept in step with it by hand.
    	super(ExchangeRate.DEFINITION, "com.jalvolio.app.exrate.ExchangeRateForm");
    }
    
    /**
     * currencyRate and currencyDate are passed as plain strings; nothing here converts them to a
     * number or a date.
     */
    public String createExchangeRate(String _user, String _password, String _baseCurrencyCode, String _currencyCode, String _currencyDate, String _currencyRate, String _additionalData) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("baseCurrencyCode", _baseCurrencyCode);
    	setValue("currencyCode", _currencyCode);
    	setValue("currencyDate", _currencyDate);
    	setValue("currencyRate", _currencyRate);
    	setValue("additionalData", _additionalData);
    	return doCreate();
    }

    /**
     * After the credentials and locator, the four rate fields are staged in the same order as
     * create, with additionalAttributesToReturn last.
     */
    public String readExchangeRates(String _user, String _password, String _locator, String _baseCurrencyCode, String _currencyCode, String _currencyDate, String _currencyRate, String _additionalAttributesToReturn) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("locator", _locator);
    	setValue("baseCurrencyCode", _baseCurrencyCode);
    	setValue("currencyCode", _currencyCode);
    	setValue("currencyDate", _currencyDate);
    	setValue("currencyRate", _currencyRate);
    	setValue("additionalAttributesToReturn", _additionalAttributesToReturn);
    	return doRead();
    }
 
    public String updateExchangeRate(String _user, String _password, String _locator, String _baseCurrencyCode, String _currencyCode, String _currencyDate, String _currencyRate, String _additionalData) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("locator", _locator);
    	setValue("baseCurrencyCode", _baseCurrencyCode);
    	setValue("currencyCode", _currencyCode);
    	setValue("currencyDate", _currencyDate);
    	setValue("currencyRate", _currencyRate);
    	setValue("additionalData", _additionalData);
    	return doUpdate();
    }

    /**
     * Delete stages only the credentials and the locator.
     */
    public String deleteExchangeRate(String _user, String _password, String _locator) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("locator", _locator);
    	return doDelete();
    }

}
