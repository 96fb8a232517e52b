package com.jalvolio.ui.module;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

import nextapp.echo2.app.Component;

/**
 * A part of a module: a root node in the module's tree, whose content shows on the right when
 * the node is selected.
 */
public abstract class SubModule implements Serializable {

    private static final long serialVersionUID = 1L;

    private Message _label;
    private String _iconName;
    private BusinessObjectDefinition<? extends Persistent> _businessObjectDefinition;
    private Boolean _allowed;
    private Component _content;
    private SubModuleTreeNode _root;

    protected SubModule(ModuleWithSubModules module, Message label, String iconName) {
        _label = label;
        _iconName = iconName;
    }

    /** A sub-module about a business object type: its plural and icon. */
    protected SubModule(ModuleWithSubModules module, BusinessObjectDefinition<? extends Persistent> definition) {
        this(module, definition.getPlural(), definition.getIconPath());
        _businessObjectDefinition = definition;
    }

    protected SubModule(ModuleWithSubModules module, BusinessObjectDefinition<? extends Persistent> definition, Message label) {
        this(module, label, definition.getIconPath());
        _businessObjectDefinition = definition;
    }


    public Message getLabel() {
        return _label;
    }

    public void setLabel(Message label) {
        _label = label;
    }

    public String getIconName() {
        return _iconName;
    }

    public void setIconName(String iconName) {
        _iconName = iconName;
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
        return _businessObjectDefinition;
    }

    /** Lets every user see this sub-module. */
    public void setAllowed() {
        _allowed = Boolean.TRUE;
    }

    /**
     * Whether the signed-in user may see it: set so, or allowed to see its business object and
     * granted by one of the user's groups (grantSubModule; anyone's when no one is signed in).
     */
    public boolean isAllowed() {
        if (_allowed != null) {
            return _allowed.booleanValue();
        }
        Application app = Application.getInstance();
        boolean signedIn = app != null && !app.isSystemUser() && app.getApplicationUser() != null;
        return (_businessObjectDefinition == null || _businessObjectDefinition.isAllowed())
                && (signedIn ? Boolean.TRUE.equals(getGrantedVisible()) : true);
    }

    /**
     * What the signed-in user's groups say about the sub-module: TRUE when one grants it, FALSE
     * when one revokes it and none grants it, null when none names it or no one is signed in.
     */
    protected Boolean getGrantedVisible() {
        Application app = Application.getInstance();
        if (app == null || app.isSystemUser() || app.getApplicationUser() == null) {
            return null;
        }
        Boolean result = null;
        for (Group group : GroupManager.getInstance().getGroups(app.getApplicationUser())) {
            Object visible = group.getValue(this, Group.VISIBLE);
            if (Boolean.TRUE.equals(visible)) {
                return Boolean.TRUE;
            }
            if (Boolean.FALSE.equals(visible)) {
                result = Boolean.FALSE;
            }
        }
        return result;
    }

    /** The content shown for the sub-module, made on first use. */
    public Component getContent() {
        if (_content == null) {
            _content = createContent();
        }
        return _content;
    }

    protected abstract Component createContent();

    /** The sub-module's node in the given tree. */
    protected SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
        return new SubModuleTreeNode(tree, parent, this, _label) {
            private static final long serialVersionUID = 1L;

            protected Collection<? extends AbstractTreeNode> createChildren() {
                return Collections.<AbstractTreeNode>emptyList();
            }

            public boolean isLeaf() {
                return true;
            }
        };
    }

    /** The sub-module's node in the module's tree (made on first use). */
    public SubModuleTreeNode getSubModuleRoot() {
        return _root;
    }

    SubModuleTreeNode createRoot(BaseTree tree) {
        _root = createSubModuleRoot(tree, null);
        return _root;
    }
}
