/*
 * Persists the data of an ExternalAuthToken under a random key, so an outgoing link only has to
 * carry that key. store copies the token's fields into a new record with a fresh key and a
 * creation time, then hands the record to the persistence service. find later queries by that key
 * and rebuilds a token from the stored fields. The attribute constants are read from the metadata
 * definition when the class loads, so the type must already be known to the MetadataManager by
 * then.
 */
package com.jalvolio.app.auth;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Date;
import java.util.List;

/**
 * A stored {@link ExternalAuthToken}: the link sent outside the application names only its
 * random key, and the servlet that the link calls loads the token by that key.
 */
public class ExternalAuthLink extends Persistent {

    /**
     * The unchecked cast relies on the metadata type registered under this class name describing
     * ExternalAuthLink records.
     */
    @SuppressWarnings("unchecked")
    public static final BusinessObjectDefinition<ExternalAuthLink> DEFINITION = (BusinessObjectDefinition<ExternalAuthLink>) MetadataManager.getInstance().getType("com.jalvolio.app.auth.ExternalAuthLink");

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute LINK_KEY = DEFINITION.getAttribute("linkKey");
    public static final Attribute PROCESS_ID = DEFINITION.getAttribute("processId");
    public static final Attribute STEP_ID = DEFINITION.getAttribute("stepId");
    public static final Attribute USER_ID = DEFINITION.getAttribute("userId");
    public static final Attribute OBJECT_TYPE = DEFINITION.getAttribute("objectType");
    public static final Attribute ACTION = DEFINITION.getAttribute("action");
    public static final Attribute CREATED = DEFINITION.getAttribute("created");

    /**
     * One generator is shared by every call to store.
     */
    private static final SecureRandom s_random = new SecureRandom();

    private Long _id;

    protected ExternalAuthLink() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public static ObjectQuery<ExternalAuthLink> select() {
        return new ObjectQuery<ExternalAuthLink>(DEFINITION);
    }

    /** Stores the token under a new random key (saved with the service's next commit) and answers the key. */
    public static String store(ExternalAuthToken token) throws PersistenceException {
        ExternalAuthLink link = DEFINITION.newInstance();
        // The key is a random non-negative 256-bit number written in base 36. It has up to 50
        // letters and digits, and fewer when its leading digits are zero, so keys differ in
        // length.
        String key = new BigInteger(256, s_random).toString(36);
        link.setValue(LINK_KEY, key, false);
        link.setValue(PROCESS_ID, token.getProcessId(), false);
        link.setValue(STEP_ID, token.getStepId(), false);
        link.setValue(USER_ID, token.getUser(), false);
        link.setValue(OBJECT_TYPE, token.getObjectType(), false);
        link.setValue(ACTION, token.getAction(), false);
        link.setValue(CREATED, new Date(), false);
        PersistenceService.getInstance().saveOrUpdate(link);
        return key;
    }

    /** The token stored under the key, or null when there is none. */
    public static ExternalAuthToken find(String key) {
        // A missing or empty parameter answers null without running a query.
        if (key == null || key.length() == 0) {
            return null;
        }
        List<ExternalAuthLink> links = select().where(LINK_KEY.isEqualTo(key)).execute();
        if (links.isEmpty()) {
            return null;
        }
        // If several records share the key, the first one the query returns is used.
        ExternalAuthLink link = links.get(0);
        return new ExternalAuthToken((Long) link.getValue(PROCESS_ID, false), (Long) link.getValue(STEP_ID, false),
                (String) link.getValue(USER_ID, false), (String) link.getValue(OBJECT_TYPE, false),
                (String) link.getValue(ACTION, false));
    }
}
