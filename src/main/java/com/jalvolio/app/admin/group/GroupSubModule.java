package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * The groups of users (the product's group table): groups are created here and users added to or
 * removed from them on a group's form. Every role may read groups (for the lists that name
 * them), so the sub-module shows only to users whose groups grant the sub-module itself.
 */
public class GroupSubModule extends TableSubModule {

    private static final long serialVersionUID = 1L;

    private final Group.GroupType _type;

    public GroupSubModule(ModuleWithSubModules module) {
        this(module, Group.GroupType.GROUP, Message.GROUPS);
    }

    protected GroupSubModule(ModuleWithSubModules module, Group.GroupType type, Message label) {
        super(module, AdfGroup.DEFINITION, label);
        _type = type;
    }

    public Group.GroupType getType() {
        return _type;
    }

    protected BaseTable createTable() {
        return ComponentFactory.getInstance().createGroupTable(_type);
    }

    public boolean isAllowed() {
        return super.isAllowed() && Boolean.TRUE.equals(getGrantedVisible());
    }
}
