/*
 * Edits an organization address and switches the form between a street layout and a PO box layout
 * according to address type. For type "pobox", the type listener and setObject relabel street 1,
 * city and postal code with PO box labels and hide street 2, state and country; for other types
 * they restore the saved labels. The state list is rebuilt from the chosen country and cleared
 * when the country changes. Saving fills a missing data source app id, and commitChanges enables
 * org auto sync first.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.UuidUtil;

import nextapp.echo2.app.event.ActionEvent;

public class OrganizationAddressForm extends BaseForm
{
    /**
     * Its options come from a query on the selected country, built in doCountryChanged.
     */
    private SelectControl _state;
    private FormControl _country;
    private FormControl _addressType;
    /**
     * Tracks whether the current type is "pobox"; set by the type listener and by setObject.
     */
    private boolean isPOBoxAddress = false;
    private FormControl _street1;
    private FormControl _street2;
    private FormControl _city;
    private FormControl _postalCode;

    /**
     * Original labels of street 1, city and postal code, saved when the controls are built so the
     * street layout can restore them after PO box labels were shown.
     */
    private Message _street1Label;
    private Message _cityLabel; 
    private Message _postalCodeLabel;
    
    /**
     * The country the state list was last built for. A different country clears the chosen state.
     */
    private Country _lastCountrySelected;

    public OrganizationAddressForm()
    {
        super(OrganizationAddress.DEFINITION);

        addGroup(MessageVSM.ADDRESS_DETAILS, 4);
        _addressType = addControl(OrganizationAddress.TYPE);
        ((SelectControl) _addressType).setDisplayNullOption(false);
        // Initialize with legal as default.
        _addressType.setDefault("legal");
        // The listener touches controls drawn below. It only runs on user action after
        // construction, when those controls exist.
        _addressType.addActionListener(new BaseActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if ("pobox".equals(_addressType.getValue()))
                {
                    isPOBoxAddress = true;
                    _street1.setLabel(MessageVSM.PO_BOX_NUMBER);
                    _city.setLabel(MessageVSM.PO_CITY);
                    _postalCode.setLabel(MessageVSM.PO_ZIP);
                    _street2.setVisible(false);
                    _state.setVisible(false);
                    _country.setVisible(false);
                }
                else
                {
                    isPOBoxAddress = false;
                    _street1.setLabel(_street1Label);
                    _city.setLabel(_cityLabel);
                    _postalCode.setLabel(_postalCodeLabel);
                    _street2.setVisible(true);
                    _state.setVisible(true);
                    _country.setVisible(true);
                }
            }
        });

        startNewRow();

        if (isPOBoxAddress)
        {
            drawAddressFormForPOBox();
        }
        else
        {
            drawFormForAddress();
        }
    }
    
    /**
     * Populate the State list box for the selected country
     */
    private void doCountryChanged()
    {
    	Country country = (Country) _country.getValue();
    
    	// The state is cleared only when the country differs from the last one, so rebuilding the
    	// list for the same country keeps the chosen state.
    	boolean isCountryChanged = !ObjectUtil.equals(country, _lastCountrySelected);
    	if (isCountryChanged)
    	{
    		_state.setValue(null);
    		_lastCountrySelected = country;
    	}

    	if (country != null)
    	{
	        // States are limited by the state definition's row-level security, filtered to the
	        // country and sorted by name.
	        ObjectQuery<State> query = State.DEFINITION.getRowLevelSecurity().where(State.COUNTRY.isEqualTo(country)).orderBy(State.NAME);
	        _state.setQuery(query);
    	}
    	else
    	{
    		// With no country selected, the state list is emptied.
    		_state.removeAllOptions();
    	}
    }
    
    @Override
    public void setObject(Persistent object)
    {
        super.setObject(object);

        OrganizationAddress addressToDisplay = (OrganizationAddress) getObject();

        if (addressToDisplay != null)
        {
            String addressType = addressToDisplay.getType();

            if (addressType != null && addressType.equals("pobox"))
            {
                isPOBoxAddress = true;
                _street1.setLabel(MessageVSM.PO_BOX_NUMBER);
                _city.setLabel(MessageVSM.PO_CITY);
                _postalCode.setLabel(MessageVSM.PO_ZIP);
                _street2.setVisible(false);
                _state.setVisible(false);
                _country.setVisible(false);
            }
            else
            {
                isPOBoxAddress = false;
                _street1.setLabel(_street1Label);
                _city.setLabel(_cityLabel);
                _postalCode.setLabel(_postalCodeLabel);
                _street2.setVisible(true);
                _state.setVisible(true);
                _country.setVisible(true);
            }
            // Recording the current country first means doCountryChanged sees no change, so it
            // rebuilds the state options without clearing the stored state.
            _lastCountrySelected = (Country) _country.getValue();
            doCountryChanged();
        }
    }

    
    @Override
    protected void saveOrUpdate(Persistent object) throws PersistenceException 
    {
    	super.saveOrUpdate(object);
    	
        OrganizationAddress address = (OrganizationAddress) object;
        // Runs after the inherited save, so a missing id is set on the object once that call
        // returns. For example, a new address entered without an id gets a fresh UUID.
        if (address.getDataSourceAppId() == null)
        {
            String dataSourceAppId = UuidUtil.newUuid();
            address.setDataSourceAppId(dataSourceAppId);
        }
    }
 
    @Override
    public void commitChanges() throws PersistenceException 
    {
    	OrganizationAddress address = (OrganizationAddress) getObject();
    	// Enabled before the inherited commit so the setting is in place when the commit runs.
    	address.setEnableAutoSyncOrg(true);
    	
    	super.commitChanges();
    }
    
    /**
     * Draws the regular form for the address.
     */
    private void drawFormForAddress()
    {
        _street1 = addControl(OrganizationAddress.STREET1);
        startNewRow();
        // Street controls are visible only when the PO box flag is off.
        _street1.setVisible(!isPOBoxAddress);
        _street1Label = _street1.getLabel();
        _street2 = addControl(OrganizationAddress.STREET2);
        startNewRow();
        _street2.setVisible(!isPOBoxAddress);
        _city = addControl(OrganizationAddress.CITY);
        _city.setVisible(!isPOBoxAddress);
        _cityLabel = _city.getLabel();
        
        // Use a list box for the state
        _state = new SelectControl(OrganizationAddress.state().getFormLabel(), false);
        _state.setVisible(!isPOBoxAddress);
        // Registers the custom select control for the state attribute in place of a default
        // control.
        addControl(OrganizationAddress.STATE, _state);
        
        _country = addControl(OrganizationAddress.COUNTRY);
        _country.setVisible(!isPOBoxAddress);
        
        _postalCode = addControl(OrganizationAddress.POSTAL_CODE);
        _postalCodeLabel = _postalCode.getLabel();

        // Each country change rebuilds the state options through doCountryChanged.
        _country.addActionListener(new BaseActionListener()
        {
        	public void actionPerformed(ActionEvent e)
        	{
        		doCountryChanged();
        	}
        });
    }
    
    /**
     * Builds only street 1, city and postal code, with PO box labels. It adds no street 2, state
     * or country controls and saves no original labels.
     */
    private void drawAddressFormForPOBox()
    {
        _street1 = addControl(OrganizationAddress.STREET1);
        _street1.setLabel(MessageVSM.PO_BOX_NUMBER);
        _street1.setVisible(isPOBoxAddress);
        _city = addControl(OrganizationAddress.CITY);
        _city.setLabel(MessageVSM.PO_CITY);
        _city.setVisible(isPOBoxAddress);
        startNewRow();
        _postalCode = addControl(OrganizationAddress.POSTAL_CODE);
        _postalCode.setLabel(MessageVSM.PO_ZIP);
        _postalCode.setVisible(isPOBoxAddress);
    }
}
