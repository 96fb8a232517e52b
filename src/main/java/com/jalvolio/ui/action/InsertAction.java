/*
 * Creates a new object through the table or, with no table, through the business object
 * definition. The action is enabled only while the switch set through setIsEnabled is on and any
 * attached form is not in edit mode. Permission comes from the definition's create right or from a
 * grant of the action itself.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.security.Group;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Creates a new object from a table and opens its form.
 */
public class InsertAction extends DataAction
{
    private static final long serialVersionUID = 1L;

    /**
     * Keeps the caller's choice apart from the enabled state, because resetState works out that
     * state again from it.
     */
    private boolean _isEnabled = true;

    public InsertAction(BusinessObjectDefinition<? extends Persistent> definition)
    {
        super(definition, new Message("NEW").append("..."), new Message("NEW"), BaseImage.getImage(ResourcePath.IMAGE_ICON, "new"),
            false, false);
    }

    /** Switches the action off for good: {@link #resetState()} then keeps it disabled. */
    public void setIsEnabled(boolean isEnabled)
    {
        _isEnabled = isEnabled;
        setEnabled(isEnabled);
    }

    @Override
    public void resetState()
    {
        boolean enabled = _isEnabled;
        if (getForm() != null) {
            // For example, with _isEnabled true, a form in mode EDIT gives false and a form in any
            // other mode gives true.
            enabled = enabled && getForm().getMode() != FormMode.EDIT;
        }
        setEnabled(enabled);
    }

    /** Allowed to users who may create the business object (or are granted the action). */
    @Override
    public boolean isAllowed()
    {
        BusinessObjectDefinition<? extends Persistent> definition = getBusinessObjectDefinition();
        // With no definition there is nothing to check, so the action is allowed.
        return definition == null || (definition.isAllowed()
            && (isGranted(definition, Group.CREATE) || isGranted(this, ALLOWED.getName())));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (getTable() != null) {
            getTable().doInsert();
        } else if (getBusinessObjectDefinition() != null) {
            // Without a table, a fresh instance goes into a new form, which opens in edit mode in
            // a modal OK/Cancel dialog.
            BaseForm form = getBusinessObjectDefinition().createForm(getBusinessObjectDefinition().newInstance());
            form.setMode(FormMode.EDIT);
            new FormDialog(form, Buttons.OK_CANCEL, true).setVisible(true);
        }
    }
}
