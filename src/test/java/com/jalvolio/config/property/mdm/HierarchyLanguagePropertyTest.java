/*
 * Tests, through the administration UI started once for the class, that languages saved on the
 * property page reach the HierarchyTranslationManager instance already loaded. The language list
 * is fetched once before any save and checked after each one, so the same list is expected to be
 * filled in place. A save with German in two language slots is refused and leaves the list empty;
 * with the second slot changed to Italian the save succeeds and both languages appear.
 */
package com.jalvolio.config.property.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.property.PropertyPane;
import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageVSM;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Hierarchy languages saved on the property page reach the translation managers already loaded,
 * without a restart; a refused save (one language chosen twice) leaves them as they were.
 */
public class HierarchyLanguagePropertyTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    @After
    public void close() {
        // Closed after each test, while start runs once for the class.
        GatewayUi.close();
    }

    @Test
    public void savedLanguagesReloadTheLoadedTranslationManager() throws Exception {
        GatewayUi.openAsAdmin(new VSMApplication());
        HierarchyTranslationManager manager = HierarchyTranslationManager.getInstance();
        // Fetched once and held, so the later size checks see whether the manager fills this same
        // list.
        List<HierarchyTranslationManager.HierarchyTraslationLanguage> languages = manager.getTranslationLanguages();
        assertTrue(languages.isEmpty());

        PropertyPane pane = new PropertyPane(MessageVSM.VIRTUAL_SUPPLIER_MASTER);
        // Slots 2 and 3 both set to de, which makes the save refused.
        pane.getPropertyControl(PropertyManager.getInstance().getProperty("LOTS.mdm.CATEGORY_LANGUAGE_2")).setValue("de");
        pane.getPropertyControl(PropertyManager.getInstance().getProperty("LOTS.mdm.CATEGORY_LANGUAGE_3")).setValue("de");
        try {
            pane.saveChanges();
            fail("German chosen twice was saved");
        } catch (ValidationException expected) {
        }
        assertTrue(languages.isEmpty());

        pane.getPropertyControl(PropertyManager.getInstance().getProperty("LOTS.mdm.CATEGORY_LANGUAGE_3")).setValue("it");
        pane.saveChanges();
        assertEquals(2, languages.size());
        // Slot 2 gives de the database suffix _lang_2; slot 3 gives it the language suffix Lang3.
        assertEquals("_lang_2", manager.getTranslationLanguage("de").getDBSuffix());
        assertEquals("Lang3", manager.getTranslationLanguage("it").getLanguageSuffix());
    }
}
