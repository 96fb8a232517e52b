/*
 * Maps one stored objective record onto typed accessors. The id sits in a plain field, and every
 * other property is read and written through the inherited getValue/setValue, keyed by an
 * Attribute constant that is looked up by name in the type's metadata definition. The static
 * helpers build queries on that same definition. select() fetches whole objects, select(Attribute)
 * fetches one attribute, and findByKey adds an id filter to select() and unwraps the result. All
 * attribute handles are resolved once, when the class loads.
 */
package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.pm.attributes.ObjectiveAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Objective extends Persistent {

    /**
     * Every Attribute constant and both select methods read this definition. It must stay declared
     * above them, because Java runs static initializers in textual order and a constant placed
     * earlier would see null here.
     */
    public static final BusinessObjectDefinition<Objective> DEFINITION = (BusinessObjectDefinition<Objective>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.Objective");
    /**
     * Shared builder behind the static createdBy(), ownerAccount(), program() and project()
     * methods. Those return navigation handles for the referenced types; Party.getTasks shows the
     * same kind of handle used inside a where clause.
     */
    private static final ObjectiveAttributes ATTRIBUTES = new ObjectiveAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * Unlike the other properties, the key is held in a field rather than in the attribute store.
     * findByKey filters on the ID attribute instead of reading this field.
     */
    private Long _id;

    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute PRIORITY = DEFINITION.getAttribute("priority");
    public static final Attribute PROGRAM = DEFINITION.getAttribute("program");
    public static final Attribute PROJECT = DEFINITION.getAttribute("project");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");

    /**
     * Protected, so outside this package only subclasses can construct an instance; callers do not
     * use new directly.
     */
    protected Objective() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public com.jalvolio.model.mdm.ApplicationUser getCreatedBy() {
        // Every read and write in this class passes false as the flag. The cast assumes the stored
        // value has the declared type and throws ClassCastException if it does not.
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(CREATED_BY, false);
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

    public String getDescription() {
        return (String) getValue(DESCRIPTION, false);
    }

    public void setDescription(String value) {
        setValue(DESCRIPTION, value, false);
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date value) {
        setValue(MODIFICATION_DATE, value, false);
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

    public Integer getPriority() {
        return (Integer) getValue(PRIORITY, false);
    }

    public void setPriority(Integer value) {
        setValue(PRIORITY, value, false);
    }

    public com.jalvolio.model.pm.Program getProgram() {
        return (com.jalvolio.model.pm.Program) getValue(PROGRAM, false);
    }

    public void setProgram(com.jalvolio.model.pm.Program value) {
        setValue(PROGRAM, value, false);
    }

    public static com.jalvolio.model.pm.attributes.ProgramAttributes program() {
        return ATTRIBUTES.program();
    }

    public com.jalvolio.model.pm.Project getProject() {
        return (com.jalvolio.model.pm.Project) getValue(PROJECT, false);
    }

    public void setProject(com.jalvolio.model.pm.Project value) {
        setValue(PROJECT, value, false);
    }

    public static com.jalvolio.model.pm.attributes.ProjectAttributes project() {
        return ATTRIBUTES.project();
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

    public static ObjectQuery<Objective> select() {
        return new ObjectQuery<Objective>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static Objective findByKey(Long id) throws NoSuchObjectException {
        // Runs a full query on each call rather than a cache lookup. If several rows matched, the
        // first one in list order is returned.
        List<Objective> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            // An empty result is turned into a checked exception naming the class and the
            // bracketed id, for example "[42]", so callers never get null back.
            throw new NoSuchObjectException(Objective.class, "[" + id + "]");
        }
        return objects.get(0);
    }
}
