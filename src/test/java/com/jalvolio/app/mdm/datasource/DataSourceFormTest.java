package com.jalvolio.app.mdm.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.datasource.DataSourceSubModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.model.Region;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceObject;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.action.EditAllRecordsAction;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.ListControl;
import com.jalvolio.ui.table.BaseTable;

import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

import org.junit.After;
import org.junit.Test;

/** The data source form as a data steward uses it. */
public class DataSourceFormTest {

    @After
    public void close() {
        GatewayUi.close();
    }

    /** Clicks the button showing the text inside the component, as the user does. */
    private static boolean click(Component component, String text) {
        if (component instanceof Button && text.equals(((Button) component).getText())) {
            ((Button) component).doAction();
            return true;
        }
        for (Component child : component.getComponents()) {
            if (click(child, text)) {
                return true;
            }
        }
        return false;
    }

    /** The data sources list, shown as the administrator opens it. */
    private static BaseTable sources() throws Exception {
        GatewayUi.start();
        VirtualSupplierMasterModule vsm = GatewayUi.module(GatewayUi.openAsAdmin(new VSMApplication()).getAllowedModules(),
                VirtualSupplierMasterModule.class);
        BaseTable sources = GatewayUi.openSubModule(vsm, DataSourceSubModule.class).getTable();
        sources.init();
        return sources;
    }

    /** New… on the list: the new data source's form. */
    private static BaseForm newForm(BaseTable sources) {
        sources.getInsertDataAction().actionPerformed((ActionEvent) null);
        return sources.getOpenForms().get(sources.getOpenForms().size() - 1);
    }

    /** Enters the name, the display name and the ticked subscriptions (class names, comma-separated). */
    private static void enter(BaseForm form, String name, String displayName, String subscriptions) throws Exception {
        GatewayUi.enter(form, com.jalvolio.model.DataSource.NAME, name);
        GatewayUi.enter(form, DataSource.DISPLAY_NAME, displayName);
        for (FormControl control : form.getControls()) {
            if (control instanceof ButtonGroupControl) {
                control.setValue(subscriptions);
            }
        }
    }

    private static BaseDialog lastDialog() {
        List<BaseDialog> dialogs = GatewayUi.openDialogs();
        return dialogs.get(dialogs.size() - 1);
    }

    /**
     * The list offers no Edit all; New… → OK makes the data source with the ticked subscriptions
     * (the form's commit needs the transaction its save runs in) and the trusted attribute picked
     * in the attribute tree.
     */
    @Test
    public void dataSourceIsCreatedWithItsSubscriptionsAndTrustedAttributes() throws Exception {
        BaseTable sources = sources();
        // shown: the granted actions are placed, but not Edit all, which the data sources do not support
        assertNull(sources.getDataAction(EditAllRecordsAction.class));
        BaseForm form = newForm(sources);
        enter(form, "FORMTEST", "Ledger of Form Test", Supplier.DEFINITION.getClassName() + "," + Region.DEFINITION.getClassName());
        ListControl trusted = (ListControl) form.getControl(DataSourceObject.TRUSTED_ATTRIBUTES);
        trusted.doPopup();
        assertTrue(click(trusted.getEditor(), "Add"));
        assertTrue(click(lastDialog(), Supplier.DUNS_NUMBER.getFormLabel().getTranslatedText()));
        lastDialog().doOK();
        GatewayUi.pressOk(form);

        PersistenceService.closeInstance();
        DataSource source = DataSource.findByName("FORMTEST");
        assertEquals(2, source.getObjects().size());
        DataSourceObject suppliers = source.getObject(Supplier.DEFINITION);
        assertEquals(Integer.valueOf(3), suppliers.getSubscriptionOption());
        assertEquals(Supplier.DUNS_NUMBER.getFullName(), suppliers.getTrustedAttributes());
    }

    /** OK on an empty new data source is refused: the lists and pickers show data sources by their names. */
    @Test
    public void dataSourceWithoutANameIsRefused() throws Exception {
        BaseForm form = newForm(sources());
        GatewayUi.dialogOf(form).doOK();
        assertFalse(form.getObject().isSaved());
    }

    /**
     * A new data source's Rules tab opens empty (its table and Apply data source rules, which
     * reads the saved rules, come once the source is saved) and the form saves.
     */
    @Test
    public void rulesTabOfANewDataSourceWaitsForItsSave() throws Exception {
        BaseTable sources = sources();
        BaseForm form = newForm(sources);
        RelatedTableTab rules = (RelatedTableTab) form.getRelatedTab(DataSource.RULES);
        form.selectTab(rules);
        assertNull(rules.getContent());
        enter(form, "RULESTAB", "Rules Tab Ledger", Supplier.DEFINITION.getClassName());
        GatewayUi.pressOk(form);

        int row = 0;
        while (!"RULESTAB".equals(((DataSource) sources.getObject(row)).getName())) {
            row++;
        }
        form = sources.showForm(row);
        rules = (RelatedTableTab) form.getRelatedTab(DataSource.RULES);
        assertTrue(rules.isVisible());
        form.selectTab(rules);
        ApplyDataSourceRulesAction apply = rules.getTable().getDataAction(ApplyDataSourceRulesAction.class);
        assertTrue(apply.isVisible());
        assertFalse(apply.isEnabled());
    }
}
