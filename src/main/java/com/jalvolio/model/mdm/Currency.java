/*
 * Adds a display preference, a parser for labelled currency strings and active/inactive checks
 * based on the record state.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.personalization.mdm.general.CurrencyPreference;
import com.jalvolio.util.StringUtil;

public class Currency extends com.jalvolio.model.Currency {

    protected Currency() {
        // Nothing to do here
    }

    // Preference controlling how currencies are displayed.
    public static final CurrencyPreference CURRENCY_PREFERENCE = new CurrencyPreference();
    
    /**
     * Expects text such as "EUR (Euro)" and looks up the key before " (", here "EUR". Empty text,
     * text without " (" or an unknown key each yield null.
     */
    public static Currency valueOf(String currencyCode) {
    	if (StringUtil.isEmptyString(currencyCode)) {
    		return null;
    	}
    	final int i=currencyCode.indexOf(" (");
    	if(i==-1)
    		return null;
    	Currency c=null;
    	currencyCode=currencyCode.substring(0,i);
    	try{
    		c=(Currency)findByKey(currencyCode);
    	}catch(NoSuchObjectException e) {}	
    	return c;
    }
   
    public boolean isActive(){
    	// Record state 0 means active.
    	if(this.getRecordState().doubleValue()==0d){
    		return true;
    	}else
    		return false;
    }

       	     
	public boolean isInactive(){
		// Record state 1 means inactive, so a state other than 0 or 1 makes both checks return
		// false.
		if(this.getRecordState().doubleValue()==1d){
			return true;
		}else return false;
	}
}
