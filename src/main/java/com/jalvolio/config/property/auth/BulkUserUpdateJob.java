/*
 * Creates and runs a one-off background job that reprocesses users after one of three boolean
 * settings changes. scheduleJob checks the setting name and value, stores them as job parameters
 * and commits the job. execute later reads them back under the same untranslated message keys, so
 * both sides must use the same keys. For the two authentication settings it queries users of the
 * matching type, resets passwords when enabling, and syncs each user through UserSyncService. For
 * the ECM access setting it only syncs external users with an enabled ECM application. It returns
 * a translated summary of the counts.
 */
package com.jalvolio.config.property.auth;

import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.app.mdm.datasyncserver.UserSyncService;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobNotification;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.Node;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * This is the job responsible for updating all users whenever an authentication property 
 * has changed and checking if users need ECM access.
 */
public class BulkUserUpdateJob implements IJob {
	/////////////////////////////////////////////////////////////////// 
	// STATIC VARIABLES
	/////////////////////////////////////////////////////////////////// 	
	public static Logger s_log = Logger.getLogger(BulkUserUpdateJob.class.getName());

	/////////////////////////////////////////////////////////////////// 
	// STATIC METHODS
	/////////////////////////////////////////////////////////////////// 
	public static void scheduleJob(final String propertyName, final String propertyValue) {
		// Schedules a one-off BulkUserUpdateJob for the current user. Only the three property
		// names below and the exact strings "true" or "false" are accepted. Anything else throws,
		// is caught below, is logged and rethrown to the caller, and no job is saved.
		try {
			// Parameters are keyed by the untranslated PROPERTY and VALUE texts, which execute
			// reads back through JobContext.getString.
			final Job job = Job.createJob(BulkUserUpdateJob.class.getName());
			job.addParameter(Message.PROPERTY.getUnTranslatedText(), propertyName);
			job.addParameter(Message.VALUE.getUnTranslatedText(), propertyValue);

			// The description is the setting's label plus " = " and the translated boolean; for
			// example, the internal-users setting with "true" gives its label followed by " = "
			// and the translated True text.
			String description = null;

			if ("LOTS.auth.AUTHENTICATE_EXTERNAL_USERS".equals(propertyName)) {
				description = MessageVSM.AUTHENTICATE_EXTERNAL_USERS.getTranslatedText();
			} else if ("LOTS.auth.AUTHENTICATE_INTERNAL_USERS".equals(propertyName)) {
				description = MessageVSM.AUTHENTICATE_INTERNAL_USERS.getTranslatedText();
			} else if ("LOTS.system.ECM_EXTERNAL_USER_ACCESS".equals(propertyName)) {
				description = MessageVSM.ENABLE_ECM_ACCESS_FOR_EXTERNAL_USERS.getTranslatedText();
			} else {
				throw new IllegalArgumentException();
			}

			if (Boolean.FALSE.toString().equals(propertyValue)) {
				description += (" = " + Message.FALSE.getTranslatedText());
			} else if (Boolean.TRUE.toString().equals(propertyValue)) {
				description += (" = " + Message.TRUE.getTranslatedText());
			} else {
				throw new IllegalArgumentException();
			}

			job.setDescription(description);
			job.setRepeating(false);
			job.setScheduled();
			job.setSystemJob(false);
			job.setRepeating(false);
			job.setNextExecution(new Date());
			job.setCreationDate(new Date());
			job.setUsername(Application.getInstance().getUsername());
			// The node id goes through intValue before being boxed as a Long, so it is narrowed to
			// int range first.
			job.setOriginatingNode(new Long(Node.getInstance().getId().intValue()));
			job.setApplicationAccount(Application.getInstance().getApplicationAccount());
			// The scheduling user is attached as a subscriber of type "Always".
			final JobNotification currentUserSubscriber = JobNotification.DEFINITION.newInstance();
			currentUserSubscriber.setUser(Application.getInstance().getApplicationUser());
			currentUserSubscriber.setType("Always");
			job.addSubscriber(currentUserSubscriber);

			// The job is saved and committed here, inside the try block, so a persistence failure
			// is also logged and rethrown.
			PersistenceService.getInstance().saveOrUpdate(job);
			PersistenceService.getInstance().commit();

		} catch (Throwable t) {
			// Any Throwable, including the IllegalArgumentException above, is logged here and
			// rethrown unchecked so the caller sees the failure.
			s_log.error("Failed to schedule SetKindOfAuth Job:" + propertyName, t);
			throw new RuntimeException("Failed to schedule SetKindOfAuth Job:" + propertyName, t);
		}
	}

	/////////////////////////////////////////////////////////////////// 
	// IJob OVERRIDE METHODS
	/////////////////////////////////////////////////////////////////// 
	@Override
	public Message getName() {
		return MessageVSM.BULK_USER_UPDATE_JOB;
	}

	@Override
	public Message getDescription() {
		return MessageVSM.BULK_USER_UPDATE_JOB_DESCRIPTION;
	}

	@Override
	public JobForm getForm() {
		// There is no input form, and restart parameters are null, so the job has no form-based or
		// restart entry points.
		return null;
	}

	@Override
	public JobParameters getParametersForRestart(final Job previouslyExecutedJob) throws RMException {
		return null;
	}

	@Override
	public JobParameter[] getParameters() {
		// There are two required string parameters, and their choices match exactly the names and
		// values that scheduleJob accepts.
		final JobParameter[] parameters = new JobParameter[2];
		parameters[0] = new JobParameter(Message.PROPERTY, Message.PROPERTY, JobParameter.TYPE_STRING, true);
		parameters[0].addChoice(new JobParameterChoice("LOTS.auth.AUTHENTICATE_EXTERNAL_USERS", MessageVSM.AUTHENTICATE_EXTERNAL_USERS));
		parameters[0].addChoice(new JobParameterChoice("LOTS.auth.AUTHENTICATE_INTERNAL_USERS", MessageVSM.AUTHENTICATE_INTERNAL_USERS));
		parameters[0].addChoice(new JobParameterChoice("LOTS.system.ECM_EXTERNAL_USER_ACCESS", MessageVSM.ENABLE_ECM_ACCESS_FOR_EXTERNAL_USERS));
		parameters[1] = new JobParameter(Message.VALUE, Message.NEW_VALUE, JobParameter.TYPE_STRING, true);
		parameters[1].addChoice(new JobParameterChoice(Boolean.FALSE.toString(), Message.FALSE));
		parameters[1].addChoice(new JobParameterChoice(Boolean.TRUE.toString(), Message.TRUE));
		return parameters;
	}

	@Override
	public Serializable execute(final JobContext context) throws JobException {
		final String propertyName = context.getString(Message.PROPERTY.getUnTranslatedText());
		final String propertyValue = context.getString(Message.VALUE.getUnTranslatedText());

		// The user type comes from the setting name; the ECM access setting returns early, so its
		// value is never checked or used here.
		String userType = null;

		if ("LOTS.auth.AUTHENTICATE_EXTERNAL_USERS".equals(propertyName)) {
			userType = ApplicationUser.UserType.External_User.name();
		} else if ("LOTS.auth.AUTHENTICATE_INTERNAL_USERS".equals(propertyName)) {
			userType = ApplicationUser.UserType.Internal_User.name();
		} else if ("LOTS.system.ECM_EXTERNAL_USER_ACCESS".equals(propertyName)) {
			return syncECMEnabledExternalUsers();
		} else {
			throw new JobException(Message.INVALID_OBJECT_VALUE.args(Message.PROPERTY, propertyName));
		}

		// The value check is case sensitive: "TRUE" fails the job with an invalid-value message.
		if (!Boolean.FALSE.toString().equals(propertyValue) && !Boolean.TRUE.toString().equals(propertyValue)) {
			throw new JobException(Message.INVALID_OBJECT_VALUE.args(Message.VALUE, propertyValue));
		}

		try {
			final StringBuffer messages = new StringBuffer();
			final boolean enabled = Boolean.parseBoolean(propertyValue);
			// The sync service is fetched lazily on the first row, so an empty result never looks
			// it up.
			UserSyncService userSyncService = null;
			// The two bind values fill the query's placeholders in order: a fixed company name,
			// then the user type.
			final ResultSet rs = JDBCUtil.executeQuery(getQueryString(), "Melnenix", userType);

			int resetPasswordCount = 0;
			int syncCount = 0;

			final int count = rs.getRowCount();

			for (int i = 0; i < count; i++) {
				final String userId = rs.getRow(i).getString(0);

				// Passwords are only reset when the setting becomes "true"; when it becomes
				// "false", users are only synced.
				if (enabled) {
					try {
						final ApplicationUser user = (ApplicationUser) ApplicationUser.findByKey(userId);

						// Only active users with an empty password are reset; resetPassword is
						// followed by clearNewPassword, and each reset counts once.
						if (user.isActive() && StringUtil.isEmptyString(user.getPassword())) {
							user.resetPassword();
							user.clearNewPassword();
							resetPasswordCount++;
						}
					} catch (final RMException e) {
						// users that cannot be loaded are skipped
					}
				}

				// Every row is synced whether or not a reset happened; a SynchronizationException
				// is logged and the loop continues, so syncCount counts only successful syncs,
				// while other exceptions end the job through the outer catch.
				try {
					if (userSyncService == null) {
						userSyncService = VSMDataSyncHelper.getInstance().getUserSyncService();
					}

					userSyncService.sync(userId);
					syncCount++;
				} catch (final SynchronizationException se) {
					s_log.error("failed syncing user id (" + userId + ")", se);
				}
			}

			// For example, 5 rows with one failed sync and 2 resets produce the created-records
			// line for 4 users, a newline, then the reset line for 2 users.
			messages.append(MessageVSM.SYNC_RECORDS_CREATED_FOR_X_USERS.args(syncCount).getTranslatedText());
			messages.append("\n");
			messages.append(MessageVSM.RESET_PASSWORDS_FOR_X_USERS.args(resetPasswordCount).getTranslatedText());

			// An expiry line is added only when temporary passwords have a positive lifetime in
			// minutes.
			if (ApplicationProperties.TEMPORARY_PASSWORD_MINUTES > 0) {
				messages.append("\n");
				messages.append(MessageAdministration.TEMPORARY_PASSWORDS_EXPIRE_IN_MINUTES.args(ApplicationProperties.TEMPORARY_PASSWORD_MINUTES)
						.getTranslatedText());
			}

			return messages.toString();
		} catch (final Exception e) {
			// Any failure after validation, including query errors, is wrapped into a
			// JobException.
			throw new JobException(e);
		}
	}

	/**
	 * Syncs external users who have an enabled ECM application, using the same criteria as
	 * ECMExternalUserAccessEnabledProperty; unlike the query path, it does not filter by company
	 * and does not reset passwords.
	 */
	private String syncECMEnabledExternalUsers() throws JobException {
		try {
			final UserSyncService userSyncService = VSMDataSyncHelper.getInstance().getUserSyncService();

			final AttributeList<String> affectedUserIds = ApplicationUser.select(ApplicationUser.ID).where(ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.External_User.name())
					.and(ApplicationUser.applications().name().isEqualTo("ECM")).and(ApplicationUser.applications().enabled().isTrue())).execute();

			int syncCount = 0;
			for (final String userId : affectedUserIds) {
				try {
					userSyncService.sync(userId);
					syncCount++;
				} catch (final SynchronizationException se) {
					s_log.error("failed syncing user id (" + userId + ")", se);
				}
			}

			// The result holds only the sync count; failed syncs are logged and left out of it.
			return MessageVSM.SYNC_RECORDS_CREATED_FOR_X_USERS.args(syncCount).getTranslatedText();
		} catch (final Exception e) {
			throw new JobException(e);
		}

	}

	/**
	 * Abort is a no-op, which matches isAbortable returning false.
	 */
	@Override
	public void abort() {
		// Do nothing.
	}

	@Override
	public int getPercentComplete() {
		// Progress is always reported as 0 percent.
		return 0;
	}

	@Override
	public boolean isAbortable() {
		return false;
	}

	@Override
	public boolean shouldSaveAfterCompletion() {
		// Completed jobs are kept, but subscribers are not notified and no output parameters are
		// declared.
		return true;
	}

	@Override
	public boolean notifySubscribers() {
		return false;
	}

	@Override
	public JobOutputParameter[] getOutputParameters() {
		return null;
	}

	/////////////////////////////////////////////////////////////////// 
	// QUERY METHODS
	/////////////////////////////////////////////////////////////////// 
	public static String getQueryString() {
		// The query selects ids of users in a live state (record_state 0) with a non-null creator
		// and the given type, belonging to a live account of the given company; MINUS then removes
		// users in groups flagged below and returns distinct ids.
		final StringBuilder sb = new StringBuilder();
		sb.append("SELECT u.au_id FROM application_account a, application_user u WHERE a.company_name = ?");
		sb.append(" AND a.record_state = 0 AND u.aa_id = a.aa_id AND u.type = ? AND u.record_state = 0");
		sb.append(" AND u.created_by IS NOT NULL");

		// exclude users belonging to groups with ApplicationUser.EnableShowLoginAction enabled
		sb.append(" MINUS SELECT au_id FROM application_user_group");
		sb.append(" WHERE group_ref IN (");
		sb.append("   SELECT DISTINCT ref");
		sb.append("   FROM adf_group");
		sb.append("   WHERE group_id IN (");
		sb.append("     SELECT DISTINCT group_id");
		sb.append("     FROM adf_configured_property");
		// The match is on the literal string 'true', so other spellings of the value do not
		// exclude a group.
		sb.append("     WHERE ref = 'ApplicationUser.EnableShowLoginAction'");
		sb.append("     AND current_value = 'true'");
		sb.append("   )");
		sb.append(" )");

		return sb.toString();
	}
}
