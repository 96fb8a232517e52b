package com.jalvolio.ui.action;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Deletes the selected rows of a table, or the object of a form, after asking the user.
 */
public class DeleteAction extends DataAction
{
    private static final long serialVersionUID = 1L;

    public DeleteAction(BusinessObjectDefinition<? extends Persistent> definition)
    {
        super(definition, new Message("DELETE"), new Message("DELETE"), BaseImage.getImage(ResourcePath.IMAGE_ICON, "delete"), true,
            true);
    }

    /** Allowed to users who may delete the business object (or are granted the action). */
    @Override
    public boolean isAllowed()
    {
        BusinessObjectDefinition<? extends Persistent> definition = getBusinessObjectDefinition();
        return definition == null || (definition.isAllowed()
            && (isGranted(definition, Group.DELETE) || isGranted(this, ALLOWED.getName())));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (getForm() != null) {
            getForm().doPromptDelete();
        } else if (getTable() != null) {
            getTable().doPromptDelete();
        }
    }

    /**
     * Deletes the selected objects without asking.
     */
    @Override
    public void performAction() throws RMException
    {
        if (getForm() != null) {
            getForm().doDelete();
        } else if (getTable() != null) {
            getTable().doDelete();
        }
    }
}
