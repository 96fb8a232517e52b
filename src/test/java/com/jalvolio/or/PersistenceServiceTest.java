/*
 * Exercises the JDBC persistence layer against one in-memory H2 database that is set up once for
 * the class. Each test gets a fresh PersistenceService, bound before it and closed after it.
 * Objects a test stores are read back through object queries, through a second service, or
 * directly through JDBCUtil SQL. All tests share the one database and stay apart by each using its
 * own CATEGORY value (T1 to T6), so counts hold whatever order JUnit runs them in. Several tests
 * swap the bound service partway through to check what another service, a rollback or a
 * Spring-managed transaction leaves behind.
 */
package com.jalvolio.or;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.model.Reference;
import com.jalvolio.util.JDBCUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

import java.util.Arrays;

/**
 * Writes and reads business objects (Reference) through the JDBC persistence layer on an
 * in-memory H2 database in Oracle mode.
 */
public class PersistenceServiceTest {

    @BeforeClass
    public static void createSchema() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open;
        // without it H2 drops the tables once the last connection closes, between service
        // instances.
        System.setProperty("ssm.db.url", "jdbc:h2:mem:or-test;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1");
        // The reset comes after the property is set, so the pool is rebuilt once the URL names
        // this database.
        ConnectionPoolFactory.getInstance().reset();
        // Creates the tables, REFERENCE among them, that later queries and the raw SQL checks
        // read.
        SchemaManager.getInstance().synchronizeSchema(true, true);
    }

    @Before
    public void bind() {
        // The bound service is the one that commit, saveOrUpdate and select calls below work
        // through until close() ends it.
        PersistenceService.setInstance(new PersistenceService());
    }

    @After
    public void close() {
        PersistenceService.closeInstance();
    }

    /**
     * Builds an unsaved Reference with RECORD_STATE 0; nothing reaches the database until commit
     * or saveOrUpdate is called on it.
     */
    private static Reference newReference(String category, String subcategory, String text) {
        Reference r = Reference.DEFINITION.newInstance();
        r.setValue(Reference.CATEGORY, category, false);
        r.setValue(Reference.SUBCATEGORY, subcategory, false);
        r.setValue(Reference.TEXT, text, false);
        r.setValue(Reference.RECORD_STATE, Integer.valueOf(0), false);
        return r;
    }

    @Test
    public void savesQueriesAndUpdates() throws Exception {
        Reference r = newReference("T1", "A", "Alpha");
        // The asserts expect commit to assign the id and mark the object saved in one step.
        r.commit();
        assertNotNull(r.getId());
        assertTrue(r.isSaved());

        // Replacing the service before querying means the query runs in a service that never held
        // r, so the TEXT checked below is read from the stored row.
        PersistenceService.closeInstance();
        PersistenceService.setInstance(new PersistenceService());
        ObjectList<Reference> found = Reference.select().where(Reference.CATEGORY.isEqualTo("T1")).execute();
        assertEquals(1, found.size());
        Reference loaded = found.get(0);
        assertEquals("Alpha", loaded.getValue(Reference.TEXT, false));
        // Two queries in the same service for the same id must return the very same object, not a
        // copy.
        assertSame(loaded, Reference.select().where(Reference.ID.isEqualTo(r.getId())).execute().get(0));

        loaded.setValue(Reference.TEXT, "Beta", false);
        PersistenceService.getInstance().saveOrUpdate(loaded);
        PersistenceService.getInstance().commit();
        // Reads the column with plain SQL, bypassing the object layer, to prove saveOrUpdate plus
        // commit reached the table.
        assertEquals("Beta", JDBCUtil.executeQuery("SELECT TEXT FROM REFERENCE WHERE CATEGORY = ?", "T1").getRow(0).getString(0));
    }

    @Test
    public void queryShowsWhatAnotherServiceCommitted() throws Exception {
        Reference r = newReference("T5", "A", "Scheduled");
        r.commit();
        // Keeps the first service aside so that the update below happens in a different service,
        // which is closed before the first one is bound again.
        PersistenceService ui = PersistenceService.getInstance();
        PersistenceService.setInstance(new PersistenceService());
        Reference other = Reference.select().where(Reference.ID.isEqualTo(r.getId())).execute().get(0);
        other.setValue(Reference.TEXT, "Completed", false);
        other.commit();
        PersistenceService.closeInstance();
        PersistenceService.setInstance(ui);
        Reference again = Reference.select().where(Reference.ID.isEqualTo(r.getId())).execute().get(0);
        // The first service hands back its original object r, yet the next line expects it to
        // carry the text the other service committed.
        assertSame(r, again);
        assertEquals("Completed", again.getValue(Reference.TEXT, false));
    }

    @Test
    public void logicalDeleteHidesTheRow() throws Exception {
        Reference r = newReference("T2", "A", "Gone");
        r.commit();
        // delete is followed by the service commit; the row stays in the table but, as the asserts
        // show, ordinary queries skip it.
        r.delete();
        PersistenceService.getInstance().commit();
        assertTrue(r.isLogicallyDeleted());
        assertEquals(0, Reference.select().where(Reference.CATEGORY.isEqualTo("T2")).execute().size());
        ObjectQuery<Reference> all = Reference.select().where(Reference.CATEGORY.isEqualTo("T2"));
        // With logical deletes shown, the same query finds the one deleted T2 row again.
        all.setShowLogicalDeletes(true);
        assertEquals(1, all.execute().size());
    }

    @Test
    public void rollbackDiscardsTheWork() throws Exception {
        Reference r = newReference("T3", "A", "Never");
        PersistenceService.getInstance().saveOrUpdate(r);
        // flush sends the insert before the rollback, so a count of 0 shows that the rollback
        // undid work already sent to the database, not just work still pending.
        PersistenceService.getInstance().flush();
        PersistenceService.rollbackInstance();
        assertEquals(0, JDBCUtil.executeCount("SELECT COUNT(*) FROM REFERENCE WHERE CATEGORY = ?", "T3"));
    }

    @Test
    public void countsAndSelectsAttributes() throws Exception {
        // Saved out of order (C, A, B) so that only the orderBy below can produce A, B, C.
        for (String s : Arrays.asList("C", "A", "B")) {
            PersistenceService.getInstance().saveOrUpdate(newReference("T4", s, "Text " + s));
        }
        PersistenceService.getInstance().commit();
        // A null attribute with COUNT counts the rows that match, which is 3 here.
        AttributeList count = new AttributeQuery(Reference.DEFINITION, null, AttributeOperator.COUNT)
            .where(Reference.CATEGORY.isEqualTo("T4")).execute();
        assertEquals(Integer.valueOf(3), count.get(0));
        AttributeList names = new AttributeQuery(Reference.DEFINITION, Reference.SUBCATEGORY)
            .where(Reference.CATEGORY.isEqualTo("T4")).orderBy(Reference.SUBCATEGORY).execute();
        assertEquals(Arrays.asList("A", "B", "C"), names);
        // Of the three T4 rows only subcategories A and C pass the isContainedIn filter, giving 2.
        assertEquals(2, Reference.select().where(Reference.CATEGORY.isEqualTo("T4")
            .and(Reference.SUBCATEGORY.isContainedIn(Arrays.asList("A", "C")))).execute().size());
        assertFalse(Reference.select().where(Reference.TEXT.startsWith("Text")).execute().isEmpty());
    }

    /**
     * A batch committed inside a Spring-managed transaction stays stored; closed after it, the
     * service goes on in that transaction, whose own work its rollback undoes.
     */
    @Test
    public void batchCommittedInATransactionStaysStored() throws Exception {
        PersistenceServiceTransactionManager manager = PersistenceServiceTransactionManager.getInstance();
        TransactionStatus job = manager.getTransaction(new DefaultTransactionDefinition());
        PersistenceService.getInstance().saveOrUpdate(newReference("T6", "A", "Batch"));
        PersistenceService.batchCommit();
        PersistenceService.closeInstance();
        // PROPAGATION_MANDATORY makes Spring throw unless a transaction is already active, so next
        // joins job instead of starting its own.
        TransactionStatus next = manager.getTransaction(new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_MANDATORY));
        PersistenceService.getInstance().saveOrUpdate(newReference("T6", "B", "Not a batch"));
        PersistenceService.getInstance().commit();
        // The final assertion expects B to be gone, so this commit of the joined transaction
        // leaves B to depend on job, which is rolled back next, while A survives because
        // batchCommit stored it.
        manager.commit(next);
        manager.rollback(job);
        assertEquals(Arrays.asList("A"), new AttributeQuery(Reference.DEFINITION, Reference.SUBCATEGORY)
            .where(Reference.CATEGORY.isEqualTo("T6")).execute());
    }
}
