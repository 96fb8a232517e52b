/*
 * Base for provider search forms. Subclasses call addPrompt for each WebServiceParameter to build
 * a matching control, then read the entered values back through the typed getters inside search().
 * The map from parameter to control is the state that links these two steps, so a getter only sees
 * parameters that were added first. The control is chosen by the parameter: explicit options win,
 * then the String, Boolean, Integer and enum types.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DiscoverySearchForm extends PlainForm {
	
	//
	// Construction
	//
	
	
	protected DiscoverySearchForm() {
	}

	
	//
	// Events
	//
	
	
	public abstract ObjectList<Supplier> search() throws DiscoveryException;
	
	
	//
	// Form Configuration
	//
	
	
	protected FormControl addPrompt(WebServiceParameter parameter) {
		
		// Options take precedence over the declared type, so an Integer parameter with options
		// still becomes a select whose values are the option codes.
		Class type = parameter.getType();
		FormControl ctrl = null;
		if (!parameter.getOptions().isEmpty()) {
	        SelectControl select = new SelectControl(parameter.getLabel(), parameter.isRequired());
	        select.setDisplayNullOption(false);
	        for (WebServiceParameterOption option: parameter.getOptions()) {
	        	select.addOption(option.getCode(), option.getDisplay());
	        }
	        ctrl = select;
		}
		else if (type == String.class) {
			ctrl = new TextFieldControl(parameter.getLabel(), parameter.isRequired());
		}
		else if (type == Boolean.class) {
			ctrl = new CheckBoxControl(parameter.getLabel());
		}
		else if (type == Integer.class) {
			ctrl = new NumberControl(parameter.getLabel(), parameter.isRequired(), SimpleType.INTEGER, 0, Format.NUMBER);
		}
		else if (type.isEnum()) {
	        SelectControl select = new SelectControl(parameter.getLabel(), parameter.isRequired());
	        select.setDisplayNullOption(false);
	        
	        Map<String, Object> constantsByDisplayValue = new HashMap<String, Object>();
	        List<String> displayValues = new ArrayList<String>();
	        // Options are ordered by each constant's toString text; if two constants print the
	        // same text, the map keeps only the later one, so both entries select that constant.
	        for (Object value: parameter.getType().getEnumConstants()) {
	        	constantsByDisplayValue.put(value.toString(), value);
	        	displayValues.add(value.toString());
	        }
	        Collections.sort(displayValues);
	        // Example: constants printing "Active", "Any", "Closed" sort to that order, and this
	        // loop moves "Any" to the front, giving "Any", "Active", "Closed". The break right
	        // after changing the list keeps the for-each from continuing over it, which would
	        // throw ConcurrentModificationException.
	        for (String displayValue: displayValues) {
	        	// HACK: Move the first value that begins with "Any" to the top.
	        	if (displayValue.startsWith("Any")) {
	        		displayValues.remove(displayValue);
	        		displayValues.add(0, displayValue);
	        		break;
	        	}
	        }
	        for (String displayValue: displayValues) {
	        	Object value = constantsByDisplayValue.get(displayValue);
	        	select.addOption(value, new Message(displayValue));
	        }
	        
	        ctrl = select;
		}
		else {
			// Any other parameter type is rejected with an unchecked exception, so providers are
			// limited to the types handled above.
			throw new RMRuntimeException();
		}
		
		// The control is registered both on the form and in the map, and the map is what getValue
		// reads.
		addControl(ctrl);
		_controlsByParameter.put(parameter, ctrl);

		return ctrl;
	}
	
	
	/**
	 * Returns null for a parameter that was never passed to addPrompt.
	 */
	protected Object getValue(WebServiceParameter parameter) {

		FormControl ctrl = _controlsByParameter.get(parameter);
		if (ctrl == null) {
			return null;
		}
		
		return ctrl.getValue();
	}
	
	protected String getString(WebServiceParameter parameter) {
		// The cast assumes a String value; a select built from options returns the option code,
		// which must then also be a String.
		return (String) getValue(parameter);
	}
	
	protected Integer getInteger(WebServiceParameter parameter) {
		return (Integer) getValue(parameter);
	}
	
	/**
	 * Non-Boolean values, such as a select's code, count as true only when their text is "true" in
	 * any letter case; a null value stays null.
	 */
	protected Boolean getBoolean(WebServiceParameter parameter) {
		
		Object value = getValue(parameter);
		if (value != null) {
			if (value instanceof Boolean) {
				return (Boolean) value;
			}
			else {
				if (value.toString().equalsIgnoreCase("true")) {
					return true;
				}
				return false;
			}
		}
		return null;
	}
	
	
	//
	// Attributes
	//


	private Map<WebServiceParameter, FormControl> _controlsByParameter = new HashMap<WebServiceParameter, FormControl>();
	
}
