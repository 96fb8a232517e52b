/*
 * Exercises PropertyPane on several categories as the administrator: saving through the Save
 * button and Cancel, the property groups' checks on save, saving only what changed on the page,
 * checks reading the page being saved when two sessions exist, the IdP metadata upload dialog, and
 * a property saved from outside while its pane is shown. Each test opens its own application, and
 * the shared UI is closed after each one. The find helper walks the component tree depth first and
 * skips invisible branches, so it reaches buttons and controls the way a user would see them.
 */
package com.jalvolio.app.admin.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.melnenix.ssm.saml.SAML2IdPURLPartnerParamProperty;
import com.ibm.ssm.config.mgmt.ApplicationName;
import com.ibm.ssm.config.mgmt.service.ConfigServiceManager;
import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.gateway.GatewayPropertyDefinitions;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FileSelectControl;

import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.button.AbstractButton;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** A property page saves what is entered on it; its dialogs take files. */
public class PropertyPaneTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    @Test
    public void saveStoresTheValuePushesItToTheConfigClientAndCancelShowsItAgain() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        PropertyDefinition countdown = PropertyManager.getInstance().getProperty("LOTS.client.INACTIVITY_TIMEOUT_COUNTDOWN");
        PropertyPane pane = new PropertyPane(MessageAdministration.USER_SECURITY);
        pane.getPropertyControl(countdown).setValue("45");
        // The Save button is located by its visible text, just as a user would click it, rather
        // than by calling saveChanges.
        AbstractButton save = find(pane, AbstractButton.class, "Save");
        assertNotNull("No Save button", save);
        save.doAction();
        GatewayUi.assertNoErrorDialog();
        // A saved value must reach both the program's typed getter (as the int 45) and the config
        // management service under the property's global config name.
        assertEquals(45, GatewayProperties.getInactivityTimeoutCountdown());
        assertEquals("45", ConfigServiceManager.getConfigManagementService()
                .getPropertyValue(ApplicationName.SUITE.name(), countdown.getGlobalConfigName()).getValue());
        // After saving, the pane stays in EDIT mode, so a further change can be typed; Cancel must
        // then bring back the stored "45" instead of the typed "99".
        assertEquals(FormMode.EDIT, pane.getMode());
        pane.getPropertyControl(countdown).setValue("99");
        find(pane, AbstractButton.class, "Cancel").doAction();
        assertEquals("45", pane.getPropertyControl(countdown).getValue());
    }

    /** Save runs the property groups' own checks: a hierarchy language repeating the default is refused and not stored. */
    @Test
    public void saveRefusesAHierarchyLanguageThatRepeatsTheDefault() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        PropertyDefinition language1 = PropertyManager.getInstance().getProperty("LOTS.mdm.CATEGORY_LANGUAGE_1");
        PropertyPane pane = new PropertyPane(MessageVSM.VIRTUAL_SUPPLIER_MASTER);
        // Language 1 is set to whatever the default language currently holds, which is the
        // duplicate the group check must refuse.
        pane.getPropertyControl(language1).setValue(PropertyManager.getInstance().getProperty("LOTS.mdm.CATEGORY_LANGUAGE_DEFAULT").getValue());
        try {
            pane.saveChanges();
            fail("saved a language twice");
        } catch (ValidationException expected) {
            // refused
        }
        // Language 1 must still be null after the refusal, which means no part of the page was
        // stored.
        assertNull(language1.getValue());
    }

    /** Save stores what was changed on its page: a subject another page saved meanwhile stays. */
    @Test
    public void saveKeepsWhatAnotherPageSavedMeanwhile() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        PropertyDefinition delayed = PropertyManager.getInstance().getProperty("LOTS.pm.TASK_DELAYED_SUBJECT");
        PropertyDefinition jeopardy = PropertyManager.getInstance().getProperty("LOTS.pm.TASK_IN_JEOPARDY_SUBJECT_FOR_ASSIGNEE");
        PropertyPane first = new PropertyPane(MessagePGM.PROGRAM_MANAGEMENT);
        PropertyPane second = new PropertyPane(MessagePGM.PROGRAM_MANAGEMENT);
        // The second pane saves the delayed subject before the first pane, which was built
        // earlier, saves only its jeopardy subject; if the first pane wrote back everything it had
        // shown, it would overwrite the delayed subject with its old value.
        second.getPropertyControl(delayed).setValue("Delayed: [name]");
        second.saveChanges();
        first.getPropertyControl(jeopardy).setValue("Jeopardy: [name]");
        first.saveChanges();
        assertEquals("Delayed: [name]", delayed.getValue());
        assertEquals("Jeopardy: [name]", jeopardy.getValue());
    }

    /** Save checks the values left as shown too: SAML2 ticked with its login url left empty is refused, nothing stored; filled, it is stored. */
    @Test
    public void saveChecksAFieldLeftAsItWasThatAnEnableBoxMakesRequired() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        PropertyDefinition loginUrl = PropertyManager.getInstance().getProperty("LOTS.sso.EXTERNAL_AUTH_LOGIN_URL");
        PropertyPane pane = new PropertyPane(MessageAdministration.AUTHENTICATION);
        // Ticking SAML2 makes the login URL required; the URL control is left as shown, so the
        // save must still check it.
        pane.getPropertyControl(GatewayPropertyDefinitions.ENABLE_SAML2).setValue(Boolean.TRUE);
        try {
            pane.saveChanges();
            fail("SAML2 was saved on without its login url");
        } catch (ValidationException expected) {
            // refused
        }
        // After the refusal, SAML2 must remain stored as "false"; once the URL is filled, both
        // values are stored together.
        assertEquals("false", GatewayPropertyDefinitions.ENABLE_SAML2.getValue());
        pane.getPropertyControl(loginUrl).setValue("https://idp.example.org/login");
        pane.saveChanges();
        assertEquals("true", GatewayPropertyDefinitions.ENABLE_SAML2.getValue());
        assertEquals("https://idp.example.org/login", loginUrl.getValue());
    }

    /**
     * Two administrators' Authentication pages: the check of the SP entity id parameter name reads
     * the page being saved, not the one built last.
     */
    @Test
    public void aPropertysCheckReadsThePageBeingSaved() throws Exception {
        PropertyDefinition name = PropertyManager.getInstance().getProperty(SAML2IdPURLPartnerParamProperty.NAME);
        VSMApplication firstSession = GatewayUi.openAsAdmin(new VSMApplication());
        // The first pane belongs to the first session; a second session then opens and builds its
        // own Authentication pane, which becomes the last one built.
        PropertyPane first = new PropertyPane(MessageAdministration.AUTHENTICATION);
        GatewayUi.openAsAdmin(new VSMApplication());
        new PropertyPane(MessageAdministration.AUTHENTICATION);
        // The first session is bound again (application and persistence service) so that the save
        // below runs as it would in that session.
        PersistenceService.closeInstance();
        Application.setInstance(firstSession);
        PersistenceService.setInstance(firstSession.getPersistenceService());
        first.getPropertyControl(GatewayPropertyDefinitions.SEND_SP_ENTITY_ID_TO_IDP).setValue(Boolean.TRUE);
        // An empty parameter name while send SP entity id is ticked must be refused, which only
        // happens if the check reads the first pane's controls.
        first.getPropertyControl(name).setValue("");
        try {
            first.saveChanges();
            fail("an empty name was saved with send sp entity id ticked");
        } catch (ValidationException expected) {
            // refused
        }
    }

    @Test
    public void theIdPMetadataDialogShowsItsFileChooser() {
        GatewayUi.openAsAdmin(new VSMApplication());
        PropertyPane pane = new PropertyPane(MessageAdministration.AUTHENTICATION);
        // The upload button is found by its text; the dialog it opens is taken as the newest one,
        // and its file chooser must be in EDIT mode so that a file can be picked.
        find(pane, AbstractButton.class, "Saml2 upload idp metadata").doAction();
        List<BaseDialog> dialogs = GatewayUi.openDialogs();
        FileSelectControl chooser = find(dialogs.get(dialogs.size() - 1), FileSelectControl.class, null);
        assertNotNull("No file chooser", chooser);
        assertEquals(FormMode.EDIT, chooser.getMode());
    }

    @Test
    public void theImportedBlueIDCertificateAliasIsSavedWhileItsPaneShows() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        // The pane is built and not kept, yet it is still showing when the alias is saved directly
        // through the property, and that save must succeed.
        new PropertyPane(MessageAdministration.AUTHENTICATION);
        // as the certificate import does: its check reads the pane through the property's control
        PropertyDefinition alias = PropertyManager.getInstance().getProperty("LOTS.auth.BLUEID_CERT_ALIAS_NAME");
        alias.saveProperty("blueid1", "imported");
        assertEquals("blueid1", alias.getValue());
    }

    /** The first showing component of the type in c (for a button, the one with the text). */
    private static <T extends Component> T find(Component c, Class<T> type, String text) {
        // Search is pre-order: the component itself first, then each child in order, stopping at
        // the first match. An invisible component is skipped together with all of its children. A
        // non-null text casts the match to AbstractButton, so text is only meaningful for button
        // types. Returns null when nothing matches.
        T found = null;
        if (c.isVisible() && type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
            found = type.cast(c);
        }
        for (int i = 0; found == null && c.isVisible() && i < c.getComponentCount(); i++) {
            found = find(c.getComponent(i), type, text);
        }
        return found;
    }
}
