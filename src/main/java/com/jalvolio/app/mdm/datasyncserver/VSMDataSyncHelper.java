package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.common.SynchronizationServiceRuntimeException;
import com.melnenix.vsm.sync.dto.BaseDTO;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.pm.datasyncserver.PGMLinkingSyncService;
import com.jalvolio.util.ContextProvider;

import java.util.Locale;

import org.springframework.context.ApplicationContext;

/**
 * Hands the application code the data-sync services. The services are Spring beans (each wired
 * with its DTO builder, the sync server manager and the transaction registry); they are looked up
 * by type in the application context.
 */
public class VSMDataSyncHelper
{
	private static final VSMDataSyncHelper s_instance = new VSMDataSyncHelper();

	private VSMDataSyncHelper()
	{
	}

	public static VSMDataSyncHelper getInstance()
	{
		return s_instance;
	}

	/** Marks the DTO's plain values as written in the hierarchy default language. */
	public static void setDefaultLocaleOnDTO(BaseDTO dto)
	{
		String language = GatewayProperties.getHierarchyDefaultLanguage();
		if (language == null)
			language = GatewayProperties.DEFAULT_LANGUAGE;
		dto.setDefaultLocale(new Locale(language));
	}

	public RegionSyncService getRegionSyncService()
	{
		return getService(RegionSyncService.class);
	}

	public StateSyncService getStateSyncService()
	{
		return getService(StateSyncService.class);
	}

	public CountrySyncService getCountrySyncService()
	{
		return getService(CountrySyncService.class);
	}

	public UserSyncService getUserSyncService()
	{
		return getService(UserSyncService.class);
	}

	public UserGroupSyncService getUserGroupSyncService()
	{
		return getService(UserGroupSyncService.class);
	}

	public SupplierOrganizationSyncService getSupplierOrganizationSyncService()
	{
		return getService(SupplierOrganizationSyncService.class);
	}

	public OrganizationSyncService getOrganizationSyncService()
	{
		return getService(OrganizationSyncService.class);
	}

	public PGMLinkingSyncService getLinkingService()
	{
		return getService(PGMLinkingSyncService.class);
	}

	private static <S> S getService(Class<S> type)
	{
		ApplicationContext ctx = ContextProvider.getApplicationContext();
		if (ctx == null)
			throw new SynchronizationServiceRuntimeException("No application context: the data-sync service "
					+ type.getName() + " is not available");
		try
		{
			return ctx.getBean(type);
		}
		catch (org.springframework.beans.BeansException e)
		{
			throw new SynchronizationServiceRuntimeException("The data-sync service " + type.getName()
					+ " is not configured", e);
		}
	}
}
