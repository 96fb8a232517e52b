package com.jalvolio.ui.form;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableMode;

import nextapp.echo2.app.Component;

/**
 * A tab listing objects related to the form's object in a table: by default the objects of a
 * collection attribute (those whose inverse attribute points to the form's object).
 */
public class RelatedTableTab extends RelatedTab
{
    private static final long serialVersionUID = 1L;

    private final Attribute _attribute;
    private final Attribute _orderBy;
    private BaseTable _table;

    public RelatedTableTab(Attribute attribute)
    {
        this(attribute, null);
    }

    @SuppressWarnings("unchecked")
    public RelatedTableTab(Attribute attribute, Attribute orderBy)
    {
        super((BusinessObjectDefinition<? extends Persistent>)attribute.getType(), attribute.getFormLabel());
        _attribute = attribute;
        _orderBy = orderBy;
    }

    public RelatedTableTab(BusinessObjectDefinition<? extends Persistent> definition)
    {
        this(definition, null);
    }

    public RelatedTableTab(BusinessObjectDefinition<? extends Persistent> definition, Message label)
    {
        super(definition, label);
        _attribute = null;
        _orderBy = null;
    }

    /** @return the collection attribute the tab lists, or null */
    public Attribute getAttribute()
    {
        return _attribute;
    }

    public BaseTable getTable()
    {
        return _table;
    }

    /**
     * @return the query for the related objects: the target objects whose inverse attribute is
     *         the object, ordered by the order-by attribute
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected ObjectQuery<? extends Persistent> getQuery(Persistent object)
    {
        BusinessObjectDefinition definition = getBusinessObjectDefinition();
        ObjectQuery query = definition.select();
        if (_attribute != null && _attribute.getInverse() != null) {
            query = query.where(definition.getAttribute(_attribute.getInverse()).isEqualTo(object));
        }
        if (_orderBy != null) {
            query = query.orderBy(_orderBy);
        }
        return query;
    }

    /** @return a new table for the related objects */
    public BaseTable createTable(Persistent object)
    {
        return getBusinessObjectDefinition().createDefaultTable();
    }

    @Override
    protected Component createRelatedContent(Persistent object)
    {
        _table = createTable(object);
        _table.setRelatedTableTab(this);
        followFormMode();
        _table.search(getQuery(object));
        return _table;
    }

    @Override
    public void setMode(FormMode mode)
    {
        super.setMode(mode);
        if (_table != null) {
            followFormMode();
        }
    }

    /**
     * The table's mode follows the form's (FORM_VIEW or FORM_EDIT), unless the table adds and
     * removes associations (FORM_ADD_REMOVE) whatever the form's mode.
     */
    private void followFormMode()
    {
        if (_table.getMode() != TableMode.FORM_ADD_REMOVE) {
            _table.setTableMode(getMode() == FormMode.VIEW ? TableMode.FORM_VIEW : TableMode.FORM_EDIT);
        }
    }
}
