/*
 * Base for read-only server URL settings in the supplier master category; subclasses pass a name,
 * label and description, and supply their real default by overriding getDefault instead of the
 * null given here.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;

public abstract class DataSyncServerUrlProperty extends PropertyDefinition {
	public DataSyncServerUrlProperty(final String propertyName, final Message label, final Message description) {
		super(propertyName, null);
		setCategory(MessageVSM.VIRTUAL_SUPPLIER_MASTER);
		setGroup(MessageVSM.DATA_SOURCE_SYNC_SERVER_URLS_GROUP_TITLE);
		setLabel(label);
		setDescription(description);
		setEditable(false);
	}
}
