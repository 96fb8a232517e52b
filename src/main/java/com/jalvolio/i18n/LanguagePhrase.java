package com.jalvolio.i18n;

import java.util.List;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.Persistent;

/**
 * A text an account has written for a message in a language, used instead of the message's
 * own translation (e.g. a customised e-mail body). Known by the message key.
 */
public class LanguagePhrase extends Persistent {

    public static final BusinessObjectDefinition<LanguagePhrase> DEFINITION = (BusinessObjectDefinition<LanguagePhrase>) MetadataManager.getInstance().getType("com.jalvolio.i18n.LanguagePhrase");
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute PHRASE = DEFINITION.getAttribute("phrase");
    public static final Attribute LANGUAGE = DEFINITION.getAttribute("language");
    public static final Attribute APPLICATION_ACCOUNT = DEFINITION.getAttribute("applicationAccount");
    public static final Attribute TRANSLATION = DEFINITION.getAttribute("translation");

    private Long _id;

    protected LanguagePhrase() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getTranslation() {
        return (String) getValue(TRANSLATION, false);
    }

    /**
     * The account's text for the message (by its key) in the language; null when it has none.
     */
    public static String findPhraseTranslation(Message message, Language language, ApplicationAccount account) {
        if (message == null || message.getKey() == null || language == null || account == null) {
            return null;
        }
        List<LanguagePhrase> phrases = new com.jalvolio.or.ObjectQuery<LanguagePhrase>(DEFINITION)
                .where(PHRASE.isEqualTo(message.getKey()).and(LANGUAGE.isEqualTo(language))
                        .and(APPLICATION_ACCOUNT.isEqualTo(account)))
                .execute();
        return phrases.isEmpty() ? null : phrases.get(0).getTranslation();
    }
}
