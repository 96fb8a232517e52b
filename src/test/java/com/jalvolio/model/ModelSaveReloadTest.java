/*
 * Saves business objects through the model classes and reads them back from an in-memory H2
 * database whose schema is synchronized once for the class. Before each test an Application with
 * no window and a fresh persistence service are bound to the thread, and both are cleared
 * afterwards in the reverse order. Tests build suppliers, categories, organizations, projects with
 * tasks and milestones, commit them, call reopen so the next reads go to the database, and compare
 * the loaded objects with what was saved. Several tests also count rows with direct SQL through
 * JDBCUtil, checking the columns and discriminator values that SQL elsewhere in the program relies
 * on. master supplies the data source that suppliers and categories need, creating it only when
 * none exists.
 */
package com.jalvolio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.mdm.datasyncserver.OrganizationDTOBuilder;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;
import com.melnenix.vsm.sync.dto.OrganizationDTO;

import nextapp.echo2.app.Window;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Business objects saved and read back through the model classes and their hooks (the program
 * not started: no data sync, no search index; an application bound as for every working
 * thread), on the schema made from the definitions.
 */
public class ModelSaveReloadTest {

    /** The application the program binds to every thread that works (a session or a job's). */
    private static class Session extends Application {
        /**
         * Present because Application is serializable.
         */
        private static final long serialVersionUID = 1L;

        /**
         * No window is built: the instance only gives the model code an application bound to the
         * thread.
         */
        public Window init() {
            return null;
        }
    }

    @BeforeClass
    public static void createSchema() throws Exception {
        // A database name of its own keeps this class's rows apart from other in-memory databases
        // opened in the same JVM.
        System.setProperty("ssm.db.url", "jdbc:h2:mem:model-save-test;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1");
        ConnectionPoolFactory.getInstance().reset();
        SchemaManager.getInstance().synchronizeSchema(true, true);
    }

    @Before
    public void bind() {
        // The application is bound before the persistence service, and close clears them in the
        // opposite order.
        Application.setInstance(new Session());
        PersistenceService.setInstance(new PersistenceService());
    }

    @After
    public void close() {
        PersistenceService.closeInstance();
        Application.setInstance(null);
    }

    /** Forgets what was read: the next reads come from the database. */
    private static void reopen() {
        // Closing the current service drops the objects it has loaded; the next select builds them
        // from rows.
        PersistenceService.closeInstance();
        PersistenceService.setInstance(new PersistenceService());
    }

    private static DataSource master() throws Exception {
        // Reuses the master data source if one is stored, so whichever test calls this first
        // creates it and every later call, in any test order, gets the same row.
        DataSource master = DataSource.getMaster();
        if (master == null) {
            master = DataSource.DEFINITION.newInstance();
            master.setName(DataSource.MASTER);
            master.commit();
        }
        return master;
    }

    @Test
    public void supplierKeepsItsAddressesAndPhoneNumbers() throws Exception {
        Supplier supplier = Supplier.DEFINITION.newInstance();
        supplier.setLegalName("Acme Widgets");
        supplier.setDataSource(master());
        Address legal = Address.DEFINITION.newInstance();
        legal.setType("legal");
        legal.setStreet1("1 Main Street");
        legal.setCity("Springfield");
        Address pobox = Address.DEFINITION.newInstance();
        pobox.setType("pobox");
        pobox.setCity("Shelbyville");
        supplier.addAddresse(legal);
        supplier.addAddresse(pobox);
        // The legal address and the primary phone and fax numbers are among the objects added to
        // the supplier, so the single commit below saves the supplier with all of them.
        supplier.setLegalAddress(legal);
        SupplierPhoneNumber phone = SupplierPhoneNumber.DEFINITION.newInstance();
        phone.setType("phone");
        phone.setNumber("555-0100");
        SupplierPhoneNumber fax = SupplierPhoneNumber.DEFINITION.newInstance();
        fax.setType("fax");
        fax.setNumber("555-0199");
        supplier.addPhoneNumber(phone);
        supplier.addPhoneNumber(fax);
        supplier.setPrimaryPhoneNumber(phone);
        supplier.setPrimaryFaxNumber(fax);
        supplier.commit();
        Long id = supplier.getId();

        reopen();
        Supplier loaded = Supplier.select().where(Supplier.ID.isEqualTo(id)).execute().get(0);
        assertEquals("Acme Widgets", loaded.getLegalName());
        Set<String> cities = new HashSet<String>();
        for (com.jalvolio.model.mdm.Address a : loaded.getAddresses()) {
            cities.add(a.getCity());
            // Each loaded address must point back to the loaded supplier, not to a separate copy.
            assertEquals(loaded, a.getSupplier());
        }
        assertEquals(new HashSet<String>(java.util.Arrays.asList("Springfield", "Shelbyville")), cities);
        assertEquals("1 Main Street", loaded.getLegalAddress().getStreet1());
        assertEquals(2, loaded.getPhoneNumbers().size());
        assertEquals("555-0100", loaded.getPrimaryPhoneNumber().getNumber());
        assertEquals("555-0199", loaded.getPrimaryFaxNumber().getNumber());
        // the given SQL finds the rows by their supplier (SupplierManager, ADDRESS / SUPPLIER_PHONE_NUMBER.SUPPLIER_ID)
        assertEquals(2, JDBCUtil.executeCount("SELECT COUNT(*) FROM address WHERE supplier_id = ?", id));
        assertEquals(2, JDBCUtil.executeCount("SELECT COUNT(*) FROM supplier_phone_number WHERE supplier_id = ?", id));

        // deleting the primary phone number clears the supplier's reference (its cascadeDelete)
        SupplierPhoneNumber primary = loaded.getPrimaryPhoneNumber();
        // The delete takes effect only with the persistence service's commit; after reopening, the
        // supplier's primary phone number reference is null while the fax reference is untouched.
        primary.delete();
        PersistenceService.getInstance().commit();
        reopen();
        Supplier again = Supplier.select().where(Supplier.ID.isEqualTo(id)).execute().get(0);
        assertNull(again.getPrimaryPhoneNumber());
        assertEquals("555-0199", again.getPrimaryFaxNumber().getNumber());
    }

    @Test
    public void categoryUnderParentCategory() throws Exception {
        Category parent = Category.DEFINITION.newInstance();
        parent.setCode("C-100");
        parent.setName("Hardware");
        parent.setDataSource(master());
        // Parent information is brought up to date before each commit; the child's is updated only
        // after setParent, so it is saved one level below the parent.
        parent.updateParentInfo();
        parent.commit();
        Category child = Category.DEFINITION.newInstance();
        child.setCode("C-110");
        child.setName("Screws");
        child.setDataSource(master());
        child.setParent(parent);
        child.updateParentInfo();
        child.commit();

        reopen();
        Category loadedChild = Category.select().where(Category.CODE.isEqualTo("C-110")).execute().get(0);
        Category loadedParent = loadedChild.getParent();
        assertEquals("Hardware", loadedParent.getName());
        // The child, directly under a top category, is at level 2.
        assertEquals(Integer.valueOf(2), loadedChild.getLevel());
        assertTrue(loadedParent.getChildren().contains(loadedChild));
        // The parent's descendants are exactly the one child.
        assertEquals(java.util.Arrays.asList(loadedChild), loadedParent.getDescendants());
        // the given SQL (CategoryDTOIdGenerator) finds master categories by hierarchy_type 'category'
        ResultSet rs = JDBCUtil.executeQuery("SELECT h.hierarchy_id AS eid\nFROM hierarchy h, data_source d\nWHERE h.hierarchy_type = 'category'\n"
            + "AND d.data_source_id = h.data_source_id\nAND d.name = 'Master'\nAND h.code LIKE 'C-1%' ORDER BY h.code");
        assertEquals(2, rs.getRowCount());
        assertEquals(loadedParent.getId().longValue(), rs.getRow(0).getLong(0));
    }

    /**
     * The discriminator values of the objects that share HIERARCHY are those the given SQL reads
     * (hierarchy_type = 'internal_org' in GatewayRuntimeParameter, OrganizationDTOIdGenerator and
     * UpgradeFrom100107to100108).
     */
    @Test
    public void organizationRowsAreInternalOrgs() throws Exception {
        Organization org = Organization.DEFINITION.newInstance();
        org.setName("Purchasing");
        org.setCode("ORG-P");
        org.commit();
        // Exactly one hierarchy row with this code carries the internal_org type.
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM hierarchy WHERE hierarchy_type = 'internal_org' AND code = ?", "ORG-P"));
    }

    /** A new organization gets its key (the UUID of its detail), which its sync carries. */
    @Test
    public void newOrganizationsSyncCarriesItsKey() throws Exception {
        Organization org = Organization.DEFINITION.newInstance();
        org.setName("Sales");
        org.setCode("ORG-S");
        org.commit();
        // The DTO is built from the organization's id as a string.
        OrganizationDTO dto = new OrganizationDTOBuilder().getDTO(org.getId().toString());
        PersistenceService.setInstance(new PersistenceService());
        assertNotNull(dto.getUuId());
        // The UUID the sync carries must equal the one stored on the organization's detail, read
        // back through a new persistence service.
        assertEquals(dto.getUuId(), Organization.findByKey(org.getId()).getOrganizationDetail().getUuId());
    }

    private static Date day(int dayOfMonth) {
        // Midnight, in the JVM's default time zone, of the given day in March 2030.
        return new GregorianCalendar(2030, Calendar.MARCH, dayOfMonth).getTime();
    }

    @Test
    public void projectKeepsItsTaskAndMilestone() throws Exception {
        Project project = Project.DEFINITION.newInstance();
        project.setName("Office move");
        project.setStatus("Unscheduled");
        project.commit();
        Milestone milestone = Milestone.DEFINITION.newInstance();
        milestone.setName("Contract signed");
        milestone.setStatus("Unscheduled");
        milestone.setProject(project);
        milestone.setScheduledEndDate(day(10));
        Task task = Task.DEFINITION.newInstance();
        task.setName("Collect quotes");
        task.setStatus("Unscheduled");
        task.setProject(project);
        task.setMilestone(milestone);
        task.setScheduledEndDate(day(20));
        // The milestone is committed before the task that refers to it, then the persistence
        // service commits both.
        milestone.commit();
        task.commit();
        PersistenceService.getInstance().commit();
        Long projectId = project.getId();

        reopen();
        Project loaded = Project.select().where(Project.ID.isEqualTo(projectId)).execute().get(0);
        assertEquals("Office move", loaded.getName());
        assertEquals(1, loaded.getTasks().size());
        assertEquals(1, loaded.getMilestones().size());
        Task loadedTask = loaded.getTasks().iterator().next();
        assertEquals("Collect quotes", loadedTask.getName());
        assertEquals("Contract signed", loadedTask.getMilestone().getName());
        assertEquals(loaded, loadedTask.getMilestone().getProject());
        // the task's afterCommit brought the project's derived dates up to date (Project.updateAll)
        assertNotNull(loaded.getScheduledEndDate());
        // The project's scheduled end must equal the task's 20 March, not the milestone's 10
        // March.
        assertEquals(day(20), loaded.getScheduledEndDate());
    }

    /**
     * A supplier is deleted logically: its row stays with record state deleted, and the supplier
     * answers isDeleted() as the screens ask it (AddressTable, ApplicationUserForm).
     */
    @Test
    public void supplierIsDeletedLogically() throws Exception {
        Supplier supplier = Supplier.DEFINITION.newInstance();
        supplier.setLegalName("Gone Ltd");
        supplier.setDataSource(master());
        supplier.commit();
        supplier.delete();
        PersistenceService.getInstance().commit();
        // isDeleted answers true at once after the commit, on the object still held in memory.
        assertTrue(supplier.isDeleted());

        reopen();
        // A model select by name no longer returns the supplier, yet direct SQL still finds its
        // row with record_state 1.
        assertTrue(Supplier.select().where(Supplier.LEGAL_NAME.isEqualTo("Gone Ltd")).execute().isEmpty());
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM supplier WHERE legal_name = ? AND record_state = 1", "Gone Ltd"));
    }
}
