/*
 * Links a user to a category with a free-text type, persisted through the same metadata-driven
 * attribute handles as the other entities. Getters and setters pass handles from DEFINITION to the
 * inherited value store. The select methods start queries, and findByKey fetches one record by ID,
 * counting logically deleted ones.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.UserCategoryAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

public class UserCategory extends Persistent {

    /**
     * Must precede every getAttribute call below, including CREATED_BY and CREATION_DATE near the
     * end, since static fields initialize in textual order.
     */
    public static final BusinessObjectDefinition<UserCategory> DEFINITION = (BusinessObjectDefinition<UserCategory>)
            MetadataManager.getInstance().getType("com.jalvolio.model.mdm.UserCategory");

    private static final UserCategoryAttributes ATTRIBUTES = new UserCategoryAttributes();

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute USER = DEFINITION.getAttribute("user");
    public static final Attribute CATEGORY = DEFINITION.getAttribute("category");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");


    /**
     * The key is kept in its own field, not in the inherited value store.
     */
    private Long _id;

    protected UserCategory() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    /**
     * No import names it, so ApplicationUser here is the class in com.jalvolio.model.mdm, not
     * com.jalvolio.model.ApplicationUser used by the other entities. The same holds for
     * createdBy.
     */
    public ApplicationUser getUser() {
        return (ApplicationUser) getValue(USER, false);
    }

    public void setUser(ApplicationUser user) {
        setValue(USER, user, false);
    }

    public Category getCategory() {
        return (Category) getValue(CATEGORY, false);
    }

    public void setCategory(Category category) {
        setValue(CATEGORY, category, false);
    }

    /**
     * Stored as a plain String; this class checks no set of allowed values.
     */
    public String getType() {
        return (String) getValue(TYPE, false);
    }

    public void setType(String type) {
        setValue(TYPE, type, false);
    }

    /**
     * ApplicationUserAttributes likewise comes from com.jalvolio.model.mdm.attributes.
     */
    public static ApplicationUserAttributes user() {
        return ATTRIBUTES.user();
    }

    public static CategoryAttributes category() {
        return ATTRIBUTES.category();
    }

    public static ObjectQuery<UserCategory> select() {
        return new ObjectQuery<UserCategory>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Same lookup pattern as the other entities: zero matches throw NoSuchObjectException, and
     * more than one throws RuntimeException. Logically deleted rows count as matches.
     */
    public static UserCategory findByKey(Long id) throws NoSuchObjectException {

        ObjectQuery<UserCategory> request = new ObjectQuery<UserCategory>(DEFINITION);

        Expression expression = ID.isEqualTo(id);

        request.setShowLogicalDeletes(true);

        List objects = request.where(expression).execute();

        if (objects.size() == 0)
            throw new NoSuchObjectException(UserCategory.class, "[" + id + "]");

        if (objects.size() > 1)
            throw new RuntimeException("More than one " +
                    "com.jalvolio.model.mdm.UserCategory found with key [" + id + "]!");

        return (UserCategory) objects.get(0);
    }

    /**
     * Prints id, creationDate and type only; user and category are left out, so no linked object
     * is read.
     */
    public String toDisplay() {
        StringBuffer sb = new StringBuffer();
        sb.append("UserCategory(");
        sb.append("id=" + getId());
        sb.append(",creationDate=" + getCreationDate());
        sb.append(",type=" + getType());
        sb.append(")");
        return sb.toString();
    }


    /**
     * Declared after toDisplay, but still initialized with the other static fields before any
     * instance exists.
     */
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");


    public ApplicationUser getCreatedBy() {
        return (ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(ApplicationUser createdBy) {
        setValue(CREATED_BY, createdBy, false);
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate) {
        setValue(CREATION_DATE, creationDate, false);
    }


    /**
     * Returns the createdBy attribute set from the shared ATTRIBUTES, alongside user() and
     * category().
     */
    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }
}
