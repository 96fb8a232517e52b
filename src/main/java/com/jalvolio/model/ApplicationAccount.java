/*
 * Represents an application account as a persistent object whose definition and attribute handles
 * are looked up from the metadata when the class initializes. The company name and language go
 * through Persistent's getValue and setValue, while the id sits in its own field. Static finders
 * build ObjectQuery lookups. A ThreadLocal binds one account to the current thread, and
 * getCurrentApplicationAccountId prefers that account over a database lookup.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.i18n.Language;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ApplicationAccount extends Persistent {

    /**
     * Resolving it triggers the one-time definitions load; unless the definitions name this class,
     * the attribute lookups below fail and the class cannot initialize.
     */
    public static final BusinessObjectDefinition<ApplicationAccount> DEFINITION = (BusinessObjectDefinition<ApplicationAccount>) MetadataManager.getInstance().getType("com.jalvolio.model.ApplicationAccount");
    private static final ApplicationAccountAttributes ATTRIBUTES = new ApplicationAccountAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The key lives in this plain field rather than behind getValue like the other attributes.
     */
    private String _id;

    public static final Attribute COMPANY_NAME = DEFINITION.getAttribute("companyName");
    public static final Attribute LANGUAGE = DEFINITION.getAttribute("language");

    protected ApplicationAccount() {
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public String getCompanyName() {
        return (String) getValue(COMPANY_NAME, false);
    }

    public void setCompanyName(String value) {
        setValue(COMPANY_NAME, value, false);
    }

    public com.jalvolio.i18n.Language getLanguage() {
        return (com.jalvolio.i18n.Language) getValue(LANGUAGE, false);
    }

    public void setLanguage(com.jalvolio.i18n.Language value) {
        setValue(LANGUAGE, value, false);
    }

    public static ObjectQuery<ApplicationAccount> select() {
        return new ObjectQuery<ApplicationAccount>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static ApplicationAccount findByKey(String id) throws NoSuchObjectException {
        List<ApplicationAccount> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            // Throws rather than returning null when no row matches; the message carries the key
            // in brackets.
            throw new NoSuchObjectException(ApplicationAccount.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /**
     * Holds one account per thread, independent of other threads; clearInstance removes the
     * binding so that a pooled thread reused later does not carry it over.
     */
    private static final ThreadLocal<ApplicationAccount> s_instance = new ThreadLocal<ApplicationAccount>();

    /** The account bound to the current thread (e.g. while no user is signed in). */
    public static ApplicationAccount getInstance() {
        return s_instance.get();
    }

    public static void setInstance(ApplicationAccount account) {
        s_instance.set(account);
    }

    public static void clearInstance() {
        s_instance.remove();
    }

    public static ApplicationAccount getApplicationAccountByName(String companyName) {
        List<ApplicationAccount> accounts = select().where(COMPANY_NAME.isEqualTo(companyName)).execute();
        // Returns null instead of throwing when no account has that name, and the first match when
        // several do, in no set order.
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /**
     * The id of the account that serves the given server (or context) name: the thread's account
     * when one is bound, else the first customer account (not the "unit-test" or "System" ones).
     */
    public static String getCurrentApplicationAccountId(String serverName) {
        if (getInstance() != null) {
            return getInstance().getId();
        }
        // Trace: with accounts ordered by id as System, unit-test, then a customer, the customer's
        // id is returned. If every account is System or unit-test, the lowest id is returned, and
        // null comes back only when there are no accounts.
        List<ApplicationAccount> accounts = select().orderBy(ID).execute();
        for (ApplicationAccount account : accounts) {
            if (!"unit-test".equals(account.getCompanyName()) && !"System".equals(account.getCompanyName())) {
                return account.getId();
            }
        }
        return accounts.isEmpty() ? null : accounts.get(0).getId();
    }

    public String toDisplay() {
        return getCompanyName();
    }
}
