package com.jalvolio.app.mdm.integration;

import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.Persistent;

/**
 * Routes objects from one data source into master data; DataSourceProcessorFactory picks the
 * implementation from the data source and the object type.
 */
public interface DataSourceProcessor<T extends Persistent> {

	/**
	 * Processes the given Supplier object by either creating or updating local
	 * Supplier master data.
	 * 
	 * @param dto
	 *            the Supplier DTO to sync
	 */
	public void process(T dto) throws Exception;

	/**
	 * Creates a new master supplier (and associated metadata).
	 * 
	 * @param payload
	 *            the source Supplier
	 * @param dataSource
	 *            the data source from which these supplier information was
	 *            sourced
	 * @return the newly created master supplier
	 */
	public T create(T payload, DataSource dataSource) throws Exception;

	/**
	 * Updates a master supplier to reflect the new supplier information.
	 * 
	 * @param payload
	 *            the source supplier information
	 */
	public boolean update(T payload, T source) throws Exception;
	
	/**
	 * Writes the master supplier record to downstream consumers.
	 * 
	 * @param ms the master supplier
	 * @throws Exception if there is a problem writing the supplier
	 */
	public void writeToQueue(T ms) throws Exception;

	/**
	 * Switches field tracking on or off for later process, create and update calls.
	 */
	public void setEnableFieldTracking(boolean enableFieldTracking);

}
