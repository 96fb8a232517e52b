/*
 * Singleton discovery provider, registered under the names "Equifax"/"equifax", that plugs the
 * remote supplier service into the generic discovery framework. It supplies the search form and
 * the results table, reports whether discovery is enabled from gateway properties, and enriches
 * one supplier through Details.enrich. Both the search form and enrich use a DataSource keyed by
 * the provider name, with the equifax number as its only trusted attribute.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.discovery.AbstractDiscoveryServiceProvider;
import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.app.mdm.discovery.DiscoverySearchForm;
import com.jalvolio.app.mdm.discovery.DiscoveryServiceProvider;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

public class EquifaxDiscoveryServiceProvider extends AbstractDiscoveryServiceProvider {

	/**
	 * The only instance, since the constructor is private; callers such as the results table reach
	 * it through getInstance.
	 */
	private static final DiscoveryServiceProvider s_instance = new EquifaxDiscoveryServiceProvider();

	private EquifaxDiscoveryServiceProvider() {
		super("Equifax", "equifax");
	}

	public static DiscoveryServiceProvider getInstance() {
		return s_instance;
	}

	@Override
	public DiscoverySearchForm createSearchForm() {
		return new EquifaxSearchForm(getDataSource());
	}

	@Override
	public BaseTable createSearchResultsTable() {
		return new EquifaxSearchResultsTable();
	}

	@Override
	public boolean isEnabled() {
		return GatewayProperties.isDiscoveryEnabledForEquifax();
	}

	/**
	 * Each call looks the data source up by provider name and creates it on first use, passing the
	 * trusted attributes along.
	 */
	private DataSource getDataSource() {
		return DataSource.getOrCreateDataSource(getName(), Supplier.DEFINITION, getTrustedAttributes());
	}

	@Override
	public BaseForm createForm(Persistent persistent) {
		return super.createForm(persistent);
	}
	
	/**
	 * A new array is built on each call. Only the supplier's equifax number is trusted from this
	 * source.
	 */
	@Override
	public Attribute[] getTrustedAttributes() {
		return new Attribute[] {
				Supplier.EQUIFAX_NUMBER
		};
	}

	@Override
	public void enrich(Supplier supplier) throws DiscoveryException {

		String username = GatewayProperties.getEquifaxDiscoveryUsername();
		String password = GatewayProperties.getEquifaxDiscoveryPassword();
		String url = GatewayProperties.getEquifaxDiscoveryURL();

		// Unlike the search form, which shows a dialog, enrichment throws when any of the three
		// settings is missing.
		if (username == null || password == null || url == null) {
			throw new DiscoveryException(MessageVSM.EQUIFAX_NOT_CONFIGURED);
		}

		Details.enrich(
				username,
				password,
				url,
				supplier,
				getDataSource());
	}
}
