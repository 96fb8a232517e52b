/*
 * Persists a region as a node of a tree, with a parent, a set of children, a level, its countries
 * and audit fields, all stored in the Persistent base through Attribute constants from the type's
 * metadata definition. Static path methods such as parent() and children() start typed attribute
 * paths for building queries over these relations. updateParentInfo derives the level from the
 * parent, and isDescendant walks the parent chain; together they give the Hierarchy behaviour.
 * saveOrUpdate hands the object to the shared PersistenceService. findByKey switches on logically
 * deleted rows for its lookup.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.RegionAttributes;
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

public class Region extends Persistent implements Hierarchy {

    /**
     * Static fields initialise in text order, so DEFINITION must stay above every Attribute
     * constant that reads from it.
     */
    public static final BusinessObjectDefinition<Region> DEFINITION = (BusinessObjectDefinition<Region>) MetadataManager.getInstance().getType("com.jalvolio.model.Region");
    /**
     * Shared root path. The static relation methods below extend it, so the paths built from them
     * all start at Region.
     */
    private static final RegionAttributes ATTRIBUTES = new RegionAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    private Long _id;

    /**
     * setParent and setChildren each store only their own attribute. Neither touches the other
     * side of the tree.
     */
    public static final Attribute CHILDREN = DEFINITION.getAttribute("children");
    public static final Attribute CODE = DEFINITION.getAttribute("code");
    public static final Attribute COUNTRIES = DEFINITION.getAttribute("countries");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DATA_SOURCE = DEFINITION.getAttribute("dataSource");
    public static final Attribute LEVEL = DEFINITION.getAttribute("level");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute MODIFIED_BY = DEFINITION.getAttribute("modifiedBy");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute PARENT = DEFINITION.getAttribute("parent");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
    public static final Attribute VSM_ID = DEFINITION.getAttribute("vsmId");

    protected Region() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    /**
     * Unchecked cast: the base value for CHILDREN is taken to be a Set of regions.
     */
    public Set<com.jalvolio.model.Region> getChildren() {
        return (Set<com.jalvolio.model.Region>) getValue(CHILDREN, false);
    }

    public void setChildren(Set<com.jalvolio.model.Region> value) {
        setValue(CHILDREN, value, false);
    }

    /**
     * Starts a query path from Region through its children. The result is RegionAttributes, so
     * further Region attributes can follow.
     */
    public static com.jalvolio.model.attributes.RegionAttributes children() {
        return ATTRIBUTES.children();
    }

    public String getCode() {
        return (String) getValue(CODE, false);
    }

    public void setCode(String value) {
        setValue(CODE, value, false);
    }

    public Set<com.jalvolio.model.Country> getCountries() {
        return (Set<com.jalvolio.model.Country>) getValue(COUNTRIES, false);
    }

    public void setCountries(Set<com.jalvolio.model.Country> value) {
        setValue(COUNTRIES, value, false);
    }

    /**
     * Same pattern for the countries relation, typed as CountryAttributes.
     */
    public static com.jalvolio.model.attributes.CountryAttributes countries() {
        return ATTRIBUTES.countries();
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

    public com.jalvolio.model.DataSource getDataSource() {
        return (com.jalvolio.model.DataSource) getValue(DATA_SOURCE, false);
    }

    public void setDataSource(com.jalvolio.model.DataSource value) {
        setValue(DATA_SOURCE, value, false);
    }

    public static com.jalvolio.model.attributes.DataSourceAttributes dataSource() {
        return ATTRIBUTES.dataSource();
    }

    public Integer getLevel() {
        return (Integer) getValue(LEVEL, false);
    }

    public void setLevel(Integer value) {
        setValue(LEVEL, value, false);
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date value) {
        setValue(MODIFICATION_DATE, value, false);
    }

    public com.jalvolio.model.ApplicationUser getModifiedBy() {
        return (com.jalvolio.model.ApplicationUser) getValue(MODIFIED_BY, false);
    }

    public void setModifiedBy(com.jalvolio.model.ApplicationUser value) {
        setValue(MODIFIED_BY, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationUserAttributes modifiedBy() {
        return ATTRIBUTES.modifiedBy();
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

    public com.jalvolio.model.Region getParent() {
        return (com.jalvolio.model.Region) getValue(PARENT, false);
    }

    public void setParent(com.jalvolio.model.Region value) {
        setValue(PARENT, value, false);
    }

    /**
     * The parent path is also RegionAttributes, so parent().parent() reaches the grandparent.
     */
    public static com.jalvolio.model.attributes.RegionAttributes parent() {
        return ATTRIBUTES.parent();
    }

    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer value) {
        setValue(RECORD_STATE, value, false);
    }

    public String getType() {
        return (String) getValue(TYPE, false);
    }

    public void setType(String value) {
        setValue(TYPE, value, false);
    }

    public String getVsmId() {
        return (String) getValue(VSM_ID, false);
    }

    public void setVsmId(String value) {
        setValue(VSM_ID, value, false);
    }

    public static ObjectQuery<Region> select() {
        return new ObjectQuery<Region>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Throws NoSuchObjectException with the key in brackets when no row matches, and returns the
     * first row otherwise.
     */
    public static Region findByKey(Long id) throws NoSuchObjectException {
        // logically deleted rows too: a deleted object is still found by its key
        ObjectQuery<Region> query = select();
        query.setShowLogicalDeletes(true);
        List<Region> objects = query.where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(Region.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /**
     * Reads the name by looking up the "name" attribute on each call rather than through a
     * constant. No setter for it exists here.
     */
    public String getName() {
        return (String) getValue(DEFINITION.getAttribute("name"), false);
    }

    /**
     * Sets the level from the parent: 1 without a parent, else one below the parent.
     */
    public void updateParentInfo() {
        Region parent = getParent();
        // Example: a parent at level 2 gives 3. A parent whose level is null counts as no parent
        // and gives 1. The parent's level is read as stored, not recomputed, so parents must be
        // updated before their children.
        setLevel(Integer.valueOf(parent == null || parent.getLevel() == null ? 1 : parent.getLevel().intValue() + 1));
    }

    /**
     * Overload for callers holding a primitive. It boxes and delegates, so both setters store the
     * same Integer value.
     */
    public void setLevel(int level) {
        setLevel(Integer.valueOf(level));
    }

    /**
     * Walks up from the parent, not from this region, and returns true as soon as an ancestor
     * equals the argument. If the walk reaches this region again, the chain loops back, and it
     * stops with false instead of running forever. After the root, the final equals makes a region
     * count as its own descendant. Example: A is parent of B, and B is parent of C. Then
     * C.isDescendant(A) is true, A.isDescendant(C) is false and C.isDescendant(C) is true.
     */
    public boolean isDescendant(Hierarchy hierarchy) {
        Region parent = getParent();
        while (parent != null) {
            if (parent.equals(hierarchy)) {
                return true;
            }
            if (parent.equals(this)) {
                return false;
            }
            parent = parent.getParent();
        }
        return equals(hierarchy);
    }

    /**
     * Delegates to the PersistenceService singleton, and failures surface as PersistenceException.
     */
    public void saveOrUpdate() throws PersistenceException {
        PersistenceService.getInstance().saveOrUpdate(this);
    }
}
