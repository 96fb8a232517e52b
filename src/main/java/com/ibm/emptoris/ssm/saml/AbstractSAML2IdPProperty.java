package com.ibm.emptoris.ssm.saml;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.ObjectUtil;

/*
 * Base class for the SAML properties that can also be saved through the
 * Metadata file upload action
 */
public class AbstractSAML2IdPProperty extends PropertyDefinition {

	/**
	 * @param name the name
	 * @param defaultValue the default value.
	 */
	public AbstractSAML2IdPProperty(String name, Object defaultValue) {
		super(name, defaultValue);
	}
	
    /**
     * @param name the technical name.
     * @param defaultValue the default value.
     * @param overridable whether the property can be overridden.
     */
	public AbstractSAML2IdPProperty(String name, Object defaultValue, boolean overridable) {
		super(name, defaultValue,overridable);
	}
	
	/**
	 * Saves the property from the metadata file upload rather than the
	 * regular setting save option, reusing the existing infrastructure.
	 * 
	 * @param value - the new value.
	 * @param description - the description of the property change.
	 * @throws RMException if a problem occurred.
	 */
	public void savePropertyViaMetadataUpload(Object value, String description)
			throws RMException {
		 
		// super.saveProperty persists the value and returns the previous value as a string.
		String oldValue = super.saveProperty(value,description);
        // compare with the value of the default instance
		String defaultValue = ApplicationProperties.getDefaultInstance().getString(getName(),null);

		 // The previous value is compared with the value the default instance holds for the same
		 // property name.
		 boolean oldValueDiffersFromDefault = !ObjectUtil.equals(defaultValue, oldValue);
		 
		// A tracking record is written only when tracking is on and the previous value matched the
		// default instance's value.
		if (shouldTrackChangeHistory() && !oldValueDiffersFromDefault) {
			ConfigurationTracking tracking = ConfigurationTracking.createTrackingForPropertyUpdate(this, description, getOldValueForTracking(), getNewValueForTracking(value));
			PersistenceService pservice = PersistenceService.getInstance();
			pservice.saveOrUpdate(tracking);
		}
	}
}
