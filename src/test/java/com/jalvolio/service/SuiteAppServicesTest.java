package com.jalvolio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.melnenix.ssm.indexserver.mdm.SupplierIndexBuilder;
import com.jalvolio.app.GatewayUi;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.service.suppliercontact.ContactService10;
import com.melnenix.framework.remote.client.ws.SSOServicesSoapBindingImpl;
import com.melnenix.framework.remote.common.exception.SSOUserCreateException;
import com.melnenix.framework.sync.dto.SupplierOrganizationDTO;
import com.melnenix.framework.sync.dto.UserDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A supplier a suite application sends over the SSO service goes through its data source's
 * rules; supplier contacts made over SOAP pass the contact form's check of their supplier; the
 * enterprise search's result labels keep a label that names no attribute; an external user made over
 * the SSO service keeps its date and number formats (a bad number format is refused) and gets its
 * supplier's application disabled, a contact enabled.
 */
public class SuiteAppServicesTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
        // the suite application's data source, as the start installs it (-Dsuite.apps)
        PersistenceService.setInstance(new PersistenceService());
        try {
            DataSource.getOrCreateDataSource("ESP", Supplier.DEFINITION);
        } finally {
            PersistenceService.closeInstance();
        }
    }

    @Before
    public void bind() {
        PersistenceService.setInstance(new PersistenceService());
    }

    @After
    public void close() {
        PersistenceService.closeInstance();
    }

    private static Supplier supplierFromEsp(String name, String appId) throws Exception {
        SupplierOrganizationDTO dto = new SupplierOrganizationDTO();
        dto.setCompanyName(name);
        dto.setDataSource("ESP");
        dto.setDataSourceAppId(appId);
        String id = new SSOServicesSoapBindingImpl().createOrUpdateSupplier(dto).getSupplierId();
        PersistenceService.clearInstance();
        PersistenceService.setInstance(new PersistenceService());
        return Supplier.findByKey(Long.valueOf(id));
    }

    /** The new supplier has no status yet; the data source's auto-master rule still makes its master. */
    @Test
    public void supplierFromASuiteAppIsMasteredByItsDataSourceRule() throws Exception {
        DataSourceRule rule = DataSourceRule.DEFINITION.newInstance();
        rule.setDataSource(DataSource.findByName("ESP"));
        rule.setName("Auto master");
        rule.setType("CREATE_MASTER_SUPPLIER");
        rule.setStatus("enabled");
        rule.setRecordState(0);
        PersistenceService.getInstance().saveOrUpdate(rule);
        PersistenceService.getInstance().commit();
        try {
            Supplier supplier = supplierFromEsp("Test Steel", "T-ESP-1");
            assertNotNull("no master made", supplier.getMasterRecord());
            assertEquals("Mastered", supplier.getLinkingStatus());
        } finally {
            rule.setStatus("disabled");
            PersistenceService.getInstance().saveOrUpdate(rule);
            PersistenceService.getInstance().commit();
        }
    }

    /** A supplier sent without an approved flag is not approved, as one made on screen (its form reads the flag). */
    @Test
    public void supplierSentWithoutApprovedFlagIsNotApproved() throws Exception {
        assertEquals(Boolean.FALSE, supplierFromEsp("Test Paper", "T-ESP-3").isApproved());
    }

    private static String createContact(Supplier supplier, String lastName) {
        return new ContactService10().createContact("admin", "admin", null, null, null, null, null, null, null,
                lastName.toLowerCase() + "@example.com", null, "Pat", null, lastName, null, String.valueOf(supplier.getId()),
                null, null, null);
    }

    @Test
    public void contactIsMadeForALiveSupplierAndRefusedForADiscontinuedOne() throws Exception {
        Supplier supplier = supplierFromEsp("Test Tools", "T-ESP-2");
        String made = createContact(supplier, "Live");
        assertTrue(made, made.startsWith("<response status=\"success\">"));

        supplier.setRecordState(Supplier.RECORD_STATE_DISCONTINUED);
        PersistenceService.getInstance().saveOrUpdate(supplier);
        PersistenceService.getInstance().commit();
        String refused = createContact(supplier, "Late");
        // a discontinued supplier is not among the active ones a service looks up
        assertTrue(refused, refused.startsWith("<response status=\"error\">") && refused.contains("No Supplier found"));
    }

    @Test
    public void searchResultLabelNamingNoAttributeIsKept() {
        assertEquals("Data Source Id", new SupplierIndexBuilder().getTranslatedLabels("Data Source Id"));
    }

    private static ApplicationUser externalUser(String name, UserDTO.UserType type, String numberFormat) throws Exception {
        SupplierOrganizationDTO supplier = new SupplierOrganizationDTO();
        supplier.setCompanyName("External " + name);
        supplier.setDataSource("ESP");
        supplier.setDataSourceAppId("X-" + name);
        UserDTO user = new UserDTO();
        user.setUserName(name);
        user.setType(type.name());
        user.setFirstName("Pat");
        user.setLastName(name);
        user.setEmailAddress(name + "@example.com");
        user.setDateFormat("dd.MM.yyyy");
        user.setNumberFormat(numberFormat);
        String uuid = new SSOServicesSoapBindingImpl().createExternalUser(supplier, user).getUuId();
        PersistenceService.clearInstance();
        PersistenceService.setInstance(new PersistenceService());
        return ApplicationUser.findByUUID(uuid);
    }

    @Test
    public void externalUserKeepsItsNumberFormatAndABadOneIsRefused() throws Exception {
        ApplicationUser user = externalUser("formats.one", UserDTO.UserType.User, "#,##0.00");
        assertEquals("dd.MM.yyyy", user.getDateFormat());
        assertEquals("#,##0.00", user.getNumberFormat());

        try {
            externalUser("formats.two", UserDTO.UserType.User, "#,##0.00.0");
            fail("a bad number format was stored");
        } catch (SSOUserCreateException expected) {
            // refused
        }
    }

    @Test
    public void fallbackApplicationIsDisabledForAUserAndEnabledForAContact() throws Exception {
        ApplicationUser user = externalUser("fallback.user", UserDTO.UserType.User, null);
        assertTrue(user.isDisabledForApplications());
        assertFalse(user.isSuiteAppEnabled("ESP"));

        ApplicationUser contact = externalUser("fallback.contact", UserDTO.UserType.Contact, null);
        assertFalse(contact.isDisabledForApplications());
        assertTrue(contact.isSuiteAppEnabled("ESP"));
    }
}
