/*
 * Sync service for countries, built from CountryDTOBuilder through its generic base.
 */
package com.jalvolio.app.mdm.datasyncserver;

public class CountrySyncService extends PostSyncCommitSynchronizationService<CountryDTOBuilder> {

}
