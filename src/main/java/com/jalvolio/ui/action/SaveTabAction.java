/*
 * Saves the changes of the related tab given at construction, commits them and runs the tab's
 * after-commit step. Any RMException is shown in an error dialog.
 */
package com.jalvolio.ui.action;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Saves the changes made on a related tab.
 */
public class SaveTabAction extends DataAction
{
    private static final long serialVersionUID = 1L;

    private final RelatedTab _tab;

    public SaveTabAction(RelatedTab tab)
    {
        super(Message.SAVE, Message.SAVE, BaseImage.getImage(ResourcePath.IMAGE_ICON, "save"), false, true);
        _tab = tab;
    }

    /**
     * Does nothing, so the action keeps whatever enabled state it already has.
     */
    @Override
    public void resetState()
    {
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The three steps run in this order; if saving or committing throws, the later steps are
        // skipped.
        try {
            _tab.saveChanges();
            _tab.commitChanges();
            _tab.afterCommit();
        }
        catch (RMException ex) {
            new ErrorDialog(ex).setVisible(true);
        }
    }
}
