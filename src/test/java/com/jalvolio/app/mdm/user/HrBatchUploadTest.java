/*
 * Runs CSV uploads of users through HrBatchProcessor and checks the upload's counters, its error
 * text and the stored users. Each test signs in as admin and saves a batch upload definition that
 * maps CSV labels to user attributes, each with a mode such as lookup, replace or null. It then
 * uploads a header and rows, and reads users back by username or display name. Rows are numbered
 * with the header as row 1, so the first data row is row 2. A bad row is named in the error
 * message by that number and its offending value, while the other rows still count as created or
 * updated.
 */
package com.jalvolio.app.mdm.user;

import static com.jalvolio.batch.generic.BatchUploads.columns;
import static com.jalvolio.batch.generic.BatchUploads.definition;
import static com.jalvolio.batch.generic.BatchUploads.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.mdm.ApplicationUser;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A CSV of users through the first-commit HrBatchProcessor: new users and contacts are created
 * with their contact details, a later file changes an existing user's contact, and a row of an
 * unknown type is reported.
 */
public class HrBatchUploadTest {

    /**
     * Labels in the order the first test's definition maps them; an empty last field leaves
     * Categories empty for that row.
     */
    private static final String HEADER = "Username,Type,Given name,Surname,Display name,Email,City,Categories";

    @BeforeClass
    public static void start() {
        // Lists the suite applications SLM and ESP, whose names appear in the Application.<name>.*
        // column labels below; it is set before GatewayUi.start().
        System.setProperty("suite.apps", "SLM,ESP");
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    /**
     * Returns the raw attribute value, such as createdCount or errorCount, so the tests compare it
     * with an Integer.
     */
    private static Object count(BatchUpload upload, String name) {
        return upload.getValue(BatchUpload.DEFINITION.getAttribute(name), false);
    }

    /**
     * Takes the first match; when no user matches, get(0) throws and the test fails.
     */
    private static ApplicationUser user(com.jalvolio.metadata.Attribute attribute, String value) {
        return (ApplicationUser) ApplicationUser.select().where(attribute.isEqualTo(value)).execute().get(0);
    }

    /**
     * A contact is reached through its user, found here by display name.
     */
    private static com.jalvolio.model.Contact contact(String displayName) {
        return user(ApplicationUser.DISPLAY_NAME, displayName).getContact();
    }

    /** Signed in as admin, a saved HR definition of the columns Username, Type and Display name, then the others. */
    private static BatchUploadDefinition hrDefinition(String name, Object[]... others) throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        BatchUploadDefinition definition = definition(name, HrBatchProcessor.class, com.jalvolio.model.ApplicationUser.DEFINITION.getClassName());
        // The three fixed columns come first and the extras are copied in from index 3; two extras
        // give an array of five.
        Object[][] columns = new Object[3 + others.length][];
        // Username is the lookup column, so in these tests an existing username is updated rather
        // than created again.
        columns[0] = new Object[] {"Username", ApplicationUser.USERNAME, "lookup"};
        columns[1] = new Object[] {"Type", ApplicationUser.TYPE, null};
        columns[2] = new Object[] {"Display name", ApplicationUser.DISPLAY_NAME, null};
        System.arraycopy(others, 0, columns, 3, others.length);
        columns(definition, columns);
        return definition;
    }

    @Test
    public void uploadCreatesUsersAndContactsThenUpdatesAContactAndReportsTheBadRow() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        BatchUploadDefinition definition = definition("HR", HrBatchProcessor.class, com.jalvolio.model.ApplicationUser.DEFINITION.getClassName());
        // Each entry is {CSV label, user attribute path, mode}; contact fields are reached through
        // contact(), and Categories replaces the assigned categories by code.
        Object[][] columns = {{"Username", ApplicationUser.USERNAME, "lookup"}, {"Type", ApplicationUser.TYPE, null},
            {"Given name", ApplicationUser.contact().firstName(), null}, {"Surname", ApplicationUser.contact().lastName(), null},
            {"Display name", ApplicationUser.DISPLAY_NAME, null}, {"Email", ApplicationUser.contact().email(), null},
            {"City", ApplicationUser.contact().city(), null}, {"Categories", ApplicationUser.assignedCategories().code(), "replace"}};
        columns(definition, columns);

        // Three rows: an internal user, an internal contact, and a row with the unknown type
        // Martian. The first two are created; the third is counted as an error and reported as Row
        // 4.
        BatchUpload first = upload(definition, HEADER,
            "ann,Internal_User,Ann,Archer,Ann Archer,ann@example.com,Oslo,",
            "fay,Internal_Contact,Fay,Field,Fay Field,fay@example.com,Bergen,",
            "cid,Martian,Cid,Cole,Cid Cole,cid@example.com,Molde,");
        assertEquals(Integer.valueOf(2), count(first, "createdCount"));
        assertEquals(Integer.valueOf(1), count(first, "errorCount"));
        assertTrue(first.getErrorMessage(), first.getErrorMessage().startsWith("Row 4: ") && first.getErrorMessage().contains("Martian"));
        // The City value is stored on the contact of a contact-type row as well.
        assertEquals("Bergen", contact("Fay Field").getCity());

        // The contact id is kept to show that the second upload changes the existing contact
        // instead of making a new one.
        Object contactId = contact("Ann Archer").getId();
        // Same username with a new given name, display name, email and city; the Username lookup
        // finds ann, so the row counts as one update.
        BatchUpload second = upload(definition, HEADER, "ann,Internal_User,Anna,Archer,Anna Archer,anna@example.com,Tromso,");
        assertEquals(Integer.valueOf(1), count(second, "updatedCount"));
        assertEquals(Integer.valueOf(0), count(second, "errorCount"));
        // The user is now found under the new display name, and its contact keeps the same id.
        assertEquals(contactId, contact("Anna Archer").getId());
        assertEquals("Anna", contact("Anna Archer").getFirstName());
        assertEquals("Tromso", contact("Anna Archer").getCity());
    }

    @Test
    public void uploadStoresThePreferencesWithoutAColumnAndRefusesABadValue() throws Exception {
        // Mail maps to the send-email-for-inbox-item flag, and Currency maps to the code of the
        // currency preference.
        BatchUploadDefinition definition = hrDefinition("HR mail", new Object[] {"Email", ApplicationUser.contact().email(), null},
            new Object[] {"Mail", ApplicationUser.SEND_EMAIL_FOR_INBOX_ITEM, null}, new Object[] {"Currency", ApplicationUser.currencyPreference().currencyCode(), null});
        String header = "Username,Type,Display name,Email,Mail,Currency";
        // First upload: eve gets true and USD, gus gets false and an empty Currency.
        upload(definition, header, "eve,Internal_User,Eve East,eve@example.com,true,USD", "gus,Internal_User,Gus Gray,gus@example.com,false,");

        // Second upload: gus is updated to true and EUR. hal's Mail value maybe is not a boolean,
        // so row 3 is reported with that value in the message.
        BatchUpload done = upload(definition, header, "gus,Internal_User,Gus Gray,gus@example.com,true,EUR",
            "hal,Internal_User,Hal Hill,hal@example.com,maybe,");
        assertEquals(Integer.valueOf(1), count(done, "updatedCount"));
        assertTrue(done.getErrorMessage(), done.getErrorMessage().startsWith("Row 3: ") && done.getErrorMessage().contains("maybe"));
        // Both users end with the flag on and their currency set: eve from the first upload, gus
        // from the update.
        for (String[] expected : new String[][] {{"Eve East", "USD"}, {"Gus Gray", "EUR"}}) {
            ApplicationUser user = user(ApplicationUser.DISPLAY_NAME, expected[0]);
            assertEquals(Boolean.TRUE, user.isSendEmailForInboxItem());
            assertEquals(expected[1], user.getCurrencyPreference().getCurrencyCode());
        }
    }

    @Test
    public void uploadGivesTheUsersTheirRolesAndGroupsAndRefusesAnUnknownRole() throws Exception {
        // Roles and Groups both use replace, and each names its entries by name.
        BatchUploadDefinition definition = hrDefinition("HR roles", new Object[] {"Roles", ApplicationUser.assignedRoles().name(), "replace"},
            new Object[] {"Groups", ApplicationUser.assignedGroups().name(), "replace"});
        // The two groups are saved before the upload so the Groups column has names to match; each
        // ref is Default.Root. followed by the name.
        for (String name : new String[] {"Movers", "Makers"}) {
            com.jalvolio.model.metadata.AdfGroup group = com.jalvolio.model.metadata.AdfGroup.DEFINITION.newInstance();
            group.setName(name);
            group.setRef("Default.Root." + name);
            com.jalvolio.batch.generic.BatchUploads.save(group);
        }
        // A quoted field carries a comma-separated list, so ida gets two roles and two groups.
        // jon's role Nobody Role is unknown, so row 3 is reported and only ida counts as created.
        BatchUpload done = upload(definition, "Username,Type,Display name,Roles,Groups",
            "ida,Internal_User,Ida Ink,\"Data Steward,Category Administrator\",\"Movers,Makers\"", "jon,Internal_User,Jon Jay,Nobody Role,");
        assertEquals(Integer.valueOf(1), count(done, "createdCount"));
        assertTrue(done.getErrorMessage(), done.getErrorMessage().startsWith("Row 3: ") && done.getErrorMessage().contains("Nobody Role"));
        ApplicationUser ida = user(ApplicationUser.USERNAME, "ida");
        // containsAll lets other granted roles be present. Groups come back as one comma-separated
        // string, which is split before the check.
        assertTrue(ida.getGrantedRoles().toString(), ida.getGrantedRoles().containsAll(java.util.Arrays.asList("Data Steward", "Category Administrator")));
        assertTrue(ida.getGroups(), java.util.Arrays.asList(ida.getGroups().split(",")).containsAll(java.util.Arrays.asList("Movers", "Makers")));
    }

    @Test
    public void uploadGivesTheUserTheGroupsOfHisApplication() throws Exception {
        // The Application column names the suite application, and the label
        // Application.SLM.Assigned Groups ties the groups column to SLM.
        BatchUploadDefinition definition = hrDefinition("HR apps", new Object[] {"Application", ApplicationUser.applications().name(), null},
            new Object[] {"Application.SLM.Assigned Groups", ApplicationUser.applications().assignedGroups().name(), "replace"});
        BatchUpload done = upload(definition, "Username,Type,Display name,Application,Application.SLM.Assigned Groups",
            "kim,Internal_User,Kim Kay,SLM,SLM Admin");
        // The upload's error message is the failure text, so a missed create shows why.
        assertEquals(done.getErrorMessage(), Integer.valueOf(1), count(done, "createdCount"));
        ApplicationUser kim = user(ApplicationUser.USERNAME, "kim");
        // The groups end up as a string on the user's SLM application entry.
        assertEquals("SLM Admin", kim.getSuiteApplication("SLM").getGroups());
    }

    @Test
    public void uploadGivesEachApplicationItsOwnColumnsAndRefusesAnUnknownGroup() throws Exception {
        // An organisation with code APPS is committed and given Public scope; APPS is the code the
        // Organization columns give.
        com.jalvolio.model.org.Organization org = com.jalvolio.model.org.Organization.DEFINITION.newInstance();
        org.setCode("APPS");
        org.setName("APPS");
        org.commit();
        org.getOrganizationDetail().setScope("Public");
        com.jalvolio.batch.generic.BatchUploads.save(org.getOrganizationDetail());
        // Each application has its own Enabled, Organization and groups columns, told apart by the
        // application name inside the label. ESP's Assigned role maps to the groups value itself
        // rather than to group names.
        BatchUploadDefinition definition = hrDefinition("HR app columns", new Object[] {"Email", ApplicationUser.contact().email(), null},
            new Object[] {"Application.SLM.Enabled", ApplicationUser.applications().enabled(), null},
            new Object[] {"Application.SLM.Organization", ApplicationUser.applications().organization().code(), null},
            new Object[] {"Application.SLM.Assigned groups", ApplicationUser.applications().assignedGroups().name(), "replace"},
            new Object[] {"Application.ESP.Enabled", ApplicationUser.applications().enabled(), null},
            new Object[] {"Application.ESP.Organization", ApplicationUser.applications().organization().code(), null},
            new Object[] {"Application.ESP.Assigned role", ApplicationUser.applications().groups(), null});
        String header = "Username,Type,Display name,Email,Application.SLM.Enabled,Application.SLM.Organization,Application.SLM.Assigned groups,"
            + "Application.ESP.Enabled,Application.ESP.Organization,Application.ESP.Assigned role";
        // First upload creates lea with only the ESP fields filled and the SLM fields empty.
        upload(definition, header, "lea,Internal_User,Lea Lund,lea@example.com,,,,true,APPS,Buyer Agent");
        // Second upload: lea is updated with SLM values, max is created with two SLM groups, and
        // ned's Nobody Group makes row 4 an error.
        BatchUpload done = upload(definition, header, "lea,Internal_User,Lea Lund,lea@example.com,true,APPS,SLM Admin,true,APPS,Buyer Agent",
            "max,Internal_User,Max Moe,max@example.com,true,APPS,\"SLM Internal User,SLM Admin\",true,APPS,Buyer Observer",
            "ned,Internal_User,Ned Nye,ned@example.com,true,APPS,Nobody Group,true,APPS,Buyer Agent");
        assertEquals(done.getErrorMessage(), Integer.valueOf(1), count(done, "createdCount"));
        assertEquals(Integer.valueOf(1), count(done, "updatedCount"));
        assertTrue(done.getErrorMessage(), done.getErrorMessage().startsWith("Row 4: ") && done.getErrorMessage().contains("Nobody Group"));
        // Both users have both applications enabled under APPS. The SLM groups read back as the
        // comma-joined string given in the row, and the ESP groups as the single value given.
        for (String[] expected : new String[][] {{"lea", "SLM Admin", "Buyer Agent"}, {"max", "SLM Internal User,SLM Admin", "Buyer Observer"}}) {
            ApplicationUser user = user(ApplicationUser.USERNAME, expected[0]);
            assertTrue(user.getSuiteApplication("SLM").isEnabled() && user.getSuiteApplication("ESP").isEnabled());
            assertEquals("APPS", user.getSuiteApplication("SLM").getOrganization().getCode());
            assertEquals(expected[1], user.getSuiteApplication("SLM").getGroups());
            assertEquals(expected[2], user.getSuiteApplication("ESP").getGroups());
        }
    }

    @Test
    public void uploadReportsAGroupsColumnWhoseLabelNamesNoApplication() throws Exception {
        // The label SLM groups lacks the Application.<name>. form, so the only data row, row 2, is
        // reported as a parse error on the application name.
        BatchUploadDefinition definition = hrDefinition("HR app label", new Object[] {"SLM groups", ApplicationUser.applications().assignedGroups().name(), "replace"});
        BatchUpload done = upload(definition, "Username,Type,Display name,SLM groups", "ola,Internal_User,Ola Orr,SLM Admin");
        assertEquals(Integer.valueOf(1), count(done, "errorCount"));
        assertTrue(done.getErrorMessage(), done.getErrorMessage().startsWith("Row 2: ") && done.getErrorMessage().contains("Error parsing application name"));
    }

    @Test
    public void uploadReportsAnExternalManagerWithoutASupplier() throws Exception {
        BatchUploadDefinition definition = hrDefinition("HR manager", new Object[] {"Supplier", ApplicationUser.supplier().companyName(), null},
            new Object[] {"Manager", ApplicationUser.manager().username(), null});
        // A supplier named Tools is saved in the master data source with record state 0, so the
        // Supplier column refers to a stored supplier.
        com.jalvolio.model.mdm.Supplier supplier = com.jalvolio.model.mdm.Supplier.DEFINITION.newInstance();
        supplier.setValue(com.jalvolio.model.mdm.Supplier.COMPANY_NAME, "Tools", false);
        supplier.setValue(com.jalvolio.model.mdm.Supplier.DATA_SOURCE, com.jalvolio.model.mdm.DataSource.getMaster(), false);
        supplier.setValue(com.jalvolio.model.mdm.Supplier.RECORD_STATE, Integer.valueOf(0), false);
        com.jalvolio.batch.generic.BatchUploads.save(supplier);
        // pia is saved as an external user so the Manager column refers to an existing user with
        // no supplier.
        ApplicationUser manager = (ApplicationUser) ApplicationUser.DEFINITION.newInstance();
        manager.setUsername("pia");
        manager.setType(ApplicationUser.UserType.External_User.name());
        manager.setDisplayName("Pia Post");
        com.jalvolio.batch.generic.BatchUploads.save(manager);
        // rob is external and names supplier Tools and manager pia; the row is refused with a
        // message that contains must have supplier.
        BatchUpload done = upload(definition, "Username,Type,Display name,Supplier,Manager", "rob,External_User,Rob Rowe,Tools,pia");
        assertEquals(Integer.valueOf(1), count(done, "errorCount"));
        assertTrue(done.getErrorMessage(), done.getErrorMessage().startsWith("Row 2: ") && done.getErrorMessage().contains("must have supplier"));
    }
}
