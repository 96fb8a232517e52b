/*
 * Builds typed navigation paths over Issue's attributes. Each method pairs this object, as parent,
 * with the attribute of that name from Issue.DEFINITION. Value attributes end the chain as a plain
 * AttributePath. References such as milestone(), program(), project() and task() return the
 * target's path class, so steps can continue, for example new
 * IssueAttributes().milestone().project() yields a ProjectAttributes. Every call creates a new
 * object.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.pm.Issue;

public class IssueAttributes
  extends AttributePath
{
  public IssueAttributes() {}
  
  /**
   * MilestoneAttributes.issues(), ProgramAttributes.issues() and PartyAttributes.issue() call this
   * to step into an issue; both arguments pass unchanged to AttributePath.
   */
  public IssueAttributes(AttributePath parent, Attribute attribute)
  {
    super(parent, attribute);
  }
  
  public AttributePath id()
  {
    return new AttributePath(this, Issue.DEFINITION.getAttribute("id"));
  }
  
  public AttributePath closedDate()
  {
    return new AttributePath(this, Issue.DEFINITION.getAttribute("closedDate"));
  }
  
  /**
   * Here ApplicationUserAttributes comes from com.jalvolio.model.attributes rather than the mdm
   * package the Contract, Milestone, Party and Program path classes import. createdBy() and
   * raisedBy() continue with that class's steps.
   */
  public ApplicationUserAttributes createdBy()
  {
    return new ApplicationUserAttributes(this, Issue.DEFINITION.getAttribute("createdBy"));
  }
  
  public AttributePath creationDate()
  {
    return new AttributePath(this, Issue.DEFINITION.getAttribute("creationDate"));
  }
  
  public AttributePath description()
  {
    return new AttributePath(this, Issue.DEFINITION.getAttribute("description"));
  }
  
  public AttributePath impact()
  {
    return new AttributePath(this, Issue.DEFINITION.getAttribute("impact"));
  }
  
  public MilestoneAttributes milestone()
  {
    return new MilestoneAttributes(this, Issue.DEFINITION.getAttribute("milestone"));
  }
  
  public AttributePath modificationDate()
  {
    return new AttributePath(this, Issue.DEFINITION.getAttribute("modificationDate"));
  }
  
  public AttributePath name()
  {
    return new AttributePath(this, Issue.DEFINITION.getAttribute("name"));
  }
  
  public ApplicationAccountAttributes ownerAccount()
  {
    return new ApplicationAccountAttributes(this, Issue.DEFINITION.getAttribute("ownerAccount"));
  }
  
  /**
   * PartyAttributes.issue() leads back to this class, so paths can cycle between the two. Since
   * each step is a new object, a cycle is only as long as the chain the caller writes.
   */
  public PartyAttributes parties()
  {
    return new PartyAttributes(this, Issue.DEFINITION.getAttribute("parties"));
  }
  
  public AttributePath plannedMitigation()
  {
    return new AttributePath(this, Issue.DEFINITION.getAttribute("plannedMitigation"));
  }
  
  public ProgramAttributes program()
  {
    return new ProgramAttributes(this, Issue.DEFINITION.getAttribute("program"));
  }
  
  public ProjectAttributes project()
  {
    return new ProjectAttributes(this, Issue.DEFINITION.getAttribute("project"));
  }
  
  /**
   * projectIssues is a distinct attribute from project(); each resolves its own name in
   * Issue.DEFINITION and returns a different path type.
   */
  public ProjectIssueAttributes projectIssues()
  {
    return new ProjectIssueAttributes(this, Issue.DEFINITION.getAttribute("projectIssues"));
  }
  
  public ApplicationUserAttributes raisedBy()
  {
    return new ApplicationUserAttributes(this, Issue.DEFINITION.getAttribute("raisedBy"));
  }
  
  public AttributePath recordState()
  {
    return new AttributePath(this, Issue.DEFINITION.getAttribute("recordState"));
  }
  
  public AttributePath resolutionAction()
  {
    return new AttributePath(this, Issue.DEFINITION.getAttribute("resolutionAction"));
  }
  
  public AttributePath severity()
  {
    return new AttributePath(this, Issue.DEFINITION.getAttribute("severity"));
  }
  
  public AttributePath status()
  {
    return new AttributePath(this, Issue.DEFINITION.getAttribute("status"));
  }
  
  public TaskAttributes task()
  {
    return new TaskAttributes(this, Issue.DEFINITION.getAttribute("task"));
  }
  
  public AttributePath type()
  {
    return new AttributePath(this, Issue.DEFINITION.getAttribute("type"));
  }
}
