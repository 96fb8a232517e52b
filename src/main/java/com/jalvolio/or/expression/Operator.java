/*
 * Defines a fixed set of operator constants, each with a constant name used as its lookup key and
 * a display text returned by toString. Each constructor call registers the new instance in a
 * shared name map, so valueOf can turn a stored name back into the same instance. Because the
 * constructor is private and each constant is created once, operators can be compared by identity,
 * as isLogical does.
 */
package com.jalvolio.or.expression;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The operators of query expressions.
 */
public class Operator {

    /**
     * This must stay declared above the constants, because static fields initialize in text order
     * and the constructors below would otherwise put into a null map. Insertion order follows
     * declaration order.
     */
    private static final Map<String, Operator> s_byName = new LinkedHashMap<String, Operator>();

    /**
     * The first argument is the key valueOf looks up; a repeated name would replace the earlier
     * entry in the map.
     */
    public static final Operator AND = new Operator("AND", "and");
    public static final Operator OR = new Operator("OR", "or");
    public static final Operator NOT = new Operator("NOT", "not");
    public static final Operator EQUAL_TO = new Operator("EQUAL_TO", "=");
    public static final Operator NOT_EQUAL_TO = new Operator("NOT_EQUAL_TO", "!=");
    public static final Operator EQUAL_TO_IGNORE_CASE = new Operator("EQUAL_TO_IGNORE_CASE", "= (ignore case)");
    public static final Operator NOT_EQUAL_TO_IGNORE_CASE = new Operator("NOT_EQUAL_TO_IGNORE_CASE", "!= (ignore case)");
    public static final Operator LESS_THAN = new Operator("LESS_THAN", "<");
    public static final Operator LESS_THAN_OR_EQUAL_TO = new Operator("LESS_THAN_OR_EQUAL_TO", "<=");
    public static final Operator GREATER_THAN = new Operator("GREATER_THAN", ">");
    public static final Operator GREATER_THAN_OR_EQUAL_TO = new Operator("GREATER_THAN_OR_EQUAL_TO", ">=");
    public static final Operator NOT_LESS_THAN = new Operator("NOT_LESS_THAN", "not <");
    public static final Operator NOT_GREATER_THAN = new Operator("NOT_GREATER_THAN", "not >");
    public static final Operator IS_NULL = new Operator("IS_NULL", "is empty");
    public static final Operator IS_NOT_NULL = new Operator("IS_NOT_NULL", "is not empty");
    public static final Operator CONTAINS = new Operator("CONTAINS", "contains");
    public static final Operator NOT_CONTAINS = new Operator("NOT_CONTAINS", "does not contain");
    public static final Operator CONTAINS_IGNORE_CASE = new Operator("CONTAINS_IGNORE_CASE", "contains (ignore case)");
    public static final Operator NOT_CONTAINS_IGNORE_CASE = new Operator("NOT_CONTAINS_IGNORE_CASE", "does not contain (ignore case)");
    public static final Operator STARTS_WITH = new Operator("STARTS_WITH", "starts with");
    public static final Operator NOT_STARTS_WITH = new Operator("NOT_STARTS_WITH", "does not start with");
    public static final Operator ENDS_WITH = new Operator("ENDS_WITH", "ends with");
    public static final Operator NOT_ENDS_WITH = new Operator("NOT_ENDS_WITH", "does not end with");
    public static final Operator IN = new Operator("IN", "in");
    public static final Operator NOT_IN = new Operator("NOT_IN", "not in");
    public static final Operator BETWEEN = new Operator("BETWEEN", "between");
    /** A value expression: the left attribute's text with the right's two strings replaced. */
    public static final Operator REPLACE = new Operator("REPLACE", "replace");

    private final String _name;
    private final String _text;

    private Operator(String name, String text) {
        _name = name;
        _text = text;
        s_byName.put(name, this);
    }

    /**
     * The operator of the given constant name (as written by Expression.toXML), or null.
     */
    public static Operator valueOf(String name) {
        // This is an exact, case-sensitive match on the constant name. For example, "EQUAL_TO"
        // gives EQUAL_TO, but "equal_to" or the display text "=" gives null.
        return s_byName.get(name);
    }

    public String getName() {
        return _name;
    }

    public boolean isLogical() {
        // Identity comparison is enough, since every operator is one of the single instances
        // created above.
        return this == AND || this == OR || this == NOT;
    }

    /**
     * The text shown for the operator (e.g. "=" or "contains").
     */
    public String toString() {
        return _text;
    }
}
