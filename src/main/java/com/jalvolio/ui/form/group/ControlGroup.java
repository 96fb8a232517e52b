package com.jalvolio.ui.form.group;

import java.util.ArrayList;
import java.util.List;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.layout.GridLayoutData;

/**
 * A section of a form. Controls are laid out in a grid with the given number of columns; each
 * form control takes a label cell and a value cell.
 */
public abstract class ControlGroup extends Column
{
    private static final long serialVersionUID = 1L;

    private final BaseForm _form;
    private final int _columns;
    private final Alignment _alignment;
    private Message _title;
    private final Grid _grid;
    private int _cell;
    private final List<FormControl> _controls = new ArrayList<FormControl>();
    private boolean _hideOnNew;

    protected ControlGroup(BaseForm form, Message title, int columns, Alignment alignment)
    {
        _form = form;
        _title = title;
        _columns = columns < 1 ? 1 : columns;
        _alignment = alignment;
        _grid = new Grid(_columns * 2);
        _grid.setInsets(new Insets(4, 2));
        _grid.setWidth(new Extent(100, Extent.PERCENT));
    }

    /** @return the grid the controls are placed in */
    protected Grid getGrid()
    {
        return _grid;
    }

    public BaseForm getForm()
    {
        return _form;
    }

    public Message getTitle()
    {
        return _title;
    }

    public void setTitle(Message title)
    {
        _title = title;
    }

    /** @return the reference of the group: its title's key (empty for an untitled group) */
    public String getRef()
    {
        return _title == null ? "" : _title.getKey();
    }

    public List<FormControl> getControls()
    {
        return _controls;
    }

    public void setCellSpacing(Extent spacing)
    {
        _grid.setInsets(new Insets(spacing));
    }

    public void setWidth(Extent width)
    {
        _grid.setWidth(width);
    }

    /**
     * Adds a form control: its label (marked * when required) and its value. A control added
     * straight to the group becomes one of the form's controls (it follows the form's mode).
     */
    public void addControl(FormControl control)
    {
        if (_form != null && !_form.getControls().contains(control)) {
            control.setForm(_form);
            control.setMode(_form.getMode());
            _form.getControls().add(control);
        }
        control.setGroup(this);
        _controls.add(control);
        Message label = control.getLabel();
        Label l = new Label(label == null ? "" : label.getTranslatedText() + (control.isRequired() ? " *" : ""));
        control.setLabelComponent(l);
        GridLayoutData ld = new GridLayoutData();
        ld.setAlignment(Alignment.ALIGN_TOP);
        l.setLayoutData(ld);
        _grid.add(l);
        GridLayoutData cd = new GridLayoutData();
        if (_alignment != null) {
            cd.setAlignment(_alignment);
        }
        control.setLayoutData(cd);
        _grid.add(control);
        _cell += 2;
    }

    /**
     * Adds a component across a label and value cell; a form control is added with its label.
     */
    public void addControl(Component component)
    {
        if (component instanceof FormControl) {
            addControl((FormControl)component);
            return;
        }
        GridLayoutData ld = new GridLayoutData();
        ld.setColumnSpan(2);
        if (_alignment != null) {
            ld.setAlignment(_alignment);
        }
        component.setLayoutData(ld);
        _grid.add(component);
        _cell += 2;
    }

    /**
     * Ends the current row of the grid, so the next control starts a new one.
     */
    public void startNewRow()
    {
        int used = _cell % (_columns * 2);
        if (used > 0) {
            Label filler = new Label();
            GridLayoutData ld = new GridLayoutData();
            ld.setColumnSpan(_columns * 2 - used);
            filler.setLayoutData(ld);
            _grid.add(filler);
            _cell += _columns * 2 - used;
        }
    }

    public void removeAllControls()
    {
        _grid.removeAll();
        if (_form != null) {
            _form.getControls().removeAll(_controls);
        }
        _controls.clear();
        _cell = 0;
    }

    /** The group is hidden while the form shows a new (not yet saved) object. */
    public void setHideOnNew(boolean hideOnNew)
    {
        _hideOnNew = hideOnNew;
    }

    /** Called by the form when its object is set. */
    public void setObject(com.jalvolio.or.Persistent object)
    {
        if (_hideOnNew) {
            setVisible(object == null || object.isSaved());
        }
    }

    /** Puts every control of the group in the mode. */
    public void setMode(FormMode mode)
    {
        for (FormControl c : _controls) {
            c.setMode(mode);
        }
    }
}
