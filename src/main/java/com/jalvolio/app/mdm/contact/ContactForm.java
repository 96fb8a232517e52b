/*
 * Builds the supplier contact edit form: contact details, an address group whose state choices
 * follow the chosen country, and a phone numbers tab. A listener on the country control calls
 * doCountryChanged, which clears the state when the country really differs from the one remembered
 * in _lastCountrySelected, then reloads the state options for that country. setObject stores the
 * loaded country before that call, so opening a saved contact keeps its state. validateObject
 * rejects contacts of a deleted or discontinued supplier before the base validation runs.
 */
package com.jalvolio.app.mdm.contact;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierContact;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;

import nextapp.echo2.app.event.ActionEvent;

@SuppressWarnings("serial")
public class ContactForm extends BaseForm {

    private FormControl         _country;
    private SelectControl       _state;
    /**
     * The country seen at the last check, so a repeated event for the same country does not wipe
     * the chosen state.
     */
    private Country             _lastCountrySelected;
    
    public ContactForm() {
        super(SupplierContact.DEFINITION);
        addGroup(MessageVSM.CONTACT_DETAILS);
        addControl(SupplierContact.DISPLAY_NAME);
        addControl(SupplierContact.EMAIL_ADDRESS);
        addControl(SupplierContact.FIRST_NAME);
        addControl(SupplierContact.LAST_NAME);
        addControl(SupplierContact.TYPE);
        addControl(SupplierContact.TITLE);
        addControl(SupplierContact.PRIMARY_PHONE);
        addControl(SupplierContact.ETHNICITY);
        addControl(SupplierContact.GENDER);
        addControl(SupplierContact.SUPPLIER);
        addGroup(SupplierContact.ADDRESS.getFormLabel(), 4);
        addControl(SupplierContact.address().street1());
        startNewRow();
        addControl(SupplierContact.address().street2());
        startNewRow();
        addControl(SupplierContact.address().city());
        _state = new SelectControl(SupplierContact.address().state().getFormLabel(), false);
        addControl(SupplierContact.address().state(), _state);
        _country = addControl(SupplierContact.address().country());
        // Each country change in the UI reruns the state reset and option reload.
        _country.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doCountryChanged();
            }
        });
        addControl(SupplierContact.address().postalCode());
        addRelatedTab(SupplierContact.PHONE_NUMBERS);
    }
    
    @Override
    public void validateObject() throws ValidationException {
        SupplierContact contact = (SupplierContact)getObject();        
        // Supplier status is checked only for contacts of a supplier. Deleted is checked before
        // discontinued, so at most one message is raised.
        if ( contact.getSupplier() != null) {
            Supplier savedSup = contact.getSupplier();
            ArrayList<Message> errors = new ArrayList<Message>();
            
            if (savedSup.isDeleted()) {
                errors.add(new Message("Contacts cannot be created for deleted suppliers"));
            } else if (savedSup.isDiscontinued()) {
                errors.add(new Message("Contacts cannot be created for discontinued suppliersd"));
            }
            
            if ( errors.size() > 0 ) {
                // Thrown before super.validateObject, so the base checks are skipped when the
                // supplier status fails.
                throw new ValidationException(errors);
            }
        }
        super.validateObject();
    }

    @Override
    public void setObject(Persistent object) {
        super.setObject(object);
        // Recording the loaded country first makes doCountryChanged find no change, so the saved
        // state stays and only its options are reloaded.
        _lastCountrySelected = (Country)_country.getValue();
        doCountryChanged();
    }

    @Override
    public void applyChanges() throws ValidationException {
        super.applyChanges();
        SupplierContact contact = (SupplierContact)getObject();
        // Reassign the display name after the form changes have been applied
        contact.setDisplayName(contact.getDisplayName());
    }
    
    private void doCountryChanged() {
        Country country = (Country) _country.getValue();
        // Example: switching from country A to B clears the state and remembers B; going back to A
        // clears it again.
        boolean isCountryChanged = !ObjectUtil.equals(country, _lastCountrySelected);
        if (isCountryChanged) {
            _state.setValue(null);
            _lastCountrySelected = country;
        }
        // With no country there are no state options to offer.
        if (country != null) {
            // States come through the State definition's row-level security, limited to the chosen
            // country and sorted by name.
            ObjectQuery<State> query = State.DEFINITION.getRowLevelSecurity().where(State.COUNTRY.isEqualTo(country)).orderBy(State.NAME);
            _state.setQuery(query);
        } else {
            _state.removeAllOptions();
        }
    }
}
