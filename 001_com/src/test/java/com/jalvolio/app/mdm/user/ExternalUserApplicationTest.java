package com.jalvolio.app.mdm.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceService;
import com.melnenix.framework.remote.client.ws.SSOServicesSoapBindingImpl;
import com.melnenix.framework.sync.dto.SupplierOrganizationDTO;
import com.melnenix.framework.sync.dto.UserDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An external user sent over the SSO service without products gets its supplier's data-source
 * application disabled (a new suite application starts disabled), a contact gets it enabled.
 */
public class ExternalUserApplicationTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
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

    private static ApplicationUser create(String name, UserDTO.UserType type) throws Exception {
        SupplierOrganizationDTO supplier = new SupplierOrganizationDTO();
        supplier.setCompanyName("Fallback " + name);
        supplier.setDataSource("ESP");
        supplier.setDataSourceAppId("FB-" + name);
        UserDTO user = new UserDTO();
        user.setUserName(name);
        user.setType(type.name());
        user.setFirstName("Lee");
        user.setLastName(name);
        user.setEmailAddress(name + "@example.com");
        String uuid = new SSOServicesSoapBindingImpl().createExternalUser(supplier, user).getUuId();
        PersistenceService.clearInstance();
        PersistenceService.setInstance(new PersistenceService());
        return ApplicationUser.findByUUID(uuid);
    }

    @Test
    public void fallbackApplicationIsDisabledForAUserAndEnabledForAContact() throws Exception {
        ApplicationUser user = create("fallback.user", UserDTO.UserType.User);
        assertTrue(user.isDisabledForApplications());
        assertFalse(user.isSuiteAppEnabled("ESP"));

        ApplicationUser contact = create("fallback.contact", UserDTO.UserType.Contact);
        assertFalse(contact.isDisabledForApplications());
        assertTrue(contact.isSuiteAppEnabled("ESP"));
    }
}
