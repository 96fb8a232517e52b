package com.jalvolio.app.pm.milestone;

import com.jalvolio.model.pm.Milestone;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * The <code>MilestoneSubModule</code> is a sub-module
 * that shows milestones in a table.
 * 
 */
public class MilestoneSubModule extends TableSubModule
{
    /**
     * Constructs a MilestoneSubModule.
     * @param module The parent module of this sub-module.
     */    
    public MilestoneSubModule(ModuleWithSubModules module)
    {
        super(module, Milestone.DEFINITION);
        setAllVisible(false);
    } 
    protected BaseTable createTable()
    {
        BaseTable table = Milestone.DEFINITION.createDefaultTable();
        // Neither insert nor delete is offered here, so milestones cannot be created or removed
        // from this table.
        table.removeInsertAction();
        table.removeDeleteAction(); // Cannot delete milestones from here
        return table;
    }
}
