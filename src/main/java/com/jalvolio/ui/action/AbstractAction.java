/*
 * Holds an action's text, description, icon, enabled flag and visible flag, and mirrors them onto
 * every button the action has created. createButton remembers each new button, and every setter
 * pushes the full current state to all remembered buttons at once.
 */
package com.jalvolio.ui.action;

import java.util.ArrayList;
import java.util.List;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;

import com.jalvolio.ui.button.ActionButton;

/**
 * An action with a text, a description (tool tip) and an icon. The buttons made by
 * {@link #createButton()} follow the action's text, icon, enabled and visible state.
 */
public abstract class AbstractAction implements Action
{
    private static final long serialVersionUID = 1L;

    private Message _text;
    private Message _description;
    private BaseImage _icon;
    /**
     * Actions start enabled and visible until a setter changes them.
     */
    private boolean _enabled = true;
    private boolean _visible = true;
    /**
     * Buttons stay in this list for the action's lifetime, because nothing removes them.
     */
    private final List<ActionButton> _buttons = new ArrayList<ActionButton>();

    public AbstractAction(Message text, Message description, BaseImage icon)
    {
        _text = text;
        _description = description;
        _icon = icon;
    }

    public Message getText()
    {
        return _text;
    }

    public void setText(Message text)
    {
        _text = text;
        updateButtons();
    }

    public Message getDescription()
    {
        return _description;
    }

    public void setDescription(Message description)
    {
        _description = description;
        updateButtons();
    }

    public BaseImage getIcon()
    {
        return _icon;
    }

    public void setIcon(BaseImage icon)
    {
        _icon = icon;
        updateButtons();
    }

    public boolean isEnabled()
    {
        return _enabled;
    }

    public void setEnabled(boolean enabled)
    {
        _enabled = enabled;
        updateButtons();
    }

    public boolean isVisible()
    {
        return _visible;
    }

    public void setVisible(boolean visible)
    {
        _visible = visible;
        updateButtons();
    }

    /**
     * @return a new button that runs this action
     */
    public ActionButton createButton()
    {
        // The button is added first and then synced, so it starts with the current state and
        // follows later setter calls.
        ActionButton b = new ActionButton(this);
        _buttons.add(b);
        updateButton(b);
        return b;
    }

    private void updateButtons()
    {
        for (ActionButton b : _buttons) {
            updateButton(b);
        }
    }

    private void updateButton(ActionButton b)
    {
        b.setIcon(_icon);
        b.setText(_text == null ? null : _text.getTranslatedText());
        // With no description, the tooltip falls back to the text. For example, a null description
        // with the text "Save" gives a tooltip of the translated "Save", and a null text gives no
        // tooltip.
        Message tip = _description != null ? _description : _text;
        b.setToolTipText(tip == null ? null : tip.getTranslatedText());
        b.setEnabled(_enabled);
        b.setVisible(_visible);
    }
}
