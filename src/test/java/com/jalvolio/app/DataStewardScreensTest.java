package com.jalvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.country.CountrySubModule;
import com.jalvolio.app.datasource.DataSourceSubModule;
import com.jalvolio.app.mdm.category.ActivateCategoryAction;
import com.jalvolio.app.mdm.category.CategorySubModule;
import com.jalvolio.app.mdm.category.CategoryTable;
import com.jalvolio.app.mdm.datarule.TrustedAttributeRuleTable;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.app.mdm.discovery.DiscoverySubModule;
import com.jalvolio.app.mdm.supplier.SupplierSubModule;
import com.jalvolio.app.mdm.supplier.action.ApproveSupplierAction;
import com.jalvolio.app.mdm.supplier.action.MergeSuppliersAction;
import com.jalvolio.app.mdm.supplier.action.QualifySupplierAction;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.app.security.role.DataStewardRole;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceObject;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.TrustedAttributeRule;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.TestUsers;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.form.TrackingTab;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.tab.BaseTab;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionListener;

/**
 * Virtual Supplier Master screens run headless as a user who holds only the Data Steward role:
 * a country's form, the category views, the supplier actions of forms and lists, the discovery
 * results and the master data source's data rules.
 */
public class DataStewardScreensTest {

    private static final String STEWARD = "screens.steward";

    @BeforeClass
    public static void start() throws Exception {
        GatewayUi.start();
        PersistenceService.setInstance(new PersistenceService());
        try {
            ApplicationUserGroup role = ApplicationUserGroup.DEFINITION.newInstance();
            role.setGroupRef(DataStewardRole.ROLE_REF);
            role.setUser(TestUsers.user(AdminUser.getInstance().getUser().getApplicationAccount(), STEWARD, null));
            role.commit();
        } finally {
            PersistenceService.closeInstance();
        }
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    private static VirtualSupplierMasterModule vsm() {
        VSMApplication app = GatewayUi.open(new VSMApplication(), STEWARD);
        return GatewayUi.module(app.getAllowedModules(), VirtualSupplierMasterModule.class);
    }

    private static BaseTable table(Class<? extends TableSubModule> subModuleClass) {
        return GatewayUi.openSubModule(vsm(), subModuleClass).getTable();
    }

    /** Clicks the sub-module's tree node showing the text; returns what the node shows. */
    private static Component click(SubModule subModule, String text) {
        for (AbstractTreeNode node : subModule.getSubModuleRoot().getChildren()) {
            if (text.equals(node.getDisplay())) {
                node.doTreeNodeClicked();
                return ((SubModuleTreeNode) node).getContent();
            }
        }
        throw new AssertionError("No node " + text);
    }

    /** Shows the rows whose column of the attribute holds the text and opens the first one's form. */
    private static BaseForm open(BaseTable table, Attribute attribute, String text) throws Exception {
        search(table, attribute, text);
        BaseForm form = table.doActionPerformed(0);
        GatewayUi.assertNoErrorDialog();
        return form;
    }

    /** Shows the rows whose column of the attribute holds the text. */
    private static void search(BaseTable table, Attribute attribute, String text) throws Exception {
        table.executeDefaultQuery();
        table.getColumn(attribute).getSearchControl().setValue(text);
        table.doQuickSearch();
    }

    /** New... on the countries list with the name and code entered: the form, not yet confirmed. */
    private static BaseForm newCountry(BaseTable countries, String name, String code) throws Exception {
        countries.getInsertDataAction().actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        BaseForm form = countries.getOpenForms().get(countries.getOpenForms().size() - 1);
        GatewayUi.enter(form, Country.NAME, name);
        GatewayUi.enter(form, Country.COUNTRY_CODE, code);
        return form;
    }

    /** A saved country opens in its form, with the change log of its edits. */
    @Test
    public void countryOpensWithItsChangeLog() throws Exception {
        BaseTable countries = table(CountrySubModule.class);
        GatewayUi.pressOk(newCountry(countries, "Freedonia", "FD"));
        // the code is the country's key: a second country with it is refused
        BaseForm twin = newCountry(countries, "Sylvania", "fd");
        FormDialog twinDialog = GatewayUi.dialogOf(twin);
        twinDialog.doOK();
        assertFalse(twin.getObject().isSaved());
        GatewayUi.openDialogs().get(GatewayUi.openDialogs().size() - 1).doOK();
        twinDialog.doCancel();

        BaseForm form = open(countries, Country.NAME, "Freedonia");
        form.getEditAction().actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        GatewayUi.enter(form, Country.ISO3_CODE, "FDN");
        GatewayUi.pressOk(form);
        BaseTable log = (BaseTable) ((TrackingTab) form.getRelatedTab(TrackingTab.class)).getContent();
        assertEquals(1, log.getObjects().size());
    }

    /** A country's code shows as typed in the list and the form, also one that is a message key ("NO"). */
    @Test
    public void countryCodeShowsAsTyped() throws Exception {
        BaseTable countries = table(CountrySubModule.class);
        GatewayUi.pressOk(newCountry(countries, "Norway", "NO"));
        BaseForm form = open(countries, Country.NAME, "Norway");
        assertEquals("NO", countries.getDisplayValue(Country.COUNTRY_CODE, countries.getValueAt(0, Country.COUNTRY_CODE)));
        assertEquals("NO", form.getControl(Country.COUNTRY_CODE).getDisplayValue(form.getObject().getValue(Country.COUNTRY_CODE)).getTranslatedText());
    }

    /** Lays the list's cells out, as a screen update does. */
    private static void render(BaseTable table) {
        for (Component c : table.getComponents()) {
            c.validate();
        }
    }

    /** After a Delete on the list, the link of the next row opens that row's country. */
    @Test
    public void rowLinkAfterDeleteOpensItsOwnCountry() throws Exception {
        BaseTable countries = table(CountrySubModule.class);
        for (String code : new String[] { "XA", "XB" }) {
            GatewayUi.pressOk(newCountry(countries, "Xanadu " + code, code));
        }
        search(countries, Country.NAME, "Xanadu");
        render(countries);
        countries.selectRow(0);
        countries.doDelete();
        render(countries);
        ((ActionListener) countries.getControl(0, Country.NAME)).actionPerformed(null);
        GatewayUi.assertNoErrorDialog();
        assertEquals("Xanadu XB", countries.getOpenForms().get(countries.getOpenForms().size() - 1).getObject().getValue(Country.NAME));
    }

    /**
     * The categories keep New after their view ran, and the Discontinued view offers Activate for
     * a discontinued master category.
     */
    @Test
    public void categoriesKeepTheirActionsAndTheDiscontinuedViewActivates() throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        Category category = Category.DEFINITION.newInstance();
        category.setValue(Category.CODE, "STEWARD-D", false);
        category.setValue(Category.NAME, "Discontinued Bolts", false);
        category.setValue(Category.TYPE, "category", false);
        category.setValue(Category.RECORD_STATE, Integer.valueOf(2), false);
        category.setValue(Category.DATA_SOURCE, DataSource.getMaster(), false);
        category.commit();
        PersistenceService.closeInstance();

        CategorySubModule categories = GatewayUi.openSubModule(vsm(), CategorySubModule.class);
        click(categories, categories.getTable().getRowLevelSecurity().getName().getTranslatedText());
        assertNotNull(categories.getTable().getInsertDataAction());

        BaseTable discontinued = (BaseTable) click(categories, MessageVSM.DISCONTINUED.getTranslatedText());
        discontinued.selectRow(discontinued.getObjects().indexOf(category));
        ActivateCategoryAction activate = discontinued.getDataAction(ActivateCategoryAction.class);
        assertNotNull(activate);
        activate.resetState();
        assertTrue(activate.isEnabled());
        assertNotNull(categories.getTable().getInsertDataAction());
    }

    /** Activating a discontinued master category activates its copies in the sources again; none is made anew. */
    @Test
    public void activatedMasterCategoryActivatesItsCopiesAgain() throws Exception {
        CategoryTable table = (CategoryTable) GatewayUi.openSubModule(vsm(), CategorySubModule.class).getTable();
        // a source taking the master's categories
        DataSourceObject subscription = DataSource.getOrCreateDataSource("Steward Sourcing", Category.DEFINITION).getObject(Category.DEFINITION);
        subscription.setSubscriptionOption(Integer.valueOf(2));
        subscription.commit();
        Category master = Category.DEFINITION.newInstance();
        master.setCode("STEWARD-A");
        master.setName("Anchors");
        master.setDataSource(DataSource.getMaster());
        master.commit();
        DataSourceProcessorManager.getInstance().process(master);
        PersistenceService.getInstance().commit();
        ObjectQuery<Category> copies = Category.select().where(Category.MASTER_RECORD.isEqualTo(master));
        copies.setShowLogicalDeletes(true);
        int made = copies.execute().size();
        table.discontinue(master);
        PersistenceService.getInstance().commit();
        table.activate(master);
        PersistenceService.getInstance().commit();
        assertTrue(made > 0);
        assertEquals(made, copies.execute().size());
        for (Category copy : copies.execute()) {
            assertEquals(Integer.valueOf(0), copy.getRecordState());
        }
    }

    /** Qualify and Approve, which act on the form's supplier, are offered on forms, not on lists. */
    @Test
    public void qualifyAndApproveAreOfferedOnTheSupplierFormOnly() throws Exception {
        BaseTable suppliers = table(SupplierSubModule.class);
        PersistenceService.setInstance(new PersistenceService());
        Supplier supplier = Supplier.DEFINITION.newInstance();
        supplier.setCompanyName("Steward Qualify Supplies");
        supplier.commit();
        PersistenceService.closeInstance();
        // shown: the table places the actions granted on suppliers
        suppliers.init();
        assertNotNull(suppliers.getDataAction(MergeSuppliersAction.class));
        assertNull(suppliers.getDataAction(QualifySupplierAction.class));
        assertNull(suppliers.getDataAction(ApproveSupplierAction.class));

        BaseForm form = open(suppliers, Supplier.COMPANY_NAME, "Steward Qualify Supplies");
        assertNotNull(form.getDataAction(QualifySupplierAction.class));
        assertNotNull(form.getDataAction(ApproveSupplierAction.class));
    }

    /** The discovery results offer the compare and onboard actions their screen adds. */
    @Test
    public void discoveryResultsOfferCompareAndOnboard() {
        System.setProperty("LOTS.mdm.discovery.dnb.ENABLED", "true");
        try {
            DiscoverySubModule discovery = GatewayUi.openSubModule(vsm(), DiscoverySubModule.class);
            BaseTable results = find(((SubModuleTreeNode) discovery.getSubModuleRoot().getChildren().get(0)).getContent(), BaseTable.class);
            assertEquals(2, results.getDataActions().size());
            for (DataAction action : results.getDataActions()) {
                assertTrue(action.getText().getTranslatedText(), action.isAllowed());
            }
        } finally {
            System.clearProperty("LOTS.mdm.discovery.dnb.ENABLED");
        }
    }

    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        for (Component child : c.getComponents()) {
            T found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The master data source's Data rules tab lists the trusted-attribute rules and offers no download. */
    @Test
    public void masterDataSourceListsItsDataRules() throws Exception {
        BaseTable sources = table(DataSourceSubModule.class);
        sources.executeDefaultQuery();
        BaseForm form = sources.doActionPerformed(sources.getObjects().indexOf(DataSource.getMaster()));
        for (BaseTab tab : form.getTabs()) {
            if (MessageVSM.DATA_RULES.equals(tab.getLabel())) {
                form.selectTab(tab);
                TrustedAttributeRuleTable rules = (TrustedAttributeRuleTable) ((RelatedTab) tab).getContent();
                assertTrue(rules.getRowCount() > 0);
                assertFalse(rules.getDownloadTableToExcelAction().isVisible() || rules.getDownloadTableToPDFAction().isVisible());
                return;
            }
        }
        throw new AssertionError("No Data rules tab");
    }

    /** Searching the data rules by a source's name skips a rule whose only id merely holds that source's id. */
    @Test
    public void dataRuleSearchBySourceMatchesWholeIds() throws Exception {
        vsm();
        DataSource master = DataSource.getMaster();
        TrustedAttributeRule rule = TrustedAttributeRule.DEFINITION.newInstance();
        rule.setBusinessObjectType(Supplier.DEFINITION.getName().toString());
        rule.setTrustedAttribute(Supplier.LEGAL_NAME.getName());
        rule.setDataSourceExpression(master.getId() + "0");
        rule.commit();
        TrustedAttributeRuleTable rules = new TrustedAttributeRuleTable(Supplier.DEFINITION);
        search(rules, TrustedAttributeRule.DATA_SOURCE_EXPRESSION, master.getDisplayName());
        assertFalse(rules.getObjects().contains(rule));
    }

    /** Searching one business object's data rules lists none of another business object's rules. */
    @Test
    public void dataRuleSearchKeepsToItsBusinessObject() throws Exception {
        vsm();
        DataSource master = DataSource.getMaster();
        TrustedAttributeRule rule = TrustedAttributeRule.DEFINITION.newInstance();
        rule.setBusinessObjectType(Category.DEFINITION.getName().toString());
        rule.setTrustedAttribute(Category.NAME.getName());
        rule.setDataSourceExpression(master.getId().toString());
        rule.commit();
        TrustedAttributeRuleTable rules = new TrustedAttributeRuleTable(Supplier.DEFINITION);
        search(rules, TrustedAttributeRule.DATA_SOURCE_EXPRESSION, master.getDisplayName());
        assertFalse(rules.getObjects().contains(rule));
    }
}
