/*
 * Adds to a one-line text field a SelectControl of the definition's attributes; picking one
 * appends "[fullName]" to the text and resets the drop-down to null. The static fillAttributes
 * fills both this control and TextAreaAttributeControl. layoutControl places the drop-down only in
 * edit mode.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * A text field for a message template. A drop-down of the definition's attributes inserts the
 * chosen attribute as "[name]" at the end of the text.
 */
public class TextFieldAttributeControl extends TextFieldControl
{
    private static final long serialVersionUID = 1L;

    /**
     * Initialised only after the superclass constructor returns, which is why layoutControl checks
     * it for null.
     */
    private final SelectControl _attributes = new SelectControl();

    public TextFieldAttributeControl(Message label, boolean required, BusinessObjectDefinition<? extends Persistent> definition)
    {
        super(label, required);
        fillAttributes(_attributes, definition);
        _attributes.setMode(com.jalvolio.ui.form.FormMode.EDIT);
        _attributes.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                Object name = _attributes.getValue();
                if (name != null) {
                    String text = getTextComponent().getText();
                    getTextComponent().setText((text == null ? "" : text) + "[" + name + "]");
                    // Clearing the choice lets the same attribute be inserted again; the listener
                    // skips a null value.
                    _attributes.setValue(null);
                }
            }
        });
    }

    /**
     * Offers the definition's attributes by full name, labelled with their form labels.
     */
    static void fillAttributes(SelectControl select, BusinessObjectDefinition<? extends Persistent> definition)
    {
        // Collection attributes are skipped; every other attribute becomes a SelectOption whose
        // code is its full name, so getValue returns that name.
        for (Attribute a : definition.getAttributes()) {
            if (!a.isCollection()) {
                select.addOption(a.getFullName(), a.getFormLabel());
            }
        }
    }

    @Override
    protected void layoutControl()
    {
        super.layoutControl();
        // Guards against a layoutControl call made before _attributes is assigned.
        if (_attributes != null && isEditMode()) {
            add(_attributes);
        }
    }
}
