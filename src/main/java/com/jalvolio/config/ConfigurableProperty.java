package com.jalvolio.config;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;

/**
 * A property that {@link Configurable} components (groups, user preferences, attribute
 * definitions) hold values of. A property is known by its component type and name; each one
 * registers itself when created, so it can be found with {@link #getProperty(String, String)}.
 * Values are stored as text (see {@link #toString(Object)} and
 * {@link #toValue(AdfConfiguredProperty, Object)}).
 */
public abstract class ConfigurableProperty {

    private static final Map<String, Map<String, ConfigurableProperty>> s_registry = new HashMap<String, Map<String, ConfigurableProperty>>();

    private final String _componentType;
    private final String _name;
    private Message _label;
    private ControlType _controlType;
    private Object _defaultValue;

    protected ConfigurableProperty(String componentType, String name, Message label, ControlType controlType) {
        _componentType = componentType;
        _name = name != null ? name : getDefaultName(label);
        _label = label;
        _controlType = controlType;
        synchronized (s_registry) {
            Map<String, ConfigurableProperty> byName = s_registry.get(componentType);
            if (byName == null) {
                byName = new LinkedHashMap<String, ConfigurableProperty>();
                s_registry.put(componentType, byName);
            }
            if (!byName.containsKey(_name)) {
                byName.put(_name, this);
            }
        }
    }

    /**
     * The registered property of the component type with the given name; null when the type has
     * no such property.
     * @throws RMException when no property at all is registered for the component type
     */
    public static ConfigurableProperty getProperty(String componentType, String name) throws RMException {
        synchronized (s_registry) {
            Map<String, ConfigurableProperty> byName = s_registry.get(componentType);
            if (byName == null) {
                throw new RMException("No properties are registered for component type " + componentType);
            }
            return byName.get(name);
        }
    }

    /** The name of a property created without one: its class's simple name. */
    protected String getDefaultName(Message label) {
        return getClass().getSimpleName();
    }

    /** The registered properties of a component type, in the order they were created. */
    public static java.util.List<ConfigurableProperty> getProperties(String componentType) {
        synchronized (s_registry) {
            Map<String, ConfigurableProperty> byName = s_registry.get(componentType);
            return byName == null ? new java.util.ArrayList<ConfigurableProperty>()
                    : new java.util.ArrayList<ConfigurableProperty>(byName.values());
        }
    }

    public String getComponentType() {
        return _componentType;
    }

    public String getName() {
        return _name;
    }

    public Message getLabel() {
        return _label == null ? new Message(_name) : _label;
    }

    protected void setLabel(Message label) {
        _label = label;
    }

    public ControlType getControlType() {
        return _controlType;
    }

    public Object getDefaultValue() {
        return _defaultValue;
    }

    protected void setDefaultValue(Object defaultValue) {
        _defaultValue = defaultValue;
    }

    /** The stored text of a value. */
    public String toString(Object value) {
        return value == null ? null : value.toString();
    }

    /** The value of a stored row (its text); the current value when nothing is stored. */
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        if (configured == null || configured.getCurrentValue() == null) {
            return currentValue;
        }
        return configured.getCurrentValue();
    }

    /** The control that edits this property's value for the configurable. */
    public FormControl createControl(Group group, Configurable configurable) {
        FormControl control;
        Object value = configurable == null ? getDefaultValue() : configurable.getValue(this);
        if (_controlType == ControlType.CHECKBOX) {
            control = new CheckBoxControl(getLabel(), false);
            control.setValue(value == null ? Boolean.FALSE : Boolean.valueOf(value.toString()));
        } else if (_controlType == ControlType.TEXT_AREA) {
            control = new TextAreaControl(getLabel(), false);
            control.setValue(value);
        } else {
            control = new TextFieldControl(getLabel(), false);
            control.setValue(value);
        }
        control.setMode(FormMode.EDIT);
        return control;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ConfigurableProperty other = (ConfigurableProperty) obj;
        return _componentType.equals(other._componentType) && _name.equals(other._name);
    }

    @Override
    public int hashCode() {
        return _componentType.hashCode() * 31 + _name.hashCode();
    }

    @Override
    public String toString() {
        return _componentType + "." + _name;
    }
}
