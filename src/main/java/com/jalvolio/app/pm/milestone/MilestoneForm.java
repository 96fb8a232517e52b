/*
 * Builds the edit form for a milestone, with status and name in the first row, dates, project and
 * description after them, and related tabs for tasks, parties and issues. Setting the object hides
 * the issues tab for template projects and locks the project control. Applying changes recomputes
 * the milestone's dates and status. Committing then renames every dependent task rule whose
 * constructed name has changed. Required-field validation also checks the description against the
 * database column size.
 */
package com.jalvolio.app.pm.milestone;

import com.jalvolio.app.pm.DynamicForm;
import com.jalvolio.app.pm.PMRelatedTableTab;
import com.jalvolio.app.pm.issue.RelatedIssuesTab;
import com.jalvolio.app.pm.task.RelatedTasksTab;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.TaskRule;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.FormUtil;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.TableUtil;

/** 
 * MilestoneForm manages input to and display of all Milestone data.      
 * 
 */

public class MilestoneForm extends DynamicForm
{
    private static final Logger s_log = Logger.getLogger(MilestoneForm.class.getName()); 
    /**
     * Constructs MilestoneForm.
     */ 
    public MilestoneForm()
    {     
        super(Milestone.DEFINITION, Message.MILESTONE_DETAILS, Milestone.TYPE);
        addControl(Milestone.STATUS);  
        addControl(Milestone.NAME);  
        startNewRow(true);
        addControl(Milestone.SCHEDULED_START_DATE);     
        addControl(Milestone.SCHEDULED_END_DATE);      
        addControl(Milestone.PROJECT);  
        addControl(Milestone.DESCRIPTION);       
        addRelatedTab(new RelatedTasksTab(Milestone.TASKS));   
        addRelatedTab(new PMRelatedTableTab(Milestone.PARTIES, Party.ROLE, null));
        addRelatedTab(new RelatedIssuesTab(Milestone.ISSUES));
    }

    public void setObject(Persistent object) 
    {
        // The superclass sets the object first, so the tab and control lookups below act on the
        // form as it now stands.
        super.setObject(object);
        
        //if the project is a template, we don't show the issues tab.
        Milestone milestone = (Milestone)object;
        Project project = milestone.getProject();        
        // A milestone without a project keeps the issues tab visible.
        if (project != null && project.isTemplate()) {
            getRelatedTab(Milestone.ISSUES).setVisible(false);
        }
        
        //can't edit project after set
        FormControl projectCtrl = getControl(Milestone.PROJECT); 
        // The lock is applied on every setObject call, whatever state the milestone is in.
        if (projectCtrl != null) { projectCtrl.setEditable(false); }
    }

    public void applyChanges() throws ValidationException
    {
        // The superclass copies control values into the milestone first, so the updates below work
        // from the edited values.
        super.applyChanges();  
        Milestone milestone = (Milestone)getObject();
        milestone.updateScheduledStartDate();
        milestone.updateScheduledEndDate();
        milestone.updateProjectedStartDate();
        milestone.updateProjectedEndDate();
        try {
            // A failure while updating the status is logged and swallowed, so applyChanges still
            // succeeds and the date updates stay in place.
            milestone.updateStatus();
        }catch(Exception e) {
            s_log.error(e);
        }
    }
    @Override
	public void commitChanges() throws PersistenceException {
		super.commitChanges();
		// This runs only if the milestone's own commit did not throw.
		updateDependentTaskRuleNames();
	}
    /**
     * Called after the milestone is committed.
     * It recalculates the names of the task rules that depend on this milestone by calling
     * constructRuleName on each TaskRule, and commits and refreshes every rule whose name changed.
     * 
     */
    private void updateDependentTaskRuleNames()
    {
    	Milestone milestone = (Milestone) getObject();
    	for(TaskRule taskRule: milestone.getTaskRulesThatDependOnThisMilestone()){
    		String tmpRuleName = taskRule.constructRuleName();
    		// A rule whose name is unchanged is neither committed nor refreshed in the UI.
    		if(!tmpRuleName.equals(taskRule.getName()))
    		{
    			taskRule.setName(tmpRuleName);
    			try {
    				// Forms and tables are refreshed only after a successful commit. A rule whose
    				// commit fails is logged and skipped, and the remaining rules are still
    				// processed.
    				taskRule.commit();
    				FormUtil.updateForms(taskRule);
    				TableUtil.updateTables(taskRule);
    			} catch (PersistenceException e) {
    				s_log.error(e);
    			} catch (RMException e) {
    				s_log.error(e);
    			}
    		}
    	}
    }
	@Override
	protected void validateControls(boolean errorOnRequired) throws ValidationException {
		super.validateControls(errorOnRequired);
		// The size check runs only when required-field errors are being raised.
		if(errorOnRequired)
		{
			// Check the description length against the database column size.
			FormControl descriptionControl = getControl(Milestone.DESCRIPTION);
			// A form without a description control skips the check. Otherwise the control's value
			// is cast to String.
			if(descriptionControl!=null)
				Milestone.DEFINITION.validateAttributeValueAgainstDBSize(Milestone.DESCRIPTION,(String)   descriptionControl.getValue());
		}
		
	}
	
  
    
}
