/*
 * Binds the generic synchronization service to OrganizationDTOBuilder, adding no behavior.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.SynchronizationService;

public class OrganizationSyncService extends SynchronizationService<OrganizationDTOBuilder>
{
}
