/*
 * Models a country with its codes, dial codes, labels for area code and state, currency, region,
 * owning account and states. Properties go through the Persistent value store under Attribute
 * constants from the type's metadata, and the id is a plain field. getOrCreateCountry and
 * getOrCreateState look up a country, or one of its states, case-insensitively by code or name.
 * When none matches, they return a new, unsaved object and leave saving to the caller. findByKey
 * is overloaded: the numeric-id version returns rows the default query shows, while the
 * country-code version also finds logically deleted rows.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.CountryAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Country extends Persistent {

    /**
     * Must stay above the Attribute constants, which all resolve through DEFINITION while the
     * class initialises in textual order.
     */
    public static final BusinessObjectDefinition<Country> DEFINITION = (BusinessObjectDefinition<Country>) MetadataManager.getInstance().getType("com.jalvolio.model.Country");
    private static final CountryAttributes ATTRIBUTES = new CountryAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    private Long _id;

    public static final Attribute AREA_CODE_LABEL = DEFINITION.getAttribute("areaCodeLabel");
    public static final Attribute AREA_CODE_LENGTH = DEFINITION.getAttribute("areaCodeLength");
    public static final Attribute COUNTRY_CODE = DEFINITION.getAttribute("countryCode");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute CURRENCY = DEFINITION.getAttribute("currency");
    public static final Attribute DIAL_CODE = DEFINITION.getAttribute("dialCode");
    public static final Attribute DIAL_EXIT_CODE = DEFINITION.getAttribute("dialExitCode");
    public static final Attribute IS_AREA_CODE_REQUIRED = DEFINITION.getAttribute("isAreaCodeRequired");
    public static final Attribute ISO3_CODE = DEFINITION.getAttribute("iso3Code");
    public static final Attribute MOBILE_COUNTRY_CODES = DEFINITION.getAttribute("mobileCountryCodes");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute REGION = DEFINITION.getAttribute("region");
    public static final Attribute SID_CODES = DEFINITION.getAttribute("sidCodes");
    public static final Attribute STATE_LABEL = DEFINITION.getAttribute("stateLabel");
    public static final Attribute STATES = DEFINITION.getAttribute("states");

    protected Country() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getAreaCodeLabel() {
        return (String) getValue(AREA_CODE_LABEL, false);
    }

    public void setAreaCodeLabel(String value) {
        setValue(AREA_CODE_LABEL, value, false);
    }

    public Integer getAreaCodeLength() {
        return (Integer) getValue(AREA_CODE_LENGTH, false);
    }

    public void setAreaCodeLength(Integer value) {
        setValue(AREA_CODE_LENGTH, value, false);
    }

    public String getCountryCode() {
        return (String) getValue(COUNTRY_CODE, false);
    }

    public void setCountryCode(String value) {
        setValue(COUNTRY_CODE, value, false);
    }

    public com.jalvolio.model.ApplicationUser getCreatedBy() {
        return (com.jalvolio.model.ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(com.jalvolio.model.ApplicationUser value) {
        setValue(CREATED_BY, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date value) {
        setValue(CREATION_DATE, value, false);
    }

    public com.jalvolio.model.Currency getCurrency() {
        return (com.jalvolio.model.Currency) getValue(CURRENCY, false);
    }

    public void setCurrency(com.jalvolio.model.Currency value) {
        setValue(CURRENCY, value, false);
    }

    public static com.jalvolio.model.attributes.CurrencyAttributes currency() {
        return ATTRIBUTES.currency();
    }

    public String getDialCode() {
        return (String) getValue(DIAL_CODE, false);
    }

    public void setDialCode(String value) {
        setValue(DIAL_CODE, value, false);
    }

    public String getDialExitCode() {
        return (String) getValue(DIAL_EXIT_CODE, false);
    }

    public void setDialExitCode(String value) {
        setValue(DIAL_EXIT_CODE, value, false);
    }

    /**
     * The accessor name doubles the prefix because the attribute itself is called
     * isAreaCodeRequired; the Boolean wrapper is null when unset.
     */
    public Boolean isIsAreaCodeRequired() {
        return (Boolean) getValue(IS_AREA_CODE_REQUIRED, false);
    }

    public void setIsAreaCodeRequired(Boolean value) {
        setValue(IS_AREA_CODE_REQUIRED, value, false);
    }

    public String getIso3Code() {
        return (String) getValue(ISO3_CODE, false);
    }

    public void setIso3Code(String value) {
        setValue(ISO3_CODE, value, false);
    }

    public String getMobileCountryCodes() {
        return (String) getValue(MOBILE_COUNTRY_CODES, false);
    }

    public void setMobileCountryCodes(String value) {
        setValue(MOBILE_COUNTRY_CODES, value, false);
    }

    public String getName() {
        return (String) getValue(NAME, false);
    }

    public void setName(String value) {
        setValue(NAME, value, false);
    }

    public com.jalvolio.model.ApplicationAccount getOwnerAccount() {
        return (com.jalvolio.model.ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    public void setOwnerAccount(com.jalvolio.model.ApplicationAccount value) {
        setValue(OWNER_ACCOUNT, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    public com.jalvolio.model.Region getRegion() {
        return (com.jalvolio.model.Region) getValue(REGION, false);
    }

    public void setRegion(com.jalvolio.model.Region value) {
        setValue(REGION, value, false);
    }

    public static com.jalvolio.model.attributes.RegionAttributes region() {
        return ATTRIBUTES.region();
    }

    public String getSidCodes() {
        return (String) getValue(SID_CODES, false);
    }

    public void setSidCodes(String value) {
        setValue(SID_CODES, value, false);
    }

    public String getStateLabel() {
        return (String) getValue(STATE_LABEL, false);
    }

    public void setStateLabel(String value) {
        setValue(STATE_LABEL, value, false);
    }

    /**
     * The states as a Set of State; getOrCreateState does not read this set but queries State by
     * country.
     */
    public Set<com.jalvolio.model.State> getStates() {
        return (Set<com.jalvolio.model.State>) getValue(STATES, false);
    }

    public void setStates(Set<com.jalvolio.model.State> value) {
        setValue(STATES, value, false);
    }

    public static com.jalvolio.model.attributes.StateAttributes states() {
        return ATTRIBUTES.states();
    }

    public static ObjectQuery<Country> select() {
        return new ObjectQuery<Country>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static Country findByKey(Long id) throws NoSuchObjectException {
        // Overloaded with findByKey(String) below, so a bare null argument does not compile
        // because both overloads accept it. Unlike that overload, this query leaves the
        // logical-delete setting at its default.
        List<Country> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(Country.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /**
     * The country with the given code (2 letters: country code, 3 letters: ISO3 code, else name);
     * a new, unsaved one with that code when there is none.
     */
    public static Country getOrCreateCountry(String code) {
        // A null code gives null rather than a new country.
        if (code == null) {
            return null;
        }
        // Trimmed first so its length decides which attribute to match: " DE " becomes "DE", two
        // letters, and is compared with the country code.
        String c = code.trim();
        // A three-way choice by length: "xy" is matched on COUNTRY_CODE, "xyz" on ISO3_CODE, and
        // "Atlantis" (eight letters) on NAME.
        Attribute attribute = c.length() == 2 ? COUNTRY_CODE : (c.length() == 3 ? ISO3_CODE : NAME);
        List<Country> countries = select().where(attribute.isEqualToIgnoreCase(c)).execute();
        if (!countries.isEmpty()) {
            // When several rows match, the first one the query returns is used.
            return countries.get(0);
        }
        // Unsaved, so the caller has to persist it.
        Country country = DEFINITION.newInstance();
        if (c.length() == 2) {
            // Codes are stored in upper case, so "de" is created as "DE", while the name below
            // keeps the trimmed input as typed.
            country.setCountryCode(c.toUpperCase());
        } else if (c.length() == 3) {
            country.setIso3Code(c.toUpperCase());
        }
        // Every new country gets a name, so one created from "de" is named "de" until someone
        // changes it.
        country.setName(c);
        return country;
    }

    /**
     * The state of this country with the given short name or name; a new, unsaved one when there is none.
     */
    public State getOrCreateState(String shortName) {
        if (shortName == null) {
            return null;
        }
        String s = shortName.trim();
        // Limited to this country, and either field matches ignoring case, so "tx" finds a state
        // whose short name is "TX" or whose name is "Tx".
        List<State> states = State.select().where(State.COUNTRY.isEqualTo(this)
                .and(State.SHORT_NAME.isEqualToIgnoreCase(s).or(State.NAME.isEqualToIgnoreCase(s)))).execute();
        if (!states.isEmpty()) {
            return states.get(0);
        }
        // A new state gets the trimmed input as both short name and name and is linked to this
        // country, but it is neither added to the country's states set nor saved here.
        State state = State.DEFINITION.newInstance();
        state.setCountry(this);
        state.setShortName(s);
        state.setName(s);
        return state;
    }

    /** The country with the given country code (the key). */
    public static Country findByKey(String countryCode) throws NoSuchObjectException {
        // logically deleted rows too: a deleted object is still found by its key
        ObjectQuery<Country> query = select();
        query.setShowLogicalDeletes(true);
        // Compared with isEqualTo, so the case must match, unlike the case-insensitive lookup in
        // getOrCreateCountry, and the code is not trimmed first.
        List<Country> countries = query.where(COUNTRY_CODE.isEqualTo(countryCode)).execute();
        if (countries.isEmpty()) {
            throw new NoSuchObjectException(Country.class, "[" + countryCode + "]");
        }
        return countries.get(0);
    }

    /**
     * The display text is the name, which is null when unset.
     */
    public String toDisplay() {
        return getName();
    }
}
