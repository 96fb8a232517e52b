package com.jalvolio.service;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The group and role assignments of one user (ApplicationUserGroup rows, by group reference:
 * "Roles.Root.x" for roles, "Default.Root.x" for groups).
 */
public class ApplicationUserService {

    private ApplicationUser _user;

    public ApplicationUserService(ApplicationUser user) {
        _user = user;
    }

    public void setApplicationUser(ApplicationUser user) {
        _user = user;
    }

    public ApplicationUser getApplicationUser() {
        return _user;
    }

    /**
     * Makes the given groups (or roles) the user's groups of the type, not bound to an
     * application.
     */
    public <T extends AdfGroup> void updateGroups(List<T> groups, Group.GroupType type) throws ValidationException, PersistenceException {
        List<String> refs = new ArrayList<String>();
        List<Message> errors = new ArrayList<Message>();
        for (T adfGroup : groups) {
            Group group = GroupManager.getInstance().getGroupOrRole(adfGroup.getRef());
            if (group != null && !isValidGroup(group, null))
                errors.add(new Message("{0} cannot be assigned to {1}").args(group.getName(), _user.getUsername()));
            refs.add(adfGroup.getRef());
        }
        if (!errors.isEmpty())
            throw new ValidationException(errors);
        List<ApplicationUserGroup> current = new ArrayList<ApplicationUserGroup>();
        for (ApplicationUserGroup row : getListOfAssignedGroups(getAssignments(), type)) {
            AdfGroup adfGroup = findGroup(row.getGroupRef());
            if (adfGroup == null || adfGroup.getApplications() == null)
                current.add(row);
        }
        updateGroupsFromRefs(current, refs, type);
    }

    /**
     * The groups (or roles) the user has (their ADF_GROUP rows, made for those never used yet).
     */
    public ObjectList<AdfGroup> getRelatedGroups(Group.GroupType type) {
        List<String> refs = new ArrayList<String>();
        for (ApplicationUserGroup row : getListOfAssignedGroups(getAssignments(), type)) {
            refs.add(row.getGroupRef());
            Group group = GroupManager.getInstance().getGroupOrRole(row.getGroupRef());
            if (group != null)
                group.getAdfGroup();
        }
        if (refs.isEmpty())
            refs.add("");
        return AdfGroup.select().where(AdfGroup.REF.isContainedIn(refs)).execute();
    }

    /**
     * Whether the group may be given to the user (for the application, or user-level when null):
     * user-level groups only without an application, application groups for that application.
     */
    protected <T extends Persistent> boolean isValidGroup(Group group, T app) {
        return app == null ? group.getApplications() == null : true;
    }

    /**
     * Replaces the current assignments of the type by the given references: rows whose reference
     * is not given are removed, references without a row are added; rows of the other type stay.
     */
    public void updateGroupsFromRefs(List<ApplicationUserGroup> currentAssignments, List<String> groupRefs, Group.GroupType type) throws PersistenceException {
        createTrackingForUserGroups(currentAssignments, groupRefs, type);
        PersistenceService ps = PersistenceService.getInstance();
        Set<String> wanted = new HashSet<String>(groupRefs);
        Set<String> have = new HashSet<String>();
        for (ApplicationUserGroup row : currentAssignments) {
            if (typeOf(row.getGroupRef()) != type)
                continue;
            if (wanted.contains(row.getGroupRef()))
                have.add(row.getGroupRef());
            else
                row.delete();
        }
        for (String ref : groupRefs) {
            if (have.add(ref)) {
                ApplicationUserGroup row = ApplicationUserGroup.DEFINITION.newInstance();
                row.setUser(_user);
                row.setGroupRef(ref);
                AdfGroup adfGroup = findGroup(ref);
                if (adfGroup != null)
                    row.setGroup(adfGroup);
                ps.saveOrUpdate(row);
            }
        }
    }

    /**
     * Records the change of assignments; nothing by default.
     */
    protected void createTrackingForUserGroups(List<ApplicationUserGroup> appUserGroups, List<String> groupRefs, Group.GroupType type) throws PersistenceException {
    }

    /**
     * The rows among the given ones that assign a group of the type.
     */
    public List<ApplicationUserGroup> getListOfAssignedGroups(List<ApplicationUserGroup> allUserGroups, Group.GroupType type) {
        List<ApplicationUserGroup> rows = new ArrayList<ApplicationUserGroup>();
        if (allUserGroups == null)
            return rows;
        for (ApplicationUserGroup row : allUserGroups) {
            if (typeOf(row.getGroupRef()) == type)
                rows.add(row);
        }
        return rows;
    }

    /**
     * The name of the group (or role) with the reference.
     */
    public String getGroupName(Group.GroupType type, String ref) {
        Group group = GroupManager.getInstance().getGroupOrRole(ref);
        if (group != null)
            return group.getName();
        AdfGroup adfGroup = findGroup(ref);
        if (adfGroup != null && adfGroup.getName() != null)
            return adfGroup.getName();
        return ref;
    }

    private List<ApplicationUserGroup> getAssignments() {
        return ApplicationUserGroup.select().where(ApplicationUserGroup.USER.isEqualTo(_user)).execute();
    }

    private static AdfGroup findGroup(String ref) {
        List<AdfGroup> found = AdfGroup.select().where(AdfGroup.REF.isEqualTo(ref)).execute();
        return found.isEmpty() ? null : found.get(0);
    }

    private static Group.GroupType typeOf(String ref) {
        return ref != null && ref.startsWith("Roles.") ? Group.GroupType.ROLE : Group.GroupType.GROUP;
    }
}
