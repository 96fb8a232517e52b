package com.jalvolio.app.mdm.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceService;
import com.melnenix.framework.remote.client.ws.SSOServicesSoapBindingImpl;
import com.melnenix.framework.remote.common.exception.SSOUserCreateException;
import com.melnenix.framework.sync.dto.SupplierOrganizationDTO;
import com.melnenix.framework.sync.dto.UserDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An external user a suite application creates over the SSO service keeps the date and the number
 * format it was sent with; a number format that is no number pattern is refused.
 */
public class ExternalUserPreferencesTest {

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

    private static String create(String userName, String numberFormat) throws Exception {
        SupplierOrganizationDTO supplier = new SupplierOrganizationDTO();
        supplier.setCompanyName("Formats " + userName);
        supplier.setDataSource("ESP");
        supplier.setDataSourceAppId("F-" + userName);
        UserDTO user = new UserDTO();
        user.setUserName(userName);
        user.setType(UserDTO.UserType.User.name());
        user.setFirstName("Pat");
        user.setLastName(userName);
        user.setEmailAddress(userName + "@example.com");
        user.setDateFormat("dd.MM.yyyy");
        user.setNumberFormat(numberFormat);
        return new SSOServicesSoapBindingImpl().createExternalUser(supplier, user).getUuId();
    }

    @Test
    public void userKeepsItsNumberFormatAndABadOneIsRefused() throws Exception {
        String uuid = create("formats.one", "#,##0.00");
        PersistenceService.clearInstance();
        PersistenceService.setInstance(new PersistenceService());
        ApplicationUser user = ApplicationUser.findByUUID(uuid);
        assertEquals("dd.MM.yyyy", user.getDateFormat());
        assertEquals("#,##0.00", user.getNumberFormat());

        try {
            create("formats.two", "#,##0.00.0");
            fail("a bad number format was stored");
        } catch (SSOUserCreateException expected) {
            // refused
        }
    }
}
