/*
 * Adds to the text area a SelectControl that lists the definition's non-collection attributes,
 * filled by TextFieldAttributeControl.fillAttributes and kept in edit mode. Choosing an attribute
 * appends "[fullName]" to the text and clears the choice. layoutControl places the drop-down
 * beside the area only while the control is in edit mode.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * A text area for a message template. A drop-down of the definition's attributes inserts the
 * chosen attribute as "[name]" at the end of the text.
 */
public class TextAreaAttributeControl extends TextAreaControl
{
    private static final long serialVersionUID = 1L;

    private final SelectControl _attributes = new SelectControl();

    public TextAreaAttributeControl(Message label, boolean required, BusinessObjectDefinition<? extends Persistent> definition)
    {
        super(label, required);
        TextFieldAttributeControl.fillAttributes(_attributes, definition);
        _attributes.setMode(com.jalvolio.ui.form.FormMode.EDIT);
        _attributes.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                Object name = _attributes.getValue();
                if (name != null) {
                    String text = getTextComponent().getText();
                    getTextComponent().setText((text == null ? "" : text) + "[" + name + "]");
                    // Clearing the choice lets the same attribute be picked again; the listener
                    // ignores a null value, so a reset that reaches it inserts nothing.
                    _attributes.setValue(null);
                }
            }
        });
    }

    @Override
    protected void layoutControl()
    {
        super.layoutControl();
        // _attributes is assigned only after the superclass constructor returns, so a
        // layoutControl call made during that constructor sees null.
        if (_attributes != null && isEditMode()) {
            add(_attributes);
        }
    }
}
