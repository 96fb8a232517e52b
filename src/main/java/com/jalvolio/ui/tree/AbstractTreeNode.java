package com.jalvolio.ui.tree;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.util.ResourcePath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * A node of a {@link BaseTree}, shown as a row (expand/collapse button, icon, text) above the
 * indented column of its children. Children are made by {@link #createChildren()} when the node
 * is first expanded, and made again by refresh().
 */
public abstract class AbstractTreeNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final BaseTree _tree;
    private final AbstractTreeNode _parent;
    private final Object _value;
    private Message _displayValue;
    private String _iconName;
    private ImageReference _icon;
    private List<AbstractTreeNode> _children;
    private boolean _expanded;
    private boolean _checkParentHierarchy;
    private NodeView _view;

    /**
     * @param value what the node stands for; a Message is also its text, anything else is shown
     *        by its string form
     */
    protected AbstractTreeNode(BaseTree tree, AbstractTreeNode parent, Object value) {
        _tree = tree;
        _parent = parent;
        _value = value;
        _displayValue = value instanceof Message ? (Message) value
                : (value == null ? null : new Message(String.valueOf(value)));
    }

    /** The children of this node; null or empty for none. */
    protected abstract Collection<? extends AbstractTreeNode> createChildren();

    /** A leaf has no expand button. */
    public boolean isLeaf() {
        return false;
    }

    public BaseTree getTree() {
        return _tree;
    }

    /** The node above this one, or null for a root node. */
    public AbstractTreeNode getParent() {
        return _parent;
    }

    public Object getValue() {
        return _value;
    }

    /** The children, made on first use. */
    public List<AbstractTreeNode> getChildren() {
        if (_children == null) {
            _children = new ArrayList<AbstractTreeNode>();
            Collection<? extends AbstractTreeNode> created = createChildren();
            if (created != null) {
                _children.addAll(created);
            }
            if (_view != null) {
                _view.showChildren();
            }
        }
        return _children;
    }

    /** Drops the children and makes them again if the node is expanded. */
    public void refresh() {
        _children = null;
        if (_view != null) {
            _view._childColumn.removeAll();
        }
        if (_expanded) {
            getChildren();
        }
        updateView();
    }

    public void setExpanded() {
        _expanded = true;
        getChildren();
        updateView();
    }

    public void setCollapsed() {
        _expanded = false;
        updateView();
    }

    public boolean isExpanded() {
        return _expanded;
    }

    /**
     * With this set, selecting the node also expands the nodes above it, so that it can be seen.
     */
    public void setCheckParentHierarchy(boolean checkParentHierarchy) {
        _checkParentHierarchy = checkParentHierarchy;
    }


    /** Makes this the tree's selected node. */
    public void setSelected() {
        if (_checkParentHierarchy) {
            for (AbstractTreeNode p = _parent; p != null; p = p.getParent()) {
                if (!p.isExpanded()) {
                    p.setExpanded();
                }
            }
        }
        _tree.setSelectedNode(this);
    }

    public boolean isSelected() {
        return _tree.getSelectedNode() == this;
    }

    /** Selects this node, expands it and tells the tree's listeners. */
    public void doTreeNodeClicked() {
        if (!_expanded && !isLeaf()) {
            setExpanded();
        }
        _tree.nodeClicked(this);
    }

    public void setIconName(String iconName) {
        _iconName = iconName;
        setIcon(iconName == null ? null : BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName));
    }

    public String getIconName() {
        return _iconName;
    }

    public void setIcon(ImageReference icon) {
        _icon = icon;
        updateView();
    }

    public ImageReference getIcon() {
        return _icon;
    }

    /** Sets the text shown for the node. */
    public void setDisplayValue(Message displayValue) {
        _displayValue = displayValue;
        updateView();
    }

    /**
     * Sets the text shown for the node.
     * @deprecated use {@link #setDisplayValue(Message)}; the flag asks for the view to be updated
     *             now (otherwise on its next change)
     */
    @Deprecated
    public void setDisplayValue(Message displayValue, boolean update) {
        _displayValue = displayValue;
        if (update) {
            updateView();
        }
    }

    public Message getDisplayValue() {
        return _displayValue;
    }

    /** The text shown for the node. */
    public String getDisplay() {
        return _displayValue == null ? "" : _displayValue.getTranslatedText();
    }

    // ---- the node's components ----

    /** The component showing this node and (when expanded) its children. */
    public Component getView() {
        if (_view == null) {
            _view = new NodeView();
            if (_children != null) {
                _view.showChildren();
            }
            updateView();
        }
        return _view;
    }

    void renderSelection(boolean selected) {
        if (_view != null) {
            _view._label.setBackground(selected ? BaseColor.JALVOLIO_BLUE : null);
            _view._label.setForeground(selected ? BaseColor.DEFAULT_WHITE : null);
        }
    }

    private void updateView() {
        if (_view == null) {
            return;
        }
        _view._label.setText(getDisplay());
        _view._icon.setIcon(_icon);
        _view._icon.setVisible(_icon != null);
        boolean leaf = isLeaf() || (_children != null && _children.isEmpty());
        _view._expandButton.setText(leaf ? " " : (_expanded ? "-" : "+"));
        _view._expandButton.setEnabled(!leaf);
        _view._childColumn.setVisible(_expanded);
        renderSelection(isSelected());
    }

    private final class NodeView extends Column {

        private static final long serialVersionUID = 1L;

        private final Button _expandButton = new Button("+");
        private final Label _icon = new Label();
        private final Button _label = new Button();
        private final Column _childColumn = new Column();

        NodeView() {
            Row row = new Row();
            row.setCellSpacing(new Extent(3));
            _expandButton.setFont(BaseFont.DEFAULT_BOLD);
            _expandButton.setWidth(new Extent(12));
            _expandButton.addActionListener(new ActionListener() {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    if (_expanded) {
                        setCollapsed();
                    } else {
                        setExpanded();
                    }
                }
            });
            _label.setLineWrap(false);
            _label.setInsets(new Insets(2, 0));
            _label.addActionListener(new ActionListener() {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    doTreeNodeClicked();
                }
            });
            row.add(_expandButton);
            row.add(_icon);
            row.add(_label);
            add(row);
            _childColumn.setInsets(new Insets(16, 0, 0, 0));
            add(_childColumn);
        }

        void showChildren() {
            _childColumn.removeAll();
            for (AbstractTreeNode child : _children) {
                _childColumn.add(child.getView());
            }
        }
    }
}
