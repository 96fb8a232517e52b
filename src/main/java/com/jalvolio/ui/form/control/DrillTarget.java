/*
 * A link that, when clicked, gives its target object to a new HyperlinkAction and runs it. With no
 * target set, a click does nothing.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.ui.misc.Hyperlink;

import nextapp.echo2.app.event.ActionEvent;

/**
 * A link that opens the form of its target object.
 */
public class DrillTarget extends Hyperlink
{
    private static final long serialVersionUID = 1L;

    private Persistent _target;

    public DrillTarget()
    {
        // Starts with blank text. setText replaces it and turns null into an empty string.
        super(Message.BLANK);
        addActionListener(new nextapp.echo2.app.event.ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                if (_target != null) {
                    HyperlinkAction action = new HyperlinkAction();
                    // The action is built at click time, so whatever target is set then is the one
                    // opened.
                    action.setObject(_target, false, null);
                    action.actionPerformed(e);
                }
            }
        });
    }

    public Persistent getTarget()
    {
        return _target;
    }

    public void setTarget(Persistent target)
    {
        _target = target;
    }

    public void setText(String text)
    {
        super.setText(new Message(text == null ? "" : text));
    }
}
