package com.jalvolio.app.mdm.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.emptoris.ssm.indexserver.ui.action.EnableSearchIndexAction;
import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.mdm.datarule.DataSourceRuleProcessorJob;
import com.jalvolio.app.mdm.supplier.action.ActivateSupplierAction;
import com.jalvolio.app.mdm.supplier.action.CreateMasterSupplierAction;
import com.jalvolio.app.mdm.supplier.action.LinkDataSourceSupplierToMasterAction;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobScheduler;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceProcessData;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ContextProvider;
import com.melnenix.sync.common.HttpPost;
import com.melnenix.sync.common.MessageSerializer;
import com.melnenix.sync.common.config.HttpSyncClientConfig;
import com.melnenix.sync.server.SyncServerManager;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.RadioButton;

import org.apache.solr.client.solrj.SolrQuery;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.SearchServer;

/**
 * Supplier mastering as the data steward does it with the supplier index on: a supplier with a
 * near name is saved after the closest matches are shown with their scores; Create master and
 * Link to master make a master that the data source's sync client receives, Link offering only
 * masters; a full index build gives categories their data source; the data-source processing
 * queue is read and its rows marked.
 */
public class SupplierMasteringTest {

    private static final String SERVLET = "/client/SupplierHttpSyncClientListener";
    /** An internal data source (an application such as Sourcing) whose client takes its suppliers. */
    private static final String SOURCE = "Sourcing app";

    private static SearchServer s_server;
    private static HttpServer s_client;
    private static final BlockingQueue<String> s_received = new LinkedBlockingQueue<String>();

    @BeforeClass
    public static void start() throws Exception {
        s_server = GatewayUi.searchServer();
        GatewayUi.start();
        // as Administration, Search, Enable does once the supplier index is built
        EnterpriseSolrSearchServer.enableSearchIndex(Supplier.DEFINITION, true);

        PersistenceService.setInstance(new PersistenceService());
        DataSource source = DataSource.getOrCreateDataSource(SOURCE, Supplier.DEFINITION);
        source.setIsInternal(Boolean.TRUE);
        source.commit();
        PersistenceService.closeInstance();

        // the application's sync client takes the suppliers of its channel
        s_client = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s_client.createContext(SERVLET, ex -> {
            s_received.add(HttpPost.read(ex.getRequestBody()));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        s_client.start();
        HttpSyncClientConfig config = new HttpSyncClientConfig();
        config.setClientId("ESP");
        config.setClientNodeId("ESP-1");
        config.setApplicationName("Suppliers");
        config.setProtocol("http");
        config.setClientAddress("localhost");
        config.setPort(s_client.getAddress().getPort());
        config.setMessageSerializerClassName(MessageSerializer.class.getName());
        config.getClassToServlet().put(SupplierOrganizationDTO.class.getName(), SERVLET);
        config.getChannelSelection().put(SupplierOrganizationDTO.class.getName(), SOURCE);
        ContextProvider.getApplicationContext().getBean(SyncServerManager.class).registerClient(config);
    }

    @AfterClass
    public static void stop() {
        s_client.stop(0);
        s_server.stop();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    private static BaseTable suppliers() {
        VSMApplication app = GatewayUi.openAsAdmin(new VSMApplication());
        TableSubModule subModule = GatewayUi.openSubModule(
                GatewayUi.module(app.getAllowedModules(), VirtualSupplierMasterModule.class), SupplierSubModule.class);
        return subModule.getTable();
    }

    /** New... on the table with the company name and the internal data source; OK not pressed yet. */
    private static BaseForm newSupplier(BaseTable table, String companyName) {
        table.getInsertDataAction().actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        List<BaseForm> forms = table.getOpenForms();
        BaseForm form = forms.get(forms.size() - 1);
        GatewayUi.enter(form, Supplier.COMPANY_NAME, companyName);
        GatewayUi.enter(form, Supplier.DATA_SOURCE, DataSource.findByName(SOURCE));
        return form;
    }

    /** Saves a new supplier, answering the closest matches with Save; opens it again. */
    private static BaseForm save(BaseTable table, String companyName) throws Exception {
        BaseForm form = newSupplier(table, companyName);
        GatewayUi.pressOk(form);
        table.executeDefaultQuery();
        return table.doActionPerformed(table.getObjects().indexOf(form.getObject()));
    }

    private static Supplier reload(Persistent supplier) {
        PersistenceService ui = PersistenceService.getInstance();
        PersistenceService.setInstance(new PersistenceService());
        try {
            return Supplier.findByKey((Long) supplier.getId());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            PersistenceService.closeInstance();
            PersistenceService.setInstance(ui);
        }
    }

    @SuppressWarnings("unchecked")
    private static <D extends BaseDialog> D topDialog(Class<D> type) {
        List<BaseDialog> dialogs = GatewayUi.openDialogs();
        BaseDialog top = dialogs.get(dialogs.size() - 1);
        assertTrue("Top dialog is " + top, type.isInstance(top));
        return (D) top;
    }

    /** Waits for the sync client to receive the supplier with the VSM id. */
    private static void assertReceived(Supplier supplier, String vsmId) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            String xml = s_received.poll(500, TimeUnit.MILLISECONDS);
            SupplierOrganizationDTO dto = xml == null ? null : (SupplierOrganizationDTO) MessageSerializer.fromXml(xml);
            if (dto != null && supplier.getId().equals(dto.getId()) && vsmId.equals(dto.getVsmId())) {
                return;
            }
        }
        throw new AssertionError("The sync client did not receive " + supplier + " with " + vsmId);
    }

    private static int radioButtons(Component component) {
        int n = component instanceof RadioButton ? 1 : 0;
        for (Component child : component.getComponents()) {
            n += radioButtons(child);
        }
        return n;
    }

    private static void runDueJob(Job job) throws InterruptedException {
        assertTrue(JobScheduler.getInstance().startDueJobs() >= 1);
        long end = System.currentTimeMillis() + 20000;
        while (JobScheduler.getInstance().isRunning(job.getId()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** Save on the closest matches saves the new supplier with no row selected; the scores show. */
    @Test
    public void nearNamedSupplierIsSavedAfterTheClosestMatchesWithTheirScores() throws Exception {
        BaseTable table = suppliers();
        Persistent first = save(table, "Tyrell Robotics Inc").getObject();
        BaseForm form = newSupplier(table, "Tyrell Robotic Inc");
        GatewayUi.dialogOf(form).doOK();
        ClosestMatchesViewDialog matches = topDialog(ClosestMatchesViewDialog.class);
        BaseTable shown = (BaseTable) matches.getContent();
        assertEquals(first, shown.getObject(0));
        assertNotNull(shown.getColumn(Supplier.SCORE));
        assertTrue(((Supplier) shown.getObject(0)).getScore() > 0);
        matches.doOK();
        GatewayUi.assertNoErrorDialog();
        assertTrue(form.getObject().isSaved());
    }

    /** With the index on, a new supplier without a company name is refused before any matching. */
    @Test
    public void supplierWithoutCompanyNameIsRefused() {
        BaseForm form = newSupplier(suppliers(), "");
        GatewayUi.dialogOf(form).doOK();
        topDialog(MessageDialog.class);
        assertFalse(form.getObject().isSaved());
    }

    /** Create master runs in a transaction: the master is made and the source's client gets it. */
    @Test
    public void createMasterMakesAMasterThatTheSourceClientReceives() throws Exception {
        BaseForm form = save(suppliers(), "Cyberdyne Systems");
        form.getDataAction(CreateMasterSupplierAction.class).doAction();
        Supplier source = reload(form.getObject());
        assertTrue(source.getMasterRecord().isMaster());
        assertReceived(source, source.getMasterRecord().getVsmId());
    }

    /** Activating a discontinued master runs in a transaction, as making the source copies it lacks requires. */
    @Test
    public void discontinuedMasterIsActivatedWithTheSourceCopiesItLacks() throws Exception {
        BaseForm form = save(suppliers(), "Massive Dynamic");
        form.getDataAction(CreateMasterSupplierAction.class).doAction();
        Supplier master = reload(form.getObject()).getMasterRecord();
        // an application subscribing to suppliers since, which the master has no copy for
        DataSource spend = DataSource.getOrCreateDataSource("Spend app", Supplier.DEFINITION);
        spend.setIsInternal(Boolean.TRUE);
        spend.getObject(Supplier.DEFINITION).setSubscriptionOption(Integer.valueOf(1));
        PersistenceService.getInstance().saveOrUpdate(spend.getObject(Supplier.DEFINITION));
        master.setRecordState(Supplier.RECORD_STATE_DISCONTINUED);
        PersistenceService.getInstance().saveOrUpdate(spend);
        PersistenceService.getInstance().saveOrUpdate(master);
        PersistenceService.getInstance().commit();
        BaseForm masterForm = Application.getInstance().drillTo(master, true).getForm();
        masterForm.getDataAction(ActivateSupplierAction.class).doAction();
        assertTrue(reload(master).isActive());
        assertEquals(2, reload(master).getSourceRecords().size());
    }

    /** Unmarking a master as duplicate makes its source records, marked Duplicate, Active again. */
    @Test
    public void unmarkingAMasterMakesItsDuplicateSourceRecordsActive() throws Exception {
        BaseForm form = save(suppliers(), "Soylent Foods");
        form.getDataAction(CreateMasterSupplierAction.class).doAction();
        Supplier source = reload(form.getObject());
        Supplier master = source.getMasterRecord();
        source.setStatus("Duplicate");
        PersistenceService.getInstance().saveOrUpdate(source);
        PersistenceService.getInstance().commit();
        SupplierManager.getInstance().unmarkDuplicate(master);
        assertEquals("Active", reload(source).getStatus());
    }

    /** Link to master offers the master only (not its source record of the same name) and links. */
    @Test
    public void linkToMasterOffersOnlyTheMaster() throws Exception {
        BaseTable table = suppliers();
        save(table, "Initrode Logistics").getDataAction(CreateMasterSupplierAction.class).doAction();
        BaseForm form = save(table, "Initrode Logistic");
        form.getDataAction(LinkDataSourceSupplierToMasterAction.class).actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        PromptDialog prompt = topDialog(PromptDialog.class);
        assertEquals(1, radioButtons(prompt));
        Supplier master = (Supplier) prompt.getSelectedPrompt();
        assertTrue(master.isMaster());
        prompt.doOK();
        GatewayUi.assertNoErrorDialog();
        Supplier linked = reload(form.getObject());
        assertEquals(master, linked.getMasterRecord());
        assertReceived(linked, master.getVsmId());
    }

    /** A full build of the category index gives each category its data source's name. */
    @Test
    public void fullBuildGivesCategoriesTheirDataSource() throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        Category category = Category.DEFINITION.newInstance();
        category.setCode("TEA");
        category.setName("Darjeeling");
        category.setDataSource(DataSource.getMaster());
        category.commit();
        Job job = EnableSearchIndexAction.scheduleIndexBuilderJob("category", "Category index");
        PersistenceService.getInstance().commit();
        runDueJob(job);
        assertEquals(1, EnterpriseSolrSearchServer.getInstance()
                .search(new SolrQuery("contents:(darjeeling) AND dataSource:Master"), 0, 10, "category").getResults().getNumFound());
    }

    /**
     * The data-source rule job takes the suppliers Apply data source rules queued: each row is
     * marked completed; a row whose supplier is gone is marked failed with one more attempt.
     */
    @Test
    public void queuedSuppliersAreProcessedAndTheirRowsMarked() throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        DataSource ds = DataSource.getOrCreateDataSource("Queue source", Supplier.DEFINITION);
        Supplier supplier = Supplier.DEFINITION.newInstance();
        supplier.setCompanyName("Soylent Provisions");
        supplier.setDataSource(ds);
        supplier.setStatus("Active");
        supplier.commit();
        DataSourceRule rule = DataSourceRule.DEFINITION.newInstance();
        rule.setName("Queue threshold");
        rule.setType(DataSourceRule.RuleType.CREATE_MASTER_SUPPLIER_WITH_THRESHOLD.name());
        rule.setMinScoreThreshold(Integer.valueOf(90));
        rule.setStatus(DataSourceRule.STATUS_ENABLED);
        rule.setDataSource(ds);
        rule.commit();
        DataSourceProcessData gone = DataSourceProcessData.DEFINITION.newInstance();
        gone.setDataSource(ds);
        gone.setBusinessObject(Supplier.DEFINITION.getClassName());
        gone.setBusinessObjectId(Long.valueOf(-1));
        gone.setStatus(DataSourceProcessData.STATUS_WAIT);
        gone.setRetryAttempts(Integer.valueOf(0));
        gone.commit();

        // as Apply data source rules does
        SupplierManager.getInstance().writeUnprocessedDataToDataSourceProcessDataQueue(ds);
        Job job = Job.createJob(DataSourceRuleProcessorJob.class.getName());
        job.submit();
        PersistenceService.getInstance().commit();
        runDueJob(job);

        PersistenceService.closeInstance();
        PersistenceService.setInstance(new PersistenceService());
        List<DataSourceProcessData> rows = DataSourceProcessData.select()
                .where(DataSourceProcessData.DATA_SOURCE.isEqualTo(ds)).orderBy(DataSourceProcessData.ID).execute();
        assertEquals(2, rows.size());
        assertEquals(DataSourceProcessData.STATUS_FAILED, rows.get(0).getStatus());
        assertEquals(Integer.valueOf(1), rows.get(0).getRetryAttempts());
        assertEquals(supplier.getId(), rows.get(1).getBusinessObjectId());
        assertEquals(DataSourceProcessData.STATUS_COMPLETED, rows.get(1).getStatus());
        assertTrue(Supplier.findByKey(supplier.getId()).getMasterRecord().isMaster());
    }
}
