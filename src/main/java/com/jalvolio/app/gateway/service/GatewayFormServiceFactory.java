/*
 * Chooses the form service for a business object definition, with dedicated services for
 * suppliers, organizations, application users, tasks and requests, and the inherited factory for
 * every other definition.
 */
package com.jalvolio.app.gateway.service;

import com.jalvolio.app.gateway.org.OrganizationFormService;
import com.jalvolio.app.mdm.user.ApplicationUserFormService;
import com.jalvolio.app.mdm.supplier.SupplierFormService;
import com.jalvolio.app.pm.batch.RequestFormService;
import com.jalvolio.app.pm.batch.TaskFormService;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.AbstractFormService;
import com.jalvolio.service.AbstractFormServiceFactory;

public class GatewayFormServiceFactory extends AbstractFormServiceFactory
{
  @Override
  public AbstractFormService<Persistent> getFormService(BusinessObjectDefinition<?> bod)
  {
    // Definitions are compared by reference, so only the shared DEFINITION instances match. Any
    // other definition falls through to the superclass, and each call returns a new service.
    if(bod == (Supplier.DEFINITION))
      return new SupplierFormService();
    // The checks run in order and each one returns at once, so the first definition that matches
    // decides the service.
    if(bod == (Organization.DEFINITION))
      return new OrganizationFormService();
    if(bod == (ApplicationUser.DEFINITION))
      return new ApplicationUserFormService();
    if(bod == (Task.DEFINITION))
      return new TaskFormService<>();
    if(bod == (Request.DEFINITION))
      return new RequestFormService<>();
    return super.getFormService(bod);
  }
}
