/*
 * Builds typed paths through a TaskSupplier, the link between a Task and a Supplier. Each accessor
 * resolves a name in TaskSupplier.DEFINITION and returns a new path with this object as its left
 * part.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.pm.TaskSupplier;

public class TaskSupplierAttributes extends AttributePath {
    public TaskSupplierAttributes(){}
    /**
     * TaskAttributes.taskSuppliers() calls this to step from a task into its supplier links.
     */
    public TaskSupplierAttributes(AttributePath leftPath, Attribute attributes){
        super(leftPath, attributes);
    }
    
    public AttributePath id(){
        return new AttributePath(this, TaskSupplier.DEFINITION.getAttribute("id"));
    }
    /**
     * Supplier builder from the mdm package, the same type SavingAttributes.supplier() returns.
     */
    public SupplierAttributes supplier(){
        return new SupplierAttributes(this, TaskSupplier.DEFINITION.getAttribute("supplier"));
    }
    /**
     * Returns to TaskAttributes, closing a loop with TaskAttributes.taskSuppliers().
     */
    public TaskAttributes task(){
        return new TaskAttributes(this, TaskSupplier.DEFINITION.getAttribute("task"));
    }
    /**
     * User builder from the mdm package, as in TaskAttributes.
     */
    public ApplicationUserAttributes createdBy(){
        return new ApplicationUserAttributes(this, TaskSupplier.DEFINITION.getAttribute("createdBy"));
    }
    public AttributePath creationDate(){
        return new AttributePath(this, TaskSupplier.DEFINITION.getAttribute("creationDate"));
    }
    public AttributePath modificationDate(){
        return new AttributePath(this, TaskSupplier.DEFINITION.getAttribute("modificationDate"));
    }
    
}
