package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.common.SyncAction;
import com.melnenix.sync.service.SynchronizationException;
import com.melnenix.sync.service.SynchronizationService;

import org.springframework.transaction.annotation.Transactional;

/**
 * Each override only wraps the inherited sync in a transaction. The work itself is still done by
 * the superclass.
 */
public class PostSyncCommitSynchronizationService<T> extends SynchronizationService<T> {

	/**
	 * Executes the synchronization of data in a single transaction. If no transaction
	 * is already in place, the transaction will be committed before this method returns.
	 * If there is an error when executing the sync, the entire transaction will be
	 * rolled back.
	 */
	@Override
	@Transactional(rollbackFor=Throwable.class)
	public void sync(String externalID) throws SynchronizationException {
		// rollbackFor=Throwable makes checked exceptions roll back too. Spring's default rolls
		// back only on runtime exceptions and errors.
		super.sync(externalID);
	}

	/**
	 * Executes the synchronization of data in a single transaction. If no transaction
	 * is already in place, the transaction will be committed before this method returns.
	 * If there is an error when executing the sync, the entire transaction will be
	 * rolled back.
	 */
	@Override
	@Transactional(rollbackFor=Throwable.class)
	public void sync(String externalID, SyncAction action) throws SynchronizationException {
		super.sync(externalID, action);
	}

	/**
	 * Executes the synchronization of data in a single transaction. If no transaction
	 * is already in place, the transaction will be committed before this method returns.
	 * If there is an error when executing the sync, the entire transaction will be
	 * rolled back.
	 */
	@Override
	@Transactional(rollbackFor=Throwable.class)
	public void sync(String externalID, String targetChannel) throws SynchronizationException {
		super.sync(externalID, targetChannel);
	}

	/**
	 * Executes the synchronization of data in a single transaction. If no transaction
	 * is already in place, the transaction will be committed before this method returns.
	 * If there is an error when executing the sync, the entire transaction will be
	 * rolled back.
	 */
	@Override
	@Transactional(rollbackFor=Throwable.class)
	public void sync(String externalID, String targetChannel, SyncAction action) throws SynchronizationException {
		super.sync(externalID, targetChannel, action);
	}

}
