package com.jalvolio.config;

import java.util.ArrayList;
import java.util.List;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PasswordControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;

import nextapp.echo2.app.ApplicationInstance;

/**
 * A system-wide setting. Its value is, in this order: the JVM system property named by
 * setSystemPropName (when setOverrideWithSystemPropValue is on), the JVM system property of the same name
 * (only for an overridable definition), the stored value (table PROPERTY, read through
 * {@link ApplicationProperties}), the default. Values are kept and answered as text.
 * Every definition registers itself with the {@link PropertyManager} when it is created;
 * the administration pages list them by category and group.
 */
public class PropertyDefinition implements Comparable<PropertyDefinition> {

    /** E-mail header settings shared by every application. */
    public static final PropertyDefinition SEND_MAIL_AS = new PropertyDefinition("LOTS.mail.SEND_MAIL_AS", "noreply@localhost");
    public static final PropertyDefinition ON_BEHALF_OF_ADDRESS = new PropertyDefinition("LOTS.mail.ON_BEHALF_OF_ADDRESS", null);
    public static final PropertyDefinition USE_ALTERNATE_HEADERS = new PropertyDefinition("LOTS.mail.USE_ALTERNATE_HEADERS", Boolean.FALSE);
    /** The SMTP server e-mails are sent through. */
    public static final PropertyDefinition SMTP_HOST = new PropertyDefinition("LOTS.mail.SMTP_HOST", "localhost", true);
    public static final PropertyDefinition SMTP_PORT = new PropertyDefinition("LOTS.mail.SMTP_PORT", Integer.valueOf(25), true);

    static {
        SEND_MAIL_AS.setLabel(new Message("SEND_MAIL_AS"));
        SEND_MAIL_AS.setDescription(new Message("SEND_MAIL_AS_DESCRIPTION"));
        ON_BEHALF_OF_ADDRESS.setLabel(new Message("ON_BEHALF_OF_ADDRESS"));
        ON_BEHALF_OF_ADDRESS.setDescription(new Message("ON_BEHALF_OF_ADDRESS_DESCRIPTION"));
        USE_ALTERNATE_HEADERS.setLabel(new Message("USE_ALTERNATE_HEADERS"));
        USE_ALTERNATE_HEADERS.setDescription(new Message("USE_ALTERNATE_HEADERS_DESCRIPTION"));
        USE_ALTERNATE_HEADERS.setControlType(ControlType.CHECKBOX);
        SMTP_HOST.setLabel(new Message("SMTP_HOST"));
        SMTP_HOST.setDescription(new Message("SMTP_HOST_DESCRIPTION"));
        SMTP_PORT.setLabel(new Message("SMTP_PORT"));
        SMTP_PORT.setDescription(new Message("SMTP_PORT_DESCRIPTION"));
        for (PropertyDefinition mail : new PropertyDefinition[] { SEND_MAIL_AS, ON_BEHALF_OF_ADDRESS,
                USE_ALTERNATE_HEADERS, SMTP_HOST, SMTP_PORT }) {
            mail.setCategory(new Message("SYSTEM"));
            mail.setGroup(new Message("EMAIL"));
        }
    }

    /** The key of a property's control among the session's (application's) context properties. */
    private static final String CONTROL = PropertyDefinition.class.getName() + ".control.";

    private final String _name;
    private final Object _default;
    private final boolean _overridable;
    private Message _category;
    private Message _group;
    private Message _label;
    private Message _description;
    private ControlType _controlType = ControlType.TEXT_FIELD;
    private boolean _hidden;
    private boolean _required;
    private boolean _editable = true;
    private boolean _firstInGroup;
    private Integer _minimumValue;
    private Integer _maximumValue;
    private String _systemPropName;
    private boolean _overrideWithSystemPropValue;
    private final List<PropertyChangeListener> _listeners = new ArrayList<PropertyChangeListener>();

    public PropertyDefinition(String name, Object defaultValue) {
        this(name, defaultValue, false);
    }

    /**
     * @param overridable when true, a JVM system property of the same name overrides the
     *            stored value
     */
    public PropertyDefinition(String name, Object defaultValue, boolean overridable) {
        _name = name;
        _default = defaultValue;
        _overridable = overridable;
        _label = new Message(name);
        PropertyManager.register(this);
    }

    public String getName() {
        return _name;
    }

    /** The key of this setting on the configuration server: its name. */
    public String getGlobalConfigName() {
        return _name;
    }

    public boolean isOverridable() {
        return _overridable;
    }

    /** The default value (subclasses may work it out). */
    public Object getDefault() {
        return _default;
    }

    /** The default as text; null when there is none. */
    public String getDefaultString() {
        Object value = getDefault();
        return value == null ? null : toText(value);
    }

    /** The current value as text (see the class comment); null when unset and no default. */
    public Object getValue() {
        if (_overrideWithSystemPropValue && _systemPropName != null) {
            String override = System.getProperty(_systemPropName);
            if (override != null) {
                return override;
            }
        }
        if (_overridable) {
            String override = System.getProperty(_name);
            if (override != null) {
                return override;
            }
        }
        String stored = ApplicationProperties.getDefaultInstance().getString(_name, null, false);
        return stored != null ? stored : getDefaultString();
    }

    /** The JVM system property that may give this setting's value (see setOverrideWithSystemPropValue). */
    public void setSystemPropName(String systemPropName) {
        _systemPropName = systemPropName;
    }

    /** When set, a value of the system property named by setSystemPropName wins over the stored value. */
    public void setOverrideWithSystemPropValue(boolean overrideWithSystemPropValue) {
        _overrideWithSystemPropValue = overrideWithSystemPropValue;
    }

    public Message getCategory() {
        return _category;
    }

    public void setCategory(Message category) {
        _category = category;
    }

    public Message getGroup() {
        return _group;
    }

    public void setGroup(Message group) {
        _group = group;
    }

    public Message getLabel() {
        return _label;
    }

    public void setLabel(Message label) {
        _label = label;
    }

    public Message getDescription() {
        return _description == null ? _label : _description;
    }

    public void setDescription(Message description) {
        _description = description;
    }

    public ControlType getControlType() {
        return _controlType;
    }

    public void setControlType(ControlType controlType) {
        _controlType = controlType;
    }

    public boolean isHidden() {
        return _hidden;
    }

    public void setHidden(boolean hidden) {
        _hidden = hidden;
    }

    public boolean isRequired() {
        return _required;
    }

    public void setRequired(boolean required) {
        _required = required;
    }

    public boolean isEditable() {
        return _editable;
    }

    public void setEditable(boolean editable) {
        _editable = editable;
    }

    /** Marks this property as the one that opens its group (a group break is shown above it). */
    public void setFirstInGroup() {
        _firstInGroup = true;
    }

    public boolean isFirstInGroup() {
        return _firstInGroup;
    }

    public void setMinimumValue(int minimum) {
        _minimumValue = Integer.valueOf(minimum);
    }

    public void setMaximumValue(int maximum) {
        _maximumValue = Integer.valueOf(maximum);
    }

    public void addListener(PropertyChangeListener listener) {
        synchronized (_listeners) {
            if (!_listeners.contains(listener)) {
                _listeners.add(listener);
            }
        }
    }

    /**
     * Checks a proposed value: required, and for a minimum / maximum or a whole-number default
     * a whole number (in range).
     */
    public synchronized void validate(Object proposedValue) throws ValidationException {
        String text = proposedValue == null ? null : toText(proposedValue).trim();
        if (text == null || text.length() == 0) {
            if (_required) {
                throw new ValidationException(Message.VALUE_IS_REQUIRED);
            }
            return;
        }
        if (_minimumValue != null || _maximumValue != null || _default instanceof Integer) {
            long number;
            try {
                number = Long.parseLong(text);
            } catch (NumberFormatException e) {
                throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(getLabel(), text));
            }
            if ((_minimumValue != null && number < _minimumValue.intValue())
                    || (_maximumValue != null && number > _maximumValue.intValue())) {
                throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(getLabel(), text));
            }
        }
    }

    /** A further check of a proposed value for the given property; none here. */
    public void validate(PropertyDefinition property, Object proposedValue) throws ValidationException {
    }

    /** A warning to show before the change is saved; null when there is none. */
    public Message getChangeWarning(Object oldValue, Object newValue) {
        return null;
    }

    /** The control that edits this property, showing its current value. */
    public FormControl createControl() {
        FormControl control;
        if (_controlType == ControlType.CHECKBOX) {
            control = new CheckBoxControl(getLabel(), _required);
            control.setValue(Boolean.valueOf(String.valueOf(getValue())));
        } else if (_controlType == ControlType.TEXT_AREA) {
            control = new TextAreaControl(getLabel(), _required);
            control.setValue(getValue());
        } else if (_controlType == ControlType.PASSWORD) {
            control = new PasswordControl(getLabel(), _required);
            control.setValue(getValue());
        } else {
            control = new TextFieldControl(getLabel(), _required);
            control.setValue(getValue());
        }
        control.setHelpText(getDescription());
        control.setMode(FormMode.EDIT);
        control.setEditable(_editable);
        return control;
    }

    /** The control the property pane of the active session shows (see setControl); null before one is shown there, or outside a session. */
    public FormControl getControl() {
        ApplicationInstance app = ApplicationInstance.getActive();
        return app == null ? null : (FormControl) app.getContextProperty(CONTROL + _name);
    }

    /**
     * The property pane tells the property which of the controls createControl made it shows; each
     * session keeps its own, so a check reads the pane of the session that saves.
     */
    public void setControl(FormControl control) {
        ApplicationInstance.getActive().setContextProperty(CONTROL + _name, control);
    }

    /** Saves a new value (validated, tracked, listeners told); answers the previous value. */
    public String saveOrUpdate(Object newValue) throws RMException {
        return saveProperty(newValue, getLabel() == null ? _name : getLabel().getUnTranslatedText());
    }

    /**
     * Validates and stores the new value, writes a change-tracking record when the value changed
     * (and tracking is on), and tells the listeners.
     * @return the previous value as text
     */
    public String saveProperty(Object newValue, String trackingDescription) throws RMException {
        validate(newValue);
        validate(this, newValue);
        Object oldTracking = getOldValueForTracking();
        String oldValue = saveOrUpdate(_name, trackingDescription, newValue);
        String newText = getCurrentValue(newValue);
        boolean changed = oldValue == null ? newText != null : !oldValue.equals(newText);
        if (changed && shouldTrackChangeHistory()) {
            ConfigurationTracking tracking = ConfigurationTracking.createTrackingForPropertyUpdate(this,
                    trackingDescription, oldTracking, getNewValueForTracking(newValue));
            doAdditionalPropertyFieldTracking(tracking);
            PersistenceService.getInstance().saveOrUpdate(tracking);
        }
        if (changed) {
            PropertyChangeEvent event = new PropertyChangeEvent(this, oldValue, newText);
            List<PropertyChangeListener> listeners;
            synchronized (_listeners) {
                listeners = new ArrayList<PropertyChangeListener>(_listeners);
            }
            for (PropertyChangeListener listener : listeners) {
                listener.propertyChanged(event);
            }
        }
        return oldValue;
    }

    /**
     * Stores the value of the named property (table PROPERTY) and answers the previous stored
     * value (text). A null value removes the stored value, so the default applies again.
     */
    protected String saveOrUpdate(String propertyName, String description, Object newValue) throws RMException {
        return PropertyManager.storeValue(propertyName, getCurrentValue(newValue));
    }

    /** The text a new value is stored as; null for null. */
    protected String getCurrentValue(Object newValue) {
        return newValue == null ? null : toText(newValue);
    }

    /** Whether saved changes are recorded as configuration tracking. */
    protected boolean shouldTrackChangeHistory() {
        return true;
    }

    /** The value recorded as the old value when tracking a change (the current value). */
    protected Object getOldValueForTracking() {
        return getValue();
    }

    /** The value recorded as the new value when tracking a change. */
    protected Object getNewValueForTracking(Object newValue) {
        return newValue == null ? null : toText(newValue);
    }

    /** Lets a property add its own fields to the tracking record of a change. */
    public void doAdditionalPropertyFieldTracking(ConfigurationTracking tracking) {
    }

    private static String toText(Object value) {
        if (value instanceof Message) {
            return ((Message) value).getUnTranslatedText();
        }
        return value.toString();
    }

    public int compareTo(PropertyDefinition other) {
        return _name.compareTo(other._name);
    }

    @Override
    public String toString() {
        return _name;
    }
}
