package com.jalvolio.app.mdm.group;

import com.jalvolio.exception.RMException;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the selected users out of a group. Membership of the built-in "Internal User" and
 * "External User" groups follows the user type, so users are not removed from those. The users
 * removed are synchronized to the partner applications.
 */
public class RemoveUsersFromGroupAction extends com.jalvolio.app.admin.group.RemoveUsersFromGroupAction
{
	private static final long serialVersionUID = 1L;

	public RemoveUsersFromGroupAction()
	{
		super();
	}

	@Override
	public void resetState()
	{
		super.resetState();
		AdfGroup group = getGroup();
		if (group != null && ("Internal User".equals(group.getName()) || "External User".equals(group.getName())))
		{
			setEnabled(false);
		}
	}

	@Override
	public void performAction() throws RMException
	{
		List<Persistent> users = new ArrayList<Persistent>(getSelectedObjects());
		super.performAction();
		for (Persistent user : users)
		{
			if (user instanceof com.jalvolio.model.mdm.ApplicationUser)
			{
				((com.jalvolio.model.mdm.ApplicationUser) user).sync();
			}
		}
	}
}
