/*
 * Builds create, read, update and delete requests for project tasks. Each method stores its String
 * arguments under matching keys with setValue, then returns the result of doCreate, doRead,
 * doUpdate or doDelete. The values sit on the service instance, so all setValue calls for a
 * request must precede its do call. Create carries no locator, read and update add one, and delete
 * sends only the credentials and the locator.
 */
package com.jalvolio.service.task;

import com.jalvolio.model.pm.Task;
import com.jalvolio.service.AbstractWebService;

public class TaskService10 extends AbstractWebService<Task> {

	/**
	 * Binds the service to the Task definition and to the task form, which is given by its fully
	 * qualified class name.
	 */
	public TaskService10() {		
		super(Task.DEFINITION, "com.jalvolio.app.pm.task.TaskForm");
	}
	
	@SuppressWarnings("unchecked")
	public String createTask(String user, String password, String actualDurationDescription, String assignedParty, String assignedUser, String description, String duration, String durationUnits, String milestone, String name, String owner, String percentComplete, String project, String reminderDays, String scheduledEndDate, String scheduledStartDate, String sourcingEventCode, String status, String type, String additionalData) 
	{
		setValue("user", user);
		setValue("password", password);
		// Only create and update set actualDurationDescription; readTasks has no such parameter,
		// so it cannot be used as a search value.
		setValue("actualDurationDescription", actualDurationDescription);
		setValue("assignedParty", assignedParty);
		setValue("assignedUser", assignedUser);
		setValue("description", description);
		// duration, percentComplete, reminderDays and the two scheduled dates arrive as Strings
		// and are stored exactly as given; this class converts none of them to numbers or dates.
		setValue("duration", duration);
		setValue("durationUnits", durationUnits);
		setValue("milestone", milestone);
		setValue("name", name);
		setValue("owner", owner);
		setValue("percentComplete", percentComplete);
		setValue("project", project);
		setValue("reminderDays", reminderDays);
		setValue("scheduledEndDate", scheduledEndDate);
		setValue("scheduledStartDate", scheduledStartDate);
		setValue("sourcingEventCode", sourcingEventCode);
		setValue("status", status);
		setValue("type", type);
		setValue("additionalData", additionalData);
		return doCreate();
	}

	@SuppressWarnings("unchecked")
	public String readTasks(String user, String password, String locator, String assignedParty, String assignedUser, String description, String duration, String durationUnits, String milestone, String name, String owner, String percentComplete, String project, String reminderDays, String scheduledEndDate, String scheduledStartDate, String sourcingEventCode, String status, String type, String additionalAttributesToReturn) 
	{
		setValue("user", user);
		setValue("password", password);
		// Read takes the locator plus the task fields as search values, and requests extra
		// attributes through additionalAttributesToReturn instead of additionalData.
		setValue("locator", locator);
		setValue("assignedParty", assignedParty);
		setValue("assignedUser", assignedUser);
		setValue("description", description);
		setValue("duration", duration);
		setValue("durationUnits", durationUnits);
		setValue("milestone", milestone);
		setValue("name", name);
		setValue("owner", owner);
		setValue("percentComplete", percentComplete);
		setValue("project", project);
		setValue("reminderDays", reminderDays);
		setValue("scheduledEndDate", scheduledEndDate);
		setValue("scheduledStartDate", scheduledStartDate);
		setValue("sourcingEventCode", sourcingEventCode);
		setValue("status", status);
		setValue("type", type);
		setValue("additionalAttributesToReturn", additionalAttributesToReturn);
		return doRead();
}

	@SuppressWarnings("unchecked")
	public String updateTask(String user, String password, String locator, String actualDurationDescription, String assignedParty, String assignedUser, String description, String duration, String durationUnits, String milestone, String name, String owner, String percentComplete, String project, String reminderDays, String scheduledEndDate, String scheduledStartDate, String sourcingEventCode, String status, String type, String additionalData) 
	{
		setValue("user", user);
		setValue("password", password);
		// Update sends the locator together with every field that create accepts, additionalData
		// included.
		setValue("locator", locator);
		setValue("actualDurationDescription", actualDurationDescription);
		setValue("assignedParty", assignedParty);
		setValue("assignedUser", assignedUser);
		setValue("description", description);
		setValue("duration", duration);
		setValue("durationUnits", durationUnits);
		setValue("milestone", milestone);
		setValue("name", name);
		setValue("owner", owner);
		setValue("percentComplete", percentComplete);
		setValue("project", project);
		setValue("reminderDays", reminderDays);
		setValue("scheduledEndDate", scheduledEndDate);
		setValue("scheduledStartDate", scheduledStartDate);
		setValue("sourcingEventCode", sourcingEventCode);
		setValue("status", status);
		setValue("type", type);
		setValue("additionalData", additionalData);
		return doUpdate();
	}

	@SuppressWarnings("unchecked")
	public String deleteTask(String user, String password, String locator) 
	{
		// Delete needs only the credentials and the locator; it sets no task fields.
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		return doDelete();
	}
}
