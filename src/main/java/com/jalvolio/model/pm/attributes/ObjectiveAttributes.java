/*
 * Builds typed navigation paths over Objective's attributes. Each method creates a new path with
 * this object as parent and the named attribute from Objective.DEFINITION. References to program
 * and project return their pm path classes so chains can go on; the rest are plain paths.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.pm.Objective;

public class ObjectiveAttributes
  extends AttributePath
{
  public ObjectiveAttributes() {}
  
  /**
   * ProgramAttributes.objectives() calls this to step from a program into its objectives.
   */
  public ObjectiveAttributes(AttributePath parent, Attribute attribute)
  {
    super(parent, attribute);
  }
  
  public AttributePath id()
  {
    return new AttributePath(this, Objective.DEFINITION.getAttribute("id"));
  }
  
  public ApplicationUserAttributes createdBy()
  {
    return new ApplicationUserAttributes(this, Objective.DEFINITION.getAttribute("createdBy"));
  }
  
  public AttributePath creationDate()
  {
    return new AttributePath(this, Objective.DEFINITION.getAttribute("creationDate"));
  }
  
  public AttributePath description()
  {
    return new AttributePath(this, Objective.DEFINITION.getAttribute("description"));
  }
  
  public AttributePath modificationDate()
  {
    return new AttributePath(this, Objective.DEFINITION.getAttribute("modificationDate"));
  }
  
  public ApplicationAccountAttributes ownerAccount()
  {
    return new ApplicationAccountAttributes(this, Objective.DEFINITION.getAttribute("ownerAccount"));
  }
  
  /**
   * A plain path; no range or ordering of priority values is checked here.
   */
  public AttributePath priority()
  {
    return new AttributePath(this, Objective.DEFINITION.getAttribute("priority"));
  }
  
  /**
   * program() and project() are separate steps, each resolving its own attribute name.
   */
  public ProgramAttributes program()
  {
    return new ProgramAttributes(this, Objective.DEFINITION.getAttribute("program"));
  }
  
  public ProjectAttributes project()
  {
    return new ProjectAttributes(this, Objective.DEFINITION.getAttribute("project"));
  }
  
  public AttributePath recordState()
  {
    return new AttributePath(this, Objective.DEFINITION.getAttribute("recordState"));
  }
  
  public AttributePath type()
  {
    return new AttributePath(this, Objective.DEFINITION.getAttribute("type"));
  }
}
