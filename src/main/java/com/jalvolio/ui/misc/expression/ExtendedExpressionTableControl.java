package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.DisplayValueCache;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;

import java.util.List;

public class ExtendedExpressionTableControl extends ExpressionTableControl
{
    /**
     * A single cache is shared by every instance. It is created on the first SELECT lookup.
     */
    private static DisplayValueCache _displayValueCache = null;
    
    public ExtendedExpressionTableControl(
        BusinessObjectDefinition<? extends Persistent> bod,
        AttributeSelectionMode mode)
    {
        super(bod, mode);
    }
    
    @Override
    public Message getDisplayValue(Object value)
    {
        // Expressions are shown as readable text. Any other value goes to the parent display.
        if (value instanceof Expression) {
            return new Message(getExpressionDisplayName((Expression)value));
        } else {
            return super.getDisplayValue(value);
        }
    }
    
    /**
     * Builds the text recursively. For AND and OR, each side is wrapped in parentheses, giving for
     * example "(Status = Open) AND (Type = A)". Nested AND or OR therefore adds another pair, as
     * in "((a) AND (b)) OR (c)".
     */
    public static String getExpressionDisplayName(Expression expr) {
        StringBuffer sb = new StringBuffer();
        Operator operator = expr.getOperator();
        if (operator == Operator.AND || operator == Operator.OR) { sb.append('('); }
        if (expr.getLeft() instanceof Expression) {
            sb.append(getExpressionDisplayName((Expression) expr.getLeft()));
        } else if (expr.getLeft() instanceof Attribute) {
            // Attribute names are passed through translation. Other left operands use their plain
            // toString.
            sb.append(new Message(expr.getLeft().toString()).getTranslatedText());
        } else {
            sb.append(expr.getLeft().toString());
        }
        if (operator == Operator.AND || operator == Operator.OR) { sb.append(')'); }
        sb.append(' ');
        sb.append(new Message(expr.getOperator().toString()).getTranslatedText());
        sb.append(' ');
        if (operator == Operator.AND || operator == Operator.OR) { sb.append('('); }
        if (expr.getRight() instanceof Expression) {
            sb.append(getExpressionDisplayName((Expression) expr.getRight()));
        } else if (expr.getRight() instanceof Boolean) {
            // Booleans appear as the translated yes or no.
            if ((Boolean)expr.getRight()) {
                sb.append(Message.YES_BIG_Y.getTranslatedText());
            } else {
                sb.append(Message.NO_BIG_N.getTranslatedText());
            }
        } else if (expr.getRight() instanceof Attribute) {
            sb.append(new Message(expr.getRight().toString()).getTranslatedText());
        } else if (expr.getRight() instanceof List) {
            // Lists appear as "[a,b,c]", each element translated, with no space after the commas.
            List valueSet = (List)expr.getRight();
            sb.append('[');
            for (int i = 0; i < valueSet.size(); i++) {
                sb.append(new Message(valueSet.get(i).toString()).getTranslatedText());
                if (i < valueSet.size() - 1) {
                    sb.append(',');
                }
            }
            sb.append(']');
        } else if (expr.getRight() instanceof String) {
            // A String next to an attribute goes through getValueForDisplay: a Message (a code
            // list's label) is translated, a plain value is added as it is.
            if (expr.getLeft() != null && expr.getLeft() instanceof Attribute) {
                Object displayValue = ExtendedExpressionTableControl.getValueForDisplay(
                    (Attribute) expr.getLeft(),
                    expr.getRight());
                if (displayValue instanceof Message) {
                    sb.append(((Message) displayValue).getTranslatedText());
                } else {
                    sb.append(displayValue);
                }
            } else {
                sb.append(new Message(expr.getRight().toString()).getTranslatedText());
            }
        } else {
            // A null right side adds nothing, so the text ends after the operator.
            if (expr.getRight() != null) {
                if (expr.getLeft() != null && expr.getLeft() instanceof Attribute) {
                    Object displayValue = ExtendedExpressionTableControl.getValueForDisplay(
                        (Attribute) expr.getLeft(),
                        expr.getRight());
                    if (displayValue instanceof Message) {
                        sb.append(((Message) displayValue).getTranslatedText());
                    } else {
                        sb.append(displayValue);
                    }
                } else {
                    sb.append(expr.getRight().toString());
                }
            }
        }
        if (operator == Operator.AND || operator == Operator.OR) { sb.append(')'); }
        return sb.toString();
    }
    
    /**
     * This gets the display value for the given Attribute and value.
     * <p>
     * Sometimes the value passed in does not need any converting like the case if it is
     * a String or a DateTime. Other times, like when a Select Drop Down controlType 
     * is used, it expects the id of the value. To determine the value self its prime key
     * will need to be obtained, and then used in a query.  The DisplayValueCache is used
     * to avoid unnecessary db calls.
     * 
     * @param attribute The attribute associated to the value to obtain
     *                        the display value for
     * @param value The value that needs something returned (ie Prime Key or value)  
     * 
     * @return An Object or Value for the value passed in
     */
    public static Object getValueForDisplay(Attribute attribute, Object value)
    {
        // Only SELECT attributes whose type is not a business object definition go through the
        // cache. Every other value is returned unchanged.
        ControlType controlType = attribute.getDefaultControlType();
        Object displayValue = null;
        if (controlType == ControlType.SELECT) {
            if (!(attribute.getType() instanceof BusinessObjectDefinition)) {
                if (_displayValueCache == null) {
                    _displayValueCache = new DisplayValueCache();
                }
                displayValue = _displayValueCache.getDisplayValue(attribute, value);
            } else {
                displayValue = value;
            }
        } else {
            displayValue = value;
        }
        return displayValue;
    }
}
