/*
 * Builds metadata paths through a Country to its attributes and into related currency, region,
 * owning account, creator and states. Relation accessors return the related entity's typed path,
 * so chains such as region().countries() can loop back to Country. Every step looks its attribute
 * up by name in Country.DEFINITION and returns a new object without changing this one.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Country;

public class CountryAttributes extends AttributePath {

    public CountryAttributes() { }

    /**
     * Parent path types such as RegionAttributes.countries() call this with their own path as
     * left.
     */
    public CountryAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("id"));
    }

    public AttributePath areaCodeLabel() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("areaCodeLabel"));
    }

    public AttributePath areaCodeLength() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("areaCodeLength"));
    }

    public AttributePath countryCode() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("countryCode"));
    }

    public com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, Country.DEFINITION.getAttribute("createdBy"));
    }

    public AttributePath creationDate() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * Continues into CurrencyAttributes. For example, currency().currencyCode() reaches the code
     * of the country's currency.
     */
    public com.jalvolio.model.attributes.CurrencyAttributes currency() {
        return new com.jalvolio.model.attributes.CurrencyAttributes(this, Country.DEFINITION.getAttribute("currency"));
    }

    public AttributePath dialCode() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("dialCode"));
    }

    public AttributePath dialExitCode() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("dialExitCode"));
    }

    public AttributePath isAreaCodeRequired() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("isAreaCodeRequired"));
    }

    public AttributePath iso3Code() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("iso3Code"));
    }

    public AttributePath mobileCountryCodes() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("mobileCountryCodes"));
    }

    public AttributePath name() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("name"));
    }

    /**
     * Continues into ApplicationAccountAttributes through ownerAccount, the same link that
     * DataSource, HrInfo and Region expose.
     */
    public com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        return new com.jalvolio.model.attributes.ApplicationAccountAttributes(this, Country.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * Continues into RegionAttributes. Region in turn offers countries(), so paths can cycle
     * between the two types.
     */
    public com.jalvolio.model.attributes.RegionAttributes region() {
        return new com.jalvolio.model.attributes.RegionAttributes(this, Country.DEFINITION.getAttribute("region"));
    }

    public AttributePath sidCodes() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("sidCodes"));
    }

    public AttributePath stateLabel() {
        return new AttributePath(this, Country.DEFINITION.getAttribute("stateLabel"));
    }

    /**
     * The plural attribute yields the element type StateAttributes, so the next step names an
     * attribute of a single state.
     */
    public com.jalvolio.model.attributes.StateAttributes states() {
        return new com.jalvolio.model.attributes.StateAttributes(this, Country.DEFINITION.getAttribute("states"));
    }
}
