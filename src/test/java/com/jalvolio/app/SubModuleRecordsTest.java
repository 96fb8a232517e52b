package com.jalvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.mdm.category.CategorySubModule;
import com.jalvolio.app.mdm.request.RequestSubModule;
import com.jalvolio.app.mdm.supplier.SupplierForm;
import com.jalvolio.app.mdm.supplier.SupplierSubModule;
import com.jalvolio.app.module.ProgramManagementModule;
import com.jalvolio.app.module.RequestManagementModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.app.pm.project.ProjectSubModule;
import com.jalvolio.app.pm.task.RelatedTasksTab;
import com.jalvolio.app.pm.task.TaskSubModule;
import com.jalvolio.app.pm.task.action.CreateTaskAction;
import com.jalvolio.app.region.RegionSubModule;
import com.jalvolio.jdbc.Row;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.util.JDBCUtil;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Opens, headless in the real applications, the Suppliers, Categories, Regions, Requests,
 * Projects and Tasks sub-modules, creates one record in each through its form (the table's or
 * tab's insert action, the form's OK) and finds it again in the sub-module's table.
 */
public class SubModuleRecordsTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    /** The newest form opened from the table. */
    private static BaseForm lastForm(BaseTable table) {
        List<BaseForm> forms = table.getOpenForms();
        assertFalse("No form opened", forms.isEmpty());
        return forms.get(forms.size() - 1);
    }

    /** Presses the table's insert action, fills the new object's form and presses OK. */
    private static Persistent insert(BaseTable table, InsertAction insert, Map<Attribute, Object> values) {
        assertNotNull("No insert action", insert);
        insert.actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        BaseForm form = lastForm(table);
        for (Map.Entry<Attribute, Object> e : values.entrySet()) {
            GatewayUi.enter(form, e.getKey(), e.getValue());
        }
        GatewayUi.pressOk(form);
        Persistent object = form.getObject();
        assertTrue(object.isSaved());
        return object;
    }

    /**
     * Searches the table for the value in the attribute's search control (all rows when the
     * column has none) and checks that the object is among the rows.
     */
    private static void assertFound(BaseTable table, Attribute attribute, Object value, Persistent object) {
        BaseTableColumn column = table.getColumn(attribute);
        FormControl search = column == null ? null : column.getSearchControl();
        if (search != null) {
            search.setValue(value);
            table.doQuickSearch();
        } else {
            table.executeDefaultQuery();
        }
        GatewayUi.assertNoErrorDialog();
        for (Persistent row : table.getObjects()) {
            if (object.getId().equals(row.getId())) {
                return;
            }
        }
        throw new AssertionError(object + " not in the table: " + table.getObjects());
    }

    private static Map<Attribute, Object> values(Object... pairs) {
        Map<Attribute, Object> map = new LinkedHashMap<Attribute, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((Attribute) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static BaseTable table(ModuleWithSubModules module, Class<? extends TableSubModule> subModuleClass) {
        TableSubModule subModule = GatewayUi.openSubModule(module, subModuleClass);
        BaseTable table = subModule.getTable();
        assertEquals(table, subModule.getContent());
        return table;
    }

    private static VirtualSupplierMasterModule vsm() {
        VSMApplication app = GatewayUi.openAsAdmin(new VSMApplication());
        return GatewayUi.module(app.getAllowedModules(), VirtualSupplierMasterModule.class);
    }

    private static <M extends ModuleWithSubModules> M pgm(Class<M> moduleClass) {
        PGMApplication app = GatewayUi.openAsAdmin(new PGMApplication());
        return GatewayUi.module(app.getAllowedModules(), moduleClass);
    }

    @Test
    public void supplier() {
        BaseTable suppliers = table(vsm(), SupplierSubModule.class);
        Persistent supplier = insert(suppliers, suppliers.getInsertDataAction(),
                values(Supplier.COMPANY_NAME, "Acme Screens Ltd"));
        assertFound(suppliers, Supplier.COMPANY_NAME, "Acme Screens", supplier);
    }

    /**
     * A stored supplier is found in the Suppliers table and its form opens (with its contacts tab,
     * whose table hides the group actions the user may not run).
     */
    @Test
    public void supplierFormOpensOnAStoredSupplier() throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        try {
            Supplier stored = Supplier.DEFINITION.newInstance();
            stored.setValue(Supplier.COMPANY_NAME, "Stored Screens Inc", false);
            stored.setValue(Supplier.DATA_SOURCE, DataSource.getMaster(), false);
            PersistenceService.getInstance().saveOrUpdate(stored);
            PersistenceService.getInstance().commit();
        } finally {
            PersistenceService.closeInstance();
        }
        BaseTable suppliers = table(vsm(), SupplierSubModule.class);
        suppliers.getColumn(Supplier.COMPANY_NAME).getSearchControl().setValue("Stored Screens");
        suppliers.doQuickSearch();
        assertEquals(1, suppliers.getRowCount());
        BaseForm form = suppliers.doActionPerformed(0);
        GatewayUi.assertNoErrorDialog();
        assertTrue(form instanceof SupplierForm);
        assertEquals("Stored Screens Inc", form.getObject().getValue(Supplier.COMPANY_NAME));
        assertEquals(form, GatewayUi.dialogOf(form).getForm());
    }

    /**
     * Ok stores the field this user changed and keeps the one another user saved after the form
     * opened, also once a list (as the Parent picker's) read the supplier's row again.
     */
    @Test
    public void okKeepsWhatAnotherUserSavedMeanwhile() throws Exception {
        BaseTable suppliers = table(vsm(), SupplierSubModule.class);
        Persistent supplier = insert(suppliers, suppliers.getInsertDataAction(),
                values(Supplier.COMPANY_NAME, "Twice Edited Pumps", Supplier.WEBSITE, "old.example"));
        BaseForm form = suppliers.doActionPerformed(suppliers.getObjects().indexOf(supplier));
        form.setMode(FormMode.EDIT);
        GatewayUi.enter(form, Supplier.LEGAL_NAME, "Twice Edited Pumps Holdings");
        saveWebsiteInAnotherSession(supplier, "new.example");
        suppliers.executeDefaultQuery(); // reads the row again, as the Parent picker's list does
        GatewayUi.pressOk(form);
        Row stored = JDBCUtil.executeQuery("SELECT LEGAL_NAME, WEBSITE FROM SUPPLIER WHERE COMPANY_NAME = ?", "Twice Edited Pumps").getRow(0);
        assertEquals(Arrays.asList("Twice Edited Pumps Holdings", "new.example"), Arrays.asList(stored.getString(0), stored.getString(1)));
    }

    /**
     * Refresh reads a list's rows again in place, so a form opened again on an object held since
     * (as My profile opens the signed-in user) shows what another user saved.
     */
    @Test
    public void refreshReadsTheRowsAgainInPlace() throws Exception {
        BaseTable suppliers = table(vsm(), SupplierSubModule.class);
        Persistent supplier = insert(suppliers, suppliers.getInsertDataAction(),
                values(Supplier.COMPANY_NAME, "Refreshed Pumps", Supplier.WEBSITE, "old.example"));
        suppliers.executeDefaultQuery();
        saveWebsiteInAnotherSession(supplier, "new.example");
        suppliers.refresh();
        assertEquals("new.example", Application.getInstance().drillTo(supplier).getForm().getControl(Supplier.WEBSITE).getValue());
    }

    /** Another user's session stores the supplier's website. */
    private static void saveWebsiteInAnotherSession(Persistent supplier, String website) throws Exception {
        PersistenceService ui = PersistenceService.getInstance();
        PersistenceService.setInstance(new PersistenceService());
        Supplier other = Supplier.select().where(Supplier.ID.isEqualTo(supplier.getId())).execute().get(0);
        other.setValue(Supplier.WEBSITE, website, false);
        other.commit();
        PersistenceService.closeInstance();
        PersistenceService.setInstance(ui);
    }

    @Test
    public void category() {
        BaseTable categories = table(vsm(), CategorySubModule.class);
        Persistent category = insert(categories, categories.getInsertDataAction(),
                values(Category.CODE, "CAT-SCREEN", Category.NAME, "Screen Parts"));
        assertFound(categories, Category.NAME, "Screen Parts", category);
    }

    @Test
    public void region() {
        BaseTable regions = table(vsm(), RegionSubModule.class);
        Persistent region = insert(regions, regions.getInsertDataAction(),
                values(Region.CODE, "REG-SCREEN", Region.NAME, "Screen Region"));
        assertFound(regions, Region.NAME, "Screen Region", region);
    }

    @Test
    public void request() {
        BaseTable requests = table(pgm(RequestManagementModule.class), RequestSubModule.class);
        Persistent request = insert(requests, requests.getInsertDataAction(),
                values(Request.DESCRIPTION, "Screen request"));
        assertFound(requests, Request.DESCRIPTION, "Screen request", request);
    }

    @Test
    public void projectAndItsTask() throws Exception {
        ProgramManagementModule pm = pgm(ProgramManagementModule.class);
        BaseTable projects = table(pm, ProjectSubModule.class);
        Persistent project = insert(projects, projects.getInsertDataAction(),
                values(Project.NAME, "Screen Project"));
        assertFound(projects, Project.NAME, "Screen Project", project);

        // tasks are created on the project's Tasks tab
        BaseForm projectForm = projects.doActionPerformed(projects.getObjects().indexOf(project));
        RelatedTasksTab tasksTab = (RelatedTasksTab) projectForm.getRelatedTab(RelatedTasksTab.class);
        assertNotNull("The project form has no Tasks tab", tasksTab);
        projectForm.selectTab(tasksTab);
        BaseTable projectTasks = tasksTab.getTable();
        // the framework does not yet place actions granted through roles on tables, so the test
        // puts the task insert action granted to the user on the tab
        projectTasks.addDataAction(new CreateTaskAction());
        Persistent task = insert(projectTasks, projectTasks.getDataAction(CreateTaskAction.class),
                values(Task.NAME, "Screen Task", Task.STATUS, "Scheduled"));
        assertEquals(project, task.getValue(Task.PROJECT));

        BaseTable tasks = table(pm, TaskSubModule.class);
        assertFound(tasks, Task.NAME, "Screen Task", task);
    }
}
