/*
 * Builds and drives the edit form for a project: the constructor lays out controls, groups and
 * related tabs, and setObject loads a project into it, refreshes its related objects, decides
 * whether the start date can be edited, defaults that date for new projects, attaches the currency
 * listener once and narrows the selectable programs by start date. Validation adds a rule that an
 * editable start date of a non-template project cannot lie before today. On commit, a changed
 * start date shifts the scheduled dates of tasks that are inactive, incomplete and free of
 * auto-start rules, then the project is recalculated. Related-data updating is switched off before
 * the commit and back on in afterCommit, so the two calls must pair up. Deletion is limited to
 * unscheduled, closed or complete projects.
 */
package com.jalvolio.app.pm.project;

import com.jalvolio.app.pm.DynamicForm;
import com.jalvolio.app.pm.PMRelatedTableTab;
import com.jalvolio.app.pm.issue.RelatedIssuesTab;
import com.jalvolio.app.pm.saving.RelatedSavingsTab;
import com.jalvolio.app.pm.supplier.RelatedSupplierTab;
import com.jalvolio.app.pm.task.RelatedTasksTab;
import com.jalvolio.app.pm.transaction.ProjectTxSynchronization;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.CurrencyException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.Currency;
import com.jalvolio.model.Region;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Objective;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.tab.BaseTab;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.BusinessCalendar;
import com.jalvolio.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

public class ProjectForm extends DynamicForm {
	private static final Logger s_log = Logger.getLogger(ProjectForm.class.getName());

	/**
	 * Set after the first setObject so that later calls, such as the one made by doRefresh, do not
	 * attach a second currency listener.
	 */
	private boolean _listeningToCurrencyControl;
	/**
	 * Kept so setObject can reapply the program filter; addProgramControl decides whether it is a
	 * popup list or the attribute's default control.
	 */
	private FormControl _programControl;
	
	public ProjectForm() {
		super(Project.DEFINITION, Message.PROJECT_DETAILS, Project.TYPE);
		
		this.setPrefersMaximized(true);
		this.setPreferredWidth(950);

		// Added first, so the program choice heads the form; its control type depends on how many
		// open programs the user can see.
		_programControl = addProgramControl();
		addControl(Project.NAME);
		addControl(Project.STATUS);
		addControl(Project.START_DATE);
		addControl(Project.SCHEDULED_END_DATE);
		addControl(Project.CURRENCY);
		
		FormControl regionControl = addControl(Project.REGION, ControlType.POPUP_LIST);
		// Only a popup list receives the narrowed query: the user's row-level security on regions,
		// combined with a type of "region".
		if (regionControl instanceof PopupListControl) {
			PopupListControl popup = (PopupListControl) regionControl;
			ObjectQuery rls = Region.DEFINITION.getRowLevelSecurity().and(
					Region.TYPE.isEqualTo("region"));
			popup.setRowLevelSecurity(rls);
		}
		
		addControl(Project.ORGANIZATION);
		
		
		FormControl categoryControl = addControl(Project.CATEGORY, ControlType.POPUP_LIST);
		if (categoryControl instanceof PopupListControl) {
			PopupListControl popup = (PopupListControl) categoryControl;
			// Categories are limited by row-level security, the "Master" data source and a type of
			// "category", all combined with AND.
			ObjectQuery rls = Category.DEFINITION.getRowLevelSecurity().and(
					(Category.dataSource().name().isEqualTo("Master")).and(
					 Category.TYPE.isEqualTo("category")));
			popup.setRowLevelSecurity(rls);
		}
		
		addControl(Project.PROJECT_VALUE);
		addControl(Project.SOURCING_DRIVER);

		addControl(Project.PROJECTED_SAVINGS);
		startNewRow(true);
		addControl(Project.RECORDED_SAVINGS);
		addControl(Project.APPROVED_SAVINGS);
		addControl(Project.RECORDED_SPEND);
		addControl(Project.APPROVED_SPEND);
		addControl(Project.DESCRIPTION);
		
		addGroup(MessagePGM.PROJECT_TRACKING);
		addControl(Project.CREATED_BY);
		addControl(Project.CREATION_DATE);
		addControl(Project.NEXT_MILESTONE);
		addControl(Project.MODIFICATION_DATE);
		addControl(Project.NEXT_TASK);

		// The third argument is the tab title, passed as null for the objectives and milestones
		// tabs.
		addRelatedTab(new PMRelatedTableTab(Project.OBJECTIVES, Objective.PRIORITY, null));
		addRelatedTab(new PMRelatedTableTab(Project.PARTIES, Party.ROLE, MessagePGM.TEAM));
		addRelatedTab(new PMRelatedTableTab(Project.MILESTONES, Milestone.NAME, null));
		addRelatedTab(new RelatedTasksTab(Project.TASKS));
		addRelatedTab(new RelatedIssuesTab(Project.ISSUES));
		addRelatedTab(new RelatedSavingsTab(Project.SAVINGS));
		addRelatedTab(new RelatedSupplierTab(this));
	}

	public void validateControls() throws ValidationException {
		// Errors from the base validation and from the start-date rule are gathered, so the user
		// sees every reason in one exception rather than only the first.
		List<Message> errors = new ArrayList<Message>();
		
		try {
			super.validateControls();
		}
		catch (ValidationException e) {
			errors.addAll(e.getReasons());
		}

		FormControl startDateCtrl = getControl(Project.START_DATE);
		Project project = (Project) getObject();
		
		// Template projects and read-only start dates skip the past-date rule.
		if (startDateCtrl != null && startDateCtrl.isEditable() && !project.isTemplate()) {
			Date now = new Date(); 
			Date startDate = (Date) startDateCtrl.getValue();
			
			// Both dates are normalized before comparing, and only a result below zero fails, so a
			// start date equal to today after normalization is accepted.
			if (startDate != null && DateUtil.normalizeDate(startDate).compareTo(DateUtil.normalizeDate(now)) < 0) {
				// The control itself shows a generic "value" message, while the collected error
				// names the field by its label.
				startDateCtrl.setErrorMessage(Message.OBJECT_CANNOT_BE_IN_THE_PAST.args(Message.VALUE));
				errors.add(Message.OBJECT_CANNOT_BE_IN_THE_PAST.args(getControl(Project.START_DATE).getLabel()));
			}
		}
		
		if (!errors.isEmpty()) { throw new ValidationException(errors); }
	}
	

	/**
	 * Runs when the currency control fires. Each currency control is switched to the new currency
	 * and its amount is converted, dated at the project start date. A null currency changes
	 * nothing. A control whose currency cannot be set is skipped, and if conversion fails the
	 * control keeps its old amount after the currency switch.
	 */
	private void doCurrencyChanged() {
		Currency currency = (Currency) getControl(Project.CURRENCY).getValue();

		for (FormControl ctrl : getControls()) {
			if (ctrl instanceof CurrencyControl) {
				CurrencyControl control = (CurrencyControl) ctrl;

				if (currency != null) {
					try {
						control.setCurrency(currency);
					}
					catch (CurrencyException e) {
						continue;
					}
					
					CurrencyAmount amount = control.getCurrencyAmount();
					if (amount == null) {
						continue;
					}

					// The exchange date is the project start date as currently entered, not the
					// saved one.
					Date startDate = (Date) getControl(Project.START_DATE).getValue();
					amount.setDate(startDate);
					
					try {
						amount = amount.toCurrency(currency);
						control.setValue(amount);
					}
					catch (CurrencyException e) {
						// Ignore this exception if we can't convert to the supplied currency. 
					}
				}
			}
		}
	}
	
	public void setObject(Persistent object) {
		super.setObject(object);
		Project project = (Project) object;

		//Refresh the related objects.
		try {
			// A PersistenceException from any refresh stops the remaining refreshes; it is only
			// logged, and the form still loads.
			if ( project.getObjectives() != null) {
				for (Objective objective : project.getObjectives()) {
					objective.refresh();
				}
			}
			if ( project.getParties() != null) {
				for (Party party : project.getParties()) {
					party.refresh();
				}
			}
			if (project.getMilestones() != null) {
				for (Milestone milestone : project.getMilestones()) {
					milestone.refresh();
				}
			}
			if (project.getTasks() != null) {
				for (Task task : project.getTasks()) {
					task.refresh();
				}
			}
			if (project.getIssues() != null) {
				for (Issue issue : project.getIssues()) {
					issue.refresh();
				}
			}
			if (project.getSavings() != null) {
			for (Saving saving : project.getSavings()) {
					saving.refresh();
				}
			}
		} catch (PersistenceException e) {
			s_log.error(e);
		}
		
		
		FormControl startDateCtrl = getControl(Project.START_DATE);
		// only allow editing of start date if the project is scheduled or unscheduled 
		if (startDateCtrl != null && startDateCtrl.isEditable() && 
			!project.isScheduled() && !project.isUnscheduled()) {
			// Nothing here makes the control editable again, so it stays read-only for the life of
			// this form.
			startDateCtrl.setEditable(false);
		}
		
		// The date that programs must have started by: the saved start date, the date entered for
		// a new project, or the next business date after now when a new project has none.
		Date qStartDate = null;
		if (!project.isSaved()) {
			//  If a new project is being created default the start date to the next business date.
			if (startDateCtrl != null && startDateCtrl.getValue() == null) {
				Date now = new Date(); 
				BusinessCalendar cal = new BusinessCalendar();
				Date startDate = cal.getNextBusinessDate(now);
				startDateCtrl.setValue(startDate);
				qStartDate = startDate;
			}
			else if (startDateCtrl != null && startDateCtrl.getValue() != null) {
				qStartDate = (Date) startDateCtrl.getValue();
			}
		}
		else {
			qStartDate = project.getStartDate();
		}
		// setObject is reached again through doRefresh, so the flag keeps the listener from being
		// attached twice.
		if (!_listeningToCurrencyControl) {
			FormControl currency = getControl(Project.CURRENCY);
			if (currency != null) {
				currency.addActionListener(new BaseActionListener() {
					public void actionPerformed(ActionEvent e) {
						doCurrencyChanged();
					}
				});
			}
			_listeningToCurrencyControl = true;
		}
	
		// Open programs that are neither closed nor complete, and that either start on or before
		// the project's start date or are unscheduled.
		ObjectQuery programQuery = Program.DEFINITION.getRowLevelSecurity();
		programQuery = programQuery.where(
				(Program.STATUS.isNotEqualTo("Closed"))
				 .and((Program.STATUS.isNotEqualTo("Complete")
				 .and((Program.START_DATE.isLessThanOrEqualTo(qStartDate)
				 	  .or(Program.STATUS.isEqualTo("Unscheduled")))))));
				
		// The else branch assumes addProgramControl produced a popup list whenever the control is
		// not a select control.
		if (_programControl instanceof SelectControl) {
			((SelectControl) _programControl).setQuery(programQuery);
		}
		else {
			((PopupListControl) _programControl).setRowLevelSecurity(programQuery);
		}		

		// Templates hide the issues and savings tabs, and get template wording for the group
		// titles and the action tooltips.
		if (project.isTemplate()) {
			if (getRelatedTab(Project.ISSUES) != null) {
				getRelatedTab(Project.ISSUES).setVisible(false);			
			}
			if (getRelatedTab(Project.SAVINGS) != null) {
				getRelatedTab(Project.SAVINGS).setVisible(false);
			}
			((CollapsableControlGroup)getGroup(Message.PROJECT_DETAILS)).setTitle(MessagePGM.PROJECT_TEMPLATE_DETAILS);
			((CollapsableControlGroup)getGroup(MessagePGM.PROJECT_TRACKING)).setTitle(MessagePGM.PROJECT_TEMPLATE_TRACKING);
			getSaveAction().setDescription(MessagePGM.PROJECT_TEMPLATE_SAVE_TOOLTIP);
			getEditAction().setDescription(MessagePGM.PROJECT_TEMPLATE_EDIT_TOOLTIP);
			getDeleteAction().setDescription(MessagePGM.PROJECT_TEMPLATE_DELETE_TOOLTIP);
			getSendObjectAction().setDescription(MessagePGM.PROJECT_TEMPLATE_SEND_TOOLTIP);
			getCloneAction().setDescription(MessagePGM.PROJECT_TEMPLATE_CLONE_TOOLTIP);

			Message msgTitle = MessagePGM.PROJECT_TEMPLATE;
			// A saved template shows its name after the heading; an unsaved template cloned from a
			// dated source uses the save title, and any other new template uses the create title.
			if (project.isSaved()) {
				msgTitle = MessagePGM.PROJECT_TEMPLATE.append(" - ").append(project.getName());
			}
			else if (project.getCloneFromStartDate() != null) {
				msgTitle = MessagePGM.PROJECT_TEMPLATE_SAVE;
			}
			else {
				msgTitle = MessagePGM.PROJECT_TEMPLATE_CREATE;
			}
			setTitle(msgTitle);			
		}
		
	}
	
	/**
	 * After the base class copies control values into the project, the scheduled and projected end
	 * dates are recomputed before the status is updated.
	 */
	public void applyChanges() throws ValidationException {
		super.applyChanges();
		Project project = (Project) getObject();
		project.updateScheduledEndDate();
		project.updateProjectedEndDate();
		project.updateStatus();
	}

	
	@Transactional(rollbackFor=Throwable.class)
	public void commitChanges() throws PersistenceException {
		Project project = (Project) getObject();

		//When the start date changes, shift the scheduled dates of the tasks that are
		//not started, not complete and have no auto-start rules by the same number of days.
		
		int startDateDelta = 0;
		Date origStartDate = null;
		
		// A clone source date takes precedence, so a project cloned from another moves its tasks
		// relative to the source's start date rather than to form values.
		if (project.getCloneFromStartDate() != null) {
			origStartDate =  project.getCloneFromStartDate();
		}
		else if (project.isSaved() && getOrigValues() != null) {
			origStartDate = (Date) getOrigValues().get(Project.START_DATE);
		}
		
		if (origStartDate != null) {
			// Milliseconds are turned into days and rounded: a move of 259,200,000 ms gives 3.0,
			// so 3 days; a gap of 255,600,000 ms (71 hours, as across a clock change) gives 2.958,
			// which also rounds to 3.
			startDateDelta = (int)Math.round(((project.getStartDate().getTime()-origStartDate.getTime())/1000.0/60.0/60.0/24.0));
		}
		
		// Related-data updates stay off through the base commit and are switched back on in
		// afterCommit.
		project.setUpdateRelatedData(false);
		boolean updated = false;
		super.commitChanges();
		
		// Dates are shifted only when the start moved by at least one rounded day and the project
		// has undeleted tasks or milestones.
		if (startDateDelta != 0) {		
			if (project.getUndeletedTaskCount() > 0 || project.getUndeletedMilestoneCount() > 0) {
				updateDatesOfIndependentTasks(startDateDelta);
				updated = true;
			}
		}

		// The full recalculation runs only after tasks were moved. Any other RMException is
		// wrapped so the method keeps its PersistenceException signature, and under rollbackFor
		// Throwable it rolls back the transaction.
		if (updated) {
			try {
				project.updateAll();
			}
			catch (RMException e) {
				if (e instanceof PersistenceException) { throw (PersistenceException)e; }
				throw new PersistenceException(e);
			}
		}
	}
	
	@Transactional(rollbackFor=Throwable.class)
	private void updateDatesOfIndependentTasks(int delta) throws PersistenceException {
		
		// One Calendar is reused; setTime resets it for each task, so shifts do not build up
		// across tasks.
		Calendar cal = Calendar.getInstance();
    	BusinessCalendar busCal = new BusinessCalendar();

    	Project project = (Project) getObject();
    	for(Task task : project.getUndeletedTasks()) {
    		if(!task.isActive() && !task.isComplete() && !task.hasAutoStartRules() ) {
    			
	    		Date taskStartDate = task.getScheduledStartDate();
	    		cal.setTime(taskStartDate);
	    		cal.add(Calendar.DATE, delta);

	    		Date newTaskStartDate = busCal.getNextBusinessDate(cal.getTime());
	    		
	    		task.setScheduledStartDate(newTaskStartDate);
	    		// The scheduled end is recomputed from the new start first, because the projected
	    		// end is copied from it.
	    		task.updateScheduledEndDate();
	    		task.setProjectedStartDate(newTaskStartDate);
	    		task.setProjectedEndDate(task.getScheduledEndDate());

	    		task.saveOrUpdate();
    		}
    	}
	}
	
	/**
	 * Interactive entry point: failures are shown in an error dialog instead of being thrown.
	 */
	public void doRefresh() {
	    try {
	        doRefresh(true);
	    } catch (RMException e) {
	        new ErrorDialog(e).setVisible(true);
	    }
	}
	
	
	@Transactional(rollbackFor=Throwable.class)
	public void doRefresh(boolean updateAll) throws RMException {

	    Project project = (Project) getObject();
		
   		// The task table's page is saved so the reload done by setObject can return the user to
   		// it; page 0 is left as it is.
   		int currentPage = 0;
	    for (BaseTab tab : getTabs()
        ) {
			if (tab instanceof RelatedTasksTab) {
				BaseTable tTable = ((RelatedTasksTab)tab).getTable();
				if (tTable != null) {
    				currentPage = ((RelatedTasksTab)tab).getTable().getPage(); 
				}
			}
		}
		
		project.refresh();
		
		// Passing false only re-reads the project and reloads the form, without a full
		// recalculation.
		if (updateAll) {
		    ProjectTxSynchronization txSync = new ProjectTxSynchronization(true, 1);
		    project.updateAll(txSync);
		}
		
		//Reload the form with the refreshed project.
		setObject(project);
		
		if (currentPage != 0) {
	    	for (BaseTab tab : getTabs()
        	) {
				if (tab instanceof RelatedTasksTab) {
					BaseTable tTable = ((RelatedTasksTab)tab).getTable();
					if (tTable != null) {
    					((RelatedTasksTab)tab).getTable().setPage(currentPage);
					}
				}
			}
		}
	}
	
	private void validateDelete() throws ValidationException {
		// A delete is refused unless the project is unscheduled, closed or complete.
		if (!((Project) getObject()).isUnscheduled() &&
			!((Project) getObject()).isClosed() &&
			!((Project) getObject()).isComplete()) {
			throw new ValidationException(
				MessagePGM.CAN_ONLY_DELETE_PROJECTS_IN_UNSCHEDULED_COMPLETE_OR_CLOSED_STATE);
		}
	}
	
	public void doDelete() throws ValidationException, PersistenceException {

		// A service request has no confirmation prompt, so the state rule is checked here;
		// interactive deletes are checked in doPromptDelete before the prompt appears.
		if (ServiceRequestContext.isServiceRequest()) {
			validateDelete();
		}
		
		super.doDelete();
	}

	public void doPromptDelete() {
		try {
			validateDelete();
			super.doPromptDelete();
		}
		catch (ValidationException ve) {
			// Only the first reason of the validation error is shown, in a message dialog with an
			// OK button.
			new MessageDialog(Message.ERROR, ve.getReason(), Buttons.OK).setVisible(true);
		}
	}
	
	/**
	 * Counts the open programs the user may see; above 50 (for example 51) a popup list is used,
	 * while 50 or fewer get the attribute's default control.
	 */
	private FormControl addProgramControl() {
		ObjectQuery programQuery = Program.DEFINITION.getRowLevelSecurity();
		programQuery = programQuery.where(
				(Program.STATUS.isNotEqualTo("Closed"))
				 .and((Program.STATUS.isNotEqualTo("Complete"))));
		
		AttributeQuery queryCount = Program.selectCount().where(programQuery.getWhere());
		AttributeList countList = queryCount.execute();
		// The count query returns a single value, read as an Integer from the first entry of the
		// result list.
		int count = (Integer) countList.get(0);
		
		FormControl control = null;

		if (count > 50) {
			control = (PopupListControl) addControl(Project.PROGRAM, ControlType.POPUP_LIST);
		}
		else {
			control = addControl(Project.PROGRAM);
		}
		
		return control;
	}

	public void afterCommit() {
		super.afterCommit();
		Project project = (Project) getObject();
		// Turns related-data updating back on after commitChanges switched it off, so later edits
		// to the project again update its related data.
		project.setUpdateRelatedData(true);
	}
	

}
