package com.jalvolio.ui.module;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.app.Application;

import java.io.Serializable;

import nextapp.echo2.app.Component;

/**
 * A module: one tab of the application's workspace (e.g. Administration) with its own content.
 */
public abstract class Module implements Serializable {

    private static final long serialVersionUID = 1L;

    /** User preference holding the ref of the module shown first. */
    public static final String PREFERENCE_DEFAULT = "module.default";

    private final Message _label;
    private final Message _description;
    private final String _iconName;
    private Component _content;
    private Component _selectableComponentContainer;
    private boolean _selected;

    protected Module(Message label, Message description, String iconName) {
        _label = label;
        _description = description;
        _iconName = iconName;
    }

    public Message getLabel() {
        return _label;
    }

    public Message getDescription() {
        return _description;
    }

    public String getIconName() {
        return _iconName;
    }

    /** A name that identifies the module (its class). */
    public String getRef() {
        return getClass().getName();
    }

    /** The code of the module in older releases; by default its ref. */
    public String getLegacyCode() {
        return getRef();
    }

    /** Whether the signed-in user may see this module. */
    public boolean isAllowed() {
        return true;
    }

    /** Whether this is the signed-in user's default module. */
    public boolean isDefault() {
        Application app = Application.getInstance();
        ApplicationUser user = app == null ? null : app.getApplicationUser();
        String defaultModule = user == null ? null : user.getDefaultModule();
        return defaultModule != null && _label != null
                && (defaultModule.equals(_label.getUnTranslatedText()) || defaultModule.equals(getRef()));
    }

    /** The module's content, made on first use. */
    public Component getContent() {
        if (_content == null) {
            _content = createContent();
        }
        return _content;
    }

    protected abstract Component createContent();

    /** The component (the application's tabbed pane) that shows this module. */
    public Component getSelectableComponentContainer() {
        return _selectableComponentContainer;
    }

    public void setSelectableComponentContainer(Component container) {
        _selectableComponentContainer = container;
    }

    public boolean isSelected() {
        return _selected;
    }

    /** Called when the module's tab is selected or left. */
    public void setSelected(boolean selected) {
        _selected = selected;
    }
}
