/*
 * Shows a piece of HTML inside a Column that is always displayed, because isEditMode is forced
 * true. Setting the value replaces the Column's content with a BaseHtml built from the value's
 * text, and getValue returns that same text.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.misc.BaseHtml;

import nextapp.echo2.app.Column;

/**
 * Shows a piece of HTML. The value is the HTML text.
 */
public class HtmlControl extends FormControl
{
    private static final long serialVersionUID = 1L;

    private String _html;

    public HtmlControl(Message label)
    {
        super(ControlType.CUSTOM, new Column(), label, false);
        // Leaving the old VIEW mode reads nothing; the edit component is then filled with the null
        // value, which leaves the Column empty.
        setMode(com.jalvolio.ui.form.FormMode.EDIT);
    }

    public void setHtml(String html)
    {
        setValue(html);
    }

    public String getHtml()
    {
        return _html;
    }

    @Override
    protected boolean isEditMode()
    {
        // Always true, so layoutControl shows the Column in every mode and whatever the editable
        // flag is.
        return true;
    }

    @Override
    protected void setControlValue(Object value)
    {
        _html = value == null ? null : value.toString();
        // Clearing first keeps at most one HTML child; a null value leaves the Column empty.
        getControl().removeAll();
        if (_html != null) {
            getControl().add(new BaseHtml(_html));
        }
    }

    @Override
    protected Object getControlValue()
    {
        return _html;
    }
}
