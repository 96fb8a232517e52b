/*
 * Builds typed navigation paths over Party's attributes. It links to more entity types than the
 * other pm path classes shown: contract, issue, milestone, program, project, task, savings,
 * supplier, organization, group and user. Each method creates a new path with this object as
 * parent and the named attribute from Party.DEFINITION. Issue, milestone and program paths can
 * reach this class through their parties() steps, and it can step back to them.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.pm.Party;

public class PartyAttributes
  extends AttributePath
{
  public PartyAttributes() {}
  
  /**
   * IssueAttributes, MilestoneAttributes and ProgramAttributes reach this constructor through
   * their parties() methods.
   */
  public PartyAttributes(AttributePath parent, Attribute attribute)
  {
    super(parent, attribute);
  }
  
  public AttributePath id()
  {
    return new AttributePath(this, Party.DEFINITION.getAttribute("id"));
  }
  
  /**
   * The method name and the return type differ: the businessUnit attribute is navigated with
   * OrganizationAttributes steps.
   */
  public OrganizationAttributes businessUnit()
  {
    return new OrganizationAttributes(this, Party.DEFINITION.getAttribute("businessUnit"));
  }
  
  public ContractAttributes contract()
  {
    return new ContractAttributes(this, Party.DEFINITION.getAttribute("contract"));
  }
  
  public ApplicationUserAttributes createdBy()
  {
    return new ApplicationUserAttributes(this, Party.DEFINITION.getAttribute("createdBy"));
  }
  
  public AttributePath creationDate()
  {
    return new AttributePath(this, Party.DEFINITION.getAttribute("creationDate"));
  }
  
  /**
   * group is navigated with AdfGroupAttributes from the metadata package.
   */
  public AdfGroupAttributes group()
  {
    return new AdfGroupAttributes(this, Party.DEFINITION.getAttribute("group"));
  }
  
  public IssueAttributes issue()
  {
    return new IssueAttributes(this, Party.DEFINITION.getAttribute("issue"));
  }
  
  public MilestoneAttributes milestone()
  {
    return new MilestoneAttributes(this, Party.DEFINITION.getAttribute("milestone"));
  }
  
  public AttributePath modificationDate()
  {
    return new AttributePath(this, Party.DEFINITION.getAttribute("modificationDate"));
  }
  
  public AttributePath name()
  {
    return new AttributePath(this, Party.DEFINITION.getAttribute("name"));
  }
  
  public AttributePath note()
  {
    return new AttributePath(this, Party.DEFINITION.getAttribute("note"));
  }
  
  public AttributePath notificationsEnabled()
  {
    return new AttributePath(this, Party.DEFINITION.getAttribute("notificationsEnabled"));
  }
  
  public AttributePath notifyExpression()
  {
    return new AttributePath(this, Party.DEFINITION.getAttribute("notifyExpression"));
  }
  
  public ApplicationAccountAttributes ownerAccount()
  {
    return new ApplicationAccountAttributes(this, Party.DEFINITION.getAttribute("ownerAccount"));
  }
  
  public ProgramAttributes program()
  {
    return new ProgramAttributes(this, Party.DEFINITION.getAttribute("program"));
  }
  
  public ProjectAttributes project()
  {
    return new ProjectAttributes(this, Party.DEFINITION.getAttribute("project"));
  }
  
  public AttributePath recordState()
  {
    return new AttributePath(this, Party.DEFINITION.getAttribute("recordState"));
  }
  
  public AttributePath role()
  {
    return new AttributePath(this, Party.DEFINITION.getAttribute("role"));
  }
  
  /**
   * savings returns the SavingAttributes path class from this package.
   */
  public SavingAttributes savings()
  {
    return new SavingAttributes(this, Party.DEFINITION.getAttribute("savings"));
  }
  
  public SupplierAttributes supplier()
  {
    return new SupplierAttributes(this, Party.DEFINITION.getAttribute("supplier"));
  }
  
  /**
   * task() and tasks() both yield TaskAttributes and differ only in the attribute name looked up,
   * so the return type alone does not say which was used.
   */
  public TaskAttributes task()
  {
    return new TaskAttributes(this, Party.DEFINITION.getAttribute("task"));
  }
  
  public TaskAttributes tasks()
  {
    return new TaskAttributes(this, Party.DEFINITION.getAttribute("tasks"));
  }
  
  public AttributePath type()
  {
    return new AttributePath(this, Party.DEFINITION.getAttribute("type"));
  }
  
  /**
   * user() and createdBy() both return ApplicationUserAttributes from the mdm package, each bound
   * to its own attribute.
   */
  public ApplicationUserAttributes user()
  {
    return new ApplicationUserAttributes(this, Party.DEFINITION.getAttribute("user"));
  }
}
