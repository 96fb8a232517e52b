/*
 * Shows one tab button per allowed module in a top row, 36 pixels high, over a content pane that
 * holds the selected module's component. _modules and _tabs are filled together, so index i in one
 * matches index i in the other; selectTab relies on this to color the chosen tab, deselect the
 * others and swap the content. An optional search field is appended to the row when the search
 * hook returns a listener. The first allowed module is selected at the end of the constructor.
 */
package com.jalvolio.ui.app;

import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.ui.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * The module tabs: a row with one tab per allowed module (and the enterprise search field) over
 * the content of the selected module (a pane, so that modules may split it). The first module is selected at the start.
 */
public class ApplicationTabbedPane extends SplitPane {

    private static final long serialVersionUID = 1L;

    private final List<Module> _modules = new ArrayList<Module>();
    private final List<BaseButton> _tabs = new ArrayList<BaseButton>();
    private final Row _tabRow = new Row();
    private final ContentPane _contentArea = new ContentPane();
    private BaseTextField _searchField;

    public ApplicationTabbedPane(Collection<Module> modules) {
        super(ORIENTATION_VERTICAL_TOP_BOTTOM, new Extent(36));
        _tabRow.setCellSpacing(new Extent(2));
        _tabRow.setInsets(new Insets(5, 2));
        for (final Module module : modules) {
            // Modules that are not allowed get no tab and stay out of _modules, so selectTab
            // ignores them.
            if (!module.isAllowed()) {
                continue;
            }
            module.setSelectableComponentContainer(this);
            BaseButton tab = new BaseButton(module.getLabel());
            if (module.getIconName() != null) {
                tab.setIconName(module.getIconName());
            }
            tab.addActionListener(new ActionListener() {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    selectTab(module);
                }
            });
            _modules.add(module);
            _tabs.add(tab);
            _tabRow.add(tab);
        }
        // The default hook returns null, so only a subclass override adds a search field;
        // otherwise getSearchField() stays null.
        ActionListener searchListener = getEnterpriseSearchActionListener();
        if (searchListener != null) {
            _searchField = new BaseTextField();
            _searchField.setWidth(new Extent(200));
            _searchField.addActionListener(searchListener);
            _tabRow.add(_searchField);
        }
        add(_tabRow);
        add(_contentArea);
        if (!_modules.isEmpty()) {
            selectTab(_modules.get(0));
        }
    }

    /** Listens to the enterprise search field; none means no search field. */
    protected ActionListener getEnterpriseSearchActionListener() {
        return null;
    }

    /** The enterprise search field, or null. */
    public BaseTextField getSearchField() {
        return _searchField;
    }


    /** Shows the given module's content and marks its tab. */
    public void selectTab(Module module) {
        // Example: modules A, B (not allowed), C give _modules [A, C]; selectTab(C) finds index 1,
        // and a module not in the list returns here with nothing changed.
        int index = _modules.indexOf(module);
        if (index < 0) {
            return;
        }
        for (int i = 0; i < _modules.size(); i++) {
            boolean selected = i == index;
            _tabs.get(i).setBackground(selected ? BaseColor.JALVOLIO_BLUE : null);
            _tabs.get(i).setForeground(selected ? BaseColor.DEFAULT_WHITE : null);
            // Only a module that is selected now is told setSelected(false), and this happens
            // before the new one is told setSelected(true).
            if (!selected && _modules.get(i).isSelected()) {
                _modules.get(i).setSelected(false);
            }
        }
        _contentArea.removeAll();
        Component content = module.getContent();
        if (content != null) {
            // A component has one parent, so content still held elsewhere is taken from there
            // first.
            if (content.getParent() != null) {
                content.getParent().remove(content);
            }
            _contentArea.add(content);
        }
        module.setSelected(true);
    }
}
