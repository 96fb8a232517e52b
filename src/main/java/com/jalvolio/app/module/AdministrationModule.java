package com.jalvolio.app.module;

import com.jalvolio.app.admin.batchupload.BatchUploadSubModule;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionSubModule;
import com.jalvolio.app.admin.group.GroupSubModule;
import com.jalvolio.app.admin.group.RoleSubModule;
import com.jalvolio.app.admin.bpm.WorkflowSubModule;
import com.jalvolio.app.admin.search.SearchSubModule;
import com.jalvolio.app.admin.system.SystemSubModule;
import com.jalvolio.app.applicationaccount.ApplicationAccountSubModule;
import com.jalvolio.app.mdm.user.EditPreferencesSubModule;
import com.jalvolio.app.mdm.user.EditProfileSubModule;
import com.jalvolio.app.mdm.user.SLMSubModule;
import com.jalvolio.app.user.ApplicationUserSubModule;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The Administration module: users, application accounts, groups and roles, batch uploads and their definitions,
 * workflows, search, web services and the system settings (properties, jobs, ...), and the user's
 * own profile, preferences and the supplier lifecycle application. The inbox is its first sub-module.
 */
public class AdministrationModule extends ModuleWithSubModules {

    private static final long serialVersionUID = 1L;

    public AdministrationModule() {
        super(MessageAdministration.ADMINISTRATION, MessageAdministration.ADMINISTRATION, "admin", 225);
    }

    /**
     * A new, changeable list on each call (subclasses add and remove entries); the web-service
     * and SQL-query sub-modules are left out when the module has none.
     */
    protected List<SubModule> createSubModules() {
        List<SubModule> subModules = new ArrayList<SubModule>();
        subModules.add(new ApplicationUserSubModule(this));
        subModules.add(new ApplicationAccountSubModule(this));
        subModules.add(new GroupSubModule(this));
        subModules.add(new RoleSubModule(this));
        subModules.add(new BatchUploadDefinitionSubModule(this));
        subModules.add(new BatchUploadSubModule(this));
        subModules.add(new WorkflowSubModule(this));
        subModules.add(new SearchSubModule(this));
        SubModule webServices = createWebServiceSubModule();
        if (webServices != null) {
            subModules.add(webServices);
        }
        SubModule sqlQuery = createSQLQuerySubModule();
        if (sqlQuery != null) {
            subModules.add(sqlQuery);
        }
        subModules.add(new SystemSubModule(this));
        subModules.add(new EditProfileSubModule(this));
        subModules.add(new EditPreferencesSubModule(this));
        subModules.add(new SLMSubModule(this));
        return subModules;
    }

    /** The sub-module listing the web services; none in the plain module. */
    protected SubModule createWebServiceSubModule() {
        return null;
    }

    /** The sub-module running SQL queries; none in the plain module. */
    protected SubModule createSQLQuerySubModule() {
        return null;
    }

    public String getLegacyCode() {
        return "admin";
    }
}
