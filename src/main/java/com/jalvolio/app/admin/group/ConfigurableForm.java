package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.Group;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits the values a group gives the properties of one configurable component (an attribute, a
 * module, a data action...): one control per editable property. Saving stores the values for the
 * group; reverting removes the group's values so the component's own (coded) values apply again.
 * Subclasses name the editable properties and how the component takes the stored values.
 */
public abstract class ConfigurableForm extends BaseForm {

    private static final long serialVersionUID = 1L;

    private final Group _group;
    private final Configurable _configurable;
    private final boolean _editable;
    private final boolean _revertable;
    private final boolean _revertableRecursively;
    private final boolean _showTitle;
    private final boolean _closeOnSave;
    private final Map<ConfigurableProperty, FormControl> _propertyControls = new LinkedHashMap<ConfigurableProperty, FormControl>();

    /**
     * @param title the form's title (none when null)
     * @param editable whether the values may be changed
     * @param revertable whether the group's values may be reverted
     * @param revertableRecursively whether they may be reverted for the component's parts too
     * @param showTitle whether the title is shown
     * @param closeOnSave whether the form closes once saved
     */
    protected ConfigurableForm(Message title, Group group, Configurable configurable, boolean editable, boolean revertable,
            boolean revertableRecursively, boolean showTitle, boolean closeOnSave) {
        super();
        _group = group;
        _configurable = configurable;
        _editable = editable;
        _revertable = revertable;
        _revertableRecursively = revertableRecursively;
        _showTitle = showTitle;
        _closeOnSave = closeOnSave;
        if (title != null && showTitle) {
            setTitle(title);
        }
        if (closeOnSave) {
            setPostUpdateAction(PostUpdateAction.CLOSE);
            setPostInsertAction(PostInsertAction.CLOSE);
        }
        addPropertyControls();
        setMode(editable ? FormMode.EDIT : FormMode.VIEW);
    }

    /** The properties the form edits; null or empty for none. */
    protected abstract List<? extends ConfigurableProperty> getEditableProperties();

    /** The question asked before the group's values are reverted. */
    protected abstract Message getRevertPrompt();

    /** The question asked before the group's values are reverted for the component's parts too. */
    protected abstract Message getRevertRecursivelyPrompt();

    /** Makes the configurable take the values now stored for the group. */
    protected abstract void setRef(Configurable configurable);

    public Group getGroup() {
        return _group;
    }

    public Configurable getConfigurable() {
        return _configurable;
    }

    public boolean isRevertable() {
        return _revertable;
    }

    public boolean isRevertableRecursively() {
        return _revertableRecursively;
    }

    private void addPropertyControls() {
        List<? extends ConfigurableProperty> properties = getEditableProperties();
        if (properties == null) {
            return;
        }
        for (ConfigurableProperty property : properties) {
            FormControl control = property.createControl(_group, _configurable);
            if (_group != null && _group.getValue(_configurable, property) != null) {
                control.setValue(_group.getValue(_configurable, property));
            }
            if (!_editable) {
                control.setEditable(false);
            }
            addControl(control);
            _propertyControls.put(property, control);
        }
    }

    /** The control of the property on this form; null when the form does not show it. */
    public FormControl getControl(ConfigurableProperty property) {
        return _propertyControls.get(property);
    }

    /** The values of the form's controls by property. */
    protected Map<ConfigurableProperty, Object> getValuesByProperty() {
        Map<ConfigurableProperty, Object> values = new LinkedHashMap<ConfigurableProperty, Object>();
        for (Map.Entry<ConfigurableProperty, FormControl> e : _propertyControls.entrySet()) {
            values.put(e.getKey(), e.getValue().getValue());
        }
        return values;
    }

    /** Stores the values for the group and lets the configurable take them. */
    public void saveChanges() throws ValidationException, PersistenceException, RMException {
        validateControls();
        for (Map.Entry<ConfigurableProperty, Object> e : getValuesByProperty().entrySet()) {
            _group.setValue(_configurable, e.getKey(), e.getValue());
        }
        _group.commit();
        setRef(_configurable);
    }

    /** The values are committed with the group. */
    public void commitChanges() throws PersistenceException {
    }

    /** No business object to refresh. */
    protected void doPostSaveChanges(boolean updating) throws RMException {
    }

    /**
     * Asks (with the revert prompt) and then removes the group's values of the form's
     * properties, so the configurable's own values apply again.
     */
    public void doRevert(final boolean recursively) {
        Message prompt = recursively ? getRevertRecursivelyPrompt() : getRevertPrompt();
        final MessageDialog dialog = new MessageDialog(Message.INFO, prompt, Buttons.YES_NO);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog closed) {
                if (closed.isCanceled()) {
                    return;
                }
                try {
                    for (Map.Entry<ConfigurableProperty, FormControl> e : _propertyControls.entrySet()) {
                        _group.setValue(_configurable, e.getKey(), null);
                        e.getValue().setValue(_configurable.getValue(e.getKey()));
                    }
                    _group.commit();
                    setRef(_configurable);
                } catch (PersistenceException e) {
                    new ErrorDialog(e).setVisible(true);
                }
            }
        });
        dialog.setVisible(true);
    }
}
