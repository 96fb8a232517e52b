/*
 * Builds a D&B search dialog from prompt groups and turns the entered values into a JSON criteria
 * object, which is posted to the configured D&B URL with "search" appended. The constructor lays
 * out the prompts and puts the form in edit mode. search() reads the four gateway settings, builds
 * the criteria through put() and sends them with a DNBClient. Each returned company that has a
 * DUNS number becomes a Supplier, built by DNBEnrichment and bound to the data source given at
 * construction.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.app.mdm.discovery.DiscoverySearchForm;
import com.jalvolio.app.mdm.discovery.WebServiceParameter;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * D&B search form: company, location and size criteria. The criteria are posted to the D&B
 * service ("search"); each company found (by its DUNS number) becomes a discovered supplier of the
 * D&B data source, with its details.
 */
class DNBSearchForm extends DiscoverySearchForm {

	/** Most companies one search brings back. */
	private static final int MAX_RESULTS = 25;

	/**
	 * Passed to DNBEnrichment.createSupplier for every company found, so all suppliers from one
	 * form share it.
	 */
	private final DataSource _dataSource;

	DNBSearchForm(DataSource dataSource) {

		_dataSource = dataSource;

		addGroup(MessageVSM.GENERAL_SEARCH);
		addPrompt(DNBSearch.COMPANY_NAME);
		addPrompt(DNBSearch.DUNS_NUMBER);
		addPrompt(DNBSearch.KEYWORDS);
		addPrompt(DNBSearch.PHONE_NUMBER);
		addPrompt(DNBSearch.STOCK_SYMBOL);
		addPrompt(DNBSearch.ANNUAL_SALES_MIN);
		addPrompt(DNBSearch.ANNUAL_SALES_MAX);
		addPrompt(DNBSearch.EMPLOYEE_NUM_MIN);
		addPrompt(DNBSearch.EMPLOYEE_NUM_MAX);

		addGroup(MessageVSM.SEARCH_BY_LOCATION, 3);
		addPrompt(DNBSearch.STREET_NAME);
		addPrompt(DNBSearch.CITY);
		addPrompt(DNBSearch.US_STATE_SHORT);
		addPrompt(DNBSearch.COUNTRY_CODE);
		addPrompt(DNBSearch.POSTAL_CODE);

		addGroup(MessageVSM.SEARCH_BY_OWNERSHIP);
		addPrompt(DNBSearch.WOMEN_OWNED);
		addPrompt(DNBSearch.MINORITY_OWNED);

		setMode(FormMode.EDIT);
	}

	/**
	 * Missing settings show an error dialog and return an empty list rather than throwing.
	 */
	@Override
	public ObjectList<Supplier> search() throws DiscoveryException {

		String key = GatewayProperties.getDNBDiscoveryKey();
		String username = GatewayProperties.getDNBDiscoveryUsername();
		String password = GatewayProperties.getDNBDiscoveryPassword();
		String url = GatewayProperties.getDNBDiscoveryURL();

		// Only null counts as missing: if any of the four settings is absent the user sees an
		// error dialog, no request is sent and the result is an empty list.
		if (key == null || username == null || password == null || url == null) {
			new MessageDialog(Message.ERROR, MessageVSM.DNB_NOT_CONFIGURED, Buttons.OK).setVisible(true);
			return new DefaultObjectList<Supplier>();
		}

		JSONElement criteria = new JSONElement();
		// The first argument is the JSON key sent; put() leaves out empty prompts, so a search
		// with only a city filled in sends a single "city" member.
		put(criteria, "name", DNBSearch.COMPANY_NAME);
		put(criteria, "duns", DNBSearch.DUNS_NUMBER);
		put(criteria, "keywords", DNBSearch.KEYWORDS);
		put(criteria, "phone", DNBSearch.PHONE_NUMBER);
		put(criteria, "stockSymbol", DNBSearch.STOCK_SYMBOL);
		put(criteria, "annualSalesMin", DNBSearch.ANNUAL_SALES_MIN);
		put(criteria, "annualSalesMax", DNBSearch.ANNUAL_SALES_MAX);
		put(criteria, "employeesMin", DNBSearch.EMPLOYEE_NUM_MIN);
		put(criteria, "employeesMax", DNBSearch.EMPLOYEE_NUM_MAX);
		put(criteria, "street", DNBSearch.STREET_NAME);
		put(criteria, "city", DNBSearch.CITY);
		put(criteria, "state", DNBSearch.US_STATE_SHORT);
		put(criteria, "countryCode", DNBSearch.COUNTRY_CODE);
		put(criteria, "postalCode", DNBSearch.POSTAL_CODE);
		put(criteria, "womenOwned", DNBSearch.WOMEN_OWNED);
		put(criteria, "minorityOwned", DNBSearch.MINORITY_OWNED);

		// Joins the base URL and "search" with exactly one slash: "base" and "base/" both give
		// "base/search".
		StringBuffer searchUrl = new StringBuffer(url);
		if (!url.endsWith("/")) {
			searchUrl.append("/");
		}
		searchUrl.append("search");

		try {
			DNBClient client = new DNBClient(key, username, password);
			JSONDocument response = new JSONDocument(client.sendRequest(searchUrl.toString(), criteria.toString(), 0, MAX_RESULTS));
			List<Supplier> suppliers = new ArrayList<Supplier>();
			// Companies without a "duns" member are dropped, so the list can be shorter than the
			// number of companies returned.
			for (JSONElement company : response.getElements("companies")) {
				String duns = company.getString("duns");
				if (duns != null) {
					// Gets the unmodified base URL and the credentials, not searchUrl.
					suppliers.add(DNBEnrichment.createSupplier(url, key, username, password, duns, _dataSource));
				}
			}
			return new DefaultObjectList<Supplier>(suppliers);
		}
		catch (ParseException e) {
			// Only a ParseException is wrapped here; it reaches the caller as a
			// DiscoveryException.
			throw new DiscoveryException(e);
		}
	}

	/** Adds the entered value of the parameter to the criteria (nothing when it is left empty). */
	private void put(JSONElement criteria, String name, WebServiceParameter parameter) {
		Object value = getValue(parameter);
		// Null and whitespace-only strings are skipped, but a kept string is sent untrimmed, e.g.
		// " Acme " goes out as " Acme "; non-string values go out as they are.
		if (value == null || (value instanceof String && ((String) value).trim().length() == 0)) {
			return;
		}
		criteria.set(name, value);
	}
}
