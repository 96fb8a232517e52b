/*
 * Builds typed attribute paths that start at a SuiteApplication, for naming its attributes and the
 * attributes of objects it refers to. Each accessor makes a new path from this path plus one
 * attribute, looked up by name in SuiteApplication.DEFINITION. Accessors for references return the
 * referenced type's attribute class, so calls can chain through them; the rest return a plain
 * AttributePath. The class keeps no state beyond what AttributePath holds, and accessors can be
 * called in any order.
 */
package com.jalvolio.model.suiteapplication.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.suiteapplication.SuiteApplication;

public class SuiteApplicationAttributes
  extends AttributePath
{
  /**
   * Passes no parent or attribute to AttributePath, so an instance made this way serves as the
   * start of a chain.
   */
  public SuiteApplicationAttributes()
  {
  }
  
  /**
   * Used when another path class steps into a SuiteApplication reference: left is the path so far
   * and attribute is that step.
   */
  public SuiteApplicationAttributes(AttributePath left, Attribute attribute)
  {
    super(left, attribute);
  }
  
  /**
   * Every accessor follows this pattern and builds a new object on each call. The string must
   * match an attribute name in the SuiteApplication definition.
   */
  public AttributePath id()
  {
    return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("id"));
  }
  
  public ApplicationUserAttributes createdBy()
  {
    // Returning ApplicationUserAttributes lets a caller keep going. For example, createdBy() on a
    // root instance gives a two-step path whose further accessors come from
    // ApplicationUserAttributes.
    return new ApplicationUserAttributes(this, SuiteApplication.DEFINITION.getAttribute("createdBy"));
  }
  
  public AttributePath creationDate()
  {
    return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("creationDate"));
  }
  
  public AttributePath enabled()
  {
    return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("enabled"));
  }
  
  public AttributePath defaultWizardMode()
  {
    return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("defaultWizardMode"));
  }
  
  public AttributePath dateFormat()
  {
    return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("dateFormat"));
  }
  
  public AttributePath firstDayOfTheWeekPref()
  {
    return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("firstDayOfTheWeekPref"));
  }
  
  public AttributePath groups()
  {
    // Plain AttributePath, so this path cannot be extended, unlike assignedGroups(), which returns
    // AdfGroupAttributes.
    return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("groups"));
  }
  
  public AttributePath homepage()
  {
    return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("homepage"));
  }
  
  public AttributePath landingPage()
  {
    return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("landingPage"));
  }
  
  public AttributePath language()
  {
    return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("language"));
  }
  
  public AttributePath modificationDate()
  {
    return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("modificationDate"));
  }
  
  public AttributePath name()
  {
    return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("name"));
  }
  
  public AttributePath numberFormat()
  {
    return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("numberFormat"));
  }
  
  public AttributePath roles()
  {
    return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("roles"));
  }
  
  public OrganizationAttributes organization()
  {
    // businessUnits() and associatedOrganizations() also return OrganizationAttributes, so all
    // three can be navigated the same way.
    return new OrganizationAttributes(this, SuiteApplication.DEFINITION.getAttribute("organization"));
  }
  
  public AttributePath organizationModule()
  {
    return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("organizationModule"));
  }
  
  public SupplierAttributes supplier()
  {
    return new SupplierAttributes(this, SuiteApplication.DEFINITION.getAttribute("supplier"));
  }
  
  public ApplicationUserAttributes user()
  {
    return new ApplicationUserAttributes(this, SuiteApplication.DEFINITION.getAttribute("user"));
  }
  
  public AdfGroupAttributes assignedGroups()
  {
    // assignedRoles() returns the same AdfGroupAttributes type as this method, unlike roles(),
    // which returns a plain AttributePath.
    return new AdfGroupAttributes(this, SuiteApplication.DEFINITION.getAttribute("assignedGroups"));
  }
  
  public AdfGroupAttributes assignedRoles()
  {
    return new AdfGroupAttributes(this, SuiteApplication.DEFINITION.getAttribute("assignedRoles"));
  }
  
  public OrganizationAttributes businessUnits()
  {
    return new OrganizationAttributes(this, SuiteApplication.DEFINITION.getAttribute("businessUnits"));
  }
  
  public AttributePath moduleVisibility()
  {
    return new AttributePath(this, SuiteApplication.DEFINITION.getAttribute("moduleVisibility"));
  }
  
  public OrganizationAttributes associatedOrganizations()
  {
    return new OrganizationAttributes(this, SuiteApplication.DEFINITION.getAttribute("associatedOrganizations"));
  }
}
