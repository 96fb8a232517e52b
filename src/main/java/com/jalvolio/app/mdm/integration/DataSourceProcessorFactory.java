/*
 * Picks and creates a data source processor for an object type and data source. A static map,
 * filled once when the class loads, ties each DataSourceProcessorType to a processor class.
 * getProcessor first classifies the input with getProcessorType, then builds an instance of the
 * mapped class through ClassUtil, so callers get a new processor on each call.
 */
package com.jalvolio.app.mdm.integration;

import com.jalvolio.app.mdm.category.integration.MasterDataSourceCategoryProcessor;
import com.jalvolio.app.mdm.supplier.integration.ExternalDataSourceSupplierProcessor;
import com.jalvolio.app.mdm.supplier.integration.InternalDataSourceSupplierProcessor;
import com.jalvolio.app.mdm.supplier.integration.MasterDataSourceSupplierProcessor;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.ClassUtil;

import java.util.HashMap;
import java.util.Map;

public class DataSourceProcessorFactory {

	private static final Logger s_log = Logger
	.getLogger(DataSourceProcessorFactory.class.getName());

	private static DataSourceProcessorFactory s_instance = new DataSourceProcessorFactory();

	/**
	 * Keyed by type, so registering the same type again would replace its class.
	 */
	private static Map<DataSourceProcessorType, Class<? extends DataSourceProcessor>> s_processors = 
		new HashMap<DataSourceProcessorType, Class<? extends DataSourceProcessor>>();
	
	static {
		registerProcessor(DataSourceProcessorType.MASTER_SUPPLIER, MasterDataSourceSupplierProcessor.class);
		registerProcessor(DataSourceProcessorType.INTERNAL_APP_SUPPLIER, InternalDataSourceSupplierProcessor.class);
		registerProcessor(DataSourceProcessorType.EXTERNAL_APP_SUPPLIER, ExternalDataSourceSupplierProcessor.class);
		registerProcessor(DataSourceProcessorType.MASTER_CATEGORY, MasterDataSourceCategoryProcessor.class);
	}

	private DataSourceProcessorFactory() {}
	
	private static void registerProcessor(DataSourceProcessorType type, Class<? extends DataSourceProcessor> processor) {
		s_processors.put(type, processor);
	}

	public static DataSourceProcessorFactory getInstance() {
		return s_instance;
	}

	/**
	 * Returns null with a warning when the data source is null. Also returns null, with an error
	 * log, if creating the instance throws anything.
	 */
	public <T extends Persistent> DataSourceProcessor<T> getProcessor(
			String objectType, DataSource dataSource) {

		if (dataSource == null) {
			s_log.warn("No data source processor found for null data source");
			return null;
		}

		DataSourceProcessorType type = getProcessorType(objectType, dataSource);
		
		try {
			Class<? extends DataSourceProcessor> classz = s_processors.get(type);
			return (DataSourceProcessor<T>) ClassUtil.newInstance(classz);
		} catch (Throwable t) {
			s_log.error("Error while creating data source processor for "
							+ dataSource.getName(), t);
		}

		return null;
	}

	/**
	 * Master types win by name: the data source name and the object type, joined by a space, are
	 * compared with the enum's display text, ignoring case. For example, name "master" with type
	 * "SUPPLIER" gives MASTER_SUPPLIER. Otherwise the internal flag decides, and a null flag
	 * counts as external.
	 */
	private static DataSourceProcessorType getProcessorType(String objectType,
			DataSource dataSource) {

		DataSourceProcessorType type;
		if (DataSourceProcessorType.MASTER_SUPPLIER.toString().equalsIgnoreCase(
				dataSource.getName() + " " + objectType)) {
			type = DataSourceProcessorType.MASTER_SUPPLIER;
		} else if (DataSourceProcessorType.MASTER_CATEGORY.toString().equalsIgnoreCase(
				dataSource.getName() + " " + objectType)) {
			type = DataSourceProcessorType.MASTER_CATEGORY;
		} else if (dataSource.isIsInternal() != null
				&& dataSource.isIsInternal()) {
			type = DataSourceProcessorType.INTERNAL_APP_SUPPLIER;
		} else {
			type = DataSourceProcessorType.EXTERNAL_APP_SUPPLIER;
		}

		return type;
	}

}
