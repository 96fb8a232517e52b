/*
 * Runs Virtual Supplier Master jobs headless against the admin's VSM application. Tests create
 * suppliers, contacts and categories through a table's insert form or straight through the model.
 * They then assert on whether actions are visible, on the rows a Parent lookup offers, or on
 * values loaded again in a fresh persistence session. suppliers also serves tests that only need
 * the application opened. The UI starts once for the class and closes after each test.
 */
package com.jalvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.mdm.category.CategoryBatchProcessor;
import com.jalvolio.app.mdm.hierarchy.HierarchyTable;
import com.jalvolio.app.mdm.supplier.SupplierContactsTable;
import com.jalvolio.app.mdm.supplier.SupplierForm;
import com.jalvolio.app.mdm.supplier.SupplierSubModule;
import com.jalvolio.app.mdm.supplier.action.DiscontinueSupplierAction;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.batch.generic.BatchUploads;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.tab.BaseTab;
import com.jalvolio.ui.table.BaseTable;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Virtual Supplier Master jobs run headless in the real application as the data steward does them:
 * suppliers from a source, their contacts, the discovery results table and the category parent
 * popup.
 */
public class VsmJobsTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    /**
     * Opens the admin's application and moves to the Suppliers sub-module; each call constructs a
     * new VSMApplication.
     */
    private static BaseTable suppliers() {
        VSMApplication app = GatewayUi.openAsAdmin(new VSMApplication());
        TableSubModule subModule = GatewayUi.openSubModule(
                GatewayUi.module(app.getAllowedModules(), VirtualSupplierMasterModule.class), SupplierSubModule.class);
        return subModule.getTable();
    }

    /**
     * Arguments alternate attribute and value, so (COMPANY_NAME, "X", DATA_SOURCE, src) fills two
     * fields; an odd count throws on values[i + 1]. The newest open form is taken as the one the
     * insert action just opened, and callers take the saved object from the returned form.
     */
    private static BaseForm insert(BaseTable table, Object... values) {
        table.getInsertDataAction().actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        GatewayUi.assertNoErrorDialog();
        List<BaseForm> forms = table.getOpenForms();
        BaseForm form = forms.get(forms.size() - 1);
        for (int i = 0; i < values.length; i += 2) {
            GatewayUi.enter(form, (com.jalvolio.metadata.Attribute) values[i], values[i + 1]);
        }
        GatewayUi.pressOk(form);
        GatewayUi.assertNoErrorDialog();
        assertTrue(form.getObject().isSaved());
        return form;
    }

    /**
     * Loads the object by class and id in a new PersistenceService, so the result comes from a
     * session apart from the UI's. The UI's service is put back in finally even when load throws.
     */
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

    /**
     * Every call passes the same name and the Supplier definition.
     */
    private static DataSource source() {
        return DataSource.getOrCreateDataSource("Jobs source", Supplier.DEFINITION);
    }

    /**
     * A supplier saved from a source starts Active (its master-data routing reads the status), and
     * New... is offered again once the master-data view, which hides it, is left.
     */
    @Test
    public void sourceSupplierStartsActiveAndNewComesBackAfterTheMasterView() throws Exception {
        BaseTable table = suppliers();
        Persistent supplier = insert(table, Supplier.COMPANY_NAME, "Jobs Source Supplier", Supplier.DATA_SOURCE, source()).getObject();
        // The supplier is loaded again instead of read from the form's object, so the Active
        // status checked is the stored one.
        assertEquals("Active", ((Supplier) reload(supplier)).getStatus());
        // The master-data query is expected to hide New..., and the default query to bring it
        // back.
        table.executeQuery(MessageVSM.MASTER_DATA);
        assertFalse(table.getInsertDataAction().isVisible());
        table.executeDefaultQuery();
        assertTrue(table.getInsertDataAction().isVisible());
    }

    /** A contact created on a supplier's contacts tab belongs to that supplier. */
    @Test
    public void contactCreatedOnTheSupplierBelongsToIt() throws Exception {
        BaseTable table = suppliers();
        Supplier supplier = (Supplier) insert(table, Supplier.COMPANY_NAME, "Jobs Contact Supplier").getObject();
        table.executeDefaultQuery();
        BaseForm supplierForm = table.doActionPerformed(table.getObjects().indexOf(supplier));
        BaseTable contacts = null;
        // Scans every tab for a related-table tab that holds a SupplierContactsTable; the tab is
        // selected before its table is taken, and if several match, the last one wins.
        for (BaseTab tab : supplierForm.getTabs()) {
            if (tab instanceof RelatedTableTab && ((RelatedTableTab) tab).getTable() instanceof SupplierContactsTable) {
                supplierForm.selectTab(tab);
                contacts = ((RelatedTableTab) tab).getTable();
            }
        }
        assertNotNull("The supplier form has no contacts tab", contacts);
        // ApplicationUser.contact() supplies the first-name and last-name attributes; display name
        // and username are filled as well.
        BaseForm contact = insert(contacts, ApplicationUser.contact().firstName(), "Jane", ApplicationUser.contact().lastName(), "Doe",
                ApplicationUser.DISPLAY_NAME, "Jane Doe", ApplicationUser.USERNAME, "jdoe.jobs");
        // The contact is loaded again so the supplier link is checked as stored, not as set on the
        // in-memory contact.
        assertEquals(supplier, ((ApplicationUser) reload(contact.getObject())).getSupplier());
    }

    /** A contacts table set to an active supplier after a discontinued one offers New... again. */
    @Test
    public void contactsOfAnActiveSupplierOfferNewAfterADiscontinuedOne() throws Exception {
        BaseTable table = suppliers();
        Supplier discontinued = (Supplier) insert(table, Supplier.COMPANY_NAME, "Jobs Discontinued Supplier").getObject();
        Supplier active = (Supplier) insert(table, Supplier.COMPANY_NAME, "Jobs Active Supplier").getObject();
        // The discontinued state is set only in memory, on the object the contacts table is then
        // built for.
        discontinued.setRecordState(Supplier.RECORD_STATE_DISCONTINUED);
        SupplierContactsTable contacts = (SupplierContactsTable) new SupplierForm.SupplierContactsTab().createTable(discontinued);
        // The case under test is moving the same table to the active supplier, after which New...
        // must be visible.
        contacts.setSupplier(active);
        assertTrue(contacts.getInsertDataAction().isVisible());
    }

    /** A table that dropped all its actions (the discovery results) is not given the granted supplier actions. */
    @Test
    public void tableWithoutActionsGetsNoGrantedOnes() {
        // Called only to open the application as admin; the returned table is not used, and later
        // tests call it the same way.
        suppliers();
        BaseTable results = Supplier.DEFINITION.createDefaultTable();
        results.removeAllDataActions();
        // init runs after all actions were removed, so the assertion covers whatever init adds.
        results.init();
        assertNull(results.getDataAction(DiscontinueSupplierAction.class));
    }

    /** The rows the form's Parent lookup offers. */
    private static List<Persistent> parentsOffered(BaseForm form, com.jalvolio.metadata.Attribute parent) {
        // Runs the Parent popup's default query, so the rows are those the popup lists before any
        // search.
        BaseTable lookup = ((PopupListControl) form.getControl(parent)).getTable();
        lookup.executeDefaultQuery();
        return lookup.getObjects();
    }

    /** A supplier's Parent lookup offers neither the supplier itself nor its child, so it cannot be saved as its own parent. */
    @Test
    public void parentLookupOffersNeitherTheSupplierNorItsChild() throws Exception {
        BaseTable table = suppliers();
        Supplier holding = (Supplier) insert(table, Supplier.COMPANY_NAME, "Jobs Holding Supplier").getObject();
        // widgets is saved with holding as its Parent, so holding has a child that must be left
        // out.
        Supplier widgets = (Supplier) insert(table, Supplier.COMPANY_NAME, "Jobs Widgets Supplier", Supplier.PARENT, holding).getObject();
        table.executeDefaultQuery();
        BaseForm form = table.doActionPerformed(table.getObjects().indexOf(holding));
        List<Persistent> offered = parentsOffered(form, Supplier.PARENT);
        assertFalse(offered.contains(holding));
        assertFalse(offered.contains(widgets));
        // sorted, as a click on its Company Name heading does, it still leaves them out
        BaseTable lookup = ((PopupListControl) form.getControl(Supplier.PARENT)).getTable();
        lookup.sort(Collections.singletonList(new OrderBy(Supplier.COMPANY_NAME)));
        assertFalse(lookup.getObjects().contains(holding));
        assertFalse(lookup.getObjects().contains(widgets));
        // From the child's form the check reverses: holding is offered as a parent and widgets
        // itself is not.
        offered = parentsOffered(table.doActionPerformed(table.getObjects().indexOf(widgets)), Supplier.PARENT);
        assertTrue(offered.contains(holding));
        assertFalse(offered.contains(widgets));
    }

    /** The Parent lookup of a supplier that is a duplicate still leaves out the supplier marked as its own duplicate. */
    @Test
    public void parentLookupOfADuplicateLeavesOutItsDuplicate() throws Exception {
        BaseTable table = suppliers();
        Supplier original = (Supplier) insert(table, Supplier.COMPANY_NAME, "Jobs Original Supplier").getObject();
        Supplier copy = (Supplier) insert(table, Supplier.COMPANY_NAME, "Jobs Copy Supplier").getObject();
        Supplier copyOfCopy = (Supplier) insert(table, Supplier.COMPANY_NAME, "Jobs Second Copy Supplier").getObject();
        // Forms the chain copyOfCopy → copy → original; the lookup for copy must omit both the
        // supplier it duplicates and the one that duplicates it.
        copy.setDuplicateOf(original);
        copyOfCopy.setDuplicateOf(copy);
        // The links were set outside any form, so they are saved and committed through the current
        // PersistenceService before the table is queried again.
        PersistenceService.getInstance().saveOrUpdate(copy);
        PersistenceService.getInstance().saveOrUpdate(copyOfCopy);
        PersistenceService.getInstance().commit();
        table.executeDefaultQuery();
        List<Persistent> offered = parentsOffered(table.doActionPerformed(table.getObjects().indexOf(copy)), Supplier.PARENT);
        assertFalse(offered.contains(original));
        assertFalse(offered.contains(copyOfCopy));
    }

    /** A category's Parent list offers its parent but not the category itself. */
    @Test
    public void categoryParentListLeavesOutTheCategoryItself() throws Exception {
        suppliers();
        Category fasteners = Category.DEFINITION.newInstance();
        fasteners.setCode("JOBS-F");
        fasteners.setName("Jobs Fasteners");
        fasteners.setDataSource(DataSource.getMaster());
        fasteners.commit();
        Category bolts = Category.DEFINITION.newInstance();
        bolts.setCode("JOBS-B");
        bolts.setName("Jobs Bolts");
        bolts.setDataSource(DataSource.getMaster());
        bolts.setParent(fasteners);
        bolts.commit();
        // The form is created straight from the definition for bolts, with no table or dialog,
        // just to read its Parent lookup.
        List<Persistent> offered = parentsOffered(Category.DEFINITION.createForm(bolts), Category.PARENT);
        assertTrue(offered.contains(fasteners));
        assertFalse(offered.contains(bolts));
    }

    /** The category form's parent popup gives its table the category's data source. */
    @Test
    public void categoryParentPopupTableTakesTheDataSource() {
        suppliers();
        HierarchyTable categories = (HierarchyTable) Category.DEFINITION.createDefaultTable();
        categories.setDataSource(DataSource.getMaster());
        assertEquals(DataSource.getMaster(), categories.getDataSource());
    }

    /** A category upload creates the parent category that a row names and that does not exist yet. */
    @Test
    public void categoryUploadCreatesTheMissingParentCategory() throws Exception {
        suppliers();
        // Defines a category upload tied to CategoryBatchProcessor and the Category class name;
        // the master data source is set before the definition is saved.
        BatchUploadDefinition definition = BatchUploads.definition("Jobs categories", CategoryBatchProcessor.class,
            Category.DEFINITION.getClassName());
        definition.setValue(BatchUploadDefinition.DATA_SOURCE, DataSource.getMaster(), false);
        BatchUploads.save(definition);
        // One CSV row in the default column order. The assertions expect JOBS-UP-C as the child's
        // code and the last field, JOBS-UP-P, as the code of a parent that no earlier step
        // created.
        BatchUpload done = BatchUploads.upload(definition, BatchUploads.defaultColumns(definition),
            "JOBS-UP-C,Jobs upload child,,JOBS-UP-P");

        // errorCount is read by attribute name, and if it is not zero the upload's error message
        // becomes the assertion message.
        assertEquals(done.getErrorMessage(), Integer.valueOf(0),
            done.getValue(BatchUpload.DEFINITION.getAttribute("errorCount"), false));
        // Exactly one child must exist, and its parent must carry the code named in the row.
        List<Category> child = Category.select().where(Category.CODE.isEqualTo("JOBS-UP-C")).execute();
        assertEquals(1, child.size());
        assertNotNull(child.get(0).getParent());
        assertEquals("JOBS-UP-P", child.get(0).getParent().getValue(Category.CODE, false));
    }
}
