/*
 * Drives the Categories table and form headlessly, as an administrator, over rows seeded once for
 * the class. Before each test, openCategories opens the Virtual Supplier Master application and
 * keeps the sub-module's table in _table; GatewayUi.close ends it after each test. Tests change
 * the table through search, sort, refresh and reset, then read the visible rows back with names.
 * Results are checked against the HIERARCHY table with direct SQL, so saves and discontinues are
 * verified in the database, not only on screen.
 */
package com.jalvolio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.mdm.category.CategorySubModule;
import com.jalvolio.app.mdm.category.DiscontinueCategoryAction;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.event.ActionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The UI framework under a real screen (the Categories sub-module of the Virtual Supplier Master
 * application), headless: the table lists and filters rows of the database, a form edits and
 * saves a row, a message dialog asks before a discontinue, and the action's rule then disables
 * it.
 */
public class ScreensTest {

    /**
     * Replaced before every test, so no table state carries over between tests.
     */
    private BaseTable _table;

    @BeforeClass
    public static void start() throws Exception {
        GatewayUi.start();
        // A persistence service is bound only for the seeding and closed in finally, so nothing
        // stays bound outside the tests.
        PersistenceService.setInstance(new PersistenceService());
        try {
            // Codes are unique per row; the tests find rows by these codes in SQL and by these
            // names on screen.
            category("UI-A", "Alpha Parts");
            category("UI-B", "Beta Tools");
            category("UI-C", "Gamma Goods");
            category("UI-D", "Delta Supplies");
            PersistenceService.getInstance().commit();
        } finally {
            PersistenceService.closeInstance();
        }
    }

    private static void category(String code, String name) throws Exception {
        Category c = Category.DEFINITION.newInstance();
        c.setValue(Category.CODE, code, false);
        c.setValue(Category.NAME, name, false);
        c.setValue(Category.TYPE, "category", false);
        // The record state starts at 0; the discontinue test expects 2 after its action.
        c.setValue(Category.RECORD_STATE, Integer.valueOf(0), false);
        c.setValue(Category.DATA_SOURCE, DataSource.getMaster(), false);
        PersistenceService.getInstance().saveOrUpdate(c);
    }

    @Before
    public void openCategories() {
        // Each test gets a new administrator application, opened down to the Categories
        // sub-module.
        VSMApplication app = GatewayUi.openAsAdmin(new VSMApplication());
        VirtualSupplierMasterModule vsm = GatewayUi.module(app.getAllowedModules(), VirtualSupplierMasterModule.class);
        _table = GatewayUi.openSubModule(vsm, CategorySubModule.class).getTable();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        // Reads the name of each object the table holds now, in table order, so the result
        // reflects the last search, sort or refresh.
        for (Persistent p : _table.getObjects()) {
            names.add((String) p.getValue(Category.NAME));
        }
        return names;
    }

    /** Types the text into the name column's search control and runs the search. */
    private void search(String text) {
        FormControl search = _table.getColumn(Category.NAME).getSearchControl();
        // Fails the test if the name column offers no search control.
        assertNotNull(search);
        search.setValue(text);
        _table.doQuickSearch();
        // An error raised by the search shows as a dialog, not an exception, so it is checked for
        // here.
        GatewayUi.assertNoErrorDialog();
    }

    /** Opens the form of the row showing the name. */
    private BaseForm open(String name) throws Exception {
        search(name);
        // The index is taken in the filtered list, the same list the table acts on.
        int row = names().indexOf(name);
        assertTrue(name + " not in " + names(), row >= 0);
        BaseForm form = _table.doActionPerformed(row);
        // A row always opens read-only; editing needs the edit action first.
        assertEquals(FormMode.VIEW, form.getMode());
        return form;
    }

    @Test
    public void tableListsRowsAndFiltersThemBySearchControl() {
        _table.executeDefaultQuery();
        List<String> names = names();
        // containsAll, not equality: other tests may add or rename rows, so only the seeded names
        // are required.
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("Alpha Parts", "Beta Tools", "Gamma Goods")));

        // "alph" matches "Alpha Parts": the quick search matches part of the name regardless of
        // case.
        search("alph");
        assertEquals("[Alpha Parts]", names().toString());
    }

    @Test
    public void searchAfterASortOrARefreshLooksInTheWholeList() {
        _table.executeDefaultQuery();
        int all = names().size();
        search("alph");
        // Sorting keeps the filtered list as it is.
        _table.sort(Collections.singletonList(new OrderBy(Category.NAME)));
        assertEquals("[Alpha Parts]", names().toString());

        // The new search covers the whole list, not only the single row left by "alph".
        search("delta");
        assertEquals(1, names().size());
        assertTrue(names().toString(), names().get(0).startsWith("Delta Supplies"));
        _table.refresh();
        search("alph");
        assertEquals("[Alpha Parts]", names().toString());
        // Clear empties the search control and searches again
        search(null);
        assertEquals(all, names().size());
    }

    @Test
    public void searchAfterAResetLooksInTheWholeList() {
        // Limits the table to one row by a query; the quick search "a" then finds only Alpha
        // Parts, though other seeded names contain an a.
        _table.search(Category.DEFINITION.select().where(Category.NAME.isEqualTo("Alpha Parts")));
        search("a");
        assertEquals("[Alpha Parts]", names().toString());
        // the Search node empties the list; its search looks in the whole list, not in the one before
        _table.reset();
        search("delta");
        assertEquals(1, names().size());
        assertTrue(names().toString(), names().get(0).startsWith("Delta Supplies"));
    }

    @Test
    public void formSavesAChangedFieldToTheDatabase() throws Exception {
        BaseForm form = open("Beta Tools");
        // The edit action is called with a null event, as the test has no button to click.
        form.getEditAction().actionPerformed((ActionEvent) null);
        assertEquals(FormMode.EDIT, form.getMode());
        GatewayUi.enter(form, Category.NAME, "Beta Tools Intl");
        GatewayUi.pressOk(form);

        // The change is checked by code and new name in the database, not on screen.
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM HIERARCHY WHERE CODE = ? AND NAME = ?", "UI-B", "Beta Tools Intl"));
    }

    @Test
    public void refreshShowsObjectsSetByCodeAsStored() throws Exception {
        search("Delta");
        // Sets the same objects again from code, so the list no longer comes from a query; refresh
        // must still read their stored values.
        _table.setObjects(new DefaultObjectList<Persistent>(_table.getObjects()));
        // as a job commits it
        JDBCUtil.executeUpdate("UPDATE HIERARCHY SET NAME = ? WHERE CODE = ?", "Delta Supplies Ltd", "UI-D");
        _table.refresh();
        assertEquals("[Delta Supplies Ltd]", names().toString());
        // Both the object list and the cell value must show the stored name.
        assertEquals("Delta Supplies Ltd", _table.getValueAt(0, Category.NAME));
    }

    @Test
    public void discontinueAsksThenItsRuleDisablesIt() throws Exception {
        BaseForm form = open("Gamma Goods");
        // granted to the Data Steward role; placed on the form as the role's action
        DiscontinueCategoryAction discontinue = new DiscontinueCategoryAction();
        // Adding the action to the form binds it to the open row.
        form.addDataAction(discontinue);
        assertTrue(discontinue.isEnabled());

        discontinue.actionPerformed((ActionEvent) null);
        List<BaseDialog> dialogs = GatewayUi.openDialogs();
        // The most recently opened dialog is the confirmation prompt.
        MessageDialog prompt = (MessageDialog) dialogs.get(dialogs.size() - 1);
        assertEquals(Message.ARE_YOU_SURE.getTranslatedText(), labels(prompt.getContent()));
        prompt.doOK();
        GatewayUi.assertNoErrorDialog();
        assertFalse(GatewayUi.openDialogs().contains(prompt));
        // A discontinued category has a record state of 2 in the database.
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM HIERARCHY WHERE CODE = ? AND RECORD_STATE = 2", "UI-C"));

        // resetState evaluates the rule again; for a discontinued row the action is disabled.
        discontinue.resetState();
        assertFalse(discontinue.isEnabled());
    }

    /** The text of the labels in the component, one line each. */
    private static String labels(Component c) {
        StringBuilder sb = new StringBuilder();
        collect(c, sb);
        return sb.toString();
    }

    private static void collect(Component c, StringBuilder sb) {
        // Labels without text are skipped; texts are joined with newlines, depth first in child
        // order, so labels "A" and "B" give "A\nB".
        if (c instanceof Label && ((Label) c).getText() != null) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(((Label) c).getText());
        }
        for (Component child : c.getComponents()) {
            collect(child, sb);
        }
    }
}
