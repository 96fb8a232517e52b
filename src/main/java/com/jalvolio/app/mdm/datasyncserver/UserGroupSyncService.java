package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.common.SyncAction;
import com.melnenix.sync.service.SynchronizationException;

import org.springframework.transaction.annotation.Transactional;

/**
 * Syncs a user group to the suite applications it belongs to: the group's applications (a
 * comma-separated list of application names) are the target channels.
 */
public class UserGroupSyncService extends PostSyncCommitSynchronizationService<UserGroupDTOBuilder>
{
	@Transactional(rollbackFor=Throwable.class)
	public void sync(String externalID, String applications) throws SynchronizationException {
		sync(externalID, applications, SyncAction.UPDATE);
	}

	@Override
	@Transactional(rollbackFor=Throwable.class)
	public void sync(String externalID, String applications, SyncAction action) throws SynchronizationException {
		if (applications == null || applications.trim().length() == 0) {
			super.sync(externalID, (String) null, action);
			return;
		}
		for (String application : applications.split(",")) {
			if (application.trim().length() > 0)
				super.sync(externalID, application.trim(), action);
		}
	}
}
