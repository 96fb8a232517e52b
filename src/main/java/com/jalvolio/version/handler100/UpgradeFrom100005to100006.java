/*
 * Upgrade step from 10.0.0.0.5 to 10.0.0.0.6 that synchronizes four sourcing-related seed data
 * sets and then registers drops for twenty-three SOURCING_EVENT columns. The seed data sets are
 * task type and sourcing event status, type and style. The following step, 10.0.0.0.6 to
 * 10.0.0.0.7, registers a CreateTableTask for SOURCING_EVENT.
 */
package com.jalvolio.version.handler100;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.DropColumnTask;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom100005to100006 extends MultiTaskUpgradeHandler {

    public UpgradeFrom100005to100006() {
        super(new Version(10, 0, 0, 0, 5), new Version(10, 0, 0, 0, 6));
        // The seed data tasks are registered before the column drops, and all four reference sets
        // come from GatewaySeedData constants.
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_TASK_TYPE));
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_SOURCING_EVENT_STATUS));
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_SOURCING_EVENT_TYPE));
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_SOURCING_EVENT_STYLE));
        // Each column is given as one TABLE.COLUMN string, and every drop is passed the same true
        // flag; adding or removing a column here means one more or one fewer DropColumnTask line,
        // currently twenty-three.
        addTask(new DropColumnTask("SOURCING_EVENT.AWARDED_DATE", true));
        addTask(new DropColumnTask("SOURCING_EVENT.AWARDED_TO", true));
        addTask(new DropColumnTask("SOURCING_EVENT.AWARD_APPROVED_BY", true));
        addTask(new DropColumnTask("SOURCING_EVENT.AWARD_APPROVED_DATE", true));
        addTask(new DropColumnTask("SOURCING_EVENT.BUSINESS_UNIT_ID", true));
        addTask(new DropColumnTask("SOURCING_EVENT.CATEGORY_ID", true));
        addTask(new DropColumnTask("SOURCING_EVENT.CLOSE_DATE", true));
        addTask(new DropColumnTask("SOURCING_EVENT.CURRENCY_CODE", true));
        addTask(new DropColumnTask("SOURCING_EVENT.DESCRIPTION", true));
        addTask(new DropColumnTask("SOURCING_EVENT.OPEN_DATE", true));
        addTask(new DropColumnTask("SOURCING_EVENT.OWNER_AID", true));
        addTask(new DropColumnTask("SOURCING_EVENT.OWNER_NAMES", true));
        addTask(new DropColumnTask("SOURCING_EVENT.OWNER_UID", true));
        addTask(new DropColumnTask("SOURCING_EVENT.PROJECT_ID", true));
        addTask(new DropColumnTask("SOURCING_EVENT.PROJECT_NAME", true));
        addTask(new DropColumnTask("SOURCING_EVENT.RECORD_STATE", true));
        addTask(new DropColumnTask("SOURCING_EVENT.REGION_ID", true));
        addTask(new DropColumnTask("SOURCING_EVENT.REQUEST_ID", true));
        addTask(new DropColumnTask("SOURCING_EVENT.STYLE", true));
        addTask(new DropColumnTask("SOURCING_EVENT.SUPPLIER_NAMES", true));
        addTask(new DropColumnTask("SOURCING_EVENT.TASK_ID", true));
        addTask(new DropColumnTask("SOURCING_EVENT.TYPE", true));
        addTask(new DropColumnTask("SOURCING_EVENT.URL", true));
    }
}
