package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * A dialog that shows a tree to choose a node from. The value chosen is the selected node's
 * value.
 */
public class PopupTreeDialog extends BaseDialog
{
    private static final long serialVersionUID = 1L;

    private final BaseTree _tree;

    /**
     * @param selectedNode the node selected at first, or null
     * @param closeOnSelect whether a click on a node chooses it and closes the dialog
     */
    public PopupTreeDialog(Message title, Buttons buttons, BaseTree tree, AbstractTreeNode selectedNode,
        boolean closeOnSelect)
    {
        super(title, 500, 500, true, buttons);
        _tree = tree;
        if (selectedNode != null) {
            tree.setSelectedNode(selectedNode);
        }
        if (closeOnSelect) {
            tree.addActionListener(new ActionListener() {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e)
                {
                    doOK();
                }
            });
        }
        setContent(tree);
    }

    public BaseTree getTree()
    {
        return _tree;
    }

    /** @return the value of the selected node, or null */
    public Object getValueSelected()
    {
        AbstractTreeNode node = _tree.getSelectedNode();
        return node == null ? null : node.getValue();
    }
}
