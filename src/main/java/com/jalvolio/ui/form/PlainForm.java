package com.jalvolio.ui.form;

import com.jalvolio.i18n.Message;

/**
 * A form without a business object: groups of controls, a title and actions.
 */
public abstract class PlainForm extends BaseForm
{
    private static final long serialVersionUID = 1L;

    public PlainForm()
    {
        super();
    }

    public PlainForm(Message title)
    {
        super();
        if (title != null) {
            setTitle(title);
        }
    }
}
