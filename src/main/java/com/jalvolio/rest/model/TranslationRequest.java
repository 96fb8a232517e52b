package com.jalvolio.rest.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The request settings required for translating
 */
public class TranslationRequest implements Serializable {

	/**
	 * The map is untyped. The translation code casts each key, and each non-branding value, to
	 * String.
	 */
	public Map<?, ?> translationMap;

	/**
	 * Used when the client omits language. An explicit null replaces this default.
	 */
	private String language = "en_US"; //will set to default if not set

	/**
	 * @return of the language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * @param language should be set with the full locale if available (en_US)
	 */
	public void setLanguage(String language) {
		// Accepts a full locale such as en_US or a bare language such as en, as in the class
		// sample.
		this.language = language;
	}

	/**
	 * @return the translationMap of all the keys from the original message
	 */
	public Map<?, ?> getTranslationMap() {
		return translationMap;
	}

	/**
	 * @param translationMap with message keys need to be translated to the language defined
	 */
	public void setTranslationMap(Map<?, ?> translationMap) {
		this.translationMap = translationMap;
	}

}
