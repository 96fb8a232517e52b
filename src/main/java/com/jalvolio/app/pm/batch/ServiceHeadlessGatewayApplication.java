package com.jalvolio.app.pm.batch;

import com.jalvolio.app.HeadlessGatewayApplication;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.module.ProgramManagementModule;
import com.jalvolio.app.module.RequestManagementModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A headless application for tasks (like batch uploads etc.) running on the
 * server.
 */
public class ServiceHeadlessGatewayApplication
  extends HeadlessGatewayApplication
{
  /** existing (in-process) application instance. */
  private static ThreadLocal<Application> s_ExistingApplicationInstance = new ThreadLocal<Application>();

  /**
   * Each code is registered in both lower and upper case.
   */
  public ServiceHeadlessGatewayApplication()
  {
    addCode("vsm");
    addCode("pgm");
    addCode("PGM");
    addCode("VSM");
  }

  /**
   * Answers all the modules that are registered in this application,
   * starting with the GatewayAdministrationModule.
   */
  @Override
  public List<Module> getAllModules()
  {
    // Module order is fixed: gateway administration, then supplier master, then program and
    // request management for enabled users, then custom modules.
    ArrayList<Module> modules = new ArrayList<Module>();
    modules.add(new GatewayAdministrationModule());

    // Add all of the VSM modules
    modules.add(new VirtualSupplierMasterModule());

    // Add all of the PGM modules, but only after ensuring the user has been
    // enabled for that application
    ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
    if (user.isSuiteAppEnabled("PGM"))
    {
      modules.add(new ProgramManagementModule());
      modules.add(new RequestManagementModule());
    }

    // Load the custom modules from the security manager
    if (getSecurityManager() != null)
    {
      // The collection is raw, and every element is cast to Module, so a non-module instance fails
      // with a ClassCastException.
      Collection customModules = getSecurityManager().createInstances(null, null, "module");

      for (Iterator iter = customModules.iterator(); iter.hasNext();)
      {
        modules.add((Module) iter.next());
      }
    }

    return modules;
  }

  /**
   * Tells this instance that there may be an active UI application already in
   * use (thread bound). This allows actions to use the existing in-process
   * application instead of needing to load an application instance.
   * <p>
   * This method should <em>only</em> be called by actions/jobs that
   * <em>specifically</em> know they are being invoked by an in-process
   * application. It is <b>not</b> appropriate to call this method when running
   * remote jobs or tasks, it is only appropriate for jobs that are tightly
   * bound to operating against the UI.
   * 
   * @param appInstance
   *        The in-process application instance; <code>null</code> when done
   *        with the application instance.
   */
  public static void setExistingApplication(Application appInstance)
  {
    // The value is bound to the calling thread only. It stays bound until null is set, so pooled
    // threads keep it across tasks.
    s_ExistingApplicationInstance.set(appInstance);
  }

  /**
   * Answers the existing (thread bound) application if there is one.
   * 
   * @return The existing (thread bound) application instance or
   *         <code>null</code> if there isn't one.
   */
  public static Application getExistingApplication()
  {
    return s_ExistingApplicationInstance.get();
  }

  /**
   * Answers the persistence service of the existing (thread bound) application
   * if there is one, otherwise this application's own persistence service.
   */
  @Override
  public PersistenceService getPersistenceService()
  {
    // The answer depends on the calling thread, not on this instance: a thread with a bound
    // application uses that application's persistence service.
    Application existingApp = getExistingApplication();
    if (existingApp != null)
    {
      // Answer the "in-process" persistence service.
      return existingApp.getPersistenceService();
    }
    else
    {
      // Answer this instance's persistence service as a fall back
      return super.getPersistenceService();
    }
  }
}
