/*
 * Holds the provider list, filled once when the class is initialised from gateway settings: D&B
 * first, then Equifax, each only when that property enables it. Each provider lookup in this
 * package iterates this list, so its order decides which provider wins when names or classes
 * repeat.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.discovery.dnb.DNBDiscoveryServiceProvider;
import com.jalvolio.app.mdm.discovery.equifax.EquifaxDiscoveryServiceProvider;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryServiceProviderFactory {

    //
    // Singleton Pattern
    //
    
    
	public static DiscoveryServiceProviderFactory getInstance() {
		return s_instance;
	}

	private DiscoveryServiceProviderFactory() {
		
    	if (GatewayProperties.isDiscoveryProvider("D&B")) {
    		_providers.add(DNBDiscoveryServiceProvider.getInstance());
    	}
    	if (GatewayProperties.isDiscoveryProvider("Equifax")) {
    		_providers.add(EquifaxDiscoveryServiceProvider.getInstance());
    	}
	}
	private static final DiscoveryServiceProviderFactory s_instance = new DiscoveryServiceProviderFactory();

	public List<DiscoveryServiceProvider> getProviders() {
		// The live list is returned, not a copy.
		return _providers;
	}
	private List<DiscoveryServiceProvider> _providers = new ArrayList<DiscoveryServiceProvider>();
}
