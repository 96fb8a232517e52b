/*
 * Lets the roles of one user be chosen in a dialog. The dialog holds the same
 * AssociatedGroupsControl the user form's roles tab uses, filled with the user's current roles. OK
 * replaces his roles with the chosen list, commits, and refreshes the table or form the action was
 * started from. A failure is shown in an error dialog. AssociatedGroupsTab creates an
 * EditRolesAction only to ask isAllowed, so whether roles can be changed on a form also follows
 * this action's permission.
 */
package com.jalvolio.app.user;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.Group;
import com.jalvolio.service.ApplicationUserService;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Edits the roles of the selected user in a dialog; OK makes the chosen roles his roles. Holding
 * this action is also what lets an administrator change roles on a user's form.
 */
public class EditRolesAction extends DataAction {

    private static final long serialVersionUID = 1L;

    public EditRolesAction() {
        super(ApplicationUser.DEFINITION, Message.ROLES, Message.ASSIGNED_ROLES,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "role"), false, false);
    }

    public void actionPerformed(ActionEvent event) {
        // Only the first selected user is edited; with nothing selected the action does nothing.
        if (getSelectedObjects().isEmpty()) {
            return;
        }
        final ApplicationUser user = (ApplicationUser) getSelectedObjects().get(0);
        final AssociatedGroupsTab.AssociatedGroupsControl control =
                ComponentFactory.getInstance().createAssociatedGroupsControl(Group.GroupType.ROLE, user);
        // The control starts with the user's current roles, so what is on the right when OK is
        // pressed is the full new set.
        control.setValue(new ArrayList<AdfGroup>(control.getApplicationUserService().getRelatedGroups(Group.GroupType.ROLE)));
        control.setMode(FormMode.EDIT);
        final BaseDialog dialog = new BaseDialog(Message.ROLES, 500, 350, true, Buttons.OK_CANCEL);
        dialog.setContent(control);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog closed) {
                // Cancel saves nothing and refreshes nothing.
                if (closed.isCanceled()) {
                    return;
                }
                try {
                    saveRoles(control.getApplicationUserService(), control.getValue());
                    // When the action knows both a table and a form, only the table is refreshed.
                    if (getTable() != null) {
                        getTable().refresh();
                    } else if (getForm() != null) {
                        getForm().doRefresh();
                    }
                } catch (RMException e) {
                    new ErrorDialog(e).setVisible(true);
                }
            }
        });
        dialog.setVisible(true);
    }

    private void saveRoles(ApplicationUserService service, Object value) throws RMException {
        List<AdfGroup> roles = new ArrayList<AdfGroup>();
        if (value instanceof Collection) {
            for (Object o : (Collection<?>) value) {
                roles.add((AdfGroup) o);
            }
        }
        // updateGroups is given the whole chosen list for ROLE, and the commit stores it before
        // the view is refreshed.
        service.updateGroups(roles, Group.GroupType.ROLE);
        PersistenceService.getInstance().commit();
    }
}
