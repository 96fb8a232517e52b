/*
 * Shows one check box or radio button per value added with addChoice. Values, labels and buttons
 * are kept in three parallel lists that share an index. setControlValue and getDisplayValue go
 * through toList, which reads the value as a list of chosen values. getControlValue collects the
 * selected values and shapes them to the value class. Every button click is passed on as the
 * control's action event.
 */
package com.jalvolio.ui.form.control;

import java.util.ArrayList;
import java.util.List;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.misc.BaseCheckBox;

import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.button.ToggleButton;
import nextapp.echo2.app.button.ButtonGroup;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * A set of check boxes or radio buttons, one per choice. The value is the list of chosen values
 * when the value class is List; for String a radio group gives the chosen value and a check box
 * group gives the chosen values joined by commas.
 */
public class ButtonGroupControl extends FormControl implements ActionListener
{
    private static final long serialVersionUID = 1L;

    /** How the choices are drawn. */
    public enum Style
    {
        CHECKBOX,
        RADIO
    }

    private final Class<?> _valueClass;
    private final Style _style;
    /**
     * Radio buttons share this group, so choosing one clears the others. Check boxes are never put
     * in it and toggle on their own.
     */
    private final ButtonGroup _buttonGroup = new ButtonGroup();
    /**
     * The three lists always grow together in addChoice and are cleared together in
     * removeAllChoices, so index i means the same choice in each.
     */
    private final List<Object> _values = new ArrayList<Object>();
    private final List<Message> _labels = new ArrayList<Message>();
    private final List<ToggleButton> _buttons = new ArrayList<ToggleButton>();

    public ButtonGroupControl(Message label, boolean required, Class<?> valueClass)
    {
        this(label, required, valueClass, Style.CHECKBOX);
    }

    public ButtonGroupControl(Message label, boolean required, Class<?> valueClass, Style style)
    {
        super(ControlType.CUSTOM, new Grid(1000), label, required);
        _valueClass = valueClass;
        _style = style;
    }

    /** @return the check box or radio button of the choice */
    public ToggleButton addChoice(Object value, Message label)
    {
        ToggleButton b = _style == Style.RADIO ? new RadioButton(label.getTranslatedText())
            : new BaseCheckBox(label.getTranslatedText());
        if (b instanceof RadioButton) {
            ((RadioButton)b).setGroup(_buttonGroup);
        }
        b.addActionListener(this);
        _values.add(value);
        _labels.add(label);
        _buttons.add(b);
        getControl().add(b);
        return b;
    }

    /** Adds a choice labelled with the value's display text. */
    public ToggleButton addChoice(Object value)
    {
        // A Persistent value is labelled with toDisplay() and anything else with String.valueOf,
        // so a null value is labelled "null".
        return addChoice(value, new Message(value instanceof com.jalvolio.or.Persistent
            ? ((com.jalvolio.or.Persistent)value).toDisplay() : String.valueOf(value)));
    }

    /** Lays the choices out top to bottom, in columns of the given number of rows. */
    public void setVerticalOrientation(int rows)
    {
        // In vertical orientation the grid size counts rows, so six choices with rows 3 fill two
        // columns of three.
        Grid grid = (Grid)getControl();
        grid.setOrientation(Grid.ORIENTATION_VERTICAL);
        grid.setSize(rows);
    }

    public void removeAllChoices()
    {
        _values.clear();
        _labels.clear();
        _buttons.clear();
        getControl().removeAll();
    }

    public void actionPerformed(ActionEvent e)
    {
        fireActionPerformed();
    }

    @Override
    public Message getDisplayValue(Object value)
    {
        List<Object> chosen = toList(value);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < _values.size(); i++) {
            // Labels follow the order the choices were added, not the order in the value. Values
            // without a matching choice are skipped.
            if (chosen.contains(_values.get(i))) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(_labels.get(i).getTranslatedText());
            }
        }
        return new Message(sb.toString());
    }

    private List<Object> toList(Object value)
    {
        List<Object> list = new ArrayList<Object>();
        if (value instanceof List) {
            list.addAll((List<?>)value);
        } else if (value instanceof String && _style == Style.CHECKBOX) {
            for (String s : ((String)value).split(",")) {
                if (s.trim().length() > 0) {
                    list.add(s.trim());
                }
            }
        } else if (value != null) {
            list.add(value);
        }
        return list;
    }

    @Override
    protected void setControlValue(Object value)
    {
        List<Object> chosen = toList(value);
        for (int i = 0; i < _buttons.size(); i++) {
            // Each button is set on or off by whether its value is in the chosen list, so a null
            // value clears them all.
            _buttons.get(i).setSelected(chosen.contains(_values.get(i)));
        }
    }

    @Override
    protected Object getControlValue()
    {
        List<Object> chosen = new ArrayList<Object>();
        for (int i = 0; i < _buttons.size(); i++) {
            if (_buttons.get(i).isSelected()) {
                chosen.add(_values.get(i));
            }
        }
        // A List value class gets the selected values as they are, even when none are selected.
        // Any other class gets null when nothing is chosen.
        if (List.class.isAssignableFrom(_valueClass)) {
            return chosen;
        }
        if (chosen.isEmpty()) {
            return null;
        }
        if (_style == Style.RADIO) {
            return chosen.get(0);
        }
        // Check box values are joined with a bare comma. For example, values a and c give "a,c",
        // which toList splits back into the same two strings.
        StringBuilder sb = new StringBuilder();
        for (Object o : chosen) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(o);
        }
        return sb.toString();
    }
}
