/*
 * Maps one persisted split of a saving, tying a Saving to a business unit, a region, a user, a
 * percentage and a type string. Each property is read and written through the inherited getValue
 * and setValue, keyed by Attribute constants that are looked up by name in the type's metadata
 * when the class loads. Only the id lives in its own field. The static select methods start
 * queries over the type, and findByKey builds on them to load a single row by id.
 */
package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.pm.attributes.SavingsSplitAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class SavingsSplit extends Persistent {

    /**
     * Resolved from the metadata registry by the class's full name during static initialization.
     * It must stay declared above every Attribute constant, because those call
     * DEFINITION.getAttribute while the class initializes and would hit a null definition if the
     * order were swapped.
     */
    public static final BusinessObjectDefinition<SavingsSplit> DEFINITION = (BusinessObjectDefinition<SavingsSplit>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.SavingsSplit");
    private static final SavingsSplitAttributes ATTRIBUTES = new SavingsSplitAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The key is held here rather than among the attribute values reached through getValue.
     */
    private Long _id;

    public static final Attribute BUSINESS_UNIT = DEFINITION.getAttribute("businessUnit");
    public static final Attribute PCT = DEFINITION.getAttribute("pct");
    public static final Attribute REGION = DEFINITION.getAttribute("region");
    public static final Attribute THE_SAVING = DEFINITION.getAttribute("theSaving");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
    public static final Attribute USER = DEFINITION.getAttribute("user");

    protected SavingsSplit() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public com.jalvolio.model.org.Organization getBusinessUnit() {
        return (com.jalvolio.model.org.Organization) getValue(BUSINESS_UNIT, false);
    }

    public void setBusinessUnit(com.jalvolio.model.org.Organization value) {
        setValue(BUSINESS_UNIT, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes businessUnit() {
        return ATTRIBUTES.businessUnit();
    }

    /**
     * Returned straight from the stored value with no range check here, so callers can't assume it
     * lies in any interval or that a saving's splits add up to a given total.
     */
    public Double getPct() {
        return (Double) getValue(PCT, false);
    }

    public void setPct(Double value) {
        setValue(PCT, value, false);
    }

    public com.jalvolio.model.mdm.Region getRegion() {
        return (com.jalvolio.model.mdm.Region) getValue(REGION, false);
    }

    public void setRegion(com.jalvolio.model.Region value) {
        setValue(REGION, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.RegionAttributes region() {
        return ATTRIBUTES.region();
    }

    public com.jalvolio.model.pm.Saving getTheSaving() {
        return (com.jalvolio.model.pm.Saving) getValue(THE_SAVING, false);
    }

    public void setTheSaving(com.jalvolio.model.pm.Saving value) {
        setValue(THE_SAVING, value, false);
    }

    public static com.jalvolio.model.pm.attributes.SavingAttributes theSaving() {
        return ATTRIBUTES.theSaving();
    }

    public String getType() {
        return (String) getValue(TYPE, false);
    }

    public void setType(String value) {
        setValue(TYPE, value, false);
    }

    public com.jalvolio.model.mdm.ApplicationUser getUser() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(USER, false);
    }

    public void setUser(com.jalvolio.model.ApplicationUser value) {
        setValue(USER, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationUserAttributes user() {
        return ATTRIBUTES.user();
    }

    /**
     * Each call builds a new query, so conditions added to one result never carry over to the
     * next.
     */
    public static ObjectQuery<SavingsSplit> select() {
        return new ObjectQuery<SavingsSplit>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Runs an equality query on ID and returns the first row found. When nothing matches it throws
     * NoSuchObjectException naming the key in brackets, e.g. id 42 gives "[42]".
     */
    public static SavingsSplit findByKey(Long id) throws NoSuchObjectException {
        List<SavingsSplit> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(SavingsSplit.class, "[" + id + "]");
        }
        return objects.get(0);
    }
}
