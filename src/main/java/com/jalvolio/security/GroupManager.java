package com.jalvolio.security;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.jalvolio.metadata.AccessPolicy;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;

/**
 * Knows the groups and roles: those defined in code (registered at start-up) and those
 * administrators created (ADF_GROUP rows). It is also the access policy of the business
 * objects: what the signed-in user's groups and roles grant.
 */
public class GroupManager {

    private static GroupManager s_instance;

    private final Map<String, Group> _groups = new LinkedHashMap<String, Group>();

    private GroupManager() {
        MetadataManager.getInstance().setAccessPolicy(new GroupAccessPolicy());
    }

    public static synchronized GroupManager getInstance() {
        if (s_instance == null) {
            s_instance = new GroupManager();
        }
        return s_instance;
    }

    /** Makes a group or role known (a later one with the same reference replaces it). */
    public synchronized void register(Group group) {
        _groups.put(group.getRef(), group);
    }

    /** The group or role with the reference; null when there is none. */
    public synchronized Group getGroupOrRole(String ref) {
        if (ref == null) {
            return null;
        }
        Group group = _groups.get(ref);
        if (group == null) {
            List<AdfGroup> rows = AdfGroup.select().where(AdfGroup.REF.isEqualTo(ref)).execute();
            if (!rows.isEmpty()) {
                group = toGroup(rows.get(0));
            }
        }
        return group;
    }

    /** The group (or role) with the reference; null when there is none. */
    public Group getGroup(String ref) {
        return getGroupOrRole(ref);
    }

    /** The role with the reference; null when there is none or it is a group. */
    public Role getRole(String ref) {
        Group group = getGroupOrRole(ref);
        return group instanceof Role ? (Role) group : null;
    }

    /** The group or role whose ADF_GROUP row has the id. */
    public AdfGroup getGroupById(Long id) {
        List<AdfGroup> rows = AdfGroup.select().where(AdfGroup.ID.isEqualTo(id)).execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Every group (not roles): registered ones, then the ones administrators created. */
    public List<Group> getGroups() {
        List<Group> result = new ArrayList<Group>();
        for (Group group : getGroupsAndRoles()) {
            if (group.isGroup()) {
                result.add(group);
            }
        }
        return result;
    }

    public List<Role> getRoles() {
        List<Role> result = new ArrayList<Role>();
        for (Group group : getGroupsAndRoles()) {
            if (group instanceof Role) {
                result.add((Role) group);
            }
        }
        return result;
    }

    /** Every group and role (personal groups left out). */
    public synchronized List<Group> getGroupsAndRoles() {
        Map<String, Group> all = new LinkedHashMap<String, Group>(_groups);
        for (AdfGroup row : AdfGroup.select().where(AdfGroup.USER.isNull()).execute()) {
            String ref = row.getRef();
            if (ref != null && !all.containsKey(ref)) {
                all.put(ref, toGroup(row));
            }
        }
        return new ArrayList<Group>(all.values());
    }

    private static Group toGroup(AdfGroup row) {
        String ref = row.getRef();
        Group group = ref.startsWith("Roles.") ? new Role(row.getName(), ref)
                : new Group(row.getName(), Group.GroupType.GROUP, ref);
        group.setApplications(row.getApplications());
        return group;
    }

    /** The groups and roles of a user: assigned ones and those the user is a dynamic member of. */
    public List<Group> getGroups(ApplicationUser user) {
        List<Group> result = new ArrayList<Group>();
        if (user == null) {
            return result;
        }
        for (String ref : user.getGroupRefs(true)) {
            Group group = getGroupOrRole(ref);
            if (group != null && !result.contains(group)) {
                result.add(group);
            }
        }
        synchronized (this) {
            for (Group group : _groups.values()) {
                if (!result.contains(group) && group.isDynamicMember(user)) {
                    result.add(group);
                }
            }
        }
        return result;
    }

    /**
     * The classes of the data actions on the business object that the signed-in user's groups
     * and roles grant (each class once); none without a signed-in user.
     */
    public List<Class<? extends DataAction>> getDataActions(BusinessObjectDefinition<? extends Persistent> definition) {
        List<Class<? extends DataAction>> result = new ArrayList<Class<? extends DataAction>>();
        Application app = Application.getInstance();
        if (definition == null || app == null || app.isSystemUser() || app.getApplicationUser() == null) {
            return result;
        }
        for (Group group : getGroups(app.getApplicationUser())) {
            for (Class<? extends DataAction> actionClass : group.getDataActions(definition)) {
                if (!result.contains(actionClass)) {
                    result.add(actionClass);
                }
            }
        }
        return result;
    }

    /**
     * What the signed-in user may see: a business object when one of the user's groups may read
     * it; all of its rows when one allows all of them or sets no row-level security for it;
     * otherwise the rows that one of the groups' row-level security queries selects. Programs
     * running without a user, system users and a system without any registered group see all.
     */
    private final class GroupAccessPolicy implements AccessPolicy {

        private List<Group> currentGroups() {
            synchronized (GroupManager.this) {
                if (_groups.isEmpty()) {
                    return null;
                }
            }
            Application app = Application.getInstance();
            if (app == null || app.isSystemUser()) {
                return null;
            }
            ApplicationUser user = app.getApplicationUser();
            return user == null ? null : getGroups(user);
        }

        public boolean isAllowed(BusinessObjectDefinition<? extends Persistent> definition) {
            List<Group> groups = currentGroups();
            if (groups == null) {
                return true;
            }
            for (Group group : groups) {
                if (group.isGranted(definition, Group.READ)) {
                    return true;
                }
            }
            return false;
        }

        public boolean isAllowAll(BusinessObjectDefinition<? extends Persistent> definition) {
            List<Group> groups = currentGroups();
            if (groups == null) {
                return true;
            }
            for (Group group : groups) {
                if (group.isGranted(definition, Group.ALLOW_ALL)) {
                    return true;
                }
                // a read grant whose row-level security query has no condition (e.g. "All Suppliers")
                if (group.isGranted(definition, Group.READ)) {
                    ObjectQuery<? extends Persistent> query = group.getRowLevelSecurity(definition);
                    if (query == null || query.getWhere() == null) {
                        return true;
                    }
                }
            }
            return false;
        }

        public Expression getRowLevelSecurity(BusinessObjectDefinition<? extends Persistent> definition) {
            List<Group> groups = currentGroups();
            if (groups == null || isAllowAll(definition)) {
                return null;
            }
            Expression result = null;
            boolean any = false;
            for (Group group : groups) {
                if (!group.isGranted(definition, Group.READ)) {
                    continue;
                }
                ObjectQuery<? extends Persistent> query = group.getRowLevelSecurity(definition);
                if (query == null || query.getWhere() == null) {
                    return null;
                }
                any = true;
                result = result == null ? query.getWhere() : result.or(query.getWhere());
            }
            return any ? result : null;
        }
    }
}
