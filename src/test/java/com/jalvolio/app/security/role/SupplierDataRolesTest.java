/*
 * Signs in each supplier-data role in turn and checks the supplier manager, the data-source
 * control, the create action, supplier row-level security and the batch upload form against it.
 * Three users and two suppliers, one credited to the requestor and one to the admin, are made once
 * in createUsers. Each test binds a fresh service and clears the application after.
 */
package com.jalvolio.app.security.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm;
import com.jalvolio.app.mdm.category.CategoryBatchProcessor;
import com.jalvolio.app.mdm.supplier.SupplierDataSourceSelectControl;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.app.mdm.supplier.action.CreateSupplierAction;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.BatchUploadDefinition;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.TestUsers;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The supplier-data roles against the code that tells them apart: SupplierManager's data
 * requestor test and the data creator parameter, and the batch upload form of a category
 * administrator.
 */
public class SupplierDataRolesTest {

    private static ApplicationUser s_requestor;
    private static ApplicationUser s_observer;
    private static ApplicationUser s_categoryAdmin;
    private static Supplier s_requested;
    private static Supplier s_other;

    @BeforeClass
    public static void createUsers() throws Exception {
        GatewayUi.start();
        PersistenceService.setInstance(new PersistenceService());
        try {
            s_requestor = user("role.requestor", DataRequestorRole.ROLE_REF);
            s_observer = user("role.observer", DataObserverRole.ROLE_REF);
            s_categoryAdmin = user("role.categoryadmin", CategoryAdministratorRole.ROLE_REF);
            // One supplier is credited to the requestor and one to the admin, so row-level
            // security can be checked both ways.
            s_requested = supplier(s_requestor, "Requested Supplies");
            s_other = supplier(AdminUser.getInstance().getUser(), "Other Supplies");
        } finally {
            PersistenceService.closeInstance();
        }
    }

    private static ApplicationUser user(String username, String roleRef) throws Exception {
        ApplicationUser user = TestUsers.user(AdminUser.getInstance().getUser().getApplicationAccount(), username, null);
        ApplicationUserGroup row = ApplicationUserGroup.DEFINITION.newInstance();
        row.setGroupRef(roleRef);
        row.setUser(user);
        row.commit();
        return user;
    }

    /**
     * Sets the creator directly before commit instead of signing in as that user.
     */
    private static Supplier supplier(ApplicationUser creator, String name) throws Exception {
        Supplier supplier = Supplier.DEFINITION.newInstance();
        supplier.setCompanyName(name);
        supplier.setCreatedBy(creator);
        supplier.commit();
        return supplier;
    }

    @Before
    public void bind() {
        PersistenceService.setInstance(new PersistenceService());
    }

    @After
    public void close() {
        Application.setInstance(null);
        PersistenceService.closeInstance();
    }

    @Test
    public void dataRequestorEntersSuppliersManuallyAndSeesThoseEntered() {
        TestUsers.signIn(s_requestor, false);
        // The user record and SupplierManager must both report a data requestor, and an edit-mode
        // control must offer manual entry.
        assertTrue(((ApplicationUser) Application.getInstance().getApplicationUser()).isDataRequestor());
        assertTrue(SupplierManager.getInstance().isUserDataRequestor());
        assertTrue(new SupplierDataSourceSelectControl(FormMode.EDIT).isManuallyEnteredDataSourceAllowed());
        // The requestor sees the supplier credited to them and not the admin's.
        List<Supplier> visible = Supplier.DEFINITION.getRowLevelSecurity().execute();
        assertTrue(visible.contains(s_requested));
        assertFalse(visible.contains(s_other));
    }

    @Test
    public void dataObserverReadsAllSuppliersAndEntersNone() {
        TestUsers.signIn(s_observer, false);
        assertTrue(Supplier.DEFINITION.isAllowed());
        // Reading suppliers is allowed but creating them is not, and the observer is not taken for
        // a requestor.
        assertFalse(new CreateSupplierAction().isAllowed());
        assertFalse(SupplierManager.getInstance().isUserDataRequestor());
        List<Supplier> visible = Supplier.DEFINITION.getRowLevelSecurity().execute();
        assertTrue(visible.contains(s_requested) && visible.contains(s_other));
    }

    @Test
    public void categoryAdministratorUploadsCategoriesOnly() {
        TestUsers.signIn(s_categoryAdmin, false);
        BatchUploadDefinitionForm form = new BatchUploadDefinitionForm();
        // The form is given a new definition object before its processor control is read.
        form.setObject(BatchUploadDefinition.DEFINITION.newInstance());
        SelectControl processors = form.getBatchDefinitionProcessorControl();
        // Exactly one processor is offered, and it is the category processor, keyed by class name.
        assertEquals(1, processors.getOptionCount());
        assertTrue(processors.containsOption(CategoryBatchProcessor.class.getName()));
    }
}
