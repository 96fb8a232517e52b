/*
 * One fixed choice for a parameter: the code the control returns and the localized text it shows.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.i18n.Message;

public class WebServiceParameterOption implements Comparable<WebServiceParameterOption> {

	
	//
	// Construction
	//

	
	public WebServiceParameterOption(Object code, Message display) {
		_code = code;
		_display = display;
	}

	
	//
	// Properties
	//
	
	
	public Object getCode() {
		return _code;
	}
	private Object _code;

	public Message getDisplay() {
		return _display;
	}
	private Message _display;
	

	//
	// Object Interface
	//
	
	
	public String toString() {
		
		return _display.getTranslatedText();
	}
	
	
	//
	// Comparable Interface
	//

	
	public int compareTo(WebServiceParameterOption that) {
		
		// A null argument compares as equal (0); otherwise the order follows the display messages'
		// own compareTo.
		if (that == null) {
			return 0;
		}
		
		return this.getDisplay().compareTo(that.getDisplay());
	}
}
