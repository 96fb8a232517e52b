/*
 * Binds the post-commit synchronization service to RegionDTOBuilder, adding no behavior.
 */
package com.jalvolio.app.mdm.datasyncserver;

public class RegionSyncService extends PostSyncCommitSynchronizationService<RegionDTOBuilder>
{
 
}
