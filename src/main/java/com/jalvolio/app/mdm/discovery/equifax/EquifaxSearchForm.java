/*
 * Echo2 search form for the remote supplier service, with a general group and collapsible
 * location, ownership and industry groups. Choosing a country reloads the state list in
 * doCountryChanged. Industry codes pile up in a popup list control, one per popup selection.
 * search() checks the credentials, reads every prompt and control value, turns the chosen industry
 * codes into strings and hands everything to Search.execute. A "no_records_found" failure is
 * treated as an empty result.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.app.mdm.discovery.DiscoverySearchForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

class EquifaxSearchForm extends DiscoverySearchForm {

	/**
	 * Passed to Search.execute with every search, so results are tied to this provider's data
	 * source.
	 */
	private DataSource _dataSource;

	/**
	 * Declared as FormControl but always built as a SelectControl. The constructor casts it back
	 * in order to add options.
	 */
	private FormControl _country;

	/**
	 * Starts with no options; doCountryChanged fills it from the selected country.
	 */
	private SelectControl _state;

	private IndustryCodeListControl _industryCodes;

	EquifaxSearchForm(DataSource dataSource) {

		_dataSource = dataSource;

		addGroup(MessageVSM.GENERAL_SEARCH);

		addPrompt(Search.COMPANY_NAME);
		addPrompt(Search.INCLUDE_OUT_OF_BUSINESS);
		addPrompt(Search.STOCK_SYMBOL);
		addPrompt(Search.PARENT_RECORDS_ONLY);
		addPrompt(Search.PHONE_NUMBER);
		addPrompt(Search.KEYWORDS);
		addPrompt(Search.ANNUAL_SALES_MIN);
		addPrompt(Search.ANNUAL_SALES_MAX);
		addPrompt(Search.EMPLOYEE_NUM_MIN);
		addPrompt(Search.EMPLOYEE_NUM_MAX);
		addPrompt(Search.ESTABLISHED_YEAR_MIN);
		addPrompt(Search.ESTABLISHED_YEAR_MAX);
		addPrompt(Search.LINKAGE_TYPE);
		addPrompt(Search.SEARCH_SCOPE);

		// Cast so the group can be collapsed once all controls are in place.
		CollapsableControlGroup searchByLocation = (CollapsableControlGroup) addGroup(
				MessageVSM.SEARCH_BY_LOCATION, 3);

		addPrompt(Search.STREET_NAME);
		startNewRow();
		addPrompt(Search.CITY);

		// State is registered against the legal address state attribute, while country is added as
		// a bare control. search() reads both values straight from the controls.
		_state = new SelectControl(Supplier.legalAddress().state().getFormLabel(), false);
		addControl(Supplier.legalAddress().state(), _state);

		_country = new SelectControl(Supplier.legalAddress().country().getFormLabel(), false);
		// Only countries with an ISO3 code are offered, sorted by name. Each option's value is
		// that ISO3 code, which doCountryChanged and search() rely on.
		ObjectQuery<Country> query = Country.select()
				.where(Country.ISO3_CODE.isNotNull())
				.orderBy(Country.NAME);
		ObjectList<Country> countries = query.execute();
		for (Country country : countries) {
			((SelectControl) _country).addOption(country.getIso3Code(), new Message(country
					.getName()));
		}
		// Every country change rebuilds the state choices, so the state can never belong to
		// another country.
		_country.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				doCountryChanged();
			}
		});
		addControl(_country);

		addPrompt(Search.POSTAL_CODE);
		addPrompt(Search.POSTAL_RADIUS);

		CollapsableControlGroup searchByOwnership = (CollapsableControlGroup) addGroup(MessageVSM.SEARCH_BY_OWNERSHIP);
		addPrompt(Search.OWNERSHIP_CATEGORY);
		addPrompt(Search.OWNERSHIP_CATEGORY_LEVEL);
		addPrompt(Search.OWNERSHIP_ETHNICITY);
		addPrompt(Search.OWNERSHIP_GENDER);

		CollapsableControlGroup searchByIndustry = (CollapsableControlGroup) addGroup(MessageVSM.SEARCH_BY_INDUSTRY);

		_industryCodes = new IndustryCodeListControl();
		addControl(_industryCodes);
		startNewRow();
		addPrompt(Search.MANUFACTURING_INDUSTRY_GROUP_ONLY);
		addPrompt(Search.PRIMARY_INDUSTRY_CODE_ONLY);

		// Edit mode is set after all prompts exist, so every prompt accepts input.
		setMode(FormMode.EDIT);

		// Collapsing happens last, leaving only the general search group open when the form first
		// shows.
		searchByLocation.setCollapsed();
		searchByOwnership.setCollapsed();
		searchByIndustry.setCollapsed();

	}

	@Override
	public ObjectList<Supplier> search() throws DiscoveryException {

		String username = GatewayProperties.getEquifaxDiscoveryUsername();
		String password = GatewayProperties.getEquifaxDiscoveryPassword();
		String url = GatewayProperties.getEquifaxDiscoveryURL();

		// Missing settings produce an error dialog and an empty result instead of an exception, so
		// the caller simply sees no rows.
		if (username == null || password == null || url == null) {
			new MessageDialog(Message.ERROR, MessageVSM.EQUIFAX_NOT_CONFIGURED, Buttons.OK)
					.setVisible(true);
			return new DefaultObjectList<Supplier>();
		}

		String companyName = getString(Search.COMPANY_NAME);
		String keywords = getString(Search.KEYWORDS);
		String relationshipId = getString(Search.RELATIONSHIP_ID);
		String phoneNumber = getString(Search.PHONE_NUMBER);
		SearchScope searchScope = (SearchScope) getValue(Search.SEARCH_SCOPE);
		boolean parentRecordsOnly = getBoolean(Search.PARENT_RECORDS_ONLY);
		boolean includeOutOfBusiness = getBoolean(Search.INCLUDE_OUT_OF_BUSINESS);
		LinkageType linkageType = (LinkageType) getValue(Search.LINKAGE_TYPE);
		String countryCode = (String) _country.getValue();
		Integer streetNumMin = getInteger(Search.STREET_NUM_MIN);
		Integer streetNumMax = getInteger(Search.STREET_NUM_MAX);
		String streetName = getString(Search.STREET_NAME);
		String city = getString(Search.CITY);
		String postalCode = getString(Search.POSTAL_CODE);
		State state = (State) _state.getValue();
		Integer postalRadius = getInteger(Search.POSTAL_RADIUS);
		Integer establishedYearMin = getInteger(Search.ESTABLISHED_YEAR_MIN);
		Integer establishedYearMax = getInteger(Search.ESTABLISHED_YEAR_MAX);
		Integer annualSalesMin = getInteger(Search.ANNUAL_SALES_MIN);
		Integer annualSalesMax = getInteger(Search.ANNUAL_SALES_MAX);
		Integer employeeNumMin = getInteger(Search.EMPLOYEE_NUM_MIN);
		Integer employeeNumMax = getInteger(Search.EMPLOYEE_NUM_MAX);
		String stockSymbol = getString(Search.STOCK_SYMBOL);
		OwnershipGender ownershipGender = (OwnershipGender) getValue(Search.OWNERSHIP_GENDER);
		OwnershipEthnicity ownershipEthnicity = (OwnershipEthnicity) getValue(Search.OWNERSHIP_ETHNICITY);
		OwnershipCategory ownershipCategory = (OwnershipCategory) getValue(Search.OWNERSHIP_CATEGORY);
		OwnershipCategoryLevel ownershipCategoryLevel = (OwnershipCategoryLevel) getValue(Search.OWNERSHIP_CATEGORY_LEVEL);
		boolean primaryIndustryCodeOnly = getBoolean(Search.PRIMARY_INDUSTRY_CODE_ONLY);
		boolean manufacturingIndustryGroupOnly = getBoolean(Search.MANUFACTURING_INDUSTRY_GROUP_ONLY);
		// The control holds the list built by IndustryCodeListControl, or null when nothing has
		// been chosen.
		List<IndustryCode> industryCodeList = (List<IndustryCode>) _industryCodes.getValue();

		// Only the code strings are sent. No selection gives an empty list rather than null.
		List<String> industryCodes = new ArrayList<String>();
		if (industryCodeList != null) {
			for (IndustryCode industryCode : industryCodeList) {
				industryCodes.add(industryCode.getCode());
			}
		}

		// Throwable is caught so that any failure from the service call, including runtime errors,
		// ends up either as an empty list or wrapped in DiscoveryException.
		try {
			ObjectList<Supplier> results = Search.execute(
					_dataSource,
					username,
					password,
					url,
					companyName,
					keywords,
					relationshipId,
					phoneNumber,
					searchScope,
					parentRecordsOnly,
					includeOutOfBusiness,
					linkageType,
					countryCode,
					streetNumMin,
					streetNumMax,
					streetName,
					city,
					postalCode,
					state,
					postalRadius,
					establishedYearMin,
					establishedYearMax,
					annualSalesMin,
					annualSalesMax,
					employeeNumMin,
					employeeNumMax,
					stockSymbol,
					ownershipGender,
					ownershipEthnicity,
					ownershipCategory,
					ownershipCategoryLevel,
					primaryIndustryCodeOnly,
					manufacturingIndustryGroupOnly,
					industryCodes);

			return results;

		} catch (Throwable t) {
			// horrible. we get throwables back from the discovery api to indicate that
			// no records were found...
			if (t.getMessage() != null && t.getMessage().toLowerCase().indexOf("no_records_found") != -1) {
				// The message check is case-insensitive and matches anywhere in the text. A
				// message such as "NO_RECORDS_FOUND for request" therefore returns an empty list,
				// and anything else is rethrown wrapped.
				return new DefaultObjectList<Supplier>();
			}
			throw new DiscoveryException(t);
		}
	}

	/**
	 * Options are cleared first so no states from the previous country remain. When the country is
	 * cleared, the state list stays empty.
	 */
	private void doCountryChanged() {
		_state.removeAllOptions();
		String countryCode = (String) _country.getValue();
		if (countryCode != null) {
			// The state query starts from the State definition's row-level security query. It is
			// then limited to states whose country has the selected ISO3 code and ordered by name.
			ObjectQuery<State> query = State.DEFINITION.getRowLevelSecurity()
					.where(State.country().iso3Code().isEqualTo(countryCode))
					.orderBy(State.NAME);
			_state.setQuery(query);
		}
	}

	/**
	 * Popup-based picker that builds a growing list of industry codes. Each popup closed with a
	 * selection appends that code, and a popup closed with null clears the whole list.
	 */
	private static final class IndustryCodeListControl extends PopupListControl {
		private IndustryCodeListControl() {
			super(MessageVSM.SELECT_INDUSTRY, false, IndustryCode.DEFINITION);
			setClearTable(true);
		}

		@Override
		public void notifyPopupClosed(Object newValue) {
			if (newValue == null) {
				setValue(null);
			} else {
				// The current list is extended in place and set again. Duplicates are not checked,
				// so picking the same code twice stores it twice.
				List<IndustryCode> values = (List<IndustryCode>) getValue();
				if (values == null) {
					values = new ArrayList<IndustryCode>();
				}
				values.add((IndustryCode) newValue);
				setValue(values);
			}
		}

	}

}
