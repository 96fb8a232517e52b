/*
 * Read-only URL setting whose default comes from GatewayProperties.ECM_URL through getDefault, not
 * from the null passed to the base constructor.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.i18n.MessageVSM;

public class ECMDataSyncServerUrlProperty extends DataSyncServerUrlProperty {
	public ECMDataSyncServerUrlProperty() {
		super("LOTS.mdm.integration.ecmUrl", MessageVSM.DATA_SOURCE_SYNC_ECM_SERVER_URL, MessageVSM.DATA_SOURCE_SYNC_ECM_SERVER_URL);
	}

	@Override
	public Object getDefault() {
		return GatewayProperties.ECM_URL;
	}
}
