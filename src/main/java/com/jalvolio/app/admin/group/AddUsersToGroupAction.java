package com.jalvolio.app.admin.group;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * On the members table of a group: chooses users in a dialog and makes them members of the group
 * (the group is set by the group's form).
 */
public class AddUsersToGroupAction extends DataAction {

    private static final long serialVersionUID = 1L;

    public static final Message ADD_USERS = new Message("ADD_USERS");

    private AdfGroup _group;

    public AddUsersToGroupAction() {
        super(ApplicationUser.DEFINITION, ADD_USERS, ADD_USERS, BaseImage.getImage(ResourcePath.IMAGE_ICON, "add"), true, false);
        // shown only where a group is set: on the members table of a group's form
        setVisible(false);
    }

    /** The group users are added to. */
    public AdfGroup getGroup() {
        return _group;
    }

    public void setGroup(AdfGroup group) {
        _group = group;
        setVisible(group != null);
    }

    /** Enabled while there is a group. */
    public void resetState() {
        setEnabled(_group != null);
    }

    /** The table the users are chosen from: users not yet members of the group. */
    protected BaseTable createTable() {
        BaseTable table = ApplicationUser.DEFINITION.createDefaultTable();
        List<String> memberIds = new ArrayList<String>();
        for (ApplicationUserGroup row : ApplicationUserGroup.select().where(ApplicationUserGroup.GROUP_REF.isEqualTo(_group.getRef())).execute()) {
            memberIds.add(row.getUser().getId());
        }
        if (!memberIds.isEmpty()) {
            table.setRowLevelSecurity(ApplicationUser.DEFINITION.getRowLevelSecurity().and(ApplicationUser.ID.isNotContainedIn(memberIds)));
        }
        return table;
    }

    public void actionPerformed(ActionEvent event) {
        if (_group == null) {
            return;
        }
        final BaseTable table = createTable();
        table.setMultiSelectMode(true);
        table.executeDefaultQuery();
        BaseDialog dialog = new BaseDialog(ADD_USERS, 700, 450, true, Buttons.OK_CANCEL);
        dialog.setContent(table);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog closed) {
                if (closed.isCanceled()) {
                    return;
                }
                List<ApplicationUser> users = new ArrayList<ApplicationUser>();
                for (Persistent object : table.getSelectedObjects()) {
                    users.add((ApplicationUser) object);
                }
                try {
                    associateUsers(users);
                    PersistenceService.getInstance().commit();
                    if (getTable() != null) {
                        getTable().refresh();
                    }
                } catch (RMException e) {
                    new ErrorDialog(e).setVisible(true);
                }
            }
        });
        dialog.setVisible(true);
    }

    /** Makes the users members of the group (users already members are left as they are). */
    protected void associateUsers(List<ApplicationUser> users) throws PersistenceException {
        PersistenceService ps = PersistenceService.getInstance();
        for (ApplicationUser user : users) {
            List<ApplicationUserGroup> rows = ApplicationUserGroup.select()
                    .where(ApplicationUserGroup.GROUP_REF.isEqualTo(_group.getRef()).and(ApplicationUserGroup.user().id().isEqualTo(user.getId())))
                    .execute();
            if (!rows.isEmpty()) {
                continue;
            }
            ApplicationUserGroup row = ApplicationUserGroup.DEFINITION.newInstance();
            row.setUser(user);
            row.setGroupRef(_group.getRef());
            row.setGroup(_group);
            ps.saveOrUpdate(row);
        }
    }
}
