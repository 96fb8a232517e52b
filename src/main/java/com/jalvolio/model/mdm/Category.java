/*
 * Category is a persistent master-data record that sits in a tree of categories up to ten levels
 * deep. Its property values live in the Persistent superclass and are read and written through the
 * Attribute constants taken from the metadata definition; only the id is kept in a field of its
 * own. Static select helpers and the attribute path methods build queries, and findByKey,
 * findMasterByVsmId and getDescendants run them. updateParentInfo fills the level number and the
 * ancestor slots level1..level10 from the parent, and getDescendants later queries those slots, so
 * it should run after the parent changes.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.model.Hierarchy;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import java.util.ArrayList;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Category extends Persistent implements com.jalvolio.model.mdm.Hierarchy {

    /**
     * Static initialisers run in textual order, so DEFINITION must stay above every Attribute
     * constant below, since each of them calls DEFINITION.getAttribute while the class is
     * initialised.
     */
    public static final BusinessObjectDefinition<Category> DEFINITION = (BusinessObjectDefinition<Category>) MetadataManager.getInstance().getType("com.jalvolio.model.mdm.Category");
    /**
     * Shared path builder behind the static methods such as children() and dataSource(), which
     * return typed attribute paths for query conditions.
     */
    private static final CategoryAttributes ATTRIBUTES = new CategoryAttributes();
    /**
     * Key attribute used by findByKey to match the id column.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The id is held here rather than in the attribute store that getValue and setValue use for
     * every other property.
     */
    private Long _id;

    /**
     * Each constant looks up its attribute by name in DEFINITION; the getter and setter of a
     * property pass the matching constant to getValue or setValue.
     */
    public static final Attribute CATEGORY_USERS = DEFINITION.getAttribute("categoryUsers");
    public static final Attribute CHILDREN = DEFINITION.getAttribute("children");
    public static final Attribute CODE = DEFINITION.getAttribute("code");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DATA_SOURCE = DEFINITION.getAttribute("dataSource");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute DESCRIPTION_LANG1 = DEFINITION.getAttribute("descriptionLang1");
    public static final Attribute DESCRIPTION_LANG2 = DEFINITION.getAttribute("descriptionLang2");
    public static final Attribute DESCRIPTION_LANG3 = DEFINITION.getAttribute("descriptionLang3");
    public static final Attribute DESCRIPTION_LANG4 = DEFINITION.getAttribute("descriptionLang4");
    public static final Attribute DUPLICATE_OF = DEFINITION.getAttribute("duplicateOf");
    public static final Attribute DUPLICATES = DEFINITION.getAttribute("duplicates");
    public static final Attribute KEYWORDS = DEFINITION.getAttribute("keywords");
    public static final Attribute KEYWORDS_LANG1 = DEFINITION.getAttribute("keywordsLang1");
    public static final Attribute KEYWORDS_LANG2 = DEFINITION.getAttribute("keywordsLang2");
    public static final Attribute KEYWORDS_LANG3 = DEFINITION.getAttribute("keywordsLang3");
    public static final Attribute KEYWORDS_LANG4 = DEFINITION.getAttribute("keywordsLang4");
    /**
     * LEVEL holds the depth number, while LEVEL1..LEVEL10 hold ancestor categories;
     * updateParentInfo keeps them in step, and getDescendants picks the slot whose number equals
     * the level.
     */
    public static final Attribute LEVEL = DEFINITION.getAttribute("level");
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
    public static final Attribute MASTER_RECORD = DEFINITION.getAttribute("masterRecord");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute MODIFIED_BY = DEFINITION.getAttribute("modifiedBy");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute NAME_LANG1 = DEFINITION.getAttribute("nameLang1");
    public static final Attribute NAME_LANG2 = DEFINITION.getAttribute("nameLang2");
    public static final Attribute NAME_LANG3 = DEFINITION.getAttribute("nameLang3");
    public static final Attribute NAME_LANG4 = DEFINITION.getAttribute("nameLang4");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute PARENT = DEFINITION.getAttribute("parent");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute SOURCE_RECORDS = DEFINITION.getAttribute("sourceRecords");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute SUPPLIER_CATEGORIES = DEFINITION.getAttribute("supplierCategories");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
    public static final Attribute VSM_ID = DEFINITION.getAttribute("vsmId");

    /**
     * Protected, so code outside the package and outside subclasses cannot construct a Category
     * directly.
     */
    protected Category() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    /**
     * The getters cast whatever getValue returns for the attribute; a value of another type stored
     * under that attribute would fail here with a ClassCastException.
     */
    public Set<com.jalvolio.model.mdm.UserCategory> getCategoryUsers() {
        return (Set<com.jalvolio.model.mdm.UserCategory>) getValue(CATEGORY_USERS, false);
    }

    public void setCategoryUsers(Set<com.jalvolio.model.mdm.UserCategory> value) {
        setValue(CATEGORY_USERS, value, false);
    }

    /**
     * Static path methods like this one are meant for query conditions, as in findMasterByVsmId,
     * where dataSource().name() reaches through the data source relation.
     */
    public static com.jalvolio.model.mdm.attributes.UserCategoryAttributes categoryUsers() {
        return ATTRIBUTES.categoryUsers();
    }

    public Set<com.jalvolio.model.mdm.Category> getChildren() {
        return (Set<com.jalvolio.model.mdm.Category>) getValue(CHILDREN, false);
    }

    public void setChildren(Set<com.jalvolio.model.mdm.Category> value) {
        setValue(CHILDREN, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CategoryAttributes children() {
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

    public com.jalvolio.model.mdm.DataSource getDataSource() {
        return (com.jalvolio.model.mdm.DataSource) getValue(DATA_SOURCE, false);
    }

    public void setDataSource(com.jalvolio.model.DataSource value) {
        setValue(DATA_SOURCE, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.DataSourceAttributes dataSource() {
        return ATTRIBUTES.dataSource();
    }

    public String getDescription() {
        return (String) getValue(DESCRIPTION, false);
    }

    public void setDescription(String value) {
        setValue(DESCRIPTION, value, false);
    }

    public String getDescriptionLang1() {
        return (String) getValue(DESCRIPTION_LANG1, false);
    }

    public void setDescriptionLang1(String value) {
        setValue(DESCRIPTION_LANG1, value, false);
    }

    public String getDescriptionLang2() {
        return (String) getValue(DESCRIPTION_LANG2, false);
    }

    public void setDescriptionLang2(String value) {
        setValue(DESCRIPTION_LANG2, value, false);
    }

    public String getDescriptionLang3() {
        return (String) getValue(DESCRIPTION_LANG3, false);
    }

    public void setDescriptionLang3(String value) {
        setValue(DESCRIPTION_LANG3, value, false);
    }

    public String getDescriptionLang4() {
        return (String) getValue(DESCRIPTION_LANG4, false);
    }

    public void setDescriptionLang4(String value) {
        setValue(DESCRIPTION_LANG4, value, false);
    }

    public com.jalvolio.model.mdm.Category getDuplicateOf() {
        return (com.jalvolio.model.mdm.Category) getValue(DUPLICATE_OF, false);
    }

    public void setDuplicateOf(com.jalvolio.model.mdm.Category value) {
        setValue(DUPLICATE_OF, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CategoryAttributes duplicateOf() {
        return ATTRIBUTES.duplicateOf();
    }

    public Set<com.jalvolio.model.mdm.Category> getDuplicates() {
        return (Set<com.jalvolio.model.mdm.Category>) getValue(DUPLICATES, false);
    }

    public void setDuplicates(Set<com.jalvolio.model.mdm.Category> value) {
        setValue(DUPLICATES, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CategoryAttributes duplicates() {
        return ATTRIBUTES.duplicates();
    }

    public String getKeywords() {
        return (String) getValue(KEYWORDS, false);
    }

    public void setKeywords(String value) {
        setValue(KEYWORDS, value, false);
    }

    public String getKeywordsLang1() {
        return (String) getValue(KEYWORDS_LANG1, false);
    }

    public void setKeywordsLang1(String value) {
        setValue(KEYWORDS_LANG1, value, false);
    }

    public String getKeywordsLang2() {
        return (String) getValue(KEYWORDS_LANG2, false);
    }

    public void setKeywordsLang2(String value) {
        setValue(KEYWORDS_LANG2, value, false);
    }

    public String getKeywordsLang3() {
        return (String) getValue(KEYWORDS_LANG3, false);
    }

    public void setKeywordsLang3(String value) {
        setValue(KEYWORDS_LANG3, value, false);
    }

    public String getKeywordsLang4() {
        return (String) getValue(KEYWORDS_LANG4, false);
    }

    public void setKeywordsLang4(String value) {
        setValue(KEYWORDS_LANG4, value, false);
    }

    /**
     * Depth of this category: 1 for a category without parent, parent level plus 1 otherwise, as
     * computed by updateParentInfo.
     */
    public Integer getLevel() {
        return (Integer) getValue(LEVEL, false);
    }

    public void setLevel(Integer value) {
        setValue(LEVEL, value, false);
    }

    /**
     * Ancestor slot: for a category at level 4, level1..level3 point to its ancestors at those
     * depths once updateParentInfo has run.
     */
    public com.jalvolio.model.mdm.Category getLevel1() {
        return (com.jalvolio.model.mdm.Category) getValue(LEVEL1, false);
    }

    public void setLevel1(com.jalvolio.model.mdm.Category value) {
        setValue(LEVEL1, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CategoryAttributes level1() {
        return ATTRIBUTES.level1();
    }

    public com.jalvolio.model.mdm.Category getLevel10() {
        return (com.jalvolio.model.mdm.Category) getValue(LEVEL10, false);
    }

    public void setLevel10(com.jalvolio.model.mdm.Category value) {
        setValue(LEVEL10, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CategoryAttributes level10() {
        return ATTRIBUTES.level10();
    }

    public com.jalvolio.model.mdm.Category getLevel2() {
        return (com.jalvolio.model.mdm.Category) getValue(LEVEL2, false);
    }

    public void setLevel2(com.jalvolio.model.mdm.Category value) {
        setValue(LEVEL2, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CategoryAttributes level2() {
        return ATTRIBUTES.level2();
    }

    public com.jalvolio.model.mdm.Category getLevel3() {
        return (com.jalvolio.model.mdm.Category) getValue(LEVEL3, false);
    }

    public void setLevel3(com.jalvolio.model.mdm.Category value) {
        setValue(LEVEL3, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CategoryAttributes level3() {
        return ATTRIBUTES.level3();
    }

    public com.jalvolio.model.mdm.Category getLevel4() {
        return (com.jalvolio.model.mdm.Category) getValue(LEVEL4, false);
    }

    public void setLevel4(com.jalvolio.model.mdm.Category value) {
        setValue(LEVEL4, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CategoryAttributes level4() {
        return ATTRIBUTES.level4();
    }

    public com.jalvolio.model.mdm.Category getLevel5() {
        return (com.jalvolio.model.mdm.Category) getValue(LEVEL5, false);
    }

    public void setLevel5(com.jalvolio.model.mdm.Category value) {
        setValue(LEVEL5, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CategoryAttributes level5() {
        return ATTRIBUTES.level5();
    }

    public com.jalvolio.model.mdm.Category getLevel6() {
        return (com.jalvolio.model.mdm.Category) getValue(LEVEL6, false);
    }

    public void setLevel6(com.jalvolio.model.mdm.Category value) {
        setValue(LEVEL6, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CategoryAttributes level6() {
        return ATTRIBUTES.level6();
    }

    public com.jalvolio.model.mdm.Category getLevel7() {
        return (com.jalvolio.model.mdm.Category) getValue(LEVEL7, false);
    }

    public void setLevel7(com.jalvolio.model.mdm.Category value) {
        setValue(LEVEL7, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CategoryAttributes level7() {
        return ATTRIBUTES.level7();
    }

    public com.jalvolio.model.mdm.Category getLevel8() {
        return (com.jalvolio.model.mdm.Category) getValue(LEVEL8, false);
    }

    public void setLevel8(com.jalvolio.model.mdm.Category value) {
        setValue(LEVEL8, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CategoryAttributes level8() {
        return ATTRIBUTES.level8();
    }

    public com.jalvolio.model.mdm.Category getLevel9() {
        return (com.jalvolio.model.mdm.Category) getValue(LEVEL9, false);
    }

    public void setLevel9(com.jalvolio.model.mdm.Category value) {
        setValue(LEVEL9, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CategoryAttributes level9() {
        return ATTRIBUTES.level9();
    }

    public com.jalvolio.model.mdm.Category getMasterRecord() {
        return (com.jalvolio.model.mdm.Category) getValue(MASTER_RECORD, false);
    }

    public void setMasterRecord(com.jalvolio.model.mdm.Category value) {
        setValue(MASTER_RECORD, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CategoryAttributes masterRecord() {
        return ATTRIBUTES.masterRecord();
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

    public String getNameLang1() {
        return (String) getValue(NAME_LANG1, false);
    }

    public void setNameLang1(String value) {
        setValue(NAME_LANG1, value, false);
    }

    public String getNameLang2() {
        return (String) getValue(NAME_LANG2, false);
    }

    public void setNameLang2(String value) {
        setValue(NAME_LANG2, value, false);
    }

    public String getNameLang3() {
        return (String) getValue(NAME_LANG3, false);
    }

    public void setNameLang3(String value) {
        setValue(NAME_LANG3, value, false);
    }

    public String getNameLang4() {
        return (String) getValue(NAME_LANG4, false);
    }

    public void setNameLang4(String value) {
        setValue(NAME_LANG4, value, false);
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

    public com.jalvolio.model.mdm.Category getParent() {
        return (com.jalvolio.model.mdm.Category) getValue(PARENT, false);
    }

    /**
     * Changing the parent alone leaves level and level1..level10 as they were; updateParentInfo
     * recomputes them from the new parent.
     */
    public void setParent(com.jalvolio.model.mdm.Category value) {
        setValue(PARENT, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CategoryAttributes parent() {
        return ATTRIBUTES.parent();
    }

    /**
     * Integer state compared with RECORD_STATE_DELETED and RECORD_STATE_DISCONTINUED declared
     * further down.
     */
    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer value) {
        setValue(RECORD_STATE, value, false);
    }

    public Set<com.jalvolio.model.mdm.Category> getSourceRecords() {
        return (Set<com.jalvolio.model.mdm.Category>) getValue(SOURCE_RECORDS, false);
    }

    public void setSourceRecords(Set<com.jalvolio.model.mdm.Category> value) {
        setValue(SOURCE_RECORDS, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.CategoryAttributes sourceRecords() {
        return ATTRIBUTES.sourceRecords();
    }

    public String getStatus() {
        return (String) getValue(STATUS, false);
    }

    public void setStatus(String value) {
        setValue(STATUS, value, false);
    }

    public Set<com.jalvolio.model.mdm.SupplierCategory> getSupplierCategories() {
        return (Set<com.jalvolio.model.mdm.SupplierCategory>) getValue(SUPPLIER_CATEGORIES, false);
    }

    public void setSupplierCategories(Set<com.jalvolio.model.mdm.SupplierCategory> value) {
        setValue(SUPPLIER_CATEGORIES, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.SupplierCategoryAttributes supplierCategories() {
        return ATTRIBUTES.supplierCategories();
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

    /**
     * Starts an object query over all categories; callers add conditions with where(...) and then
     * execute().
     */
    public static ObjectQuery<Category> select() {
        return new ObjectQuery<Category>(DEFINITION);
    }

    /**
     * Starts a query that returns values of one attribute instead of whole categories.
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static Category findByKey(Long id) throws NoSuchObjectException {
        // logically deleted rows too: a deleted object is still found by its key
        ObjectQuery<Category> query = select();
        // Without this flag the query would leave out logically deleted rows.
        query.setShowLogicalDeletes(true);
        // The id is matched exactly, so at most the first row of the result is used.
        List<Category> objects = query.where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            // The key text is the id in brackets, for example "[42]", or "[null]" for a null id
            // through string concatenation.
            throw new NoSuchObjectException(Category.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /**
     * Values stored in the recordState attribute.
     */
    public static final Integer RECORD_STATE_DELETED = Integer.valueOf(1);
    public static final Integer RECORD_STATE_DISCONTINUED = Integer.valueOf(2);

    /** Counts categories (use with where(...)). */
    public static AttributeQuery selectCount() {
        // A null attribute with the COUNT operator counts the matching rows rather than reading a
        // column.
        return new AttributeQuery(DEFINITION, null, AttributeOperator.COUNT);
    }

    /** The master category (master data source) with the given VSM id; null if none. */
    public static Category findMasterByVsmId(String vsmId) {
        // Both conditions must hold: the VSM id matches and the related data source is named
        // DataSource.MASTER.
        List<Category> categories = select().where(VSM_ID.isEqualTo(vsmId)
                .and(Category.dataSource().name().isEqualTo(com.jalvolio.model.DataSource.MASTER))).execute();
        // When several master categories share the VSM id, the first row returned wins.
        return categories.isEmpty() ? null : categories.get(0);
    }

    /** The categories below this one (level(N) = this, N = this level). */
    public List<Category> getDescendants() {
        // An empty list, not null, is returned on every early exit, so callers can iterate without
        // a check.
        List<Category> result = new ArrayList<Category>();
        Integer level = getLevel();
        // An unsaved category (null id) cannot be referenced by other rows, and only levels 1 to
        // 10 have a matching slot attribute, so any other case yields no descendants.
        if (getId() == null || level == null || level.intValue() < 1 || level.intValue() > 10) {
            return result;
        }
        // The attribute name is built from the level: for a level 3 category the query matches
        // rows whose level3 is this category, which updateParentInfo gives to its children and
        // copies on to every deeper category below them.
        for (Category c : select().where(DEFINITION.getAttribute("level" + level).isEqualTo(this)).execute()) {
            // Keeps this category itself out of the result even if its own slot matched.
            if (!c.equals(this)) {
                result.add(c);
            }
        }
        return result;
    }

    public boolean isDescendant(Hierarchy hierarchy) {
        // Walks up the parent chain from the direct parent, one getParent call per step.
        Category parent = getParent();
        // The walk stops at the root (null parent) or when the chain comes back round to this
        // category.
        while (parent != null && !parent.equals(this)) {
            if (parent.equals(hierarchy)) {
                return true;
            }
            parent = parent.getParent();
        }
        // When no ancestor matches, the result is true only if the argument is this very category,
        // so a category counts as a descendant of itself.
        return equals(hierarchy);
    }

    public boolean isDescendant(Category category) {
        // The cast selects the Hierarchy overload; without it this call would resolve to this same
        // method and recurse forever.
        return isDescendant((Hierarchy) category);
    }

    /** Copies level and ancestors (level1..level10) from the parent. */
    public void updateParentInfo() {
        Category parent = getParent();
        // All ten slots are first overwritten with the parent's values, or cleared when there is
        // no parent, so no ancestor from an earlier parent remains.
        for (int i = 1; i <= 10; i++) {
            setValue(DEFINITION.getAttribute("level" + i), parent == null ? null : parent.getValue(DEFINITION.getAttribute("level" + i), false), false);
        }
        if (parent == null) {
            setLevel(Integer.valueOf(1));
        } else {
            // A parent without a level is treated as level 1. Example: parent at level 3 gives
            // this category level 4, with slots level1..level3 copied from the parent and then
            // level3 set to the parent.
            int parentLevel = parent.getLevel() == null ? 1 : parent.getLevel().intValue();
            setLevel(Integer.valueOf(parentLevel + 1));
            // This must come after the copy loop, which would otherwise overwrite the slot; a
            // parent deeper than 10 has no slot, so the child only gets the level number and the
            // copied slots.
            if (parentLevel <= 10) {
                setValue(DEFINITION.getAttribute("level" + parentLevel), parent, false);
            }
        }
    }

    /**
     * Boxes a primitive level and passes it to the Integer setter.
     */
    public void setLevel(int level) {
        setLevel(Integer.valueOf(level));
    }

    public void saveOrUpdate() throws PersistenceException {
        // Hands this object to the shared persistence service; a failure surfaces as the checked
        // PersistenceException.
        PersistenceService.getInstance().saveOrUpdate(this);
    }

    public String toDisplay() {
        // Name and code are joined, for example name "Tools" with code "T1" gives "Tools (T1)";
        // without a name only the code is shown, and a missing code with a name shows as "(null)".
        return getName() == null ? getCode() : getName() + " (" + getCode() + ")";
    }

    /** Records an activate/discontinue change of the category in the field tracking. */
    public void createActivateDiscontinueTracking(String oldValue, String newValue, com.jalvolio.i18n.Message description) {
        try {
            // The change is recorded against the recordState attribute with the caller's old and
            // new values and message.
            com.jalvolio.model.FieldTracking tracking = com.jalvolio.model.FieldTracking.createTrackingForUpdate(this, RECORD_STATE,
                    oldValue, newValue, description);
            // The tracking record is saved at once, separately from any later save of the category
            // itself.
            PersistenceService.getInstance().saveOrUpdate(tracking);
        } catch (PersistenceException e) {
            // Wrapping the checked exception lets callers use this method without declaring
            // PersistenceException.
            throw new com.jalvolio.exception.RMRuntimeException(e);
        }
    }

    /** Removes a deleted category from the search index and adds or updates any other. */
    protected void createIndexBuilderJob(boolean delete) {
        // A delete request or a logically deleted record both remove the document, so deleted
        // categories are not left in the search index.
        if (delete || isLogicallyDeleted()) {
            com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
        } else {
            // Every other case sends the current state of the category to the index server as a
            // new or updated document.
            com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
        }
    }
}
