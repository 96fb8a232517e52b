package com.jalvolio.model.tou;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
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

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One version of a TermsOfUse's text, held as HTML or as a URL for one language, and linked back
 * to its term through the term attribute.
 */
public class TermsOfUseContent extends Persistent {
    /**
     * Must stay the first static field, because ATTRIBUTES and the Attribute constants below are
     * read from it during class initialization.
     */
    public static final BusinessObjectDefinition<TermsOfUseContent> DEFINITION = (BusinessObjectDefinition<TermsOfUseContent>) MetadataManager.getInstance().
            getType("com.jalvolio.model.tou.TermsOfUseContent");

    private static final TermsOfUseContentAttributes ATTRIBUTES = new TermsOfUseContentAttributes();

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute HTML = DEFINITION.getAttribute("html");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute URL = DEFINITION.getAttribute("url");
    public static final Attribute LANGUAGE = DEFINITION.getAttribute("language");
    public static final Attribute TERM = DEFINITION.getAttribute("term");

    /**
     * The key is held in a plain field, not through getValue and setValue like the other
     * attributes.
     */
    private Long _id;

    /**
     * Specifies the primary key of the object
     *
     *  @return Long
     */
    public Long getId() {
        return _id;
    }

    /**
     * Specifies the primary key of the object
     *
     *  @param id
     */
    public void setId(Long id) {
        _id = id;
    }

    /**
     * Specifies the HTML content
     *
     *  @return Serializable
     */
    public Serializable getHtml() {
        // The HTML is kept as Serializable rather than String, so callers must convert it
        // themselves.
        return (Serializable) getValue(HTML, false);
    }

    /**
     * Specifies the HTML content
     *
     *  @param html
     */
    public void setHtml(Serializable html) {
        setValue(HTML, html, false);
    }

    /**
     * Specifies the user who created the object instance
     *
     *  @return com.jalvolio.model.mdm.ApplicationUser
     */
    public ApplicationUser getCreatedBy() {
        return (ApplicationUser) getValue(CREATED_BY, false);
    }

    /**
     * Specifies the user who created the object instance
     *
     *  @param createdBy
     */
    public void setCreatedBy(ApplicationUser createdBy) {
        setValue(CREATED_BY, createdBy, false);
    }

    /**
     * Specifies the date the object instance created
     *
     *  @return Date
     */
    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    /**
     * Specifies the date the object instance created
     *
     *  @param creationDate
     */
    public void setCreationDate(Date creationDate) {
        setValue(CREATION_DATE, creationDate, false);
    }

    /**
     * Specifies the date the object instance was last modified.
     *
     *  @return Date
     */
    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    /**
     * Specifies the date the object instance was last modified.
     *
     *  @param modificationDate
     */
    public void setModificationDate(Date modificationDate) {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }

    /**
     * Defines the URL to be used as terms and conditions
     *
     *  @return String
     */
    public String getUrl() {
        return (String) getValue(URL, false);
    }

    /**
     * Defines the URL to be used as terms and conditions
     *
     *  @param url
     */
    public void setUrl(String url) {
        setValue(URL, url, false);
    }

    /**
     * Specifies the language of the content
     *
     *  @return String
     */
    public String getLanguage() {
        return (String) getValue(LANGUAGE, false);
    }

    /**
     * Specifies the language of the content
     *
     *  @param language
     */
    public void setLanguage(String language) {
        setValue(LANGUAGE, language, false);
    }

    /**
     * Returns the corresponding term object this content object belong to
     *
     *  @return com.jalvolio.model.tou.TermsOfUse
     */
    public TermsOfUse getTerm() {
        return (TermsOfUse) getValue(TERM, false);
    }

    /**
     * Sets the corresponding term object this content object belong to
     *
     *  @param term
     */
    public void setTerm(TermsOfUse term) {
        // Only sets this side of the link; the term's contents set is not updated.
        // TermsOfUse.addContent sets both sides.
        setValue(TERM, term, false);
    }

    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public static TermsOfUseAttributes term() {
        return ATTRIBUTES.term();
    }

    public static ObjectQuery<TermsOfUseContent> select() {
        return new ObjectQuery<>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Logically deleted records are included. No match throws NoSuchObjectException, and several
     * matches throw a RuntimeException.
     */
    public static TermsOfUseContent findByKey(Long id) throws NoSuchObjectException {
        ObjectQuery<TermsOfUseContent> request = new ObjectQuery<>(DEFINITION);
        Expression expression = ID.isEqualTo(id);
        request.setShowLogicalDeletes(true);
        List objects = request.where(expression).execute();
        if (objects.size() == 0) {
            throw new NoSuchObjectException(TermsOfUseContent.class, "[" + id + "]");
        }
        if (objects.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.model.tou.TermsOfUseContent found with key [" + id + "]!");
        }
        return (TermsOfUseContent) objects.get(0);
    }

    /**
     * Not public, so code outside the package and its subclasses cannot create a content with new.
     */
    protected TermsOfUseContent() {

    }

    /**
     * Store changes in the database
     *
     *
     */
    @Override
    public void commit() throws PersistenceException {
        // Registers this object first, then commits. The commit call takes no object, so it is not
        // limited to this instance.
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
        // TermsOfUse.addContent and the term's contents set use this identity to decide whether a
        // content is already present.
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
        // Unlike TermsOfUse.toDisplay, nothing is truncated, so the full HTML appears. Null fields
        // print as "null", and the term is not included.
        StringBuffer sb = new StringBuffer();
        sb.append("TermsOfUseContent(");
        sb.append("id=" + getId());
        sb.append(",creationDate=" + getCreationDate());
        sb.append(",html=" + getHtml());
        sb.append(",language=" + getLanguage());
        sb.append(",modificationDate=" + getModificationDate());
        sb.append(",url=" + getUrl());
        sb.append(")");
        return sb.toString();
    }

}
