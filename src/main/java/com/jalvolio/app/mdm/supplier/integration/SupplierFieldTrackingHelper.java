/*
 * Writes field tracking entries when supplier values are copied from a source supplier to a
 * destination supplier. createSupplierFieldTrackingWithPropagationComment decides for one
 * attribute whether an entry is written and saves it at once; the address, phone and
 * primary-contact methods split a composite value into its standard attributes plus every custom
 * attribute of its definition and call it once per attribute, passing null for an absent side. No
 * state is kept between calls, and the comment text depends on whether the destination is the
 * master supplier.
 */
package com.jalvolio.app.mdm.supplier.integration;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.Contact;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.FieldTracking;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.util.ObjectUtil;

/**
 * All members are static and the class holds no state.
 */
public class SupplierFieldTrackingHelper
{

    /**
     * Creates a field tracking entry for the change in value of this attribute made by making
     * a copy from another supplier. This will use MessageVSM.CHANGE_PROPAGATED... for the
     * comment.
     * @param attribute
     * @param sourceSupplier
     * @param destinationSupplier
     * @param oldValue
     * @param newValue
     * @param trackingEnabled
     * @throws PersistenceException
     */
    public static void createSupplierFieldTrackingWithPropagationComment(Attribute attribute, Supplier sourceSupplier, Supplier destinationSupplier, Object oldValue, Object newValue, boolean trackingEnabled) throws PersistenceException
    {
        // Each per-attribute call checks the flag itself; the composite methods pass it through
        // unchanged and still make every call when it is false.
        if (!trackingEnabled)
        {
            return;
        }
        // Values that ObjectUtil.equals treats as equal write nothing, so only changed attributes
        // get an entry.
        if (ObjectUtil.equals(oldValue, newValue))
        {
            return;
        }
        if (!destinationSupplier.isSaved())
        {
            // Only saved suppliers are tracked.
            return;
        }
        // Conversion happens after the equality check, so the comparison uses the raw values; the
        // old value is converted through the source supplier and the new one through the
        // destination.
        oldValue = sourceSupplier.getValueForTracking(attribute, oldValue);
        newValue = destinationSupplier.getValueForTracking(attribute, newValue);
        FieldTracking fieldTracking = null;
        // A master destination gets the trusted-supplier message naming the source id and its data
        // source name, or null when the source has no data source; any other destination gets the
        // master-supplier message naming the source's VSM id.
        if (destinationSupplier.isMaster())
        {
            // createTrackingForUpdate takes the new value before the old one in both branches.
            fieldTracking = (FieldTracking) FieldTracking.createTrackingForUpdate(destinationSupplier, attribute, newValue, oldValue, MessageVSM.CHANGE_PROPAGATED_FROM_TRUSTED_SUPPLIER.args(sourceSupplier.getId(), sourceSupplier.getDataSource() == null ? null : sourceSupplier.getDataSource().getName()));
        }
        else
        {
            fieldTracking = (FieldTracking) FieldTracking.createTrackingForUpdate(destinationSupplier, attribute, newValue, oldValue, MessageVSM.CHANGE_PROPAGATED_FROM_MASTER_SUPPLIER.args(sourceSupplier.getVsmId()));
        }
        // Saved right away, so one composite call can save many entries, one per changed
        // attribute.
        fieldTracking.saveOrUpdate();
    }

    /**
     * Creates field tracking entries explaining changes on this address between the source supplier and the target supplier.
     * @param sourceAddress
     * @param targetAddress
     * @param addressType
     * @param sourceSupplier
     * @param targetSupplier
     * @param trackingEnabled
     * @throws PersistenceException
     */
    public static void trackAddressChangesOnSupplier(
            Address sourceAddress, 
            Address targetAddress,
            Attribute addressType,
            Supplier sourceSupplier,
            Supplier targetSupplier,
            boolean trackingEnabled) throws PersistenceException
    {
        // Only the legal and PO box address attributes are handled; any other addressType writes
        // nothing. Legal addresses compare seven standard fields, PO box addresses three, and both
        // also compare every custom Address attribute.
        if (addressType.equals(Supplier.LEGAL_ADDRESS))
        {
            // An absent address contributes null for every field, so when only the target has an
            // address, each of its fields is compared against null.
            createSupplierFieldTrackingWithPropagationComment(Supplier.legalAddress().type(), sourceSupplier, targetSupplier, 
                    sourceAddress !=null? sourceAddress.getType() : null, 
                            targetAddress != null? targetAddress.getType():null, 
                            trackingEnabled);
            createSupplierFieldTrackingWithPropagationComment(Supplier.legalAddress().street1(), sourceSupplier, targetSupplier, 
                    sourceAddress !=null? sourceAddress.getStreet1() : null, 
                            targetAddress != null? targetAddress.getStreet1():null, 
                            trackingEnabled);            
            createSupplierFieldTrackingWithPropagationComment(Supplier.legalAddress().street2(), sourceSupplier, targetSupplier, 
                    sourceAddress !=null? sourceAddress.getStreet2() : null, 
                            targetAddress != null? targetAddress.getStreet2():null, 
                            trackingEnabled);            
            createSupplierFieldTrackingWithPropagationComment(Supplier.legalAddress().state(), sourceSupplier, targetSupplier, 
                    sourceAddress !=null? sourceAddress.getState() : null, 
                            targetAddress != null? targetAddress.getState():null, 
                            trackingEnabled);            
            createSupplierFieldTrackingWithPropagationComment(Supplier.legalAddress().city(), sourceSupplier, targetSupplier, 
                    sourceAddress !=null? sourceAddress.getCity() : null, 
                            targetAddress != null? targetAddress.getCity():null, 
                            trackingEnabled);            
            createSupplierFieldTrackingWithPropagationComment(Supplier.legalAddress().country(), sourceSupplier, targetSupplier, 
                    sourceAddress !=null? sourceAddress.getCountry() : null, 
                            targetAddress != null? targetAddress.getCountry():null, 
                            trackingEnabled);
            createSupplierFieldTrackingWithPropagationComment(Supplier.legalAddress().postalCode(), sourceSupplier, targetSupplier, 
                    sourceAddress !=null? sourceAddress.getPostalCode() : null, 
                            targetAddress != null? targetAddress.getPostalCode():null, 
                            trackingEnabled);
            // Custom attributes are passed as the Address attribute itself, not through the
            // legalAddress() path, so legal and PO box custom changes are tracked under the same
            // attribute.
            for (Attribute attr : Address.DEFINITION.getAttributes())
            {
                if (attr.isCustom())
                {
                    createSupplierFieldTrackingWithPropagationComment(attr, sourceSupplier, targetSupplier, 
                            sourceAddress != null? sourceAddress.getValue(attr): null, 
                                    targetAddress != null? targetAddress.getValue(attr): null, 
                                    trackingEnabled);                    
                }
            }            
        }
        else if (addressType.equals(Supplier.POBOX_ADDRESS))
        {
            // The PO box branch tracks only street1, city and postal code, not type, street2,
            // state or country.
            createSupplierFieldTrackingWithPropagationComment(Supplier.poboxAddress().street1(), sourceSupplier, targetSupplier, 
                    sourceAddress !=null? sourceAddress.getStreet1() : null, 
                            targetAddress != null? targetAddress.getStreet1():null, 
                            trackingEnabled);            
            createSupplierFieldTrackingWithPropagationComment(Supplier.poboxAddress().city(), sourceSupplier, targetSupplier, 
                    sourceAddress !=null? sourceAddress.getCity() : null, 
                            targetAddress != null? targetAddress.getCity():null, 
                            trackingEnabled);            
            createSupplierFieldTrackingWithPropagationComment(Supplier.poboxAddress().postalCode(), sourceSupplier, targetSupplier, 
                    sourceAddress !=null? sourceAddress.getPostalCode() : null, 
                            targetAddress != null? targetAddress.getPostalCode():null, 
                            trackingEnabled);
            
            // Same custom-attribute pass as the legal branch, reading values from whichever
            // address is present.
            for (Attribute attr : Address.DEFINITION.getAttributes())
            {
                if (attr.isCustom())
                {
                    createSupplierFieldTrackingWithPropagationComment(attr, sourceSupplier, targetSupplier, 
                            sourceAddress != null? sourceAddress.getValue(attr): null, 
                                    targetAddress != null? targetAddress.getValue(attr): null, 
                                    trackingEnabled);                    
                }
            }            
        }

    }

    /**
     * Tracks the primary phone when phoneNumberType is Supplier.PRIMARY_PHONE_NUMBER and the
     * primary fax otherwise, comparing numbers by their toDisplay text, so two numbers with the
     * same display text count as unchanged. Custom SupplierPhoneNumber attributes are compared in
     * both cases.
     */
    public static void trackPhoneChangesOnSupplier(
            SupplierPhoneNumber sourceNumber, 
            SupplierPhoneNumber destinationNumber,
            Attribute phoneNumberType,
            Supplier sourceSupplier, 
            Supplier destinationSupplier, 
            boolean trackingEnabled) throws PersistenceException
    {
        if (Supplier.PRIMARY_PHONE_NUMBER.equals(phoneNumberType))
        {
            createSupplierFieldTrackingWithPropagationComment(Supplier.PRIMARY_PHONE_NUMBER, 
                    sourceSupplier, destinationSupplier, 
                    sourceNumber != null? sourceNumber.toDisplay(): null, 
                    destinationNumber != null? destinationNumber.toDisplay(): null, 
                    trackingEnabled);
            // Custom values come from the number objects, with null for an absent number.
            for (Attribute phoneAttr : SupplierPhoneNumber.DEFINITION.getAttributes())
            {
                if (phoneAttr.isCustom())
                {
                    createSupplierFieldTrackingWithPropagationComment(phoneAttr, 
                            sourceSupplier, destinationSupplier, 
                            sourceNumber != null? sourceNumber.getValue(phoneAttr): null, 
                                    destinationNumber != null? destinationNumber.getValue(phoneAttr): null, 
                                    trackingEnabled);
                }
            }        
        }
        else
        {
            // Every type other than the primary phone, an unexpected one included, is recorded
            // under PRIMARY_FAX_NUMBER.
            createSupplierFieldTrackingWithPropagationComment(Supplier.PRIMARY_FAX_NUMBER, 
                    sourceSupplier, destinationSupplier, 
                    sourceNumber != null? sourceNumber.toDisplay(): null, 
                    destinationNumber != null? destinationNumber.toDisplay(): null, 
                    trackingEnabled);
            for (Attribute phoneAttr : SupplierPhoneNumber.DEFINITION.getAttributes())
            {
                if (phoneAttr.isCustom())
                {
                    createSupplierFieldTrackingWithPropagationComment(phoneAttr, 
                            sourceSupplier, destinationSupplier, 
                            sourceNumber != null? sourceNumber.getValue(phoneAttr): null, 
                                    destinationNumber != null? destinationNumber.getValue(phoneAttr): null, 
                                    trackingEnabled);
                }
            }        
        }
    }

    
    /**
     * Creates field tracking entries explaining changes between the source supplier's primary contact
     * and the target supplier's primary contact.
     * 
     * @param sourceSupplier
     * @param targetSupplier
     * @param sourceContact
     * @param targetContact
     * @param trackingEnabled
     * @throws PersistenceException
     */
    public static void trackPrimaryContactChangeOnSupplier(
            Supplier sourceSupplier, 
            Supplier targetSupplier,
            ApplicationUser sourceContact,
            ApplicationUser targetContact, 
            boolean trackingEnabled) throws PersistenceException
    {
        // First and last name come from the application user itself, tracked under the contact
        // attribute path.
        createSupplierFieldTrackingWithPropagationComment(ApplicationUser.contact().firstName(), 
                sourceSupplier, targetSupplier, 
                sourceContact != null? sourceContact.getFirstName(): null, 
                targetContact != null? targetContact.getFirstName(): null, 
                trackingEnabled);
        createSupplierFieldTrackingWithPropagationComment(ApplicationUser.contact().lastName(), 
                sourceSupplier, targetSupplier, 
                sourceContact != null? sourceContact.getLastName(): null, 
                targetContact != null? targetContact.getLastName(): null, 
                trackingEnabled);
        // The display name is recorded under the supplier's primaryContact attribute rather than
        // the contact path.
        createSupplierFieldTrackingWithPropagationComment(Supplier.primaryContact().displayName(), 
                sourceSupplier, targetSupplier, 
                sourceContact != null? sourceContact.getDisplayName(): null, 
                targetContact != null? targetContact.getDisplayName(): null, 
                trackingEnabled);
        // From here a non-null user must have a Contact, since getContact() is called on it
        // without a check.
        createSupplierFieldTrackingWithPropagationComment(ApplicationUser.contact().title(), 
                sourceSupplier, targetSupplier, 
                sourceContact != null? sourceContact.getContact().getTitle(): null, 
                targetContact != null? targetContact.getContact().getTitle(): null, 
                trackingEnabled);
        
        // Phones and emails are compared as the contact's plain values, not through toDisplay as
        // supplier phone numbers are.
        createSupplierFieldTrackingWithPropagationComment(ApplicationUser.contact().phone(), 
                sourceSupplier, targetSupplier, 
                sourceContact != null? sourceContact.getContact().getPhone(): null, 
                targetContact != null? targetContact.getContact().getPhone(): null, 
                trackingEnabled);
        createSupplierFieldTrackingWithPropagationComment(ApplicationUser.contact().alternatePhone(), 
                sourceSupplier, targetSupplier, 
                sourceContact != null? sourceContact.getContact().getAlternatePhone(): null, 
                targetContact != null? targetContact.getContact().getAlternatePhone(): null, 
                trackingEnabled);
        createSupplierFieldTrackingWithPropagationComment(ApplicationUser.contact().email(), 
                sourceSupplier, targetSupplier, 
                sourceContact != null? sourceContact.getContact().getEmail(): null, 
                targetContact != null? targetContact.getContact().getEmail(): null, 
                trackingEnabled);
        createSupplierFieldTrackingWithPropagationComment(ApplicationUser.contact().alternateEmail(), 
                sourceSupplier, targetSupplier, 
                sourceContact != null? sourceContact.getContact().getAlternateEmail(): null, 
                targetContact != null? targetContact.getContact().getAlternateEmail(): null, 
                trackingEnabled);
        // Custom Contact attributes are read with getValue on the application user, not on its
        // Contact object.
        for (Attribute attr : Contact.DEFINITION.getAttributes())
        {
            if (attr.isCustom())
            {
                createSupplierFieldTrackingWithPropagationComment(attr, 
                        sourceSupplier, targetSupplier, 
                        sourceContact != null? sourceContact.getValue(attr): null, 
                        targetContact != null? targetContact.getValue(attr): null, 
                        trackingEnabled);
            }
        }
    }
}
