package com.jalvolio.app.gateway;

import com.ibm.ssm.config.mgmt.ApplicationName;
import com.ibm.ssm.config.mgmt.service.ConfigManagementService;
import com.ibm.ssm.config.mgmt.service.ConfigServiceManager;
import com.ibm.ssm.config.mgmt.type.BaseProperty;
import com.ibm.ssm.config.mgmt.type.StringProperty;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.ui.app.Application;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class will be responsible for registering ALL properties (defined in
 * GatewayPropertyDefinitions class) into the Properties Manager, so that other
 * code can fetch properties from various categories;
 */
class GatewayPropertyManager extends PropertyManager {
	private final static Logger s_log = Logger.getLogger(GatewayPropertyManager.class);
	
	protected void initPropertyDefinitions() {
		// Public so code outside com.jalvolio.app.gateway can read the error URL. The auth/sso
		// constants just above are package-private, so visibility is set per constant, not per
		// category comment.
		GatewayPropertyDefinitions.init();
	}
	
	@Override
	public Collection<PropertyDefinition> getProperties(Message category, Message group) {
		// The remove calls below change this collection in place, so it must support removal.
		Collection<PropertyDefinition> propDefs = super.getProperties(category, group);
		// remove D&B properties if D&B is not available
		if (!GatewayProperties.isDiscoveryProvider("D&B")) {
			// Removal matches against the constants declared in GatewayPropertyDefinitions. A new
			// D&B or Equifax definition stays visible unless it is also removed here.
			propDefs.remove(GatewayPropertyDefinitions.DNB_DISCOVERY_ENABLED);
			propDefs.remove(GatewayPropertyDefinitions.DNB_DISCOVERY_KEY);
			propDefs.remove(GatewayPropertyDefinitions.DNB_DISCOVERY_PASSWORD);
			propDefs.remove(GatewayPropertyDefinitions.DNB_DISCOVERY_URL);
			propDefs.remove(GatewayPropertyDefinitions.DNB_DISCOVERY_USERNAME);
		}
		
		// remove Equifax properties if Equifax is not available
		if (!GatewayProperties.isDiscoveryProvider("Equifax")) {
			propDefs.remove(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_ENABLED);
			propDefs.remove(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_PASSWORD);
			propDefs.remove(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_URL);
			propDefs.remove(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_USERNAME);
		}

		return propDefs;
	}
	
	public void invokePostUpdateOnProps(List<PropertyDefinition> updatedProps){
		ConfigManagementService cms = null;
		// If either lookup below fails, cms stays null and updates are attributed to "admin". Each
		// setPropertyValue call then fails inside its own catch, so nothing propagates to the
		// caller.
		String username = "admin";
		
		try {
			cms = ConfigServiceManager.getConfigManagementService();
			
			username = Application.getInstance().getApplicationUser().getUsername();
		} catch (Throwable t){
			// Before SystemInitializer reports initialization, failures are swallowed without
			// logging.
			if (SystemInitializer.isInitialized()) {
				s_log.error(t);
			}
		}
		
		for (PropertyDefinition prop: updatedProps){
			// A null value is written as the string form of Message.NONE rather than being
			// skipped.
			String propStringValue = Message.NONE.toString();
			if (prop.getValue() != null) propStringValue = prop.getValue().toString();
			BaseProperty btp = new StringProperty(prop.getGlobalConfigName(), 
					propStringValue,
					username);
			setPropertyValue(cms, btp);
		}
	}
	
	final String SUITE = ApplicationName.SUITE.name(); 
			
	/**
	 * Catches Throwable, so one failing write does not stop the loop over the remaining updated
	 * properties.
	 */
	private void setPropertyValue(ConfigManagementService cms, BaseProperty<?> btp){
		try {
			cms.setPropertyValue(SUITE, btp);
		} catch (Throwable t){
			if (SystemInitializer.isInitialized()) {
				s_log.error(t);
			}
		}
	}	
}
