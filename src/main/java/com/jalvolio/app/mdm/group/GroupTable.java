package com.jalvolio.app.mdm.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the groups (references "Default.Root.*") or the roles ("Roles.Root.*"). A new row is
 * created with the create-group form, an existing one opens in the group form.
 */
public class GroupTable extends BaseTable {

	private static final long serialVersionUID = 1L;

	private final Group.GroupType _type;

	public GroupTable(Group.GroupType type) {
		super(AdfGroup.DEFINITION);
		_type = type;

		addColumn(AdfGroup.NAME, true);
		addColumn(AdfGroup.APPLICATIONS);
		addColumn(AdfGroup.EXTERNAL);
		addColumn(AdfGroup.GENERIC);

		ObjectQuery<AdfGroup> query = AdfGroup.select()
				.where(AdfGroup.REF.startsWith(type == Group.GroupType.ROLE ? "Roles.Root." : "Default.Root."))
				.orderBy(AdfGroup.NAME);
		query.setName(type == Group.GroupType.ROLE ? Message.ROLES : Message.GROUPS);
		setRowLevelSecurity(query);
	}

	@Override
	protected BaseForm createDefaultForm(Persistent object) {
		BaseForm form;
		if (object.isSaved()) {
			form = ComponentFactory.getInstance().createGroupFrom(_type);
		} else {
			form = ComponentFactory.getInstance().createNewGroupForm(_type);
		}
		form.setObject(object);
		return form;
	}
}
