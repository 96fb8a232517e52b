package com.jalvolio.i18n;

import static org.junit.Assert.assertEquals;

import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;

import java.util.Locale;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Window;

import org.junit.After;
import org.junit.Test;

/**
 * Messages in a second language (German, the test bundle messages_de.properties): the user's
 * language picks the bundle, a key it has no translation for falls back to English.
 */
public class MessageTest {

    @After
    public void unbind() {
        ApplicationInstance.setActive(null);
    }

    /** The UI's messages: the active application's locale picks the bundle. */
    @Test
    public void germanSessionFallsBackToEnglishForUntranslatedKeys() {
        ApplicationInstance app = new ApplicationInstance() {
            private static final long serialVersionUID = 1L;

            public Window init() {
                return new Window();
            }
        };
        app.setLocale(Locale.GERMAN);
        ApplicationInstance.setActive(app);

        assertEquals("Aktivieren", Message.ACTIVATE.getTranslatedText());
        assertEquals("Add", Message.ADD.getTranslatedText());
        // a message argument is translated in the same language
        assertEquals("Ung\u00fcltiger Wert f\u00fcr Aktiv: 7", Message.INVALID_OBJECT_VALUE.args(Message.ACTIVE, "7").toString());
        assertEquals("Invalid Active value: 7", Message.INVALID_OBJECT_VALUE.args(Message.ACTIVE, "7").getUnTranslatedText());
    }

    /** Texts for a user (e-mails, notifications): the user's language picks the bundle. */
    @Test
    public void userLanguagePicksTheBundle() {
        Language german = Language.DEFINITION.newInstance();
        german.setValue(Language.LANGUAGE_CODE, "de", false);
        german.setValue(Language.COUNTRY_CODE, "CH", false);
        ApplicationUser user = ApplicationUser.DEFINITION.newInstance();
        user.setLanguage(german);

        // de_CH has no bundle of its own: German, then English
        assertEquals("Aktiv", Message.ACTIVE.getTranslatedText(user));
        assertEquals("A value is required", Message.VALUE_IS_REQUIRED.getTranslatedText(user));
        // a key no bundle holds is its own text
        assertEquals("NO_SUCH_KEY_ANYWHERE", new Message("NO_SUCH_KEY_ANYWHERE").getTranslatedText(user));
        // without a user the text is English
        assertEquals("Active", Message.ACTIVE.getTranslatedText((ApplicationUser) null));

        // a contact has no language of its own: its account's language counts
        ApplicationAccount account = ApplicationAccount.DEFINITION.newInstance();
        account.setLanguage(german);
        com.jalvolio.model.mdm.ApplicationUser contact = (com.jalvolio.model.mdm.ApplicationUser) ApplicationUser.DEFINITION.newInstance();
        contact.setType(com.jalvolio.model.mdm.ApplicationUser.UserType.Contact.name());
        contact.setApplicationAccount(account);
        assertEquals("Aktiv", Message.ACTIVE.getTranslatedText(contact));
    }
}
