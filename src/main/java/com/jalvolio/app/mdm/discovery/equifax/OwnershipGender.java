/*
 * Choices for the ownership-gender search filter: ANY with an empty code, or FEMALE_ONLY with code
 * "1". toString gives the translated label for display.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;

public enum OwnershipGender {

	ANY("", Message.ANY),
	FEMALE_ONLY("1", MessageVSM.FEMALE_ONLY);

	private String _code;

	private Message _display;

	private OwnershipGender(String code, Message display) {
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
