package com.jalvolio.ui.tab;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import nextapp.echo2.app.Column;

/**
 * One page of a tabbed area: a labelled column that is shown while its tab is selected.
 * A tab may be about a business object type (the objects related to the form's object).
 */
public class BaseTab extends Column {

    private static final long serialVersionUID = 1L;

    private Message _label;
    private BusinessObjectDefinition<? extends Persistent> _businessObjectDefinition;
    private boolean _selected;

    public BaseTab(Message label) {
        this(null, label);
    }

    public BaseTab(BusinessObjectDefinition<? extends Persistent> businessObjectDefinition, Message label) {
        _businessObjectDefinition = businessObjectDefinition;
        _label = label != null ? label
                : (businessObjectDefinition == null ? null : businessObjectDefinition.getPlural());
    }

    public Message getLabel() {
        return _label;
    }

    public void setLabel(Message label) {
        _label = label;
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
        return _businessObjectDefinition;
    }

    public boolean isSelected() {
        return _selected;
    }

    public void setSelected(boolean selected) {
        _selected = selected;
    }
}
