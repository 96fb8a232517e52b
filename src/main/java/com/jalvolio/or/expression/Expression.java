/*
 * Represents a query condition as a binary tree whose inner nodes are AND, OR or NOT and whose
 * leaves pair two operands with one operator. In memory, evaluate resolves each leaf's operands
 * through operand and decides the leaf in compare, which relies on equalValues and compareValues
 * after normalizing values with key. toXML writes the tree recursively through write, and fromXML
 * parses that text back through read, resolving attribute paths against a definition and parameter
 * names through RuntimeParameter. The three parts are final fields set once in the constructor.
 */
package com.jalvolio.or.expression;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.Persistent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A query condition: left operand, operator, right operand. Operands are attributes (or paths),
 * values, runtime parameters or other expressions (AND / OR / NOT). Expressions become SQL in
 * ObjectQuery and can also be evaluated against an object in memory.
 */
public class Expression {

    /**
     * No time zone is part of the pattern, so dates are written and parsed in the JVM default
     * zone; write and read must share this pattern for a round trip to give the same instant.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    /**
     * evaluate and toString read only this left side for a NOT node.
     */
    private final Object _left;
    private final Operator _operator;
    private final Object _right;

    public Expression(Object left, Operator operator, Object right) {
        _left = left;
        _operator = operator;
        _right = right;
    }

    public Object getLeft() {
        return _left;
    }

    public Operator getOperator() {
        return _operator;
    }

    public Object getRight() {
        return _right;
    }

    /**
     * A null argument returns this unchanged, so conditions can be chained without null checks;
     * otherwise a new AND node holds both operands.
     */
    public Expression and(Expression other) {
        if (other == null) {
            return this;
        }
        return new Expression(this, Operator.AND, other);
    }

    public Expression or(Expression other) {
        if (other == null) {
            return this;
        }
        return new Expression(this, Operator.OR, other);
    }

    /**
     * The leaf conditions of this expression (AND, OR and NOT are looked through).
     */
    public List<Expression> getExpressions() {
        List<Expression> list = new ArrayList<Expression>();
        collect(this, list);
        return list;
    }

    /**
     * Logical nodes are searched left before right, so leaves come out in written order; the
     * instanceof checks skip non-expression operands such as a null right side. Example: (a AND
     * NOT b) OR c yields [a, b, c].
     */
    private static void collect(Expression e, List<Expression> list) {
        if (e._operator.isLogical()) {
            if (e._left instanceof Expression) {
                collect((Expression) e._left, list);
            }
            if (e._right instanceof Expression) {
                collect((Expression) e._right, list);
            }
        } else {
            list.add(e);
        }
    }

    // ---- evaluation in memory ----

    /**
     * Evaluates the condition against the given object: attribute operands are read from it.
     */
    public boolean evaluate(Persistent object) {
        // Attribute operands read from a null object come out as null, so an IS_NULL condition on
        // an attribute then holds.
        return evaluate(object, null, false);
    }

    /**
     * Evaluates the condition with every attribute operand standing for the given value.
     */
    public boolean evaluateAgainstValue(Object value) {
        // No object is consulted; for the condition attribute GREATER_THAN 5, a value of 7 gives
        // true.
        return evaluate(null, value, true);
    }

    /**
     * && and || stop early, so the right branch is skipped once the left decides the result.
     */
    private boolean evaluate(Persistent object, Object value, boolean useValue) {
        if (_operator == Operator.AND) {
            return ((Expression) _left).evaluate(object, value, useValue) && ((Expression) _right).evaluate(object, value, useValue);
        } else if (_operator == Operator.OR) {
            return ((Expression) _left).evaluate(object, value, useValue) || ((Expression) _right).evaluate(object, value, useValue);
        } else if (_operator == Operator.NOT) {
            return !((Expression) _left).evaluate(object, value, useValue);
        }
        Object l = operand(_left, object, value, useValue);
        Object r = operand(_right, object, value, useValue);
        return compare(_operator, l, r);
    }

    /**
     * In value mode every attribute yields the supplied value. A REPLACE node resolves its left
     * operand and replaces the first list item with the second in its text, e.g. "a-b" with ["-",
     * ""] gives "ab"; null text stays null. Other operands, literal lists included, pass through
     * unchanged.
     */
    private static Object operand(Object o, Persistent object, Object value, boolean useValue) {
        if (o instanceof Attribute) {
            return useValue ? value : (object == null ? null : object.getValue((Attribute) o, false));
        } else if (o instanceof RuntimeParameter) {
            return RuntimeParameter.valueOf(o);
        } else if (o instanceof Expression && ((Expression) o)._operator == Operator.REPLACE) {
            Expression e = (Expression) o;
            Object v = operand(e._left, object, value, useValue);
            List args = (List) e._right;
            return v == null ? null : v.toString().replace(String.valueOf(args.get(0)), String.valueOf(args.get(1)));
        }
        return o;
    }

    /**
     * Compares two operand values with the given (non-logical) operator.
     */
    static boolean compare(Operator op, Object l, Object r) {
        // Only l is examined, and an empty string or empty collection counts as null.
        if (op == Operator.IS_NULL) {
            return isEmpty(l);
        } else if (op == Operator.IS_NOT_NULL) {
            return !isEmpty(l);
        } else if (op == Operator.IN || op == Operator.NOT_IN) {
            // r is made a collection: a parameter is resolved, an array wrapped, a single value
            // put in a list and null made empty. With l = 3L and r = [1, 3], the second item
            // matches numerically and IN is true; an empty r makes IN false and NOT_IN true.
            boolean found = false;
            for (Object item : asCollection(r)) {
                if (equalValues(l, item, false)) {
                    found = true;
                    break;
                }
            }
            return op == Operator.IN ? found : !found;
        } else if (op == Operator.BETWEEN) {
            // A parameter such as DateRangeRuntimeParameter resolves to Date[2]; both ends are
            // inclusive and a non-Date left side gives false.
            if (!(r instanceof Date[]) && r instanceof RuntimeParameter) {
                r = RuntimeParameter.valueOf(r);
            }
            Date[] range = (Date[]) r;
            return l instanceof Date && !((Date) l).before(range[0]) && !((Date) l).after(range[1]);
        }
        // EQUAL_TO and NOT_EQUAL_TO bypass this loop because equalValues already matches any
        // element, so NOT_EQUAL_TO holds only when no element equals. For roles [admin, user],
        // CONTAINS "adm" is true and NOT_CONTAINS "adm" is false.
        if (l instanceof Collection && op != Operator.EQUAL_TO && op != Operator.NOT_EQUAL_TO) {
            // a collection operand (e.g. the user's roles) matches when any element matches; with
            // a negative operator, when every element does (no element contains the value)
            for (Object item : (Collection) l) {
                // An element settles the answer when its result differs from isNegative(op): a
                // positive operator that matches, or a negative one that fails because the element
                // does contain, start or end with the value.
                if (compare(op, item, r) != isNegative(op)) {
                    return !isNegative(op);
                }
            }
            return isNegative(op);
        }
        if (op == Operator.EQUAL_TO) {
            return equalValues(l, r, false);
        } else if (op == Operator.NOT_EQUAL_TO) {
            return !equalValues(l, r, false);
        } else if (op == Operator.EQUAL_TO_IGNORE_CASE) {
            return equalValues(l, r, true);
        } else if (op == Operator.NOT_EQUAL_TO_IGNORE_CASE) {
            return !equalValues(l, r, true);
        }
        // A null right side becomes the empty string, so CONTAINS null is true for any non-null
        // left text; a null left fails every positive text test and passes every negative one.
        String ls = l == null ? null : text(l);
        String rs = r == null ? "" : text(r);
        if (op == Operator.CONTAINS) {
            return ls != null && ls.contains(rs);
        } else if (op == Operator.NOT_CONTAINS) {
            return ls == null || !ls.contains(rs);
        } else if (op == Operator.CONTAINS_IGNORE_CASE) {
            return ls != null && ls.toUpperCase().contains(rs.toUpperCase());
        } else if (op == Operator.NOT_CONTAINS_IGNORE_CASE) {
            return ls == null || !ls.toUpperCase().contains(rs.toUpperCase());
        } else if (op == Operator.STARTS_WITH) {
            return ls != null && ls.startsWith(rs);
        } else if (op == Operator.NOT_STARTS_WITH) {
            return ls == null || !ls.startsWith(rs);
        } else if (op == Operator.ENDS_WITH) {
            return ls != null && ls.endsWith(rs);
        } else if (op == Operator.NOT_ENDS_WITH) {
            return ls == null || !ls.endsWith(rs);
        }
        // Ordering operators give false when either side is null, NOT_GREATER_THAN and
        // NOT_LESS_THAN included, since they are evaluated as <= and >=.
        if (l == null || r == null) {
            return false;
        }
        int c = compareValues(l, r);
        if (op == Operator.LESS_THAN) {
            return c < 0;
        } else if (op == Operator.LESS_THAN_OR_EQUAL_TO || op == Operator.NOT_GREATER_THAN) {
            return c <= 0;
        } else if (op == Operator.GREATER_THAN) {
            return c > 0;
        } else if (op == Operator.GREATER_THAN_OR_EQUAL_TO || op == Operator.NOT_LESS_THAN) {
            return c >= 0;
        }
        // Any operator not handled above, with two non-null operands, ends here.
        throw new IllegalArgumentException("Operator " + op.getName() + " cannot be evaluated");
    }

    private static boolean isNegative(Operator op) {
        return op == Operator.NOT_CONTAINS || op == Operator.NOT_CONTAINS_IGNORE_CASE
            || op == Operator.NOT_STARTS_WITH || op == Operator.NOT_ENDS_WITH;
    }

    private static boolean isEmpty(Object o) {
        return o == null || (o instanceof String && ((String) o).length() == 0)
            || (o instanceof Collection && ((Collection) o).isEmpty());
    }

    private static Collection asCollection(Object r) {
        if (r instanceof RuntimeParameter) {
            r = RuntimeParameter.valueOf(r);
        }
        if (r instanceof Collection) {
            return (Collection) r;
        }
        if (r instanceof Object[]) {
            return java.util.Arrays.asList((Object[]) r);
        }
        List list = new ArrayList();
        if (r != null) {
            list.add(r);
        }
        return list;
    }

    private static String text(Object o) {
        if (o instanceof Persistent) {
            return ((Persistent) o).toDisplay();
        }
        return o.toString();
    }

    /**
     * Persistent objects compare by id and booleans as 1 or 0, so true equals the number 1 in both
     * equality and ordering.
     */
    private static Object key(Object o) {
        if (o instanceof Persistent) {
            return ((Persistent) o).getId();
        }
        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue() ? Long.valueOf(1) : Long.valueOf(0);
        }
        return o;
    }

    /**
     * A collection on the left matches a single right value when any element does; two collections
     * fall through to equals.
     */
    static boolean equalValues(Object l, Object r, boolean ignoreCase) {
        if (l instanceof Collection && !(r instanceof Collection)) {
            for (Object item : (Collection) l) {
                if (equalValues(item, r, ignoreCase)) {
                    return true;
                }
            }
            return false;
        }
        Object a = key(l);
        Object b = key(r);
        if (a == null || b == null) {
            return a == null && b == null;
        }
        // Numbers compare as doubles, so Integer 2, Long 2 and BigDecimal 2.00 are equal.
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).getTime() == ((Date) b).getTime();
        }
        if (ignoreCase) {
            return a.toString().equalsIgnoreCase(b.toString());
        }
        // A number against a value of another class compares text, e.g. Long 5 equals the String
        // "5".
        if (a.getClass() != b.getClass() && (a instanceof Number || b instanceof Number)) {
            return a.toString().equals(b.toString());
        }
        return a.equals(b);
    }

    /**
     * Called only with both sides non-null; values that are not both numbers or both dates compare
     * by text in lexicographic order, so "10" sorts before "9".
     */
    private static int compareValues(Object l, Object r) {
        Object a = key(l);
        Object b = key(r);
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        return a.toString().compareTo(b.toString());
    }

    /**
     * The operand's value: a runtime parameter resolved now, anything else as it is.
     */
    public static Object resolveOperand(Object operand) {
        return RuntimeParameter.valueOf(operand);
    }

    // ---- text form ----

    /**
     * The expression as XML text (see fromXML).
     */
    public String toXML() {
        StringBuilder sb = new StringBuilder();
        write(this, sb);
        return sb.toString();
    }

    /**
     * Every operand, null included, produces exactly one element, which lets read require two
     * children per expression node.
     */
    private static void write(Object o, StringBuilder sb) {
        if (o == null) {
            sb.append("<null/>");
        } else if (o instanceof Expression) {
            Expression e = (Expression) o;
            sb.append("<expression operator=\"").append(e._operator.getName()).append("\">");
            write(e._left, sb);
            write(e._right, sb);
            sb.append("</expression>");
        } else if (o instanceof Attribute) {
            sb.append("<attribute path=\"").append(escape(((Attribute) o).getFullName())).append("\"/>");
        } else if (o instanceof RuntimeParameter) {
            sb.append("<parameter name=\"").append(escape(((RuntimeParameter) o).getName())).append("\"/>");
        } else if (o instanceof Collection) {
            sb.append("<list>");
            for (Object item : (Collection) o) {
                write(item, sb);
            }
            sb.append("</list>");
        } else if (o instanceof Object[]) {
            sb.append("<array>");
            for (Object item : (Object[]) o) {
                write(item, sb);
            }
            sb.append("</array>");
        } else if (o instanceof Persistent) {
            Persistent p = (Persistent) o;
            // Persistent values are written as class name and primary key, not as their content.
            sb.append("<object class=\"").append(escape(p.getDefinition().getClassName())).append("\" key=\"")
                .append(escape(String.valueOf(p.getPrimaryKey()))).append("\"/>");
        } else {
            String type;
            String text;
            if (o instanceof Date) {
                type = "date";
                text = new SimpleDateFormat(DATE_PATTERN).format((Date) o);
            } else if (o instanceof Boolean) {
                type = "boolean";
                text = o.toString();
            } else if (o instanceof Integer) {
                type = "integer";
                text = o.toString();
            } else if (o instanceof Long) {
                type = "long";
                text = o.toString();
            } else if (o instanceof java.math.BigDecimal) {
                type = "decimal";
                text = o.toString();
            } else if (o instanceof Number) {
                type = "double";
                text = o.toString();
            } else {
                type = "string";
                text = o.toString();
            }
            // The type attribute selects parsing in read: date uses DATE_PATTERN and other codes
            // go through SimpleType.forCode.
            sb.append("<value type=\"").append(type).append("\">").append(escape(text)).append("</value>");
        }
    }

    /**
     * & is replaced first so the entities added by the later replacements are not escaped again.
     */
    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Reads an expression written by toXML; attribute paths are resolved against the given
     * definition.
     */
    public static Expression fromXML(BusinessObjectDefinition<? extends Persistent> definition, String xml)
            throws InvalidExpressionException {
        // Null or blank text means no condition and gives null.
        if (xml == null || xml.trim().length() == 0) {
            return null;
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // A DOCTYPE declaration makes parsing fail, and entity references are not expanded.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setExpandEntityReferences(false);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            Object o = read(definition, doc.getDocumentElement());
            // The root must be an expression element; a lone value root, for example, is rejected.
            if (!(o instanceof Expression)) {
                throw new InvalidExpressionException("Not an expression: " + xml);
            }
            return (Expression) o;
        } catch (InvalidExpressionException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidExpressionException("Invalid expression: " + xml, e);
        }
    }

    private static Object read(BusinessObjectDefinition<? extends Persistent> definition, Element e)
            throws InvalidExpressionException, java.text.ParseException {
        String tag = e.getTagName();
        if ("null".equals(tag)) {
            return null;
        } else if ("expression".equals(tag)) {
            // A null result from Operator.valueOf means the written name matches no operator.
            Operator op = Operator.valueOf(e.getAttribute("operator"));
            if (op == null) {
                throw new InvalidExpressionException("Unknown operator " + e.getAttribute("operator"));
            }
            List<Element> kids = elements(e);
            // elements counts only element children, so whitespace between operands does not
            // matter.
            if (kids.size() != 2) {
                throw new InvalidExpressionException("An expression needs two operands");
            }
            return new Expression(read(definition, kids.get(0)), op, read(definition, kids.get(1)));
        } else if ("attribute".equals(tag)) {
            String path = e.getAttribute("path");
            // Without a definition no attribute element can be read.
            if (definition == null || !definition.isAttributeDefined(path)) {
                throw new InvalidExpressionException("Unknown attribute " + path);
            }
            return definition.getAttribute(path);
        } else if ("parameter".equals(tag)) {
            RuntimeParameter p = RuntimeParameter.getParameter(e.getAttribute("name"));
            if (p == null) {
                throw new InvalidExpressionException("Unknown parameter " + e.getAttribute("name"));
            }
            return p;
        } else if ("list".equals(tag)) {
            List list = new ArrayList();
            for (Element k : elements(e)) {
                list.add(read(definition, k));
            }
            return list;
        } else if ("array".equals(tag)) {
            List list = new ArrayList();
            boolean dates = true;
            for (Element k : elements(e)) {
                Object v = read(definition, k);
                dates &= v instanceof Date;
                list.add(v);
            }
            // When every item is a Date the result is a Date[], the type BETWEEN casts to; an
            // empty array also gives an empty Date[].
            return dates ? list.toArray(new Date[list.size()]) : list.toArray();
        } else if ("object".equals(tag)) {
            Type t = com.jalvolio.metadata.MetadataManager.getInstance().getType(e.getAttribute("class"));
            if (!(t instanceof BusinessObjectDefinition)) {
                throw new InvalidExpressionException("Unknown object class " + e.getAttribute("class"));
            }
            return t.toValue(e.getAttribute("key"));
        } else if ("value".equals(tag)) {
            String type = e.getAttribute("type");
            String text = e.getTextContent();
            if ("date".equals(type)) {
                return new SimpleDateFormat(DATE_PATTERN).parse(text);
            }
            SimpleType st = SimpleType.forCode(type);
            // Type codes that SimpleType does not know leave the text as a String.
            return st == null ? text : st.toValue(text);
        }
        throw new InvalidExpressionException("Unknown element " + tag);
    }

    private static List<Element> elements(Element parent) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /**
     * NOT shows only its operand, other logical nodes bracket both sides, and a leaf with no right
     * operand, as with IS_NULL, prints just left side and operator.
     */
    public String toString() {
        if (_operator == Operator.NOT) {
            return "not (" + _left + ")";
        }
        if (_operator.isLogical()) {
            return "(" + _left + ") " + _operator + " (" + _right + ")";
        }
        return _left + " " + _operator + (_right == null ? "" : " " + _right);
    }
}
