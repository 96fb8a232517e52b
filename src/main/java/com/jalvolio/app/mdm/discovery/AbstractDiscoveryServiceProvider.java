/*
 * Supplies the shared name, icon and read-only supplier form for discovery providers, and makes
 * providers serialize as their class name only. On deserialization the proxy hands back the
 * provider instance already registered with the factory rather than a fresh copy. Subclasses
 * supply search, result table, enrichment and trusted-attribute behaviour.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;

import java.io.ObjectStreamException;
import java.io.Serializable;

public abstract class AbstractDiscoveryServiceProvider implements DiscoveryServiceProvider {
	
	//
	// Construction
	//
	
	
	protected AbstractDiscoveryServiceProvider(String name, String iconName) {
		_name = name;
		_iconName = iconName;
	}

	
    //
    // DiscoveryService Interface 
    //
    
    
    public String getName() {
    	return _name;
    }
    
    public String getIconName() {
    	return _iconName;
    }    
    
    public BaseForm createForm(Persistent supplier) {
    	
    	// The form is put in edit mode and then every control is made non-editable, so each field
    	// is drawn as an input control but none can be changed.
    	BaseForm form = Supplier.DEFINITION.createDefaultForm();
    	form.setObject(supplier);
    	form.setMode(FormMode.EDIT);
    	
    	// Set the form to be read-only.
    	for (Attribute attribute: form.getControlMap().keySet()) {
    		form.setEditable(attribute, false);
    	}

    	return form;
    }       
    
	
	//
	// Serialization Support
	//
	
	protected Object writeReplace() throws ObjectStreamException {
		// Only the class name is written to the stream; the proxy's readResolve maps it back to a
		// live provider.
		return new DiscoverServiceProviderProxy(getClass().getName());
	}    
	
	private static class DiscoverServiceProviderProxy implements Serializable {
		
		private DiscoverServiceProviderProxy(String className) {
			_className = className;
		}
		
		private Object readResolve() throws ObjectStreamException {
		
			// Returns the first registered provider whose class name matches, or null when the
			// factory registered no provider of that class.
			for (DiscoveryServiceProvider dsp: DiscoveryServiceProviderFactory.getInstance().getProviders()) {
				 if (dsp.getClass().getName().equals(_className)) {
					 return dsp;
				 }
			}
			return null;
		}
		
		private String _className;
	}
	
	
    //
    // Attributes
    //

    
	private String _name;
	private String _iconName;
	
}
