package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.pm.attributes.ProjectAttributes;
import com.jalvolio.model.pm.attributes.ProjectRegionAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.List;

/**
 * ProjectRegion class. Allows for many to many relationship between a Project and Region.
 */
public class ProjectRegion extends Persistent {
    /**
     * Metadata for managing persistence.
     */
    public static final BusinessObjectDefinition<ProjectRegion> DEFINITION =
            (BusinessObjectDefinition<ProjectRegion>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.ProjectRegion");

    /**
     * Used to assist with object queries.
     */
    private static final ProjectRegionAttributes ATTRIBUTES = new ProjectRegionAttributes();

    /**
     * The id associated with this ProjectRegion.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The project associated with this ProjectRegion.
     */
    public static final Attribute PROJECT = DEFINITION.getAttribute("project");

    /**
     * The region associated with this ProjectRegion.
     */
    public static final Attribute REGION = DEFINITION.getAttribute("region");


    /**
     * Default constructor.
     */
    protected ProjectRegion() {

    }

    /**
     * The id associated with this ProjectRegion.
     */
    private Long _id;

    /**
     * The id associated with this ProjectRegion.
     * @return Long
     */
    public Long getId() {
        // The id is kept in a plain field rather than in the getValue/setValue store, so it stays
        // null until setId is called.
        return _id;
    }

    /**
     * The id associated with this ProjectRegion.
     * @param value
     */
    public void setId(Long value) {
        this._id = value;
    }

    /**
     * The project associated with this ProjectRegion.
     * @return Project
     */
    public Project getProject() {
        return (Project)getValue(PROJECT, false);
    }

    /**
     * The project associated with this ProjectRegion.
     * @param value
     */
    public void setProject(Project value) {
        setValue(PROJECT, value, false);
    }

    /**
     * The region associated with this ProjectRegion.
     * @return Region
     */
    public Region getRegion() {
        return (Region)getValue(REGION, false);
    }

    /**
     * The region associated with this ProjectRegion.
     * @param value
     */
    public void setRegion(Region value) {
        setValue(REGION, value, false);
    }

    public static ProjectAttributes project() {
        return ATTRIBUTES.project();
    }

    public static RegionAttributes region() {
        return ATTRIBUTES.region();
    }

    /**
     * The query covers every ProjectRegion; narrow it with where before calling execute.
     */
    public static ObjectQuery<ProjectRegion> select() {
        return new ObjectQuery<ProjectRegion>(DEFINITION);
    }

    /**
     * This query yields values of the one given attribute rather than whole ProjectRegion objects.
     */
    public static AttributeQuery select(Attribute selection) {
        return new AttributeQuery(DEFINITION, selection);
    }

    /**
     * Used to locate a ProjectRegion based on the values of its primary key attributes.
     * @param id The id associated with this ProjectRegion.
     * @return ProjectRegion
     * @throws NoSuchObjectException
     */
    public static ProjectRegion findByKey(Long id)
            throws NoSuchObjectException {
        ObjectQuery<ProjectRegion> request = new ObjectQuery<ProjectRegion>(DEFINITION);
        // ID is read from DEFINITION during class initialisation, so its declaration must stay
        // below DEFINITION.
        Expression expr = ProjectRegion.ID.isEqualTo(id);
        // Logically deleted rows are included, so a deleted link is still found by its key.
        request.setShowLogicalDeletes(true);
        List results = request.where(expr).execute();
        // Exactly one match is required. None raises the checked NoSuchObjectException, while
        // several raise an unchecked RuntimeException that callers catching only the former will
        // not handle.
        if (results.size() == 0) {
            throw new NoSuchObjectException(ProjectRegion.class, "[" + id + "]");
        } else if (results.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.model.pm.ProjectRegion found with key [" + id + "]" + "!");
        } else {
            return (ProjectRegion)results.get(0);
        }
    }

    /**
     * Commit this ProjectRegion.
     */
    public void commit()
            throws PersistenceException {
        // The object must be registered before commit. commit takes no object, so it applies to
        // all pending work on the shared service, not only to this link.
        PersistenceService.getInstance().saveOrUpdate(this);
        PersistenceService.getInstance().commit();
    }

    /**
     * Standard equals implementation.
     * @return boolean
     */
    public boolean equals(Object o) {
        // Defers entirely to Persistent; hashCode below does the same, which keeps the two
        // consistent.
        return super.equals(o);
    }

    /**
     * Standard hashCode implementation.
     * @return hashCode
     */
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Supplies a string representation of this object based on its id.  This should
     * always be implemented.
     * @return String
     */
    public String toDisplay() {
        // Only the id is shown, so a link whose id is unset displays as "ProjectRegion(id=null)".
        StringBuffer sb = new StringBuffer();
        sb.append("ProjectRegion(");
        sb.append("id=" + getId());
        sb.append(")");

        return sb.toString();
    }
}
