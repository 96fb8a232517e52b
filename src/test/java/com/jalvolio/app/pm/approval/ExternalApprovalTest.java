/*
 * Runs approval workflows end to end against a mail sink and an embedded Jetty server. The class
 * setup starts an SmtpSink and a servlet context on free localhost ports, then points the mail and
 * web URL system properties at them. That way the engine's mails land in the sink and the links in
 * those mails reach ExternalAuthServlet. Each test builds its data in a persistence session,
 * starts a workflow through BusinessProcessEngine or the UI, and closes the session. It then takes
 * the mail from the sink, follows one of its links with an HTTP GET, and reopens a session to
 * check the stored result. The sink's message list is static and shared by all tests, so each test
 * clears it before starting a workflow, and linkMailedTo clears it after every read.
 */
package com.jalvolio.app.pm.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.auth.ExternalAuthServlet;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessEngine;
import com.jalvolio.bpm.step.Step;
import com.jalvolio.model.Contact;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.app.Application;
import com.jalvolio.app.GatewayApplication;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.admin.bpm.WorkflowSubModule;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.pm.task.action.AssignTaskAction;
import com.jalvolio.app.security.role.DataStewardRole;
import com.jalvolio.app.security.role.ProjectManagerRole;
import com.jalvolio.app.security.role.ProjectParticipantRole;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.security.TestUsers;
import com.jalvolio.ui.bpm.ActivateWorkflowAction;
import com.jalvolio.ui.bpm.CloneProcessAction;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.table.BaseTable;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nextapp.echo2.app.event.ActionEvent;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.SmtpSink;

/**
 * A request's workflow reaches a step with an approver: the approver gets a mail whose approve
 * link, taken by the servlet web.xml maps (ExternalAuthServlet with ExternalApprovalProcessor),
 * approves the request and ends the step; the used link is no longer active. A workflow defined
 * on the Workflow screens runs the same way.
 */
public class ExternalApprovalTest {

    /**
     * Shared by every test in the class: started once in start and stopped in stop. Its mails are
     * read and cleared through SmtpSink's static methods, not through this reference.
     */
    private static SmtpSink s_sink;
    private static Server s_server;

    /**
     * Binding port 0 lets the OS choose a free port, which is read and then released when the
     * socket closes. The port is free only at that moment; nothing reserves it for the later bind.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
            return socket.getLocalPort();
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // The SMTP port is kept in a variable because the mail properties below must name the same
        // port the sink listens on.
        int smtp = freePort();
        s_sink = new SmtpSink(smtp, freePort());
        s_sink.start();
        // The mail host and port properties are set before any workflow runs so that every mail
        // the engine sends goes to the local sink.
        System.setProperty("LOTS.mail.SMTP_HOST", "127.0.0.1");
        System.setProperty("LOTS.mail.SMTP_PORT", String.valueOf(smtp));
        int port = freePort();
        // The web URL is set to this server's /suitehub context on the chosen port, the same host,
        // port and path the Jetty connector and context below use.
        System.setProperty("ssm.web.url", "http://localhost:" + port + "/suitehub");
        s_server = new Server();
        ServerConnector connector = new ServerConnector(s_server);
        connector.setHost("localhost");
        connector.setPort(port);
        s_server.addConnector(connector);
        // The context path matches the one in ssm.web.url, so a GET on a mailed link is answered
        // here.
        ServletContextHandler context = new ServletContextHandler(s_server, "/suitehub");
        // The servlet is mapped at ExternalApprovalMail.URL_PATTERN and, through its "processor"
        // init parameter, is given ExternalApprovalProcessor to handle the request.
        ServletHolder servlet = context.addServlet(ExternalAuthServlet.class, ExternalApprovalMail.URL_PATTERN);
        servlet.setInitParameter("processor", ExternalApprovalProcessor.class.getName());
        s_server.start();
        GatewayUi.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        s_server.stop();
        s_sink.stop();
    }

    /**
     * Sends a plain GET with a fresh HttpClient and fails the test on any status other than 200.
     * Even the "no longer valid" answers must therefore be 200 pages, with the outcome carried in
     * the body.
     */
    private static String get(String url) throws Exception {
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode());
        return response.body();
    }

    /** An active internal user whose contact's address is name@example.com. */
    private static ApplicationUser approver(String name) throws Exception {
        Contact contact = Contact.DEFINITION.newInstance();
        contact.setFirstName(name);
        contact.setLastName("Approver");
        contact.setEmail(name + "@example.com");
        contact.commit();
        ApplicationUser approver = (ApplicationUser) ApplicationUser.DEFINITION.newInstance();
        approver.setUsername(name);
        approver.setDisplayName(name + " Approver");
        approver.setType(ApplicationUser.UserType.Internal_User.name());
        approver.setUserStatus(com.jalvolio.model.ApplicationUser.ACTIVE);
        // The approver is placed in the same application account as the admin user who runs the
        // tests.
        approver.setApplicationAccount(AdminUser.getInstance().getUser().getApplicationAccount());
        approver.setContact(contact);
        approver.commit();
        return approver;
    }

    /** An active workflow template for objects of the class. */
    private static BusinessProcess workflow(String name, String className) throws Exception {
        BusinessProcess template = BusinessProcess.DEFINITION.newInstance();
        template.setName(name);
        template.setType(BusinessProcess.TYPE_WORKFLOW);
        template.setStatus(BusinessProcess.STATUS_ACTIVE);
        template.setObjectClassName(className);
        template.commit();
        return template;
    }

    /** A step of the template after the parent step (none for a first step), with its approver. */
    private static Step step(BusinessProcess template, String name, Step parent, ApplicationUser approver) throws Exception {
        Step step = Step.DEFINITION.newInstance();
        step.setName(name);
        step.setBusinessProcess(template);
        // A null parent makes the step a first step. A null approver gives a step with no one to
        // mail, as the first test's Start step shows.
        step.setParentStep(parent);
        step.setApprover(approver);
        step.commit();
        return step;
    }

    private static String approveLinkMailedTo(String address) {
        return linkMailedTo(address, "Approve");
    }

    /** The named link of the only mail received since the last look, which went to the address. */
    private static String linkMailedTo(String address, String link) {
        // Reading and then clearing makes each call consume the sink's mails. The clear runs
        // before the assertions, so the sink is empty for the next look even when a check fails.
        List<SmtpSink.Message> mails = SmtpSink.getMessages();
        SmtpSink.clearMessages();
        assertEquals(1, mails.size());
        assertEquals(address, mails.get(0).getRecipients().get(0));
        // Captures the href value of the anchor whose text starts with the link name; for a body
        // containing href="X">Approve, group 1 is X.
        Matcher approve = Pattern.compile("href=\"([^\"]+)\">" + link).matcher(mails.get(0).getBody());
        // The whole mail body becomes the failure message, so a missing link shows what was
        // actually sent.
        assertTrue(mails.get(0).getBody(), approve.find());
        return approve.group(1);
    }

    @Test
    public void approveLinkFromTheMailApprovesTheRequest() throws Exception {
        String requestId;
        // Data is created in an authenticated admin Gateway session. The finally block clears the
        // application instance and closes persistence, so the HTTP approval and the later check
        // each run in their own session.
        GatewayApplication.createAuthenticatedInstance(AdminUser.getInstance());
        try {
            ApplicationUser approver = approver("ada");

            BusinessProcess template = workflow("Request approval", Request.DEFINITION.getClassName());
            // Start has no approver and Manager approval follows it with ada. approveLinkMailedTo
            // then demands exactly one mail, sent to ada.
            step(template, "Manager approval", step(template, "Start", null, null), approver);

            Request request = Request.DEFINITION.newInstance();
            request.setName("Laptops for the new team");
            request.setDescription("Forty laptops");
            request.commit();
            // Only the id leaves the session; the request is found again by key in a new session
            // after the approval.
            requestId = String.valueOf(request.getId());
            // Clearing here keeps mails caused by the commits above from counting as the
            // workflow's mail.
            SmtpSink.clearMessages();
            BusinessProcessEngine.getInstance().executeWorkflowsForUpdated(request);
        } finally {
            Application.setInstance(null);
            PersistenceService.closeInstance();
        }

        String approve = approveLinkMailedTo("ada@example.com");
        assertTrue(get(approve).contains("is recorded"));
        GatewayApplication.createAuthenticatedInstance(AdminUser.getInstance());
        try {
            assertEquals(Request.STATUS_APPROVED, Request.DEFINITION.findByKey(Long.valueOf(requestId)).getStatus());
        } finally {
            Application.setInstance(null);
            PersistenceService.closeInstance();
        }
        // the step is answered: its links, the used one or the other, no longer act
        assertTrue(get(approve).contains("no longer valid"));
        // Everything from token= to the end of the URL is replaced, so "...&token=abc" becomes
        // "...&token=nonsense". An unknown token on the answered step gets the same answer.
        assertTrue(get(approve.replaceAll("token=.*", "token=nonsense")).contains("no longer valid"));
    }

    /** A reject at the first of two steps ends the workflow: the second approver is not asked. */
    @Test
    public void rejectAtTheFirstStepEndsTheWorkflow() throws Exception {
        // This test works in a bare PersistenceService session, without a Gateway application
        // instance.
        PersistenceService.setInstance(new PersistenceService());
        try {
            BusinessProcess template = workflow("Two approvals", Saving.DEFINITION.getClassName());
            // Buyer is the first step, with cleo; Finance follows it, with dan. Only cleo should
            // be mailed at the start.
            step(template, "Finance", step(template, "Buyer", null, approver("cleo")), approver("dan"));
            Saving saving = Saving.DEFINITION.newInstance();
            saving.setTitle("Cheaper desks for the annex");
            saving.commit();
            SmtpSink.clearMessages();
            BusinessProcessEngine.getInstance().executeWorkflowsForUpdated(saving);
        } finally {
            PersistenceService.closeInstance();
        }

        assertTrue(get(linkMailedTo("cleo@example.com", "Reject")).contains("is recorded"));
        // The sink was emptied by linkMailedTo, so zero mails here means the reject sent nothing
        // to dan.
        assertEquals(0, SmtpSink.getMessages().size());
        PersistenceService.setInstance(new PersistenceService());
        try {
            // Requiring a non-null TEMPLATE selects the run and excludes the template of the same
            // name; get(0) expects at least one run.
            BusinessProcess run = BusinessProcess.select().where(BusinessProcess.NAME.isEqualTo("Two approvals")
                    .and(BusinessProcess.TEMPLATE.isNotNull())).execute().get(0);
            assertTrue(run.isFailed());
            // The rejected run is marked failed, and its source object, the saving, carries the
            // rejected status.
            assertEquals(Saving.STATUS_REJECTED, ((Saving) run.getSource()).getStatus());
        } finally {
            PersistenceService.closeInstance();
        }
    }

    /** Two programs started one after the other in one session: each approval mail names its program. */
    @Test
    public void theMailOfTheSecondObjectNamesIt() throws Exception {
        PersistenceService.setInstance(new PersistenceService());
        try {
            step(workflow("Program check", Program.DEFINITION.getClassName()), "Check", null, approver("gus"));
            // The sink is cleared before each program starts, so for the second title the check
            // sees only the second program's mail. The subject must name that program, not the
            // first one.
            for (String title : new String[] {"Shared printers", "Crane safety sign-off"}) {
                Program program = Program.DEFINITION.newInstance();
                program.setName(title);
                program.commit();
                SmtpSink.clearMessages();
                BusinessProcessEngine.getInstance().executeWorkflowsForUpdated(program);
                assertTrue(SmtpSink.getMessages().stream().anyMatch(m -> m.getRecipients().contains("gus@example.com")
                        && m.getSubject().equals("Approval requested: " + title)));
            }
        } finally {
            PersistenceService.closeInstance();
        }
    }

    /** A user with the role and Program management enabled, as the user form makes one. */
    private static ApplicationUser pgmUser(String username, String roleRef) throws Exception {
        // The role is granted through an ApplicationUserGroup with the role reference. A PGM
        // SuiteApplication is enabled and added to the user before it is committed.
        ApplicationUser user = TestUsers.user(AdminUser.getInstance().getUser().getApplicationAccount(), username, null);
        ApplicationUserGroup role = ApplicationUserGroup.DEFINITION.newInstance();
        role.setGroupRef(roleRef);
        role.setUser(user);
        role.commit();
        SuiteApplication pgm = SuiteApplication.DEFINITION.newInstance();
        pgm.setName("PGM");
        pgm.setUser(user);
        pgm.setEnabled(Boolean.TRUE);
        user.addApplication(pgm);
        pgm.commit();
        return user;
    }

    /** Adds a step on the workflow form's Steps tab (New...), after the given step (or first). */
    private static Step addStep(RelatedTableTab steps, String name, ApplicationUser approver, Step after) {
        // The Steps table must allow inserts; doInsert opens a new step form that receives the
        // name, approver and preceding step before OK is pressed.
        assertTrue(steps.getTable().getInsertDataAction().isAllowed());
        BaseForm form = steps.getTable().doInsert();
        GatewayUi.enter(form, Step.NAME, name);
        GatewayUi.enter(form, Step.APPROVER, approver);
        GatewayUi.enter(form, Step.PARENT_STEP, after);
        GatewayUi.pressOk(form);
        return (Step) form.getObject();
    }

    /**
     * A Data Steward defines a workflow for tasks on screen (Administration, Workflow, New...; on its
     * Steps tab a step with an approver and a second one, with another, after it) and activates it.
     * Assign... on a task starts it: the first step's approver is mailed (a first step with an
     * approver is acted on, not passed), his approve link mails the second's, whose approve ends
     * the workflow. A clone's steps follow the clone's own steps.
     */
    @Test
    public void workflowDefinedOnScreenRunsWhenATaskIsAssigned() throws Exception {
        // Users, project and task are set up in a session that is closed before the UI opens its
        // own session.
        PersistenceService.setInstance(new PersistenceService());
        ApplicationUser bert = approver("bert");
        ApplicationUser fiona = approver("fiona");
        ApplicationUserGroup role = ApplicationUserGroup.DEFINITION.newInstance();
        role.setGroupRef(DataStewardRole.ROLE_REF);
        // The steward is the user who defines the workflow on screen, so only the Data Steward
        // role is granted to it.
        role.setUser(TestUsers.user(AdminUser.getInstance().getUser().getApplicationAccount(), "wf.steward", null));
        role.commit();
        // The worker is the one the task is assigned to, and the manager is the one who assigns
        // it; both get program management enabled.
        ApplicationUser worker = pgmUser("wf.worker", ProjectParticipantRole.ROLE_REF);
        pgmUser("wf.manager", ProjectManagerRole.ROLE_REF);
        Project project = Project.DEFINITION.newInstance();
        project.setName("Office move");
        project.commit();
        Task task = Task.DEFINITION.newInstance();
        task.setName("Book movers");
        task.setProject(project);
        task.commit();
        PersistenceService.closeInstance();

        VSMApplication vsm = GatewayUi.open(new VSMApplication(), "wf.steward");
        BaseTable workflows = GatewayUi.openSubModule(GatewayUi.module(vsm.getAllowedModules(), AdministrationModule.class),
                WorkflowSubModule.class).getTable();
        workflows.getInsertDataAction().actionPerformed((ActionEvent) null);
        // The insert action opens a form, and the newest form is taken as the last in the
        // open-forms list.
        BaseForm form = workflows.getOpenForms().get(workflows.getOpenForms().size() - 1);
        GatewayUi.enter(form, BusinessProcess.NAME, "Task sign-off");
        GatewayUi.enter(form, BusinessProcess.OBJECT_CLASS_NAME, Task.DEFINITION.getClassName());
        // OK saves the workflow header before the Steps tab is used.
        GatewayUi.pressOk(form);
        RelatedTableTab steps = (RelatedTableTab) form.getRelatedTab(BusinessProcess.STEPS);
        form.selectTab(steps);
        Step review = addStep(steps, "Buyer review", bert, null);
        // A second new step form, opened while only Buyer review exists, must offer exactly that
        // step as the one to follow. The form is then cancelled, leaving the table unchanged.
        BaseForm second = steps.getTable().doInsert();
        SelectControl follows = (SelectControl) second.getControl(Step.PARENT_STEP);
        assertEquals(1, follows.getOptionCount());
        assertEquals(review, follows.getOption(0));
        GatewayUi.dialogOf(second).doCancel();
        addStep(steps, "Finance approval", fiona, review);
        // Two steps on the tab: Buyer review first and Finance approval after it.
        assertEquals(2, steps.getTable().getObjects().size());
        ActivateWorkflowAction activate = form.getDataAction(ActivateWorkflowAction.class);
        activate.resetState();
        assertTrue("a new workflow is an inactive template", activate.isEnabled());
        activate.actionPerformed((ActionEvent) null);
        // The clone is made after activation, and its steps are checked at the end of the test.
        form.getDataAction(CloneProcessAction.class).actionPerformed((ActionEvent) null);
        GatewayUi.assertNoErrorDialog();
        GatewayUi.close();

        SmtpSink.clearMessages();
        PGMApplication pgm = GatewayUi.open(new PGMApplication(), "wf.manager");
        assertTrue("the Workflow tab lists the steps", Step.DEFINITION.isAllowed());
        // Assign... on the task opens a popup list of users. The last open dialog is that list,
        // and selecting the worker's row completes the assignment, which starts the workflow.
        pgm.drillTo(task, false).getForm().getDataAction(AssignTaskAction.class).actionPerformed((ActionEvent) null);
        List<BaseDialog> dialogs = GatewayUi.openDialogs();
        BaseTable users = ((PopupListDialog) dialogs.get(dialogs.size() - 1)).getTable();
        users.doActionPerformed(users.getObjects().indexOf(worker));
        GatewayUi.assertNoErrorDialog();
        GatewayUi.close();

        // Bert's approve must be what mails fiona, because approveLinkMailedTo demands exactly one
        // new mail, sent to her.
        assertTrue(get(approveLinkMailedTo("bert@example.com")).contains("is recorded"));
        assertTrue(get(approveLinkMailedTo("fiona@example.com")).contains("is recorded"));
        PersistenceService.setInstance(new PersistenceService());
        try {
            // Exactly one run for the Task class means the assignment started the workflow once.
            // That run must have completed after fiona's approve.
            List<BusinessProcess> runs = BusinessProcess.select().where(BusinessProcess.OBJECT_CLASS_NAME.isEqualTo(Task.DEFINITION.getClassName())
                    .and(BusinessProcess.TEMPLATE.isNotNull())).execute();
            assertEquals(1, runs.size());
            assertTrue(runs.get(0).isCompletedSuccessfully());
            BusinessProcess copy = BusinessProcess.select().where(BusinessProcess.NAME.isEqualTo("Copy of Task sign-off")).execute().get(0);
            // In the clone, a step with no parent must be Buyer review. Any other step's parent
            // must belong to the clone itself, not to the original workflow.
            for (Step step : copy.getSteps()) {
                assertTrue(step.getParentStep() == null ? "Buyer review".equals(step.getName())
                        : copy.equals(step.getParentStep().getBusinessProcess()));
            }
        } finally {
            PersistenceService.closeInstance();
        }
    }
}
