/*
 * Runs supplier synchronisation through SupplierOrganizationDTOBuilder, after the commit.
 */
package com.jalvolio.app.mdm.datasyncserver;

public class SupplierOrganizationSyncService
	extends PostSyncCommitSynchronizationService<SupplierOrganizationDTOBuilder>
{}
