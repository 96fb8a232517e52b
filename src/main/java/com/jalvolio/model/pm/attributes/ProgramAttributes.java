/*
 * Builds typed navigation paths over Program's attributes. Each method creates a new path with
 * this object as parent and the named attribute from Program.DEFINITION. Value attributes return a
 * plain AttributePath. References return the target's path class: issues, objectives, parties,
 * projects, currency, owner and ownerAccount. This lets chains run from a program down into its
 * related records, for example new ProgramAttributes().parties().contract().supplier(). No state
 * is kept beyond what AttributePath holds.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CurrencyAttributes;
import com.jalvolio.model.pm.Program;

public class ProgramAttributes
  extends AttributePath
{
  public ProgramAttributes() {}
  
  /**
   * IssueAttributes.program(), ObjectiveAttributes.program() and PartyAttributes.program() use
   * this to step into a program.
   */
  public ProgramAttributes(AttributePath parent, Attribute attribute)
  {
    super(parent, attribute);
  }
  
  public AttributePath id()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("id"));
  }
  
  /**
   * approvedSavings, approvedSpend, recordedSavings and recordedSpend are plain paths with nothing
   * attached about currency. currency() is its own step, so a query needing both amount and
   * currency builds two paths.
   */
  public AttributePath approvedSavings()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("approvedSavings"));
  }
  
  public AttributePath approvedSpend()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("approvedSpend"));
  }
  
  public ApplicationUserAttributes createdBy()
  {
    return new ApplicationUserAttributes(this, Program.DEFINITION.getAttribute("createdBy"));
  }
  
  public AttributePath creationDate()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("creationDate"));
  }
  
  public CurrencyAttributes currency()
  {
    return new CurrencyAttributes(this, Program.DEFINITION.getAttribute("currency"));
  }
  
  public AttributePath description()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("description"));
  }
  
  public AttributePath endDate()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("endDate"));
  }
  
  public IssueAttributes issues()
  {
    return new IssueAttributes(this, Program.DEFINITION.getAttribute("issues"));
  }
  
  public AttributePath modificationDate()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("modificationDate"));
  }
  
  public AttributePath name()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("name"));
  }
  
  /**
   * ObjectiveAttributes.program() points back to this class.
   */
  public ObjectiveAttributes objectives()
  {
    return new ObjectiveAttributes(this, Program.DEFINITION.getAttribute("objectives"));
  }
  
  public ApplicationUserAttributes owner()
  {
    return new ApplicationUserAttributes(this, Program.DEFINITION.getAttribute("owner"));
  }
  
  public ApplicationAccountAttributes ownerAccount()
  {
    return new ApplicationAccountAttributes(this, Program.DEFINITION.getAttribute("ownerAccount"));
  }
  
  public PartyAttributes parties()
  {
    return new PartyAttributes(this, Program.DEFINITION.getAttribute("parties"));
  }
  
  public AttributePath practice()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("practice"));
  }
  
  public AttributePath priority()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("priority"));
  }
  
  /**
   * projectCount() below is a separate attribute and is not computed from projects().
   */
  public ProjectAttributes projects()
  {
    return new ProjectAttributes(this, Program.DEFINITION.getAttribute("projects"));
  }
  
  public AttributePath projectCount()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("projectCount"));
  }
  
  public AttributePath recordState()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("recordState"));
  }
  
  public AttributePath recordedSavings()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("recordedSavings"));
  }
  
  public AttributePath recordedSpend()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("recordedSpend"));
  }
  
  public AttributePath reference()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("reference"));
  }
  
  public AttributePath startDate()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("startDate"));
  }
  
  public AttributePath status()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("status"));
  }
  
  /**
   * strategic is a plain path like any other value attribute; its value is not interpreted here.
   */
  public AttributePath strategic()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("strategic"));
  }
  
  public AttributePath systemTriggeredWorkflow()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("systemTriggeredWorkflow"));
  }
  
  public AttributePath type()
  {
    return new AttributePath(this, Program.DEFINITION.getAttribute("type"));
  }
}
