/*
 * Builds the search form for this provider from prompts defined by the Search class in the equifax
 * package: a general search group plus collapsible location, ownership and industry groups.
 * Changing the country reloads the state choices with that country's states. Each industry code
 * picked in a popup is added to a growing list. The form starts in edit mode with the three extra
 * groups collapsed, and running a search always fails with an under-construction error.
 */
package com.jalvolio.app.mdm.discovery.bvd;

import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.app.mdm.discovery.DiscoverySearchForm;
import com.jalvolio.app.mdm.discovery.equifax.Search;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

class BVDSearchForm extends DiscoverySearchForm {
    private FormControl _country;
    private SelectControl _state;
    private IndustryCodeListControl _industryCodes;

    BVDSearchForm() {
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

        // The cast assumes addGroup returns a collapsible group here; the reference is kept so the
        // group can be collapsed once the constructor has added every control.
        CollapsableControlGroup searchByLocation = (CollapsableControlGroup) addGroup(MessageVSM.SEARCH_BY_LOCATION, 3);
        addPrompt(Search.STREET_NAME);
        startNewRow();
        addPrompt(Search.CITY);
        // The state select starts with no options and is filled only by doCountryChanged once a
        // country is chosen.
        _state = new SelectControl(Supplier.legalAddress().state().getFormLabel(), false);
        addControl(Supplier.legalAddress().state(), _state);
        _country = addControl(Supplier.legalAddress().country());
        // Every country change calls doCountryChanged, which keeps the state choices in step with
        // the selected country.
        _country.addActionListener(new BaseActionListener() { @Override public void actionPerformed(ActionEvent e) { doCountryChanged(); } });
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

        // Collapsing happens after all groups are filled, so only the general search prompts show
        // when the form first opens.
        setMode(FormMode.EDIT);
        searchByLocation.setCollapsed();
        searchByOwnership.setCollapsed();
        searchByIndustry.setCollapsed();
    }

    @Override public ObjectList<Supplier> search() throws DiscoveryException {
        throw new DiscoveryException(Message.UNDER_CONSTRUCTION);
    }

    /**
     * Clears the options before anything else, so an empty country leaves the state list empty
     * instead of showing the previous country's states. Otherwise it sets a query for that
     * country's states, limited by row-level security and ordered by name.
     */
    private void doCountryChanged() {
        _state.removeAllOptions();
        Country country = (Country) _country.getValue();
        if (country != null) {
            ObjectQuery<State> query = State.DEFINITION.getRowLevelSecurity().where(State.COUNTRY.isEqualTo(country)).orderBy(State.NAME);
            _state.setQuery(query);
        }
    }

    /**
     * A popup list of industry codes whose value accumulates across picks instead of being
     * replaced on each pick.
     */
    private final static class IndustryCodeListControl extends PopupListControl {
        private IndustryCodeListControl() {
            super(MessageVSM.SELECT_INDUSTRY, false, IndustryCode.DEFINITION);
            setClearTable(true);
        }

        /**
         * Example: with [A] selected, choosing B yields [A, B], and choosing A again yields [A, B,
         * A]. A null result clears the whole selection. The list from getValue is extended in
         * place and set back, and a new list is made when nothing was selected yet.
         */
        @Override public void notifyPopupClosed(Object newValue) {
            if (newValue == null) {
                setValue(null);
            } else {
                @SuppressWarnings("unchecked")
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
