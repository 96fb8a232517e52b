package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.security.Group;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Puts a form in edit mode; on a table, opens the selected row's form in edit mode.
 */
public class EditAction extends DataAction
{
    private static final long serialVersionUID = 1L;

    public EditAction(BusinessObjectDefinition<? extends Persistent> definition)
    {
        super(definition, new Message("EDIT"), new Message("EDIT"), BaseImage.getImage(ResourcePath.IMAGE_ICON, "edit"), false, true);
    }

    /** Allowed to users who may update the business object (or are granted the action). */
    @Override
    public boolean isAllowed()
    {
        BusinessObjectDefinition<? extends Persistent> definition = getBusinessObjectDefinition();
        return definition == null || (definition.isAllowed()
            && (isGranted(definition, Group.UPDATE) || isGranted(this, ALLOWED.getName())));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (getForm() != null) {
            getForm().setMode(FormMode.EDIT);
        } else if (getTable() != null && getTable().getSelectedRow() >= 0) {
            BaseForm form = getTable().showForm(getTable().getSelectedRow());
            if (form != null) {
                form.setMode(FormMode.EDIT);
            }
        }
    }
}
