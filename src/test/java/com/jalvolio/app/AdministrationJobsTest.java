package com.jalvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvolio.app.gateway.org.OrganizationAddressForm;
import com.jalvolio.app.gateway.org.OrganizationAddressTable;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.personalization.Preference;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.tab.BaseTab;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Administration and login jobs on the headless application as the administrator: a user's
 * preferences tab, the preferences dialog, terms of use, the organization tree.
 */
public class AdministrationJobsTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    /** A user's preferences tab, made anew each time it is shown, shows the user's preferences when selected. */
    @Test
    public void preferencesTabShowsItsContentWhenSelected() {
        GatewayUi.openAsAdmin(new VSMApplication());
        ApplicationUser admin = AdminUser.getInstance().getUser();
        BaseForm form = admin.getDefinition().createForm(admin);
        RelatedTab preferences = null;
        for (BaseTab tab : form.getTabs()) {
            if (tab.getClass().getSimpleName().equals("UserPreferencesTab")) {
                preferences = (RelatedTab) tab;
            }
        }
        assertNull(preferences.getContent());
        form.selectTab(preferences);
        assertNotNull(preferences.getContent());
    }

    /** The preferences dialog offers every preference, each registered under its own name. */
    @Test
    public void preferencesDialogOffersTheGeneralPreferencesAndTheLandingApplication() {
        GatewayUi.openAsAdmin(new VSMApplication());
        List<String> names = new ArrayList<String>();
        for (Preference preference : UserPreferences.getInstance().getPreferences()) {
            names.add(preference.getName());
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("DefaultLanguagePreference",
                "DefaultDateFormatPreference", "LandingApplicationPreference")));
    }

    /**
     * Saving terms of use without the user types they are for fails with that reason among the
     * form's other failures.
     */
    @Test
    public void termsOfUseWithoutUserTypesAreNotSaved() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        TermsOfUse terms = TermsOfUse.DEFINITION.newInstance();
        terms.setContentType(TermsOfUse.CONTENT_TYPE_HTML);
        BaseForm form = TermsOfUse.DEFINITION.createForm(terms);
        form.setMode(FormMode.EDIT);
        try {
            form.saveChanges();
            fail("saved");
        } catch (ValidationException e) {
            assertTrue(e.getReasons().toString(), e.getReasons().size() > 1);
        }
        assertFalse(terms.isSaved());
    }

    /** An organization stored under another is one level below it, with the parent as its first level. */
    @Test
    public void childOrganizationIsOneLevelBelowItsParent() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        Organization north = Organization.DEFINITION.newInstance();
        north.setCode("NORTH-T");
        north.setName("North test");
        Organization oslo = Organization.DEFINITION.newInstance();
        oslo.setCode("OSLO-T");
        oslo.setName("Oslo test");
        oslo.setParent(north);
        PersistenceService.getInstance().saveOrUpdate(north);
        PersistenceService.getInstance().saveOrUpdate(oslo);
        PersistenceService.getInstance().commit();
        assertEquals(Integer.valueOf(1), north.getLevel());
        assertEquals(Integer.valueOf(2), oslo.getLevel());
        assertEquals(north, oslo.getLevel1());
    }

    /** A new address, with the street given, of an organization stored now. */
    private static OrganizationAddress address(String orgCode, String street1) throws Exception {
        Organization org = Organization.DEFINITION.newInstance();
        org.setCode(orgCode);
        org.setName(orgCode);
        PersistenceService.getInstance().saveOrUpdate(org);
        OrganizationAddress address = OrganizationAddress.DEFINITION.newInstance();
        address.setValue(OrganizationAddress.ORGANIZATION, org);
        address.setValue(OrganizationAddress.STREET1, street1);
        return address;
    }

    /** A new object's control shows its default, and Ok with nothing chosen stores it. */
    @Test
    public void newAddressTakesTheTypeControlsDefault() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        OrganizationAddressForm form = new OrganizationAddressForm();
        // a default other than the first option
        form.getControl(OrganizationAddress.TYPE).setDefault("billing");
        form.setObject(address("ADDR-T1", "1 Default Road"));
        form.saveChanges();
        form.commitChanges();
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM ORGANIZATION_ADDRESS WHERE STREET1 = ? AND TYPE = ?",
                "1 Default Road", "billing"));
    }

    /** A select control without the null option offers no empty entry on a new object: a new address without a default shows the first type. */
    @Test
    public void typeListOfANewAddressWithoutDefaultOffersNoEmptyEntry() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        OrganizationAddressForm form = new OrganizationAddressForm();
        form.getControl(OrganizationAddress.TYPE).setDefault(null);
        form.setObject(address("ADDR-T2", "2 Empty Lane"));
        SelectControl type = (SelectControl) form.getControl(OrganizationAddress.TYPE);
        assertEquals(0, type.getSelectedIndex());
        assertEquals(OrganizationAddress.TYPE_LEGAL, type.getValue());
    }

    /** A saved address without a type, edited and saved without touching the type, keeps no type. */
    @Test
    public void savedAddressWithoutTypeKeepsNoTypeWhenSavedUntouched() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        OrganizationAddress address = address("ADDR-T3", "3 Kept Lane");
        PersistenceService.getInstance().saveOrUpdate(address);
        PersistenceService.getInstance().commit();
        BaseForm form = OrganizationAddress.DEFINITION.createForm(address);
        form.setMode(FormMode.EDIT);
        form.saveChanges();
        form.commitChanges();
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM ORGANIZATION_ADDRESS WHERE STREET1 = ? AND TYPE IS NULL", "3 Kept Lane"));
    }

    /** The address grid of an organization lists that organization's addresses, not another's. */
    @Test
    public void addressGridListsOnlyItsOrganizationsAddresses() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        OrganizationAddress own = address("ADDR-T4", "4 Own Street");
        OrganizationAddress other = address("ADDR-T5", "5 Other Street");
        PersistenceService.getInstance().saveOrUpdate(own);
        PersistenceService.getInstance().saveOrUpdate(other);
        PersistenceService.getInstance().commit();
        OrganizationAddressTable table = new OrganizationAddressTable();
        table.setOrganization(own.getOrganization());
        table.executeDefaultQuery();
        assertEquals(Arrays.asList(own), table.getObjects());
    }
}
