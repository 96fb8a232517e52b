package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.form.control.FormControl;

/**
 * A form control whose value is an expression over a business object type, edited as a list of
 * conditions (see {@link ExpressionEditor}).
 */
public class ExpressionTableControl extends FormControl {

    private static final long serialVersionUID = 1L;

    private final ExpressionEditor _editor;

    public ExpressionTableControl(BusinessObjectDefinition<? extends Persistent> definition, AttributeSelectionMode mode) {
        super(ControlType.CUSTOM, new ExpressionEditor(definition, mode), null, false);
        _editor = (ExpressionEditor) getControl();
    }

    /** The editor of the conditions. */
    public ExpressionEditor getTable() {
        return _editor;
    }

    public ExpressionEditor getExpressionEditor() {
        return _editor;
    }

    protected void setControlValue(Object value) {
        _editor.setExpression((Expression) value);
    }

    protected Object getControlValue() {
        return _editor.getExpression();
    }

    /** Every condition needs an attribute. */
    public void validateControls() throws ValidationException {
        for (int i = 0; i < _editor.getRowCount(); i++) {
            if (_editor.getRow(i).getAttribute() == null) {
                throw new ValidationException(new Message("Choose an attribute for every condition."));
            }
        }
    }
}
