/*
 * Drives program-management and user-setup jobs headless through GatewayUi. Each test opens an
 * application as the admin, creates records through model objects or forms, and then asserts on
 * form state, on the component tree, or on rows read straight from the database. The UI is started
 * once for the class and closed after every test, so each test opens its own application before it
 * touches a form. The recursive find helper walks an Echo2 component tree to locate the button or
 * chart a tab renders.
 */
package com.jalvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.mdm.request.SourcingEventRequestForm;
import com.jalvolio.app.mdm.user.SuiteApplicationsTab;
import com.jalvolio.app.pm.project.ProjectForm;
import com.jalvolio.app.pm.task.RelatedTasksTab;
import com.jalvolio.app.pm.task.TaskGanttChart;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.table.BaseTable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Date;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs of program management and of setting a user up for it.
 */
public class ProgramJobsTest {

    /**
     * Runs once before any test in the class, while close below runs after each test.
     */
    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    /** A user's Suite Applications tab builds its content once selected. */
    @Test
    public void suiteApplicationsTabBuildsItsContentWhenSelected() throws Exception {
        VSMApplication app = GatewayUi.openAsAdmin(new VSMApplication());
        ApplicationUser admin = AdminUser.getInstance().getUser();
        // The tab lookup below works on the form, so the form is taken out of the admin user's
        // dialog first.
        FormDialog dialog = app.drillTo(admin, false);
        BaseForm form = dialog.getForm();
        SuiteApplicationsTab tab = (SuiteApplicationsTab) form.getRelatedTab(SuiteApplicationsTab.class);
        // The tab is selected before its content is read because the claim under test is that
        // content exists once selected.
        form.selectTab(tab);
        assertNotNull(tab.getContent());
        GatewayUi.assertNoErrorDialog();
    }

    /** A new task of a project starts Unscheduled; committing it recomputes the project. */
    @Test
    public void newTaskOfAProjectStartsUnscheduled() throws Exception {
        // The returned application is not kept; opening it as admin is what the model objects
        // below are created and committed under.
        GatewayUi.openAsAdmin(new PGMApplication());
        Project project = Project.DEFINITION.newInstance();
        project.setName("Office supplies sourcing");
        project.commit();
        Task task = Task.DEFINITION.newInstance();
        task.setName("Collect quotes");
        task.setProject(project);
        // Only a duration is set and no scheduled dates, so the task is expected to stay
        // Unscheduled.
        task.setDuration(5.0);
        task.commit();
        assertEquals("Unscheduled", task.getStatus());
    }

    /** The project form's program picker links each program's name; following it picks the program. */
    @Test
    public void projectFormPicksAProgramByItsName() throws Exception {
        GatewayUi.openAsAdmin(new PGMApplication());
        Program program = Program.DEFINITION.newInstance();
        program.setName("Picked Program");
        program.commit();
        // The form is built directly, without a dialog, to reach its Program control as a popup
        // list.
        PopupListControl picker = (PopupListControl) new ProjectForm().getControl(Project.PROGRAM);
        picker.doPopup();
        BaseTable programs = picker.getTable();
        assertTrue(programs.getColumn(Program.NAME).isHyperlink());
        // Acts like a click on the program's Name cell; the row index is taken from the popup
        // table's own object list.
        programs.doActionPerformed(programs.getObjects().indexOf(program), Program.NAME);
        assertEquals(program, picker.getValue());
    }

    /** A Sourcing Event request saved on its form without an event stores no (empty) event. */
    @Test
    public void sourcingEventRequestWithoutAnEventStoresNone() throws Exception {
        PGMApplication app = GatewayUi.openAsAdmin(new PGMApplication());
        Request request = Request.DEFINITION.newInstance();
        request.setType(Request.TYPE_SOURCING_EVENT);
        request.setDescription("Source office paper");
        request.commit();
        // The form is checked to be the Sourcing Event form, then switched to edit and saved with
        // no event chosen.
        BaseForm form = app.drillTo(request, false).getForm();
        assertTrue(form instanceof SourcingEventRequestForm);
        form.setMode(FormMode.EDIT);
        GatewayUi.pressOk(form);
        // A separate JDBC connection reads the stored column, so the check sees what reached the
        // database rather than the in-memory request; SQL NULL is expected.
        try (Connection c = DriverManager.getConnection(GatewayUi.DB_URL, "sa", "");
                ResultSet rs = c.createStatement().executeQuery("SELECT SOURCING_EVENT_ID FROM REQUEST WHERE REQUEST_ID = " + request.getId())) {
            assertTrue(rs.next());
            assertNull(rs.getObject(1));
        }
    }

    /** A project's Tasks tab switches to the Gantt chart of its tasks, scheduled or not yet. */
    @Test
    public void projectTasksShowAsAGanttChart() throws Exception {
        PGMApplication app = GatewayUi.openAsAdmin(new PGMApplication());
        Project project = Project.DEFINITION.newInstance();
        project.setName("Gantt project");
        project.commit();
        Task task = Task.DEFINITION.newInstance();
        task.setName("Collect quotes");
        task.setProject(project);
        // The first task starts now and ends 3 × 86400000 ms, three days, later; the second task
        // gets no dates, so the chart must render both kinds.
        task.setScheduledStartDate(new Date());
        task.setScheduledEndDate(new Date(System.currentTimeMillis() + 3 * 86400000L));
        task.commit();
        Task unscheduled = Task.DEFINITION.newInstance();
        unscheduled.setName("Not yet planned");
        unscheduled.setProject(project);
        unscheduled.commit();
        BaseForm form = app.drillTo(project, false).getForm();
        RelatedTasksTab tab = (RelatedTasksTab) form.getRelatedTab(RelatedTasksTab.class);
        form.selectTab(tab);
        // Looks anywhere in the tab's content for the button whose text equals the translated
        // Gantt label and presses it.
        find(tab.getContent(), Button.class, MessagePGM.VIEW_GANTT_CHART.getTranslatedText()).doAction();
        GatewayUi.assertNoErrorDialog();
        assertNotNull(find(tab.getContent(), TaskGanttChart.class, null));
    }

    /** The first component of the type (a button: with the text) under the component. */
    private static <C extends Component> C find(Component component, Class<C> type, String text) {
        // A component matches when it is of the type and, if text is given, its Button text equals
        // that text, so text is passed only for button types. The search is depth-first, so a
        // matching parent is returned before any matching child.
        if (type.isInstance(component) && (text == null || text.equals(((Button) component).getText()))) {
            return type.cast(component);
        }
        for (Component child : component.getComponents()) {
            C found = find(child, type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
