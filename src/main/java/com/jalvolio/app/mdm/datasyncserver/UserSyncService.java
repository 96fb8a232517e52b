/*
 * Binds the inherited sync service to UserDTOBuilder; it adds no behavior.
 */
package com.jalvolio.app.mdm.datasyncserver;

public class UserSyncService extends PostSyncCommitSynchronizationService<UserDTOBuilder>
{

}
