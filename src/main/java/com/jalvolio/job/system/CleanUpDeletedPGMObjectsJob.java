package com.jalvolio.job.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.log.Logger;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;

import java.io.Serializable;

import org.springframework.transaction.annotation.Transactional;

/**
 * Cleans up deleted PGM objects: for every logically deleted Program,
 * Project, Task and Milestone, the relevant child objects (such as Issue and
 * Saving, and a Project's Tasks and Milestones) that are not yet logically
 * deleted get deleted as well.
 */
public class CleanUpDeletedPGMObjectsJob extends SystemJob {

	public static final Message JOB_DESCRIPTION = MessagePGM.CLEANUP_UNDELETED_PGM_OBJECTS_JOB;

	private static final Logger s_log = Logger.getLogger(CleanUpDeletedPGMObjectsJob.class.getName());

	/**
	 * Constructs instance of the CleanUpDeletedPGMObjectsJob.
	 */
	protected CleanUpDeletedPGMObjectsJob() {
		super(JOB_DESCRIPTION);
	}

	/**
	 * The result is always the same context message, whatever was deleted or logged as failed.
	 */
	public Serializable execute(JobContext ctx) throws JobException {
		deleteObjects();
		return MessagePGM.CLEANUP_UNDELETED_PGM_OBJECTS_JOB_CONTEXT;
	}

    /**
     * Delete all Issues assigned to logically deleted PGM objects: Program,
     * Project, Task, Milestone, checking also for Milestones and Tasks of
     * Projects and for Savings of Tasks. This update is done to correct the
     * data inconsistency.
     *
     */
	@Transactional(rollbackFor = Throwable.class) 
	private void deleteObjects() {
		// get all program instances marked as deleted
		ObjectQuery<Program> queryProg = Program.select().where(Program.RECORD_STATE.isEqualTo(1));
		// The query targets logically deleted rows by record state, so those rows must be included
		// explicitly or the query would not return the records it looks for.
		queryProg.setShowLogicalDeletes(true);
		ObjectList<Program> allDeletedPrograms = queryProg.execute();
		for (Program prog : allDeletedPrograms) {
			for (Issue issue : prog.getIssues()) {
				if (!issue.isLogicallyDeleted()) {
					// Each child is deleted on its own. A failure is logged with its message only
					// and the loop moves on, so one bad row does not stop the rest of the job.
					try {
						issue.delete();
					} catch (PersistenceException e) {
						s_log.error(e.getMessage());
					}
				}
			}
		}
		
		// get all project instances marked as deleted
		ObjectQuery<Project> queryPrj = Project.select().where(Project.RECORD_STATE.isEqualTo(1));
		queryPrj.setShowLogicalDeletes(true);
		ObjectList<Project> allDeletedProjects = queryPrj.execute();
		// A deleted Project has its Issues, Milestones and Tasks deleted here. Savings are handled
		// only when the Task query below finds a deleted Task.
		for (Project proj : allDeletedProjects) {
			// make sure there are no child objects that aren't logically deleted
			for (Issue issue : proj.getIssues()) {
				if (!issue.isLogicallyDeleted()) {
					try {
						issue.delete();
					} catch (PersistenceException e) {
						s_log.error(e.getMessage());
					}
				}
			}
			for (Milestone milestone : proj.getMilestones()) {
				if (!milestone.isLogicallyDeleted()) {
					try {
						milestone.delete();
					} catch (PersistenceException e) {
						s_log.error(e.getMessage());
					}
				}
			}
			for (Task task : proj.getTasks()) {
				if (!task.isLogicallyDeleted()) {
					try {
						task.delete();
					} catch (PersistenceException e) {
						s_log.error(e.getMessage());
					}
				}
			}
		}
		
		// get all task instances marked as deleted
		ObjectQuery<Task> queryTask = Task.select().where(Task.RECORD_STATE.isEqualTo(1));
		queryTask.setShowLogicalDeletes(true);
		ObjectList<Task> allDeletedTasks = queryTask.execute();
		// A deleted Task has its Issues and Savings deleted. The Task query runs after the Project
		// loop has deleted Tasks.
		for (Task task : allDeletedTasks) {
			// make sure there are no child objects that aren't logically deleted
			for (Issue issue : task.getIssues()) {
				if (!issue.isLogicallyDeleted()) {
					try {
						issue.delete();
					} catch (PersistenceException e) {
						s_log.error(e.getMessage());
					}
				}
			}
			for (Saving saving : task.getSavings()) {
				if (!saving.isLogicallyDeleted()) {
					try {
						saving.delete();
					} catch (PersistenceException e) {
						s_log.error(e.getMessage());
					}
				}
			}
		}
		
		// get all milestone instances marked as deleted
		ObjectQuery<Milestone> queryMile = Milestone.select().where(Milestone.RECORD_STATE.isEqualTo(1));
		queryMile.setShowLogicalDeletes(true);
		ObjectList<Milestone> allDeletedMilestones = queryMile.execute();
		// Milestones carry only Issues in this job, so no other child type is checked here.
		for (Milestone mile : allDeletedMilestones) {
			for (Issue issue : mile.getIssues()) {
				if (!issue.isLogicallyDeleted()) {
					try {
						issue.delete();
					} catch (PersistenceException e) {
						s_log.error(e.getMessage());
					}
				}
			}
		}

	}

}
