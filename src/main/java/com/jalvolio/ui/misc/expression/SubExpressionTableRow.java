/*
 * A horizontal row of controls edits one condition of an expression: an attribute chooser, an
 * operator select, a value control and a remove button. The owning ExpressionEditor supplies the
 * business object definition, the child factory and the search-attribute test, and it removes the
 * row. Choosing an attribute rebuilds the value control through updateValueControl, so the value
 * control always matches the attribute currently chosen. setSubExpression fills the controls from
 * an expression, and getSubExpression builds a new Expression from them. The children sit in the
 * order attribute, operator, value, remove.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * One condition of an expression editor: attribute, operator and value, and a button that
 * removes the row.
 */
public class SubExpressionTableRow extends Row {

    private static final long serialVersionUID = 1L;

    /**
     * These are the operators offered in the select, in display order. Each option's text is the
     * operator's string form.
     */
    private static final Operator[] OPERATORS = { Operator.EQUAL_TO, Operator.NOT_EQUAL_TO, Operator.LESS_THAN,
            Operator.LESS_THAN_OR_EQUAL_TO, Operator.GREATER_THAN, Operator.GREATER_THAN_OR_EQUAL_TO,
            Operator.CONTAINS, Operator.NOT_CONTAINS, Operator.STARTS_WITH, Operator.ENDS_WITH, Operator.IS_NULL,
            Operator.IS_NOT_NULL };

    private final ExpressionEditor _editor;
    private final AttributeControl _attributeControl;
    private final SelectControl _operatorControl;
    private FormControl _valueControl;

    public SubExpressionTableRow(ExpressionEditor editor) {
        _editor = editor;
        setCellSpacing(new Extent(5));
        _attributeControl = new AttributeControl(editor.getBusinessObjectDefinition(), editor.getChildFactory());
        _attributeControl.setMode(FormMode.EDIT);
        // Changing the attribute discards any value already entered, because
        // updateValueControl(null) builds a fresh control for the new attribute's type.
        _attributeControl.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                updateValueControl(null);
            }
        });
        _operatorControl = new SelectControl(Message.BLANK, true);
        for (Operator operator : OPERATORS) {
            _operatorControl.addOption(operator, new Message(operator.toString()));
        }
        _operatorControl.setMode(FormMode.EDIT);
        // A new row starts with EQUAL_TO selected.
        _operatorControl.setValue(Operator.EQUAL_TO);
        BaseButton remove = new BaseButton(new Message("Remove"));
        remove.setIconName("remove");
        remove.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // The editor owns the list of rows, so the row asks the editor to drop it.
                _editor.removeRow(SubExpressionTableRow.this);
            }
        });
        // The order in which the children are added matters: updateValueControl later inserts the
        // value control at index 2, between the operator and the remove button.
        add(_attributeControl);
        add(_operatorControl);
        add(remove);
    }

    /** The attribute (path) the condition tests, or null while none is chosen. */
    public Attribute getAttribute() {
        return (Attribute) _attributeControl.getValue();
    }


    public FormControl getOperatorCellEditor() {
        return _operatorControl;
    }


    /** Shows the given condition. */
    public void setSubExpression(Expression expression) {
        // Only an Attribute on the left side is shown. Any other left operand clears the chooser,
        // and updateValueControl then leaves the row without a value control.
        _attributeControl.setValue(expression.getLeft() instanceof Attribute ? expression.getLeft() : null);
        _operatorControl.setValue(expression.getOperator());
        // This must come after the attribute is set, because the kind of value control depends on
        // the attribute. The right operand becomes that control's value.
        updateValueControl(expression.getRight());
    }

    /** The condition the row holds, or null while it has no attribute. */
    public Expression getSubExpression() {
        Attribute attribute = getAttribute();
        if (attribute == null) {
            return null;
        }
        // A blank operator falls back to EQUAL_TO.
        Operator operator = (Operator) _operatorControl.getValue();
        if (operator == null) {
            operator = Operator.EQUAL_TO;
        }
        // IS_NULL and IS_NOT_NULL take no operand, so the value is dropped even if the control
        // holds one. For example, a row with an attribute and IS_NULL yields Expression(attribute,
        // IS_NULL, null).
        Object value = operator == Operator.IS_NULL || operator == Operator.IS_NOT_NULL || _valueControl == null
                ? null : _valueControl.getValue();
        return new Expression(attribute, operator, value);
    }

    /** Puts the value control that suits the chosen attribute in the row. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void updateValueControl(Object value) {
        // The old control is removed first, so the row never holds more than one value control.
        if (_valueControl != null) {
            remove(_valueControl);
            _valueControl = null;
        }
        Attribute attribute = getAttribute();
        if (attribute == null) {
            return;
        }
        // A search attribute whose type is another business object gets a popup list of that
        // type's objects, instead of the attribute's own control.
        if (_editor.isSearchAttribute(attribute) && attribute.getType() instanceof BusinessObjectDefinition) {
            _valueControl = new PopupListControl(attribute.getFormLabel(), false,
                    (BusinessObjectDefinition<? extends Persistent>) attribute.getType());
        } else {
            ControlType type = attribute.getDefaultControlType();
            // A MULTI_SELECT default is replaced by SELECT, so the condition's value is edited
            // with a single select.
            _valueControl = attribute.createControl(type == ControlType.MULTI_SELECT ? ControlType.SELECT : type);
        }
        _valueControl.setLabel(Message.BLANK);
        _valueControl.setMode(FormMode.EDIT);
        // A null value leaves the new control at its initial value.
        if (value != null) {
            _valueControl.setValue(value);
        }
        // Index 2 places the value control after the operator and before the remove button.
        add(_valueControl, 2);
    }
}
