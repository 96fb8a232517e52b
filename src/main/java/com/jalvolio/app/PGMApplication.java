/*
 * Runs the program-management application. The constructor takes the browser title from a branding
 * property and registers a primary and an alternative code. getAllModules builds a new list on
 * each call: four built-in modules first, then any custom modules the security manager supplies.
 * getTopLevelBusinessObjects returns one static list, filled and sorted once when the class loads,
 * so all instances and callers share the same list object.
 */
package com.jalvolio.app;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.app.module.ClarityModule;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.module.ProgramManagementModule;
import com.jalvolio.app.module.RequestManagementModule;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.i18n.Language;
import com.jalvolio.mail.Email;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.BusinessObjectDefinitionComparator;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Report;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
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
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The program-management application, registered under code "pgm" (with "PGM" as an
 * alternative code): administration, program management, request management and reports.
 */
public class PGMApplication extends GatewayApplication {

    private static final long serialVersionUID = 1L;

    /** Built once and shared by all instances. */
    private static List<BusinessObjectDefinition<? extends Persistent>> s_topLevelBusinessObjects = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();

    static {
        // The order of these adds does not matter to callers, because the sort at the end of the
        // block fixes the final order.
        s_topLevelBusinessObjects.add(ApplicationUser.DEFINITION);
        s_topLevelBusinessObjects.add(BusinessProcess.DEFINITION);
        s_topLevelBusinessObjects.add(Category.DEFINITION);
        s_topLevelBusinessObjects.add(Contract.DEFINITION);
        s_topLevelBusinessObjects.add(Email.DEFINITION);
        s_topLevelBusinessObjects.add(FileMetadata.DEFINITION);
        s_topLevelBusinessObjects.add(Issue.DEFINITION);
        s_topLevelBusinessObjects.add(Language.DEFINITION);
        s_topLevelBusinessObjects.add(Milestone.DEFINITION);
        s_topLevelBusinessObjects.add(Objective.DEFINITION);
        s_topLevelBusinessObjects.add(Party.DEFINITION);
        s_topLevelBusinessObjects.add(Program.DEFINITION);
        s_topLevelBusinessObjects.add(Project.DEFINITION);
        s_topLevelBusinessObjects.add(Report.DEFINITION);
        s_topLevelBusinessObjects.add(Request.DEFINITION);
        s_topLevelBusinessObjects.add(Requisition.DEFINITION);
        s_topLevelBusinessObjects.add(RequisitionItem.DEFINITION);
        s_topLevelBusinessObjects.add(Saving.DEFINITION);
        s_topLevelBusinessObjects.add(SourcingEvent.DEFINITION);
        s_topLevelBusinessObjects.add(Supplier.DEFINITION);
        s_topLevelBusinessObjects.add(Task.DEFINITION);
        // Sorting happens once here, not on each call. The list itself is handed out, not a copy,
        // so the sorted order is what every caller sees.
        Collections.sort(s_topLevelBusinessObjects, new BusinessObjectDefinitionComparator());
    }

    public static final String CODE = "pgm";

    public PGMApplication() {
        // The title reaches the superclass constructor before the codes are set, so it is in place
        // from the start.
        super(BrandingUtility.getProperty(Branding.BROWSER_TITLE_PGM.getName()));
        setCode(CODE);
        // The lowercase CODE is the primary code. The uppercase form is only added as an
        // alternative, so both spellings identify this application.
        addCode("PGM");
    }

    /**
     * The built-in modules come in a fixed order: administration, program management, request
     * management, then the last built-in module. Custom modules always follow them.
     */
    public List<Module> getAllModules() {
        List<Module> modules = new ArrayList<Module>();
        modules.add(new GatewayAdministrationModule());
        modules.add(new ProgramManagementModule());
        modules.add(new RequestManagementModule());
        modules.add(new ClarityModule());
        // With no security manager only the four built-in modules are returned. Each object
        // createInstances yields is cast to Module, so an instance of any other type would throw
        // ClassCastException here.
        if (getSecurityManager() != null) {
            Collection<?> customModules = getSecurityManager().createInstances(null, null, "module");
            for (Object module : customModules) {
                modules.add((Module) module);
            }
        }
        return modules;
    }

    @Override
    public List<BusinessObjectDefinition<? extends Persistent>> getTopLevelBusinessObjects() {
        return s_topLevelBusinessObjects;
    }
}
