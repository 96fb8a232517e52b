package com.jalvolio.ui.module;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.inbox.InboxSubModule;
import com.jalvolio.ui.misc.BaseSplitPane;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.SplitPaneLayoutData;

/**
 * A module made of sub-modules: on the left a tree with one root per allowed sub-module, on the
 * right the content of the selected node.
 */
public abstract class ModuleWithSubModules extends Module {

    private static final long serialVersionUID = 1L;

    private final int _treeWidth;
    private List<SubModule> _subModules;
    private boolean _inboxVisible = true;
    private ContentPane _contentArea;
    private SubModule _selectedSubModule;

    protected ModuleWithSubModules(Message label, Message description, String iconName, int treeWidth) {
        super(label, description, iconName);
        _treeWidth = treeWidth;
    }

    /** Makes the module's sub-modules, in the order they are shown. */
    protected abstract List<SubModule> createSubModules();

    /** The module's sub-modules, made on first use. */
    public List<SubModule> getSubModules() {
        if (_subModules == null) {
            _subModules = createSubModules();
            if (_subModules == null) {
                _subModules = new ArrayList<SubModule>();
            }
            if (_inboxVisible && !hasInbox(_subModules)) {
                _subModules.add(0, new InboxSubModule(this));
            }
        }
        return _subModules;
    }

    private static boolean hasInbox(List<SubModule> subModules) {
        for (SubModule subModule : subModules) {
            if (subModule instanceof InboxSubModule) {
                return true;
            }
        }
        return false;
    }

    /** The sub-modules the signed-in user may see. */
    public List<SubModule> getAllowedSubModules() {
        List<SubModule> allowed = new ArrayList<SubModule>();
        for (SubModule subModule : getSubModules()) {
            if (subModule != null && subModule.isAllowed()) {
                allowed.add(subModule);
            }
        }
        return allowed;
    }

    /** Shown only where the signed-in user may see one of its sub-modules. */
    public boolean isAllowed() {
        return super.isAllowed() && !getAllowedSubModules().isEmpty();
    }

    /** Whether the module shows the user's inbox as its first sub-module. */
    public void setInboxVisible(boolean inboxVisible) {
        _inboxVisible = inboxVisible;
    }



    protected Component createContent() {
        BaseSplitPane split = new BaseSplitPane(SplitPane.ORIENTATION_HORIZONTAL_LEFT_RIGHT, _treeWidth);
        final BaseTree tree = new BaseTree();
        SplitPaneLayoutData treeLayout = new SplitPaneLayoutData();
        treeLayout.setInsets(new Insets(4));
        tree.setLayoutData(treeLayout);
        _contentArea = new ContentPane();
        _contentArea.setInsets(new Insets(4));
        for (SubModule subModule : getAllowedSubModules()) {
            SubModuleTreeNode root = subModule.createRoot(tree);
            if (root != null) {
                tree.addNode(root);
            }
        }
        tree.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                if (e.getSource() instanceof SubModuleTreeNode) {
                    _selectedSubModule = ((SubModuleTreeNode) e.getSource()).getSubModule();
                    showContent(((SubModuleTreeNode) e.getSource()).getContent());
                }
            }
        });
        split.add(tree);
        split.add(_contentArea);
        return split;
    }

    /** The sub-module of the node selected last in the module's tree, or null. */
    public SubModule getSelectedSubModule() {
        return _selectedSubModule;
    }

    /** Shows the given component on the right. */
    protected void showContent(Component content) {
        if (_contentArea == null) {
            return;
        }
        _contentArea.removeAll();
        if (content != null) {
            if (content.getParent() != null) {
                content.getParent().remove(content);
            }
            _contentArea.add(content);
        }
    }
}
