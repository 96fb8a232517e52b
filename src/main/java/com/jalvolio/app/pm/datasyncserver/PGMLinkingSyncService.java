/*
 * Post-sync-commit synchronization service bound to PGMLinkingDTOBuilder, adding nothing of its
 * own.
 */
package com.jalvolio.app.pm.datasyncserver;

import com.jalvolio.app.mdm.datasyncserver.PostSyncCommitSynchronizationService;

public class PGMLinkingSyncService extends PostSyncCommitSynchronizationService<PGMLinkingDTOBuilder>
{
}
