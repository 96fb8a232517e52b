/*
 * Table sub-module for sourcing events, built on the SourcingEvent definition; its table is the
 * definition's default table, not the custom SourcingEventTable.
 */
package com.jalvolio.app.pm.sourcingevent;

import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

public class SourcingEventSubModule extends TableSubModule {

  public SourcingEventSubModule(ModuleWithSubModules module) {
    super(module, SourcingEvent.DEFINITION);
  }

  protected BaseTable createTable() {
    return SourcingEvent.DEFINITION.createDefaultTable();
  }
}
