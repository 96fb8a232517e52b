/*
 * A labelled form input built as an Echo2 Row whose children layoutControl rebuilds on each
 * change. The children are the edit component when isEditMode holds, otherwise a view component or
 * a label with the value's display text, followed by an optional trailer and an optional error
 * label. The value is kept in _value, and subclasses copy it into and out of their edit component
 * through setControlValue and getControlValue. getValue, setMode and setEditable pull the edit
 * component's content back into _value before leaving edit mode, so typed input survives a switch
 * to view mode. validateValue enforces the required flag, and fireActionPerformed notifies
 * listeners added through addActionListener.
 */
package com.jalvolio.ui.form.control;

import java.util.EventListener;

import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.group.ControlGroup;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * One labelled input of a form. In view mode the value is shown as text; in edit mode the
 * edit component ({@link #getControl()}) is shown. Subclasses move the value in and out of
 * their edit component.
 */
public abstract class FormControl extends Row
{
    private static final long serialVersionUID = 1L;

    private ControlType _controlType;
    private Component _control;
    private Message _label;
    private boolean _required;
    /**
     * Starts in view mode; a null mode counts as not editable in isEditMode.
     */
    private FormMode _mode = FormMode.VIEW;
    private boolean _editable = true;
    private boolean _hidden;
    /**
     * The value last set or last read from the edit component; view mode shows this, never the
     * edit component's content.
     */
    private Object _value;
    private Object _default;
    private Attribute _attribute;
    private BaseForm _form;
    private ControlGroup _group;
    private String _name;
    private String _category;
    private Message _helpText;
    private Message _errorMessage;
    private Message _nullText;
    private Message _trailer;
    private Color _trailerForeground;
    /**
     * Kept in step with this row's visibility by setVisible and setLabelComponent.
     */
    private Component _labelComponent;
    private Component _viewModeComponent;
    /**
     * These three labels are created once and re-added by each layoutControl; only their text and
     * colour change.
     */
    private final Label _viewLabel = new Label();
    private final Label _trailerLabel = new Label();
    private final Label _errorLabel = new Label();

    protected FormControl()
    {
        // No edit component is given here; a subclass can supply one afterwards through
        // setControl.
        this(ControlType.CUSTOM, null, null, false);
    }

    public FormControl(ControlType controlType, Component control, Message label, boolean required)
    {
        _controlType = controlType;
        _control = control;
        _label = label;
        _required = required;
        // Set once here; layoutControl only changes the error label's text.
        _errorLabel.setForeground(Color.RED);
        // Runs before subclass fields are initialised, so an overriding isEditMode sees them still
        // unset; with the VIEW mode and a null value the empty value label is shown.
        layoutControl();
    }

    /** Moves a value into the edit component. */
    protected abstract void setControlValue(Object value);

    /** Reads the value out of the edit component. */
    protected abstract Object getControlValue();

    /**
     * Rebuilds the children: the edit component in an editable mode, the display text
     * otherwise, then the trailer and the error message.
     */
    protected void layoutControl()
    {
        // Clearing every child first lets this run any number of times without duplicating
        // components.
        removeAll();
        // Without an edit component the view branch is taken even in an editable mode.
        if (_control != null && isEditMode()) {
            add(_control);
        } else if (_viewModeComponent != null) {
            add(_viewModeComponent);
        } else {
            // The text comes from _value, not from the edit component, so pending input is shown
            // only after getValue, setMode or setEditable stores it.
            _viewLabel.setText(getDisplayText(_value));
            add(_viewLabel);
        }
        if (_trailer != null) {
            _trailerLabel.setText(_trailer.getTranslatedText());
            // A null foreground keeps whatever colour the trailer label had before.
            if (_trailerForeground != null) {
                _trailerLabel.setForeground(_trailerForeground);
            }
            add(_trailerLabel);
        }
        if (_errorMessage != null) {
            _errorLabel.setText(_errorMessage.getTranslatedText());
            add(_errorLabel);
        }
    }

    /** @return true when the control takes input now */
    protected boolean isEditMode()
    {
        // All three must hold: a mode is set, that mode is editable, and the control itself is
        // editable.
        return _mode != null && _mode.isEditable() && _editable;
    }

    private String getDisplayText(Object value)
    {
        if (value == null) {
            return _nullText != null ? _nullText.getTranslatedText() : "";
        }
        Message m = getDisplayValue(value);
        // A subclass returning a null message shows as empty text.
        return m == null ? "" : m.getTranslatedText();
    }

    /**
     * @return the text shown for a value
     */
    public Message getDisplayValue(Object value)
    {
        // Checks run in order: null gives the null text or BLANK, a Message passes through, then
        // the attribute formats it, then Persistent.toDisplay, then String.valueOf; for example
        // Integer 5 with no attribute gives "5".
        if (value == null) {
            return _nullText != null ? _nullText : Message.BLANK;
        }
        if (value instanceof Message) {
            return (Message)value;
        }
        if (_attribute != null) {
            return _attribute.getDisplayValue(value);
        }
        if (value instanceof Persistent) {
            return new Message(((Persistent)value).toDisplay());
        }
        return new Message(String.valueOf(value));
    }

    public Object getValue()
    {
        // In edit mode the edit component is the source and its content is cached into _value; in
        // view mode the stored value is returned.
        if (_control != null && isEditMode()) {
            _value = getControlValue();
        }
        return _value;
    }

    public void setValue(Object value)
    {
        _value = value;
        // The edit component is filled even in view mode, so it already holds the value when the
        // form switches to editing.
        setControlValue(value);
        layoutControl();
    }

    /**
     * @return the value last set, without reading the edit component
     */
    protected Object getStoredValue()
    {
        return _value;
    }

    public Object getDefault()
    {
        return _default;
    }

    public void setDefault(Object value)
    {
        _default = value;
    }

    public Component getControl()
    {
        return _control;
    }

    protected void setControl(Component control)
    {
        _control = control;
        layoutControl();
    }

    public ControlType getControlType()
    {
        return _controlType;
    }

    public void setControlType(ControlType controlType)
    {
        _controlType = controlType;
    }

    public FormMode getMode()
    {
        return _mode;
    }

    public void setMode(FormMode mode)
    {
        // Same test as isEditMode, checked before the mode changes so input typed so far is stored
        // instead of lost.
        if (_mode != null && _mode.isEditable() && _control != null && _editable) {
            _value = getControlValue();
        }
        _mode = mode;
        // Refills the edit component from the stored value for the new mode, then layout picks
        // which component to show.
        setControlValue(_value);
        layoutControl();
    }

    public boolean isEditable()
    {
        return _editable;
    }

    public void setEditable(boolean editable)
    {
        // Input is stored before the flag changes, because afterwards isEditMode may be false and
        // getValue would no longer read it.
        if (isEditMode() && _control != null) {
            _value = getControlValue();
        }
        _editable = editable;
        layoutControl();
    }

    public boolean isRequired()
    {
        return _required;
    }

    public void setRequired(boolean required)
    {
        _required = required;
    }

    public boolean isHidden()
    {
        return _hidden;
    }

    public void setHidden(boolean hidden)
    {
        _hidden = hidden;
        // Goes through the overridden setVisible, so the label component is hidden with the
        // control.
        setVisible(!hidden);
    }

    public Component getViewModeComponent()
    {
        return _viewModeComponent;
    }

    /**
     * Sets the component shown in view mode instead of the value text.
     */
    public void setViewModeComponent(Component component)
    {
        _viewModeComponent = component;
        layoutControl();
    }

    /**
     * Sets the component that shows the label on the form; it is shown and hidden with the
     * control.
     */
    public void setLabelComponent(Component labelComponent)
    {
        _labelComponent = labelComponent;
        if (labelComponent != null) {
            // Matches the label to the control's current visibility at the moment it is attached.
            labelComponent.setVisible(isVisible());
        }
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (_labelComponent != null) {
            _labelComponent.setVisible(visible);
        }
    }

    public Message getLabel()
    {
        return _label;
    }

    public void setLabel(Message label)
    {
        _label = label;
    }

    public Message getHelpText()
    {
        return _helpText;
    }

    public void setHelpText(Message helpText)
    {
        _helpText = helpText;
        if (_control != null) {
            // Applied only to the edit component present now; a component set later through
            // setControl does not get the tooltip.
            _control.setProperty("toolTipText", helpText == null ? null : helpText.getTranslatedText());
        }
    }

    public Message getErrorMessage()
    {
        return _errorMessage;
    }

    public void setErrorMessage(Message message)
    {
        _errorMessage = message;
        layoutControl();
    }

    public void clearErrorMessage()
    {
        setErrorMessage(null);
    }

    public Message getNullText()
    {
        return _nullText;
    }

    public void setNullText(Message nullText)
    {
        _nullText = nullText;
        layoutControl();
    }

    public void setTrailer(Message trailer)
    {
        _trailer = trailer;
        layoutControl();
    }

    public void setTrailerForeground(Color color)
    {
        _trailerForeground = color;
        layoutControl();
    }

    /** @return whether the user may see the control's attribute (true without an attribute) */
    public boolean isAllowed()
    {
        return _attribute == null || _attribute.isAllowed();
    }

    public Attribute getAttribute()
    {
        return _attribute;
    }

    public void setAttribute(Attribute attribute)
    {
        _attribute = attribute;
    }

    public BaseForm getForm()
    {
        return _form;
    }

    public void setForm(BaseForm form)
    {
        _form = form;
    }

    public ControlGroup getGroup()
    {
        return _group;
    }

    public void setGroup(ControlGroup group)
    {
        _group = group;
    }

    public String getName()
    {
        // An explicitly set name wins; otherwise the attribute's name is used.
        if (_name == null && _attribute != null) {
            return _attribute.getName();
        }
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getCategory()
    {
        return _category;
    }

    public void setCategory(String category)
    {
        _category = category;
    }

    public void setWidth(int pixels)
    {
        setWidth(new Extent(pixels));
    }

    public void setWidth(Extent width)
    {
        // The width lives on the edit component, so without one this does nothing and getWidth
        // returns null.
        if (_control != null) {
            _control.setProperty("width", width);
        }
    }

    public Extent getWidth()
    {
        return _control == null ? null : (Extent)_control.getProperty("width");
    }

    /**
     * Checks the value: a required control must have one.
     *
     * @throws ValidationException naming the problem
     */
    public void validateValue() throws ValidationException
    {
        // getValue reads the edit component in edit mode, so current input is what gets checked.
        Object value = getValue();
        // Empty means null, the empty string, or an empty Collection; a string of spaces counts as
        // a value.
        if (_required && (value == null || "".equals(value)
            || (value instanceof java.util.Collection && ((java.util.Collection<?>)value).isEmpty()))) {
            throw new ValidationException(Message.VALUE_IS_REQUIRED);
        }
    }

    /**
     * @return true when values are shown in the user's own language (a language suffix is set)
     */
    protected boolean isTranslateTextEnabled()
    {
        // A null or empty language suffix from the translation manager means translation is off.
        String suffix = HierarchyTranslationManager.getInstance().getUserLanguageSuffix();
        return suffix != null && suffix.length() > 0;
    }

    public void addActionListener(ActionListener l)
    {
        // Listeners are kept in the component's own event listener list under
        // ActionListener.class.
        getEventListenerList().addListener(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l)
    {
        getEventListenerList().removeListener(ActionListener.class, l);
    }

    /**
     * Tells the action listeners that the value changed.
     */
    protected void fireActionPerformed()
    {
        // The action command is getName(), which may come from the attribute when no name was set.
        ActionEvent e = new ActionEvent(this, getName());
        for (EventListener l : getEventListenerList().getListeners(ActionListener.class)) {
            ((ActionListener)l).actionPerformed(e);
        }
    }
}
