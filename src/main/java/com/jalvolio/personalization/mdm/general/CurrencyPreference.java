/*
 * Defines a default-currency preference under general defaults. toValue turns a stored
 * configuration string into a Currency via Currency.valueOf, and toString turns it back.
 * createControl lists the currencies whose record state is "0", ordered by name, with the player's
 * current value selected. validateValue rejects any string that valueOf cannot resolve.
 */
package com.jalvolio.personalization.mdm.general;

import com.jalvolio.config.Configurable;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Currency;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.ObjectList;
import com.jalvolio.personalization.Preference;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.Iterator;

public class CurrencyPreference extends Preference{
	
	public CurrencyPreference(){
		super(Message.GENERAL, Message.DEFAULTS, Message.CURRENCY, null);
	}

	/**
	 * The result depends only on the stored string; defaultValue plays no part.
	 */
	public Object toValue(AdfConfiguredProperty config, Object defaultValue){
		return Currency.valueOf(config.getValue());
	}

	public String toString(Object value){
		// A null value passes through as null instead of failing the cast.
		return value == null ? null : ((Currency)value).toString();
	}

	public FormControl createControl(Group group, Configurable player){
		SelectControl control = new SelectControl(getLabel(), false);
		ObjectList<com.jalvolio.model.Currency> currencies = Currency.select()
				.where(com.jalvolio.model.Currency.RECORD_STATE.isEqualTo("0"))
				.orderBy(com.jalvolio.model.Currency.CURRENCY_NAME)
				.execute();
		Iterator<com.jalvolio.model.Currency> it = currencies.iterator();
		while(it.hasNext()){
			com.jalvolio.model.Currency c = it.next();
			control.addOption(c);
		}
		// The value comes from the player, not from the options list, and is set after the options
		// are added.
		control.setValue(player.getValue(this));
		return control;
	}
	
	public static void validateValue(String value) throws ValidationException{
		com.jalvolio.model.Currency currency = Currency.valueOf(value);
		// A null from valueOf means the string names no currency; the message carries the
		// preference key and the rejected value.
		if(currency == null)
			throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(new Object[]{ApplicationUser.CURRENCY_PREFERENCE, value}));
	}
}
