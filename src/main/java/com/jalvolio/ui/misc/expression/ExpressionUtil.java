package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits an expression into its AND-ed conditions and joins conditions back into one.
 */
public class ExpressionUtil {

    private ExpressionUtil() {
    }

    /** The conditions that are AND-ed together at the top of the expression, in order. */
    public static List<SubExpression> createSubExpressions(Expression expression) {
        List<SubExpression> list = new ArrayList<SubExpression>();
        collect(expression, list);
        return list;
    }

    private static void collect(Expression expression, List<SubExpression> list) {
        if (expression == null) {
            return;
        }
        if (expression.getOperator() == Operator.AND
                && expression.getLeft() instanceof Expression && expression.getRight() instanceof Expression) {
            collect((Expression) expression.getLeft(), list);
            collect((Expression) expression.getRight(), list);
        } else {
            list.add(new SubExpression(expression));
        }
    }

    /** The given conditions AND-ed together; there must be at least one. */
    public static Expression createExpression(List<SubExpression> subExpressions) throws ValidationException {
        Expression result = null;
        if (subExpressions != null) {
            for (SubExpression subExpression : subExpressions) {
                if (subExpression == null || subExpression.getExpression() == null) {
                    throw new ValidationException(new Message("Empty condition in expression"));
                }
                result = result == null ? subExpression.getExpression() : result.and(subExpression.getExpression());
            }
        }
        if (result == null) {
            throw new ValidationException(new Message("An expression needs at least one condition"));
        }
        return result;
    }
}
