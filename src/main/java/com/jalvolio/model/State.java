/*
 * Persists a state or province belonging to a country, with its name, short name and audit fields,
 * all held in the Persistent base and addressed by Attribute constants from the type's metadata
 * definition. Static path methods such as country() start typed query paths over its relations.
 * select() and select(attribute) start queries, and findByKey reads one row by id, including
 * logically deleted ones. toDisplay shows the name.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.StateAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;


import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class State extends Persistent {

    /**
     * Static fields run in text order, so this definition has to exist before ID and the other
     * constants below ask it for their attributes.
     */
    public static final BusinessObjectDefinition<State> DEFINITION = (BusinessObjectDefinition<State>) MetadataManager.getInstance().getType("com.jalvolio.model.State");
    private static final StateAttributes ATTRIBUTES = new StateAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    private Long _id;

    /**
     * Only COUNTRY, CREATED_BY and OWNER_ACCOUNT are relations with path methods; NAME, SHORT_NAME
     * and CREATION_DATE are plain values.
     */
    public static final Attribute COUNTRY = DEFINITION.getAttribute("country");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute SHORT_NAME = DEFINITION.getAttribute("shortName");

    protected State() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    /**
     * The base value is cast to Country, so a value of another type fails here with
     * ClassCastException.
     */
    public com.jalvolio.model.Country getCountry() {
        return (com.jalvolio.model.Country) getValue(COUNTRY, false);
    }

    public void setCountry(com.jalvolio.model.Country value) {
        setValue(COUNTRY, value, false);
    }

    /**
     * Starts a query path from State into Country's attributes.
     */
    public static com.jalvolio.model.attributes.CountryAttributes country() {
        return ATTRIBUTES.country();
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

    /**
     * Path into the owning account, typed as ApplicationAccountAttributes so account fields can
     * follow.
     */
    public static com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    public String getShortName() {
        return (String) getValue(SHORT_NAME, false);
    }

    public void setShortName(String value) {
        setValue(SHORT_NAME, value, false);
    }

    public static ObjectQuery<State> select() {
        return new ObjectQuery<State>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Returns the first matching row. An empty result throws NoSuchObjectException carrying the
     * key in brackets, e.g. "[12]".
     */
    public static State findByKey(Long id) throws NoSuchObjectException {
        // logically deleted rows too: a deleted object is still found by its key
        ObjectQuery<State> query = select();
        query.setShowLogicalDeletes(true);
        List<State> objects = query.where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(State.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /**
     * Shows the name only; the short name is not used, and a state without a name displays as
     * null.
     */
    public String toDisplay() {
        return getName();
    }
}
