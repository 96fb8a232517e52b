package com.jalvolio.app.mdm.integration;

import com.melnenix.vsm.sync.dto.BaseDTO;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.Persistent;

/**
 * Syncs inbound DTOs of type T into persistent records of type E.
 */
public interface InboundDataSourceProcessor<E extends Persistent, T extends BaseDTO> {
	
	public E create();
	
	public E findByKey(Long id) throws NoSuchObjectException;
	
	/**
	 * Returns null when no record matches, as AbstractInboundDataSourceProcessor implements it.
	 */
	public E findByDataSourceAppId(DataSource dataSource, String dataSourceAppId);
	
	public E findByVsmId(DataSource dataSource, String vsmId);

	public E createOrUpdate(T dto) throws RMException;
	
	/**
	 * Process the input DTO and return the OID of the associated MasterSupplier.
	 * @param dto the supplier DTO to process
	 * @return the OID of the related MasterSupplier
	 */
	public Long process(T dto);

}
