package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.expression.Expression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds IN / NOT IN conditions over value lists of any length.
 */
public final class QueryUtil {

    private QueryUtil() {
    }

    /**
     * attribute IN (values); an empty list matches nothing.
     */
    public static Expression createInClause(Attribute attribute, Collection<?> values) {
        return attribute.isContainedIn(values == null ? new ArrayList<Object>() : new ArrayList<Object>(values));
    }

    /**
     * attribute NOT IN (values); an empty list excludes nothing.
     */
    public static Expression createNotInClause(Attribute attribute, Collection<?> values) {
        return attribute.isNotContainedIn(values == null ? new ArrayList<Object>() : new ArrayList<Object>(values));
    }

    /**
     * attribute equal to one of the strings, ignoring case.
     */
    public static Expression createInIgnoreCaseClause(Attribute attribute, Collection<?> values) {
        Expression result = null;
        if (values != null) {
            for (Object v : values) {
                Expression e = attribute.isEqualToIgnoreCase(v);
                result = result == null ? e : result.or(e);
            }
        }
        if (result == null) {
            List<Object> none = new ArrayList<Object>();
            return attribute.isContainedIn(none);
        }
        return result;
    }
}
