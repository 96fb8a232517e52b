package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.button.BaseButton;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Edits an expression as a list of conditions that must all hold (one row per condition) with a
 * button that adds a row.
 */
public class ExpressionEditor extends Column {

    private static final long serialVersionUID = 1L;

    private final BusinessObjectDefinition<? extends Persistent> _definition;
    private AttributeTreeNodeChildFactory _childFactory;
    private final List<SubExpressionTableRow> _rows = new ArrayList<SubExpressionTableRow>();
    private final List<Attribute> _searchAttributes = new ArrayList<Attribute>();
    private final Column _rowColumn = new Column();

    public ExpressionEditor(BusinessObjectDefinition<? extends Persistent> definition, AttributeSelectionMode mode) {
        _definition = definition;
        _childFactory = ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(mode);
        setCellSpacing(new Extent(4));
        _rowColumn.setCellSpacing(new Extent(2));
        add(_rowColumn);
        BaseButton addButton = new BaseButton(new Message("Add Condition"));
        addButton.setIconName("add");
        addButton.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                addRow();
            }
        });
        add(addButton);
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
        return _definition;
    }

    public AttributeTreeNodeChildFactory getChildFactory() {
        return _childFactory;
    }

    /** The factory deciding which attributes new conditions may use. */
    public void setChildFactory(AttributeTreeNodeChildFactory childFactory) {
        _childFactory = childFactory;
    }

    /** Conditions on the given attribute take their value from a search (popup list) control. */
    public void createSearchControl(Attribute attribute) {
        _searchAttributes.add(attribute);
    }

    boolean isSearchAttribute(Attribute attribute) {
        return _searchAttributes.contains(attribute) || _searchAttributes.contains(attribute.getRootAttribute());
    }

    public SubExpressionTableRow addRow() {
        SubExpressionTableRow row = new SubExpressionTableRow(this);
        _rows.add(row);
        _rowColumn.add(row);
        return row;
    }

    void removeRow(SubExpressionTableRow row) {
        _rows.remove(row);
        _rowColumn.remove(row);
    }

    public int getRowCount() {
        return _rows.size();
    }

    public SubExpressionTableRow getRow(int index) {
        return _rows.get(index);
    }

    /** Shows the conditions of the given expression (one row per AND-ed condition). */
    public void setExpression(Expression expression) {
        _rows.clear();
        _rowColumn.removeAll();
        for (SubExpression subExpression : ExpressionUtil.createSubExpressions(expression)) {
            addRow().setSubExpression(subExpression.getExpression());
        }
    }

    /** The conditions of the rows AND-ed together, or null when there are none. */
    public Expression getExpression() {
        Expression result = null;
        for (SubExpressionTableRow row : _rows) {
            Expression e = row.getSubExpression();
            if (e != null) {
                result = result == null ? e : result.and(e);
            }
        }
        return result;
    }
}
