/*
 * Edit form for an Address that switches between a street layout and a PO box layout according to
 * the type value pobox. It keeps the state list and region in step with the chosen country. On
 * commit it spreads address changes between master and source suppliers. The constructor builds
 * the controls, and the type listener and setObject then relabel or hide them, restoring default
 * labels saved while drawing.
 */
package com.jalvolio.app.mdm.address;

import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.util.ObjectUtil;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class AddressForm extends BaseForm {
   private SelectControl _state;
   private FormControl _country;
   private FormControl _addressType;
   private boolean isPOBoxAddress = false;

   private FormControl _street1;
   private FormControl _street2;

   private FormControl _city;
   private FormControl _postalCode;

   private FormControl _region;
   private Message _street1Label;
   private Message _cityLabel;
   private Message _postalCodeLabel;
   /**
    * Holds the country seen on the previous check; a change from it clears state and region.
    */
   private Country _lastCountrySelected;

   public AddressForm() {
      super(Address.DEFINITION);

      addGroup(MessageVSM.ADDRESS_DETAILS, 4);

      this._addressType = addControl(Address.TYPE);

      this._addressType.addActionListener(new BaseActionListener() {

         @Override
         public void actionPerformed(ActionEvent event) {
            // Only the exact string pobox selects the PO box layout; any other value, or null,
            // restores the street layout.
            if ("pobox".equals(_addressType.getValue())) {
               isPOBoxAddress = true;
               _street1.setLabel(MessageVSM.PO_BOX_NUMBER);
               _city.setLabel(MessageVSM.PO_CITY);
               _postalCode.setLabel(MessageVSM.PO_ZIP);
               _street2.setVisible(false);
               _state.setVisible(false);
               _country.setVisible(false);
               _region.setVisible(false);
            } else {
               isPOBoxAddress = false;
               _street1.setLabel(_street1Label);
               _city.setLabel(_cityLabel);
               _postalCode.setLabel(_postalCodeLabel);
               _street2.setVisible(true);
               _state.setVisible(true);
               _country.setVisible(true);
               _region.setVisible(true);
            }
         }
      });

      final FormControl supplierControl = addControl(Address.SUPPLIER);
      supplierControl.setEditable(false);

      startNewRow();

      if (isPOBoxAddress) {
         drawAddressFormForPOBox();
      } else {
         // The type listener and setObject use street2, state, country and region, which this
         // method creates.
         drawFormForAddress();
      }
   }

   /**
    * Switching from country A to B clears state and region, limits state options to B's states in
    * name order and sets region to B's region. Reselecting A keeps the state and only reloads the
    * options. Clearing the country empties the state list.
    */
   private void doCountryChanged() {
      Country country = (Country) this._country.getValue();
      boolean isCountryChanged = !ObjectUtil.equals(country, _lastCountrySelected);
      if (isCountryChanged) {
         this._state.setValue(null);
         this._lastCountrySelected = country;
         this._region.setValue(null);
      }
      if (country != null) {
         // The query starts from the State definition's row-level security query, filtered to this
         // country.
         ObjectQuery<State> query = State.DEFINITION.getRowLevelSecurity().where(State.COUNTRY.isEqualTo(country)).orderBy(State.NAME);
         this._state.setQuery(query);
         this._region.setValue(country.getRegion());
      } else {
         this._state.removeAllOptions();
      }
   }

   @Override
   public void commitChanges() throws PersistenceException {
      boolean deferredToPostCommit = false;
      // get current address
      Address masterAddressToBeSaved = (Address) getObject();

      // get the supplier with which this is associated
      Supplier supplier = masterAddressToBeSaved.getSupplier();

      // the address was created for a master supplier
      if (supplier.isMaster()) {
         // since a master has newly added addresses, we could defer associating
         // them.
         // to the sources
         if (!masterAddressToBeSaved.isSaved()) {
            deferredToPostCommit = true;
         } else {
            // An already saved master address is pushed to its sources before the commit, while an
            // unsaved one is copied only after super.commitChanges has saved it.
            masterAddressToBeSaved.propagateToSourceSuppliers();
         }

         // otherwise a source supplier
      } else {
         // if the supplier is a source and was sync'd with a master
         if (supplier.getVsmId() != null) {
            // check if this address was the legal address or po box address of
            // the supplier
            if (ObjectUtil.equals(this.getObject(), supplier.getLegalAddress()) || ObjectUtil.equals(this.getObject(), supplier.getPoboxAddress())) {
               // Then we should go ahead and update the master supplier
               // with this info.
               DataSourceProcessorManager.getInstance().processSupplier(supplier, false, false);

            }
         }
      }

      // Any exception from the steps above skips this commit and the deferred copies.
      super.commitChanges();

      if (deferredToPostCommit) {
         // we have to create addresses for associated sources.
         createNewSupplierAddressForAttachedSources(masterAddressToBeSaved, supplier);
      }

   }

   @Override
   public void setObject(Persistent object) {
      super.setObject(object);
      // The object is read back through getObject after super.setObject; a null object leaves
      // labels, visibility and state options as they were.
      Address addressToDisplay = (Address) getObject();
      if (addressToDisplay != null) {
         String addressType = addressToDisplay.getType();
         if (addressType != null && addressType.equals("pobox")) {
            isPOBoxAddress = true;
            _street1.setLabel(MessageVSM.PO_BOX_NUMBER);
            _city.setLabel(MessageVSM.PO_CITY);
            _postalCode.setLabel(MessageVSM.PO_ZIP);
            _street2.setVisible(false);
            _state.setVisible(false);
            _country.setVisible(false);
            _region.setVisible(false);
         } else {
            isPOBoxAddress = false;
            _street1.setLabel(_street1Label);
            _city.setLabel(_cityLabel);
            _postalCode.setLabel(_postalCodeLabel);
            _street2.setVisible(true);
            _state.setVisible(true);
            _country.setVisible(true);
            _region.setVisible(true);

            // Region is read-only for loaded street addresses; doCountryChanged below fills it
            // from the country.
            _region.setEditable(false);

         }

         // Priming the last country with the loaded one makes doCountryChanged see no change, so
         // the stored state is not cleared. Region is still reset to the country's region when a
         // country is set.
         _lastCountrySelected = (Country) this._country.getValue();
         doCountryChanged();
      }
   }

   private void createNewSupplierAddressForAttachedSources(Address masterAddressToBeSaved, Supplier supplier) throws PersistenceException {
      // get all associated source suppliers
      final ObjectQuery<Supplier> query = Supplier.select().where(Supplier.MASTER_RECORD.isEqualTo(supplier.getId()));
      // Sources are suppliers whose master record equals this supplier's id; if none are found, no
      // copies are made.
      List<Supplier> attachedSuppliers = query.execute();

      // clone the master address to be saved and associate it with each of the
      // suppliers
      for (Supplier attachedSupplier : attachedSuppliers) {
         try {
            final PersistenceService psInstance = PersistenceService.getInstance();
            // Each source gets its own clone that points back to the master address, and the clone
            // is saved, added to the source and committed at once. A failure partway leaves
            // earlier sources already committed.
            final Address attachedAddress = (Address) masterAddressToBeSaved.clone();
            attachedAddress.setReferenceMasterRecord(masterAddressToBeSaved);
            attachedAddress.setSupplier(attachedSupplier);
            psInstance.saveOrUpdate(attachedAddress);
            attachedSupplier.addAddresse(attachedAddress);
            psInstance.commit();
         } catch (CloneNotSupportedException e) {
            // A clone failure becomes a PersistenceException naming the master supplier's id.
            throw new PersistenceException(new Message("Unable to create addresses for associated suppliers with master " + supplier.getIdString()));
         }
      }
   }

   /**
    * Draw the address form
    *
    */
   private void drawFormForAddress() {
      // Street 1
      this._street1 = addControl(Address.STREET1);

      startNewRow();

      this._street1.setVisible(!isPOBoxAddress);

      // The default label is saved before any PO box relabeling so it can be restored later.
      this._street1Label = _street1.getLabel();

      // Street 2
      this._street2 = addControl(Address.STREET2);

      startNewRow();

      this._street2.setVisible(!isPOBoxAddress);

      // City
      this._city = addControl(Address.CITY);

      this._city.setVisible(!isPOBoxAddress);

      this._cityLabel = _city.getLabel();

      // State
      this._state = new SelectControl(Address.state().getFormLabel(), false);

      this._state.setVisible(!isPOBoxAddress);
      addControl(Address.STATE, this._state);

      // Country
      this._country = addControl(Address.COUNTRY);

      this._country.setVisible(!isPOBoxAddress);

      // Postal Code
      this._postalCode = addControl(Address.POSTAL_CODE);

      this._postalCodeLabel = _postalCode.getLabel();

      startNewRow();

      // Region
      this._region = addControl(Address.REGION);

      // setObject later makes the region read-only for street addresses.
      this._region.setEditable(!isPOBoxAddress);

      // Country changes go through doCountryChanged, which keeps the state options and region in
      // step.
      this._country.addActionListener(new BaseActionListener() {
         public void actionPerformed(ActionEvent e) {
            doCountryChanged();
         }
      });

   }

   /**
    * Draw Address form only for P.O Box
    *
    */
   private void drawAddressFormForPOBox() {
      this._street1 = addControl(Address.STREET1);
      this._street1.setLabel(MessageVSM.PO_BOX_NUMBER);
      this._street1.setVisible(isPOBoxAddress);

      this._city = addControl(Address.CITY);
      this._city.setLabel(MessageVSM.PO_CITY);
      this._city.setVisible(isPOBoxAddress);

      startNewRow();

      this._postalCode = addControl(Address.POSTAL_CODE);
      this._postalCode.setLabel(MessageVSM.PO_ZIP);
      this._postalCode.setVisible(isPOBoxAddress);
   }
}
