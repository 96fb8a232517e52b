/*
 * A link that is both the edit component and the view component, so it appears in every mode. Its
 * text comes from the hyperlink action's link text when that is set, otherwise from the display
 * text of the value. What a click does is left to the action, which setObject points at an object.
 * The value is not read back from the link.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.ui.misc.Hyperlink;

/**
 * A link on a form. The hyperlink action gives its text and what a click does.
 */
public class HyperlinkControl extends FormControl
{
    private static final long serialVersionUID = 1L;

    private HyperlinkAction _action;

    public HyperlinkControl(Message label, boolean required)
    {
        // The link starts with blank text until an action or a value supplies some.
        super(ControlType.CUSTOM, new Hyperlink(Message.BLANK), label, required);
        // the link is shown in view mode too
        setViewModeComponent(getControl());
    }

    private Hyperlink getHyperlink()
    {
        return (Hyperlink)getControl();
    }

    public HyperlinkAction getHyperlinkAction()
    {
        return _action;
    }

    public void setHyperlinkAction(HyperlinkAction action)
    {
        _action = action;
        getHyperlink().setAction(action);
        // The action's link text overrides any text set earlier from a value.
        if (action != null && action.getLinkText() != null) {
            getHyperlink().setText(action.getLinkText());
        }
    }

    /**
     * Gives the link's action the object it opens.
     */
    public void setObject(Persistent object)
    {
        if (_action != null) {
            // Does nothing until an action has been set.
            _action.setObject(object, false, null);
        }
    }

    @Override
    protected boolean isEditMode()
    {
        // Ignores the form mode: edit mode needs only an action and the editable flag, and without
        // an action layout still shows the same link as the view component.
        return _action != null && isEditable();
    }

    @Override
    protected void setControlValue(Object value)
    {
        // Value text is used only when the action gives no link text; a null value leaves the
        // current text in place.
        if (value != null && (_action == null || _action.getLinkText() == null)) {
            getHyperlink().setText(getDisplayValue(value));
        }
    }

    @Override
    protected Object getControlValue()
    {
        // The link holds no value of its own.
        return null;
    }
}
