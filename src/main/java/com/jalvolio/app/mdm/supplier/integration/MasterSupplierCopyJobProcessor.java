/*
 * Copies suppliers of the master data source into a target data source, committing in batches of
 * 100. createDataSourceSupplierRecords reads master ids with a hierarchical query and calls create
 * for each; create runs a before-creation aspect and hands a CreateAroundClosure to Spring's
 * transaction aspect, which runs createBody in a transaction that must already exist. createBody
 * skips a master whose VSM id already has a supplier in the target; otherwise it clones it, links
 * the parent copy, adds disabled suite applications for external contacts and writes a tracking
 * record. The _commitAndsyncTargetSupplier field, set by the loop, decides whether results are
 * queued and synced.
 */
package com.jalvolio.app.mdm.supplier.integration;

import com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreationAspect;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallbackAspect;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class MasterSupplierCopyJobProcessor extends AbstractDataSourceSupplierProcessor
{
    /**
     * Starts false; createDataSourceSupplierRecords sets it true before each create, and
     * createBody reads it to decide whether to queue the new supplier and sync its contact users.
     * Nothing in this class sets it back to false.
     */
    boolean _commitAndsyncTargetSupplier = false;
    
    public MasterSupplierCopyJobProcessor()
    {
        super();
        // Field tracking is off for this processor; createBody still writes its one creation
        // tracking record directly through FieldTracking.
        setEnableFieldTracking(false);
    }
    
    @Override
    public void process(Supplier supp) throws Exception
    {
        // Not supported by the master supplier copy job.
        throw new UnsupportedOperationException();
    }
    
    /**
     * Returns how many master ids were passed to create, including ones createBody skipped because
     * a copy already existed. 250 ids commit at 100, 200 and then the last 50, returning 250;
     * exactly 200 ids need no final commit. With no ids, batch mode is never enabled and 0 is
     * returned.
     */
    public int createDataSourceSupplierRecords(DataSource dataSource) throws NoSuchObjectException,Exception
    {
        int count = 0;
        boolean isCommitPending = false;
        for (Long masterSupplierId : getMasterSupplierIds())
        {
            // Batch mode is switched on only at the start of a batch, because commitChanges turns
            // it off after every commit.
            if (!isCommitPending)
            {
                PersistenceService.enableBatchMode();
            }
            Supplier masterSupplier = Supplier.findByKey(masterSupplierId);
            _commitAndsyncTargetSupplier = true;
            // create has MANDATORY propagation, so Spring rejects the call unless a transaction is
            // already active here.
            create(masterSupplier, dataSource);
            count++;
            isCommitPending = true;
            if (count % 100 == 0)
            {
                // A commit failure propagates out of the loop, so the remaining ids are not
                // processed.
                commitChanges();
                isCommitPending = false;
            }
        }
        if (isCommitPending)
        {
            commitChanges();
        }
        return count;
    }
    
    /**
     * Commits the pending batch, rolls back and rethrows on any failure, and in every case closes
     * the persistence instance and disables batch mode, so batch mode must be re-enabled before
     * the next batch.
     */
    public void commitChanges() throws Exception
    {
        try
        {
            PersistenceService.batchCommit();
        }
        catch (Throwable t)
        {
            PersistenceService.rollbackInstance();
            throw t;
        }
        finally
        {
            PersistenceService.closeInstance();
            PersistenceService.disableBatchMode();
        }
    }
    
    /**
     * START WITH picks suppliers without a parent and CONNECT BY PRIOR walks down to their
     * children, so each parent comes before its children and its copy exists when createBody looks
     * it up for a child.
     */
    private List<Long> getMasterSupplierIds()
    {
        List<Long> masterSupplierIds = new ArrayList<Long>();
        String sql = new StringBuilder("SELECT supplier_id FROM supplier")
                .append(" WHERE data_source_id = ").append(DataSource.getMaster().getId())
                .append(" AND record_state = 0")
                .append(" START WITH parent_supplier_id IS NULL")
                .append(" CONNECT BY PRIOR supplier_id = parent_supplier_id").toString();
        ResultSet resultSet = JDBCUtil.executeQuery(sql);
        for (int ii = 0; ii < resultSet.getRowCount(); ii++)
        {
            Row row = resultSet.getRow(ii);
            Long id = row.getLong(0);
            
            masterSupplierIds.add(id);
        }
        return masterSupplierIds;
    }
    
    /**
     * Runs the before-creation advice, then lets the transaction aspect's around advice wrap
     * createBody through a CreateAroundClosure; the result is createBody's supplier, or null when
     * a copy already existed. rollbackFor Throwable rolls back on any failure.
     */
    @Override
    @Transactional(propagation = Propagation.MANDATORY, rollbackFor = Throwable.class)
    public Supplier create(Supplier masterSupplier, DataSource dataSource) throws Exception
    {
        BeforeTransactionalCreationAspect.aspectOf()
                .ajc$before$com_ibm_melnenix_tx_synchronization_BeforeTransactionalCreationAspect$1$7a77242b(this);
        AbstractTransactionAspect transactionAspect = AnnotationTransactionAspect.aspectOf();
        // Slot order matters: CreateAroundClosure.run reads the master supplier from slot 1 and
        // the data source from slot 2.
        Object[] state = new Object[] { this, masterSupplier, dataSource };
        return (Supplier) transactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new CreateAroundClosure(state), createJoinPoint);
    }
    
    /**
     * Returns true in every case; when the master has no parent the target is not changed, saved
     * or queued, and any parent it already has stays.
     */
    @Override
    public boolean update(Supplier masterSupplier, Supplier supplier) throws Exception
    {
        // Only parent supplier is synchronized.
        if (masterSupplier.getParent() != null)
        {
            // Get target parent supplier corresponding to master parent supplier.
            Supplier parentSupplier = masterSupplier.getParent().getPrimarySourceRecord(supplier.getDataSource());
            supplier.setParent(parentSupplier);
            supplier.saveOrUpdate();
            // Queued only after saveOrUpdate, so the queued supplier carries its new parent.
            writeToQueue(supplier);
        }
        return true;
    }
    
    /**
     * Body of create, run by the transaction advice. The callback aspect's before advice runs
     * first, its after-returning advice gets the result, and its after-throwing advice gets any
     * failure before it is rethrown.
     */
    static final Supplier createBody(MasterSupplierCopyJobProcessor masterSupplierCopyJobProcessor, Supplier masterSupplier, DataSource dataSource)
    {
        try
        {
            RegistersTransactionalCallbackAspect.aspectOf()
                    .ajc$before$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$1$613f5f03(masterSupplierCopyJobProcessor);
            Supplier supplier = null;
            // A supplier in the target data source with the master's VSM id means the master was
            // already copied, so nothing is created and null is returned; a rerun therefore skips
            // existing copies.
            if (masterSupplierCopyJobProcessor.findSupplierByVsmIdAndDataSource(masterSupplier.getVsmId(), dataSource) == null)
            {
                supplier = masterSupplierCopyJobProcessor.clone(masterSupplier, dataSource, false);
                supplier.setPrimaryContact(masterSupplier.getPrimaryContact());
                // The copy becomes the primary source record for the target data source, marked
                // Mastered.
                supplier.setPrimarySource(true);
                supplier.setLinkingStatus("Mastered");
                
                masterSupplier.addPrimaryDataSourceSupplier(dataSource, supplier);
                
                // Turn off workflows.
                supplier.setWorkflowsEnabled(false);
                if (masterSupplier.getParent() != null)
                {
                    Map<DataSource, Supplier> parentSuppliers = masterSupplier.getParent().getPrimarySourceRecordMap();
                    // If the parent has no copy in this data source, get yields null and the copy
                    // is left without a parent.
                    supplier.setParent(parentSuppliers.get(dataSource));
                }
                // Saved before the suite applications, which reference it as their supplier.
                PersistenceService.getInstance().saveOrUpdate(supplier);
                
                // Create suite applications for the master supplier's external contacts.
                Expression expConUserType = ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.External_Contact.name());
                // Both External_Contact and External_User users of the master supplier are
                // included.
                expConUserType = expConUserType.or(ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.External_User.name()));
                ObjectQuery<com.jalvolio.model.ApplicationUser> queryConUser = ApplicationUser.select().where(
                        ApplicationUser.SUPPLIER.isEqualTo(masterSupplier).and(expConUserType));
                ObjectList<com.jalvolio.model.ApplicationUser> masterContacts = queryConUser.execute();

                List<ApplicationUser> masterContactUsersQueue = null;
                if (!masterContacts.isEmpty())
                {
                    // For synchronization after commit
                    masterContactUsersQueue = new ArrayList<ApplicationUser>();

                    ApplicationUser createdBy = (ApplicationUser) Application.getInstance().getApplicationUser();
                    for (com.jalvolio.model.ApplicationUser masterContact : masterContacts)
                    {
                        ApplicationUser contactUser = (ApplicationUser) masterContact;
                        SuiteApplication suiteApplication = SuiteApplication.DEFINITION.newInstance();
                        // Each suite application starts disabled, takes the target data source's
                        // name, and records the current user as creator.
                        suiteApplication.setEnabled(false);
                        suiteApplication.setName(dataSource.getName());
                        suiteApplication.setUser(contactUser);
                        suiteApplication.setCreatedBy(createdBy);
                        suiteApplication.setSupplier(supplier);
                        PersistenceService.getInstance().saveOrUpdate(suiteApplication);
                        // For synchronization after commit
                        if (masterSupplierCopyJobProcessor._commitAndsyncTargetSupplier)
                        {
                            masterContactUsersQueue.add(contactUser);                        
                        }
                    }
                }
                
                // Create a tracking record.
                FieldTracking ft = FieldTracking.createTrackingForComment(supplier, MessageVSM.CREATE_UPDATE_DATA_SOURCE_SUPPLIER.args(Supplier.DEFINITION.getName()));
                PersistenceService.getInstance().saveOrUpdate(ft);
                
                if (masterSupplierCopyJobProcessor._commitAndsyncTargetSupplier)
                {
                    // The supplier is queued first, then each collected contact user is synced.
                    masterSupplierCopyJobProcessor.writeToQueue(supplier);
                    // Contact application users synchronization at last
                    if ((masterContactUsersQueue != null) && (!masterContactUsersQueue.isEmpty()))
                    {
                        for (ApplicationUser user : masterContactUsersQueue)
                        {
                            user.sync();
                        }
                    }
                }
            }
            // Also reached when the supplier already existed, in which case the after-returning
            // advice receives null.
            RegistersTransactionalCallbackAspect.aspectOf()
                    .ajc$afterReturning$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$2$7a77242b(masterSupplierCopyJobProcessor,
                    supplier);
            return supplier;
        }
        catch (Throwable t)
        {
            RegistersTransactionalCallbackAspect.aspectOf()
                    .ajc$afterThrowing$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$3$7a77242b(masterSupplierCopyJobProcessor,
                    t);
            // rethrow passes the original throwable on unchanged, checked ones included, without
            // createBody declaring them.
            throw rethrow(t);
        }
    }

    
    // Aspect code
    
    private static JoinPoint.StaticPart createJoinPoint;
    
    /**
     * Builds the static join point for create's execution: modifier flag 1 (public), declaring
     * class, parameter types and names, declared exception and return type; create hands it to the
     * transaction advice on every call.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("MasterSupplierCopyJobProcessor.java",
                MasterSupplierCopyJobProcessor.class);
        createJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig(
                        "1",
                        "create",
                        "com.jalvolio.app.mdm.supplier.integration.MasterSupplierCopyJobProcessor",
                        "com.jalvolio.model.mdm.Supplier:com.jalvolio.model.mdm.DataSource",
                        "masterSupplier:targetDataSource",
                        "java.lang.Exception",
                        "com.jalvolio.model.mdm.Supplier"), 130);        
    }
    
    static {
        // Runs at class load, so createJoinPoint is set before any create call.
        ajc$preClinit();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // At throw rethrow(t), T is inferred as RuntimeException so no throws clause is needed,
        // while the erased cast lets the real throwable through; the return type only lets callers
        // put throw in front.
        throw (T) thrown;
    }

}
