/*
 * Builds one list of objects, those of the current page first and then every other selected object
 * not already in it, and shows one toggle button per object: check boxes, or radio buttons in one
 * group, by the chosen style. _objects and _buttons are filled together, so a button's index is
 * its object's index; the two getters read the choice back through that shared index after the
 * OK/Cancel dialog closes.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.button.ButtonGroup;
import nextapp.echo2.app.button.ToggleButton;

/**
 * Lists objects selected across all pages of a table, each with a check box (the user unchecks
 * the ones to leave out) or a radio button (the user chooses one). Objects on the current page
 * come first.
 */
public class AllPagesSelectionsDialog extends BaseDialog {

    private static final long serialVersionUID = 1L;

    private final List<Persistent> _objects = new ArrayList<Persistent>();
    private final List<ToggleButton> _buttons = new ArrayList<ToggleButton>();
    /**
     * Empty until setInstructions() is called.
     */
    private final BaseLabel _instructions = new BaseLabel("");
    private final ButtonGroupControl.Style _style;

    public AllPagesSelectionsDialog(Message title, Message selectionsTitle, Collection<Persistent> allSelectedObjects,
            List<Persistent> currentPageObjects, ButtonGroupControl.Style style) {
        super(title, 600, 450, true, Buttons.OK_CANCEL);
        _style = style;
        Column column = new Column();
        column.setInsets(new Insets(10));
        column.setCellSpacing(new Extent(5));
        _instructions.setLineWrap(true);
        column.add(_instructions);
        BaseLabel heading = new BaseLabel(selectionsTitle);
        heading.setFont(BaseFont.LABEL_BOLD);
        column.add(heading);

        // Example: current page [A, B] and selections {B, C} give [A, B, C]; contains() compares
        // with equals().
        if (currentPageObjects != null) {
            _objects.addAll(currentPageObjects);
        }
        if (allSelectedObjects != null) {
            for (Persistent object : allSelectedObjects) {
                if (!_objects.contains(object)) {
                    _objects.add(object);
                }
            }
        }
        // One shared group lets only one radio button be on at a time.
        ButtonGroup group = new ButtonGroup();
        for (Persistent object : _objects) {
            ToggleButton button;
            if (style == ButtonGroupControl.Style.RADIO) {
                // The label is the object's toString(), or "null" for a null object.
                RadioButton radio = new RadioButton(String.valueOf(object));
                radio.setGroup(group);
                button = radio;
            } else {
                button = new CheckBox(String.valueOf(object));
            }
            _buttons.add(button);
            column.add(button);
        }
        // The first radio button starts selected, so getChosenSelection() returns the first object
        // unless the user picks another.
        if (style == ButtonGroupControl.Style.RADIO && !_buttons.isEmpty()) {
            _buttons.get(0).setSelected(true);
        }
        setContent(column);
    }

    public void setInstructions(Message instructions) {
        _instructions.setText(instructions);
    }

    /** Checks (or unchecks) every check box. */
    public void setCheckboxesSelected(boolean selected) {
        // Radio buttons are left as they are.
        for (ToggleButton button : _buttons) {
            if (button instanceof CheckBox) {
                button.setSelected(selected);
            }
        }
    }

    /** The first chosen object, or null. */
    public Persistent getChosenSelection() {
        // With check boxes this is the first checked object in list order; with none selected it
        // is null.
        for (int i = 0; i < _buttons.size(); i++) {
            if (_buttons.get(i).isSelected()) {
                return _objects.get(i);
            }
        }
        return null;
    }

    /** The objects the user did not choose (unchecked). */
    public List<Persistent> getUnchosenSelections() {
        List<Persistent> unchosen = new ArrayList<Persistent>();
        if (_style == ButtonGroupControl.Style.RADIO) {
            return unchosen; // a radio choice picks one object and leaves none out
        }
        // Each unchecked box's object is added, in list order; check boxes start unchecked unless
        // setCheckboxesSelected(true) was called.
        for (int i = 0; i < _buttons.size(); i++) {
            if (!_buttons.get(i).isSelected()) {
                unchosen.add(_objects.get(i));
            }
        }
        return unchosen;
    }
}
