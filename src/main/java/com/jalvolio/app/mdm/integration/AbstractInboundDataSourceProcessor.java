/*
 * Base for inbound processors that turn DTOs into persistent objects. Lookups and new instances
 * all go through one business object definition. The processor also holds an Application created
 * under the admin user, and it commits or rolls back the shared persistence service.
 * createApplicationInstance only builds the Application, so a caller must pass it to
 * setApplicationInstance before getApplicationInstance or disposeApplicationInstance can see it.
 */
package com.jalvolio.app.mdm.integration;

import com.melnenix.vsm.sync.dto.BaseDTO;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.StringUtil;

public abstract class AbstractInboundDataSourceProcessor<E extends Persistent, T extends BaseDTO> implements
		InboundDataSourceProcessor<E, T> {
	
	/**
	 * Definition of the handled type; every query and new instance in this class runs through it.
	 */
	private final BusinessObjectDefinition<E> _bod;
	
	public AbstractInboundDataSourceProcessor(BusinessObjectDefinition<E> bod) {
		_bod = bod;
	}
	
	public E findByKey(Long id) throws NoSuchObjectException {
		return _bod.findByKey(id);
	}

	public E create() {
		return _bod.newInstance();
	}
	
	/**
	 * Matches on both app id and data source, so the same app id from another data source is not
	 * found. Returns null when nothing matches, else the first object in the result list.
	 */
	public E findByDataSourceAppId(DataSource dataSource, String dataSourceAppId) {
		//TODO need to account for multiple results returned by query
		ObjectList<E> resultObjects = _bod.select()
				.where(_bod.getAttribute("dataSourceAppId").isEqualTo(dataSourceAppId))
				.and(_bod.getAttribute("dataSource").isEqualTo(dataSource))
				.execute();
		
		if (resultObjects.isEmpty()) {
			return null;
		} else {
			return resultObjects.get(0);
		}		
	}
	
	/**
	 * Same lookup as findByDataSourceAppId, but keyed on vsmId plus data source.
	 */
	public E findByVsmId(DataSource dataSource, String vsmId) {
		//TODO account for null vsmId return
		ObjectList<E> resultObjects = _bod.select().where(_bod.getAttribute("vsmId").isEqualTo(vsmId)).and(
				_bod.getAttribute("dataSource").isEqualTo(dataSource)).execute();
		
		if (resultObjects.isEmpty()) {
			return null;
		} else {
			return resultObjects.get(0);
		}
	}

	public Application createApplicationInstance()
			throws PersistenceException {
		AdminUser sysUser = AdminUser.getInstance();


		return Application.createAuthenticatedInstance(sysUser);
	}
	
	/**
	 * When StringUtil.isEmptyString holds for the name, no lookup runs and null is returned.
	 */
	protected DataSource getDataSource(String dsName) {
		DataSource dataSource = null;
		if (!StringUtil.isEmptyString(dsName)) {
			dataSource = DataSource.findByName(dsName);
		}
		
		return dataSource;
	}

	private Application _appInstance = null;

	/**
	 * Disposes the held Application and clears the field, so a second call does nothing.
	 */
	public void disposeApplicationInstance() {
		if (_appInstance != null) {
			_appInstance.dispose();
			_appInstance = null;
		}

	}

	public Application getApplicationInstance() {
		return _appInstance;
	}

	public void setApplicationInstance(Application application) {
		_appInstance = application;

	}

	public void commitTransaction() throws PersistenceException {
		PersistenceService ps = PersistenceService.getInstance();

		ps.commit();
	}

	public void rollbackTransaction() {
		PersistenceService.rollbackInstance();
	}

}
