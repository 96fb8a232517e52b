/*
 * Creates a test user on every GET or POST. It installs a fresh PersistenceService, commits a user
 * with a timestamp-based name and a matching contact, links that user to each application account,
 * and then clears the service. The request and response are never read, and nothing is written to
 * the response.
 */
package com.jalvolio.app.mdm;

import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.model.Contact;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestServlet extends HttpServlet {

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        processRequest();
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        processRequest();
    }

    private static void processRequest() throws ServletException, IOException {
        // setup runs before the try, so tearDown in finally clears the same instance createUser
        // used. Any failure in createUser is rethrown as a ServletException.
        setup();
        try {
            createUser();
        } catch (Throwable t) {
            throw new ServletException(t);
        } finally {
            tearDown();

        }
    }

    private static void setup() {
        PersistenceService.setInstance(new PersistenceService());
    }

    private static void createUser() throws PersistenceException {
        String firstName = "User";
        // The millisecond time makes names differ per call; for example, 1234567890123 gives
        // display name User 1234567890123 and username user.1234567890123.
        String lastName = String.valueOf(System.currentTimeMillis());

        ApplicationUser user = ApplicationUser.DEFINITION.newInstance();
        user.setActive();
        user.setDisplayName(firstName + " " + lastName);
        user.setUsername(firstName.toLowerCase() + "." + lastName.toLowerCase());

        Contact contact = Contact.DEFINITION.newInstance();
        contact.setEmail(user.getUsername() + "@company.example");
        contact.setFirstName(firstName);
        contact.setLastName(lastName);
        user.setContact(contact);
        user.commit();

        // Every account gets a link. The default account is one whose company name matches
        // Jalvolio ignoring case, and the last match wins; if none match, the default is left
        // unchanged.
        for (final ApplicationAccount appAcct : ApplicationAccount.select().execute()) {
            if (appAcct.getCompanyName().equalsIgnoreCase("Jalvolio")) {
                user.setDefaultApplicationAccount(appAcct);
            }
            final ApplicationUserAccount appUserAcct = ApplicationUserAccount.DEFINITION.newInstance();
            appUserAcct.setAccount(appAcct);
            user.addApplicationUserAccount(appUserAcct);
            PersistenceService.getInstance().saveOrUpdate(appUserAcct);
        }

        user.commit();

    }

    private static void tearDown() {
        PersistenceService.clearInstance();
    }

}
