/*
 * Lists three search scopes, each pairing the code that Search sends to the service with a
 * translated label; toString returns that label for display.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;

public enum SearchScope {
	ALL_COMPANIES("0", Message.ALL_COMPANIES),
	ALREADY_RELATED_COMPANIES("1", MessageVSM.ALREADY_RELATED_COMPANIES),
	SEARCH_SCOPE("2", MessageVSM.UNRELATED_COMPANIES);
	
	private String _code;
	private Message _display;
	
	private SearchScope(String code, Message display) {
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
