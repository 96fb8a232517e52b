/*
 * Turns hierarchy records into Solr index documents and titles, with up to four extra translated
 * name and description columns chosen by language suffix. The suffix list is read once when the
 * class loads: the user language comes first, then the translation languages. That list decides
 * which language columns appendDocumentContent adds to labels and content. The user's suffix
 * decides which name field getDocumentTitle reads, and prepareLanguageLabels swaps suffix tokens
 * in label text for readable language names.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager;
import com.jalvolio.i18n.Language;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;

public abstract class HierarchyIndexBuilder<T extends Persistent> extends AbstractSearchIndexBuilder<T> {

	private static final String NAME = "name";
	private static final String DESCRIPTION = "description";
	/**
	 * Suffix tokens that are matched against languageSuffixes and found inside column names;
	 * position i here lines up with position i in NAME_LANGUAGES and DESC_LANGUAGES.
	 */
	private static final String[] LANGUAGES = new String[] { "Lang1", "Lang2", "Lang3", "Lang4" };
	private static final String[] NAME_LANGUAGES = new String[] {"nameLang1", "nameLang2", "nameLang3", "nameLang4"};
	private static final String[] DESC_LANGUAGES = new String[] {"descriptionLang1", "descriptionLang2", "descriptionLang3", "descriptionLang4"};
	/**
	 * Filled once at class initialisation by getLanguageSuffixes and read by every subclass to
	 * decide which language columns to index.
	 */
	protected static List<String> languageSuffixes = getLanguageSuffixes();
	protected static final String NAME_FIELD = "name";
	protected static final String NAME_LANG_1_FIELD = "nameLang1";
	protected static final String NAME_LANG_2_FIELD = "nameLang2";
	protected static final String NAME_LANG_3_FIELD = "nameLang3";
	protected static final String NAME_LANG_4_FIELD = "nameLang4";
	
	public HierarchyIndexBuilder(BusinessObjectDefinition<? extends Persistent> bod) {
		super(bod);
	}

	
	
	/**
	 * Keeps each non-null suffix in order, user language first and then translation languages, so
	 * a suffix present in both sources appears twice.
	 */
	protected static List<String> getLanguageSuffixes() {
		List<HierarchyTranslationManager.HierarchyTraslationLanguage> langs = new ArrayList<HierarchyTranslationManager.HierarchyTraslationLanguage>();
		HierarchyTranslationManager.HierarchyTraslationLanguage userLang = HierarchyTranslationManager.getInstance()
				.getUserLanguage();
		List<HierarchyTranslationManager.HierarchyTraslationLanguage> transLangs = HierarchyTranslationManager.getInstance()
				.getTranslationLanguages();
		langs.add(userLang);
		langs.addAll(transLangs);
		
		List<String> languageSuffixes = new ArrayList<String>();
		for (int i = 0; i < langs.size(); i++) {
			String langSuffix = langs.get(i).getLanguageSuffix();
			if(langSuffix != null && langSuffix != "") {
				languageSuffixes.add(langSuffix);
			}
		}
		return languageSuffixes;
	}

	@Override
	public boolean appendDocumentContent(final SolrInputDocument doc, final String columnName, final Object value, final StringBuffer labels, final StringBuffer content) { 
		
		// The base handling runs for every column first; for language columns its return value is
		// overridden with false below, while anything it already appended stays.
		boolean append = super.appendDocumentContent(doc, columnName, value, labels, content);
		
		// The data source is always indexed; a null value becomes the fixed text Manually Entered
		// instead of leaving the field out.
		if ("Data_Source".equalsIgnoreCase(columnName)) {			
			if (value != null) {
				doc.addField("dataSource", value);
			} else {
				doc.addField("dataSource", "Manually Entered");
			}
		}
		else if (NAME.equalsIgnoreCase(columnName)) {			
			if (value != null) {
				doc.addField("name", value);
				appendLabel(labels, "name");
				appendContent(content, value.toString());
			}
		}
		else if (DESCRIPTION.equalsIgnoreCase(columnName)) {			
			if (value != null) {
				appendLabel(labels, "description");
				appendContent(content, value.toString());
			}
		}
		// Column names compare case-insensitively, so NAMELANG2 matches nameLang2 and the field is
		// stored under the lower-camel name. With suffixes [Lang1, Lang2], a nameLang2 value is
		// stored and also added to labels and content. A nameLang3 value is stored but kept out of
		// labels and content.
		for (String nameLang: NAME_LANGUAGES) {
			if (nameLang.equalsIgnoreCase(columnName)) {
				append = false;
				if (value != null) {
					doc.addField(nameLang, value);
					for (String lang : LANGUAGES) {
						if (languageSuffixes.contains(lang)) {
							if (nameLang.contains(lang)) {
								appendLabel(labels, nameLang);
								appendContent(content, value.toString());
								break;
							}
						}
					}
				}
				// The column names are distinct, so the search stops at the first match.
				break;
			}
		}
	
		 // This uses the same matching as the name loop, but no document field is added, so a
		 // description in a language that is not configured contributes nothing.
		 for (String descLang: DESC_LANGUAGES) {
			if (descLang.equalsIgnoreCase(columnName)) {
				append = false;
				if (value != null) { 
					for (String lang : LANGUAGES) {
						if (languageSuffixes.contains(lang)) {
							if (descLang.contains(lang)) {
								appendLabel(labels, descLang);
								appendContent(content, value.toString());
								break;
							}	
						}
					}
				}
				break;
			}
		}
		return append;
	}
	
	@Override
	public String getDocumentTitle(final SolrDocument doc) {
		HierarchyTranslationManager.HierarchyTraslationLanguage userLang = HierarchyTranslationManager.getInstance().getUserLanguage();
		String userLangSuffix = userLang.getLanguageSuffix();
		String title = null;
		// Picks the nameLangN field whose suffix equals the user's language; for user suffix Lang3
		// the title comes from nameLang3.
		PLOOP:
		 for (String lang : LANGUAGES) {
			 if (lang.equals(userLangSuffix)) {
				for (String nameLang: NAME_LANGUAGES) {
					if (nameLang.contains(lang)) {
						String name = (String) doc.getFieldValue(nameLang);
						if (name != null) {
							title = new String(name);
						}	
						break PLOOP;
					}
				}
			 }
		}
		// Falls back to the base title when the user suffix is none of the four, or when the
		// document has no value in that field.
		if (title == null) {
			title = super.getDocumentTitle(doc);
		}
		return title;
	}
	
	
	/**
	 * Each LangN token found in the label text becomes a space followed by the language's display
	 * name, so nameLang2 reads as name plus that name. Tokens whose suffix belongs to no
	 * configured language are left unchanged.
	 */
	protected String prepareLanguageLabels(String labels) {
		List<HierarchyTranslationManager.HierarchyTraslationLanguage> langs = new ArrayList<HierarchyTranslationManager.HierarchyTraslationLanguage>();
		HierarchyTranslationManager.HierarchyTraslationLanguage userTransLang = 
				HierarchyTranslationManager.getInstance().getUserLanguage();
		List<HierarchyTranslationManager.HierarchyTraslationLanguage> transLangs = 
				HierarchyTranslationManager.getInstance().getTranslationLanguages();
		langs.add(userTransLang);
		langs.addAll(transLangs);
		HierarchyTranslationManager.HierarchyTraslationLanguage[] allTransLangArray = 
				langs.toArray(new HierarchyTranslationManager.HierarchyTraslationLanguage[langs.size()]);
		 for (String lang : LANGUAGES) {
			if (labels.contains(lang)) {
				String langName = getLanguageName(allTransLangArray, lang);
				if (langName != null) {
					labels = labels.replace(lang, " " + langName);
				}
			}
		}
		return labels;
	}
	
	/**
	 * Returns null when no configured language uses the suffix, which makes prepareLanguageLabels
	 * skip that token.
	 */
	private String getLanguageName(HierarchyTranslationManager.HierarchyTraslationLanguage[] langArray, String lang) {
        String langName = null;
        for (HierarchyTranslationManager.HierarchyTraslationLanguage hl : langArray) {
            if (lang.equals(hl.getLanguageSuffix())) {
            langName = getDisplayLanguageName(hl);
            break;
            }
        }
        return langName;
    }
    
    /**
     * Queries the enabled languages on every call and matches them by language code. With no match
     * the result is an empty string, so the token is replaced by a single space.
     */
    private String getDisplayLanguageName(HierarchyTranslationManager.HierarchyTraslationLanguage lang) {
        String displayLang = new String();
        ObjectQuery<Language> enabledLanguages = Language.select().where(Language.ENABLED.isTrue());
        for (Language enabled : enabledLanguages.execute()) {
            if (lang.getLanguageCode().equals(enabled.getLanguageCode())) {
                displayLang = enabled.toDisplay();
                break;
            }
        }
        return displayLang;
    }

}
