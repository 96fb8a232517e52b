/*
 * Builds organizations and users straight through the persistence service, then opens a user's
 * definition form and walks its component tree to reach the Suite Applications tab and the ESP
 * application form. Tests change controls there, save through the tab, and build a fresh form to
 * check what was stored. One test reloads the user in a new persistence service to see a later
 * change, and the last drives the preferences dialog that the edit-options action opens. The
 * suite.apps property is set before GatewayUi.start, and each test opens its own admin application
 * because the UI is closed after every test.
 */
package com.jalvolio.app.mdm.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.gateway.preference.LandingApplicationPreference;
import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.app.security.group.contracts.ContractViewerGroup;
import com.jalvolio.app.security.group.sourcing.BuyerAgentGroup;
import com.jalvolio.app.security.group.sourcing.EventManagerGroup;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.UserChildOrg;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.personalization.Preference;
import com.jalvolio.security.Group;
import com.jalvolio.security.TestUsers;
import com.jalvolio.ui.action.EditOptionsAction;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.preferences.PreferenceCategoryForm;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tab.BaseTab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.ListBox;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A user's suite applications as the administrator sets them on the user form (business units
 * under the application's organization, the application's groups), and the preferences dialog.
 */
public class UserApplicationsTest {

    @BeforeClass
    public static void start() {
        // ESP and PGM, the codes the tests use, are in this list; it is set before the UI starts.
        System.setProperty("suite.apps", "SLM,ESP,ECM,Spend,PGM");
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    /**
     * Code and name are both the given code; the tests pass a null parent for the organizations
     * they treat as top level.
     */
    private static Organization organization(String code, Organization parent) throws Exception {
        Organization org = Organization.DEFINITION.newInstance();
        org.setCode(code);
        org.setName(code);
        org.setParent(parent);
        PersistenceService.getInstance().saveOrUpdate(org);
        return org;
    }

    /** A user whose Sourcing application has the organization and the business units. */
    private static ApplicationUser sourcingUser(String username, Organization org, Organization... units) throws Exception {
        ApplicationUser user = TestUsers.user(TestUsers.account(username), username, null);
        // Called before the ESP application is fetched, so the user's suite applications exist to
        // be given the organization.
        user.getOrCreateSuiteApplications();
        SuiteApplication esp = user.getSuiteApplication("ESP");
        esp.setOrganization(org);
        esp.saveOrUpdate();
        // With no units the loop is skipped and only the ESP application is saved.
        for (Organization unit : units) {
            // Each unit becomes a UserChildOrg of type internal_org tied to ESP. Nothing here
            // checks that the unit lies under org, so a unit of another organization can be
            // stored, as the first test needs.
            UserChildOrg link = UserChildOrg.DEFINITION.newInstance();
            link.setUser(user);
            link.setChildOrg(unit);
            link.setType("internal_org");
            link.setAssociatedApplication("ESP");
            PersistenceService.getInstance().saveOrUpdate(link);
        }
        // One commit at the end covers the ESP application and every link.
        PersistenceService.getInstance().commit();
        return user;
    }

    /** The Suite Applications tab of a newly opened form of the user, shown. */
    private static SuiteApplicationsTab applicationsTab(ApplicationUser user) {
        // A new form is built on every call, so calling this again after a save shows what was
        // stored, not controls left over from the earlier form.
        BaseForm form = user.getDefinition().createForm(user);
        for (BaseTab tab : form.getTabs()) {
            if (tab instanceof SuiteApplicationsTab) {
                // Selected before returning so the tab's content is shown and can be searched.
                form.selectTab(tab);
                return (SuiteApplicationsTab) tab;
            }
        }
        throw new AssertionError("No Suite Applications tab");
    }

    /**
     * Depth-first walk that adds c itself first, then every matching descendant, into found; it
     * returns found so a caller can start it with a new list in one expression.
     */
    private static <C extends Component> List<C> find(Component c, Class<C> type, List<C> found) {
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        for (Component child : c.getComponents()) {
            find(child, type, found);
        }
        return found;
    }

    private static SuiteApplicationForm sourcingForm(SuiteApplicationsTab tab) {
        // The first form whose application is named ESP wins; forms of the other suite
        // applications in the tab are passed over.
        for (SuiteApplicationForm form : find(tab.getContent(), SuiteApplicationForm.class, new ArrayList<SuiteApplicationForm>())) {
            if ("ESP".equals(form.getApplication().getName())) {
                return form;
            }
        }
        throw new AssertionError("No Sourcing form");
    }

    /**
     * Returns the first control of the type in the form's control order, so a form holding two
     * such controls only ever yields the first.
     */
    private static <C extends FormControl> C control(BaseForm form, Class<C> type) {
        for (FormControl control : form.getControls()) {
            if (type.isInstance(control)) {
                return type.cast(control);
            }
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    /**
     * Opening the business units of a user whose Sourcing organization is a top-level one keeps
     * the units below it and drops a unit of another organization.
     */
    @Test
    public void businessUnitsUnderATopLevelOrganizationOpen() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        Organization acme = organization("ACME-T", null);
        Organization north = organization("ACME-T-N", acme);
        // east sits under a second top-level organization, so it is outside acme even though
        // sourcingUser links it to the user.
        Organization east = organization("ZETA-T-E", organization("ZETA-T", null));
        ApplicationUser user = sourcingUser("bu-user", acme, north, east);

        // Building the table is the step under test: before it, the user's ESP links hold both
        // north and east; afterwards only north must remain.
        new UserChildOrgTable(user, acme, user.getSuiteApplication("ESP"));
        assertEquals(Arrays.asList(north), user.getUserChildOrgsAsList("ESP"));
    }

    /** Groups saved on a user's Sourcing form show again, by name, with its business units, when the user is opened again. */
    @Test
    public void reopenedApplicationFormShowsItsGroupsAndBusinessUnits() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        Organization acme = organization("ACME-R", null);
        Organization north = organization("ACME-R-N", acme);
        ApplicationUser user = sourcingUser("groups-user", acme, north);
        SuiteApplicationsTab tab = applicationsTab(user);
        // Two groups are set on the ESP form's groups control and saved through the tab.
        control(sourcingForm(tab), SuiteApplicationGroupsControl.class).setValue(
                Arrays.<Group>asList(BuyerAgentGroup.getInstance(), EventManagerGroup.getInstance()));
        tab.saveChanges();

        // applicationsTab builds a new form, so reopened reads the saved groups and units rather
        // than the edited controls.
        SuiteApplicationForm reopened = sourcingForm(applicationsTab(user));
        List<String> refs = new ArrayList<String>();
        for (Group group : reopened.getGroups()) {
            refs.add(group.getRef());
        }
        // Refs are sorted because the order the groups come back in is not relied on; the expected
        // list assumes the BuyerAgent ref sorts before the EventManager one.
        Collections.sort(refs);
        assertEquals(Arrays.asList(BuyerAgentGroup.getInstance().getRef(), EventManagerGroup.getInstance().getRef()), refs);
        assertEquals(Arrays.asList(north), control(reopened, UserChildOrgControl.class).getValue());
        String shown = control(reopened, SuiteApplicationGroupsControl.class).getDisplayValue(reopened.getGroups()).getTranslatedText();
        // The shown text must hold a group name and must not contain the text Default.Root., so
        // the groups are shown by name and not as refs.
        assertTrue(shown, shown.contains("Buyer Agent") && !shown.contains("Default.Root."));
    }

    /** The groups picker of a user's Sourcing form offers the Sourcing groups, not generic or other applications' groups. */
    @Test
    public void applicationGroupsPickerOffersThatApplicationsGroups() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        ApplicationUser user = sourcingUser("picker-user", organization("ACME-P", null));
        // doPopup opens the picker as a dialog; the newest open dialog is taken as the picker, and
        // its first ListBox as the offered list.
        control(sourcingForm(applicationsTab(user)), SuiteApplicationGroupsControl.class).doPopup();
        List<BaseDialog> dialogs = GatewayUi.openDialogs();
        ListBox offered = find(dialogs.get(dialogs.size() - 1), ListBox.class, new ArrayList<ListBox>()).get(0);
        List<String> refs = new ArrayList<String>();
        for (int i = 0; i < offered.getModel().size(); i++) {
            // Every model entry is cast to AdfGroup, so a picker listing other kinds of objects
            // fails here with a ClassCastException.
            refs.add(((AdfGroup) offered.getModel().get(i)).getRef());
        }
        assertTrue(refs.toString(), refs.contains(BuyerAgentGroup.getInstance().getRef()));
        assertFalse(refs.contains(ContractViewerGroup.getInstance().getRef()));
        assertFalse(refs.contains(DefaultGroup.getInstance().getRef()));
    }

    /**
     * A user whose Program management was enabled after his preferences were first read is
     * offered it as landing application.
     */
    @Test
    public void landingApplicationFollowsTheUsersApplicationsNow() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        ApplicationUser before = sourcingUser("landing-user", organization("ACME-L", null));
        assertFalse(before.isSuiteAppEnabled("PGM"));
        // A first preferences form reads the user while PGM is still disabled, so any preferences
        // read here predate the change.
        new PreferenceCategoryForm(null, Collections.<Preference>emptyList(), before);
        // Closing and replacing the persistence service makes the select below load the user
        // afresh instead of handing back the object held as before.
        PersistenceService.closeInstance();
        PersistenceService.setInstance(new PersistenceService());
        ApplicationUser now = (ApplicationUser) ApplicationUser.select()
                .where(ApplicationUser.USERNAME.isEqualTo("landing-user")).execute().get(0);
        // PGM is enabled and committed on the reloaded user only; before is left as it was.
        now.getSuiteApplication("PGM").setEnabled(Boolean.TRUE);
        now.getSuiteApplication("PGM").saveOrUpdate();
        PersistenceService.getInstance().commit();

        // The second form holds only the landing preference, so its one SelectControl is the
        // landing choice. It must offer PGM but not ESP, which sourcingUser gives an organization
        // but never enables.
        PreferenceCategoryForm form = new PreferenceCategoryForm(null,
                Arrays.<Preference>asList(new LandingApplicationPreference()), now);
        SelectControl landing = control(form, SelectControl.class);
        assertTrue(landing.containsOption("PGM"));
        assertFalse(landing.containsOption("ESP"));
    }

    /**
     * The preferences dialog (titled as its action) lists the default page size once, refuses a
     * page size that is no number with a message and keeps the dialog, and stores a good one; a
     * date format that is no date pattern is refused too.
     */
    @Test
    public void preferencesDialogRefusesABadPageSize() {
        GatewayUi.openAsAdmin(new VSMApplication());
        // A null event stands for the click; the preferences dialog it opens is the first open
        // dialog.
        new EditOptionsAction().actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        FormDialog dialog = (FormDialog) GatewayUi.openDialogs().get(0);
        assertEquals(Message.EDIT_PREFERENCES.getTranslatedText(), dialog.getTitle());
        // Controls are gathered by label instead of taking the first match, so a page size listed
        // twice fails the count of one.
        List<FormControl> pageSize = new ArrayList<FormControl>();
        for (FormControl control : dialog.getForm().getControls()) {
            if (Message.DEFAULT_PAGE_SIZE.equals(control.getLabel())) {
                pageSize.add(control);
            }
        }
        assertEquals(1, pageSize.size());

        // abc is no number: Ok must open an error dialog as the second dialog, and the stored page
        // size must still read 20.
        pageSize.get(0).setValue("abc");
        dialog.doOK();
        assertTrue(GatewayUi.openDialogs().get(1) instanceof ErrorDialog);
        assertEquals(20, BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());

        // Ok on the error dialog closes it while the preferences dialog stays open, so the same
        // dialog and control are used for the second try.
        GatewayUi.openDialogs().get(1).doOK();
        pageSize.get(0).setValue("50");
        dialog.doOK();
        GatewayUi.assertNoErrorDialog();
        // After a good value, Ok stores it, so the preference now reads 50.
        assertEquals(50, BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());

        // Ok with 50 closed the first dialog, so the reopened one is again at index 0.
        new EditOptionsAction().actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        dialog = (FormDialog) GatewayUi.openDialogs().get(0);
        for (FormControl control : dialog.getForm().getControls()) {
            if (MessageAdministration.DATE_FORMAT.equals(control.getLabel())) {
                // qq/dd/yyyy is no valid date pattern, so Ok must again bring up an error dialog.
                control.setValue("qq/dd/yyyy");
            }
        }
        dialog.doOK();
        assertTrue(GatewayUi.openDialogs().get(1) instanceof ErrorDialog);
    }
}
