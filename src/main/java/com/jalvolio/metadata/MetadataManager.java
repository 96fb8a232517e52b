/*
 * Keeps one shared registry of business object definitions. It is loaded from the definitions
 * resource on the first getInstance call and answers lookups by fully qualified class name, short
 * name or simple type code. The package-private register and registerName fill the name map and
 * the ordered list, while getType, getDefinitions and getTable only read them. The instance is
 * published only after DefinitionsLoader returns, inside the synchronized getInstance, so callers
 * never see a half-filled registry. The access policy is a replaceable hook that starts out
 * allowing everything.
 */
package com.jalvolio.metadata;

import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the business object definitions, read once from
 * com/jalvolio/metadata/business-objects.xml (see DefinitionsLoader).
 */
public class MetadataManager {

    public static final String DEFINITIONS_RESOURCE = "com/jalvolio/metadata/business-objects.xml";

    /**
     * Stays null when a load throws, so the next getInstance call starts a fresh load.
     */
    private static MetadataManager s_instance;

    /** By fully qualified class name and by short object name. */
    private final Map<String, BusinessObjectDefinition<? extends Persistent>> _byName =
        new HashMap<String, BusinessObjectDefinition<? extends Persistent>>();
    /**
     * Holds each definition once, in registration order. getDefinitions and getTable walk this
     * list because the map holds a definition under several keys.
     */
    private final List<BusinessObjectDefinition<? extends Persistent>> _definitions =
        new ArrayList<BusinessObjectDefinition<? extends Persistent>>();

    /**
     * Allows every definition and adds no row-level security (null) until setAccessPolicy replaces
     * it.
     */
    private AccessPolicy _accessPolicy = new AccessPolicy() {
        public boolean isAllowed(BusinessObjectDefinition<? extends Persistent> definition) {
            return true;
        }

        public boolean isAllowAll(BusinessObjectDefinition<? extends Persistent> definition) {
            return true;
        }

        public Expression getRowLevelSecurity(BusinessObjectDefinition<? extends Persistent> definition) {
            return null;
        }
    };

    private MetadataManager() {
    }

    public static synchronized MetadataManager getInstance() {
        if (s_instance == null) {
            MetadataManager m = new MetadataManager();
            InputStream in = MetadataManager.class.getClassLoader().getResourceAsStream(DEFINITIONS_RESOURCE);
            if (in == null) {
                throw new IllegalStateException("Definitions file not found: " + DEFINITIONS_RESOURCE);
            }
            try {
                new DefinitionsLoader(m).load(in);
            } finally {
                try {
                    in.close();
                } catch (java.io.IOException e) {
                    // ignore
                }
            }
            s_instance = m;
        }
        return s_instance;
    }

    void register(BusinessObjectDefinition<? extends Persistent> definition) {
        if (!_definitions.contains(definition)) {
            _definitions.add(definition);
        }
        // Later registrations overwrite earlier ones under the same name, while the list keeps a
        // definition only from its first registration.
        for (String className : definition.getClassNames()) {
            _byName.put(className, definition);
        }
        _byName.put(definition.getSimpleName(), definition);
    }

    void registerName(String name, BusinessObjectDefinition<? extends Persistent> definition) {
        // First writer wins here, unlike register: an extra name never replaces an entry already
        // in the map.
        if (!_byName.containsKey(name)) {
            _byName.put(name, definition);
        }
    }

    /**
     * The definition of the given fully qualified class name or short object name; for a simple
     * type code ("string", "long", ...) the simple type. Null when unknown.
     */
    public Type getType(String name) {
        BusinessObjectDefinition<? extends Persistent> bod = _byName.get(name);
        if (bod != null) {
            return bod;
        }
        // Definitions win over simple types, so a definition registered under "string" would hide
        // STRING. The map lookup is case-sensitive; forCode is not.
        return SimpleType.forCode(name);
    }

    /**
     * Every business object definition, in file order.
     */
    public List<BusinessObjectDefinition<? extends Persistent>> getDefinitions() {
        return new ArrayList<BusinessObjectDefinition<? extends Persistent>>(_definitions);
    }

    /**
     * The table of the given name as the definitions map it.
     */
    public Table getTable(String tableName) {
        // Built anew on each call and never stored; an unknown table yields an empty Table, not
        // null.
        Table table = new Table(tableName);
        for (BusinessObjectDefinition<? extends Persistent> bod : _definitions) {
            if (bod.getTableMapping() != null && bod.getTableMapping().equalsIgnoreCase(tableName)) {
                for (AttributeDefinition a : bod.getAttributeDefinitions()) {
                    if (a.getMapping() != null) {
                        // Columns of every definition mapped to that table are merged upper-cased,
                        // and the set keeps each name once.
                        table._columns.add(a.getMapping().toUpperCase());
                    }
                }
            }
        }
        return table;
    }

    public AccessPolicy getAccessPolicy() {
        return _accessPolicy;
    }

    public void setAccessPolicy(AccessPolicy accessPolicy) {
        _accessPolicy = accessPolicy;
    }

    /**
     * A table of the definitions and its mapped columns.
     */
    public static class Table {
        private final String _name;
        private final Set<String> _columns = new LinkedHashSet<String>();

        Table(String name) {
            _name = name;
        }

        public String getName() {
            return _name;
        }

        public boolean isColumnDefined(String column) {
            return column != null && _columns.contains(column.toUpperCase());
        }
    }
}
