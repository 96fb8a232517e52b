/*
 * Binds the post-commit synchronization service to StateDTOBuilder, adding no behavior.
 */
package com.jalvolio.app.mdm.datasyncserver;

public class StateSyncService extends PostSyncCommitSynchronizationService<StateDTOBuilder>
{
 
}
