package com.jalvolio.app.pm.task;

import com.jalvolio.app.pm.PMRelatedTableTab;
import com.jalvolio.app.pm.WorkflowEnabledForm;
import com.jalvolio.app.pm.issue.RelatedIssuesTab;
import com.jalvolio.app.pm.supplier.RelatedSupplierTab;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * Form of one task: what it is, where it belongs (project, milestone), who does it, its schedule
 * and progress, and tabs for its rules, team, issues, savings and suppliers. Typed tasks (sourcing
 * event, contract) have their own subclasses, chosen by the task type.
 */
public class TaskForm extends WorkflowEnabledForm {

	/** One choice of the percent-complete list. */
	public static final class PercentComplete {
		private final Integer _code;

		private PercentComplete(int code) {
			_code = Integer.valueOf(code);
		}

		public Integer getCode() {
			return _code;
		}

		public String getDisplay() {
			return _code + "%";
		}
	}

	/** Percent complete of a finished task. */
	public static final PercentComplete ONE_HUNDRED_PERCENT = new PercentComplete(100);

	/** Set during construction from the installed suite applications. */
	protected boolean _sourcingAppInstalled = false;
	protected boolean _contractAppInstalled = false;

	public TaskForm() {
		this(null);
	}

	/**
	 * @param type the task type the form is for
	 */
	public TaskForm(String type) {
		super(Task.DEFINITION, Message.DETAILS, Task.TYPE);
		setPrefersMaximized(true);

		_sourcingAppInstalled = SuiteApplicationsProperty.getInstance().isAppInstalled("ESP");
		_contractAppInstalled = SuiteApplicationsProperty.getInstance().isAppInstalled("ECM");

		addControl(Task.NAME);
		addControl(Task.STATUS);
		addControl(Task.PROJECT);
		addControl(Task.MILESTONE);
		addControl(Task.ASSIGNED_USER);
		addControl(Task.OWNER);

		SelectControl percentComplete = new SelectControl(Task.PERCENT_COMPLETE.getFormLabel(), false, false);
		for (int i = 0; i < 100; i += 10) {
			PercentComplete option = new PercentComplete(i);
			percentComplete.addOption(option.getCode(), new Message(option.getDisplay()));
		}
		percentComplete.addOption(ONE_HUNDRED_PERCENT.getCode(), new Message(ONE_HUNDRED_PERCENT.getDisplay()));
		addControl(Task.PERCENT_COMPLETE, percentComplete);

		addControl(Task.DESCRIPTION);

		addGroup(MessagePGM.TASK_DURATION, 2);
		addControl(Task.SCHEDULED_START_DATE);
		addControl(Task.SCHEDULED_END_DATE);
		addControl(Task.DURATION);
		addControl(Task.DURATION_UNITS);
		addControl(Task.PROJECTED_START_DATE).setEditable(false);
		addControl(Task.PROJECTED_END_DATE).setEditable(false);
		addControl(Task.ACTUAL_START_DATE).setEditable(false);
		addControl(Task.ACTUAL_END_DATE).setEditable(false);
		addControl(Task.REMINDER_DAYS);

		addRelatedTab(Task.RULES);
		addRelatedTab(new PMRelatedTableTab(Task.PARTIES, Party.ROLE, MessagePGM.TEAM));
		addRelatedTab(new RelatedIssuesTab(Task.ISSUES));
		addRelatedTab(Task.SAVINGS);
		addRelatedTab(new RelatedSupplierTab(this));

		if (type != null) {
			FormControl typeControl = getControl(Task.TYPE);
			typeControl.setDefault(type);
		}
	}

	/** Tasks have no draft state. */
	@Override
	protected boolean isIncomplete(Persistent object) {
		return false;
	}

	/** Stores the task and closes the form. */
	@Override
	protected void doSubmit() {
		try {
			getObject().commit();
		}
		catch (PersistenceException e) {
			new ErrorDialog(e).setVisible(true);
			return;
		}
		close();
	}
}
