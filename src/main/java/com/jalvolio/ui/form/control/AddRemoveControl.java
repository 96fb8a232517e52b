/*
 * Lets the user choose several items by moving them between two multi-select list boxes. Available
 * items sit on the left, a column of buttons in the middle, and chosen items on the right.
 * setControlValue rebuilds both lists, splitting getChooseFromItems into chosen and available.
 * doAdd and doRemove move the selected entries across and then fire an action event.
 * getControlValue copies the right-hand list into a new list. Subclasses supply the choices by
 * overriding getChooseFromItems and can add buttons through addButton.
 */
package com.jalvolio.ui.form.control;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.ListBox;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.list.DefaultListModel;
import nextapp.echo2.app.list.ListSelectionModel;

/**
 * Chooses a list of items: the items still available on the left, the chosen ones on the right,
 * with Add and Remove buttons between them. The value is the list of chosen items.
 */
public class AddRemoveControl extends FormControl
{
    private static final long serialVersionUID = 1L;

    /**
     * doAdd, doRemove and getControlValue cast each model to DefaultListModel, so any model put on
     * these boxes must be of that type.
     */
    private final ListBox _available = new ListBox();
    private final ListBox _list = new ListBox();
    /**
     * Buttons appear top to bottom in the order addButton is called: Add, then Remove, then any
     * added by a subclass constructor.
     */
    private final Column _buttons = new Column();

    public AddRemoveControl(Message label, boolean required, Message listTitle)
    {
        super(ControlType.CUSTOM, new Row(), label, required);
        _available.setSelectionMode(ListSelectionModel.MULTIPLE_SELECTION);
        _list.setSelectionMode(ListSelectionModel.MULTIPLE_SELECTION);
        _available.setModel(new DefaultListModel());
        _list.setModel(new DefaultListModel());
        Column left = new Column();
        left.add(_available);
        Column right = new Column();
        if (listTitle != null) {
            right.add(new Label(listTitle.getTranslatedText()));
        }
        right.add(_list);
        addButton(new Message("ADD").getTranslatedText(), new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                doAdd();
            }
        });
        addButton(new Message("REMOVE").getTranslatedText(), new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                doRemove();
            }
        });
        getControl().add(left);
        getControl().add(_buttons);
        getControl().add(right);
    }

    /** Adds a button to the column between the lists. */
    protected void addButton(String text, ActionListener listener)
    {
        Button b = new Button(text);
        b.addActionListener(listener);
        _buttons.add(b);
    }

    /**
     * @return the items that can be chosen
     */
    protected List getChooseFromItems()
    {
        // The base version offers nothing, so setControlValue leaves the available list empty
        // unless a subclass overrides this.
        return new ArrayList<Object>();
    }

    /** @return the list of chosen items */
    protected ListBox getList()
    {
        return _list;
    }

    /** Moves the selected available items to the chosen list. */
    protected void doAdd()
    {
        DefaultListModel from = (DefaultListModel)_available.getModel();
        DefaultListModel to = (DefaultListModel)_list.getModel();
        // The insert position stays fixed at the old end of the chosen list while the loop runs
        // backwards, which keeps both removal indexes and relative order intact. For example, with
        // B at index 1 and D at index 3 selected, D is inserted at that position first and B then
        // goes in ahead of it, giving B, D.
        int at = to.size();
        for (int i = from.size() - 1; i >= 0; i--) {
            if (_available.isSelectedIndex(i)) {
                to.add(at, from.get(i));
                from.remove(i);
            }
        }
        _available.getSelectionModel().clearSelection();
        fireActionPerformed();
    }

    /** Moves the selected chosen items back to the available list. */
    protected void doRemove()
    {
        DefaultListModel from = (DefaultListModel)_list.getModel();
        DefaultListModel to = (DefaultListModel)_available.getModel();
        for (int i = from.size() - 1; i >= 0; i--) {
            if (_list.isSelectedIndex(i)) {
                // Items sent back are appended to the end of the available list, not returned to
                // their former place.
                to.add(from.get(i));
                from.remove(i);
            }
        }
        _list.getSelectionModel().clearSelection();
        fireActionPerformed();
    }

    @Override
    protected void setControlValue(Object value)
    {
        DefaultListModel chosen = new DefaultListModel();
        DefaultListModel available = new DefaultListModel();
        List<Object> values = new ArrayList<Object>();
        // Anything that is not a Collection, including null, counts as nothing chosen.
        if (value instanceof Collection) {
            values.addAll((Collection<?>)value);
        }
        for (Object o : values) {
            chosen.add(o);
        }
        for (Object o : getChooseFromItems()) {
            // Choices already in the value are left out of the available list, matched by equals.
            // Values that are not among the choices still show in the chosen list.
            if (!values.contains(o)) {
                available.add(o);
            }
        }
        // New models replace the old ones, so any selection in either box is dropped.
        _list.setModel(chosen);
        _available.setModel(available);
    }

    @Override
    protected Object getControlValue()
    {
        DefaultListModel model = (DefaultListModel)_list.getModel();
        List<Object> values = new ArrayList<Object>();
        for (int i = 0; i < model.size(); i++) {
            values.add(model.get(i));
        }
        return values;
    }

    @Override
    public Message getDisplayValue(Object value)
    {
        if (value instanceof Collection) {
            StringBuilder sb = new StringBuilder();
            for (Object o : (Collection<?>)value) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                // Each item gets the base control's display text, and the items are joined by a
                // comma and a space. An empty collection gives an empty message.
                sb.append(super.getDisplayValue(o).getTranslatedText());
            }
            return new Message(sb.toString());
        }
        return super.getDisplayValue(value);
    }
}
