/*
 * Supplies a headless gateway application for tests, with a fixed, sorted list of top-level
 * business object definitions and a module list that depends on the current user. A static
 * initializer fills one shared list once, when the class is initialized, and sorts it; every
 * instance hands out that same list. The constructor registers suite codes on each new instance.
 * getAllModules builds its result fresh on each call: administration and supplier-master modules
 * first, PGM-gated modules next, then any modules the security manager creates.
 */
package com.ibm.melnenix.unittest.framework;

import com.jalvolio.app.HeadlessGatewayApplication;
import com.jalvolio.app.module.ClarityModule;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.module.ProgramManagementModule;
import com.jalvolio.app.module.RequestManagementModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.i18n.Language;
import com.jalvolio.mail.Email;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.BusinessObjectDefinitionComparator;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.Country;
import com.jalvolio.model.Report;
import com.jalvolio.model.ReportStats;
import com.jalvolio.model.State;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.BatchUpload;
import com.jalvolio.model.mdm.BatchUploadDefinition;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Objective;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Requisition;
import com.jalvolio.model.pm.RequisitionItem;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskRule;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Package-private, so only code in this package can construct it, as
 * AbstractSSMTest.createApplication does.
 */
class UnitTestHeadlessGatewayApplication extends HeadlessGatewayApplication
{
	private static final long serialVersionUID = 1L;

	// *****************************************************************************
	// Static fields
	// *****************************************************************************
	private static List<BusinessObjectDefinition<? extends Persistent>> s_topLevelBusinessObjects = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();

	/**
	 * Runs once, before any instance exists. The sort below fixes the final order, so the order of
	 * the add calls matters only among definitions the comparator ranks as equal, since
	 * Collections.sort is stable.
	 */
	static
	{
		//
		// *****************************************************************************
		// Prepare the business objects list.
		// *****************************************************************************
		//
		s_topLevelBusinessObjects.add(ApplicationAccount.DEFINITION);
		// This is the mdm ApplicationUser definition, the same type getAllModules casts the
		// current user to.
		s_topLevelBusinessObjects.add(ApplicationUser.DEFINITION);
		s_topLevelBusinessObjects.add(BatchUpload.DEFINITION);
		s_topLevelBusinessObjects.add(BatchUploadDefinition.DEFINITION);
		s_topLevelBusinessObjects.add(BusinessProcess.DEFINITION);
		s_topLevelBusinessObjects.add(FileMetadata.DEFINITION);
		s_topLevelBusinessObjects.add(Organization.DEFINITION);
		s_topLevelBusinessObjects.add(Category.DEFINITION);
		s_topLevelBusinessObjects.add(Email.DEFINITION);
		s_topLevelBusinessObjects.add(Country.DEFINITION);
		s_topLevelBusinessObjects.add(Language.DEFINITION);
		s_topLevelBusinessObjects.add(Region.DEFINITION);
		s_topLevelBusinessObjects.add(Report.DEFINITION);
		s_topLevelBusinessObjects.add(ReportStats.DEFINITION);
		s_topLevelBusinessObjects.add(State.DEFINITION);
		s_topLevelBusinessObjects.add(Supplier.DEFINITION);
		s_topLevelBusinessObjects.add(Address.DEFINITION);
		s_topLevelBusinessObjects.add(Branding.DEFINITION);
		s_topLevelBusinessObjects.add(OrganizationAddress.DEFINITION);
		// This is the mdm model DataSource, not javax.sql.DataSource.
		s_topLevelBusinessObjects.add(DataSource.DEFINITION);
		s_topLevelBusinessObjects.add(IndustryCode.DEFINITION);
		s_topLevelBusinessObjects.add(SupplierPhoneNumber.DEFINITION);
		s_topLevelBusinessObjects.add(Contract.DEFINITION);
		s_topLevelBusinessObjects.add(Issue.DEFINITION);
		s_topLevelBusinessObjects.add(Milestone.DEFINITION);
		s_topLevelBusinessObjects.add(Objective.DEFINITION);
		s_topLevelBusinessObjects.add(Party.DEFINITION);
		s_topLevelBusinessObjects.add(Program.DEFINITION);
		s_topLevelBusinessObjects.add(Project.DEFINITION);
		s_topLevelBusinessObjects.add(Request.DEFINITION);
		s_topLevelBusinessObjects.add(Requisition.DEFINITION);
		s_topLevelBusinessObjects.add(RequisitionItem.DEFINITION);
		s_topLevelBusinessObjects.add(Saving.DEFINITION);
		s_topLevelBusinessObjects.add(SourcingEvent.DEFINITION);
		s_topLevelBusinessObjects.add(Task.DEFINITION);
		s_topLevelBusinessObjects.add(TaskRule.DEFINITION);
		
		//
		// *****************************************************************************
		// Sort the business objects prepared above.
		// *****************************************************************************
		//
		Collections.sort(s_topLevelBusinessObjects, new BusinessObjectDefinitionComparator());

	}

	/**
	 * @see com.jalvolio.app.HeadlessGatewayApplication#getTopLevelBusinessObjects()
	 */
	@Override
	public List<BusinessObjectDefinition<? extends Persistent>> getTopLevelBusinessObjects()
	{
		// Returns the shared list itself, so changes a caller makes are seen by every instance.
		return s_topLevelBusinessObjects;
	}

	/**
	 * Runs on every construction, so each new instance registers all four codes again, while the
	 * shared definition list is left unchanged.
	 */
	public UnitTestHeadlessGatewayApplication()
	{
		// Both lower and upper case forms of each code are registered.
		super();
		
		// Suite codes needed so that the PGM and VSM modules appear.
		addCode("vsm");
		addCode("pgm");
		addCode("PGM");
		addCode("VSM");
	}
	
	/**
	 * @see com.jalvolio.app.HeadlessGatewayApplication#getAllModules()
	 */
	@Override
	public List<Module> getAllModules()
	{
		// A new list is built on every call. Administration and VSM modules are always present.
		ArrayList<Module> modules = new ArrayList<Module>();

		// New module objects are created on each call, so two calls never return the same module
		// instances.
		modules.add(new GatewayAdministrationModule());
		modules.add(new VirtualSupplierMasterModule());

		// Requires a current application user; a null user here throws NullPointerException.
		ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
		// Program, request and Clarity modules are added only when the user has the PGM suite app
		// enabled.
		if (user.isSuiteAppEnabled("PGM")){
			// These three keep this order and always come after the two fixed modules.
			modules.add(new ProgramManagementModule());
			modules.add(new RequestManagementModule());
			modules.add(new ClarityModule());
		}

		// Without a security manager only the built-in modules are returned.
		if(getSecurityManager() != null){
			// Modules supplied by the security manager are appended after the built-in ones. Each
			// element must be a Module, or the cast throws ClassCastException.
			Collection moduleCollections = getSecurityManager().createInstances(null, null, "module");
			// The raw collection yields Object elements. An empty collection adds nothing.
			for (Object module : moduleCollections) {
				modules.add((Module)module);
			}
		}
		// The caller receives a mutable list. For example, a PGM-enabled user with a security
		// manager that returns two modules gets seven entries: two fixed, three PGM and two
		// appended.
		return modules;
	}

}
