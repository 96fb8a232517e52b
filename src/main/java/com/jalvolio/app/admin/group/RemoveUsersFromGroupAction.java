package com.jalvolio.app.admin.group;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * On the members table of a group: takes the selected users out of the group (the group is set by
 * the group's form).
 */
public class RemoveUsersFromGroupAction extends DataAction {

    private static final long serialVersionUID = 1L;

    public static final Message REMOVE_USERS = new Message("REMOVE_USERS");

    private AdfGroup _group;

    public RemoveUsersFromGroupAction() {
        super(ApplicationUser.DEFINITION, REMOVE_USERS, REMOVE_USERS, BaseImage.getImage(ResourcePath.IMAGE_ICON, "remove"), true, false);
        // shown only where a group is set: on the members table of a group's form
        setVisible(false);
    }

    public AdfGroup getGroup() {
        return _group;
    }

    public void setGroup(AdfGroup group) {
        _group = group;
        setVisible(group != null);
    }

    public void actionPerformed(ActionEvent event) {
        try {
            doAction();
            if (getTable() != null) {
                getTable().refresh();
            }
        } catch (RMException e) {
            new ErrorDialog(e).setVisible(true);
        }
    }

    /** Deletes the memberships of the selected users in the group. */
    public void performAction() throws RMException {
        if (_group == null) {
            return;
        }
        for (Persistent object : getSelectedObjects()) {
            ApplicationUser user = (ApplicationUser) object;
            for (ApplicationUserGroup row : ApplicationUserGroup.select()
                    .where(ApplicationUserGroup.GROUP_REF.isEqualTo(_group.getRef()).and(ApplicationUserGroup.user().id().isEqualTo(user.getId())))
                    .execute()) {
                row.delete();
            }
        }
        PersistenceService.getInstance().commit();
    }
}
