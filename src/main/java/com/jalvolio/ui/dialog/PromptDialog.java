package com.jalvolio.ui.dialog;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseLabel;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.button.ButtonGroup;

/**
 * Asks the user for one thing: a text (text field or text area), one of several prompts
 * (radio buttons) or some of several prompts (check boxes).
 */
public class PromptDialog extends BaseDialog {

    private static final long serialVersionUID = 1L;

    private final Column _column = new Column();
    private Component _component;
    private List<?> _prompts;
    private final List<nextapp.echo2.app.button.ToggleButton> _choices = new ArrayList<nextapp.echo2.app.button.ToggleButton>();

    /** A prompt for a text; the control type is TEXT_FIELD or TEXT_AREA. */
    public PromptDialog(Message title, ControlType controlType, Message prompt, Buttons buttons) {
        super(title, 450, controlType == ControlType.TEXT_AREA ? 280 : 200, true, buttons);
        init(prompt);
        FormControl control;
        if (controlType == ControlType.TEXT_AREA) {
            control = new TextAreaControl(Message.BLANK);
        } else {
            control = new TextFieldControl(Message.BLANK);
        }
        control.setMode(FormMode.EDIT);
        _component = control;
        _column.add(_component);
    }

    /** A choice of one of the given prompts (Strings or Messages). */
    public PromptDialog(Message title, List<?> prompts, Message prompt, Buttons buttons) {
        this(title, prompts, prompt, buttons, null, ControlType.SELECT);
    }

    /**
     * A choice among the given prompts (Strings or Messages): check boxes for
     * ControlType.CHECKBOX, else radio buttons with the given selection (or the first) chosen.
     */
    public PromptDialog(Message title, List<?> prompts, Message prompt, Buttons buttons, Object selected, ControlType controlType) {
        super(title, 450, 200 + 25 * (prompts == null ? 0 : prompts.size()), true, buttons);
        init(prompt);
        _prompts = prompts == null ? new ArrayList<Object>() : prompts;
        ButtonGroup group = new ButtonGroup();
        for (Object p : _prompts) {
            String text = p instanceof Message ? ((Message) p).getTranslatedText() : String.valueOf(p);
            nextapp.echo2.app.button.ToggleButton choice;
            if (controlType == ControlType.CHECKBOX) {
                choice = new CheckBox(text);
            } else {
                RadioButton radio = new RadioButton(text);
                radio.setGroup(group);
                choice = radio;
            }
            _choices.add(choice);
            _column.add(choice);
        }
        if (controlType != ControlType.CHECKBOX && !_choices.isEmpty()) {
            int index = selected == null ? 0 : Math.max(0, _prompts.indexOf(selected));
            _choices.get(index).setSelected(true);
        }
    }

    private void init(Message prompt) {
        _column.setInsets(new Insets(10));
        _column.setCellSpacing(new Extent(5));
        if (prompt != null) {
            _column.add(new BaseLabel(prompt));
        }
        setContent(_column);
    }

    /** The text control of a text prompt. */
    public Component getComponent() {
        return _component;
    }

    /** The text the user entered, or null. */
    public String getEnteredText() {
        Object value = _component instanceof FormControl ? ((FormControl) _component).getValue() : null;
        return value == null ? null : value.toString();
    }

    /** The chosen prompt (radio buttons), or null. */
    public Object getSelectedPrompt() {
        for (int i = 0; i < _choices.size(); i++) {
            if (_choices.get(i).isSelected()) {
                return _prompts.get(i);
            }
        }
        return null;
    }

    /** The checked prompts (check boxes), in their order. */
    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> getSelectedCheckboxPrompt() {
        ArrayList<T> selected = new ArrayList<T>();
        for (int i = 0; i < _choices.size(); i++) {
            if (_choices.get(i).isSelected()) {
                selected.add((T) _prompts.get(i));
            }
        }
        return selected;
    }
}
