package com.jalvolio.app.mdm.datasyncclient.utils;

import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;

import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;

/**
 * Applies a supplier sent by a partner application (data-sync client) to the supplier of that
 * application's data source: the supplier with the same application id is updated, or created
 * when there is none; "delete" and "discontinue" actions end the record. The supplier then goes
 * through the data-source processing (master rules, mastering).
 */
public class SupplierSyncUtil {

	private static final Logger s_log = Logger.getLogger(SupplierSyncUtil.class.getName());

	public Supplier createOrUpdate(SupplierOrganizationDTO dto) throws RMException {
		DataSource dataSource = DataSource.findByName(dto.getDataSource());
		if (dataSource == null) {
			throw new RMException("Unknown data source " + dto.getDataSource());
		}
		if (dto.getDataSourceAppId() == null) {
			throw new RMException("The supplier sent by " + dto.getDataSource() + " has no application id");
		}

		Supplier supplier = findSupplier(dataSource, dto.getDataSourceAppId());
		if (supplier == null) {
			supplier = Supplier.DEFINITION.newInstance();
			supplier.setDataSource(dataSource);
			supplier.setDataSourceAppId(dto.getDataSourceAppId());
			supplier.setRecordState(Supplier.RECORD_STATE_ACTIVE);
			supplier.setStatus("Active");
		}
		supplier.setDsfClientRequest(true);

		supplier.setCompanyName(dto.getCompanyName());
		supplier.setLegalName(dto.getLegalName());
		supplier.setWebsite(dto.getWebsite());
		supplier.setEmailAddress(dto.getEmail());
		supplier.setNarrativeDescription(dto.getNarrativeDescription());
		supplier.setBusinessDescription(dto.getBusinessDescription());
		supplier.setBusinessType(dto.getBusinessType());
		supplier.setDunsNumber(dto.getDunsNumber());
		supplier.setFederalTaxId(dto.getFederalTaxId());
		supplier.setVatNumber(dto.getVatNumber());
		supplier.setAnnualSales(dto.getAnnualSales());
		supplier.setNumEmployees(dto.getNumberOfEmployees());
		supplier.setStockExchange(dto.getStockExchange());
		supplier.setStockSymbol(dto.getStockSymbol());

		if (dto.getDataSourceAppParentId() != null) {
			Supplier parent = findSupplier(dataSource, dto.getDataSourceAppParentId());
			if (parent != null) {
				supplier.setParent(parent);
			}
		}

		if ("delete".equals(dto.getAction())) {
			supplier.setRecordState(Supplier.RECORD_STATE_DELETED);
		}
		else if ("discontinue".equals(dto.getAction())) {
			supplier.setRecordState(Supplier.RECORD_STATE_DISCONTINUED);
			supplier.setStatus("Discontinued");
		}

		PersistenceService ps = PersistenceService.getInstance();
		ps.saveOrUpdate(supplier);
		ps.commit();
		s_log.debug("Synchronized supplier " + dto.getDataSourceAppId() + " of " + dto.getDataSource());

		DataSourceProcessorManager.getInstance().process(supplier);
		return supplier;
	}

	/** The supplier of the data source with the application id; null if none. */
	private static Supplier findSupplier(DataSource dataSource, String dataSourceAppId) {
		ObjectQuery<Supplier> query = Supplier.select().where(Supplier.DATA_SOURCE.isEqualTo(dataSource)
				.and(Supplier.DATA_SOURCE_APP_ID.isEqualTo(dataSourceAppId)).and(Supplier.RECORD_STATE.isNotEqualTo(Supplier.RECORD_STATE_DELETED)));
		// a discontinued one too, not only the active ones
		query.setShowLogicalDeletes(true);
		ObjectList<Supplier> found = query.execute();
		return found.isEmpty() ? null : found.get(0);
	}
}
