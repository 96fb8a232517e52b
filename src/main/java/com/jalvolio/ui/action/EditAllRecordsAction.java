package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Opens the selected rows of a table for editing all at once. Granting it to a role lets the
 * role edit every record of the business object.
 */
public class EditAllRecordsAction extends DataAction
{
    private static final long serialVersionUID = 1L;

    public EditAllRecordsAction(BusinessObjectDefinition<? extends Persistent> definition)
    {
        super(definition, new Message("EDIT_ALL"), new Message("EDIT_ALL"),
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "edit"), true, false);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (getTable() != null) {
            getTable().doEditAll();
        }
    }
}
