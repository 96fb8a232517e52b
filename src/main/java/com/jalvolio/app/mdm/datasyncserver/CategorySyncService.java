/*
 * Sync service for categories, built from CategoryDTOBuilder through its generic base.
 */
package com.jalvolio.app.mdm.datasyncserver;

public class CategorySyncService extends PostSyncCommitSynchronizationService<CategoryDTOBuilder>
{}
