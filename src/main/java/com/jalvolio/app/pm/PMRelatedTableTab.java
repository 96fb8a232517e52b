/*
 * Related-records tab for program, project and milestone relations. After the superclass builds
 * the related table, the tab looks up an add action class for its attribute, instantiates it, and
 * disables the table's insert action when that action is not allowed or not enabled for the parent
 * object.
 */
package com.jalvolio.app.pm;

import com.jalvolio.app.pm.milestone.action.AddMilestoneTeamMemberAction;
import com.jalvolio.app.pm.program.action.AddProgramObjectiveAction;
import com.jalvolio.app.pm.program.action.AddProgramProjectAction;
import com.jalvolio.app.pm.program.action.AddProgramTeamMemberAction;
import com.jalvolio.app.pm.project.action.AddProjectMilestoneAction;
import com.jalvolio.app.pm.project.action.AddProjectObjectiveAction;
import com.jalvolio.app.pm.project.action.AddProjectTeamMemberAction;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.BaseTable;

import java.util.HashMap;

import nextapp.echo2.app.Component;

public class PMRelatedTableTab extends RelatedTableTab
{
	private static final long serialVersionUID = 1L;

	/**
	 * Attributes absent from this map get the table unchanged, with no insert-action check.
	 */
	private static HashMap<Attribute,Class> DATA_ACTION_MAPPING = new HashMap<Attribute,Class>();

	static
	{
		DATA_ACTION_MAPPING.put(Program.OBJECTIVES, AddProgramObjectiveAction.class);
		DATA_ACTION_MAPPING.put(Program.PARTIES, AddProgramTeamMemberAction.class);
		DATA_ACTION_MAPPING.put(Program.PROJECTS, AddProgramProjectAction.class);
		DATA_ACTION_MAPPING.put(Project.OBJECTIVES, AddProjectObjectiveAction.class);
		DATA_ACTION_MAPPING.put(Project.PARTIES, AddProjectTeamMemberAction.class);
		DATA_ACTION_MAPPING.put(Project.MILESTONES, AddProjectMilestoneAction.class);
		DATA_ACTION_MAPPING.put(Milestone.PARTIES, AddMilestoneTeamMemberAction.class);
	}

	public PMRelatedTableTab(Attribute attribute, Attribute orderByAttribute, Message label)
	{
		super(attribute, orderByAttribute);
		// The tab is marked not stateful, and a null label leaves the superclass label in place.
		setStateful(false);
		if (label != null)
		{
			setLabel(label);
		}
	}
	
	@Override
	protected Component createRelatedContent(Persistent object)
	{
		boolean isDisableInsertAction = false;
		BaseTable table = (BaseTable) super.createRelatedContent(object);
		
		Class actionClass = DATA_ACTION_MAPPING.get(this.getAttribute());

		if (actionClass == null)
		{
			return table;
		}
		
		try
		{
			// Reflection needs an accessible no-argument constructor; a fresh action is created on
			// each call and used only for the two checks.
			DataAction da = (DataAction) actionClass.newInstance();
			
			// isEnabledFor is asked only when isAllowed is true; either false result disables
			// inserting.
			if (!da.isAllowed())
			{
				isDisableInsertAction = true;
			}
			else if (!da.isEnabledFor(object))
			{
				isDisableInsertAction = true;
			}
			
			if (isDisableInsertAction)
			{
				// Both enabled flags on the insert action are cleared.
				InsertAction insertAction = (InsertAction) (Object) table.getDataAction(InsertAction.class);
				insertAction.setEnabled(false);
				insertAction.setIsEnabled(false);
			}
		}
		catch (IllegalAccessException e)
		{
			// Reflection failures are rethrown unchecked, so building the tab fails instead of
			// showing an unguarded insert.
			throw new RMRuntimeException(e);
		}
		catch (InstantiationException e)
		{
			throw new RMRuntimeException(e);
		}

		return table;
	}
}
