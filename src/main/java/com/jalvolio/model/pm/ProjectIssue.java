package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.pm.attributes.IssueAttributes;
import com.jalvolio.model.pm.attributes.ProjectAttributes;
import com.jalvolio.model.pm.attributes.ProjectIssueAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.List;

/**
 * ProjectIssue class. Allows for many to many relationship between a Project and Issue.
 */
public class ProjectIssue extends Persistent {
    /**
     * Metadata for managing persistence.
     */
    public static final BusinessObjectDefinition<ProjectIssue> DEFINITION =
            (BusinessObjectDefinition<ProjectIssue>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.ProjectIssue");

    /**
     * Used to assist with object queries.
     */
    private static final ProjectIssueAttributes ATTRIBUTES = new ProjectIssueAttributes();

    /**
     * The id assigned to this ProjectIssue.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The issue associated with this ProjectIssue.
     */
    public static final Attribute ISSUE = DEFINITION.getAttribute("issue");

    /**
     * The project associated with this ProjectIssue.
     */
    public static final Attribute PROJECT = DEFINITION.getAttribute("project");


    /**
     * Default constructor.
     */
    protected ProjectIssue() {

    }

    /**
     * The id assigned to this ProjectIssue.
     */
    private Long _id;

    /**
     * The id assigned to this ProjectIssue.
     * @return Long
     */
    public Long getId() {
        // The id is kept in a plain field rather than in the getValue/setValue store, so it stays
        // null until setId is called.
        return _id;
    }

    /**
     * The id assigned to this ProjectIssue.
     * @param value
     */
    public void setId(Long value) {
        this._id = value;
    }

    /**
     * The issue associated with this ProjectIssue.
     * @return Issue
     */
    public Issue getIssue() {
        return (Issue)getValue(ISSUE, false);
    }

    /**
     * The issue associated with this ProjectIssue.
     * @param value
     */
    public void setIssue(Issue value) {
        setValue(ISSUE, value, false);
    }

    /**
     * The project associated with this ProjectIssue.
     * @return Project
     */
    public Project getProject() {
        return (Project)getValue(PROJECT, false);
    }

    /**
     * The project associated with this ProjectIssue.
     * @param value
     */
    public void setProject(Project value) {
        setValue(PROJECT, value, false);
    }

    public static IssueAttributes issue() {
        return ATTRIBUTES.issue();
    }

    public static ProjectAttributes project() {
        return ATTRIBUTES.project();
    }

    /**
     * The query covers every ProjectIssue; narrow it with where before calling execute.
     */
    public static ObjectQuery<ProjectIssue> select() {
        return new ObjectQuery<ProjectIssue>(DEFINITION);
    }

    /**
     * This query yields values of the one given attribute rather than whole ProjectIssue objects.
     */
    public static AttributeQuery select(Attribute selection) {
        return new AttributeQuery(DEFINITION, selection);
    }

    /**
     * Used to locate a ProjectIssue based on the values of its primary key attributes.
     * @param id The id assigned to this ProjectIssue.
     * @return ProjectIssue
     * @throws NoSuchObjectException
     */
    public static ProjectIssue findByKey(Long id)
            throws NoSuchObjectException {
        ObjectQuery<ProjectIssue> request = new ObjectQuery<ProjectIssue>(DEFINITION);
        // ID is read from DEFINITION during class initialisation, so its declaration must stay
        // below DEFINITION.
        Expression expr = ProjectIssue.ID.isEqualTo(id);
        // Logically deleted rows are included, so a deleted link is still returned instead of
        // being reported as missing.
        request.setShowLogicalDeletes(true);
        List results = request.where(expr).execute();
        // Exactly one match is required. None raises the checked NoSuchObjectException, while
        // several raise an unchecked RuntimeException that callers catching only the former will
        // not handle.
        if (results.size() == 0) {
            throw new NoSuchObjectException(ProjectIssue.class, "[" + id + "]");
        } else if (results.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.model.pm.ProjectIssue found with key [" + id + "]" + "!");
        } else {
            return (ProjectIssue)results.get(0);
        }
    }

    /**
     * Commit this ProjectIssue.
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
        // Only the id is shown, so a link whose id is unset displays as "ProjectIssue(id=null)".
        StringBuffer sb = new StringBuffer();
        sb.append("ProjectIssue(");
        sb.append("id=" + getId());
        sb.append(")");

        return sb.toString();
    }
}
