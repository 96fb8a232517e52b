package com.jalvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.country.CountrySubModule;
import com.jalvolio.app.datasource.DataSourceSubModule;
import com.jalvolio.app.mdm.category.CategorySubModule;
import com.jalvolio.app.mdm.category.DiscontinueCategoryAction;
import com.jalvolio.app.mdm.datarule.DataSourceRuleForm;
import com.jalvolio.app.mdm.industrycode.IndustryCodeSubModule;
import com.jalvolio.app.mdm.request.ContractRequestForm;
import com.jalvolio.app.mdm.request.RequestSubModule;
import com.jalvolio.app.mdm.supplier.SupplierSubModule;
import com.jalvolio.app.module.ProgramManagementModule;
import com.jalvolio.app.module.RequestManagementModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.app.pm.program.ProgramForm;
import com.jalvolio.app.pm.program.ProgramSubModule;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Program;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.tab.BaseTab;
import com.jalvolio.ui.table.BaseTable;

import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.list.AbstractListComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs, headless in the real applications, the Virtual Supplier Master and Program Management
 * screens whose forms and actions depend on the business-object definitions: programs, industry
 * codes, data-source rules, discontinuing a category created in the all-sources view and the form
 * registered for a request's type, and the VSM id of a new master supplier.
 */
public class MasterDataAndProgramScreensTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    private static BaseTable vsmTable(Class<? extends TableSubModule> subModuleClass) {
        VSMApplication app = GatewayUi.openAsAdmin(new VSMApplication());
        TableSubModule subModule = GatewayUi.openSubModule(
                GatewayUi.module(app.getAllowedModules(), VirtualSupplierMasterModule.class), subModuleClass);
        return subModule.getTable();
    }

    /** Presses the insert action, types the values (attribute, value pairs) and presses OK. */
    private static BaseForm insert(BaseTable table, InsertAction insert, Object... values) {
        assertNotNull("No insert action", insert);
        insert.actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        GatewayUi.assertNoErrorDialog();
        List<BaseForm> forms = table.getOpenForms();
        assertFalse("No form opened", forms.isEmpty());
        BaseForm form = forms.get(forms.size() - 1);
        for (int i = 0; i < values.length; i += 2) {
            GatewayUi.enter(form, (Attribute) values[i], values[i + 1]);
        }
        GatewayUi.pressOk(form);
        assertTrue(form.getObject().isSaved());
        return form;
    }

    private static Persistent reload(Persistent object) throws Exception {
        PersistenceService ui = PersistenceService.getInstance();
        PersistenceService.setInstance(new PersistenceService());
        try {
            return (Persistent) PersistenceService.getInstance().load(object.getClass(), object.getId());
        } finally {
            PersistenceService.closeInstance();
            PersistenceService.setInstance(ui);
        }
    }

    /** A new program opens in the program form (its projects tab reads the status) and is stored unscheduled. */
    @Test
    public void programIsCreatedUnscheduled() throws Exception {
        PGMApplication app = GatewayUi.openAsAdmin(new PGMApplication());
        TableSubModule programs = GatewayUi.openSubModule(
                GatewayUi.module(app.getAllowedModules(), ProgramManagementModule.class), ProgramSubModule.class);
        BaseForm form = insert(programs.getTable(), programs.getTable().getInsertDataAction(),
                Program.NAME, "Screen Program");
        assertTrue(form instanceof ProgramForm);
        assertEquals("Unscheduled", ((Program) reload(form.getObject())).getStatus());
    }

    /** The industry code form offers the NAICS / SIC types and stores the chosen one. */
    @Test
    public void industryCode() throws Exception {
        BaseTable codes = vsmTable(IndustryCodeSubModule.class);
        BaseForm form = insert(codes, codes.getInsertDataAction(),
                IndustryCode.CODE, "3361", IndustryCode.NAME, "Motor Vehicle Manufacturing", IndustryCode.TYPE, "industry");
        assertEquals(IndustryCode.TYPE_INDUSTRY_CODE_NAICS, ((IndustryCode) reload(form.getObject())).getType());
    }

    /** A rule is added on the Rules tab of the master data source's form. */
    @Test
    public void dataSourceRuleOnTheMasterSource() throws Exception {
        BaseTable sources = vsmTable(DataSourceSubModule.class);
        sources.executeDefaultQuery();
        int master = -1;
        for (int i = 0; i < sources.getRowCount(); i++) {
            if (((DataSource) sources.getObject(i)).isMaster()) {
                master = i;
            }
        }
        BaseForm sourceForm = sources.doActionPerformed(master);
        GatewayUi.assertNoErrorDialog();
        BaseTable rules = null;
        for (BaseTab tab : sourceForm.getTabs()) {
            if (tab instanceof RelatedTableTab && ((RelatedTableTab) tab).getTable() != null) {
                sourceForm.selectTab(tab);
                BaseTable table = ((RelatedTableTab) tab).getTable();
                if (table.getBusinessObjectDefinition() == DataSourceRule.DEFINITION) {
                    rules = table;
                }
            }
        }
        assertNotNull("The data source form has no rules tab", rules);
        BaseForm ruleForm = insert(rules, rules.getInsertDataAction(), DataSourceRule.TYPE,
                DataSourceRule.RuleType.CREATE_MASTER_SUPPLIER.name(), DataSourceRule.NAME, "Screen rule");
        assertTrue(ruleForm instanceof DataSourceRuleForm);
        DataSourceRule rule = (DataSourceRule) reload(ruleForm.getObject());
        assertEquals("Screen rule", rule.getName());
        assertEquals(DataSourceRule.RuleType.CREATE_MASTER_SUPPLIER.name(), rule.getType());
    }

    /**
     * A category created in the all-sources view belongs to the master source, so the data steward
     * can discontinue it.
     */
    @Test
    public void categoryFromAllSourcesCanBeDiscontinued() throws Exception {
        BaseTable categories = vsmTable(CategorySubModule.class);
        Category category = (Category) insert(categories, categories.getInsertDataAction(),
                Category.CODE, "CAT-DISC", Category.NAME, "Discontinued Parts").getObject();
        assertTrue(category.getDataSource().isMaster());

        DiscontinueCategoryAction discontinue = new DiscontinueCategoryAction();
        categories.addDataAction(discontinue);
        categories.executeDefaultQuery();
        categories.clearSelection();
        categories.selectRow(categories.getObjects().indexOf(category));
        List<BaseDialog> before = GatewayUi.openDialogs();
        discontinue.actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        List<BaseDialog> prompt = GatewayUi.openDialogs();
        prompt.removeAll(before);
        assertEquals(1, prompt.size());
        prompt.get(0).doOK();
        GatewayUi.assertNoErrorDialog();
        assertEquals(Integer.valueOf(2), ((Category) reload(category)).getRecordState());
    }

    /** A stored contract request opens in the form registered for its type. */
    @Test
    public void contractRequestOpensInTheContractRequestForm() throws Exception {
        PGMApplication app = GatewayUi.openAsAdmin(new PGMApplication());
        TableSubModule requests = GatewayUi.openSubModule(
                GatewayUi.module(app.getAllowedModules(), RequestManagementModule.class), RequestSubModule.class);
        BaseTable table = requests.getTable();
        Persistent request = insert(table, table.getInsertDataAction(),
                Request.TYPE, Request.TYPE_CONTRACT, Request.DESCRIPTION, "Screen contract request").getObject();
        table.executeDefaultQuery();
        BaseForm form = table.doActionPerformed(table.getObjects().indexOf(request));
        GatewayUi.assertNoErrorDialog();
        assertTrue(form.getClass().getName(), form instanceof ContractRequestForm);
    }

    /** A master supplier created on the Suppliers screen gets a VSM id. */
    @Test
    public void masterSupplierGetsAVsmId() throws Exception {
        BaseTable suppliers = vsmTable(SupplierSubModule.class);
        Persistent supplier = insert(suppliers, suppliers.getInsertDataAction(),
                Supplier.COMPANY_NAME, "Screen Master Supplies", Supplier.DATA_SOURCE, DataSource.getMaster()).getObject();
        Supplier stored = (Supplier) reload(supplier);
        assertTrue(stored.isMaster());
        assertNotNull(stored.getVsmId());
    }

    /** Lays the component out as Echo2 does before rendering; every option of a list has a text. */
    private static void assertRenders(Component component) {
        component.validate();
        if (component instanceof AbstractListComponent) {
            AbstractListComponent list = (AbstractListComponent) component;
            for (int i = 0; i < list.getModel().size(); i++) {
                assertNotNull("option " + i + " has no text", list.getModel().get(i));
            }
        }
        for (Component child : component.getComponents()) {
            assertRenders(child);
        }
    }

    /**
     * Suppliers open while a supplier has no company name (an empty option in the "Duplicate Of"
     * search choice), and Countries, whose table hides a column of its base table, shows a header
     * for each shown column.
     */
    @Test
    public void suppliersAndCountriesRender() throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        try {
            Supplier nameless = Supplier.DEFINITION.newInstance();
            nameless.setValue(Supplier.DATA_SOURCE, DataSource.getMaster(), false);
            PersistenceService.getInstance().saveOrUpdate(nameless);
            PersistenceService.getInstance().commit();
        } finally {
            PersistenceService.closeInstance();
        }
        assertRenders(vsmTable(SupplierSubModule.class));
        GatewayUi.close();
        assertRenders(vsmTable(CountrySubModule.class));
    }
}
