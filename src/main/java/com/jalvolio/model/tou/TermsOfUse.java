package com.jalvolio.model.tou;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.tou.attributes.TermsOfUseAttributes;
import com.jalvolio.model.tou.attributes.TermsOfUseContentAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Terms owned by one account, holding a set of contents that may differ by language or format. The
 * CONTENT_TYPE_ values are what contentType is meant to hold, but nothing in this class checks
 * setContentType against them.
 */
public class TermsOfUse extends Persistent {
    /**
     * Specifies HTML as term contents type
     */
    public static final String CONTENT_TYPE_HTML = "html";
    /**
     * Specifies URL for term link
     */
    public static final String CONTENT_TYPE_URL = "url";
    /**
     * Specifies upload file for term link
     */
    public static final String CONTENT_TYPE_UPLOAD = "upload";
    /**
     * Default language code
     */
    public static final String CONTENT_DEFAULT_LANGUAGE = "en_US";

    /**
     * Static fields initialize in textual order, so this must stay the first one. ATTRIBUTES and
     * every Attribute constant, including those declared further down, read from it. The type name
     * must match the registered metadata.
     */
    public static final BusinessObjectDefinition<TermsOfUse> DEFINITION = (BusinessObjectDefinition<TermsOfUse>) MetadataManager.getInstance().
            getType("com.jalvolio.model.tou.TermsOfUse");

    private static final TermsOfUseAttributes ATTRIBUTES = new TermsOfUseAttributes();

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute CONTENT_TYPE = DEFINITION.getAttribute("contentType");
    public static final Attribute CONTENTS = DEFINITION.getAttribute("contents");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute ENABLE_FOR_EXTERNAL_USER = DEFINITION.getAttribute("enableForExternalUser");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");

    /**
     * The key is held in a plain field, not read and written through getValue and setValue like
     * the other attributes.
     */
    private Long _id;

    /**
     * Specifies primary key
     *
     *  @return Long
     */
    public Long getId() {
        return _id;
    }

    /**
     * Specifies primary key
     *
     *  @param id
     */
    public void setId(Long id) {
        _id = id;
    }

    /**
     * Specifies the type of terms if can be an HTML content, a file or a URL
     *
     *  @return String
     */
    public String getContentType() {
        return (String) getValue(CONTENT_TYPE, false);
    }

    /**
     * Specifies the type of terms if can be an HTML content, a file or a URL
     *
     *  @param contentType
     */
    public void setContentType(String contentType) {
        setValue(CONTENT_TYPE, contentType, false);
    }

    /**
     * The number of contents of the terms and conditions objects. The contents could include different languages or same message stored in different presentation formats
     *
     *  @return int
     */
    public int getContentCount() {
        return getContents().size();
    }

    /**
     * Adds the given content to the set, if it is not already existing in the set, and links the content to these terms
     *
     *  @param content
     */
    public void addContent(TermsOfUseContent content) {
        // The back-reference is set even when the content is already present, so adding the same
        // content twice leaves one entry. The contains check relies on TermsOfUseContent.equals.
        content.setTerm(this);
        if (!getContents().contains(content)) {
            getContents().add(content);
        }
    }

    /**
     * Removes the given content from the set of contents
     *
     *  @param content
     */
    public void removeContent(TermsOfUseContent content) {
        // The content keeps its term reference; only this side of the link is removed.
        getContents().remove(content);
    }

    /**
     * Removes all contents from the set of contents
     *
     */
    public void removeAllContents() {
        // As with removeContent, each removed content still refers to this term.
        getContents().clear();
    }

    /**
     * Contents include different language versions and different formats of representing the information.
     *
     *  @return Set of com.jalvolio.model.tou.TermsOfUseContent
     */
    public Set<TermsOfUseContent> getContents() {
        return (Set<TermsOfUseContent>) getValue(CONTENTS, false);
    }

    /**
     * Contents include different language versions and different formats of representing the information.
     *
     *  @param contents
     */
    protected void setContents(Set<TermsOfUseContent> contents) {
        setValue(CONTENTS, contents, false);
    }

    /**
     * Specifies the created by user
     *
     *  @return com.jalvolio.model.mdm.ApplicationUser
     */
    public ApplicationUser getCreatedBy() {
        return (ApplicationUser) getValue(CREATED_BY, false);
    }

    /**
     * Specifies the created by user
     *
     *  @param createdBy
     */
    public void setCreatedBy(ApplicationUser createdBy) {
        setValue(CREATED_BY, createdBy, false);
    }

    /**
     * Specifies the create date
     *
     *  @return Date
     */
    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    /**
     * Specifies the create date
     *
     *  @param creationDate
     */
    public void setCreationDate(Date creationDate) {
        setValue(CREATION_DATE, creationDate, false);
    }

    /**
     * Describe the terms
     *
     *  @return String
     */
    public String getDescription() {
        return (String) getValue(DESCRIPTION, false);
    }

    /**
     * Describe the terms
     *
     *  @param description
     */
    public void setDescription(String description) {
        setValue(DESCRIPTION, description, false);
    }

    /**
     * Specifies if the terms enabled for external user
     *
     *  @return Boolean
     */
    public Boolean isEnableForExternalUser() {
        return (Boolean) getValue(ENABLE_FOR_EXTERNAL_USER, false);
    }

    /**
     * Specifies if the terms enabled for external user
     *
     *  @param enableForExternalUser
     */
    public void setEnableForExternalUser(Boolean enableForExternalUser) {
        setValue(ENABLE_FOR_EXTERNAL_USER, enableForExternalUser, false);
    }

    /**
     * Specifies the last modification date
     *
     *  @return Date
     */
    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    /**
     * Specifies the last modification date
     *
     *  @param modificationDate
     */
    public void setModificationDate(Date modificationDate) {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }

    /**
     * Returns the account object instance this object belongs to
     *
     *  @return com.jalvolio.model.ApplicationAccount
     */
    public ApplicationAccount getOwnerAccount() {
        return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    /**
     * Sets the account object instance this object belongs to
     *
     *  @param ownerAccount
     */
    public void setOwnerAccount(ApplicationAccount ownerAccount) {
        setValue(OWNER_ACCOUNT, ownerAccount, false);
    }

    public static TermsOfUseContentAttributes contents() {
        return ATTRIBUTES.contents();
    }

    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public static ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    public static ObjectQuery<TermsOfUse> select() {
        return new ObjectQuery<>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Logically deleted records are included, so a deleted term can still be found by key. No
     * match throws NoSuchObjectException, and more than one match throws a RuntimeException.
     */
    public static TermsOfUse findByKey(Long id) throws NoSuchObjectException {
        ObjectQuery<TermsOfUse> request = new ObjectQuery<>(DEFINITION);
        Expression expression = ID.isEqualTo(id);
        request.setShowLogicalDeletes(true);
        List objects = request.where(expression).execute();
        if (objects.size() == 0) {
            throw new NoSuchObjectException(TermsOfUse.class, "[" + id + "]");
        }
        if (objects.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.model.tou.TermsOfUse found with key [" + id + "]!");
        }
        return (TermsOfUse) objects.get(0);
    }

    /**
     * Not public, so code outside the package and its subclasses cannot create a term with new.
     */
    protected TermsOfUse() {

    }

    /**
     * Store changes in the database
     *
     *
     */
    @Override
    public void commit() throws PersistenceException {
        // Registers this object with the persistence service first, then commits. The commit call
        // takes no object, so it is not limited to this instance.
        PersistenceService.getInstance().saveOrUpdate(this);
        PersistenceService.getInstance().commit();
    }

    /**
     * Equals method for testing equivalence of persistent objects
     *
     *@return boolean
     */
    @Override
    public boolean equals(Object o) {
        // Identity comes from Persistent. The contents set and addContent depend on it, so equals
        // and hashCode must stay consistent with each other.
        return super.equals(o);
    }

    /**
     * Returns a hash code for the persistence identity of the object
     *
     *@return int
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Returns a display String for use by UI
     *
     *@return String
     */
    @Override
    public String toDisplay() {
        // Shows "contentType:description", and a null part prints as "null". Output of 80
        // characters or more is cut to 80 and gets "..." appended. So 100 characters become 83,
        // and exactly 80 also becomes 83 with nothing removed.
        StringBuffer sb = new StringBuffer();
        sb.append(getContentType());
        sb.append(":" + getDescription());

        String truncDisplayValue = sb.toString();
        if (sb.length() >= 80) {
            truncDisplayValue = truncDisplayValue.substring(0, 80) + "...";
        }

        return truncDisplayValue;
    }

    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer recordState) {
        setValue(RECORD_STATE, recordState, false);
    }

    public static final Attribute START_DATE = DEFINITION.getAttribute("startDate");

    public Date getStartDate() {
        return (Date) getValue(START_DATE, false);
    }

    public void setStartDate(Date startDate) {
        setValue(START_DATE, startDate, false);
    }

    public static final Attribute DEFAULT_PAGE = DEFINITION.getAttribute("defaultPage");

    public String getDefaultPage() {
        return (String) getValue(DEFAULT_PAGE, false);
    }

    public void setDefaultPage(String defaultPage) {
        setValue(DEFAULT_PAGE, defaultPage, false);
    }

    /**
     * Returns the content for exactly this language code, or null when there is none. No fallback
     * to CONTENT_DEFAULT_LANGUAGE is done here, so callers wanting one must ask again. More than
     * one match for the code throws.
     */
    public TermsOfUseContent getTermContent(String languageCode) {
        ObjectQuery<TermsOfUseContent> query = new ObjectQuery<>(TermsOfUseContent.DEFINITION);
        Expression expression = TermsOfUseContent.LANGUAGE.isEqualTo(languageCode).and(TermsOfUseContent.TERM.isEqualTo(this));
        List objects = query.where(expression).execute();

        if (objects.size() == 0) {
            return null;
        }

        if (objects.size() > 1) {
            throw new RuntimeException("More than one SSOTermContent found with key [" + languageCode + "," + this.getId()
              + "]!");
        }
        return (TermsOfUseContent) objects.get(0);
    }

    public static final Attribute END_DATE = DEFINITION.getAttribute("endDate");

    public Date getEndDate() {
        return (Date) getValue(END_DATE, false);
    }

    public void setEndDate(Date endDate) {
        setValue(END_DATE, endDate, false);
    }

    public static final Attribute ENABLE_FOR_INTERNAL_USER = DEFINITION.getAttribute("enableForInternalUser");

    public Boolean isEnableForInternalUser() {
        return (Boolean) getValue(ENABLE_FOR_INTERNAL_USER, false);
    }

    public void setEnableForInternalUser(Boolean enableForInternalUser) {
        setValue(ENABLE_FOR_INTERNAL_USER, enableForInternalUser, false);
    }

}
