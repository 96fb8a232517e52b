/*
 * Persistent organization node in a tree that stores up to ten ancestor levels, with the tree
 * logic layered over the generated accessors. Before insert and update, updateParentInfo copies
 * the parent's level1 to level10 ancestors, sets this node's level one past the parent's, and
 * records the parent in the slot of the parent's level. As a result, an organization at level N
 * appears in the levelN column of everything below it, which is what getDescendants and
 * getOrgAndDescendentOrgIds rely on. Static queries look organizations up by key, by detail UUID,
 * and for users in a set of organizations. sync pushes a saved organization to the synchronization
 * service.
 */
package com.jalvolio.model.org;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.Hierarchy;
import com.jalvolio.model.mdm.UserChildOrg;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.SystemInitializer;
import java.util.ArrayList;
import java.util.Collections;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Organization extends Persistent implements com.jalvolio.model.mdm.Hierarchy, Comparable<Organization> {

    /**
     * Must be declared before the attribute constants, since each of them calls
     * DEFINITION.getAttribute while static fields initialise in textual order.
     */
    public static final BusinessObjectDefinition<Organization> DEFINITION = (BusinessObjectDefinition<Organization>) MetadataManager.getInstance().getType("com.jalvolio.model.org.Organization");
    private static final OrganizationAttributes ATTRIBUTES = new OrganizationAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The key is held in this plain field, not through getValue/setValue like the other
     * attributes.
     */
    private Long _id;

    public static final Attribute ADDRESSES = DEFINITION.getAttribute("addresses");
    public static final Attribute CHILD_ORG_USERS = DEFINITION.getAttribute("childOrgUsers");
    public static final Attribute CHILDREN = DEFINITION.getAttribute("children");
    public static final Attribute CODE = DEFINITION.getAttribute("code");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    /**
     * Depth in the tree: 1 for an organization without a parent, otherwise the parent's level plus
     * one, as set by updateParentInfo.
     */
    public static final Attribute LEVEL = DEFINITION.getAttribute("level");
    /**
     * LEVEL1 to LEVEL10 hold the ancestor at each depth. For an organization at level N, slots 1
     * to N-1 (at most 10) are filled and the rest stay null.
     */
    public static final Attribute LEVEL1 = DEFINITION.getAttribute("level1");
    public static final Attribute LEVEL10 = DEFINITION.getAttribute("level10");
    public static final Attribute LEVEL2 = DEFINITION.getAttribute("level2");
    public static final Attribute LEVEL3 = DEFINITION.getAttribute("level3");
    public static final Attribute LEVEL4 = DEFINITION.getAttribute("level4");
    public static final Attribute LEVEL5 = DEFINITION.getAttribute("level5");
    public static final Attribute LEVEL6 = DEFINITION.getAttribute("level6");
    public static final Attribute LEVEL7 = DEFINITION.getAttribute("level7");
    public static final Attribute LEVEL8 = DEFINITION.getAttribute("level8");
    public static final Attribute LEVEL9 = DEFINITION.getAttribute("level9");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute MODIFIED_BY = DEFINITION.getAttribute("modifiedBy");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute ORGANIZATION_DETAIL = DEFINITION.getAttribute("organizationDetail");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute PARENT = DEFINITION.getAttribute("parent");
    public static final Attribute PUBLIC = DEFINITION.getAttribute("public");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute RESTRICTED = DEFINITION.getAttribute("restricted");
    /**
     * Level-1 ancestor of the tree, or the organization itself when it has no parent.
     */
    public static final Attribute TOP_LEVEL_ORG = DEFINITION.getAttribute("topLevelOrg");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
    public static final Attribute UU_ID = DEFINITION.getAttribute("uuId");

    protected Organization() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public Set<com.jalvolio.model.mdm.OrganizationAddress> getAddresses() {
        return (Set<com.jalvolio.model.mdm.OrganizationAddress>) getValue(ADDRESSES, false);
    }

    public void setAddresses(Set<com.jalvolio.model.mdm.OrganizationAddress> value) {
        setValue(ADDRESSES, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.OrganizationAddressAttributes addresses() {
        return ATTRIBUTES.addresses();
    }

    public Set<com.jalvolio.model.mdm.UserChildOrg> getChildOrgUsers() {
        return (Set<com.jalvolio.model.mdm.UserChildOrg>) getValue(CHILD_ORG_USERS, false);
    }

    public void setChildOrgUsers(Set<com.jalvolio.model.mdm.UserChildOrg> value) {
        setValue(CHILD_ORG_USERS, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.UserChildOrgAttributes childOrgUsers() {
        return ATTRIBUTES.childOrgUsers();
    }

    public Set<com.jalvolio.model.org.Organization> getChildren() {
        return (Set<com.jalvolio.model.org.Organization>) getValue(CHILDREN, false);
    }

    public void setChildren(Set<com.jalvolio.model.org.Organization> value) {
        setValue(CHILDREN, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes children() {
        return ATTRIBUTES.children();
    }

    public String getCode() {
        return (String) getValue(CODE, false);
    }

    public void setCode(String value) {
        setValue(CODE, value, false);
    }

    public com.jalvolio.model.mdm.ApplicationUser getCreatedBy() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(com.jalvolio.model.ApplicationUser value) {
        setValue(CREATED_BY, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date value) {
        setValue(CREATION_DATE, value, false);
    }

    public String getDescription() {
        return (String) getValue(DESCRIPTION, false);
    }

    public void setDescription(String value) {
        setValue(DESCRIPTION, value, false);
    }

    public Integer getLevel() {
        return (Integer) getValue(LEVEL, false);
    }

    public void setLevel(Integer value) {
        setValue(LEVEL, value, false);
    }

    public com.jalvolio.model.org.Organization getLevel1() {
        return (com.jalvolio.model.org.Organization) getValue(LEVEL1, false);
    }

    public void setLevel1(com.jalvolio.model.org.Organization value) {
        setValue(LEVEL1, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes level1() {
        return ATTRIBUTES.level1();
    }

    public com.jalvolio.model.org.Organization getLevel10() {
        return (com.jalvolio.model.org.Organization) getValue(LEVEL10, false);
    }

    public void setLevel10(com.jalvolio.model.org.Organization value) {
        setValue(LEVEL10, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes level10() {
        return ATTRIBUTES.level10();
    }

    public com.jalvolio.model.org.Organization getLevel2() {
        return (com.jalvolio.model.org.Organization) getValue(LEVEL2, false);
    }

    public void setLevel2(com.jalvolio.model.org.Organization value) {
        setValue(LEVEL2, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes level2() {
        return ATTRIBUTES.level2();
    }

    public com.jalvolio.model.org.Organization getLevel3() {
        return (com.jalvolio.model.org.Organization) getValue(LEVEL3, false);
    }

    public void setLevel3(com.jalvolio.model.org.Organization value) {
        setValue(LEVEL3, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes level3() {
        return ATTRIBUTES.level3();
    }

    public com.jalvolio.model.org.Organization getLevel4() {
        return (com.jalvolio.model.org.Organization) getValue(LEVEL4, false);
    }

    public void setLevel4(com.jalvolio.model.org.Organization value) {
        setValue(LEVEL4, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes level4() {
        return ATTRIBUTES.level4();
    }

    public com.jalvolio.model.org.Organization getLevel5() {
        return (com.jalvolio.model.org.Organization) getValue(LEVEL5, false);
    }

    public void setLevel5(com.jalvolio.model.org.Organization value) {
        setValue(LEVEL5, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes level5() {
        return ATTRIBUTES.level5();
    }

    public com.jalvolio.model.org.Organization getLevel6() {
        return (com.jalvolio.model.org.Organization) getValue(LEVEL6, false);
    }

    public void setLevel6(com.jalvolio.model.org.Organization value) {
        setValue(LEVEL6, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes level6() {
        return ATTRIBUTES.level6();
    }

    public com.jalvolio.model.org.Organization getLevel7() {
        return (com.jalvolio.model.org.Organization) getValue(LEVEL7, false);
    }

    public void setLevel7(com.jalvolio.model.org.Organization value) {
        setValue(LEVEL7, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes level7() {
        return ATTRIBUTES.level7();
    }

    public com.jalvolio.model.org.Organization getLevel8() {
        return (com.jalvolio.model.org.Organization) getValue(LEVEL8, false);
    }

    public void setLevel8(com.jalvolio.model.org.Organization value) {
        setValue(LEVEL8, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes level8() {
        return ATTRIBUTES.level8();
    }

    public com.jalvolio.model.org.Organization getLevel9() {
        return (com.jalvolio.model.org.Organization) getValue(LEVEL9, false);
    }

    public void setLevel9(com.jalvolio.model.org.Organization value) {
        setValue(LEVEL9, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes level9() {
        return ATTRIBUTES.level9();
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date value) {
        setValue(MODIFICATION_DATE, value, false);
    }

    public com.jalvolio.model.mdm.ApplicationUser getModifiedBy() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(MODIFIED_BY, false);
    }

    public void setModifiedBy(com.jalvolio.model.ApplicationUser value) {
        setValue(MODIFIED_BY, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes modifiedBy() {
        return ATTRIBUTES.modifiedBy();
    }

    public String getName() {
        return (String) getValue(NAME, false);
    }

    public void setName(String value) {
        setValue(NAME, value, false);
    }

    public com.jalvolio.model.org.OrganizationDetail getOrganizationDetail() {
        return (com.jalvolio.model.org.OrganizationDetail) getValue(ORGANIZATION_DETAIL, false);
    }

    public void setOrganizationDetail(com.jalvolio.model.org.OrganizationDetail value) {
        setValue(ORGANIZATION_DETAIL, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationDetailAttributes organizationDetail() {
        return ATTRIBUTES.organizationDetail();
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

    public com.jalvolio.model.org.Organization getParent() {
        return (com.jalvolio.model.org.Organization) getValue(PARENT, false);
    }

    public void setParent(com.jalvolio.model.org.Organization value) {
        setValue(PARENT, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes parent() {
        return ATTRIBUTES.parent();
    }

    /**
     * Paired with isPublic, which reads a null flag as false.
     */
    public void setPublic(Boolean value) {
        setValue(PUBLIC, value, false);
    }

    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer value) {
        setValue(RECORD_STATE, value, false);
    }

    /**
     * Paired with isRestricted, which reads a null flag as false.
     */
    public void setRestricted(Boolean value) {
        setValue(RESTRICTED, value, false);
    }

    public com.jalvolio.model.org.Organization getTopLevelOrg() {
        return (com.jalvolio.model.org.Organization) getValue(TOP_LEVEL_ORG, false);
    }

    public void setTopLevelOrg(com.jalvolio.model.org.Organization value) {
        setValue(TOP_LEVEL_ORG, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes topLevelOrg() {
        return ATTRIBUTES.topLevelOrg();
    }

    public String getType() {
        return (String) getValue(TYPE, false);
    }

    public void setType(String value) {
        setValue(TYPE, value, false);
    }

    public String getUuId() {
        return (String) getValue(UU_ID, false);
    }

    public void setUuId(String value) {
        setValue(UU_ID, value, false);
    }

    public static ObjectQuery<Organization> select() {
        return new ObjectQuery<Organization>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static Organization findByKey(Long id) throws NoSuchObjectException {
        // logically deleted rows too: a deleted object is still found by its key
        ObjectQuery<Organization> query = select();
        query.setShowLogicalDeletes(true);
        // The first match wins; none raises NoSuchObjectException with the key in brackets, for
        // example "[7]".
        List<Organization> objects = query.where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(Organization.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /** An empty, unmodifiable list of organization codes. */
    public static final List<String> EMPTY_LIST = Collections.emptyList();

    /** The organization whose detail has the given UUID; null if none. */
    public static Organization findByUUID(String uuid) {
        // A null UUID returns null without running a query.
        if (uuid == null) {
            return null;
        }
        // Matches through the detail link, so the UUID compared is the one on the
        // OrganizationDetail row, which onInsert assigns when missing. When several rows match,
        // the first is taken.
        List<Organization> orgs = select().where(Organization.organizationDetail().uuId().isEqualTo(uuid)).execute();
        return orgs.isEmpty() ? null : orgs.get(0);
    }

    /** True when a user belongs to, or has a business unit in, one of the given organizations. */
    public static boolean hasUsers(List<Long> orgIds) {
        // A null or empty list means no users, and no query runs.
        if (orgIds == null || orgIds.isEmpty()) {
            return false;
        }
        // Direct members are checked first. Only when there are none does the second query look at
        // business-unit links, so at most two queries run and the first hit returns true.
        if (!com.jalvolio.model.mdm.ApplicationUser.select()
                .where(com.jalvolio.model.mdm.ApplicationUser.organization().id().isContainedIn(orgIds)).execute().isEmpty()) {
            return true;
        }
        return !UserChildOrg.select().where(UserChildOrg.childOrg().id().isContainedIn(orgIds)).execute().isEmpty();
    }

    /** The organizations below this one (level(N) = this, N = this level). */
    public List<Organization> getDescendants() {
        List<Organization> result = new ArrayList<Organization>();
        Integer level = getLevel();
        // An unsaved organization, or one whose level lies outside 1 to 10, has no matching
        // column, so the result is empty; an organization at level 11 or deeper therefore reports
        // no descendants.
        if (getId() == null || level == null || level.intValue() < 1 || level.intValue() > 10) {
            return result;
        }
        // An organization at level N sits in the levelN column of every organization below it. For
        // example, a level-2 organization B with child C and grandchild D gives C.level2 = B and
        // D.level2 = B, so the query on level2 = B returns both C and D.
        Attribute levelAttribute = DEFINITION.getAttribute("level" + level);
        for (Organization org : select().where(levelAttribute.isEqualTo(this)).execute()) {
            // Guard so the result never contains this organization itself.
            if (!org.equals(this)) {
                result.add(org);
            }
        }
        return result;
    }

    /** The ids of this organization and of all below it. */
    public List<Long> getOrgAndDescendentOrgIds() {
        List<Long> ids = new ArrayList<Long>();
        // This organization's own id comes first. For an unsaved organization it is null and is
        // the only entry, because getDescendants then returns nothing.
        ids.add(getId());
        for (Organization org : getDescendants()) {
            ids.add(org.getId());
        }
        return ids;
    }

    /** The detail record of the top-level organization of this tree. */
    public OrganizationDetail getTopLevelOrgDetails() {
        // Falls back to this organization when no top-level link is stored yet.
        Organization top = getTopLevelOrg() != null ? getTopLevelOrg() : this;
        return top.getOrganizationDetail();
    }

    /** The suite applications assigned to the top-level organization. */
    public List<String> getTopLevelOrgApps() {
        OrganizationDetail detail = getTopLevelOrgDetails();
        // A new list is returned either way, so callers may change it without touching the detail;
        // with no detail the list is empty.
        return detail == null ? new ArrayList<String>() : new ArrayList<String>(detail.getAssignedOrganizationApplications());
    }

    /** The modules assigned to the top-level organization. */
    public List<String> getTopLevelOrgModules() {
        OrganizationDetail detail = getTopLevelOrgDetails();
        // Follows the same rule as getTopLevelOrgApps: a fresh copy, and an empty list when there
        // is no detail.
        return detail == null ? new ArrayList<String>() : new ArrayList<String>(detail.getAssignedOrganizationModules());
    }

    public boolean isPublic() {
        // An unset or null flag counts as false, which lets the method return a primitive.
        return Boolean.TRUE.equals(getValue(PUBLIC, false));
    }

    public boolean isRestricted() {
        return Boolean.TRUE.equals(getValue(RESTRICTED, false));
    }

    public boolean isDescendant(Hierarchy hierarchy) {
        // Walks up from the parent and stops when the chain ends or loops back to this
        // organization.
        Organization parent = getParent();
        while (parent != null && !parent.equals(this)) {
            if (parent.equals(hierarchy)) {
                return true;
            }
            parent = parent.getParent();
        }
        // With no match among the ancestors, an organization counts only as a descendant of
        // itself, so isDescendant(this) is true.
        return equals(hierarchy);
    }

    /**
     * A stored organization keeps its level and ancestors from its parent; a new one gets its
     * key, the UUID of its detail.
     */
    protected void onInsert() throws RMException {
        // A detail is created when missing so the UUID below always has a record to live on.
        if (getOrganizationDetail() == null) {
            setOrganizationDetail(OrganizationDetail.DEFINITION.newInstance());
        }
        if (getOrganizationDetail().getUuId() == null) {
            // An existing UUID is kept; a new one is generated only when it is missing.
            getOrganizationDetail().setUuId(com.jalvolio.util.UuidUtil.newUuid());
        }
        // Runs last so the level fields and top-level link are filled before the row is inserted.
        updateParentInfo();
    }

    protected void onUpdate() throws RMException {
        // Re-derived on every update, so a changed parent moves level, ancestors and top-level
        // link. Organizations below this one are not updated here.
        updateParentInfo();
    }

    /**
     * Copies level and ancestors from the parent (level 1 and no ancestors without one); the
     * top-level organization is the level-1 ancestor, or the organization itself without a parent.
     */
    public void updateParentInfo() {
        Organization parent = getParent();
        // All ten slots are overwritten, so ancestors left over from an earlier parent are cleared
        // or replaced.
        for (int i = 1; i <= 10; i++) {
            setValue(DEFINITION.getAttribute("level" + i), parent == null ? null : parent.getValue(DEFINITION.getAttribute("level" + i), false), false);
        }
        if (parent == null) {
            setLevel(Integer.valueOf(1));
            // A root points to itself as top-level organization.
            setTopLevelOrg(this);
        } else {
            // A parent without a stored level is treated as level 1.
            int parentLevel = parent.getLevel() == null ? 1 : parent.getLevel().intValue();
            setLevel(Integer.valueOf(parentLevel + 1));
            // The parent's own slot is set only while it fits the ten columns. A parent at level 3
            // goes into level3 and this organization becomes level 4; a parent at level 11 leaves
            // the slots exactly as copied.
            if (parentLevel <= 10) {
                setValue(DEFINITION.getAttribute("level" + parentLevel), parent, false);
            }
            // Inherits the parent's top-level link; a parent that has none is itself the top.
            setTopLevelOrg(parent.getTopLevelOrg() != null ? parent.getTopLevelOrg() : parent);
        }
    }

    /** Pushes the organization to the suite applications (after system start). */
    public void sync() throws RMException {
        // Does nothing before system initialization or for an unsaved organization, since the
        // service is called with the id as a string.
        if (!SystemInitializer.isInitialized() || getId() == null) {
            return;
        }
        try {
            VSMDataSyncHelper.getInstance().getOrganizationSyncService().sync(getId().toString());
        } catch (SynchronizationException e) {
            // Synchronization failures surface as the checked RMException.
            throw new RMException(e);
        }
    }

    public int compareTo(Organization other) {
        // Null names sort as empty text, ahead of any non-empty name. Case is ignored, so "acme"
        // sorts before "Beta".
        String a = toDisplay() == null ? "" : toDisplay();
        String b = other.toDisplay() == null ? "" : other.toDisplay();
        return a.compareToIgnoreCase(b);
    }

    public String toDisplay() {
        return getName();
    }

    public void saveOrUpdate() throws PersistenceException {
        // Delegates to the PersistenceService singleton with this object instead of using the
        // inherited save.
        PersistenceService.getInstance().saveOrUpdate(this);
    }

    /** The business key of the organization (its id unless the definition names another key). */
    public java.io.Serializable getIdentifier() {
        return getPrimaryKey();
    }
}
