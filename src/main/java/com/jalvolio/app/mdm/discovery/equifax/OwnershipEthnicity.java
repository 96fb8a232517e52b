/*
 * Choices for the ownership-ethnicity search filter. Each one pairs the code sent to the service
 * with a message, and toString returns the translated text for display.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;

public enum OwnershipEthnicity {

	/**
	 * ANY sends an empty code.
	 */
	ANY("", Message.ANY),
	AFRICAN_AMERICAN("1", MessageVSM.AFRICAN_AMERICAN),
	ASIAN_INDIAN("2", MessageVSM.ASIAN_INDIAN),
	ASIAN_PACIFIC_ISLAND("3", MessageVSM.ASIAN_PACIFIC_ISLAND),
	HISPANIC("4", MessageVSM.HISPANIC),
	NATIVE_AMERICAN("5", MessageVSM.NATIVE_AMERICAN),
	NON_ETHNIC("6", MessageVSM.NON_ETHNIC),
	/**
	 * ASIAN uses code 8; there is no entry for 7, so codes cannot be derived from ordinal
	 * positions.
	 */
	ASIAN("8", MessageVSM.ASIAN);

	private String _code;

	private Message _display;

	private OwnershipEthnicity(String code, Message display) {
		_code = code;
		_display = display;
	}

	public String getCode() {
		return _code;
	}

	public String toString() {
		return _display.getTranslatedText();
	}

}
