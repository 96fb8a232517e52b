package com.jalvolio.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.util.JDBCUtil;

/**
 * Knows every {@link PropertyDefinition} (each registers itself when created) and stores their
 * values in table PROPERTY (PROP_NAME, CURRENT_VALUE). An application creates its own manager
 * (a subclass that creates its definitions in {@link #initPropertyDefinitions()}); creating a
 * manager makes it the one {@link #getInstance()} answers.
 */
public class PropertyManager {

    private static final Map<String, PropertyDefinition> s_definitions = new LinkedHashMap<String, PropertyDefinition>();

    private static PropertyManager s_instance;

    /** The database (ssm.db.url) table PROPERTY was made sure of in. */
    private static String s_tableCheckedFor;

    protected PropertyManager() {
        synchronized (PropertyManager.class) {
            s_instance = this;
        }
        initPropertyDefinitions();
    }

    public static synchronized PropertyManager getInstance() {
        if (s_instance == null) {
            new PropertyManager();
        }
        return s_instance;
    }

    /** Creates the application's property definitions; none here. */
    protected void initPropertyDefinitions() {
    }

    /** Hands saved properties on (the application's manager pushes them to the configuration client); nothing here. */
    public void invokePostUpdateOnProps(List<PropertyDefinition> updatedProps) {
    }

    static void register(PropertyDefinition definition) {
        synchronized (s_definitions) {
            s_definitions.put(definition.getName(), definition);
        }
    }

    /** The definition with the given name; null when none is registered. */
    public PropertyDefinition getProperty(String name) {
        synchronized (s_definitions) {
            return s_definitions.get(name);
        }
    }

    /**
     * The visible (not hidden) definitions of a category and group, in the order they were
     * created; a null category or group matches any. The answer is a new, changeable collection.
     */
    public Collection<PropertyDefinition> getProperties(Message category, Message group) {
        List<PropertyDefinition> result = new ArrayList<PropertyDefinition>();
        synchronized (s_definitions) {
            for (PropertyDefinition definition : s_definitions.values()) {
                if (definition.isHidden()) {
                    continue;
                }
                if (category != null && !category.equals(definition.getCategory())) {
                    continue;
                }
                if (group != null && !group.equals(definition.getGroup())) {
                    continue;
                }
                result.add(definition);
            }
        }
        return result;
    }

    /** Reads all stored values: property name to text. */
    static Map<String, String> loadValues() {
        ensureTable();
        Map<String, String> values = new LinkedHashMap<String, String>();
        ResultSet rs = JDBCUtil.executeQuery("SELECT PROP_NAME, CURRENT_VALUE FROM PROPERTY", new Object[0]);
        for (int i = 0; i < rs.getRowCount(); i++) {
            values.put(rs.getRow(i).getString(0), rs.getRow(i).getString(1));
        }
        return values;
    }

    /**
     * Stores (or, for null, removes) the value of a property; answers the value stored before.
     */
    static String storeValue(String name, String value) throws RMException {
        ensureTable();
        try {
            ResultSet rs = JDBCUtil.executeQuery("SELECT CURRENT_VALUE FROM PROPERTY WHERE PROP_NAME = ?", new Object[] { name });
            boolean exists = rs.getRowCount() > 0;
            String old = exists ? rs.getRow(0).getString(0) : null;
            if (value == null) {
                JDBCUtil.executeUpdate("DELETE FROM PROPERTY WHERE PROP_NAME = ?", new Object[] { name });
            } else if (exists) {
                JDBCUtil.executeUpdate("UPDATE PROPERTY SET CURRENT_VALUE = ?, MODIFICATION_DATE = ? WHERE PROP_NAME = ?",
                        new Object[] { value, new java.sql.Timestamp(System.currentTimeMillis()), name });
            } else {
                JDBCUtil.executeUpdate("INSERT INTO PROPERTY (PROP_NAME, CURRENT_VALUE, MODIFICATION_DATE) VALUES (?, ?, ?)",
                        new Object[] { name, value, new java.sql.Timestamp(System.currentTimeMillis()) });
            }
            ApplicationProperties.getDefaultInstance().setStoredValue(name, value);
            return old;
        } catch (RuntimeException e) {
            throw new RMException(e);
        }
    }

    private static synchronized void ensureTable() {
        String database = String.valueOf(System.getProperty("ssm.db.url"));
        if (!database.equals(s_tableCheckedFor)) {
            JDBCUtil.executeUpdate("CREATE TABLE IF NOT EXISTS PROPERTY (PROP_NAME VARCHAR2(255) NOT NULL PRIMARY KEY, "
                    + "CURRENT_VALUE VARCHAR2(4000), MODIFICATION_DATE DATE)", new Object[0]);
            s_tableCheckedFor = database;
        }
    }
}
