/*
 * Adds rules for one ApplicationUser to the shared user service: which categories the user sees,
 * which suite applications and groups fit the user, and what follows when roles change. The user
 * is held in _user beside the superclass's copy. It must be set through a constructor or
 * setApplicationUser before any method that reads it, since the no-argument constructor leaves it
 * null. updateAppGroupsFromRefs records an application name that createTrackingForUserGroups later
 * passes on.
 */
package com.jalvolio.services.mdm;

import com.jalvolio.app.user.EnableShowLoginAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryUtil;
import com.jalvolio.security.Group;
import com.jalvolio.service.ObjectLocator;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApplicationUserService extends com.jalvolio.service.ApplicationUserService
{
    /**
     * Holds the same user the superclass was given; the constructors and setApplicationUser keep
     * both copies in step.
     */
    private ApplicationUser _user;
    /**
     * Only updateAppGroupsFromRefs sets this and only createTrackingForUserGroups reads it, so it
     * stays null until updateAppGroupsFromRefs runs on this instance.
     */
    private String _applicationTrackingName;
	
    public ApplicationUserService(ApplicationUser user)
    {
        super(user);
        _user = user;
    }
    
	public ApplicationUserService()
	{
		super(null);
		_user = null;
	}
	
	@Override
	public void setApplicationUser(ApplicationUser user)
	{
		super.setApplicationUser(user);
		_user = user;
	}
	
	public void sync()  
	{
		_user.sync();
	}
	
	@SuppressWarnings("unchecked")
	public List<Persistent> find(BusinessObjectDefinition<? extends Persistent> bod,Map<String,String> locatorValues)
	{	    	
		return new ObjectLocator((BusinessObjectDefinition) bod,locatorValues).findObjects();
	}
	
	public ObjectQuery<Category> getCategoryRowLevelSecurity(List<Long> categoryIds)
	{
		// Starts from the category row-level security query, narrows it to categories whose data
		// source is named Master, and excludes every id in categoryIds.
		return  Category.DEFINITION.getRowLevelSecurity().and((Category.dataSource().name().isEqualTo("Master"))).
				and(QueryUtil.createNotInClause(Category.ID,categoryIds));
	}
	
	public Set<UserCategory> getCategories()
	{
		return _user.getUserCategories();
	}
	
	@SuppressWarnings("unchecked")
	protected ObjectQuery<? extends Persistent> getCategoryQuery()
	{
		   ObjectQuery<? extends Persistent> query = null;

		   // Selects Active categories from the Master data source that are linked to the user
		   // through categoryUsers. Distinct is set because matching through that link could
		   // return one category more than once.
		   query = Category.select().where(                
		           Category.categoryUsers().user().isEqualTo(_user).
		           and(Category.dataSource().name().isEqualTo("Master")).and(Category.STATUS.isEqualTo("Active")));
		        query.setDistinct(true);

		    return query;
	}
	
	public void applicationEnablement() throws RMException 
	{
		for(SuiteApplication app : _user.getApplications())
		{
			validate(app);
		}
	}
	
    protected void validate(SuiteApplication app) throws ValidationException
    {        
        // External users need a supplier on an SLM application. Comparing against the literal
        // means a null definition name does not throw.
        if (_user.isExternal() && 
            "SLM".equals(app.getSuiteApplicationDefinition().getName()) &&
            app.getSupplier() == null)
        {
            throw new ValidationException(MessageVSM.FIELD_CANNOT_BE_NULL.args(SuiteApplication.SUPPLIER.getFormLabel()));
        }
        // An ESP application fails when its role collection is null or empty, whether the user is
        // internal or external.
        if ("ESP".equals(app.getSuiteApplicationDefinition().getName()) &&
                (app.getRoles() == null || app.getRoles().isEmpty()))
        {
                throw new ValidationException(MessageVSM.SOURCING_ROLE_HAS_TO_BE_SPECIFIED);
        }
    }
	
	@Override
	public <T extends AdfGroup> void updateGroups(List<T> groups, Group.GroupType type)
			throws ValidationException, PersistenceException {
		// An active user without password who cannot authenticate gets a password reset
		// when one of the assigned roles allows the Enable Show Login action
		boolean needToResetPassword = false;
		// Group types other than ROLE skip this check, so updating plain groups never triggers a
		// reset.
		if (type == Group.GroupType.ROLE && _user.isActive() && StringUtil.isEmptyString(_user.getPassword())
				&& !_user.canAuthenticate()) {
			for (AdfGroup group : groups) {
				// T is bound to AdfGroup, so the test against Group has to go through Object. A
				// Group is replaced by its AdfGroup before the property lookup.
				if ((Object) group instanceof Group) {
					group = ((Group) (Object) group).getAdfGroup();
				}
				AdfConfiguredProperty prop = group.getProperty(new EnableShowLoginAction().getRef(),
						DataAction.ALLOWED.getName());
				// Boolean.parseBoolean returns false for null and for anything but true (case
				// ignored), so only an explicit true marks the reset; the loop stops at the first
				// such group.
				if (prop != null && Boolean.parseBoolean(prop.getCurrentValue())) {
					needToResetPassword = true;
					break;
				}
			}
		}

		// The decision is taken from the user's state before the superclass saves the groups, and
		// the reset runs only after that save.
		super.updateGroups(groups, type);

		if (needToResetPassword) {
			try {
				_user.resetPassword();
			} catch (RMException e) {// the user is synced, then the caller is told of the failure
				_user.sync();
				throw new ValidationException(e);
			}
		}
		_user.sync();
	}
	
    
    @Override
    public ObjectList<AdfGroup> getRelatedGroups(Group.GroupType type)
    {
        ObjectList<AdfGroup> groups = super.getRelatedGroups(type);
        ObjectList<AdfGroup> genericGroupsRoles = new DefaultObjectList();

        // Keeps only groups whose applications value is null, dropping application-specific ones;
        // the superclass list is not changed and a new list is returned.
        for (AdfGroup adfGroup : groups)
        {
            if (adfGroup.getApplications() == null)
            {
                genericGroupsRoles.add(adfGroup);
            }
        }

        return genericGroupsRoles;
    }
    
	protected <T extends Persistent> boolean isValidGroup(Group group, T app)
    {
        // A group without applications is valid only when no application is given. An
        // application-bound group is valid only when the SuiteApplication's name equals the
        // group's applications value. Every other pairing returns false.
        if (app == null &&
            group.getApplications() == null)
        {
            return isGroupCorrectForUserType(group);
        }
        else if (app instanceof SuiteApplication &&           (
                ((SuiteApplication) app).getName().equals(group.getApplications())) )
        {
            return isGroupCorrectForUserType(group);
        }
        return false;
    }
    
    private boolean isGroupCorrectForUserType(Group group)
    {
        // Internal users are refused the two named external groups up front. A user who is neither
        // internal nor external matches neither branch below and gets false.
        if (_user.isInternal() &&  
                ("External User".equals(group.getName()) || "External User Administrator".equals(group.getName())))
        {
            return false;
        }
        boolean isExternalGroup = isExternalGroup(group);
        boolean isInternalGroup = !isExternalGroup;
        if ( ( _user.isInternal() && isInternalGroup)  || (_user.isExternal() && isExternalGroup) )
        {
            return true;
        }
        return false;
    }

    private boolean isExternalGroup(Group group)
    {
        String externalValue = (String)group.getAdfGroup().getCustomValue("EXTERNAL");
        // Only the exact value Y marks a group external, so y does not count. The two named
        // external groups count as external whatever their custom value.
        boolean isExternalGroup = (externalValue != null && externalValue.equals("Y"));
        if (group.getName().equals("External User") || group.getName().equals("External User Administrator"))
        {
            isExternalGroup = true;
        }
        return isExternalGroup;
    }

    public void updateAppGroupsFromRefs(List<String> groupRefs, Group.GroupType type, String appName) throws PersistenceException
    {
        _applicationTrackingName = appName;
        String auId = _user.getId();
        // The user's current assignments are narrowed to groups whose applications value equals
        // appName, so the list passed to updateGroupsFromRefs covers only that application.
        List<String> appRefs = AdfGroup.select(AdfGroup.REF).where(AdfGroup.APPLICATIONS.isEqualTo(appName)).execute();
        List<ApplicationUserGroup> allUserGroups = ApplicationUserGroup.select().where(
                            ApplicationUserGroup.user().id().isEqualTo(auId).
                                and(ApplicationUserGroup.GROUP_REF.isContainedIn(appRefs)))
                .execute();
        updateGroupsFromRefs(allUserGroups,groupRefs,type);
    }

    protected void createTrackingForUserGroups(List<ApplicationUserGroup> appUserGroups, List<String> groupRefs, Group.GroupType type) throws PersistenceException
    {
    	Message attributeLabel = null;
    	if ( type.equals(Group.GroupType.GROUP) )
    	{
    	attributeLabel = new Message(com.jalvolio.model.ApplicationUser.GROUPS.toString());
    	}
    	else
    	{
    	attributeLabel = new Message(com.jalvolio.model.ApplicationUser.ROLES.toString());
    	}
    	ArrayList<String> currentlyAssignedRolesOrGroups = new ArrayList<>();
    	// Both lists are turned into names with getGroupName: the new ones from groupRefs and the
    	// old ones from the saved assignments. Order and duplicates are kept, and the old and new
    	// names go to tracking together with the recorded application name.
    	for ( String eachEntry :  groupRefs) {
    	currentlyAssignedRolesOrGroups.add(getGroupName(type,eachEntry));
    	}
    	ArrayList<String> originallyAssignedRolesOrGroups = new ArrayList<>();
    	for ( ApplicationUserGroup appUserGroup : appUserGroups )
    	{
    	originallyAssignedRolesOrGroups.add(getGroupName(type,appUserGroup.getGroupRef()));
    	}
    	_user.createAppTrackingForUser(attributeLabel, originallyAssignedRolesOrGroups, currentlyAssignedRolesOrGroups,_applicationTrackingName);
    	}

}
