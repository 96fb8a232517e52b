/*
 * Read-only URL setting whose default comes from GatewayProperties.ESP_URL through getDefault, not
 * from the null passed to the base constructor.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.i18n.MessageVSM;

public class ESPDataSyncServerUrlProperty extends DataSyncServerUrlProperty {
	public ESPDataSyncServerUrlProperty() {
		super("LOTS.mdm.integration.espUrl", MessageVSM.DATA_SOURCE_SYNC_ESP_SERVER_URL, MessageVSM.DATA_SOURCE_SYNC_ESP_SERVER_URL);
	}

	@Override
	public Object getDefault() {
		return GatewayProperties.ESP_URL;
	}
}
