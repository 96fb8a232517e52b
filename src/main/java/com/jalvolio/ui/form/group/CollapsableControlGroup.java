/*
 * A control group whose column holds a clickable title bar above the grid. A click toggles the
 * collapsed state only when the group was built collapsable. setCollapsed keeps the bar's flag and
 * the grid's visibility in step, and isCollapsed reads that flag from the bar. Help text is
 * inserted between the bar and the grid.
 */
package com.jalvolio.ui.form.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.BaseForm;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * A titled group whose controls can be folded away by clicking the title.
 */
public class CollapsableControlGroup extends ControlGroup
{
    private static final long serialVersionUID = 1L;

    private final CollapsableControlGroupLabel _label;
    private final boolean _collapsable;

    public CollapsableControlGroup(BaseForm form, Message title, int columns, Alignment alignment, boolean collapsable)
    {
        super(form, title, columns, alignment);
        _collapsable = collapsable;
        _label = new CollapsableControlGroupLabel(title);
        _label.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                // A group that is not collapsable still shows the bar, but clicks change nothing;
                // setCollapsed still works from code.
                if (_collapsable) {
                    setCollapsed(!isCollapsed());
                }
            }
        });
        add(_label);
        add(getGrid());
    }

    @Override
    public void setTitle(Message title)
    {
        super.setTitle(title);
        // Also updates the bar's text, since the bar shows the title.
        _label.setTitle(title);
    }

    public boolean isCollapsed()
    {
        return _label.isCollapsed();
    }

    public void setCollapsed(boolean collapsed)
    {
        _label.setCollapsed(collapsed);
        getGrid().setVisible(!collapsed);
    }

    /** Folds the group away. */
    public void setCollapsed()
    {
        setCollapsed(true);
    }

    /** Adds a line of explanation under the title. */
    public void addHelpText(Message text)
    {
        nextapp.echo2.app.Label l = new nextapp.echo2.app.Label(text == null ? "" : text.getTranslatedText());
        l.setLineWrap(true);
        // Index 1 puts the text right under the title bar; each later call lands above the earlier
        // ones.
        add(l, 1);
    }

    /** Unfolds the group. */
    public void setRestored()
    {
        setCollapsed(false);
    }
}
