/*
 * Builds a set of named runtime parameters that resolve, on request, to values scoped to the
 * logged-in application user: ID lists of programs, categories, suppliers, organizations, data
 * sources, users and permission groups, plus a few single IDs and strings. Each public static
 * field holds one instance of a private nested subclass. Its constructor passes a name, a message
 * and a value type to RuntimeParameter, and its resolve() recomputes the value on every call from
 * Application.getInstance().getApplicationUser() or from a query. Most list parameters return a
 * one-element list holding -1 (or "-1" for string IDs) instead of an empty list, using the shared
 * MINUS_ONE constant. Three parameters share the getAvailableOrgIds helper, and the
 * project-category parameter delegates to ASSIGNED_CATEGORY_IDS.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.app.mdm.datasource.DataSourceRuntimeParamters;
import com.jalvolio.app.mdm.request.action.CloseRequestAction;
import com.jalvolio.app.pm.program.action.EditProgramAction;
import com.jalvolio.app.pm.saving.action.ApproveSavingAction;
import com.jalvolio.app.pm.task.action.CompleteTaskAction;
import com.jalvolio.app.security.group.BaseApplicationGroup;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.model.mdm.UserChildOrg;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds no instance state; callers reach every parameter through the static fields below.
 */
public class GatewayRuntimeParameter {
	/**
	 * Each field is created once during class initialization and shared by all callers. The fields
	 * are not final, so assigning another RuntimeParameter to one replaces it for every later
	 * reader, including PROJECTS_BY_USER_CATEGORY_ID, which reads ASSIGNED_CATEGORY_IDS at resolve
	 * time.
	 */
	public static RuntimeParameter ALLOWED_PROGRAM_IDS = new ProgramIdsRuntimeParameter();
	public static RuntimeParameter DATA_STEWARD_USERS_EMAIL_ADDRESSES = new DataStewardRoleUsersEmailAddressesRuntimeParameter();
	public static RuntimeParameter USER_SUPPLIER_ID = new UserSupplierIdRuntimeParameter();
	public static RuntimeParameter USER_SUPPLIER_IDS = new UserSupplierIdsRuntimeParameter();
	public static RuntimeParameter USER_INTERNAL_ORG_ID = new UserInternalOrgIdRuntimeParameter();
	public static RuntimeParameter USER_INTERNAL_ORG_IDS = new UserInternalOrgIdsRuntimeParameter();
	public static RuntimeParameter USER_ENABLED_APPS = new UserEnabledAppRuntimeParameter();
	public static RuntimeParameter ALLOWED_ORG_IDS = new AllowedOrgIdsRuntimeParameter();
	public static RuntimeParameter ALLOWED_USER_IDS = new AllowedUserIdsRuntimeParameter();
	public static RuntimeParameter INTERNAL_USER_IDS = new InternalUserIdsRuntimeParameter();
	public static RuntimeParameter GROUPS_CAN_APPROVE_SAVINGS = new GroupsCanApproveSavingsRuntimeParameter();
	public static RuntimeParameter GROUPS_CAN_COMPLETE_TASKS = new GroupsCanCompleteTasksRuntimeParameter();
	public static RuntimeParameter GROUPS_CAN_CLOSE_REQUESTS = new GroupsCanCloseRequestsRuntimeParameter();
	public static RuntimeParameter GROUPS_CAN_EDIT_PROGRAMS = new GroupsCanEditProgramsRuntimeParameter();
	public static RuntimeParameter USER_ENLABLED_DATASOURCE_IDS = new UserEnabledInternalDataSourceIdsRuntimeParamter();
	public static RuntimeParameter ASSIGNED_CATEGORY_IDS = new AssignedCategoryIdsRuntimePatameter();
	public static RuntimeParameter PROJECTS_BY_USER_CATEGORY_ID = new ProjectsLinkedToCategoryIdsRuntimePatameter();
	public static RuntimeParameter USER_ASSIGNED_CATEGORY_IDS = new UserIdsAssignedToCategoriesRuntimeParameter();
	public static RuntimeParameter CATEGORY_PUBLISHONLY_DATASOURCE_IDS = new PublishOnlyDataSourceIdsRuntimeParamter();
	public static RuntimeParameter SOURCING_ORG_ID = new SourcingOrgIdRuntimeParameter();
	public static RuntimeParameter SOURCING_ORG_IDS = new SourcingOrgIdsRuntimeParameter();
	public static RuntimeParameter ASSIGNED_SOURCING_ORG_IDS = new AssignedSourcingOrgIdsRuntimeParameter();
	public static RuntimeParameter ASSIGNED_SOURCING_ORG_USER_IDS = new AssignedSourcingOrgUserIdsRuntimeParameter();
	public static RuntimeParameter USER_ROLES = new CurrentUserRolesRuntimeParameter();
	public static RuntimeParameter DATACREATOR_ID = new DataCreatorIDRuntimeParameter();
	
	/**
	 * These two instances are nested classes of DataSourceRuntimeParamters and are exposed here
	 * beside the user-scoped parameters; their resolve logic lives in that class.
	 */
	public static RuntimeParameter MANUALLY_ENTERED_DATA_SOURCE = new DataSourceRuntimeParamters.ManuallyEnteredDataSourceRuntimeParameter();
	public static RuntimeParameter MASTER_DATA_SOURCE = new DataSourceRuntimeParamters.MasterDataSourceRuntimeParameter();
	public static RuntimeParameter ASSIGNED_ASSOCIATED_ORG_IDS = new AssignedEcmAssociatedOrgIdsRuntimeParameter();
	public static RuntimeParameter ASSIGNED_ASSOCIATED_ORG_USER_IDS = new AssignedEcmAssociatedOrgUserIdsRuntimeParameter();
	public static RuntimeParameter ASSIGNED_BUSINESS_UNIT_ORG_IDS = new AssignedBusinessUnitOrgIdsRuntimeParameter();

	
	/**
	 * Resolves to the program IDs the current user may see, by reusing the row-level security
	 * filter defined on Program.
	 */
	private static final class ProgramIdsRuntimeParameter extends RuntimeParameter {
		private ProgramIdsRuntimeParameter() {
			super("@programIds", MessagePGM.ALLOWED_PROGRAM_IDS, SimpleType.LIST);
		}

		/**
		 * Unlike most list parameters here, no -1 fallback is added, so a user who can see no
		 * programs gets whatever empty result the query returns.
		 */
		public Object resolve() {
			// A null where-expression means Program has no row-level restriction, and the query
			// then selects every program ID.
			Expression rls = Program.DEFINITION.getRowLevelSecurity().getWhere();
			AttributeQuery query = Program.select(Program.ID);
			if (rls != null) {
				query.setWhere(rls);
			}
			return query.execute();
		}
	}

	/**
	 * Retrieves the IDs of the categories assigned to the current user, including their descendants.
	 */
	private static final class AssignedCategoryIdsRuntimePatameter extends RuntimeParameter {
		private AssignedCategoryIdsRuntimePatameter() {
			super("@assigned.category.ids", MessageVSM.ASSIGNED_CATEGORY_IDS, SimpleType.LIST);
		}

		/**
		 * Collects IDs from the UserCategory rows for the current user, queried directly rather
		 * than read from the user object. Each assigned category is followed by its descendants.
		 */
		public Object resolve() {
			List<Long> categoryIdList = new ArrayList<Long>();
			ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();
			ObjectList<UserCategory> userCategories = UserCategory.select().where(UserCategory.USER.isEqualTo(user)).execute();
			if (userCategories.size() > 0) {
				// Repeats are not removed. If category 11 is a descendant of assigned category 10
				// and is also assigned itself, the list becomes [10, 11, 11].
				for (UserCategory userCategory : userCategories) {
					Category category = userCategory.getCategory();
					categoryIdList.add(category.getId());
					for (Category descendant : category.getDescendants()) {
						categoryIdList.add(descendant.getId());
					}
				}
			} else {
				// With no assignments the list is [-1] rather than empty, so the value always has
				// at least one element.
				categoryIdList.add(MINUS_ONE);
			}
			return categoryIdList;
		}
	}

	/**
	 * Resolves to the same category IDs as the assigned category IDs parameter.
	 */
	private static final class ProjectsLinkedToCategoryIdsRuntimePatameter extends RuntimeParameter {
		private ProjectsLinkedToCategoryIdsRuntimePatameter() {
			super("@projectCategoryIds", MessagePGM.ALLOWED_PROJECT_IDS, SimpleType.LIST);
		}

		/**
		 * Gives exactly the list of ASSIGNED_CATEGORY_IDS for the same user, including its [-1]
		 * fallback, so any change to that parameter changes this one too.
		 */
		public Object resolve() throws RMException {
			return ASSIGNED_CATEGORY_IDS.resolve();
		}
	}

	/**
	 * Retrieves the IDs of users assigned to any of the current user's categories or their descendants.
	 */
	private static final class UserIdsAssignedToCategoriesRuntimeParameter extends RuntimeParameter {
		private UserIdsAssignedToCategoriesRuntimeParameter() {
			super("@user.assignedcat.ids", MessagePGM.USER_IDS_ASSIGNED_TO_CATEGORIES, SimpleType.LIST);
		}

		/**
		 * Works in two steps. First it expands the current user's categories (read through
		 * getUserCategories) with their descendants. Then it queries every UserCategory row
		 * pointing at one of those categories and keeps each user ID once, in first-seen order.
		 */
		public Object resolve() {
			List<Category> categoryList = new ArrayList<Category>();
			List<String> userIdList = new ArrayList<String>();
			ApplicationUser actorUser = (ApplicationUser)Application.getInstance().getApplicationUser();
			Set<UserCategory> actorUserCategories = actorUser.getUserCategories();

			// When the user has no categories, categoryList stays empty and the query below still
			// runs with that empty list.
			if (actorUserCategories.size() > 0) {
				for (UserCategory userCategory : actorUserCategories) {
					Category category = userCategory.getCategory();
					categoryList.add(category);
					for (Category descendant : category.getDescendants()) {
						categoryList.add(descendant);
					}
				}

			}

			ObjectList<UserCategory> commonUserCategories = UserCategory.select().where(UserCategory.CATEGORY.isContainedIn(categoryList)).execute();
			// No -1 fallback is added here, so the returned list can be empty, unlike the category
			// ID parameter above.
			if (commonUserCategories.size() > 0) {
				for (UserCategory userCategory : commonUserCategories) {
					String id = userCategory.getUser().getId();
					// The linear contains check keeps a user who holds several of the matched
					// categories from appearing more than once.
					if (!userIdList.contains(id)) {
						userIdList.add(id);
					}
				}
			}	
			return userIdList;
		}
	}

	/**
	 * Retrieves the current user supplier ID.
	 */
	private static final class UserSupplierIdRuntimeParameter extends RuntimeParameter {
		private UserSupplierIdRuntimeParameter() {
			super("@user.supplier.id", MessageVSM.USER_SUPPLIER_ID.args(Supplier.DEFINITION.getName()), SimpleType.LONG);
		}

		/**
		 * Returns a single supplier ID typed as LONG, or -1 when the user has no supplier.
		 */
		public Object resolve() {
			ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();
			Supplier supplier = user.getSupplier();
			if (supplier != null) {
				return supplier.getId();
			} else {
				return MINUS_ONE;
			}
		}
	}

	/**
	 * Retrieves the current user supplier Ids.
	 */
	private static final class UserSupplierIdsRuntimeParameter extends RuntimeParameter {
		private UserSupplierIdsRuntimeParameter() {
			super("@user.applications.supplier.id", MessageVSM.USER_SUPPLIER_IDS.args(Supplier.DEFINITION.getName()), SimpleType.LIST);
		}

		/**
		 * Starts with the user's own supplier, then adds the supplier of each of the user's suite
		 * applications, skipping IDs already present. Example: own supplier 5, applications with
		 * suppliers 5, none and 7 give [5, 7].
		 */
		public Object resolve() {
			List<Long> supplierIds = new ArrayList<Long>();
			ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();

			Supplier supplier = user.getSupplier();
			if (supplier != null) {
				supplierIds.add(supplier.getId());
			}
			for (SuiteApplication suiteApp : user.getApplications()) {
				supplier = suiteApp.getSupplier();
				if (supplier != null && !supplierIds.contains(supplier.getId())) {
					supplierIds.add(supplier.getId());
				}
			}
			// Only a user with no supplier anywhere gets [-1].
			if (supplierIds.isEmpty()) {
				supplierIds.add(MINUS_ONE);
			}
			return supplierIds;
		}
	}

	/**
	 * Retrieves the current user organization ID.
	 */
	private static final class UserInternalOrgIdRuntimeParameter extends RuntimeParameter {
		private UserInternalOrgIdRuntimeParameter() {
			super("@user.internal.org.id", MessageVSM.USER_INTERNAL_ORG_ID, SimpleType.LONG);
		}

		/**
		 * Returns null, not -1, when the user has no organization, so expressions using this
		 * parameter must handle a null value.
		 */
		public Object resolve() {
			ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();
			Organization organization = user.getOrganization();
			return organization == null ? null : organization.getId();
		}
	}

	/**
	 * A boxed Long rather than a compile-time constant, so it is assigned after the parameter
	 * fields above are built. Only resolve methods read it, never the constructors, so it is set
	 * before any use.
	 */
	private static final Long MINUS_ONE = -1L;

	/**
	 * Shared by the internal-org, allowed-org and allowed/internal-user parameters. The flag
	 * selects between two sources: the full internal hierarchy for an org-less user, or the user's
	 * suite-application orgs.
	 */
	private static List<Long> getAvailableOrgIds(boolean forAdministration) {
		List<Long> availableOrgIds = new ArrayList<Long>();
		ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();
		Organization organization = user.getOrganization();
		// A user with an organization always starts from that organization's ID list, whatever the
		// flag.
		if (organization != null) {
			availableOrgIds.addAll(organization.getOrgAndDescendentOrgIds());
		} else if (forAdministration) {
			// Walks the hierarchy table from each root (null parent) down through its children,
			// and the WHERE filter keeps only rows of type internal_org from that walk.
			String sql =
				"SELECT hierarchy_id\n" +
				"FROM hierarchy\n" +
				"WHERE hierarchy_type = 'internal_org'\n" +
				"START WITH parent_hierarchy_id IS NULL\n" +
				"CONNECT BY PRIOR hierarchy_id = parent_hierarchy_id";
			ResultSet rs = JDBCUtil.executeQuery(sql);
			// Reads column 0 of each row, the hierarchy_id, as a Long.
			for (int i = 0; i < rs.getRowCount(); i++) {
				Row row = rs.getRow(i);
				Long orgId = row.getLong(0);
				availableOrgIds.add(orgId);
			}
		}

		if (!forAdministration) {
			// The duplicate check looks only at the application org's own ID. If user org 1 yields
			// [1, 2], an application on org 2 is skipped, while one on org 3 yielding [3, 4] gives
			// [1, 2, 3, 4]. Descendant IDs shared between subtrees can still repeat.
			for (SuiteApplication app : user.getApplications()) {
				organization = app.getOrganization();
				if (organization != null && !availableOrgIds.contains(organization.getId())) {
					availableOrgIds.addAll(organization.getOrgAndDescendentOrgIds());
				}
			}
		}

		// An empty result becomes [-1], which AllowedUserIds and InternalUserIds test for to skip
		// their user queries.
		if (availableOrgIds.isEmpty()) {
			availableOrgIds.add(MINUS_ONE);
		}
		return availableOrgIds;
	}

	/**
	 * Retrieves the list of all available internal organization IDs for administration.
	 */
	private static final class UserInternalOrgIdsRuntimeParameter extends RuntimeParameter {
		private UserInternalOrgIdsRuntimeParameter() {
			super("@user.organization.id", MessageVSM.USER_ORGANIZATION_IDS, SimpleType.LIST);
		}

		public Object resolve() {
			// Administration mode: the user's organization subtree, or, for an org-less user,
			// every internal org in the hierarchy. Suite-application orgs are ignored.
			return getAvailableOrgIds(true);
		}
	}

	/**
	 * Retrieves the list of all allowed organization IDs.
	 */
	private static final class AllowedOrgIdsRuntimeParameter extends RuntimeParameter {
		private AllowedOrgIdsRuntimeParameter() {
			super("@allowed.org.ids", MessagePGM.ALLOWED_ORG_IDS, SimpleType.LIST);
		}

		public Object resolve() {
			// Non-administration mode: the user's organization subtree plus the subtrees of the
			// orgs attached to the user's suite applications, or [-1] when none exist.
			return getAvailableOrgIds(false);
		}
	}

	/**
	 * Retrieves the list of allowed user IDs that the current user has access to.
	 * The allowed users are all peers and subordinates (but not managers) of the current user.
	 */
	private static final class AllowedUserIdsRuntimeParameter extends RuntimeParameter {
		private AllowedUserIdsRuntimeParameter() {
			super("@allowed.user.ids", MessagePGM.ALLOWED_USER_IDS, SimpleType.LIST);
		}

		/**
		 * Builds on the allowed-org list: any user whose own organization, or the organization of
		 * any of their suite applications, is in that list is included.
		 */
		public Object resolve() {
			List<String> availableUserIds = new ArrayList<String>();

			// Get peer and subordinate organizations of the current internal user, unless user can access all organizations
			List<Long> availableOrgIds = getAvailableOrgIds(false);
			// The helper yields [-1] when it found no org IDs; in that case no user query runs and
			// the result falls through to ["-1"].
			if (!availableOrgIds.contains(MINUS_ONE)) {
				// Retrieve these users
				Expression peersAndSubordinates = ApplicationUser.organization().id().isContainedIn(availableOrgIds)
											.or(ApplicationUser.applications().organization().id().isContainedIn(availableOrgIds));
				AttributeList<String> idList = ApplicationUser.select(com.jalvolio.model.ApplicationUser.ID).where(peersAndSubordinates).execute();
				for (String id : idList) {
					availableUserIds.add(id);
				}
			}

			if (availableUserIds.isEmpty()) {
				// User IDs are strings, so the fallback is the string "-1" rather than the Long
				// constant.
				availableUserIds.add(String.valueOf(MINUS_ONE));
			}
			return availableUserIds;
		}
	}

	/**
	 * Retrieves the list of allowed internal users that the current user has access to.
	 * The allowed users are all peers and subordinates of the current user.
	 */
	private static final class InternalUserIdsRuntimeParameter extends RuntimeParameter {
		private InternalUserIdsRuntimeParameter() {
			super("@internal.user.ids", MessageVSM.INTERNAL_USER_IDS, SimpleType.LIST);
		}

		@SuppressWarnings("unchecked")
		public Object resolve() {
			List<String> availableUserIds = new ArrayList<String>();
			AttributeList<String> idList = null;

			ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();
			Organization organization = user.getOrganization();

			// If current user is an internal user without an organization (an application administrator),
			// retrieve all internal users.
			if (organization == null) {
				idList = ApplicationUser.select(com.jalvolio.model.ApplicationUser.ID).execute();
			}
			else {
				// Get peer and subordinate organizations of the current internal user, unless user can access all organizations
				List<Long> availableOrgIds = getAvailableOrgIds(true);
				if (!availableOrgIds.contains(MINUS_ONE)) {
					// Retrieve these users
					Expression peersAndSubordinates = ApplicationUser.organization().id().isContainedIn(availableOrgIds)
								.or(ApplicationUser.applications().organization().id().isContainedIn(availableOrgIds));
					idList = ApplicationUser.select(com.jalvolio.model.ApplicationUser.ID).where(peersAndSubordinates).execute();
				}
			}
			
			// idList stays null only when the helper returned the [-1] sentinel, which leads to
			// the ["-1"] result below.
			if (idList != null) {
				for (String id : idList) {
					availableUserIds.add(id);
				}
			}

			if (availableUserIds.isEmpty()) {
				availableUserIds.add(String.valueOf(MINUS_ONE));
			}
			return availableUserIds;
		}
	}

	/**
	 * Retrieves the list of group references of users granted approve saving action.
	 */
	private static final class GroupsCanApproveSavingsRuntimeParameter extends RuntimeParameter {
		private GroupsCanApproveSavingsRuntimeParameter() {
			super("@groups.can.approve.savings", MessagePGM.GROUPS_CAN_APPROVE_SAVINGS, SimpleType.LIST);
		}

		/**
		 * Creates a fresh ApproveSavingAction only to ask each group whether that action is
		 * permitted. The result is the reference of every group or role whose ALLOWED value is
		 * Boolean.TRUE.
		 */
		public Object resolve() {
			ApproveSavingAction approveSavingAction = new ApproveSavingAction();
			List<String> groupsThatCanApproveSavings = new ArrayList<String>();
			List<Group> allGroups = GroupManager.getInstance().getGroupsAndRoles();
			for (Group group : allGroups) {
				// Comparing against Boolean.TRUE treats a null or false permission value as not
				// allowed, without unboxing a null.
				if (Boolean.TRUE.equals(group.getValue(approveSavingAction, DataAction.ALLOWED))) {
					groupsThatCanApproveSavings.add(group.getRef());
				}
			}
			// Returns ["-1"] when no group holds the permission, keeping the list non-empty.
			if (groupsThatCanApproveSavings.isEmpty()) {
				groupsThatCanApproveSavings.add(String.valueOf(MINUS_ONE));
			}
			return groupsThatCanApproveSavings;
		}
	}

	/**
	 * Retrieves the list of group references of users granted complete task action.
	 */
	private static final class GroupsCanCompleteTasksRuntimeParameter extends RuntimeParameter {
		private GroupsCanCompleteTasksRuntimeParameter() {
			super("@groups.can.complete.tasks", MessagePGM.GROUPS_CAN_COMPLETE_TASKS, SimpleType.LIST);
		}

		/**
		 * Same scan as the approve-savings parameter, but tests the permission of a new
		 * CompleteTaskAction against every group and role from GroupManager.
		 */
		public Object resolve() {
			CompleteTaskAction completeTaskAction = new CompleteTaskAction();
			List<String> groupsThatCanCompleteTasks = new ArrayList<String>();
			List<Group> allGroups = GroupManager.getInstance().getGroupsAndRoles();
			for (Group group : allGroups) {
				if (Boolean.TRUE.equals(group.getValue(completeTaskAction, DataAction.ALLOWED))) {
					groupsThatCanCompleteTasks.add(group.getRef());
				}
			}
			if (groupsThatCanCompleteTasks.isEmpty()) {
				groupsThatCanCompleteTasks.add(String.valueOf(MINUS_ONE));
			}
			return groupsThatCanCompleteTasks;
		}
	}

	/**
	 * Retrieves the list of group references of users granted close request action.
	 */
	private static final class GroupsCanCloseRequestsRuntimeParameter extends RuntimeParameter {
		private GroupsCanCloseRequestsRuntimeParameter() {
			super("@groups.can.close.requests", MessagePGM.GROUPS_CAN_CLOSE_REQUESTS, SimpleType.LIST);
		}

		/**
		 * Same group scan, keyed on a CloseRequestAction; the group references are strings, so the
		 * empty fallback is "-1".
		 */
		public Object resolve() {
			CloseRequestAction closeRequestAction = new CloseRequestAction();
			List<String> groupsThatCanCloseRequests = new ArrayList<String>();
			List<Group> allGroups = GroupManager.getInstance().getGroupsAndRoles();
			for (Group group : allGroups) {
				if (Boolean.TRUE.equals(group.getValue(closeRequestAction, DataAction.ALLOWED))) {
					groupsThatCanCloseRequests.add(group.getRef());
				}
			}
			if (groupsThatCanCloseRequests.isEmpty()) {
				groupsThatCanCloseRequests.add(String.valueOf(MINUS_ONE));
			}
			return groupsThatCanCloseRequests;
		}
	}

	/**
	 * Retrieves the list of group references of users granted edit program action.
	 */
	private static final class GroupsCanEditProgramsRuntimeParameter extends RuntimeParameter {
		private GroupsCanEditProgramsRuntimeParameter() {
			super("@groups.can.edit.programs", MessagePGM.GROUPS_CAN_EDIT_PROGRAMS, SimpleType.LIST);
		}

		/**
		 * Same group scan, keyed on an EditProgramAction; returns group references, not user IDs.
		 */
		public Object resolve() {
			EditProgramAction editProgramAction = new EditProgramAction();
			List<String> groupsThatCanEditPrograms = new ArrayList<String>();
			List<Group> allGroups = GroupManager.getInstance().getGroupsAndRoles();
			for (Group group : allGroups) {
				if (Boolean.TRUE.equals(group.getValue(editProgramAction, DataAction.ALLOWED))) {
					groupsThatCanEditPrograms.add(group.getRef());
				}
			}
			if (groupsThatCanEditPrograms.isEmpty()) {
				groupsThatCanEditPrograms.add(String.valueOf(MINUS_ONE));
			}
			return groupsThatCanEditPrograms;
		}
	}

	/**
	 * Retrieves the current user data sources ID.
	 */
	private static final class UserEnabledInternalDataSourceIdsRuntimeParamter extends RuntimeParameter {
		private UserEnabledInternalDataSourceIdsRuntimeParamter() {
			super("@user.datasource.id", MessageVSM.USER_DATASOURCE_IDS, SimpleType.LIST);
		}

		/**
		 * Starts from the data sources DataSource reports with subscription options for the
		 * Supplier definition. It keeps those whose name matches a suite application enabled for
		 * the current user, so the match depends on data source names equalling application names.
		 */
		public Object resolve() {
			List<Long> dataSourceIds = new ArrayList<Long>();
			List<DataSource> allowedDataSources = DataSource.getDataSourcesWithSubscriptionOptions(Supplier.DEFINITION, false);
			for (DataSource ds : allowedDataSources) {
				ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();
				if (user.isSuiteAppEnabled(ds.getName())) {
					dataSourceIds.add(ds.getId());
				}
			}
			// Yields [-1] when no data source passes the name check.
			if (dataSourceIds.isEmpty()) {
				dataSourceIds.add(MINUS_ONE);
			}
			return dataSourceIds;
		}
	}

	/**
	 * Retrieves the publish only data sources ID.
	 */
	private static final class PublishOnlyDataSourceIdsRuntimeParamter extends RuntimeParameter {
		private PublishOnlyDataSourceIdsRuntimeParamter() {
			super("@category.datasource.id", MessageVSM.CATEGORY_PUBLISH_ONLY_DATASOURCE_IDS, SimpleType.LIST);
		}

		/**
		 * Independent of the current user: returns the IDs of every data source that DataSource
		 * reports with the publish option for the Category definition, or [-1] when there are
		 * none.
		 */
		public Object resolve() {
			List<Long> dataSourceIds = new ArrayList<Long>();
			List<DataSource> publishOnlyDataSources = DataSource.getDataSourcesWithPublishOption(Category.DEFINITION);
			for (DataSource ds : publishOnlyDataSources) {
				dataSourceIds.add(ds.getId());
			}
			if (dataSourceIds.isEmpty()) {
				dataSourceIds.add(MINUS_ONE);
			}
			return dataSourceIds;
		}
	}

	/**
	 * Retrieves the list of ApplicationUserGroup data steward users email addresses, seperated by ( ';' ).
	 */
	private static final class DataStewardRoleUsersEmailAddressesRuntimeParameter extends RuntimeParameter {
		private DataStewardRoleUsersEmailAddressesRuntimeParameter() {
			super("@dataStewardUserEmailAddresses", MessageVSM.DATA_STEWARD_USERS_EMAIL_ADDRESSES, SimpleType.STRING);
		}

		public Object resolve() {
			// Selects the contact email of the user on each ApplicationUserGroup row whose
			// GROUP_REF satisfies contains("Data Steward").
			AttributeQuery query = ApplicationUserGroup.select(ApplicationUserGroup.user().contact().email()).where(ApplicationUserGroup.GROUP_REF.contains("Data Steward"));
			AttributeList emailAddressList = query.execute();
			StringBuffer emailAddresses = new StringBuffer("");
			for (Object email : emailAddressList) {
				// The separator is added only before a non-null email when something is already
				// written. Example: ["a@x", null, "b@x"] gives "a@x;b@x", while [null,
				// "a@x"] gives "a@x". With no rows the result is an empty string, not -1.
				if (email != null && emailAddresses.length() > 0) {
					emailAddresses.append(";");
				}
				if (email != null) {
					emailAddresses.append(email.toString());
				}
			}
			return emailAddresses.toString();
		}
	}

	/**
	 * Retrieves the organization Ids allowed for Sourcing application.
	 */
	private static final class SourcingOrgIdsRuntimeParameter extends RuntimeParameter {
		private SourcingOrgIdsRuntimeParameter() {
			super("@sourcing.org.ids", MessageVSM.SOURCING_ORGANIZATION_IDS, SimpleType.LIST);
		}

		/**
		 * Only gates on the current user: if the "ESP" suite application is present and enabled
		 * for them, the result is the same org list for every such user; otherwise it is [-1].
		 */
		public Object resolve() {
			List<Long> sourcingOrgIds = new ArrayList<Long>();
			ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();
			SuiteApplication sourcingApp = user.getSuiteApplication("ESP");

			if(sourcingApp != null && sourcingApp.isEnabled()) {
				// Seeds the walk with top-level orgs (top_level_org_id equal to their own
				// hierarchy_id) that are either 'Public', or 'Restricted' with org_applications
				// containing ESP. It then walks down to all their descendants and keeps
				// internal_org rows joined to their organization_detail.
				String sql = "SELECT h.hierarchy_id AS eid FROM hierarchy h, organization_detail o WHERE h.hierarchy_type = 'internal_org' AND o.organization_detail_id = h.organization_detail_id START WITH h.hierarchy_id IN ( "+ 
					         " SELECT h.hierarchy_id "+ 
					         "  FROM hierarchy h, organization_detail o "+
					         "  WHERE h.top_level_org_id = h.hierarchy_id "+ 
					         "  AND o.organization_detail_id = h.organization_detail_id "+ 
					         "  AND (o.org_app_type = 'Public' "+
					         "    OR (o.org_app_type = 'Restricted' "+  
					         "      AND o.org_applications LIKE '%ESP%' "+
					         "    ) "+
					         "  ) "+ 
							 ") CONNECT BY PRIOR h.hierarchy_id = h.parent_hierarchy_id";

				ResultSet rs = JDBCUtil.executeQuery(sql);

				for (int i = 0; i < rs.getRowCount(); i++) {
					Row row = rs.getRow(i);
					Long orgId = row.getLong(0);
					sourcingOrgIds.add(orgId);
				}

				// Yields [-1] if the query returned no rows, so both branches return a non-empty
				// list.
				if (sourcingOrgIds.isEmpty()) {
					sourcingOrgIds.add(MINUS_ONE);
				}

				return sourcingOrgIds;
			} else {
				sourcingOrgIds.add(MINUS_ONE);
				return sourcingOrgIds;
			}
		}
	}

	/**
	 * Retrieves the list of users associated with assigned sourcing organizations
	 */
	private static final class AssignedSourcingOrgUserIdsRuntimeParameter extends RuntimeParameter {
		private AssignedSourcingOrgUserIdsRuntimeParameter() {
			super("@sourcing.assignedorg.user.ids", MessageVSM.USER_IDS_IN_ASSIGNED_SOURCING_ORGANIZATION_IDS, SimpleType.LIST);
		}

		/**
		 * Lists the IDs of users who have a suite application attached to the same organization as
		 * the current user's "ESP" application. Only that exact organization is matched, not its
		 * descendants.
		 */
		public Object resolve() {
			List<String> userIds = new ArrayList<String>();
			ApplicationUser currentUser = (ApplicationUser) Application.getInstance().getApplicationUser();
			// External users stop here with ["-1"], before the application is looked up.
			if (!currentUser.isInternalUser()) {
				userIds.add(String.valueOf(MINUS_ONE));
				return userIds;
			}
			SuiteApplication sourcingApp = currentUser.getSuiteApplication("ESP");
			if (sourcingApp != null && sourcingApp.isEnabled()) {
				Organization sourcingOrg = sourcingApp.getOrganization();
				// An enabled application with no organization leaves the list empty, which the
				// check below turns into ["-1"].
				if (sourcingOrg != null) {
					AttributeList<String> users = ApplicationUser.select(com.jalvolio.model.ApplicationUser.ID).where(ApplicationUser.applications().organization().isEqualTo(sourcingOrg)).execute();
					for (String userId : users) {
						userIds.add(userId);
					}
				}
				if (userIds.isEmpty()) {
					userIds.add(String.valueOf(MINUS_ONE));
				}
				return userIds;
			} else {
				userIds.add(String.valueOf(MINUS_ONE));
				return userIds;
			}
		}
	}	
	
	
	/**
	 * Retrieves the organization Ids assigned to the current internal user for the Sourcing application.
	 */
	private static final class AssignedSourcingOrgIdsRuntimeParameter extends RuntimeParameter {
		private AssignedSourcingOrgIdsRuntimeParameter() {
			super("@sourcing.assigned.org.ids", MessageVSM.ASSIGNED_SOURCING_ORGANIZATION_IDS, SimpleType.LIST);
		}

		/**
		 * For an internal user with "ESP" enabled, the scope depends on the user's first "ESP"
		 * application group. A system group gets every Public or Restricted-for-ESP org tree; any
		 * other group gets just the subtree of the application's own organization.
		 */
		public Object resolve() {
			List<Long> sourcingOrgIds = new ArrayList<Long>();
			ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();
			
			if (!user.isInternalUser()) {
				sourcingOrgIds.add(MINUS_ONE);
				return sourcingOrgIds;
			}
			
			SuiteApplication sourcingApp = user.getSuiteApplication("ESP");
			if(sourcingApp != null && sourcingApp.isEnabled()) {
				
				boolean isSourcingRoleSystem = false;
				// Only the first group in the returned list is inspected, so the order of
				// getUserApplicationGroups decides the scope for a user holding several groups.
				List<AdfGroup> userSourcingRoleList = user.getUserApplicationGroups("ESP");
				if (userSourcingRoleList != null && !userSourcingRoleList.isEmpty()) {
					AdfGroup userSourcingRole = userSourcingRoleList.get(0);
					// The cast through Object lets the instanceof test and the cast compile when
					// the compiler sees AdfGroup and BaseApplicationGroup as unrelated types. A
					// group that is not a BaseApplicationGroup counts as non-system.
					if ((Object) userSourcingRole instanceof BaseApplicationGroup && ((BaseApplicationGroup) (Object) userSourcingRole).isSystemGroup()) {
						isSourcingRoleSystem = true;	
					}
				}
				if (isSourcingRoleSystem) {
					// The query text matches the one in SourcingOrgIdsRuntimeParameter, so a
					// system-role user gets the same list that parameter returns.
					String sql = "SELECT h.hierarchy_id AS eid FROM hierarchy h, organization_detail o WHERE h.hierarchy_type = 'internal_org' AND o.organization_detail_id = h.organization_detail_id START WITH h.hierarchy_id IN (   "+
				         "SELECT h.hierarchy_id   FROM hierarchy h, organization_detail o   WHERE h.top_level_org_id = h.hierarchy_id   AND o.organization_detail_id = h.organization_detail_id   "+
				         "AND (o.org_app_type = 'Public'     OR (o.org_app_type = 'Restricted'       AND o.org_applications LIKE '%ESP%'     )   ) ) CONNECT BY PRIOR h.hierarchy_id = h.parent_hierarchy_id";

					ResultSet rs = JDBCUtil.executeQuery(sql);
					for (int i = 0; i < rs.getRowCount(); i++) {
						Row row = rs.getRow(i);
						Long orgId = row.getLong(0);
						sourcingOrgIds.add(orgId);
					}
				} else {
					// A non-system user whose application has no organization ends with an empty
					// list, turned into [-1] below.
					Organization sourcingOrg = sourcingApp.getOrganization();
					if (sourcingOrg != null) {
						sourcingOrgIds.addAll(sourcingOrg.getOrgAndDescendentOrgIds());
					}
				}
				if (sourcingOrgIds.isEmpty()) {
					sourcingOrgIds.add(MINUS_ONE);
				}
				return sourcingOrgIds;
			} else {
				sourcingOrgIds.add(MINUS_ONE);
				return sourcingOrgIds;
			}
		}
	}

	/**
	 * Retrieves the list of roles of current user 
	 */	
	private static final class CurrentUserRolesRuntimeParameter extends RuntimeParameter {
		private CurrentUserRolesRuntimeParameter() {
			super("@user.roles", MessageVSM.CURRENT_USER_ROLES, SimpleType.LIST);
		}

		/**
		 * Returns the user's granted roles as given, with no copy and no -1 fallback.
		 */
		public Object resolve() {
			ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();
			return user.getGrantedRoles();
		}
	}
	
	/**
	 * Retrieves user enabled applications as a String.
	 */
	private static final class UserEnabledAppRuntimeParameter extends RuntimeParameter {
		private UserEnabledAppRuntimeParameter() {
			super("@user.enabled.apps", MessageVSM.CURRENT_USER_ENABLED_APPS, SimpleType.STRING);
		}

		/**
		 * Joins the names of the user's enabled suite applications, each followed by a comma, so
		 * the text keeps a trailing comma. Example: enabled A, disabled B, enabled C give "A,C,".
		 * No enabled applications give an empty string.
		 */
		public Object resolve() {
			ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();
			
			StringBuilder sb= new StringBuilder();
			
			// The emptiness test only skips the loop; an empty application list gives the same
			// empty string.
			if(!user.getApplications().isEmpty()) {
				for(SuiteApplication app : user.getApplications()) {
					if (app.isEnabled()) {
						sb.append(app.getName()).append(",");
					}
				}
			}
			return sb.toString(); 
		}
	}
	
	/**
	 * Retrieves the data creator(user) id from the current logged in user.
	 */
	private static final class DataCreatorIDRuntimeParameter extends RuntimeParameter {
		private DataCreatorIDRuntimeParameter() {
			super("@dataCreator.id", MessageVSM.DATA_CREATOR_ID, SimpleType.STRING);
		}

		/**
		 * Returns the current user's ID only when the granted roles include exactly "Data
		 * Requestor"; a null role list or a missing role gives an empty string, not -1.
		 */
		public Object resolve() {
			ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
			List groupRefs = user.getGrantedRoles();
			if(groupRefs!=null && groupRefs.contains("Data Requestor") ){
				return user.getId();
			}
			else{
				return "";
			}
		}
	}
	/**
	 * Retrieves the current user Sourcing Organization ID.
	 */
	private static final class SourcingOrgIdRuntimeParameter extends RuntimeParameter {
		private SourcingOrgIdRuntimeParameter() {
			super("@sourcing.org.id", MessageVSM.SOURCING_ORGANIZATION_ID, SimpleType.LONG);
		}

		/**
		 * Returns the organization ID of the user's enabled "ESP" application, or -1 when the
		 * application is missing, disabled or has no organization.
		 */
		public Object resolve() {
			ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();
			SuiteApplication sourcingApp = user.getSuiteApplication("ESP");
			
			if(sourcingApp != null && sourcingApp.isEnabled()) {
				Organization sourcingOrg = sourcingApp.getOrganization();
				// Mixing the Long constant with a long in the conditional makes the expression a
				// primitive long, which is boxed back to a Long on return.
				return sourcingOrg == null ? MINUS_ONE : sourcingOrg.getId().longValue();
			}
			return MINUS_ONE;
		}
	}
	/**
	 * Retrieves the organization Ids associated with the current internal user for the ECM application.
	 */
	private static final class AssignedEcmAssociatedOrgIdsRuntimeParameter extends RuntimeParameter {
		private AssignedEcmAssociatedOrgIdsRuntimeParameter() {
			super("@cm.associated.org.ids", MessageVSM.ASSIGNED_ASSOCIATED_ORGANIZATION_IDS, SimpleType.LIST);
		}

		/**
		 * For an internal user with "ECM" enabled, returns the IDs of the user's "ECM" child
		 * organizations themselves, without descendants. Anyone else gets [-1]. This check uses
		 * isInternal(), while the sourcing user and org parameters above use isInternalUser().
		 */
		public Object resolve() {
			List<Long> associatedOrgIds = new ArrayList<Long>();
			ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();
			
			if (!user.isInternal()) {
				associatedOrgIds.add(MINUS_ONE);
				return associatedOrgIds;
			}
			
			SuiteApplication ecmApp = user.getSuiteApplication("ECM");
			if(ecmApp != null && ecmApp.isEnabled()) {
				List<Organization> associatedOrgsList = user.getUserChildOrgsAsList("ECM");
				for (Organization org: associatedOrgsList) {
					associatedOrgIds.add(org.getId());
				}
				// An enabled application with no child organizations still yields [-1].
				if (associatedOrgIds.isEmpty()) {
					associatedOrgIds.add(MINUS_ONE);
				}
				return associatedOrgIds;
			} else {
				associatedOrgIds.add(MINUS_ONE);
				return associatedOrgIds;
			}
		}
	}
	
	/**
	 * Retrieves the IDs of users linked to the ECM organizations associated with the current internal user.
	 */
	private static final class AssignedEcmAssociatedOrgUserIdsRuntimeParameter extends RuntimeParameter {
		private AssignedEcmAssociatedOrgUserIdsRuntimeParameter() {
			super("@cm.associatedorg.user.ids", MessageVSM.ASSIGNED_ASSOCIATED_ORGANIZATION_USER_IDS, SimpleType.LIST);
		}

		/**
		 * Finds the UserChildOrg rows for "ECM" whose child organization is one of the current
		 * user's "ECM" child organizations, and returns the distinct IDs of the users on those
		 * rows.
		 */
		public Object resolve() throws RMException {
			List<String> userIds = new ArrayList<String>();
			ApplicationUser currentUser = (ApplicationUser) Application.getInstance().getApplicationUser();
			if (!currentUser.isInternal()) {
				userIds.add(String.valueOf(MINUS_ONE));
				return userIds;
			}
			SuiteApplication ecmApp = currentUser.getSuiteApplication("ECM");
			if (ecmApp != null && ecmApp.isEnabled()) {
				// The current user's child-org list is read again here rather than shared with
				// ASSIGNED_ASSOCIATED_ORG_IDS, so the two parameters agree only as long as
				// getUserChildOrgsAsList returns the same list.
				List <ApplicationUser> associatedOrgUsers = UserChildOrg.select(UserChildOrg.USER).where(UserChildOrg.ASSOCIATED_APPLICATION.isEqualTo("ECM").and(UserChildOrg.CHILD_ORG.isContainedIn(currentUser.getUserChildOrgsAsList("ECM")))).execute();
				for (ApplicationUser user: associatedOrgUsers) {
					// A user linked to several of the matching child organizations is listed once,
					// in first-seen order.
					if (!userIds.contains(user.getId())) {
						userIds.add(user.getId());	
					}
				}
			
				if (userIds.isEmpty()) {
					userIds.add(String.valueOf(MINUS_ONE));
				}
				return userIds;
			} else {
				userIds.add(String.valueOf(MINUS_ONE));
				return userIds;
			}
		}
	}
	/**
	 * Retrieves the business unit organization Ids, including descendants, assigned to the current internal user for the Sourcing application.
	 */
	private static final class AssignedBusinessUnitOrgIdsRuntimeParameter extends RuntimeParameter {
		private AssignedBusinessUnitOrgIdsRuntimeParameter() {
			super("@sourcing.businessUnit.org.ids", MessageVSM.ASSIGNED_BUSINESS_UNIT_ORGANIZATION_IDS, SimpleType.LIST);
		}

		/**
		 * Like the ECM org parameter, but uses the user's "ESP" child organizations and expands
		 * each into its org-and-descendant ID list.
		 */
		public Object resolve() {
			List<Long> businessUnitOrgIds = new ArrayList<Long>();
			ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();
			
			if (!user.isInternal()) {
				businessUnitOrgIds.add(MINUS_ONE);
				return businessUnitOrgIds;
			}
			
			SuiteApplication sourcingApp = user.getSuiteApplication("ESP");
			if(sourcingApp != null && sourcingApp.isEnabled()) {
				List<Organization> businessUnitOrgsList = user.getUserChildOrgsAsList("ESP");
				// Overlapping subtrees are not merged. If org 10's list is [10, 11] and org 11's
				// is [11], the result is [10, 11, 11].
				for (Organization org: businessUnitOrgsList) {
					businessUnitOrgIds.addAll(org.getOrgAndDescendentOrgIds());
				}
				// An internal user with "ESP" enabled but no child organizations gets [-1], the
				// same value as a user without the application.
				if (businessUnitOrgIds.isEmpty()) {
					businessUnitOrgIds.add(MINUS_ONE);
				}
				return businessUnitOrgIds;
			} else {
				businessUnitOrgIds.add(MINUS_ONE);
				return businessUnitOrgIds;
			}
		}
	}	
}
