/*
 * Choices for filtering by the source of an ownership category. Each one pairs the code sent to
 * the service with a message, and toString returns the translated text for display.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;

public enum OwnershipCategoryLevel {

	/**
	 * ALL_SOURCES sends an empty code. The other codes are 1, 2 and 4, not a plain sequence, and
	 * must be kept as written.
	 */
	ALL_SOURCES("", MessageVSM.ALL_SOURCES),
	CERTIFICATION("1", MessageVSM.CERTIFICATION),
	CLASSIFICATION("2", MessageVSM.CLASSIFICATION),
	SELF_CLASSIFIED("4", MessageVSM.SELF_CLASSIFIED);

	private String _code;

	private Message _display;

	private OwnershipCategoryLevel(String code, Message display) {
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
