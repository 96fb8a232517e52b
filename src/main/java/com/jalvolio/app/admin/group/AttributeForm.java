/*
 * Builds the group-level editor for a single attribute definition on top of ConfigurableForm,
 * which creates one control per editable property and stores the values for the group. The
 * property list puts type, format, control type and form label first, then appends the properties
 * registered for attributes, skipping any already listed. Listeners on the first three controls
 * tell every CustomAttributeDefinitionProperty in the list which kind of value changed. Saving
 * asks those same properties to validate the form's values before the group stores them, and tells
 * each of them its own value once the values are stored.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.CustomAttributeDefinitionProperty;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Edits an attribute definition for a group: its type, format, control type and label, and the
 * properties registered for attributes (component type "attribute"). A change of type, format or
 * control type is told to the properties that depend on them.
 */
public class AttributeForm extends ConfigurableForm {

    private static final long serialVersionUID = 1L;

    /** The component type of the properties of attributes. */
    public static final String COMPONENT_TYPE = "attribute";

    public AttributeForm(Group group, AttributeDefinition attribute, boolean editable) {
        // The attribute's name becomes the title, and the one editable flag also decides whether
        // the values can be reverted; recursive revert is off, the title is shown and the form
        // closes once saved.
        super(new Message(attribute.getName()), group, attribute, editable, editable, false, true, true);
        // The listeners are attached after the super constructor has built the controls. The codes
        // are 0 for type, 1 for format and 2 for control type; the listener treats any code other
        // than 0 or 1 as control type.
        listen(AttributeDefinition.TYPE, 0);
        listen(AttributeDefinition.FORMAT, 1);
        listen(AttributeDefinition.CONTROL_TYPE, 2);
    }

    public AttributeDefinition getAttributeDefinition() {
        return (AttributeDefinition) getConfigurable();
    }

    /**
     * ConfigurableForm's constructor calls this before this class's constructor body runs, so it
     * relies on no field of this class and builds a fresh list on each call. If the registry also
     * returns FORM_LABEL, the contains check skips it, so the four fixed properties keep the first
     * four places.
     */
    protected List<? extends ConfigurableProperty> getEditableProperties() {
        List<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
        properties.add(AttributeDefinition.TYPE);
        properties.add(AttributeDefinition.FORMAT);
        properties.add(AttributeDefinition.CONTROL_TYPE);
        properties.add(AttributeDefinition.FORM_LABEL);
        for (ConfigurableProperty property : ConfigurableProperty.getProperties(COMPONENT_TYPE)) {
            if (!properties.contains(property)) {
                properties.add(property);
            }
        }
        return properties;
    }

    private void listen(ConfigurableProperty property, final int changeKind) {
        FormControl control = getControl(property);
        // getControl returns null for a property this form shows no control for, and then there is
        // nothing to listen to.
        if (control == null) {
            return;
        }
        control.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // Each change walks the whole property list, so every custom property is told of
                // the change, not only the one whose control changed.
                for (ConfigurableProperty p : getEditableProperties()) {
                    if (p instanceof CustomAttributeDefinitionProperty) {
                        CustomAttributeDefinitionProperty dependent = (CustomAttributeDefinitionProperty) p;
                        if (changeKind == 0) {
                            dependent.notifyTypeChanged(AttributeForm.this, p);
                        } else if (changeKind == 1) {
                            dependent.notifyFormatChanged(AttributeForm.this, p);
                        } else {
                            dependent.notifyControlTypeChanged(AttributeForm.this, p);
                        }
                    }
                }
            }
        });
    }

    /**
     * The properties that take part in editing the attribute check the values first; once stored,
     * each is told its value.
     */
    public void saveChanges() throws ValidationException, PersistenceException, RMException {
        AttributeDefinition attribute = getAttributeDefinition();
        // The values are read once, so validation and the notifications after saving both work
        // from the same values.
        Map<ConfigurableProperty, Object> values = getValuesByProperty();
        for (ConfigurableProperty property : getEditableProperties()) {
            if (property instanceof CustomAttributeDefinitionProperty) {
                ((CustomAttributeDefinitionProperty) property).validate(attribute.getDeclaredBy(), attribute, values);
            }
        }
        // Runs only if no validate call above threw; it validates the controls, stores the values
        // for the group, commits the group and then calls setRef.
        super.saveChanges();
        for (ConfigurableProperty property : getEditableProperties()) {
            if (property instanceof CustomAttributeDefinitionProperty) {
                ((CustomAttributeDefinitionProperty) property).notifyAttributeSavedOrImported(property.toString(values.get(property)));
            }
        }
    }

    protected Message getRevertPrompt() {
        return new Message("REVERT_ATTRIBUTE_PROMPT");
    }

    protected Message getRevertRecursivelyPrompt() {
        return new Message("REVERT_ATTRIBUTE_RECURSIVELY_PROMPT");
    }

    /** The attribute definition takes the values now stored for the group. */
    protected void setRef(Configurable configurable) {
        AttributeDefinition attribute = (AttributeDefinition) configurable;
        for (ConfigurableProperty property : getEditableProperties()) {
            Object value = getGroup().getValue(attribute, property);
            // Only values the group has stored are copied, so a property without one keeps the
            // attribute's current value.
            if (value != null) {
                attribute.setValue(property, value);
            }
        }
    }
}
