/*
 * Collects the projects touched in a transaction and hooks into its lifecycle. Before commit, each
 * listed project gets setInstanceVariables(false, systemUpdate). After commit or completion, each
 * is reset to its defaults and the list is emptied. A separate flag records whether this object
 * has been registered with a persistence service.
 */
package com.jalvolio.app.pm.transaction;

import com.ibm.emptoris.tx.synchronization.AbstractTransactionSynchronization;
import com.jalvolio.model.pm.Project;

import java.util.ArrayList;
import java.util.List;

public class ProjectTxSynchronization extends AbstractTransactionSynchronization {

	private List<Project> _projectList = null;
	private boolean _systemUpdate = false;

	private boolean _registeredWithPersistenceService = false;

	public ProjectTxSynchronization() {
		this(false, 0);
	}

	public ProjectTxSynchronization(boolean systemUpdate) {
		this(systemUpdate, 0);
	}

	public ProjectTxSynchronization(boolean systemUpdate, int numProjects) {
		_systemUpdate = systemUpdate;
		// A positive count only presizes the list; zero or a negative count uses the default
		// capacity.
		_projectList = (numProjects > 0 ? new ArrayList<Project>(numProjects) : 
			new ArrayList<Project>());
	}

	public void addProject(Project project) {
		_projectList.add(project);
	}

	public List<Project> getProjects() {
		return _projectList;
	}

	public void afterCompletion(int status) {
		resetProject();
	}

	public void afterCommit() {
		resetProject();
	}

	/**
	 * Because the list is cleared at the end, if both afterCommit and afterCompletion run, the
	 * second call finds nothing to reset.
	 */
	private void resetProject() {
		for (Project project : getProjects()) {
			project.resetInstanceVariablesToDefault();
		}

		getProjects().clear();
	}

	public void beforeCommit(boolean readOnly) {
		for (Project project : getProjects()) {
			project.setInstanceVariables(false, _systemUpdate);
		}
	}

	public void setRegisteredWithPersistenceService(
			boolean registeredWithPersistenceService) {
		this._registeredWithPersistenceService = registeredWithPersistenceService;
	}

	public boolean isRegisteredWithPersistenceService() {
		return _registeredWithPersistenceService;
	}
}
