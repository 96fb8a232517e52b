/*
 * Lists State objects in a table with name, short name and country columns; the anonymous
 * BaseTable in createTable opens each row in a new StateForm.
 */
package com.jalvolio.app.state;

import com.jalvolio.app.mdm.country.StateForm;
import com.jalvolio.model.State;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * The states (provinces) of the supplier master: name, short name and country, each opened in
 * the state form.
 */
public class StateSubModule extends TableSubModule {

    private static final long serialVersionUID = 1L;

    public StateSubModule(ModuleWithSubModules module) {
        // The table's type is State.DEFINITION, matching the table built in createTable.
        super(module, State.DEFINITION);
    }

    @Override
    protected BaseTable createTable() {
        BaseTable table = new BaseTable(State.DEFINITION) {
            private static final long serialVersionUID = 1L;

            @Override
            protected BaseForm createDefaultForm(Persistent object) {
                // A fresh form is made for each opened row and bound to that row's object before
                // it is returned.
                StateForm form = new StateForm();
                form.setObject(object);
                return form;
            }
        };
        table.addColumn(State.NAME, true);
        table.addColumn(State.SHORT_NAME);
        table.addColumn(State.COUNTRY);
        return table;
    }
}
