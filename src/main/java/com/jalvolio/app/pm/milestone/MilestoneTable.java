package com.jalvolio.app.pm.milestone;

import com.jalvolio.app.pm.StatusTable;
import com.jalvolio.app.pm.project.ProjectForm;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.form.RelatedTableTab;

/** 
 * MilestoneTable provides a table from which Milestones can be manipulated.  
 * 
 */

public class MilestoneTable extends StatusTable 
{   
    public MilestoneTable()
    {
        super(Milestone.DEFINITION, Milestone.STATUS);  
        addColumn(Milestone.PROJECT);
        addColumn(Milestone.NAME, true);
        addColumn(Milestone.DESCRIPTION);
        addColumn(Milestone.SCHEDULED_START_DATE);
        addColumn(Milestone.SCHEDULED_END_DATE);
        addColumn(Milestone.TYPE);  
        addColumn(Milestone.STATUS);
        
    }    
    
    //If the milestone is related through a Project form, the Project column is not shown.
    public void setRelatedTableTab(RelatedTableTab relatedTableTab) 
    {
        // The check runs before the base class receives the tab, so the column is already gone
        // when the tab is attached.
        if (relatedTableTab.getForm() instanceof ProjectForm) {
            removeColumn(Milestone.PROJECT);
        }
        super.setRelatedTableTab(relatedTableTab);
    }
    
    public void doDelete() throws ValidationException, PersistenceException
    {
        super.doDelete();
        // The table is refreshed after every delete so it reloads the remaining milestones.
        refresh();
    }

    //If the milestone is related through a Project form, rows are not removed
    //after the delete is done.
    public boolean shouldRemoveRowsAfterDeleteOnForm()
    {
        // Under a ProjectForm, deleted rows are left in place. Any other parent uses the base
        // behaviour.
        if(getParentForm() instanceof ProjectForm)
        {
            return false;
        }
        return super.shouldRemoveRowsAfterDeleteOnForm();
    }
    
    public Message getDeletePrompt() 
    {
    	return MessagePGM.MILESTONE_DELETE_PROMPT_ON_TABLE;
    } 
}
