package com.jalvolio.app.user;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.service.ApplicationUserService;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.form.control.AddRemoveControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * The tab of a user's form listing the groups (or the roles) the user is given; in edit mode
 * groups are added and removed, and saving makes the chosen ones the user's groups of that type.
 */
public class AssociatedGroupsTab extends RelatedTab {

    private static final long serialVersionUID = 1L;

    protected final Group.GroupType _type;

    private AssociatedGroupsControl _control;

    public AssociatedGroupsTab(Group.GroupType type) {
        super(type == Group.GroupType.ROLE ? Message.ROLES : Message.GROUPS);
        _type = type;
    }

    protected Component createRelatedContent(Persistent object) {
        _control = ComponentFactory.getInstance().createAssociatedGroupsControl(_type, (ApplicationUser) object);
        _control.setValue(new ArrayList<AdfGroup>(getRelatedData(object)));
        _control.setMode(getMode() != FormMode.VIEW && isEditAllowed(object) ? FormMode.EDIT : FormMode.VIEW);
        return _control;
    }

    public void setMode(FormMode mode) {
        super.setMode(mode);
        if (_control != null && getObject() != null) {
            _control.setMode(mode != FormMode.VIEW && isEditAllowed(getObject()) ? FormMode.EDIT : FormMode.VIEW);
        }
    }

    /** The groups (or roles) of the tab's type the user has. */
    protected ObjectList<AdfGroup> getRelatedData(Persistent object) {
        return new ApplicationUserService((com.jalvolio.model.mdm.ApplicationUser) object).getRelatedGroups(_type);
    }

    /** Whether the signed-in user may change the user's groups here: he may edit users. */
    protected boolean isEditAllowed(Persistent object) {
        return ApplicationUser.DEFINITION.isAllowed() && (_type != Group.GroupType.ROLE || new EditRolesAction().isAllowed());
    }

    /** The references of the groups chosen in the control. */
    protected List<String> getSelectedGroupRefs(AddRemoveControl control, Group.GroupType type) {
        List<String> refs = new ArrayList<String>();
        Object value = control.getValue();
        if (value instanceof Collection) {
            for (Object o : (Collection<?>) value) {
                String ref = o instanceof AdfGroup ? ((AdfGroup) o).getRef() : o instanceof Group ? ((Group) o).getRef() : String.valueOf(o);
                if (!refs.contains(ref)) {
                    refs.add(ref);
                }
            }
        }
        return refs;
    }

    /** Makes the chosen groups the user's groups of the tab's type. */
    protected void saveChanges(Persistent object, AddRemoveControl control) throws ValidationException, PersistenceException {
        ApplicationUser user = (ApplicationUser) object;
        ApplicationUserService service = _control != null ? _control.getApplicationUserService() : new ApplicationUserService((com.jalvolio.model.mdm.ApplicationUser) user);
        List<ApplicationUserGroup> rows = ApplicationUserGroup.select()
                .where(ApplicationUserGroup.user().id().isEqualTo(user.getId())).execute();
        service.updateGroupsFromRefs(service.getListOfAssignedGroups(rows, _type), getSelectedGroupRefs(control, _type), _type);
    }

    public void saveChanges() throws ValidationException, PersistenceException, RMException {
        if (_control != null && getObject() != null && getMode() != FormMode.VIEW && isEditAllowed(getObject())) {
            saveChanges(getObject(), _control);
        }
    }

    /**
     * Chooses the groups (or roles) of one type for a user: the ones he may be given on the left,
     * his on the right.
     */
    public static class AssociatedGroupsControl extends AddRemoveControl {

        private static final long serialVersionUID = 1L;

        private final Group.GroupType _type;
        private final ApplicationUser _user;

        public AssociatedGroupsControl(Group.GroupType type, ApplicationUser user) {
            super(type == Group.GroupType.ROLE ? Message.ROLES : Message.GROUPS, false,
                    type == Group.GroupType.ROLE ? Message.ASSIGNED_ROLES : Message.ASSIGNED_GROUPS);
            _type = type;
            _user = user;
        }

        protected ApplicationUser getUser() {
            return _user;
        }

        public Group.GroupType getType() {
            return _type;
        }

        protected ApplicationUserService getApplicationUserService() {
            return new ApplicationUserService((com.jalvolio.model.mdm.ApplicationUser) _user);
        }

        /** The application whose groups are chosen here; none for the groups of no application. */
        protected <R extends Persistent> R getApplication() {
            return null;
        }

        /**
         * The groups (or roles) of the type bound to the control's suite application, or to none
         * when it has none.
         */
        protected List getChooseFromItems() {
            List<AdfGroup> items = new ArrayList<AdfGroup>();
            List<? extends Group> groups = _type == Group.GroupType.ROLE ? GroupManager.getInstance().getRoles()
                    : GroupManager.getInstance().getGroups();
            com.jalvolio.model.suiteapplication.SuiteApplication app = getApplication();
            String appName = app == null || app.getName() == null ? "" : app.getName();
            for (Group group : groups) {
                if (appName.equals(group.getApplications() == null ? "" : group.getApplications().trim())) {
                    items.add(group.getAdfGroup());
                }
            }
            return items;
        }

        /**
         * Whether the user may be taken out of a group he belongs to through its expression; yes
         * unless a subclass says otherwise.
         */
        protected boolean canRemoveDynamicMember(Group group, ApplicationUser user) {
            return true;
        }

        /** Removes the selected groups, except the dynamic memberships that may not be removed. */
        protected void doRemove() {
            for (int i = 0; i < getList().getModel().size(); i++) {
                if (!getList().isSelectedIndex(i)) {
                    continue;
                }
                Object item = getList().getModel().get(i);
                String ref = item instanceof AdfGroup ? ((AdfGroup) item).getRef() : item instanceof Group ? ((Group) item).getRef() : String.valueOf(item);
                Group group = GroupManager.getInstance().getGroupOrRole(ref);
                if (group != null && group.isDynamicMember(_user) && !canRemoveDynamicMember(group, _user)) {
                    getList().getSelectionModel().setSelectedIndex(i, false);
                }
            }
            super.doRemove();
        }
    }
}
