package com.ibm.emptoris.tx.synchronization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.jalvolio.app.mdm.supplier.action.UnapproveSupplierAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.model.Reference;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.PersistenceServiceTransactionManager;
import com.jalvolio.ui.form.BaseForm;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.FileSystemResource;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import org.springframework.transaction.support.TransactionTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The woven first-commit code registers itself as an after-commit task: UnapproveSupplierAction
 * (an AfterCommitSynchronizationTask whose @Transactional performAction calls the
 * BeforeTransactionalCreationAspect / RegistersTransactionalCallbackAspect advice and runs its
 * body through Spring's AnnotationTransactionAspect, wired to the program's transaction manager
 * as WEB-INF/applicationContext.xml does). Its afterCommit must run once the transaction has
 * committed, and not at all when the transaction rolls back.
 */
public class AfterCommitTaskTest {

    /** The program's action; only counts its after-commit calls and what was committed then. */
    private static class CountingUnapproveAction extends UnapproveSupplierAction {
        private static final long serialVersionUID = 1L;
        int afterCommits;
        int committedRowsSeen = -1;
        boolean bodyFails;
        String category;

        @Override
        public BaseForm getForm() {
            if (bodyFails) {
                throw new RMRuntimeException("the action's work fails");
            }
            return null;
        }

        @Override
        public void afterCommit() {
            afterCommits++;
            if (category != null) {
                committedRowsSeen = committedReferences(category);
            }
            super.afterCommit();
        }
    }

    private TransactionTemplate _tx;

    @BeforeClass
    public static void createSchema() throws Exception {
        System.setProperty("ssm.db.url", "jdbc:h2:mem:aftercommit;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1");
        ConnectionPoolFactory.getInstance().reset();
        SchemaManager.getInstance().synchronizeSchema(true, true);
    }

    @Before
    public void wire() {
        // as applicationContext.xml: the transaction aspect runs on the persistence service's manager
        AnnotationTransactionAspect.aspectOf().setTransactionManager(PersistenceServiceTransactionManager.getInstance());
        _tx = new TransactionTemplate(PersistenceServiceTransactionManager.getInstance());
        PersistenceService.setInstance(new PersistenceService());
    }

    @After
    public void close() {
        PersistenceService.closeInstance();
    }

    /** Rows of the category as another connection sees them, i.e. committed rows. */
    static int committedReferences(String category) {
        try (Connection con = ConnectionPoolFactory.getInstance().getConnectionPool().getDataSource().getConnection();
                PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM REFERENCE WHERE CATEGORY = ?")) {
            ps.setString(1, category);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void saveReference(String category) {
        Reference r = Reference.DEFINITION.newInstance();
        r.setValue(Reference.CATEGORY, category, false);
        r.setValue(Reference.SUBCATEGORY, "A", false);
        r.setValue(Reference.TEXT, "written with the action", false);
        r.setValue(Reference.RECORD_STATE, Integer.valueOf(0), false);
        try {
            r.commit();
        } catch (RMException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void runsOnceAfterItsOwnTransactionCommits() throws Exception {
        CountingUnapproveAction action = new CountingUnapproveAction();
        action.performAction();
        assertEquals(1, action.afterCommits);
        action.performAction();
        assertEquals(2, action.afterCommits);
    }

    @Test
    public void runsAfterTheSurroundingTransactionCommitsAndSeesItsWork() {
        final CountingUnapproveAction action = new CountingUnapproveAction();
        action.category = "TX-C";
        _tx.execute(status -> {
            try {
                action.performAction();
            } catch (RMException e) {
                throw new IllegalStateException(e);
            }
            saveReference(action.category);
            // joined the surrounding transaction: nothing runs before it commits
            assertEquals(0, action.afterCommits);
            return null;
        });
        assertEquals(1, action.afterCommits);
        assertEquals(1, action.committedRowsSeen);
    }

    @Test
    public void doesNotRunWhenTheTransactionRollsBack() {
        final CountingUnapproveAction action = new CountingUnapproveAction();
        _tx.execute(status -> {
            try {
                action.performAction();
            } catch (RMException e) {
                throw new IllegalStateException(e);
            }
            saveReference("TX-R");
            status.setRollbackOnly();
            return null;
        });
        assertEquals(0, action.afterCommits);
        assertEquals(0, committedReferences("TX-R"));

        // the dropped task does not run with the next transaction's commit either
        _tx.execute(status -> {
            saveReference("TX-N");
            return null;
        });
        assertEquals(0, action.afterCommits);
    }

    @Test
    public void doesNotRunWhenItsWorkFails() throws Exception {
        CountingUnapproveAction action = new CountingUnapproveAction();
        action.bodyFails = true;
        try {
            action.performAction();
            fail("the failure must reach the caller");
        } catch (RMRuntimeException expected) {
            assertSame(RMRuntimeException.class, expected.getClass());
        }
        assertEquals(0, action.afterCommits);

        // a later action on the same thread is not disturbed by the failed one
        action.bodyFails = false;
        action.performAction();
        assertEquals(1, action.afterCommits);
    }

    /** A reference that notes when its after-commit work runs. */
    private static Reference noting(final List<String> ran, final String name) {
        Reference r = new Reference() {
            @Override
            public void afterCommit() {
                ran.add(name);
            }
        };
        r.setValue(Reference.CATEGORY, "TX-P", false);
        r.setValue(Reference.SUBCATEGORY, name, false);
        r.setValue(Reference.RECORD_STATE, Integer.valueOf(0), false);
        return r;
    }

    /**
     * With the callback the Spring context chooses (the program's PlatformSynchronizationTaskCallback)
     * a saved object's after-commit work runs before the tasks registered ahead of it, and an
     * object never saved is refused.
     */
    @Test
    public void theContextsCallbackRunsSavedObjectsFirst() throws Exception {
        DefaultListableBeanFactory context = new DefaultListableBeanFactory();
        new XmlBeanDefinitionReader(context).loadBeanDefinitions(
                new FileSystemResource("src/main/webapp/WEB-INF/applicationContext.xml"));
        context.getBean("registersTransactionalCallbackAspect");
        try {
            final List<String> ran = new ArrayList<String>();
            final Reference saved = noting(ran, "saved");
            saved.commit();
            final Reference unsaved = noting(ran, "unsaved");
            ran.clear();
            final CountingUnapproveAction action = new CountingUnapproveAction() {
                private static final long serialVersionUID = 1L;

                @Override
                public void afterCommit() {
                    ran.add("action");
                }
            };
            _tx.execute(status -> {
                try {
                    action.performAction();
                } catch (RMException e) {
                    throw new IllegalStateException(e);
                }
                // as the woven code of a @Transactional method of each object does
                RegistersTransactionalCallbackAspect.aspectOf()
                    .ajc$before$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$1$613f5f03(saved);
                RegistersTransactionalCallbackAspect.aspectOf()
                    .ajc$before$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$1$613f5f03(unsaved);
                return null;
            });
            assertEquals(Arrays.asList("saved", "action"), ran);
        } finally {
            RegistersTransactionalCallbackAspect.aspectOf().setCallbackClass(null);
        }
    }
}
