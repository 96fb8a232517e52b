/*
 * Exposes create, read, update and delete operations for Project records by copying each String
 * argument into a named value through the inherited setValue, then calling one of the base class's
 * doCreate, doRead, doUpdate or doDelete and returning its String result unchanged. The
 * constructor hands the base Project.DEFINITION and a form class name, and every operation in this
 * class works from that pair. Every operation sets user and password first; read, update and
 * delete also set locator, while create does not. The do methods take no arguments, so the values
 * staged before them reach them through this instance, and all setValue calls must come before the
 * do call.
 */
package com.jalvolio.service.project;

import com.jalvolio.model.pm.Project;
import com.jalvolio.service.AbstractWebService;

/**
 * Applies to the whole class, so unchecked warnings in any method added here are silenced as well.
 */
@SuppressWarnings("unchecked")
public class ProjectService10 extends AbstractWebService<Project>{	

	public ProjectService10() {
		// The form class is named by a String, not a class literal, so renaming or moving that
		// class is not caught by the compiler and must be mirrored in this literal.
		super(Project.DEFINITION, "com.jalvolio.app.pm.project.ProjectForm");
	}

	/**
	 * Sets twenty-four keys, one per parameter, each spelled exactly like its parameter; the key
	 * string, not the Java parameter name, decides what the base receives, so renaming a parameter
	 * is harmless but editing a key is not.
	 */
	public String createProject(String user, String password, String approvedSavings, String approvedSpend, String category, String createdBy, String creationDate, String currency, String description, String modificationDate, String name, String nextMilestone, String nextTask, String program, String projectValue, String projectedSavings, String recordedSavings, String recordedSpend, String scheduledEndDate, String sourcingDriver, String startDate, String status, String type, String additionalData) {
		setValue("user", user);
		setValue("password", password);
		// Amounts and dates such as approvedSavings, projectValue and creationDate arrive as raw
		// Strings, and this class does no parsing or range checks on any of them.
		setValue("approvedSavings", approvedSavings);
		setValue("approvedSpend", approvedSpend);
		setValue("category", category);
		setValue("createdBy", createdBy);
		setValue("creationDate", creationDate);
		setValue("currency", currency);
		setValue("description", description);
		setValue("modificationDate", modificationDate);
		setValue("name", name);
		setValue("nextMilestone", nextMilestone);
		setValue("nextTask", nextTask);
		setValue("program", program);
		setValue("projectValue", projectValue);
		setValue("projectedSavings", projectedSavings);
		setValue("recordedSavings", recordedSavings);
		setValue("recordedSpend", recordedSpend);
		setValue("scheduledEndDate", scheduledEndDate);
		setValue("sourcingDriver", sourcingDriver);
		setValue("startDate", startDate);
		setValue("status", status);
		setValue("type", type);
		setValue("additionalData", additionalData);
		// The String returned by doCreate goes straight back to the caller with no inspection or
		// wrapping here.
		return doCreate();
	}
	/**
	 * Takes the same attribute parameters as createProject plus locator, and swaps additionalData
	 * for additionalAttributesToReturn, giving twenty-five keys in all before doRead.
	 */
	public String readProjects(String user, String password, String locator, String approvedSavings, String approvedSpend, String category, String createdBy, String creationDate, String currency, String description, String modificationDate, String name, String nextMilestone, String nextTask, String program, String projectValue, String projectedSavings, String recordedSavings, String recordedSpend, String scheduledEndDate, String sourcingDriver, String startDate, String status, String type, String additionalAttributesToReturn) {
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		setValue("approvedSavings", approvedSavings);
		setValue("approvedSpend", approvedSpend);
		setValue("category", category);
		setValue("createdBy", createdBy);
		setValue("creationDate", creationDate);
		setValue("currency", currency);
		setValue("description", description);
		setValue("modificationDate", modificationDate);
		setValue("name", name);
		setValue("nextMilestone", nextMilestone);
		setValue("nextTask", nextTask);
		setValue("program", program);
		setValue("projectValue", projectValue);
		setValue("projectedSavings", projectedSavings);
		setValue("recordedSavings", recordedSavings);
		setValue("recordedSpend", recordedSpend);
		setValue("scheduledEndDate", scheduledEndDate);
		setValue("sourcingDriver", sourcingDriver);
		setValue("startDate", startDate);
		setValue("status", status);
		setValue("type", type);
		setValue("additionalAttributesToReturn", additionalAttributesToReturn);
		return doRead();
	}
	/**
	 * Sets the same keys as createProject plus locator; because locator sits third, right after
	 * the credentials, a positional caller must shift every attribute one place compared with
	 * createProject.
	 */
	public String updateProject(String user, String password, String locator, String approvedSavings, String approvedSpend, String category, String createdBy, String creationDate, String currency, String description, String modificationDate, String name, String nextMilestone, String nextTask, String program, String projectValue, String projectedSavings, String recordedSavings, String recordedSpend, String scheduledEndDate, String sourcingDriver, String startDate, String status, String type, String additionalData) {
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		setValue("approvedSavings", approvedSavings);
		setValue("approvedSpend", approvedSpend);
		setValue("category", category);
		setValue("createdBy", createdBy);
		setValue("creationDate", creationDate);
		setValue("currency", currency);
		setValue("description", description);
		setValue("modificationDate", modificationDate);
		setValue("name", name);
		setValue("nextMilestone", nextMilestone);
		setValue("nextTask", nextTask);
		setValue("program", program);
		setValue("projectValue", projectValue);
		setValue("projectedSavings", projectedSavings);
		setValue("recordedSavings", recordedSavings);
		setValue("recordedSpend", recordedSpend);
		setValue("scheduledEndDate", scheduledEndDate);
		setValue("sourcingDriver", sourcingDriver);
		setValue("startDate", startDate);
		setValue("status", status);
		setValue("type", type);
		setValue("additionalData", additionalData);
		return doUpdate();
	}
	/**
	 * Sets only the credentials and locator, so no attribute keys are set by this method before
	 * doDelete runs.
	 */
	public String deleteProject(String user, String password, String locator) {
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		return doDelete();
	}
}
