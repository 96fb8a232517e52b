/*
 * Choices for the linkage-type search filter. Each one pairs the code sent to the service with a
 * message; toString returns the translated message so selection lists show readable text.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;

public enum LinkageType {

	/**
	 * ANY sends an empty code.
	 */
	ANY("", Message.ANY),
	LEGAL("1", MessageVSM.LEGAL),
	AFFILIATE("2", MessageVSM.AFFILIATE);

	private String _code;

	private Message _display;

	private LinkageType(String code, Message display) {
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
