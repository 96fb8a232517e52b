/*
 * Builds typed navigation paths over the attributes of Contract. Each method looks up one
 * attribute by name in Contract.DEFINITION and wraps it in a new path whose parent is this object,
 * so calls can be chained into longer paths. Value attributes come back as a plain AttributePath,
 * which ends the chain. References come back as the path class of the target entity, which offers
 * that entity's own steps. The class has no fields of its own, and every call builds a fresh
 * object, so two calls to the same method never return the same instance.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.pm.Contract;

public class ContractAttributes
  extends AttributePath
{
  /**
   * Passes no parent and no attribute to AttributePath, so an object made this way can start a
   * chain. The two-argument form is the one other path classes use to step into a contract, as
   * PartyAttributes.contract() does.
   */
  public ContractAttributes() {}
  
  /**
   * parent is the path this step hangs from and attribute is the step itself; both go to
   * AttributePath unchanged.
   */
  public ContractAttributes(AttributePath parent, Attribute attribute)
  {
    super(parent, attribute);
  }
  
  /**
   * Every accessor below follows this shape. The string literal must match an attribute defined on
   * Contract.DEFINITION, and the compiler does not check it, so renaming the attribute there means
   * changing the literal here as well.
   */
  public AttributePath id()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("id"));
  }
  
  public AttributePath approvalStatus()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("approvalStatus"));
  }
  
  public AttributePath contractCategory()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("contractCategory"));
  }
  
  public AttributePath contractNumber()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("contractNumber"));
  }
  
  public AttributePath contractTotal()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("contractTotal"));
  }
  
  /**
   * This ApplicationUserAttributes is the one imported from the mdm package, so the chain
   * continues with that class's steps. primaryContact() and primaryExternalUser() return the same
   * type.
   */
  public ApplicationUserAttributes createdBy()
  {
    return new ApplicationUserAttributes(this, Contract.DEFINITION.getAttribute("createdBy"));
  }
  
  public AttributePath creationDate()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("creationDate"));
  }
  
  /**
   * A reference step: the returned CurrencyAttributes carries this contract path as its parent, so
   * its own steps are resolved relative to the contract.
   */
  public CurrencyAttributes currency()
  {
    return new CurrencyAttributes(this, Contract.DEFINITION.getAttribute("currency"));
  }
  
  public AttributePath ecmId()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("ecmId"));
  }
  
  public AttributePath ecmTemplateId()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("ecmTemplateId"));
  }
  
  public AttributePath effectiveEndDate()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("effectiveEndDate"));
  }
  
  public AttributePath effectiveStartDate()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("effectiveStartDate"));
  }
  
  public AttributePath executionDate()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("executionDate"));
  }
  
  public AttributePath modificationDate()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("modificationDate"));
  }
  
  public AttributePath name()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("name"));
  }
  
  public AttributePath origin()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("origin"));
  }
  
  /**
   * originatingRequest() and requests() both yield RequestAttributes and differ only in the
   * attribute name they look up. The same holds for originatingTask() and tasks() with
   * TaskAttributes. The return type therefore does not tell the two paths apart.
   */
  public RequestAttributes originatingRequest()
  {
    return new RequestAttributes(this, Contract.DEFINITION.getAttribute("originatingRequest"));
  }
  
  /**
   * TaskAttributes lives in this package, so this step stays among the pm path classes, whereas
   * ownerAccount() and owningOrganization() leave the package.
   */
  public TaskAttributes originatingTask()
  {
    return new TaskAttributes(this, Contract.DEFINITION.getAttribute("originatingTask"));
  }
  
  public ApplicationAccountAttributes ownerAccount()
  {
    return new ApplicationAccountAttributes(this, Contract.DEFINITION.getAttribute("ownerAccount"));
  }
  
  public OrganizationAttributes owningOrganization()
  {
    return new OrganizationAttributes(this, Contract.DEFINITION.getAttribute("owningOrganization"));
  }
  
  public ApplicationUserAttributes primaryContact()
  {
    return new ApplicationUserAttributes(this, Contract.DEFINITION.getAttribute("primaryContact"));
  }
  
  /**
   * primaryContactName is a separate attribute returned as a plain path; nothing here derives it
   * from primaryContact().
   */
  public AttributePath primaryContactName()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("primaryContactName"));
  }
  
  public ApplicationUserAttributes primaryExternalUser()
  {
    return new ApplicationUserAttributes(this, Contract.DEFINITION.getAttribute("primaryExternalUser"));
  }
  
  public OrganizationAttributes primaryOrganization()
  {
    return new OrganizationAttributes(this, Contract.DEFINITION.getAttribute("primaryOrganization"));
  }
  
  public RegionAttributes region()
  {
    return new RegionAttributes(this, Contract.DEFINITION.getAttribute("region"));
  }
  
  public AttributePath status()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("status"));
  }
  
  public AttributePath subStatus()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("subStatus"));
  }
  
  public SupplierAttributes supplier()
  {
    return new SupplierAttributes(this, Contract.DEFINITION.getAttribute("supplier"));
  }
  
  public AttributePath templateName()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("templateName"));
  }
  
  public AttributePath terminationDate()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("terminationDate"));
  }
  
  public AttributePath timeZone()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("timeZone"));
  }
  
  public AttributePath title()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("title"));
  }
  
  public AttributePath type()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("type"));
  }
  
  public AttributePath url()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("url"));
  }
  
  public RequestAttributes requests()
  {
    return new RequestAttributes(this, Contract.DEFINITION.getAttribute("requests"));
  }
  
  /**
   * numberOfRequests is looked up as its own attribute, not computed from requests();
   * numberOfTasks() works the same way beside tasks().
   */
  public AttributePath numberOfRequests()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("numberOfRequests"));
  }
  
  public TaskAttributes tasks()
  {
    return new TaskAttributes(this, Contract.DEFINITION.getAttribute("tasks"));
  }
  
  public AttributePath numberOfTasks()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("numberOfTasks"));
  }
  
  public AttributePath recordState()
  {
    return new AttributePath(this, Contract.DEFINITION.getAttribute("recordState"));
  }
}
