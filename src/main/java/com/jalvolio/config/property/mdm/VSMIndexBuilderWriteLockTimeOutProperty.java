package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageVSM;

/**
 * <b>LOTS.mdm.VSM_INDEX_BUILDER_WRITE_LOCK_TIMEOUT</b> - The length of time to wait 
 * for a write lock while the Virtual Supplier Master index is being built. 
 */
public class VSMIndexBuilderWriteLockTimeOutProperty extends PropertyDefinition {
    /**
     * There is no validate override, so only the base PropertyDefinition checks apply to the 60000
     * default or any new value.
     */
    public VSMIndexBuilderWriteLockTimeOutProperty() {
        super("LOTS.mdm.VSM_INDEX_BUILDER_WRITE_LOCK_TIMEOUT", "60000");
        setCategory(MessageVSM.VIRTUAL_SUPPLIER_MASTER);
        setGroup(MessageVSM.VSM_INDEX_BUILDER);
        setLabel(MessageVSM.VSM_INDEX_BUILDER_WRITE_LOCK_TIMEOUT);
        setDescription(MessageVSM.VSM_INDEX_BUILDER_WRITE_LOCK_TIMEOUT_DESC);
    }
}
