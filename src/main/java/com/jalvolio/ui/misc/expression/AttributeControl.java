/*
 * Popup control whose value is an Attribute: its text shows the attribute's form label, and each
 * popup builds a fresh AttributeTree from the stored type definition and child factory inside a
 * 400 by 500 OK/Cancel dialog. When the dialog closes without cancel, the tree's selected
 * attribute, if the factory accepts it, is handed to notifyPopupClosed as the new value.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.form.control.PopupControl;

import nextapp.echo2.app.Extent;

/**
 * A control whose value is an attribute (path) of a business object type, chosen in a dialog
 * showing the type's attribute tree.
 */
public class AttributeControl extends PopupControl {

    private static final long serialVersionUID = 1L;

    private final BusinessObjectDefinition<? extends Persistent> _definition;
    private final AttributeTreeNodeChildFactory _childFactory;

    public AttributeControl(BusinessObjectDefinition<? extends Persistent> definition, AttributeTreeNodeChildFactory childFactory) {
        super(ControlType.CUSTOM, new Message("Attribute"), false);
        _definition = definition;
        _childFactory = childFactory;
    }

    public void setWidth(int width) {
        getTextComponent().setWidth(new Extent(width));
    }

    public Message getDisplayValue(Object value) {
        if (value instanceof Attribute) {
            return ((Attribute) value).getFormLabel();
        }
        // Values that are not attributes, such as null, fall back to the parent's display.
        return super.getDisplayValue(value);
    }

    public void doPopup() {
        final AttributeTree tree = new AttributeTree(_definition, _childFactory);
        BaseDialog dialog = new BaseDialog(getLabel(), 400, 500, true, Buttons.OK_CANCEL);
        dialog.setContent(tree);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                // getSelectedAttribute yields null for a node the factory rejects, such as one
                // pointing to objects, so pressing OK on it sends nothing.
                if (!d.isCanceled() && tree.getSelectedAttribute() != null) {
                    notifyPopupClosed(tree.getSelectedAttribute());
                }
            }
        });
        dialog.setVisible(true);
    }
}
