package com.jalvolio.app.gateway;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.util.TEA;

/**
 * Shared secret property for ECM with a weak default value.  
 * After installation, a real secret must be established.
 * 
 *
 */
public class ECMSharedSecretProperty extends PropertyDefinition {
	// PLAIN TEXT: _SHARED_SECRET_
	private static final String DEFAULT_VALUE = TEA.getInstance().encrypt("_SHARED_SECRET_");
	public ECMSharedSecretProperty() {
		super("LOTS.client.ECM_SHARED_SECRET", DEFAULT_VALUE);
		this.setCategory(Message.SYSTEM);
		this.setGroup(Message.SYSTEM_ADMINISTRATION);
		this.setSystemPropName("jalvolio.ecm.sharedSecret");
		// A value in the jalvolio.ecm.sharedSecret system property takes precedence over the
		// stored value, and the property is marked hidden.
		this.setOverrideWithSystemPropValue(true);
		this.setHidden(true);
	}
	
}
