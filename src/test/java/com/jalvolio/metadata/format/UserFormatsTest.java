/*
 * Checks how dates, times and numbers are shown and read in the signed-in user's formats, through
 * the Echo2 user interface that GatewayUi starts once and closes after each test. One test changes
 * a user's format preferences through the preferences form and then reads values back through
 * Format and through number and date controls in edit mode. Other tests edit a request twice
 * through its table and form, create tasks through the SOAP task service with two start time
 * layouts, read a job's next execution from its form, and type an amount that is no number into a
 * currency control. Expected strings for the administrator are built with the default pattern
 * MM/dd/yyyy hh:mm a.
 */
package com.jalvolio.metadata.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.app.mdm.request.RequestSubModule;
import com.jalvolio.app.module.RequestManagementModule;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.job.Job;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.personalization.Preference;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.personalization.general.DefaultDateFormatPreference;
import com.jalvolio.personalization.general.DefaultNumberFormatPreference;
import com.jalvolio.security.TestUsers;
import com.jalvolio.service.project.ProjectService10;
import com.jalvolio.service.task.TaskService10;
import com.jalvolio.ui.dialog.preferences.PreferenceCategoryForm;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Dates and numbers in the signed-in user's formats, and date-with-time values that keep their
 * time: a user who chose dd.MM.yyyy and #.##0,## sees and types 20.06.2031 and 1.234,5 (the
 * administrator keeps the default formats); a request edited twice keeps its creation time; a
 * task's start time given over SOAP is stored; a job's form shows the time of its next execution.
 */
public class UserFormatsTest {

    /**
     * A fixed pattern, independent of any user preference, used to build the expected Date values.
     */
    private static final SimpleDateFormat ISO = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @BeforeClass
    public static void start() {
        // Started once for the class; each test opens its own application and close ends it after
        // the test.
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    /**
     * Controls accept typed text only in edit mode, so the mode is switched first; the cast
     * expects the control's component to be an Echo2 TextField.
     */
    private static void type(FormControl control, String text) {
        control.setMode(FormMode.EDIT);
        ((TextField) control.getControl()).setText(text);
    }

    @Test
    public void userSeesAndTypesDatesAndNumbersInTheFormatsHeChose() throws Exception {
        // The user is created in a persistence service of its own, closed before the application
        // is opened as that user.
        PersistenceService.setInstance(new PersistenceService());
        TestUsers.user(TestUsers.account("Formats"), "formats", null);
        PersistenceService.closeInstance();
        GatewayUi.open(new VSMApplication(), "formats");
        Date date = ISO.parse("2031-06-20 14:30");
        // Before the user changes anything, the default formats apply: 14:30 shows as 02:30 PM
        // after MM/dd/yyyy, and 1234.5 shows with a grouping comma as 1,234.5.
        assertEquals("06/20/2031 02:30 PM", Format.DATE_WITH_TIME.getFormattedValue(date));
        assertEquals("1,234.5", Format.NUMBER.getFormattedValue(Double.valueOf(1234.5)));

        // the preferences dialog's form takes a number format with a decimal comma, refuses a malformed one
        List<Preference> formats = new ArrayList<Preference>();
        // Only the two format preferences go into the form; control 0 is then taken as the date
        // format and control 1 as the number format, following the order getPreferences yields.
        for (Preference p : UserPreferences.getInstance().getPreferences()) {
            if (p instanceof DefaultDateFormatPreference || p instanceof DefaultNumberFormatPreference)
                formats.add(p);
        }
        PreferenceCategoryForm form = new PreferenceCategoryForm(null, formats, null);
        form.getControls().get(0).setValue("dd.MM.yyyy");
        // A second separator after the decimal comma makes the pattern malformed, and saveChanges
        // must throw ValidationException rather than store it.
        form.getControls().get(1).setValue("#.##0,00.0");
        try {
            form.saveChanges();
            fail("a malformed number format was taken");
        } catch (ValidationException e) {
            // refused
        }
        // Dot groups thousands, comma marks decimals, with up to two fraction digits.
        form.getControls().get(1).setValue("#.##0,##");
        form.saveChanges();

        // Only the date part follows the new pattern; the time part stays hh:mm a, so 14:30 still
        // reads 02:30 PM, and currency always shows two fraction digits: 1234.5 becomes 1.234,50.
        assertEquals("20.06.2031 02:30 PM", Format.DATE_WITH_TIME.getFormattedValue(date));
        assertEquals("1.234,5", Format.NUMBER.getFormattedValue(Double.valueOf(1234.5)));
        assertEquals("1.234,50", Format.CURRENCY.getFormattedValue(Double.valueOf(1234.5)));

        NumberControl value = (NumberControl) Project.PROJECT_VALUE.createDefaultControl();
        value.setValue(Double.valueOf(1234.5));
        value.setMode(FormMode.EDIT);
        // In edit mode the text has no grouping dots but keeps the decimal comma.
        assertEquals("1234,5", value.getTextComponent().getText());
        // Grouping dots are accepted when typed: 1.234.567,25 is read as 1234567.25.
        type(value, "1.234.567,25");
        assertEquals(Double.valueOf(1234567.25), value.getValue());

        // a date-with-time control reads the user's date with a time, or the date alone at midnight
        DateControl creation = (DateControl) Request.CREATION_DATE.createDefaultControl();
        // A full date and time gives back the same instant as the ISO value; a date alone is read
        // as midnight of that day.
        type(creation, "20.06.2031 02:30 PM");
        assertEquals(date, creation.getValue());
        type(creation, "21.06.2031");
        assertEquals(ISO.parse("2031-06-21 00:00"), creation.getValue());
        // A date in the default US layout no longer parses for this user: the value is null and
        // validation throws.
        type(creation, "06/21/2031");
        assertNull(creation.getValue());
        try {
            creation.validateValue();
            fail("a date in another format was taken");
        } catch (ValidationException e) {
            // Invalid date
        }
    }

    @Test
    public void requestEditedTwiceKeepsItsCreationTime() throws Exception {
        PGMApplication app = GatewayUi.openAsAdmin(new PGMApplication());
        TableSubModule requests = GatewayUi.openSubModule(
                GatewayUi.module(app.getAllowedModules(), RequestManagementModule.class), RequestSubModule.class);
        BaseTable table = requests.getTable();
        // The insert action takes a null event here; the form it opens is the last one in the
        // table's open forms.
        table.getInsertDataAction().actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        BaseForm form = table.getOpenForms().get(table.getOpenForms().size() - 1);
        GatewayUi.enter(form, Request.TYPE, Request.TYPE_CONTRACT);
        GatewayUi.enter(form, Request.DESCRIPTION, "Toner for the print room");
        GatewayUi.pressOk(form);
        Request request = (Request) form.getObject();
        Date created = request.getCreationDate();

        // Two rounds, each running the default query again, opening the request by its index among
        // the table's objects and switching the form to edit.
        for (String description : new String[] { "Toner, edited once", "Toner, edited twice" }) {
            table.executeDefaultQuery();
            form = table.doActionPerformed(table.getObjects().indexOf(request));
            form.getEditAction().actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
            // The creation date shown in the edit form must match the stored creation time to the
            // minute, in the administrator's default format.
            assertEquals(new SimpleDateFormat("MM/dd/yyyy hh:mm a").format(created),
                    ((TextField) form.getControl(Request.CREATION_DATE).getControl()).getText());
            GatewayUi.enter(form, Request.DESCRIPTION, description);
            GatewayUi.pressOk(form);
        }
        // A new persistence service loads the request from the database, where its creation time
        // must equal the original to the millisecond.
        PersistenceService.setInstance(new PersistenceService());
        Request stored = (Request) PersistenceService.getInstance().load(Request.class, request.getId());
        assertEquals("Toner, edited twice", stored.getDescription());
        assertEquals(created.getTime(), stored.getCreationDate().getTime());
    }

    @Test
    public void taskStartTimeGivenOverSoapIsStored() throws Exception {
        String project = new ProjectService10().createProject("admin", "admin", null, null, null, null, null, null, null, null,
                "Format Project", null, null, null, null, null, null, null, null, null, null, "Unscheduled", null, null);
        // The service answers XML text; the first id="digits" attribute is taken as the new
        // project's id.
        Matcher id = Pattern.compile("id=\"(\\d+)\"").matcher(project);
        assertTrue(project, id.find());
        // The same start time is given once with a space and once with the ISO T separator; both
        // must be accepted.
        for (String start : new String[] { "2031-05-12 14:30:00", "2031-05-13T09:15:00" }) {
            String answer = new TaskService10().createTask("admin", "admin", null, null, null, null, null, null, null, "Task " + start,
                    null, null, id.group(1), null, null, start, null, "Unscheduled", null, null);
            assertTrue(answer, answer.startsWith("<response status=\"success\">"));
        }
        String read = new TaskService10().readTasks("admin", "admin", "project=" + id.group(1), null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, "scheduledStartDate");
        // Both start times come back in the yyyy-MM-dd HH:mm:ss layout, whichever layout was sent.
        assertTrue(read, read.contains("2031-05-12 14:30:00") && read.contains("2031-05-13 09:15:00"));
    }

    @Test
    public void jobFormShowsTheTimeOfTheNextExecution() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        // Reads the first stored job; the test needs at least one job in the database.
        Job job = Job.select().execute().get(0);
        JobForm form = new JobForm();
        form.setObject(job);
        assertEquals(new SimpleDateFormat("MM/dd/yyyy hh:mm a").format(job.getNextExecution()),
                form.getControl(Job.NEXT_EXECUTION).getDisplayValue(job.getNextExecution()).getTranslatedText());
    }

    @Test
    public void optionalCurrencyFieldRefusesAnAmountThatIsNoNumber() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        CurrencyControl amount = new CurrencyControl(null, false);
        // The text has letters after the number, and validateValue must refuse it with
        // ValidationException.
        type(amount, "12 USD");
        try {
            amount.validateValue();
            fail("an amount that is no number was taken");
        } catch (ValidationException e) {
            // Invalid number
        }
    }
}
