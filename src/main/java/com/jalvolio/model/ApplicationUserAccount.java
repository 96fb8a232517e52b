/*
 * Maps one persisted record that links an ApplicationAccount to an ApplicationUser and also
 * records who created it and its creation and modification dates. Each typed getter and setter
 * reads or writes its value through the inherited getValue and setValue, keyed by one of the
 * static Attribute constants, while the id is kept in a plain field. Static helpers start queries
 * on the type's DEFINITION, and findByKey builds on select to fetch one record by id.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAccountAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ApplicationUserAccount extends Persistent {

    /**
     * This must stay above every Attribute constant, because Java runs static initializers in text
     * order; if it came later, ID and the others below would call getAttribute on a null
     * DEFINITION.
     */
    public static final BusinessObjectDefinition<ApplicationUserAccount> DEFINITION = (BusinessObjectDefinition<ApplicationUserAccount>) MetadataManager.getInstance().getType("com.jalvolio.model.ApplicationUserAccount");
    private static final ApplicationUserAccountAttributes ATTRIBUTES = new ApplicationUserAccountAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * Unlike the other properties, the id is not stored through setValue, so getId and setId touch
     * only this field.
     */
    private Long _id;

    public static final Attribute ACCOUNT = DEFINITION.getAttribute("account");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute USER = DEFINITION.getAttribute("user");

    protected ApplicationUserAccount() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public com.jalvolio.model.ApplicationAccount getAccount() {
        return (com.jalvolio.model.ApplicationAccount) getValue(ACCOUNT, false);
    }

    public void setAccount(com.jalvolio.model.ApplicationAccount value) {
        setValue(ACCOUNT, value, false);
    }

    /**
     * Hands out the account path from the shared ATTRIBUTES instance; createdBy() and user() do
     * the same for the two user links.
     */
    public static com.jalvolio.model.attributes.ApplicationAccountAttributes account() {
        return ATTRIBUTES.account();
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

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date value) {
        setValue(MODIFICATION_DATE, value, false);
    }

    public com.jalvolio.model.ApplicationUser getUser() {
        return (com.jalvolio.model.ApplicationUser) getValue(USER, false);
    }

    public void setUser(com.jalvolio.model.ApplicationUser value) {
        setValue(USER, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationUserAttributes user() {
        return ATTRIBUTES.user();
    }

    public static ObjectQuery<ApplicationUserAccount> select() {
        return new ObjectQuery<ApplicationUserAccount>(DEFINITION);
    }

    /**
     * Unlike select(), this query is built for one given attribute of the type rather than for
     * whole objects.
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static ApplicationUserAccount findByKey(Long id) throws NoSuchObjectException {
        // Queries by id equality and returns the first match; if nothing matches, it throws
        // NoSuchObjectException naming the class and the key in brackets, so id 42 gives "[42]".
        List<ApplicationUserAccount> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(ApplicationUserAccount.class, "[" + id + "]");
        }
        return objects.get(0);
    }
}
