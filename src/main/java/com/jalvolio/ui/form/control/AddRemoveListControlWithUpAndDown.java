/*
 * Adds Up and Down buttons after Add and Remove so the user can reorder the chosen list. That
 * order becomes the order of the list returned as the value.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;

import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.list.DefaultListModel;

/**
 * An add/remove list whose chosen items keep an order: Up and Down move the selected item.
 */
public class AddRemoveListControlWithUpAndDown extends AddRemoveControl
{
    private static final long serialVersionUID = 1L;

    public AddRemoveListControlWithUpAndDown(Message label, boolean required, Message listTitle)
    {
        super(label, required, listTitle);
        addButton(new Message("UP").getTranslatedText(), new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                move(-1);
            }
        });
        addButton(new Message("DOWN").getTranslatedText(), new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                move(1);
            }
        });
    }

    /** Moves the first selected chosen item one place up (-1) or down (1). */
    private void move(int step)
    {
        DefaultListModel model = (DefaultListModel)getList().getModel();
        // Only the lowest selected index moves. With nothing selected the index is negative and
        // the method returns.
        int i = getList().getSelectionModel().getMinSelectedIndex();
        int j = i + step;
        // A move past either end is ignored. For example, Up on the first item gives j = -1.
        if (i < 0 || j < 0 || j >= model.size()) {
            return;
        }
        Object o = model.get(i);
        model.remove(i);
        model.add(j, o);
        getList().getSelectionModel().clearSelection();
        // The moved item stays selected at its new place, so repeated clicks keep moving the same
        // item.
        getList().getSelectionModel().setSelectedIndex(j, true);
        fireActionPerformed();
    }
}
