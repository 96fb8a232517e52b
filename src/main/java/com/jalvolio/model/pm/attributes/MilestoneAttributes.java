/*
 * Builds typed navigation paths over Milestone's attributes. Each method creates a new path with
 * this object as parent and the named attribute from Milestone.DEFINITION as its step. Value
 * attributes return a plain AttributePath, which ends the chain. References return the target's
 * path class so chains can go on, as with new MilestoneAttributes().issues().program(). The class
 * holds no state of its own.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.pm.Milestone;

public class MilestoneAttributes
  extends AttributePath
{
  public MilestoneAttributes() {}
  
  /**
   * IssueAttributes.milestone() and PartyAttributes.milestone() use this to continue a chain into
   * a milestone.
   */
  public MilestoneAttributes(AttributePath parent, Attribute attribute)
  {
    super(parent, attribute);
  }
  
  public AttributePath id()
  {
    return new AttributePath(this, Milestone.DEFINITION.getAttribute("id"));
  }
  
  /**
   * Each date is its own attribute looked up by name: actual, projected and scheduled start and
   * end, plus startDate and dueDate, all as plain paths. No ordering or relation between them is
   * checked here.
   */
  public AttributePath actualEndDate()
  {
    return new AttributePath(this, Milestone.DEFINITION.getAttribute("actualEndDate"));
  }
  
  public AttributePath actualStartDate()
  {
    return new AttributePath(this, Milestone.DEFINITION.getAttribute("actualStartDate"));
  }
  
  /**
   * createdBy() and owner() return the same path type and differ only in the attribute they name.
   */
  public ApplicationUserAttributes createdBy()
  {
    return new ApplicationUserAttributes(this, Milestone.DEFINITION.getAttribute("createdBy"));
  }
  
  public AttributePath creationDate()
  {
    return new AttributePath(this, Milestone.DEFINITION.getAttribute("creationDate"));
  }
  
  public AttributePath description()
  {
    return new AttributePath(this, Milestone.DEFINITION.getAttribute("description"));
  }
  
  public AttributePath dueDate()
  {
    return new AttributePath(this, Milestone.DEFINITION.getAttribute("dueDate"));
  }
  
  /**
   * IssueAttributes.milestone() returns to this class, so issues() and milestone() can be chained
   * back and forth.
   */
  public IssueAttributes issues()
  {
    return new IssueAttributes(this, Milestone.DEFINITION.getAttribute("issues"));
  }
  
  public AttributePath modificationDate()
  {
    return new AttributePath(this, Milestone.DEFINITION.getAttribute("modificationDate"));
  }
  
  public AttributePath name()
  {
    return new AttributePath(this, Milestone.DEFINITION.getAttribute("name"));
  }
  
  public ApplicationUserAttributes owner()
  {
    return new ApplicationUserAttributes(this, Milestone.DEFINITION.getAttribute("owner"));
  }
  
  public ApplicationAccountAttributes ownerAccount()
  {
    return new ApplicationAccountAttributes(this, Milestone.DEFINITION.getAttribute("ownerAccount"));
  }
  
  /**
   * Leads to PartyAttributes, whose milestone() points back here.
   */
  public PartyAttributes parties()
  {
    return new PartyAttributes(this, Milestone.DEFINITION.getAttribute("parties"));
  }
  
  public ProjectAttributes project()
  {
    return new ProjectAttributes(this, Milestone.DEFINITION.getAttribute("project"));
  }
  
  public AttributePath projectedEndDate()
  {
    return new AttributePath(this, Milestone.DEFINITION.getAttribute("projectedEndDate"));
  }
  
  public AttributePath projectedStartDate()
  {
    return new AttributePath(this, Milestone.DEFINITION.getAttribute("projectedStartDate"));
  }
  
  public AttributePath recordState()
  {
    return new AttributePath(this, Milestone.DEFINITION.getAttribute("recordState"));
  }
  
  public AttributePath scheduledEndDate()
  {
    return new AttributePath(this, Milestone.DEFINITION.getAttribute("scheduledEndDate"));
  }
  
  public AttributePath scheduledStartDate()
  {
    return new AttributePath(this, Milestone.DEFINITION.getAttribute("scheduledStartDate"));
  }
  
  public TaskAttributes tasks()
  {
    return new TaskAttributes(this, Milestone.DEFINITION.getAttribute("tasks"));
  }
  
  public AttributePath startDate()
  {
    return new AttributePath(this, Milestone.DEFINITION.getAttribute("startDate"));
  }
  
  public AttributePath status()
  {
    return new AttributePath(this, Milestone.DEFINITION.getAttribute("status"));
  }
  
  /**
   * A plain path; ProgramAttributes also has an attribute of this name, resolved there against
   * Program.DEFINITION instead.
   */
  public AttributePath systemTriggeredWorkflow()
  {
    return new AttributePath(this, Milestone.DEFINITION.getAttribute("systemTriggeredWorkflow"));
  }
  
  public AttributePath type()
  {
    return new AttributePath(this, Milestone.DEFINITION.getAttribute("type"));
  }
}
