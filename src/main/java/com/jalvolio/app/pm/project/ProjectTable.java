/*
 * Project table with status handling, a program search filter and behaviour that changes for
 * templates. Inside a program form it hides the program column, remembers that program for new
 * rows and drops the insert action if the program is closed. Deletes are refused unless every
 * selected project is unscheduled, complete or closed. When the current query's untranslated name
 * contains "Templates", new rows get a record state of -999, and the insert, delete and prompt
 * texts switch to template wording.
 */
package com.jalvolio.app.pm.project;

import com.jalvolio.app.pm.StatusTable;
import com.jalvolio.app.pm.program.ProgramForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;

import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.Component;

public class ProjectTable extends StatusTable {

	/**
	 * Holds the program of the enclosing program form, or null when the table is not shown in one.
	 */
	Program _program = null;

	public ProjectTable() {
		super(Project.DEFINITION, Project.STATUS);
		addColumn( Project.NAME, true );
		addColumn( Project.DESCRIPTION );
		this.addColumn( Project.TYPE );
		// This column is removed again in setRelatedTableTab when the table sits in a program
		// form.
		this.addColumn( Project.PROGRAM );
		this.addColumn( Project.START_DATE );
		this.addColumn( Project.SCHEDULED_END_DATE );
		this.addColumn( Project.STATUS );
		
	    setCellProvider(new CustomValueCellProvider(this));

	}

	/**
	 * Override to adjust the table when shown inside a program form.
	 *
	 * @param tab the related table tab
	 */
	public void setRelatedTableTab(final RelatedTableTab tab) {
		// Projects listed under a program: hide the program column, no inserts on closed programs
		if (tab.getForm() instanceof ProgramForm) {
			removeColumn(Project.PROGRAM);
			_program = (Program) tab.getForm().getObject();
			if (_program != null && _program.getStatus().equals("Closed")) {
				removeInsertAction();
			}
		}
		super.setRelatedTableTab(tab);
	}

	/**
	 * Screens projects for their status before deletion.
	 * If Any project has a status other than unscheduled, complete or closed, deletion will fail.
	 */
	public void doPromptDelete() {
		List<Persistent> objectsToDelete = getSelectedObjects();
		for (Iterator it = objectsToDelete.iterator(); it.hasNext();) {
			Persistent obj = (Persistent) it.next();
			Project project = (Project) obj;
			// The first project outside these three states shows the error and returns, so nothing
			// in the selection is deleted.
			if (!(project.isUnscheduled() || project.isClosed() || project.isComplete())) {
				new MessageDialog(Message.ERROR, MessagePGM.CAN_ONLY_DELETE_PROJECTS_IN_UNSCHEDULED_COMPLETE_OR_CLOSED_STATE, Buttons.OK).setVisible(true);
				return;
			}
		}
		super.doPromptDelete();
	}

	/**
	 * Adds program to new project created relative to program table
	 */
	protected Persistent createNewObject() {
		Project newProject = (Project) getBusinessObjectDefinition().newInstance();
		// _program is null here when the table is not inside a program form, which leaves the new
		// project without a program.
		newProject.setProgram(_program);
		newProject.setDefaultCurrency();
		return newProject;
	}

	protected void setDefaults(Persistent newObject) {
		super.setDefaults(newObject);
		// Without a current query the template check is skipped and only the parent defaults
		// apply.
		if(getCurrentQuery() != null){
		String currentQueryName = getCurrentQuery().getName().getUnTranslatedText();
			if(currentQueryName.contains("Templates")) {
				setDefault(Project.RECORD_STATE, -999);
			}
		}
	}

	public void setTitle(Message title) {
		super.setTitle(title);
		if(getCurrentQuery() != null){
		String currentQueryName = getCurrentQuery().getName().getUnTranslatedText();
			if(currentQueryName.contains("Templates")) {
				getInsertDataAction().setDescription(MessagePGM.PROJECT_TEMPLATE_CREATE_TOOLTIP);
				getDeleteDataAction().setDescription(MessagePGM.PROJECT_TEMPLATE_DELETE_TOOLTIP);
				// The record-state default is set here as well as in setDefaults, so it is in
				// place as soon as the title is set for a template query.
				setDefault(Project.RECORD_STATE, -999);
			}
		}
	}


	/**
	 * Cell provider that replaces only the search control for the program column; all other
	 * columns and the headers keep the default behaviour.
	 */
	private class CustomValueCellProvider extends DefaultTableCellProvider{


		private CustomValueCellProvider(BaseTable table) {
			super(table);
		}


		public Component createHeaderCell(BaseTable table, Attribute attribute) {
			return super.createHeaderCell(table, attribute);
		}
		public FormControl createSearchControl(BaseTable table, Attribute attribute){
	        if(attribute==Project.PROGRAM ){
	        	// Distinct program counting to prevent loading too many options
	        	Expression rls = Project.DEFINITION.getRowLevelSecurity().getWhere();
	        	// The count and the option list are limited to projects that have a program,
	        	// combined with the row-level security condition when one exists.
	        	Expression expr = Project.PROGRAM.isNotNull();
	        	if(rls != null ) {
	        		expr = rls.and(expr);
	        	}
	        	AttributeQuery queryCount = Project.selectCount( Project.PROGRAM ).where(expr);
	        	queryCount.setDistinct(true);
	        	AttributeList<Integer> countList =  queryCount.execute();
	        	int count = countList.get(0);
	        	// Above 50 distinct programs the search uses a popup list instead of loading
	        	// options. For example, 12 programs give a select with 12 entries sorted by name.
	        	if(count > 50) {
	        		return attribute.createControl(ControlType.POPUP_LIST);
	        	} else {

	        		AttributeQuery query = Project.select( Project.program().id()).where(expr);
	        		query.setDistinct(true);
	        		AttributeList<Long> list =  query.execute();

	        		// An empty id list falls back to the popup list, so the select is never built
	        		// without options.
	        		if(list.isEmpty()) {
	        			return attribute.createControl(ControlType.POPUP_LIST);
	        		} else {

	        			ObjectList<Program> progList = Program.select().where(Program.ID.isContainedIn(list)).orderBy(Program.NAME).execute();

	        			SelectControl select = new SelectControl();
	        			for (Program prog : progList) {
	        				select.addOption(prog);
						}
	        			return select;
	        		}
	        	}
	        } else{
	        	return super.createSearchControl(table, attribute);
	        }
	    }
	}
	@Override
	public Message getDeletePrompt() {
		// The same "Templates" name check as in setDefaults and setTitle picks the template delete
		// prompt; otherwise the ordinary project prompt is returned.
		if(getCurrentQuery() != null){
		String currentQueryName = getCurrentQuery().getName().getUnTranslatedText();
			if(currentQueryName.contains("Templates")) {
				return MessagePGM.PROJECT_TEMPLATE_DELETE_PROMPT_ON_TABLE;
			}
		}
		return MessagePGM.PROJECT_DELETE_PROMPT_ON_TABLE;
	}


}
