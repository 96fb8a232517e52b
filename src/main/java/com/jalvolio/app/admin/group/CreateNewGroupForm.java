package com.jalvolio.app.admin.group;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.BaseForm;

/**
 * The form creating a group or a role: its name in the General group of controls. The new group
 * gets its reference from its name ("Roles.Root." for roles, "Default.Root." for groups).
 */
public class CreateNewGroupForm extends BaseForm {

    private static final long serialVersionUID = 1L;

    protected final Group.GroupType _type;

    public CreateNewGroupForm(Group.GroupType type) {
        super(AdfGroup.DEFINITION);
        _type = type;
        addGroup(Message.GENERAL, 2);
        addControl(AdfGroup.NAME).setRequired(true);
    }

    public Group.GroupType getType() {
        return _type;
    }

    /**
     * Moves the control values into the new group; it is generic unless they bound it to an
     * application.
     */
    public void applyChanges() throws ValidationException {
        super.applyChanges();
        AdfGroup group = (AdfGroup) getObject();
        applyControlValues(group);
        group.setGeneric(Boolean.valueOf(group.getApplications() == null || group.getApplications().trim().length() == 0));
    }

    /** Names the group and gives it its reference. */
    protected void applyControlValues(AdfGroup group) throws ValidationException {
        Object name = getControl(AdfGroup.NAME).getValue();
        if (name == null || name.toString().trim().length() == 0) {
            throw new ValidationException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(Message.NAME));
        }
        String text = name.toString().trim();
        group.setName(text);
        group.setRef((_type == Group.GroupType.ROLE ? "Roles.Root." : "Default.Root.") + text);
    }
}
