/*
 * An application registered under the "vsm" code that supplies its modules and the business
 * objects it exposes. A static block fills one shared list of top-level business object
 * definitions once per class load and sorts it, and getTopLevelBusinessObjects hands out that same
 * list. getAllModules returns two fixed modules plus any module instances the security manager
 * creates. drillTo always shows logically deleted records when the object is a supplier.
 */
package com.jalvolio.app;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.i18n.Language;
import com.jalvolio.mail.Email;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.BusinessObjectDefinitionComparator;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.Country;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.Region;
import com.jalvolio.model.Report;
import com.jalvolio.model.State;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class VSMApplication extends GatewayApplication {

	/**
	 * Shared by all instances and returned directly, so any change a caller makes to it is seen by
	 * every later caller.
	 */
	private static List<BusinessObjectDefinition<? extends Persistent>> s_topLevelBusinessObjects = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();

	static{
		//Business Objects List
		s_topLevelBusinessObjects.add(Address.DEFINITION);
		s_topLevelBusinessObjects.add(ApplicationAccount.DEFINITION);
		s_topLevelBusinessObjects.add(ApplicationUser.DEFINITION);
		s_topLevelBusinessObjects.add(BatchUpload.DEFINITION);
		s_topLevelBusinessObjects.add(BatchUploadDefinition.DEFINITION); 
		s_topLevelBusinessObjects.add(Branding.DEFINITION);
		s_topLevelBusinessObjects.add(BusinessProcess.DEFINITION);
		s_topLevelBusinessObjects.add(FileMetadata.DEFINITION);
		s_topLevelBusinessObjects.add(Organization.DEFINITION);
		s_topLevelBusinessObjects.add(OrganizationAddress.DEFINITION);

		s_topLevelBusinessObjects.add(Category.DEFINITION);
		s_topLevelBusinessObjects.add(Country.DEFINITION);        
		s_topLevelBusinessObjects.add(DataSource.DEFINITION);
		s_topLevelBusinessObjects.add(Email.DEFINITION);
		s_topLevelBusinessObjects.add(IndustryCode.DEFINITION);
		s_topLevelBusinessObjects.add(Language.DEFINITION);        
		s_topLevelBusinessObjects.add(Region.DEFINITION);        
		s_topLevelBusinessObjects.add(Report.DEFINITION);
		s_topLevelBusinessObjects.add(SupplierPhoneNumber.DEFINITION);
		s_topLevelBusinessObjects.add(State.DEFINITION);  
		s_topLevelBusinessObjects.add(Supplier.DEFINITION);

		// The sort runs once after all entries are added, so the order of the add calls matters
		// only for entries the comparator treats as equal.
		Collections.sort(s_topLevelBusinessObjects, new BusinessObjectDefinitionComparator());
	} 

	/**
	 * Passed to setCode in the constructor, which also registers the upper-case form "VSM".
	 */
	public static final String CODE = "vsm";

	public VSMApplication(){
		// The browser title is read from the branding property named by Branding.BROWSER_TITLE and
		// passed to the GatewayApplication constructor.
		super(BrandingUtility.getProperty(Branding.BROWSER_TITLE.getName()));
		setCode(CODE);
		addCode("VSM");
	}


	/**
	 * Builds a new list on each call, always starting with the gateway administration module and
	 * then the supplier master module. Custom modules are appended only when an application
	 * instance and its security manager both exist.
	 */
	public List<Module> getAllModules() {
		ArrayList<Module> modules = new ArrayList<Module>();
		modules.add(new GatewayAdministrationModule());         
		modules.add(new VirtualSupplierMasterModule());        

		Application app = Application.getInstance();

		if(app != null && app.getSecurityManager() != null){

			// Asks for objects of kind "module", with null for the first two arguments. Each
			// returned object is cast to Module, so any other type raises a ClassCastException.
			Collection customModules = app.getSecurityManager().createInstances(null, null, "module");

			for(Object module : customModules){
				modules.add((Module)module);
			}

			return modules;   
		}
		return modules;        
	}
	
	@Override
	public List<BusinessObjectDefinition<? extends Persistent>> getTopLevelBusinessObjects() {
		return s_topLevelBusinessObjects;
	}

	/**
	 * Returns null rather than an empty list, so callers must check before iterating.
	 */
	public List<BusinessObjectDefinition<? extends Persistent>> getReportableBusinessObjects(){
		return null;
	}

	@Override
	public FormDialog drillTo(Persistent object, boolean showLogicalDeletes) throws NoSuchObjectException{
		// For a Supplier the caller's flag is overridden to true, so passing false has no effect;
		// other objects keep the flag they were given.
		if(object instanceof Supplier){
			showLogicalDeletes = true;
		}
		return super.drillTo(object, showLogicalDeletes);
	}

}
