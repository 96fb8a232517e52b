/*
 * Builds SQL text with ? placeholders for queries over one definition, collecting the bound values
 * in a list in the order their placeholders appear. An instance holds a root alias and the LEFT
 * OUTER JOIN text that column() adds when a path needs a join. Nested instances for EXISTS and IN
 * subqueries share the parameter list and alias counter with their parent. Callers must build
 * conditions, column lists and ORDER BY before asking for from(), because column() can still add
 * joins until then.
 */
package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.or.expression.DateRangeRuntimeParameter;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a query over one definition into SQL with ? parameters. Many-to-one steps of attribute
 * paths become left outer joins; a one-to-many step becomes an EXISTS subquery over the target's
 * inverse column.
 */
class QuerySql {

    /** Shared by a statement and its subqueries. */
    private final List<Object> _params;
    /**
     * Kept as a one-element array so that a statement and all its subqueries draw from one
     * counter, giving unique aliases t0, t1, t2 and so on across the whole SQL.
     */
    private final int[] _aliasCounter;

    private final BusinessObjectDefinition<? extends Persistent> _from;
    private final String _rootAlias;
    /**
     * Keys are path prefixes such as "customer." or "customer.address.", so two columns reached
     * through the same steps reuse one join instead of joining the table twice.
     */
    private final Map<String, String> _joinAliases = new LinkedHashMap<String, String>();
    private final StringBuilder _joins = new StringBuilder();

    QuerySql(BusinessObjectDefinition<? extends Persistent> from) {
        // A top-level statement starts with a fresh parameter list and counter, so its root alias
        // is t0.
        this(from, new ArrayList<Object>(), new int[1]);
    }

    private QuerySql(BusinessObjectDefinition<? extends Persistent> from, List<Object> params, int[] aliasCounter) {
        _from = from;
        _params = params;
        _aliasCounter = aliasCounter;
        // The root alias is taken before any join or subquery alias, so it always has the lowest
        // number of this instance.
        _rootAlias = nextAlias();
    }

    private String nextAlias() {
        return "t" + (_aliasCounter[0]++);
    }

    List<Object> getParams() {
        return _params;
    }

    String getRootAlias() {
        return _rootAlias;
    }

    // ---- statements ----

    /**
     * FROM ... joins WHERE ... for the query (the where includes the logical-delete filter).
     */
    String fromWhere(ObjectBasedQuery<?> query) {
        // Both are built before from() because building them can add joins; only the WHERE part
        // adds parameters, and it comes first in the text.
        String where = whereClause(query.getWhere(), query.getShowLogicalDeletes());
        String orderBy = orderByClause(query.getOrderBy());
        return from() + (where.length() > 0 ? " WHERE " + where : "") + orderBy;
    }

    private String from() {
        return " FROM " + q(_from.getTableMapping()) + " " + _rootAlias + _joins;
    }

    String whereClause(Expression where, boolean showLogicalDeletes) {
        List<String> parts = new ArrayList<String>();
        if (where != null) {
            parts.add(condition(where));
        }
        // These filters follow the caller's condition in both the text and the parameter list, so
        // the discriminator value is bound after the condition's values.
        String deleted = logicalDeleteFilter(_from, _rootAlias, showLogicalDeletes);
        if (deleted != null) {
            parts.add(deleted);
        }
        String discriminator = discriminatorFilter(_from, _rootAlias);
        if (discriminator != null) {
            parts.add(discriminator);
        }
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            // An empty result means there is no condition; callers then leave out the WHERE
            // keyword.
            sb.append(sb.length() == 0 ? "" : " AND ").append(p);
        }
        return sb.toString();
    }

    /**
     * alias.COLUMN = value for a definition sharing its table with others; null otherwise.
     */
    String discriminatorFilter(BusinessObjectDefinition<? extends Persistent> bod, String alias) {
        if (bod.getDiscriminatorColumn() == null) {
            return null;
        }
        // The value is added to the parameter list right away, so the returned fragment must be
        // placed in the SQL at this point in the parameter order.
        _params.add(bod.getDiscriminatorValue());
        return alias + "." + q(bod.getDiscriminatorColumn()) + " = ?";
    }

    /** Only active rows (record state 0) unless shown: deleted, discontinued, discovered ones are not. */
    static String logicalDeleteFilter(BusinessObjectDefinition<? extends Persistent> bod, String alias, boolean show) {
        // No filter is added when deleted rows are requested or when the definition has no record
        // state attribute.
        if (show || !bod.isAttributeDefined(Persistent.RECORD_STATE)) {
            return null;
        }
        String col = alias + "." + q(bod.getAttribute(Persistent.RECORD_STATE).getMapping());
        // A row with no record state counts as active.
        return "(" + col + " IS NULL OR " + col + " = 0)";
    }

    String orderByClause(List<OrderBy> orderBy) {
        if (orderBy == null || orderBy.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (OrderBy o : orderBy) {
            Attribute a = o.getAttribute();
            // Collections and unmapped attributes have no single column to sort on, so they are
            // skipped without an error.
            if (a == null || a.isCollection() || a.getMappingType() == MappingType.NONE) {
                continue;
            }
            // Sorting on a reference sorts on the target's display attribute instead. For example,
            // ordering by a many-to-one customer becomes a join to the customer table that sorts
            // on its display column.
            if (a.getMappingType() == MappingType.MANY_TO_ONE && a.getType() instanceof BusinessObjectDefinition) {
                Attribute display = ((BusinessObjectDefinition) a.getType()).getDisplayAttribute();
                if (display != null && !display.isCollection()) {
                    a = append(a, display);
                }
            }
            sb.append(sb.length() == 0 ? " ORDER BY " : ", ").append(column(a))
                .append(o.isAscending() ? " ASC" : " DESC");
        }
        return sb.toString();
    }

    private static AttributePath append(Attribute a, Attribute next) {
        AttributePath base = a instanceof AttributePath ? (AttributePath) a : new AttributePath(null, a);
        return base.append(next);
    }

    /**
     * The SQL expression of an attribute's column (joins added as needed). The attribute may not
     * go through a one-to-many step.
     */
    String column(Attribute attribute) {
        // Walks every step but the last, adding or reusing one join per step. For example,
        // customer.address.city gives steps [customer, address, city]: customer joins as t1 under
        // key "customer.", and address joins as t2 under key "customer.address.". The result is t2
        // followed by the quoted city column.
        List<Attribute> steps = steps(attribute);
        String alias = _rootAlias;
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < steps.size() - 1; i++) {
            AttributeDefinition step = (AttributeDefinition) steps.get(i);
            // Only many-to-one steps can be joined to one row; a path through a collection has to
            // go through condition(), which turns it into EXISTS.
            if (step.getMappingType() != MappingType.MANY_TO_ONE) {
                throw new IllegalArgumentException("Cannot select through " + step.getName() + " in " + attribute.getFullName());
            }
            key.append(step.getName()).append('.');
            String next = _joinAliases.get(key.toString());
            if (next == null) {
                next = nextAlias();
                _joinAliases.put(key.toString(), next);
                BusinessObjectDefinition<? extends Persistent> target = step.getTargetDefinition();
                // The join matches the target's reference column against the current alias's
                // foreign key column; an outer join keeps rows whose reference is empty.
                _joins.append(" LEFT OUTER JOIN ").append(q(target.getTableMapping())).append(' ').append(next)
                    .append(" ON ").append(next).append('.').append(refColumn(target))
                    .append(" = ").append(alias).append('.').append(q(step.getMapping()));
            }
            alias = next;
        }
        Attribute last = steps.get(steps.size() - 1);
        if (last.getMapping() == null) {
            throw new IllegalArgumentException("Attribute " + attribute.getFullName() + " has no column");
        }
        return alias + "." + q(last.getMapping());
    }

    static String q(String identifier) {
        return com.jalvolio.jdbc.SchemaManager.quote(identifier);
    }

    /**
     * The column many-to-one columns pointing at the definition refer to (its key's column).
     */
    static String refColumn(BusinessObjectDefinition<? extends Persistent> bod) {
        // Many-to-one columns can refer to a column other than the id, so this uses the reference
        // attribute's mapping.
        return q(Persistent.referenceAttribute(bod).getMapping());
    }

    static String idColumn(BusinessObjectDefinition<? extends Persistent> bod) {
        return q(bod.getAttribute("id").getMapping());
    }

    /**
     * A plain attribute becomes a one-step list, so callers can treat paths and single attributes
     * the same way.
     */
    static List<Attribute> steps(Attribute attribute) {
        if (attribute instanceof AttributePath) {
            return ((AttributePath) attribute).getAttributes();
        }
        List<Attribute> list = new ArrayList<Attribute>();
        list.add(attribute);
        return list;
    }

    // ---- conditions ----

    String condition(Expression e) {
        Operator op = e.getOperator();
        if (op == Operator.AND || op == Operator.OR) {
            // Both sides are translated recursively and wrapped in parentheses, so precedence in
            // the expression tree is kept in the SQL.
            return "(" + condition((Expression) e.getLeft()) + " " + op.getName() + " " + condition((Expression) e.getRight()) + ")";
        }
        if (op == Operator.NOT) {
            return "NOT (" + condition((Expression) e.getLeft()) + ")";
        }
        Object left = e.getLeft();
        // With no column to test, both operands are resolved and the expression is evaluated while
        // building; the result is the constant 1=1 or 1=0 and adds no parameter.
        if (!(left instanceof Attribute) && !(left instanceof Expression)) {
            // no column on the left (e.g. a runtime parameter): decided now
            Object l = Expression.resolveOperand(left);
            Object r = Expression.resolveOperand(e.getRight());
            return new Expression(l, op, r).evaluateAgainstValue(l) ? "1=1" : "1=0";
        }
        if (left instanceof Attribute) {
            List<Attribute> steps = steps((Attribute) left);
            // The first collection step in the path becomes an EXISTS; the steps after it are
            // handled inside that subquery.
            for (int i = 0; i < steps.size(); i++) {
                if (steps.get(i).isCollection()) {
                    return collectionCondition(steps, i, op, e.getRight());
                }
            }
            Attribute last = steps.get(steps.size() - 1);
            if (last.getMappingType() == MappingType.NONE) {
                throw new IllegalArgumentException("Attribute " + ((Attribute) left).getFullName() + " cannot be queried");
            }
        }
        return comparison(operand(left), op, e.getRight(), left instanceof Attribute ? (Attribute) left : null);
    }

    /**
     * EXISTS (or NOT EXISTS for negative operators) over the collection's target rows.
     */
    private String collectionCondition(List<Attribute> steps, int index, Operator op, Object right) {
        AttributeDefinition coll = (AttributeDefinition) steps.get(index);
        // the owner's column the collection refers to: its key (inverse many-to-one) or its id
        // (link table)
        BusinessObjectDefinition<? extends Persistent> owner = coll.getDeclaredBy();
        String ownerId;
        // A collection directly on the queried definition is tied to the root alias: its id for a
        // link table, or its reference column for an inverse many-to-one.
        if (index == 0) {
            ownerId = _rootAlias + "." + (coll.getJoinTable() != null ? idColumn(_from) : refColumn(_from));
        } else {
            // For a collection reached through earlier steps, the owner's key column is added to
            // those steps, and column() joins them.
            AttributePath prefix = null;
            for (int i = 0; i < index; i++) {
                prefix = new AttributePath(prefix, steps.get(i));
            }
            Attribute ownerColumn = coll.getJoinTable() != null ? owner.getAttribute("id") : Persistent.referenceAttribute(owner);
            ownerId = column(prefix.append(ownerColumn));
        }
        BusinessObjectDefinition<? extends Persistent> target = coll.getTargetDefinition();
        // The subquery shares this statement's parameters and counter, so its aliases and
        // placeholders stay in order with the outer ones.
        QuerySql sub = new QuerySql(target, _params, _aliasCounter);
        Attribute inverse = coll.getJoinTable() != null ? null : target.getAttribute(coll.getInverse());
        // A negative operator becomes NOT EXISTS over its positive form. For example, "orders not
        // equal to x" matches owners that have no order equal to x. IS_NULL on the collection
        // itself becomes NOT EXISTS with no further condition, which matches an empty collection.
        boolean negative = op == Operator.NOT_EQUAL_TO || op == Operator.NOT_IN || op == Operator.NOT_CONTAINS
            || op == Operator.NOT_CONTAINS_IGNORE_CASE || op == Operator.NOT_STARTS_WITH || op == Operator.NOT_ENDS_WITH
            || op == Operator.NOT_EQUAL_TO_IGNORE_CASE || op == Operator.IS_NULL;
        Operator positive = positive(op);
        String inner;
        if (index == steps.size() - 1) {
            // the collection itself: compare its elements (by id)
            if (op == Operator.IS_NULL || op == Operator.IS_NOT_NULL) {
                inner = null;
            } else {
                // The elements are compared by their id column, so the right side may be objects,
                // ids or a collection of them.
                inner = sub.comparison(sub._rootAlias + "." + idColumn(target), positive, right, target.getAttribute("id"));
            }
        } else {
            AttributePath rest = null;
            for (int i = index + 1; i < steps.size(); i++) {
                rest = new AttributePath(rest, steps.get(i));
            }
            // A one-step rest is passed as the plain attribute rather than a one-step path.
            inner = sub.condition(new Expression(rest.getLeft() == null ? rest.getRight() : rest, positive, right));
        }
        // sub's conditions may add joins, so they are built before its FROM text
        String deleted = logicalDeleteFilter(target, sub._rootAlias, false);
        StringBuilder sql = new StringBuilder(negative ? "NOT EXISTS (SELECT 1" : "EXISTS (SELECT 1");
        sql.append(sub.from()).append(" WHERE ");
        if (coll.getJoinTable() != null) {
            String j = nextAlias();
            // With a link table, the target rows are those whose id appears in the link table next
            // to the owner's id.
            sql.append(sub._rootAlias).append('.').append(idColumn(target)).append(" IN (SELECT ").append(j).append('.')
                .append(q(coll.getInverseJoinColumn())).append(" FROM ").append(q(coll.getJoinTable())).append(' ').append(j)
                .append(" WHERE ").append(j).append('.').append(q(coll.getJoinColumn())).append(" = ").append(ownerId).append(')');
        } else {
            // Without a link table, the target's inverse many-to-one column must equal the owner's
            // key column.
            sql.append(sub._rootAlias).append('.').append(q(inverse.getMapping())).append(" = ").append(ownerId);
        }
        if (deleted != null) {
            sql.append(" AND ").append(deleted);
        }
        if (inner != null) {
            sql.append(" AND ").append(inner);
        }
        return sql.append(')').toString();
    }

    /**
     * Maps each negative operator to its positive form; any other operator is returned unchanged.
     */
    private static Operator positive(Operator op) {
        if (op == Operator.NOT_EQUAL_TO) {
            return Operator.EQUAL_TO;
        } else if (op == Operator.NOT_IN) {
            return Operator.IN;
        } else if (op == Operator.NOT_CONTAINS) {
            return Operator.CONTAINS;
        } else if (op == Operator.NOT_CONTAINS_IGNORE_CASE) {
            return Operator.CONTAINS_IGNORE_CASE;
        } else if (op == Operator.NOT_STARTS_WITH) {
            return Operator.STARTS_WITH;
        } else if (op == Operator.NOT_ENDS_WITH) {
            return Operator.ENDS_WITH;
        } else if (op == Operator.NOT_EQUAL_TO_IGNORE_CASE) {
            return Operator.EQUAL_TO_IGNORE_CASE;
        } else if (op == Operator.IS_NULL) {
            return Operator.IS_NOT_NULL;
        }
        return op;
    }

    /**
     * The SQL of a value operand: a column, or a REPLACE(...) over one.
     */
    private String operand(Object o) {
        if (o instanceof Attribute) {
            return column((Attribute) o);
        }
        Expression e = (Expression) o;
        if (e.getOperator() == Operator.REPLACE) {
            List args = (List) e.getRight();
            // The first two list elements, as text, become the search and replacement parameters.
            _params.add(String.valueOf(args.get(0)));
            _params.add(String.valueOf(args.get(1)));
            return "REPLACE(" + operand(e.getLeft()) + ", ?, ?)";
        }
        throw new IllegalArgumentException("Not a value: " + e);
    }

    private String comparison(String col, Operator op, Object right, Attribute attribute) {
        // Runtime parameters are turned into plain values here, except date ranges, which the
        // BETWEEN branch resolves itself.
        if (right instanceof RuntimeParameter && !(right instanceof DateRangeRuntimeParameter)) {
            right = Expression.resolveOperand(right);
        }
        if (op == Operator.IS_NULL) {
            return col + " IS NULL";
        } else if (op == Operator.IS_NOT_NULL) {
            return col + " IS NOT NULL";
        }
        // A column or REPLACE on the right gives a column-to-column comparison with no parameter.
        if (right instanceof Attribute || (right instanceof Expression && ((Expression) right).getOperator() == Operator.REPLACE)) {
            String other = operand(right);
            return col + " " + sqlOperator(op) + " " + other;
        }
        if (right instanceof AttributeQuery || right instanceof ObjectQuery) {
            String sub = subquery((ObjectBasedQuery<?>) right);
            if (op == Operator.IN || op == Operator.EQUAL_TO) {
                return col + " IN (" + sub + ")";
            } else if (op == Operator.NOT_IN || op == Operator.NOT_EQUAL_TO) {
                // A plain NOT IN drops rows whose column is NULL, so those rows are added back
                // explicitly.
                return "(" + col + " IS NULL OR " + col + " NOT IN (" + sub + "))";
            }
            throw new IllegalArgumentException("Operator " + op.getName() + " cannot take a query");
        }
        if (op == Operator.BETWEEN) {
            // The range resolves to two dates, start and end, which are bound as timestamps.
            Date[] range = (Date[]) Expression.resolveOperand(right);
            _params.add(new Timestamp(range[0].getTime()));
            _params.add(new Timestamp(range[1].getTime()));
            return col + " BETWEEN ? AND ?";
        }
        if (right instanceof Object[]) {
            right = java.util.Arrays.asList((Object[]) right);
        }
        // Equality with a collection means membership, so it is handled as IN or NOT IN.
        if (right instanceof Collection && (op == Operator.EQUAL_TO || op == Operator.NOT_EQUAL_TO)) {
            op = op == Operator.EQUAL_TO ? Operator.IN : Operator.NOT_IN;
        }
        if (op == Operator.IN || op == Operator.NOT_IN) {
            List<Object> values = new ArrayList<Object>();
            if (right instanceof Collection) {
                for (Object v : (Collection) right) {
                    values.add(v);
                }
            } else {
                values.add(right);
            }
            // The null is taken out of the list and tested with IS NULL or IS NOT NULL, since IN
            // never matches NULL. For example, IN [5, null] gives ((col IN (?)) OR col IS NULL)
            // with the single parameter 5.
            boolean hasNull = values.remove(null);
            if (values.isEmpty()) {
                if (op == Operator.IN) {
                    return hasNull ? col + " IS NULL" : "1=0";
                }
                return hasNull ? col + " IS NOT NULL" : "1=1";
            }
            StringBuilder sb = new StringBuilder();
            int n = 0;
            for (Object v : values) {
                // Values go into lists of at most 1000 placeholders each. For example, 2500 values
                // give three lists of 1000, 1000 and 500, joined by OR for IN and by AND for NOT
                // IN.
                if (n % 1000 == 0) {
                    if (n > 0) {
                        sb.append(op == Operator.IN ? ") OR " : ") AND ");
                    }
                    sb.append(col).append(op == Operator.IN ? " IN (" : " NOT IN (");
                } else {
                    sb.append(", ");
                }
                sb.append('?');
                _params.add(jdbcValue(v, attribute));
                n++;
            }
            sb.append(')');
            String s = "(" + sb + ")";
            if (op == Operator.IN) {
                return hasNull ? "(" + s + " OR " + col + " IS NULL)" : s;
            }
            return hasNull ? "(" + s + " AND " + col + " IS NOT NULL)" : s;
        }
        // A null value turns equality into a null test; any other operator against null matches
        // nothing.
        if (right == null) {
            if (op == Operator.EQUAL_TO || op == Operator.EQUAL_TO_IGNORE_CASE) {
                return col + " IS NULL";
            } else if (op == Operator.NOT_EQUAL_TO || op == Operator.NOT_EQUAL_TO_IGNORE_CASE) {
                return col + " IS NOT NULL";
            }
            return "1=0";
        }
        if (op == Operator.EQUAL_TO_IGNORE_CASE || op == Operator.NOT_EQUAL_TO_IGNORE_CASE) {
            // Both sides are upper-cased, so the comparison ignores case.
            _params.add(String.valueOf(jdbcValue(right, attribute)));
            return "UPPER(" + col + ") " + (op == Operator.EQUAL_TO_IGNORE_CASE ? "=" : "<>") + " UPPER(?)";
        }
        if (op == Operator.CONTAINS || op == Operator.NOT_CONTAINS || op == Operator.CONTAINS_IGNORE_CASE
                || op == Operator.NOT_CONTAINS_IGNORE_CASE || op == Operator.STARTS_WITH || op == Operator.NOT_STARTS_WITH
                || op == Operator.ENDS_WITH || op == Operator.NOT_ENDS_WITH) {
            // Backslash, percent and underscore in the value are escaped with a backslash, so they
            // match literally under ESCAPE.
            String text = escapeLike(String.valueOf(right));
            String pattern;
            if (op == Operator.STARTS_WITH || op == Operator.NOT_STARTS_WITH) {
                pattern = text + "%";
            } else if (op == Operator.ENDS_WITH || op == Operator.NOT_ENDS_WITH) {
                pattern = "%" + text;
            } else {
                pattern = "%" + text + "%";
            }
            boolean ignoreCase = op == Operator.CONTAINS_IGNORE_CASE || op == Operator.NOT_CONTAINS_IGNORE_CASE;
            boolean not = op == Operator.NOT_CONTAINS || op == Operator.NOT_CONTAINS_IGNORE_CASE
                || op == Operator.NOT_STARTS_WITH || op == Operator.NOT_ENDS_WITH;
            // For case-insensitive matching, the pattern is upper-cased here and the column is
            // wrapped in UPPER.
            _params.add(ignoreCase ? pattern.toUpperCase() : pattern);
            String c = ignoreCase ? "UPPER(" + col + ")" : col;
            String like = c + (not ? " NOT LIKE ? ESCAPE '\\'" : " LIKE ? ESCAPE '\\'");
            // A plain NOT LIKE drops rows whose column is NULL, so the negative forms add them
            // back.
            return not ? "(" + col + " IS NULL OR " + like + ")" : like;
        }
        _params.add(jdbcValue(right, attribute));
        return col + " " + sqlOperator(op) + " ?";
    }

    private static String escapeLike(String s) {
        return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    private static String sqlOperator(Operator op) {
        if (op == Operator.EQUAL_TO) {
            return "=";
        } else if (op == Operator.NOT_EQUAL_TO) {
            return "<>";
        } else if (op == Operator.LESS_THAN) {
            return "<";
        } else if (op == Operator.LESS_THAN_OR_EQUAL_TO || op == Operator.NOT_GREATER_THAN) {
            return "<=";
        } else if (op == Operator.GREATER_THAN) {
            return ">";
        } else if (op == Operator.GREATER_THAN_OR_EQUAL_TO || op == Operator.NOT_LESS_THAN) {
            return ">=";
        }
        throw new IllegalArgumentException("Operator " + op.getName() + " has no SQL form here");
    }

    /**
     * A value as a JDBC parameter: objects by id, booleans 1/0, dates as timestamps.
     */
    static Object jdbcValue(Object v, Attribute attribute) {
        if (v instanceof Persistent) {
            Persistent p = (Persistent) v;
            // A many-to-one column holds the referenced object's reference value, which can differ
            // from its id, so that value is converted in turn.
            if (attribute != null && attribute.getMappingType() == MappingType.MANY_TO_ONE) {
                return jdbcValue(p.getReferenceValue(), null);
            }
            return p.getId();
        }
        if (v instanceof Boolean) {
            return Integer.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
        }
        if (v instanceof Date && !(v instanceof Timestamp)) {
            return new Timestamp(((Date) v).getTime());
        }
        if (v instanceof Enum) {
            return ((Enum) v).name();
        }
        if (v instanceof Character) {
            return v.toString();
        }
        // A string compared with a numeric attribute is converted to a number; text that does not
        // parse is bound unchanged.
        if (v instanceof String && attribute != null && attribute.getType() instanceof SimpleType
                && ((SimpleType) attribute.getType()).isNumeric()) {
            String s = ((String) v).trim();
            try {
                return attribute.getType().toValue(s);
            } catch (NumberFormatException e) {
                return v;
            }
        }
        return v;
    }

    private String subquery(ObjectBasedQuery<?> q) {
        QuerySql sub = new QuerySql(q.getFrom(), _params, _aliasCounter);
        String select;
        // An attribute query selects its attribute's column; any other query selects the row ids,
        // for use in IN.
        if (q instanceof AttributeQuery && ((AttributeQuery) q).getSelection() != null) {
            select = sub.column(((AttributeQuery) q).getSelection());
        } else {
            select = sub._rootAlias + "." + idColumn(q.getFrom());
        }
        String where = sub.whereClause(q.getWhere(), q.getShowLogicalDeletes());
        return "SELECT " + select + sub.from() + (where.length() > 0 ? " WHERE " + where : "");
    }

    // ---- whole statements ----

    /**
     * SELECT of whole rows.
     */
    String selectObjects(ObjectBasedQuery<?> q) {
        String rest = fromWhere(q);
        // The FROM and WHERE text is built first, so any joins it needs are already added.
        return "SELECT " + _rootAlias + ".*" + rest;
    }

    String countObjects(ObjectBasedQuery<?> q) {
        String where = whereClause(q.getWhere(), q.getShowLogicalDeletes());
        return "SELECT COUNT(*)" + from() + (where.length() > 0 ? " WHERE " + where : "");
    }

    /**
     * SELECT of one attribute (or its aggregate).
     */
    String selectAttribute(AttributeQuery q) {
        Attribute selection = q.getSelection();
        AttributeOperator aggregate = q.getOperator();
        // A path that ends in COUNT counts its left part. If that left part is a one-step path, it
        // is unwrapped to its single attribute before the column is built.
        if (selection instanceof AttributePath && ((AttributePath) selection).getRight() == AttributeOperator.COUNT) {
            aggregate = AttributeOperator.COUNT;
            selection = ((AttributePath) selection).getLeft();
            if (selection != null && ((AttributePath) selection).getLeft() == null) {
                selection = ((AttributePath) selection).getRight();
            }
        }
        String select;
        if (aggregate != null) {
            String col = selection == null ? "*" : column(selection);
            // DISTINCT is only used with a column, never with *.
            select = aggregate.getFunction() + "(" + (q.isDistinct() && selection != null ? "DISTINCT " : "") + col + ")";
            String where = whereClause(q.getWhere(), q.getShowLogicalDeletes());
            return "SELECT " + select + from() + (where.length() > 0 ? " WHERE " + where : "");
        }
        select = column(selection);
        String where = whereClause(q.getWhere(), q.getShowLogicalDeletes());
        String orderBy = orderByClause(q.getOrderBy());
        return "SELECT " + select + from() + (where.length() > 0 ? " WHERE " + where : "") + orderBy;
    }

    String selectGroupBy(GroupByQuery q) {
        StringBuilder cols = new StringBuilder();
        for (Attribute a : q.getGroupBy()) {
            cols.append(cols.length() == 0 ? "" : ", ").append(column(a));
        }
        String where = whereClause(q.getWhere(), q.getShowLogicalDeletes());
        // Each group's columns come with a row count, and the groups are ordered by those same
        // columns.
        return "SELECT " + cols + ", COUNT(*)" + from() + (where.length() > 0 ? " WHERE " + where : "")
            + " GROUP BY " + cols + " ORDER BY " + cols;
    }

    /**
     * SELECT of the ids of the rows the query matches (for UPDATE / DELETE ... WHERE ID IN).
     */
    String selectIds(ObjectBasedQuery<?> q) {
        // True is passed, so logically deleted rows are not filtered out here, and the ids can
        // include them.
        String where = whereClause(q.getWhere(), true);
        return "SELECT " + _rootAlias + "." + idColumn(_from) + from() + (where.length() > 0 ? " WHERE " + where : "");
    }
}
