package com.jalvolio.or.expression;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.ui.app.Application;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named value (e.g. "@allowed.org.ids") that is worked out when a query runs or an expression
 * is evaluated, typically from the current user.
 */
public abstract class RuntimeParameter {

    protected static final Long MINUS_ONE = Long.valueOf(-1L);

    private static final Map<String, RuntimeParameter> s_byName = new LinkedHashMap<String, RuntimeParameter>();

    /** The current user. */
    public static final RuntimeParameter USER = new RuntimeParameter("@user", new Message("Current User"), SimpleType.OBJECT) {
        public Object resolve() {
            Application application = Application.getInstance();
            return application == null ? null : application.getApplicationUser();
        }
    };

    /** The id of the current user. */
    public static final RuntimeParameter USER_ID = new RuntimeParameter("@user.id", new Message("Current User Id"), SimpleType.LONG) {
        public Object resolve() {
            Application application = Application.getInstance();
            Object user = application == null ? null : application.getApplicationUser();
            return user instanceof com.jalvolio.or.Persistent ? ((com.jalvolio.or.Persistent) user).getId() : null;
        }
    };

    private final String _name;
    private final Message _label;
    private final Type _type;

    protected RuntimeParameter(String name, Message label, Type type) {
        _name = name;
        _label = label;
        _type = type;
        synchronized (s_byName) {
            s_byName.put(name, this);
        }
    }

    /**
     * The parameter registered under the given name, or null.
     */
    public static RuntimeParameter getParameter(String name) {
        synchronized (s_byName) {
            return s_byName.get(name);
        }
    }

    public String getName() {
        return _name;
    }

    public Message getLabel() {
        return _label;
    }

    public Type getType() {
        return _type;
    }

    /**
     * The value of the parameter now.
     */
    public abstract Object resolve() throws RMException;

    /**
     * The value of the parameter now; a failure becomes unchecked (queries and evaluation).
     */
    static Object valueOf(Object operand) {
        if (!(operand instanceof RuntimeParameter)) {
            return operand;
        }
        try {
            return ((RuntimeParameter) operand).resolve();
        } catch (RMException e) {
            throw new RMRuntimeException("Cannot resolve " + operand, e);
        }
    }

    public String toString() {
        return _name;
    }
}
