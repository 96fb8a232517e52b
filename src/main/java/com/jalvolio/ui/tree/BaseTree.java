package com.jalvolio.ui.tree;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * A tree (Echo2 2.1 has none): a column of root nodes, each node a row (expand button, icon,
 * label) over the column of its children. One node at a time is selected; a click on a node's
 * label selects it and tells the tree's action listeners (the event's source is the node).
 */
public class BaseTree extends Column {

    private static final long serialVersionUID = 1L;

    private final List<ActionListener> _listeners = new ArrayList<ActionListener>();
    private AbstractTreeNode _selectedNode;

    public BaseTree() {
        super();
    }

    private final List<AbstractTreeNode> _roots = new ArrayList<AbstractTreeNode>();

    /** Adds a root node. */
    public void addNode(AbstractTreeNode node) {
        _roots.add(node);
        add(node.getView());
    }


    public AbstractTreeNode getSelectedNode() {
        return _selectedNode;
    }

    /** Selects the node (and deselects the one selected before). */
    public void setSelectedNode(AbstractTreeNode node) {
        if (_selectedNode == node) {
            return;
        }
        AbstractTreeNode old = _selectedNode;
        _selectedNode = node;
        if (old != null) {
            old.renderSelection(false);
        }
        if (node != null) {
            node.renderSelection(true);
        }
    }

    public void addActionListener(ActionListener listener) {
        _listeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        _listeners.remove(listener);
    }

    /** A node was clicked: it becomes the selected node and the listeners are told. */
    protected void nodeClicked(AbstractTreeNode node) {
        setSelectedNode(node);
        ActionEvent event = new ActionEvent(node, "select");
        for (ActionListener listener : new ArrayList<ActionListener>(_listeners)) {
            listener.actionPerformed(event);
        }
    }
}
