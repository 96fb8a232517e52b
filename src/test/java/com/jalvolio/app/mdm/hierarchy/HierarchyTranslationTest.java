/*
 * Starts the gateway UI once for the class and closes it after each test. The test opens the
 * application as admin, checks which languages the first category language setting offers and sets
 * it to fr. It then creates a category through the category table's insert form and translates its
 * name, and creates a country and a region by code and translates the region's name on its form.
 * Finally it reads both translations back through a new PersistenceService. The helpers open a
 * table row by quick search, drive a translate action and its language prompt, and find a check
 * box by its text in a component tree.
 */
package com.jalvolio.app.mdm.hierarchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.property.PropertyPane;
import com.jalvolio.app.mdm.category.CategorySubModule;
import com.jalvolio.app.mdm.category.TranslateCategoryAction;
import com.jalvolio.app.mdm.region.TranslateRegionAction;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.app.region.RegionSubModule;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.table.BaseTable;

import java.util.List;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Component;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hierarchy languages as a Data Steward uses them: the language settings offer the languages
 * the hierarchy has flags for; with a second language set, a new master category and a region are
 * translated on their forms. The new category's VSM id follows the category prefix and length.
 */
public class HierarchyTranslationTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    @Test
    public void aSecondLanguageTranslatesACategoryAndARegion() throws Exception {
        VSMApplication app = GatewayUi.openAsAdmin(new VSMApplication());
        PropertyDefinition language1 = PropertyManager.getInstance().getProperty("LOTS.mdm.CATEGORY_LANGUAGE_1");
        SelectControl offered = (SelectControl) language1.createControl();
        // Each of the nine codes is asserted with the code as the message, so a failure names the
        // missing language.
        for (String code : new String[] { "en", "fr", "de", "it", "es", "zh", "zh_TW", "pt", "ja" })
            assertTrue(code, offered.containsOption(code));
        PropertyPane pane = new PropertyPane(MessageVSM.VIRTUAL_SUPPLIER_MASTER);
        // The value goes through the pane's control for the property and is stored by saveChanges,
        // which is how the language settings screen sets it.
        pane.getPropertyControl(language1).setValue("fr");
        pane.saveChanges();

        VirtualSupplierMasterModule vsm = GatewayUi.module(app.getAllowedModules(), VirtualSupplierMasterModule.class);
        BaseTable categories = GatewayUi.openSubModule(vsm, CategorySubModule.class).getTable();
        // A null event is passed; the new form is then taken as the last of the table's open
        // forms.
        categories.getInsertDataAction().actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        BaseForm form = categories.getOpenForms().get(categories.getOpenForms().size() - 1);
        GatewayUi.enter(form, Category.CODE, "T-BOLTS");
        GatewayUi.enter(form, Category.NAME, "Bolts");
        GatewayUi.pressOk(form);
        Category category = (Category) form.getObject();
        // The VSM id must be "C" followed by exactly six digits, for example C000123.
        assertTrue(category.getVsmId(), category.getVsmId().matches("C\\d{6}"));
        form = open(categories, Category.NAME, "Bolts");
        translate(form, form.getDataAction(TranslateCategoryAction.class), Category.NAME_LANG1, "Boulons");

        // Commits the current persistence service's pending work before the country and region are
        // built and committed on their own.
        PersistenceService.getInstance().commit();
        Country country = (Country) Country.DEFINITION.newInstance();
        country.setCountryCode("TQ");
        country.setName("Translatia");
        // The instance is made from com.jalvolio.model.Region's definition and cast to the mdm
        // Region type imported here.
        Region region = (Region) com.jalvolio.model.Region.DEFINITION.newInstance();
        region.setCode("T-EU");
        region.setName("Ruritania");
        region.setRegionType(Region.REGION_TYPE_COUNTRY);
        region.setRecordState(Integer.valueOf(0));
        region.setCountry(country);
        // The region is committed so that the region table's query can find it by name on the next
        // line.
        region.commit();
        form = open(GatewayUi.openSubModule(vsm, RegionSubModule.class).getTable(), Region.NAME, "Ruritania");
        translate(form, form.getDataAction(TranslateRegionAction.class), Region.NAME_LANG1, "Ruritanie");

        // Swapping in a new PersistenceService makes the two reads below go through a different
        // instance from the one that saved the translations.
        PersistenceService.closeInstance();
        PersistenceService.setInstance(new PersistenceService());
        assertEquals("Boulons", Category.select().where(Category.CODE.isEqualTo("T-BOLTS")).execute().get(0).getNameLang1());
        assertEquals("Ruritanie", ((Region) com.jalvolio.model.Region.select()
            .where(Region.NAME.isEqualTo("Ruritania")).execute().get(0)).getNameLang1());
    }

    /**
     * Runs the default query, filters the attribute's column by the text and opens row 0; if
     * several rows match, only the first is opened.
     */
    private static BaseForm open(BaseTable table, Attribute attribute, String text) throws Exception {
        table.executeDefaultQuery();
        table.getColumn(attribute).getSearchControl().setValue(text);
        table.doQuickSearch();
        return table.doActionPerformed(0);
    }

    /** Translate on the form: French is ticked in the language prompt, the name entered and saved. */
    private static void translate(BaseForm form, HierarchyTranslateAction translate, Attribute name, String text) {
        // resetState runs before the enabled check, so the check is made against the action's
        // freshly reset state.
        translate.resetState();
        assertTrue("Translate is disabled", translate.isEnabled());
        translate.actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        List<BaseDialog> dialogs = GatewayUi.openDialogs();
        // The language prompt is taken to be the most recently opened dialog.
        BaseDialog prompt = dialogs.get(dialogs.size() - 1);
        // If no check box has the text "French", checkBox returns null and this line throws
        // NullPointerException.
        checkBox(prompt, "French").setSelected(true);
        prompt.doOK();
        GatewayUi.enter(form, name, text);
        GatewayUi.pressOk(form);
    }

    /**
     * Searches depth-first, testing the component itself before its children, and returns the
     * first check box whose text equals the given text exactly, or null if none matches.
     */
    private static CheckBox checkBox(Component c, String text) {
        if (c instanceof CheckBox && text.equals(((CheckBox) c).getText()))
            return (CheckBox) c;
        for (Component child : c.getComponents()) {
            CheckBox found = checkBox(child, text);
            if (found != null)
                return found;
        }
        return null;
    }
}
