package com.melnenix.framework.sso;

import com.melnenix.audit.SimpleUserAuditEvent;
import com.melnenix.audit.UserAuditEvent;
import com.melnenix.audit.UserAuditEventStatus;
import com.melnenix.audit.UserAuditEventType;
import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.admin.audit.UserAuditEventService;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.gateway.tou.TOUContentUtil;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.app.util.LMWContentUtil;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.auth.AuthenticationProviderFactory;
import com.jalvolio.security.auth.SSMAuthenticationProvider;
import com.jalvolio.security.sso.UserRegistryImpl;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.CookieUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SSMUserRegistryImpl extends UserRegistryImpl
{
	public static final String GATEWAY = "GATEWAY";
	public static final String SSM = "SSM";

	private static final String EMPOIDC_SESSION_ATTRIBUTE = "empoidc";
	private static final String EMPOIDC_MAPPING_SESSION_ATTRIBUTE = "empoidcmap";

	private static final Logger s_log = Logger.getLogger(SSMUserRegistryImpl.class.getName());

	/**
	 * A PersistenceService is created and registered only when none exists.
	 * disposeApplicationInstance closes whichever instance is registered.
	 */
	public SSMUserRegistryImpl()
	{
		PersistenceService ps = PersistenceService.getInstance();
		if(ps == null)
		{
			ps = new PersistenceService();
			PersistenceService.setInstance(ps);
		}
	}

	public void disposeApplicationInstance()
	{
		PersistenceService.closeInstance();
	}

	protected ApplicationAccount constructApplicationAccount()
	{
		return constructApplicationAccount("Melnenix");
	}

	public boolean canAuthenticate(String userId, boolean isExternalUser)
	{
		return ApplicationUser.canAuthenticate(userId, isExternalUser);
	}

	/**
	 * An audit event is written for both outcomes. On denial, the reason string returned by
	 * verifyUserPassword becomes the event comment.
	 */
	public String checkPassword(String username, String password)
	{
		String ret = verifyUserPassword(username, password);
		if("OK".equals(ret))
		{
			UserAuditEvent auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_AUTH, UserAuditEventStatus.SUCCESS, username);
			UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
		}
		else
		{
			UserAuditEvent auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_AUTH, UserAuditEventStatus.DENIED, username);
			auditEvent.setComment(ret);
			UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
		}
		return ret;
	}

	private String verifyUserPassword(String username, String password)
	{
		if(StringUtil.isEmptyString(username))
		{
			return "EMPTY USERNAME";
		}
		if(StringUtil.isEmptyString(password))
		{
			return "EMPTY PASSWORD";
		}

		// Requested columns follow the fixed ones from index 8 in array order, so here type is 8,
		// uuid 9, password_source 10, reset_hash 11 and reset_time 12. Reordering this array
		// shifts every index read below.
		ResultSet rs = getUserInfo(username, new String[] { "type", "uuid", "password_source", "reset_hash", "reset_time" } );
		if(rs.getRowCount() != 1)
		{
			return "INVALID USERNAME/PASSWORD";
		}

		Row row = rs.getRow(0);
		String userId = row.getString(0);
		String displayName = row.getString(1);
		boolean isSuspended = com.jalvolio.model.ApplicationUser.SUSPENDED.equals(row.getString(2));
		boolean isTemporaryPassword = "Y".equals(row.getString(3));
		String dbPassword = row.getString(4);
		Date expirationDate = row.getDate(5);
		int loginFailedAttemptsCount = row.getInt(7);
		boolean isExternalUser = ApplicationUser.UserType.External_User.name().equals(row.getString(8));
		String uuid = row.getString(9);
		String passwordSource = row.getString(10);
		String resetHash = row.getString(11);
		Date resetTime = row.getDate(12);
		Date now = new Date();

		// The admin account skips the canAuthenticate check, so it can still sign in here when
		// authentication for its user type is turned off.
		if(!"admin".equalsIgnoreCase(username) && !canAuthenticate(userId, isExternalUser))
		{
			return MessageVSM.AUTHENTICATION_FOR_THIS_USER_IS_DISABLED.getUnTranslatedText();
		}

		if(isSuspended)
		{
			return "ACCOUNT_SUSPENDED";
		}
		// A temporary password with no expiration date counts as expired.
		if(isTemporaryPassword && (expirationDate == null || expirationDate.before(now)))
		{
			return MessageAdministration.TEMPORARY_PASSWORD_EXPIRED.getUnTranslatedText();
		}

		SSMAuthenticationProvider authProvider = (SSMAuthenticationProvider) AuthenticationProviderFactory.getInstance().getAuthenticationProvider();

		// determine if the user is trying to sign in with a temporary password obtained via self service
		if(!StringUtil.isEmptyString(resetHash) && (resetTime != null) && (System.currentTimeMillis() < (resetTime.getTime() + (ApplicationProperties.RESET_PASSWORD_TIMEOUT * 60 * 1000))))
		{
			if(resetHash.equals(authProvider.getHashedPassword(SSM, password, uuid)))
			{
				return "OK";
			}
		}

		// determine if the user is trying to sign in with a regular password
		String enteredPasswordHashed = authProvider.getHashedPassword(passwordSource, password, uuid);
		if((dbPassword != null) && dbPassword.equals(enteredPasswordHashed))
		{
			return "OK";
		}

		// failure determined
		persistLoginFailure(userId, username, displayName, loginFailedAttemptsCount, GatewayProperties.getNumberOfLoginFailedAttempts(), now);
		return "INVALID USERNAME/PASSWORD";
	}

	protected void lockoutUser(String userId, String username, String displayName, int loginFailedAttemptsCount, Date now)
	{
		try
		{
			// The lookup by username is tried first. The inherited lockout and the user sync run
			// only when it throws RMException. The audit event below is written on both paths.
			lockoutUser(username);
		}
		catch (final RMException e)
		{

			super.lockoutUser(userId, username, displayName, loginFailedAttemptsCount, now);

			// A sync failure is logged and not rethrown, so the lockout still stands and the
			// suspension audit event is still written.
			try {
				VSMDataSyncHelper.getInstance().getUserSyncService().sync(userId);
			}
			catch (SynchronizationException ex) {
				//logging the user that failed to sync
				StringBuilder msgBuilder = new StringBuilder();
				msgBuilder.append("failed syncing user ");
				msgBuilder.append(displayName);
				msgBuilder.append("(");
				msgBuilder.append(userId);
				msgBuilder.append("): ");
				msgBuilder.append(ex);
				s_log.error(msgBuilder.toString());
			}
		}
		UserAuditEvent auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_SUSPENDED, UserAuditEventStatus.SUCCESS, username);				
		auditEvent.getEventData().put("eventComments", MessageAdministration.AUDIT_USER_SUSPENDED.getUnTranslatedText());
		UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
	}
	
	public void lockoutUser(String username) throws RMException
	{
		Application _appInstance = null;
		try
		{
			_appInstance = Application.createAuthenticatedInstance(AdminUser.getInstance());
			ApplicationUser user = (ApplicationUser) ApplicationUser.findByCustomer(_appInstance.getApplicationAccountId(), username);
			user.disableLogin(true);
			FieldTracking tracking = FieldTracking.createTrackingForUpdate(
					user,
					com.jalvolio.model.ApplicationUser.USER_STATUS,
					com.jalvolio.model.ApplicationUser.ACTIVE,
					com.jalvolio.model.ApplicationUser.SUSPENDED,
					MessageAdministration.USER_LOCKED_OUT.args(new Object[] { user.getDisplayName(), ApplicationProperties.getNumberOfLoginFailedAttempts() }));
			tracking.commit();
		}
		finally
		{
			if(_appInstance != null)
				_appInstance.dispose();
		}
	}

	public String getUserSecurityName(String userId)
	{
		// The user ID is the text between "uid=" and the first comma. For example,
		// "uid=jdoe,o=corp" gives "jdoe". Any other form goes to the inherited lookup.
		if(userId.startsWith("uid="))
		{
			int comma = userId.indexOf(",");
			if(comma > 0)
			{
				return userId.substring(4, comma);
			}
		}
		return super.getUserSecurityName(userId);
	}

	public String getGroupDisplayName(String groupName)
	{
		if(GATEWAY.equals(groupName)) return MessageVSM.VIRTUAL_SUPPLIER_MASTER.getUnTranslatedText(); // VSM

		List<SuiteApplicationDefinition> installedApps = SuiteApplicationsProperty.getInstance().getInstalledApps();
		for(SuiteApplicationDefinition app : installedApps)
		{
			if(app.getName().equals(groupName))
			{
				return app.getDisplayName().getUnTranslatedText();
			}
		}
		// An unknown group name is not reported as false. It throws an unchecked exception that
		// wraps RMException. getUniqueGroupId and getGroupSecurityName behave the same way.
		throw new RuntimeException(new RMException(Message.NO_OBJECT_FOUND.args(new Object[] { SuiteApplication.DEFINITION.getName() })));
	}

	public boolean isValidGroup(String groupName)
	{
		if(GATEWAY.equals(groupName)) return true; // VSM

		List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
		for(String appName : installedAppNames)
		{
			if(appName.equals(groupName))
			{
				return true;
			}
		}
		return false;
	}

	public String getUniqueGroupId(String groupName)
	{
		if(GATEWAY.equals(groupName)) return GATEWAY; // VSM

		List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
		for(String appName : installedAppNames)
		{
			if(appName.equals(groupName))
			{
				return groupName;
			}
		}
		throw new RuntimeException(new RMException(Message.NO_OBJECT_FOUND.args(new Object[] { SuiteApplication.DEFINITION.getName() })));
	}

	public String getGroupSecurityName(String groupId)
	{
		if(GATEWAY.equals(groupId)) return GATEWAY;

		List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
		for(String appName : installedAppNames)
		{
			if(appName.equals(groupId))
			{
				return groupId;
			}
		}
		throw new RuntimeException(new RMException(Message.NO_OBJECT_FOUND.args(new Object[] { SuiteApplication.DEFINITION.getName() })));
	}

	/**
	 * The pattern and limit are not applied. GATEWAY comes first, followed by every installed
	 * application.
	 */
	public UserRegistryImpl.Result getGroups(String pattern, int limit)
	{
		/*
		 * NOTE: this only lists the GATEWAY and installed suite application groups
		 */
		List<String> appNames = new ArrayList<String>();
		appNames.add(GATEWAY); // VSM

		List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
		for(String appName : installedAppNames)
		{
			appNames.add(appName);
		}

		return new UserRegistryImpl.Result(appNames, false);
	}

	public List<String> getGroupsForUser(String username)
	{
		final boolean isAdmin = "admin".equalsIgnoreCase(username);

		ResultSet rs = getUserInfo(username, new String[] { "type" });
		if(rs.getRowCount() != 1)
		{
			throw new RuntimeException(new StringBuilder("username [").append(username).append("] not found").toString());
		}

		Row row = rs.getRow(0);
		String userId = row.getString(0);
		boolean isSuspended = com.jalvolio.model.ApplicationUser.SUSPENDED.equals(row.getString(2));
		boolean isExternalUser = ApplicationUser.UserType.External_User.name().equals(row.getString(8));

		List<String> ret = new ArrayList<String>();
		// A suspended non-admin gets an empty list, not even GATEWAY. The admin account keeps
		// every group even when suspended.
		if(!isAdmin && isSuspended) return ret;

		// every user is granted access to the Virtual Supplier Master
		ret.add(GATEWAY); // VSM

		// determine the group memberships that exist as installed and enabled suite applications
		List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();

		// admin user is unrestricted
		if(isAdmin)
		{
			for(String appName : installedAppNames)
			{
				ret.add(appName);
			}
			return ret;
		}

		// A group is granted only when it is enabled for the user and also installed. ECM is
		// dropped for external users unless ECM access is enabled for them.
		for(String appName : getEnabledSuiteApps(userId))
		{
			if(installedAppNames.contains(appName))
			{
				if("ECM".equals(appName))
				{
					if(isExternalUser && !GatewayProperties.isECMAccessEnabledForExternalUsers())
					{
						continue;
					}
				}
				ret.add(appName);
			}
		}
		return ret;
	}

	public UserRegistryImpl.Result getUsersForGroup(String groupName, int limit)
	{
		boolean isSuiteApp = !GATEWAY.equals(groupName);

		StringBuffer sql = new StringBuffer("SELECT u.username ");
		sql.append("FROM application_account a, application_user u"); // must always include the account
		if(isSuiteApp) sql.append(", suite_application s");
		// The argument list below must match these placeholders in order: company, status, the
		// username parameter, then the two user types. The suite application name comes last
		// because its clause is appended last.
		sql.append(new StringBuilder(" WHERE a.company_name = ? ").append("AND a.record_state = 0 ").append("AND u.aa_id = a.aa_id ").append("AND u.record_state = 0 ").append("AND u.user_status = ? ").append("AND (UPPER(u.username) = UPPER(").append(DatabaseDialect.getDialect().getRightParameter(com.jalvolio.model.ApplicationUser.USERNAME, "?", "?", true)).append("  ) ").append("  OR u.type = ? ").append("  OR u.type = ? ").append(") ").toString());
		if(isSuiteApp) sql.append("AND s.au_id = u.au_id AND s.is_enabled = 1 AND s.name = ? ");
		sql.append("ORDER BY u.username ASC");

		List<String> args = new ArrayList<String>();
		args.add("Melnenix");
		args.add(com.jalvolio.model.ApplicationUser.ACTIVE);
		args.add("admin");
		args.add(ApplicationUser.UserType.Internal_User.name());
		args.add(ApplicationUser.UserType.External_User.name());
		if(isSuiteApp) args.add(groupName);
		Object[] argsArray = args.toArray();

		boolean more = false;
		String sqlString = null;

		if(limit > 0)
		{
			int count = 0;

			// The count runs over the same unlimited query so that "more" reflects the full
			// result. For example, with limit 50 and 120 matches, 50 names are returned and more
			// is true.
			String countSql = new StringBuilder("SELECT COUNT(*) FROM (").append(sql.toString()).append(")").toString();
			ResultSet crs = JDBCUtil.executeQuery(countSql, argsArray);
			if(crs.getRowCount() == 1)
			{
				count = crs.getRow(0).getInt(0);
			}
			more = count > limit;

			// ROWNUM wraps the ordered subquery, so the first names alphabetically are kept. A
			// limit of zero or less returns every row with more false.
			sqlString = new StringBuilder("SELECT username FROM (").append(sql.toString()).append(") WHERE ROWNUM <= ").append(limit).toString();
		}
		else
		{
			sqlString = sql.toString();
		}

		ResultSet rs = JDBCUtil.executeQuery(sqlString, argsArray);
		int count = rs.getRowCount();

		List<String> ret = new ArrayList<String>();
		for(int i = 0; i < count; i++)
		{
			ret.add(rs.getRow(i).getString(0));
		}

		return new UserRegistryImpl.Result(ret, more);
	}

	public String getPostLoginWorkflowRedirectUrl(String username)
	{
		// Requested columns start at index 8 in this order: type 8, tou_accepted 9,
		// last_accepted_tou_id 10, password_source 11, reset_hash 12.
		ResultSet rs = getUserInfo(username, new String[] { "type", "tou_accepted", "last_accepted_tou_id", "password_source", "reset_hash" });
		if(rs.getRowCount() != 1)
		{
			throw new RuntimeException(new StringBuilder("username [").append(username).append("] not found").toString());
		}

		Row row = rs.getRow(0);
		String userId = row.getString(0);
		boolean isSuspended = com.jalvolio.model.ApplicationUser.SUSPENDED.equals(row.getString(2));
		boolean isTemporaryPassword = "Y".equals(row.getString(3));
		Date expirationDate = row.getDate(5);
		Date lastAccessDate = row.getDate(6);
		boolean isExternalUser = ApplicationUser.UserType.External_User.name().equals(row.getString(8));
		boolean isTouAccepted = row.getInt(9) != 0;
		int lastAcceptedTouId = row.getInt(10);
		String passwordSource = row.getString(11);
		String resetHash = row.getString(12);

		// The steps run in a fixed order and the first match wins. The order is: suspended,
		// session identity mismatch, reset-password page, terms-of-use page, maintenance-window
		// page, expired-password page. A null return means no redirect.
		if(isSuspended)
		{
			UserAuditEvent auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_LOGIN, UserAuditEventStatus.DENIED, username);
			auditEvent.getEventData().put("registryType", "SSM_USER_REGISTRY");
			auditEvent.setComment("ACCOUNT_SUSPENDED");
			UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
			return ApplicationProperties.getSSOErrorURLValue();
		}

		RequestContext appCtx = RequestContext.getInstance();
		HttpServletRequest request = (appCtx == null ? null : appCtx.getRequest());
		HttpSession session = (request == null ? null : request.getSession());
		Cookie[] cookies = (request == null ? null : request.getCookies());

		// Need to track BlueID attribute in database table is the value is set
		// at this point i.e. between authentication phase & post-login phase
		if(session != null) 
		{
			String blueIdUsername = (String) session.getAttribute(EMPOIDC_MAPPING_SESSION_ATTRIBUTE);
			String empBlueIdUser = (String)session.getAttribute(EMPOIDC_SESSION_ATTRIBUTE);
			// The session was bound to one identity during authentication. A different principal
			// at this stage is sent to the SSO error page.
			if(empBlueIdUser != null && !empBlueIdUser.equals(request.getUserPrincipal().getName())){
				return ApplicationProperties.getSSOErrorURLValue();
			}
			// The mapping attribute is removed once it is recorded, so a later pass through this
			// method in the same session does not write the tracking rows again.
			if(blueIdUsername != null) 
			{
				// perform tracking here, then remove the attribute from session
				trackBlueIDUsermapping(userId, blueIdUsername);
				session.removeAttribute(EMPOIDC_MAPPING_SESSION_ATTRIBUTE);
			}
		}

		boolean showLegacyUI = false;
		if(Boolean.getBoolean("ssm.showLegacyUI"))
		{
			showLegacyUI = true;
		}
		else
		{
			Cookie legacyUICookie = CookieUtil.getCookieByName("legacyUI", cookies);

			if(legacyUICookie != null)
			{
				if(Boolean.parseBoolean(legacyUICookie.getValue()))
						showLegacyUI = true;
			}	
		}

		Object empOidcUser = (session == null ? null : session.getAttribute(EMPOIDC_SESSION_ATTRIBUTE));

		// When the empoidc session attribute is present, the reset-password and expired-password
		// redirects are both skipped.
		if(empOidcUser == null)
		{
			// if this is not a Blue Identity login, determine if the user has used a temporary password
			// if they have show them the change password page regardless of the TOU status
			if(!StringUtil.isEmptyString(resetHash))
			{
				return new StringBuilder(SuiteApplicationDefinition.SSM_CONTEXT_ROOT).append((showLegacyUI ? "/security?target=resetPassword" : "/changePassword.jsp")).toString();
			}
		}

		boolean showTouPage = false;
		boolean forceTouReaccept = false;

		if(isExternalUser && GatewayProperties.isTermsOfUseEnabledForExternalUser())
		{
			showTouPage = TOUContentUtil.getActiveTermsOfUseContent(true);
		}
		else if(!isExternalUser && GatewayProperties.isTermsOfUseEnabledForInternalUser())
		{
			showTouPage = TOUContentUtil.getActiveTermsOfUseContent(false);
		}

		/* Don't force user re-accept, if TOU is not turned on */
		if(showTouPage && lastAcceptedTouId > 0)
		{
			/* Check if existing last accepted tou is expired, in which case, force user re-accept */ 
			forceTouReaccept = TOUContentUtil.isTouExpired(lastAcceptedTouId);

			/* TOU could have been updated while the existing TOU is not yet expired. So check if last TOU is different, in which case, force re-accept */
			if(!forceTouReaccept)
				forceTouReaccept = TOUContentUtil.isReacceptTouRequired(userId, lastAcceptedTouId);
		}

		// Without a session, none of the terms-of-use, maintenance-window or expired-password
		// checks run, and the method returns null.
		if(session != null)
		{
			// check to see if we've shown the tou page this session
			boolean touPrompted = false;

			// has the user performed an action on the tou page (submit/cancel)
			boolean touActionPerformed = true;

			// The tou_prompted and tou_action_performed attributes work as a pair. If prompted is
			// set but the action is missing, the page counts as never shown. An action of "false"
			// means the page was left without submit or cancel, so it is shown again.
			if((session.getAttribute("tou_prompted")) != null)
			{
				touPrompted = true;
				// sets the action performed to true or false
				Object tap = session.getAttribute("tou_action_performed");

				if(tap == null)
				{
					// tou_action_performed attribute has been cleared and tou_prompted has not
					// we need re-set touPrompted since we didn't get the action
					touPrompted = false;
				}
				else
				{
					touActionPerformed = "true".equals(tap);
				}
			}

			// The page is shown when terms of use are active and not yet prompted this session, or
			// when an earlier prompt was never answered. It is then shown only if the user has not
			// accepted, must re-accept, or is configured to see it on every login.
			if((showTouPage && !touPrompted) || (!touActionPerformed))
			{
				// show the tou page if there is a tou and we haven't been prompted for the tou page yet and the user doesn't have a history
				if(!isTouAccepted || forceTouReaccept || (isExternalUser && (GatewayProperties.isShowEachtimeTermsOfUseForExternalUser())) || (!isExternalUser && (GatewayProperties.isShowEachtimeTermsOfUseForInternalUser())))
				{
					// we need to set prompted so that after the user submits the page we won't show it again
					session.setAttribute("tou_prompted", "true");

					// we need to set action performed to false so that we will show the page again if we hit security check
					// before the user selects submit/cancel
					session.setAttribute("tou_action_performed", "false");

					// show the tou_prompt.jsp page
					return new StringBuilder(SuiteApplicationDefinition.SSM_CONTEXT_ROOT).append("/tou_prompt.jsp").toString();
				}
			}

			/* Show maintenace window page */
			boolean showLMWindow = LMWContentUtil.shouldShowMaintenanceWindow(getUserLanguage(username));

			// check to see if we've shown the lmw page this session
			boolean lmwPrompted = false;

			// has the user performed an action on the lmw page (submit/cancel)
			boolean lmwActionPerformed = true;

			// This uses the same prompted/action attribute pair as the terms-of-use page, but
			// under separate names so the two pages are tracked independently.
			if((session.getAttribute("lmw_prompted")) != null)
			{
				lmwPrompted = true;
				// sets the action performed to true or false
				Object lap = session.getAttribute("lmw_action_performed");

				if(lap == null)
				{
					// lmw_action_performed attribute has been cleared and lmw_prompted has not
					// we need re-set lmwPrompted since we didn't get the action
					lmwPrompted = false;
				}
				else
				{
					lmwActionPerformed = "true".equals(lap);
				}
			}

			if((showLMWindow && !lmwPrompted) || (!lmwActionPerformed))
			{
				// we need to set prompted so that after the user submits the page we won't show it again
				session.setAttribute("lmw_prompted", "true");

				// we need to set action performed to false so that we will show the page again if we hit security check
				// before the user selects submit/cancel
				session.setAttribute("lmw_action_performed", "false");

				// the maintenance window is shown through the tou_prompt.jsp page
				return new StringBuilder(SuiteApplicationDefinition.SSM_CONTEXT_ROOT).append("/tou_prompt.jsp").toString();
			}

			// if this is not a Blue Identity login, determine if the user has an expired password
			if(empOidcUser == null)
			{
				// else if the user has an expired password show them the change password page
				if(hasPasswordExpired(userId, username, lastAccessDate, expirationDate, isExternalUser, passwordSource, isTemporaryPassword))
				{
					return new StringBuilder(SuiteApplicationDefinition.SSM_CONTEXT_ROOT).append((showLegacyUI ? "/security?target=passwordExpired" : "/changePassword.jsp")).toString();
				}
			}
		}

		return null;
	}

	protected boolean hasPasswordExpired(String userId, String username, Date lastAccessDate, Date expirationDate, boolean isExternalUser, String passwordSource, boolean isTemporaryPassword)
	{
		// A null expiration date counts as already passed.
		final boolean hasExpirationDatePassed = expirationDate == null || expirationDate.before(new Date());
		// The admin account is reported as expired only when it has never been accessed and the
		// expiration date has passed. The System account is never reported as expired.
		if("admin".equalsIgnoreCase(username))
		{
			// only prompt for expiration if the password has never been accessed AND it is past the expiration date
			if(lastAccessDate == null && hasExpirationDatePassed)
			{
				return true;
			}
			return false;
		}
		else if("System".equalsIgnoreCase(username))
		{
			return false;
		}
		if(!canAuthenticate(userId, isExternalUser)) return false;

		// Any password source other than SSM is always reported as expired.
		if(!SSM.equals(passwordSource))
		{
			return true;
		}
		else if(isTemporaryPassword)
		{
			// no need to check the expiration date, simply having the temporary password flag set means we show the page
			return true;
		}

		// use the expiration date as the criteria for determining if the user's password expired
		return hasExpirationDatePassed;
	}

	public void setPostLoginWorkflowComplete(String username)
	{
		// The user row is read with no extra columns, so only the fixed indexes 0 to 8 are used
		// here.
		ResultSet rs = getUserInfo(username, null);
		if(rs.getRowCount() != 1)
		{
			throw new RuntimeException(new StringBuilder("username [").append(username).append("] not found").toString());
		}

		Row row = rs.getRow(0);
		String userId = row.getString(0);
		Date expirationDate = row.getDate(5);
		Date lastAccessDate = row.getDate(6);
		Date now = new Date();

		persistLoginSuccess(userId, username, lastAccessDate, expirationDate, now);
	}

	protected void trackUserAccess(String userId, String username, Date now)
	{
		super.trackUserAccess(userId, username, now);
		SimpleUserAuditEvent auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_LOGIN, UserAuditEventStatus.SUCCESS, username);
		UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);

	}

	private List<String> getEnabledSuiteApps(String userId)
	{
		List<String> ret = new ArrayList<String>();
		ResultSet rs = JDBCUtil.executeQuery("SELECT name FROM suite_application WHERE au_id = ? AND is_enabled = 1", new Object[] { userId });

		// Rows are read from last to first, so the list is in reverse query order. Callers only
		// test membership.
		int i = rs.getRowCount();
		while(i-- > 0)
		{
			ret.add(rs.getRow(i).getString(0));
		}

		return ret;
	}

	public String getUserLanguage(String username)
	{
		ResultSet rs = getUserInfo(username, null);
		if(rs.getRowCount() != 1)
		{
			throw new RuntimeException(new StringBuilder("username [").append(username).append("] not found").toString());
		}
		String userId = rs.getRow(0).getString(0);
		String languagePreference = null;

		Integer groupId = getUserGroupId(userId, username);

		// The group's DefaultLanguagePreference is used only if it is set and not empty. Otherwise
		// the JVM default locale is used, with en_US as the fallback. The result has the form
		// language_country, for example "en_US".
		if(groupId != null)
		{
			rs = JDBCUtil.executeQuery("SELECT current_value FROM adf_configured_property WHERE group_id = ? AND prop_name = ?", new Object[] { groupId, "DefaultLanguagePreference" });
			if(rs.getRowCount() == 1)
			{
				languagePreference = rs.getRow(0).getString(0);
				if(!StringUtil.isEmptyString(languagePreference))
				{
					return languagePreference;
				}
			}
		}

		Locale defaultLocale = Locale.getDefault();
		Language language = Language.findByCodes(defaultLocale.getLanguage(), defaultLocale.getCountry());
		if(language == null)
		{
			s_log.warn(new StringBuilder("No language was found for the default locale ").append(defaultLocale).toString());
			language = Language.findByCodes("en", "US");
		}
		return new StringBuilder(language.getLanguageCode()).append("_").append(language.getCountryCode()).toString();
	}

	public String getLandingApplication(String username)
	{
		ResultSet rs = getUserInfo(username, new String[] { "type" });
		if(rs.getRowCount() != 1)
		{
			throw new RuntimeException(new StringBuilder("username [").append(username).append("] not found").toString());
		}

		Row row = rs.getRow(0);
		String userId = row.getString(0);
		boolean isExternalUser = ApplicationUser.UserType.External_User.name().equals(row.getString(8));

		Integer groupId = getUserGroupId(userId, username);

		// A landing application is returned only if it is VSM, or if it is installed and enabled
		// for the user. ECM is also withheld from external users unless enabled for them.
		// Otherwise the result is null.
		rs = JDBCUtil.executeQuery("SELECT current_value FROM adf_configured_property WHERE group_id = ? AND prop_name = ?", new Object[] { groupId, "LandingApplicationPreference" });
		if(rs.getRowCount() == 1)
		{
			final String VSM = "VSM";
			String appName = rs.getRow(0).getString(0);

			/*
			 * check to see if the landing application specified is of a suite application naming
			 * convention
			 */
			if(VSM.equals(appName) || SuiteApplicationsProperty.getInstance().isAppInstalled(appName))
			{
				if(VSM.equals(appName) || getEnabledSuiteApps(userId).contains(appName))
				{
					if("ECM".equals(appName) && isExternalUser && !GatewayProperties.isECMAccessEnabledForExternalUsers())
					{
						return null;
					}
					else
					{
						return appName;
					}
				}
			}
		}

		return null;
	}

	public boolean isExternalAuth(String username)
	{
		// The admin account is never external-auth and is not looked up. An unknown username is
		// audited as a denied login before the exception is thrown.
		if("admin".equalsIgnoreCase(username)) return false;

		ResultSet rs = getUserInfo(username, new String[] { "type" });
		if(rs.getRowCount() != 1)
		{
			UserAuditEvent auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_LOGIN, UserAuditEventStatus.DENIED, username);
			auditEvent.getEventData().put("registryType", "SSM_USER_REGISTRY");
			auditEvent.setComment("USER_NOT_FOUND");
			UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
			throw new RuntimeException(new StringBuilder("username [").append(username).append("] not found").toString());
		}

		Row row = rs.getRow(0);
		String userId = row.getString(0);
		boolean isExternalUser = ApplicationUser.UserType.External_User.name().equals(row.getString(8));
		return !canAuthenticate(userId, isExternalUser);
	}

	public String[] getSuiteAppURLs()
	{
		return getSuiteAppURLs(null);
	}

	public String[] getSuiteAppURLs(String username)
	{
		List<String> groups = null;
		if(username != null)
		{
			// If the user lookup fails, including for an unknown username, the result falls back
			// to the URLs of all installed applications.
			try
			{
				groups = getGroupsForUser(username);
			}
			catch (RuntimeException e)
			{
				// ignored: fall back to all installed applications
			}
		}

		List<String> urls = new ArrayList<String>();

		if(groups != null)
		{
			for(String group : groups)
			{
				// GATEWAY and PGM never get a base URL here.
				if(!GATEWAY.equals(group) && !"PGM".equals(group))
				{
					urls.add(SuiteApplicationDefinition.getBaseUrl(group));
				}
			}
		}
		else
		{
			List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
			for(String appName : installedAppNames)
			{
				if(!"PGM".equals(appName))
				{
					urls.add(SuiteApplicationDefinition.getBaseUrl(appName));
				}
			}
		}

		// add cognos url if there is one configured
		String cognosWebUrl = System.getProperty("cognos.web.url", "#");
		if(!"#".equals(cognosWebUrl))
			urls.add(cognosWebUrl);

		// add ssm url too
		urls.add(GatewayProperties.SSM_WEB_URL);

		return urls.toArray(new String[0]);
	}

	public void setTouAccepted(String username, boolean accept) throws RMRuntimeException
	{
		ResultSet rs = getUserInfo(username, new String[] { "type", "tou_accepted" });
		if(rs.getRowCount() != 1)
		{
			throw new RuntimeException(new StringBuilder("username [").append(username).append("] not found").toString());
		}

		Row row = rs.getRow(0);
		String userId = row.getString(0);
		boolean isExternalUser = ApplicationUser.UserType.External_User.name().equals(row.getString(8));
		// The previous acceptance value is kept only for the field-tracking row's old value.
		Boolean oldAcceptance = (row.getInt(9) != 0) ? true : false;
		Integer touId = TOUContentUtil.getActiveTermsOfUseContentId(isExternalUser);

		Date now = new Date();
		String description = (accept) ?
				MessageVSM.TERMS_OF_USE_ACCEPTED_ON.args(new Object[] { now }).getUnTranslatedText() :
					MessageVSM.TERMS_OF_USE_DECLINE_ON.args(new Object[] { now }).getUnTranslatedText();

				// The user row is updated, then a field-tracking row is written, then the TOU
				// response is created (only on acceptance), then the audit event is written. A
				// decline still records the active TOU id and the time.
				JDBCUtil.executeUpdate("UPDATE application_user SET tou_accepted = ?, last_accepted_tou_id = ?, tou_accepted_date = ? WHERE au_id = ?", new int[] { Types.INTEGER, Types.INTEGER, Types.TIMESTAMP, Types.VARCHAR }, new Object[] { accept ? 1 : 0, touId, new Timestamp(now.getTime()), userId });

				HashMap<String, Object> valueMap = new HashMap<String, Object>();
				long fieldTrackingId = SequenceManager.getInstance().getNextSequence("FIELD_TRACKING_SEQ");
				valueMap.put("FIELD_TRACKING_ID", fieldTrackingId);
				valueMap.put("CREATION_DATE", now);
				valueMap.put("DESCRIPTION", description);
				valueMap.put("FIELD_NAME", ApplicationUser.TOU_ACCEPTED.getFormLabel().getUnTranslatedText());
				valueMap.put("FIELD_NEW_VALUE", Boolean.valueOf(accept).toString());
				valueMap.put("FIELD_OLD_VALUE", oldAcceptance.toString());
				valueMap.put("TABLE_NAME", "APPLICATION_USER");
				valueMap.put("TABLE_ID", userId);
				valueMap.put("TIMESTAMP", now);
				valueMap.put("TRACKING_CATEGORY", "edit");
				valueMap.put("TRACKING_TYPE", "edit");
				valueMap.put("USER_ID", userId);
				JDBCUtil.executeInsert("FIELD_TRACKING", valueMap);

				/* Create new TOU response if user has accepted TOU */
				if(accept)
				{
					s_log.debug(new StringBuilder("User [").append(username).append("] accepted TOU").toString());
					TOUContentUtil.createOrUpdateUserTou(userId, touId);
				}

				// capture all the audit events
				UserAuditEvent auditEvent = null;
				if(accept)
					auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_TERMS_OF_USE, UserAuditEventStatus.SUCCESS, username);
				else
					auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_TERMS_OF_USE, UserAuditEventStatus.DENIED, username);
				UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
	}

	public String getActiveTermsOfUseUrl(String username, String languageCode)
	{
		return TOUContentUtil.getActiveTermsOfUseUrl("Melnenix", username, languageCode);
	}

	public String getActiveTermsOfUseHtml(String username, String languageCode)
	{
		return TOUContentUtil.getActiveTermsOfUseHtml("Melnenix", username, languageCode);
	}

	public String getLiteMaintenanceWindowHtml(String languageCode)
	{
		return LMWContentUtil.getMaintenanceWindowHtml(languageCode);
	}

	final String SQL_TRUE = "(1 = 1)";
	final String SQL_FALSE = "(1 <> 1)";

	protected StringBuffer getSQLForUsers()
	{
		final String authIntUsers = GatewayProperties.shouldAuthenticateInternalUsers() ? SQL_TRUE : SQL_FALSE;
		final String authExtUsers = GatewayProperties.shouldAuthenticateExternalUsers() ? SQL_TRUE : SQL_FALSE;

		// SQL_TRUE and SQL_FALSE switch the type branches on or off without changing the number of
		// placeholders, so getArgs stays aligned in either case. The EXISTS branch admits users in
		// any group whose EnableShowLoginAction is 'true', whatever their type.
		StringBuffer sql = new StringBuffer(new StringBuilder("SELECT u.username ").
				append("FROM application_account a, application_user u ").
				append("WHERE a.company_name = ? ").
				append("AND a.record_state = 0 ").
				append("AND u.aa_id = a.aa_id ").
				append("AND u.record_state = 0 ").
				append("AND (UPPER(u.username) = UPPER(").append(DatabaseDialect.getDialect().getRightParameter(com.jalvolio.model.ApplicationUser.USERNAME, "?", "?", true)).append("  ) ").
				append("  OR (").append(authIntUsers).append(" AND u.type = ?) ").
				append("  OR (").append(authExtUsers).append(" AND u.type = ?) ").
				append("  OR EXISTS ( ").
				append("    SELECT * ").
				append("    FROM application_user_group ").
				append("    WHERE au_id = u.au_id ").
				append("    AND group_ref IN ( ").
				append("      SELECT DISTINCT ref ").
				append("      FROM adf_group ").
				append("      WHERE group_id IN ( ").
				append("        SELECT DISTINCT group_id ").
				append("        FROM adf_configured_property ").
				append("        WHERE ref = 'ApplicationUser.EnableShowLoginAction' ").
				append("        AND current_value = 'true' ").
				append("      ) ").
				append("    ) ").
				append("  ) ").
				append(")").toString());
		return sql;
	}

	protected List<String> getArgs()
	{
		List<String> args = new ArrayList<String>();
		// The order must match the placeholders in getSQLForUsers: company, username, internal
		// type, external type.
		args.add("Melnenix");
		args.add("admin");
		args.add(ApplicationUser.UserType.Internal_User.name());
		args.add(ApplicationUser.UserType.External_User.name());
		return args;
	}

	// Supplier Self Registration
	public boolean isSupplierSelfRegistrationEnabled()
	{
		return GatewayProperties.isSupplierSelfRegistrationEnabled();
	}

	/* HELPER METHOD(S) */

	/*
	 * Obtains the group ID considered authoritative for the user specified, looked up first by
	 * user ID and then by username.
	 */
	private Integer getUserGroupId(String userId, String username)
	{
		Integer groupId = null;

		// fetch the user group id for the user from the adf_group where the au_id matches the userId
		ResultSet rs = JDBCUtil.executeQuery("SELECT group_id FROM adf_group WHERE au_id = ? AND record_state = 0 ORDER BY group_id DESC", new Object[] { userId });
		if(rs.getRowCount() > 0)
		{
			groupId = rs.getRow(0).getInt(0);
		}
		else
		{
			/* no group found for the user id, try to get the group id based on the username instead */
			rs = JDBCUtil.executeQuery(new StringBuilder("SELECT group_id ").
					append("FROM adf_group ").
					append("WHERE UPPER(ref) = UPPER(").append(DatabaseDialect.getDialect().getRightParameter(AdfGroup.REF, "?", "?", true)).append(") ").
					append("AND record_state = 0 ").
					append("ORDER BY group_id DESC").toString(), new Object[] { username });
			if(rs.getRowCount() > 0)
			{
				groupId = rs.getRow(0).getInt(0);
			}
		}

		return groupId;
	}

	/**
	 * Blue Identity : Need to track BlueID attribute in database table
	 * 
	 */
	protected void trackBlueIDUsermapping(String userId, String blueIdUsername) 
	{
		Date now = new Date();
		HashMap<String, Object> valueMap = new HashMap<String, Object>();
		long fieldTrackingId = SequenceManager.getInstance().getNextSequence("FIELD_TRACKING_SEQ");

		// capture log for BlueID username
		valueMap.put("FIELD_TRACKING_ID", fieldTrackingId);
		valueMap.put("CREATION_DATE", now);
		valueMap.put("DESCRIPTION", MessageAdministration.RESET_USER_BLUEID_MAPPED.getUnTranslatedText());
		valueMap.put("FIELD_NAME", com.jalvolio.model.ApplicationUser.BLUE_ID_USERNAME.getFormLabel().getUnTranslatedText());
		valueMap.put("TABLE_NAME", "APPLICATION_USER");
		valueMap.put("TABLE_ID", userId);
		valueMap.put("USER_ID", userId);
		valueMap.put("TIMESTAMP", now);
		valueMap.put("TRACKING_CATEGORY", "edit");
		valueMap.put("TRACKING_TYPE", "edit");
		valueMap.put("FIELD_NEW_VALUE", blueIdUsername);

		JDBCUtil.executeInsert("FIELD_TRACKING", valueMap);

		// capture log for masked BlueID
		fieldTrackingId = SequenceManager.getInstance().getNextSequence("FIELD_TRACKING_SEQ");

		valueMap.put("FIELD_TRACKING_ID", fieldTrackingId);
		valueMap.put("CREATION_DATE", now);
		valueMap.put("DESCRIPTION", MessageAdministration.RESET_USER_BLUEID_MAPPED.getUnTranslatedText());
		valueMap.put("FIELD_NAME", com.jalvolio.model.ApplicationUser.BLUE_ID.getFormLabel().getUnTranslatedText());
		valueMap.put("TABLE_NAME", "APPLICATION_USER");
		valueMap.put("TABLE_ID", userId);
		valueMap.put("USER_ID", userId);
		valueMap.put("TIMESTAMP", now);
		valueMap.put("TRACKING_CATEGORY", "edit");
		valueMap.put("TRACKING_TYPE", "edit");
		valueMap.put("FIELD_NEW_VALUE", "xxxxxx");

		JDBCUtil.executeInsert("FIELD_TRACKING", valueMap);
	}

}
