/*
 * Drives the administration module's user sub-module as an administrator. It inserts a row, fills
 * the new form, presses Ok, then selects the stored user by username to compare its e-mail.
 */
package com.jalvolio.app.mdm.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.user.ApplicationUserSubModule;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.event.ActionEvent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Administration → Users: New... */
public class NewUserEmailTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    /**
     * The UI is closed after every test while start runs once for the class, so each test opens
     * its own application with openAsAdmin.
     */
    @After
    public void close() {
        GatewayUi.close();
    }

    /** The e-mail shows on a new user's form (the login information does not) and is stored with the user. */
    @Test
    public void newUserIsGivenAnEmail() throws Exception {
        VSMApplication app = GatewayUi.openAsAdmin(new VSMApplication());
        BaseTable table = GatewayUi.openSubModule(GatewayUi.module(app.getAllowedModules(), AdministrationModule.class),
                ApplicationUserSubModule.class).getTable();
        // Fired with a null event since no button is clicked; the insert adds a new form to the
        // table's open forms.
        table.getInsertDataAction().actionPerformed((ActionEvent) null);
        // The last open form is taken as the one the insert opened, so this relies on new forms
        // being appended at the end.
        BaseForm form = table.getOpenForms().get(table.getOpenForms().size() - 1);
        // Checked before anything is entered, so the e-mail control must already be shown on the
        // empty new form.
        assertTrue(form.getControl(ApplicationUser.contact().email()).isRenderVisible());
        GatewayUi.enter(form, ApplicationUser.contact().firstName(), "Nora");
        GatewayUi.enter(form, ApplicationUser.contact().lastName(), "Nilsen");
        GatewayUi.enter(form, ApplicationUser.DISPLAY_NAME, "Nora Nilsen");
        GatewayUi.enter(form, ApplicationUser.USERNAME, "nora.nilsen");
        GatewayUi.enter(form, ApplicationUser.contact().email(), "nora@example.com");
        GatewayUi.pressOk(form);
        // get(0) throws if pressing Ok stored no user with this username, failing before the
        // e-mail is compared.
        ApplicationUser user = (ApplicationUser) ApplicationUser.select()
                .where(ApplicationUser.USERNAME.isEqualTo("nora.nilsen")).execute().get(0);
        assertEquals("nora@example.com", user.getEmail());
    }
}
