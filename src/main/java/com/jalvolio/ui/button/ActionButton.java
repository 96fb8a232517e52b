package com.jalvolio.ui.button;

import com.jalvolio.ui.action.Action;

/**
 * The button of an action: it shows the action's text and icon and runs the action when
 * clicked.
 */
public class ActionButton extends BaseButton {

    private static final long serialVersionUID = 1L;

    private final Action _action;

    public ActionButton(Action action) {
        super(action.getText(), action.getIcon());
        _action = action;
        if (action.getDescription() != null) {
            setToolTipText(action.getDescription().getTranslatedText());
        }
        addActionListener(action);
    }

    public Action getAction() {
        return _action;
    }
}
