package com.jalvolio.ui.menu;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.button.ActionButton;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * A menu: a button (text and/or icon) that opens the list of its items below it. With
 * runSingleItem, a menu of one item runs that item at once; with closeOnAction, the list closes
 * after an item ran.
 */
public class BaseMenu extends Column {

    private static final long serialVersionUID = 1L;

    private final Button _button;
    private final Column _items = new Column();
    private final boolean _runSingleItem;
    private final boolean _closeOnAction;

    public BaseMenu(Message label, boolean runSingleItem, boolean closeOnAction) {
        super();
        _runSingleItem = runSingleItem;
        _closeOnAction = closeOnAction;
        _button = new Button(label == null ? null : label.getTranslatedText());
        _button.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                if (_runSingleItem && _items.getComponentCount() == 1) {
                    ((ActionButton) _items.getComponent(0)).doAction();
                } else {
                    _items.setVisible(!_items.isVisible());
                }
            }
        });
        _items.setVisible(false);
        add(_button);
        add(_items);
    }

    public void setIcon(ImageReference icon) {
        _button.setIcon(icon);
    }

    public void setInsets(Insets insets) {
        _button.setInsets(insets);
    }

    /** Adds an item that runs the given action. */
    public void addMenuItem(Action action) {
        ActionButton item = new ActionButton(action);
        item.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                if (_closeOnAction) {
                    _items.setVisible(false);
                }
            }
        });
        _items.add(item);
    }
}
