package com.jalvolio.app.mdm.supplier.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.mdm.datarule.DataSourceRuleProcessorJob;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessObject;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobScheduler;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceService;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.SearchServer;

/**
 * A data source's threshold rule as the data-source rule job applies it: the score of a
 * supplier's closest master decides its outcome (below the min score a master of its own, from
 * the max score up the rule's max-threshold action, in between the supplier workflow), and the
 * job counts as mastered only the suppliers that got a master.
 */
public class SupplierMasterRuleTest {

    private static SearchServer s_server;

    @BeforeClass
    public static void start() throws Exception {
        s_server = GatewayUi.searchServer();
        GatewayUi.start();
        EnterpriseSolrSearchServer.enableSearchIndex(Supplier.DEFINITION, true);
        PersistenceService.setInstance(new PersistenceService());
        master("Wayland Yutani Corporation");
        master("Oscorp Industries");
        // the supplier workflow that a supplier sent to workflow starts
        BusinessProcess workflow = BusinessProcess.DEFINITION.newInstance();
        workflow.setName("Supplier review");
        workflow.setType(BusinessProcess.TYPE_WORKFLOW);
        workflow.setStatus(BusinessProcess.STATUS_ACTIVE);
        workflow.setObjectClassName(Supplier.DEFINITION.getClassName());
        workflow.commit();
    }

    @AfterClass
    public static void stop() {
        PersistenceService.closeInstance();
        s_server.stop();
    }

    private static Supplier master(String name) throws Exception {
        return supplier(DataSource.getMaster(), name);
    }

    private static Supplier supplier(DataSource ds, String name) throws Exception {
        Supplier supplier = Supplier.DEFINITION.newInstance();
        supplier.setCompanyName(name);
        supplier.setDataSource(ds);
        supplier.setStatus("Active");
        supplier.commit();
        return supplier;
    }

    private static DataSource source(String name, Integer maxThresholdAction) throws Exception {
        DataSource ds = DataSource.getOrCreateDataSource(name, Supplier.DEFINITION);
        DataSourceRule rule = DataSourceRule.DEFINITION.newInstance();
        rule.setName(name + " threshold");
        rule.setType(DataSourceRule.RuleType.CREATE_MASTER_SUPPLIER_WITH_THRESHOLD.name());
        rule.setMinScoreThreshold(Integer.valueOf(70));
        rule.setMaxScoreThreshold(Integer.valueOf(95));
        rule.setMaxThresholdAction(maxThresholdAction);
        rule.setStatus(DataSourceRule.STATUS_ENABLED);
        rule.setDataSource(ds);
        rule.commit();
        return ds;
    }

    /** Apply data source rules: the source's suppliers queued, the job run; returns its summary. */
    private static String applyRules(DataSource ds) throws Exception {
        SupplierManager.getInstance().writeUnprocessedDataToDataSourceProcessDataQueue(ds);
        Job job = Job.createJob(DataSourceRuleProcessorJob.class.getName());
        job.submit();
        PersistenceService.getInstance().commit();
        assertTrue(JobScheduler.getInstance().startDueJobs() >= 1);
        long end = System.currentTimeMillis() + 20000;
        while (JobScheduler.getInstance().isRunning(job.getId()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        PersistenceService.closeInstance();
        PersistenceService.setInstance(new PersistenceService());
        return Job.findByKey(job.getId()).getOutput();
    }

    /**
     * Min 70, max 95, duplicate action: the same name (100) is marked a duplicate of its master,
     * a near name (84) starts the supplier workflow, an unmatched name gets its own master.
     */
    @Test
    public void eachScoreBandEndsAsTheRuleSays() throws Exception {
        DataSource ds = source("Duplicate source", DataSourceRule.MAX_THRESHOLD_DUPLICATE_ACTION);
        Supplier same = supplier(ds, "Wayland Yutani Corporation");
        Supplier near = supplier(ds, "Oscorp Chemical");
        Supplier other = supplier(ds, "Umbrella Pharma");

        assertEquals("Suppliers processed: 3, mastered: 1, failed: 0", applyRules(ds));
        same = Supplier.findByKey(same.getId());
        assertEquals("Duplicate", same.getStatus());
        assertEquals("Wayland Yutani Corporation", same.getDuplicateOf().getCompanyName());
        assertTrue(same.getDuplicateOf().isMaster());
        near = Supplier.findByKey(near.getId());
        assertNull(near.getMasterRecord());
        assertNull(near.getDuplicateOf());
        assertEquals(1, BusinessProcessObject.select().where(BusinessProcessObject.OBJECT_CLASS_NAME.isEqualTo(Supplier.DEFINITION.getClassName())
                .and(BusinessProcessObject.OBJECT_ID.isEqualTo(String.valueOf(near.getId())))).execute().size());
        assertTrue(Supplier.findByKey(other.getId()).getMasterRecord().isMaster());
    }

    /** With the link action, a supplier from the max score up is linked to its closest master. */
    @Test
    public void linkActionLinksToTheClosestMaster() throws Exception {
        DataSource ds = source("Link source", DataSourceRule.MAX_THRESHOLD_LINK_TO_MASTER_ACTION);
        Supplier same = supplier(ds, "Oscorp Industries");

        assertEquals("Suppliers processed: 1, mastered: 1, failed: 0", applyRules(ds));
        same = Supplier.findByKey(same.getId());
        assertEquals("Oscorp Industries", same.getMasterRecord().getCompanyName());
        assertTrue(same.getMasterRecord().isMaster());
        assertNull(same.getDuplicateOf());
    }

    /** A conditional threshold rule holds to its own min score, not to the search's default one. */
    @Test
    public void conditionalRuleBelowItsMinScoreMakesAMaster() throws Exception {
        DataSource ds = DataSource.getOrCreateDataSource("Conditional source", Supplier.DEFINITION);
        DataSourceRule rule = DataSourceRule.DEFINITION.newInstance();
        rule.setName("Conditional threshold");
        rule.setType(DataSourceRule.RuleType.CREATE_MASTER_SUPPLIER_WITH_CONDITIONAL_THRESHOLD.name());
        rule.setCondition(Supplier.STATUS.isEqualTo("Active").toXML());
        rule.setMinScoreThreshold(Integer.valueOf(90));
        rule.setStatus(DataSourceRule.STATUS_ENABLED);
        rule.setDataSource(ds);
        rule.commit();
        Supplier near = supplier(ds, "Oscorp Chemicals");

        assertEquals("Suppliers processed: 1, mastered: 1, failed: 0", applyRules(ds));
        assertEquals("Oscorp Chemicals", Supplier.findByKey(near.getId()).getMasterRecord().getCompanyName());
    }
}
