/*
 * Exposes create, read, update and delete operations for Contract records through the inherited
 * AbstractWebService. Each method copies its string arguments one by one into setValue under fixed
 * keys, credentials first. It then calls the matching inherited do-method and returns its string
 * result as is. The constructor supplies the Contract definition and the contract form's class
 * name, and the do-methods are called with nothing else from this class.
 */
package com.jalvolio.service.contract;

import com.jalvolio.model.pm.Contract;
import com.jalvolio.service.AbstractWebService;

public class ContractService10 extends AbstractWebService<Contract> {
	
    public ContractService10() {
    	// The form class is given as a string literal, so a wrong package or class name here is
    	// not caught at compile time.
    	super(Contract.DEFINITION, "com.jalvolio.app.pm.contract.ContractForm");
    }
    
    /**
     * Takes 18 strings: user, password, 15 contract fields, then additionalData. The dates and
     * contractTotal arrive as plain strings, and nothing in this method parses or checks their
     * format.
     */
    public String createContract(String _user, String _password, String _contractNumber, String _contractTotal, String _dateSigned, String _effectiveEndDate, String _effectiveStartDate, String _name, String _note, String _region, String _request, String _status, String _supplier, String _term, String _terminationDate, String _title, String _type, String _additionalData) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("contractNumber", _contractNumber);
    	setValue("contractTotal", _contractTotal);
    	setValue("dateSigned", _dateSigned);
    	setValue("effectiveEndDate", _effectiveEndDate);
    	setValue("effectiveStartDate", _effectiveStartDate);
    	setValue("name", _name);
    	setValue("note", _note);
    	setValue("region", _region);
    	setValue("request", _request);
    	setValue("status", _status);
    	setValue("supplier", _supplier);
    	setValue("term", _term);
    	setValue("terminationDate", _terminationDate);
    	setValue("title", _title);
    	setValue("type", _type);
    	setValue("additionalData", _additionalData);
    	return doCreate();
    }

    /**
     * Takes 19 strings: the credentials, the locator, the same 15 contract fields as create, and
     * additionalAttributesToReturn as the last argument. The fields are staged in parameter order
     * before doRead runs.
     */
    public String readContracts(String _user, String _password, String _locator, String _contractNumber, String _contractTotal, String _dateSigned, String _effectiveEndDate, String _effectiveStartDate, String _name, String _note, String _region, String _request, String _status, String _supplier, String _term, String _terminationDate, String _title, String _type, String _additionalAttributesToReturn) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("locator", _locator);
    	setValue("contractNumber", _contractNumber);
    	setValue("contractTotal", _contractTotal);
    	setValue("dateSigned", _dateSigned);
    	setValue("effectiveEndDate", _effectiveEndDate);
    	setValue("effectiveStartDate", _effectiveStartDate);
    	setValue("name", _name);
    	setValue("note", _note);
    	setValue("region", _region);
    	setValue("request", _request);
    	setValue("status", _status);
    	setValue("supplier", _supplier);
    	setValue("term", _term);
    	setValue("terminationDate", _terminationDate);
    	setValue("title", _title);
    	setValue("type", _type);
    	setValue("additionalAttributesToReturn", _additionalAttributesToReturn);
    	return doRead();
    }
 
    /**
     * Same 19 positions as readContracts, but the last argument is stored under additionalData.
     * Because every parameter is a String, a caller that swaps two neighbouring arguments, such as
     * effectiveEndDate and effectiveStartDate, still compiles and silently stores each value under
     * the other key.
     */
    public String updateContract(String _user, String _password, String _locator, String _contractNumber, String _contractTotal, String _dateSigned, String _effectiveEndDate, String _effectiveStartDate, String _name, String _note, String _region, String _request, String _status, String _supplier, String _term, String _terminationDate, String _title, String _type, String _additionalData) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("locator", _locator);
    	setValue("contractNumber", _contractNumber);
    	setValue("contractTotal", _contractTotal);
    	setValue("dateSigned", _dateSigned);
    	setValue("effectiveEndDate", _effectiveEndDate);
    	setValue("effectiveStartDate", _effectiveStartDate);
    	setValue("name", _name);
    	setValue("note", _note);
    	setValue("region", _region);
    	setValue("request", _request);
    	setValue("status", _status);
    	setValue("supplier", _supplier);
    	setValue("term", _term);
    	setValue("terminationDate", _terminationDate);
    	setValue("title", _title);
    	setValue("type", _type);
    	setValue("additionalData", _additionalData);
    	return doUpdate();
    }

    /**
     * Only the credentials and locator are staged for delete; the contract fields play no part.
     */
    public String deleteContract(String _user, String _password, String _locator) {
    	setValue("user", _user);
    	setValue("password", _password);
    	setValue("locator", _locator);
    	return doDelete();
    }

}
