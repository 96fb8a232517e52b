/*
 * Checks how UserRegistry.getUsers filters names by pattern against one fixed set of users. The
 * class-level setup builds the "registry" database once and binds a PersistenceService. It adds
 * three users under one account and commits them. Each assertion then sorts the returned names and
 * compares their list string.
 */
package com.melnenix.framework.sso;

import static org.junit.Assert.assertEquals;

import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.TestUsers;

import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The user registry (/userRegistry getUsers) lists the users allowed to sign in whose names match
 * a pattern: "%" and "*" stand for any text, "_" for one character.
 */
public class UserRegistryPatternTest {

    @BeforeClass
    public static void createUsers() throws Exception {
        TestUsers.createDatabase("registry");
        PersistenceService.setInstance(new PersistenceService());
        ApplicationAccount account = TestUsers.account("Melnenix");
        TestUsers.user(account, "login1", null);
        TestUsers.user(account, "loginname", null);
        TestUsers.user(account, "other", null);
        // Commits the three users before any test asks the registry for them.
        PersistenceService.getInstance().commit();
    }

    @AfterClass
    public static void close() {
        PersistenceService.closeInstance();
    }

    private static List<String> users(String pattern) {
        List<String> names = new UserRegistry().getUsers(pattern, -1).getList();
        // The order getUsers returns is not relied on; sorting makes the list string comparable.
        Collections.sort(names);
        return names;
    }

    @Test
    public void patternsMatchByWildcards() {
        assertEquals("[login1, loginname]", users("login%").toString());
        // The upper-case pattern still finds both lower-case names, so matching ignores case here.
        assertEquals("[login1, loginname]", users("LOGIN*").toString());
        // "_" takes exactly one character: "login1" has one after "login", "loginname" has four.
        assertEquals("[login1]", users("login_").toString());
        assertEquals("[login1, loginname, other]", users("%").toString());
        // A pattern without wildcards must match the whole name, so "log" finds nothing.
        assertEquals("[]", users("log").toString());
    }
}
