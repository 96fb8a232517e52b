package com.jalvolio.app.admin.property;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyGroupValidator;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows and edits the system properties of one category, one group of controls per property
 * group. Save validates every value on the page, then stores the changed ones and hands them to
 * the configuration client.
 */
public class PropertyPane extends BaseForm {

    private static final long serialVersionUID = 1L;

    private final Message _category;

    private final Map<PropertyDefinition, FormControl> _propertyControls = new LinkedHashMap<PropertyDefinition, FormControl>();

    /** What each control showed when the pane was built, saved or cancelled: Save stores the values changed since. */
    private final Map<PropertyDefinition, Object> _originalValues = new LinkedHashMap<PropertyDefinition, Object>();

    public PropertyPane(Message category) {
        super();
        _category = category;
        setTitle(category);
        Message currentGroup = null;
        boolean first = true;
        for (PropertyDefinition property : PropertyManager.getInstance().getProperties(category, null)) {
            Message group = property.getGroup() != null ? property.getGroup() : category;
            if (first || !group.equals(currentGroup)) {
                addGroup(group, 1, false);
                currentGroup = group;
                first = false;
            }
            FormControl control = property.createControl();
            property.setControl(control);
            addControl(control);
            _propertyControls.put(property, control);
            _originalValues.put(property, control.getValue());
        }
        setMode(FormMode.EDIT);
        // after Save the pane stays open for editing (closing a pane outside a dialog does nothing)
        setPostInsertAction(PostInsertAction.CLOSE);
    }

    /** The pane has no business object; its Save stores the changed properties. */
    @Override
    protected boolean hasSaveButtons() {
        return true;
    }

    public Message getCategory() {
        return _category;
    }

    /** The control editing the property on this pane; null when the pane does not show it. */
    public FormControl getPropertyControl(PropertyDefinition property) {
        return _propertyControls.get(property);
    }

    /**
     * Save: when a changed property warns of what its change does (e.g. how many users it
     * affects), the warnings are shown first and the values are stored only on Yes; No stores
     * nothing and shows the stored values again.
     */
    @Override
    public void doOK() {
        Message warnings = null;
        for (Map.Entry<PropertyDefinition, FormControl> e : _propertyControls.entrySet()) {
            Object oldValue = e.getKey().getValue();
            Object newValue = e.getValue().getValue();
            Message warning = !e.getValue().isEditable() || String.valueOf(newValue).equals(String.valueOf(oldValue)) ? null
                    : e.getKey().getChangeWarning(oldValue, newValue);
            if (warning != null) {
                warnings = warnings == null ? warning : warnings.append("\n\n").append(warning);
            }
        }
        if (warnings == null) {
            super.doOK();
            return;
        }
        MessageDialog dialog = new MessageDialog(Message.WARNING, warnings.append("\n\n").append(Message.ARE_YOU_SURE), Buttons.YES_NO);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                if (d.isCanceled()) {
                    cancelChanges();
                } else {
                    PropertyPane.super.doOK();
                }
            }
        });
        dialog.setVisible(true);
    }

    /**
     * Validates every editable value on this pane (a check may read another control, e.g. an enable
     * box) and each property group (its registered validators) first, then stores the values
     * changed on this pane; a value another session saved meanwhile stays.
     */
    public void saveChanges() throws ValidationException, PersistenceException, RMException {
        Map<PropertyDefinition, Object> changed = new LinkedHashMap<PropertyDefinition, Object>();
        Map<Message, Map<PropertyDefinition, FormControl>> groups = new LinkedHashMap<Message, Map<PropertyDefinition, FormControl>>();
        for (Map.Entry<PropertyDefinition, FormControl> e : _propertyControls.entrySet()) {
            PropertyDefinition property = e.getKey();
            FormControl control = e.getValue();
            if (!groups.containsKey(property.getGroup())) {
                groups.put(property.getGroup(), new LinkedHashMap<PropertyDefinition, FormControl>());
            }
            groups.get(property.getGroup()).put(property, control);
            if (!control.isEditable()) {
                continue;
            }
            Object newValue = control.getValue();
            property.validate(newValue);
            if (!String.valueOf(newValue).equals(String.valueOf(_originalValues.get(property)))) {
                changed.put(property, newValue);
            }
        }
        for (Map.Entry<Message, Map<PropertyDefinition, FormControl>> group : groups.entrySet()) {
            for (PropertyGroupValidator validator : PropertyGroupValidator.getValidators(_category, group.getKey())) {
                Map<ValidationException, FormControl> failures = validator.validate(group.getValue());
                if (!failures.isEmpty()) {
                    throw failures.keySet().iterator().next();
                }
            }
        }
        for (Map.Entry<PropertyDefinition, Object> e : changed.entrySet()) {
            e.getKey().saveOrUpdate(e.getValue());
        }
        _originalValues.putAll(changed);
        PropertyManager.getInstance().invokePostUpdateOnProps(new ArrayList<PropertyDefinition>(changed.keySet()));
    }

    /** Values are stored as they are saved; there is no object to refresh. */
    protected void doPostSaveChanges(boolean updating) throws RMException {
    }

    /** Shows the stored values again. */
    public void cancelChanges() {
        for (Map.Entry<PropertyDefinition, FormControl> e : _propertyControls.entrySet()) {
            // as createControl shows it (a check box a Boolean), without making another control
            Object stored = e.getKey().getValue();
            e.getValue().setValue(e.getValue() instanceof CheckBoxControl ? Boolean.valueOf(String.valueOf(stored)) : stored);
            _originalValues.put(e.getKey(), e.getValue().getValue());
        }
    }
}
