/*
 * Describes one search input: a localized label, a value type, whether it is required, and an
 * optional list of fixed choices; DiscoverySearchForm turns it into a form control. Instances are
 * map keys there, and since equals is not overridden, each instance is a distinct key.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.i18n.Message;

import java.util.ArrayList;
import java.util.List;

public class WebServiceParameter {

	//
	// Construction
	//
	
	
	public WebServiceParameter(Message label) {
		// Defaults to an optional String parameter.
		this(label, String.class, false);
	}
	public WebServiceParameter(Message label, Class type, boolean required) {
		_label = label;
		_type = type;
		_required = required;
	}
	
	
	//
	// Properties
	//
	
	
	public Message getLabel() {
		return _label;
	}
	private Message _label;

	public Class getType() {
		return _type;
	}
	private Class _type;

	public boolean isRequired() {
		return _required;
	}
	private boolean _required;
	
	public void addOption(Object code, Message display) {
		_options.add(new WebServiceParameterOption(code, display));
	}
	public List<WebServiceParameterOption> getOptions() {
		return _options;
	}
	private List<WebServiceParameterOption> _options = new ArrayList<WebServiceParameterOption>();
	
	
	//
	// Object Interface
	//
	
	
	public String toString() {
		return getLabel().getTranslatedText();
	}
}
