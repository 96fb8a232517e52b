/*
 * Extends the base contact with a middle name, a salutation, PO-box address fields and links to
 * Country and State objects. Each property reads and writes through getValue and setValue, using
 * an attribute handle resolved by name from the inherited DEFINITION. Static accessors expose
 * country and state attribute builders from one shared ContactAttributes instance, so query code
 * can reach related fields without a Contact object.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.attributes.ContactAttributes;
import com.jalvolio.model.mdm.attributes.CountryAttributes;
import com.jalvolio.model.mdm.attributes.StateAttributes;

/**
 * Croql enabled version of contact class.
 */
public class Contact extends com.jalvolio.model.Contact {

    /**
     * Protected, so outside this package only subclasses can call it.
     */
    protected Contact() {}

    public static final Attribute MIDDLE_NAME = DEFINITION.getAttribute("middleName");

    public String getMiddleName() {
        return (String) getValue(MIDDLE_NAME, false);
    }

    public void setMiddleName(String value) {
        setValue(MIDDLE_NAME, value, false);
    }

    //*****************************************
    //Custom methods
    //*****************************************
    public static final Attribute SALUTATION = DEFINITION.getAttribute("salutation");

    public String getSalutation() {
        return (String) getValue(SALUTATION, false);
    }

    public void setSalutation(String value) {
        setValue(SALUTATION, value, false);
    }

    /**
     * Three PO-box address parts, stored as independent strings with no cross-checks between them.
     */
    public static final Attribute PO_BOX_NUMBER = DEFINITION.getAttribute("poBoxNumber");
    public static final Attribute PO_CITY = DEFINITION.getAttribute("poCity");
    public static final Attribute PO_ZIP = DEFINITION.getAttribute("poZip");

    public String getPoBoxNumber() {
        return (String) getValue(PO_BOX_NUMBER, false);
    }

    public void setPoBoxNumber(String value) {
        setValue(PO_BOX_NUMBER, value, false);
    }

    public String getPoCity() {
        return (String) getValue(PO_CITY, false);
    }

    public void setPoCity(String value) {
        setValue(PO_CITY, value, false);
    }

    public String getPoZip() {
        return (String) getValue(PO_ZIP, false);
    }

    public void setPoZip(String value) {
        setValue(PO_ZIP, value, false);
    }
    //*****************************************


    //*****************************************
    //use contact attributes
    //*****************************************
    //Adding for CROQL support
    private static final ContactAttributes ATTRIBUTES = new ContactAttributes();
    /**
     * Holds a reference to a Country object rather than a code string, so getters return the
     * related object itself.
     */
    public static final Attribute COUNTRY_OBJECT =
        DEFINITION.getAttribute("countryObject");
    public static final Attribute STATE_OBJECT =
        DEFINITION.getAttribute("stateObject");

    public Country getCountryObject() {
        // Casts to this package's Country subclass, so a value of the base Country type stored
        // here would fail with a ClassCastException.
        return (Country) getValue(COUNTRY_OBJECT, false);
    }

    public void setCountryObject(final Country countryObject) {
        setValue(COUNTRY_OBJECT, countryObject, false);
    }

    public State getStateObject() {
        return (State) getValue(STATE_OBJECT, false);
    }

    public void setStateObject(final State stateObject) {
        setValue(STATE_OBJECT, stateObject, false);
    }

    /**
     * Static and backed by the shared ATTRIBUTES instance, so every call delegates to that same
     * object instead of building a new one.
     */
    public static CountryAttributes countryObject() {
        return ATTRIBUTES.countryObject();
    }

    public static StateAttributes stateObject() {
        return ATTRIBUTES.stateObject();
    }
    //*****************************************
}
