/*
 * Drives property pages as the administrator: the shared UI is started once for the class and
 * closed after each test, so each test opens its own application. The first test creates two
 * external users and then unticks the authenticate-external-users property, which must raise a
 * warning that gives their count; Cancel must leave both the stored value and the control
 * unchanged, and OK must store the change. The second test stores an internal forgotten-username
 * text, then builds the mail body for one external and one internal user and compares the whole
 * text.
 */
package com.jalvolio.app.admin.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.config.property.auth.AuthenticateExternalUsersProperty;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.Organization;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.TestUsers;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.LoginWorkflowUtility;
import com.jalvolio.ui.dialog.MessageDialog;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A property page asks before storing a change that affects users; the forgotten-username mail
 * takes the product's texts, which the administrator changes on the page of the other mail texts.
 */
public class ChangeWarningsAndMailTextsTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    /**
     * Closing after each test lets the next test open a fresh application with openAsAdmin.
     */
    @After
    public void close() {
        GatewayUi.close();
    }

    @Test
    public void aChangeAffectingUsersIsStoredOnlyOnYes() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        // Two external users are made so that the warning's text is expected to contain ": 2",
        // matching exactly these two users.
        for (String name : Arrays.asList("warned1", "warned2")) {
            ApplicationUser user = TestUsers.user(AdminUser.getInstance().getUser().getApplicationAccount(), name, null);
            user.setType(ApplicationUser.UserType.External_User.name());
            user.commit();
        }
        PropertyDefinition authenticate = PropertyManager.getInstance().getProperty(AuthenticateExternalUsersProperty.NAME);
        PropertyPane pane = new PropertyPane(authenticate.getCategory());
        // Precondition: the property starts as "true", so setting the control to FALSE below is a
        // change the pane must warn about.
        assertEquals("true", authenticate.getValue());

        pane.getPropertyControl(authenticate).setValue(Boolean.FALSE);
        // OK does not store the value straight away; it opens a message dialog, which lastDialog
        // picks up as the newest one open.
        pane.doOK();
        MessageDialog warning = lastDialog();
        assertTrue(warning.getMessage().getTranslatedText(), warning.getMessage().getTranslatedText().contains(": 2"));
        // Cancel on the warning must keep the stored "true" and also put the control back to TRUE,
        // as the next two assertions check.
        warning.doCancel();
        assertEquals("true", authenticate.getValue());
        assertEquals(Boolean.TRUE, pane.getPropertyControl(authenticate).getValue());

        pane.getPropertyControl(authenticate).setValue(Boolean.FALSE);
        pane.doOK();
        // On the second attempt the warning is accepted, so the value is stored as "false".
        lastDialog().doOK();
        assertEquals("false", authenticate.getValue());
    }

    @Test
    public void forgottenUsernameMailNamesTheSupplierOrTheOrganizationInTheAdministratorsText() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        PropertyDefinition internal = PropertyManager.getInstance().getProperty("LOTS.notification.FORGOT_USERNAME_BODY_INTERNAL");
        PropertyPane pane = new PropertyPane(MessagePGM.PROGRAM_MANAGEMENT);
        // Judging by the expected body below, {0} is replaced by the username and
        // [organization.name] by the internal user's organization name, giving "Hello int1 of
        // North Division".
        pane.getPropertyControl(internal).setValue("Hello {0} of [organization.name]");
        pane.doOK();
        GatewayUi.assertNoErrorDialog();

        // Both users and their supplier and organization are only built in memory; this test never
        // commits them.
        ApplicationUser external = (ApplicationUser) ApplicationUser.DEFINITION.newInstance();
        external.setUsername("ext1");
        external.setType(ApplicationUser.UserType.External_User.name());
        Supplier supplier = Supplier.DEFINITION.newInstance();
        supplier.setCompanyName("Acme Supplies");
        external.setSupplier(supplier);
        ApplicationUser employee = (ApplicationUser) ApplicationUser.DEFINITION.newInstance();
        employee.setUsername("int1");
        employee.setType(ApplicationUser.UserType.Internal_User.name());
        Organization north = Organization.DEFINITION.newInstance();
        north.setName("North Division");
        employee.setOrganization(north);

        // The external user comes first in the list, so its part leads; the expected text uses the
        // product's external text with username and supplier company name, then a blank line, then
        // the administrator's internal text.
        String body = LoginWorkflowUtility.prepareEmailBody(Arrays.<com.jalvolio.model.ApplicationUser>asList(external, employee)).toString();
        assertEquals("Forgot username body external: ext1, Acme Supplies\n\nHello int1 of North Division", body);
    }

    /**
     * Assumes the newest dialog is last in the list and is a MessageDialog; any other dialog type
     * makes the cast fail.
     */
    private static MessageDialog lastDialog() {
        List<BaseDialog> dialogs = GatewayUi.openDialogs();
        return (MessageDialog) dialogs.get(dialogs.size() - 1);
    }
}
