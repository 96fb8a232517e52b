package com.jalvolio.ui.misc.expression;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.expression.Expression;

import java.io.Serializable;

/**
 * One condition of an AND-ed expression, with the attribute it is about.
 */
public class SubExpression implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Expression _expression;

    public SubExpression(Expression expression) {
        _expression = expression;
    }

    public Expression getExpression() {
        return _expression;
    }

    /** The attribute the condition tests (its first attribute operand), or null. */
    public Attribute getAttribute() {
        return attributeOf(_expression);
    }

    private static Attribute attributeOf(Object operand) {
        if (operand instanceof Attribute) {
            return (Attribute) operand;
        }
        if (operand instanceof Expression) {
            Expression e = (Expression) operand;
            Attribute left = attributeOf(e.getLeft());
            return left != null ? left : attributeOf(e.getRight());
        }
        return null;
    }
}
