/*
 * Resolves which languages hierarchy names are kept in, and which of them the current user reads,
 * from the gateway's configured default language and up to four optional translation slots.
 * getInstance picks the user's language code from the application locale and returns one cached
 * manager per code, so all callers with the same locale share state. setLanguages fills the
 * manager's lists and maps: the default language carries empty suffixes, and each configured slot
 * carries a form suffix such as "Lang1" and a database column suffix such as "_lang_1". The nested
 * language type holds one language's code, country, display name, suffixes, color and flag.
 */
package com.jalvolio.app.mdm.hierarchy;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.i18n.Language;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import nextapp.echo2.app.Color;

public class HierarchyTranslationManager
{
	/**
	 * One manager per user language code ("en", "zh_TW", ...), shared by all callers; every read
	 * and write happens while holding the class lock.
	 */
	private static Map<String,HierarchyTranslationManager> _languageInstancesMap = new HashMap<String,HierarchyTranslationManager>();
	/**
	 * Form suffixes in slot order, always starting with "" for the default language; an
	 * unconfigured slot is skipped, so an index here is not the slot number.
	 */
	private List<String> _languageSuffixes = new ArrayList<String>();
	/**
	 * Column suffixes kept in step with _languageSuffixes, with "" standing for the untranslated
	 * name column.
	 */
	private List<String> _languageDBSuffixes = new ArrayList<String>();
	/**
	 * Never null after setLanguages, which falls back to the default language.
	 */
	HierarchyTraslationLanguage _userLanguage = null;
	private HierarchyTraslationLanguage _defaultLanguage = null;
	/**
	 * Only the configured slot languages; the default language is not in this list.
	 */
	private List<HierarchyTraslationLanguage> _translationLanguages = new ArrayList<HierarchyTraslationLanguage>();	
	/**
	 * Every configured language by code, including the default; if two slots share a code, the
	 * later slot wins.
	 */
	private Map<String, HierarchyTraslationLanguage> _languagesMap = new HashMap<String, HierarchyTraslationLanguage>();
	
	public static final String ZH = "zh";
	public static final String TW = "TW";
	public static final String CN = "CN";
	public static final String ZH_TW = "zh_TW";
	public static final String ZH_CN = "zh_CN";
	
	public static final String PT = "pt";
	public static final String BR = "BR";
	
	/**
	 * Flag images keyed by language code; a code without an entry gives its language a null flag.
	 */
	private static Map<String,BaseImage> _flagsMap = new HashMap<String, BaseImage>();
	static
	{
		_flagsMap.put("en", BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE, "flag_usa.png" ));
		_flagsMap.put("fr", BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE, "flag_france.png" ));
		_flagsMap.put("de", BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE, "flag_germany.png" ));
		_flagsMap.put("it", BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE, "flag_italy.png" ));
		_flagsMap.put("es", BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE, "flag_spain.png" ));
		_flagsMap.put("zh", BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE, "chinese.png" ));
		_flagsMap.put(ZH_TW, BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE, "flag_taiwan.png" ));
		_flagsMap.put(PT, BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE, "flag_brazil.png" ));
		_flagsMap.put("ja", BaseImage.getImage(ResourcePath.IMAGE_LANGUAGE, "flag_japan.png" ));
	}
		
	/**
	 * The four slot suffixes whether or not each slot is configured.
	 */
	private String[] _allLanguageSuffixes = { "Lang1", "Lang2", "Lang3", "Lang4" };

	private HierarchyTranslationManager(String userLanguageCode )
	{
		setLanguages(userLanguageCode);
	}
	
	/**
	 * Holds the class lock so two first calls for one code cannot both build and cache a manager.
	 */
	public static synchronized HierarchyTranslationManager getInstance()
	{
		Locale locale = Locale.ENGLISH;
		if (Application.getInstance() != null) 
			locale = Application.getInstance().getLocale();
		
		String userLanguageCode = locale.getLanguage();
		
		// Only Chinese with country TW gets its own key; any other Chinese locale shares the "zh"
		// manager.
		if(ZH.equals(locale.getLanguage()) && TW.equals(locale.getCountry()))
				userLanguageCode = ZH_TW;
		
		HierarchyTranslationManager languageInstance = _languageInstancesMap.get(userLanguageCode);
				
		if(languageInstance == null){
			languageInstance = new HierarchyTranslationManager(userLanguageCode);
			_languageInstancesMap.put(userLanguageCode,languageInstance);
		}
		
		return languageInstance;
				
	}
	
	/**
	 * Rebuilds every cached manager from the current gateway properties, each with the code it is
	 * cached under; the class lock keeps getInstance from adding managers meanwhile.
	 */
	public void updateHierarachyLanguages()
	{
		synchronized (HierarchyTranslationManager.class)
		{
			Set<String> langCodeKeys = _languageInstancesMap.keySet();
			
			for(String langCode : langCodeKeys){
				
				HierarchyTranslationManager langCodeInstance = _languageInstancesMap.get(langCode);
				langCodeInstance.setLanguages(langCode);
				
			}
		}
	}
	
	/**
	 * Rebuilds all language state from the gateway properties. For example, default "en", slot 1
	 * "fr" and user code "fr" give form suffixes ["", "Lang1"], column suffixes ["", "_lang_1"]
	 * and "fr" as the user language.
	 */
	private void setLanguages(String userLanguageCode)
	{
		// start from scratch so a reload does not duplicate languages
		_languageSuffixes.clear();
		_languageDBSuffixes.clear();
		_translationLanguages.clear();
		_languagesMap.clear();
		_userLanguage = null;
				
		// With no configured default, the user's own language becomes the default, so the user
		// reads the untranslated columns.
		String defaultLanguageCode = GatewayProperties.getHierarchyDefaultLanguage();
		
		if (defaultLanguageCode == null)
			defaultLanguageCode = userLanguageCode;		
			
		// The default language is stored in the base columns, hence empty suffixes.
		_languageSuffixes.add("");
		_languageDBSuffixes.add("");
		
		BaseImage defaultFlag = _flagsMap.get(defaultLanguageCode);
		_defaultLanguage = new HierarchyTraslationLanguage(defaultLanguageCode,"","",null,defaultFlag);
		_languagesMap.put(defaultLanguageCode,_defaultLanguage);
		
		if(defaultLanguageCode.equals(userLanguageCode))
			_userLanguage = _defaultLanguage;		
		
		// Each slot is added only when its property is set; a later slot matching the user code
		// replaces an earlier match.
		String langCode1 = GatewayProperties.getHierarchyLanguage1();

		if (langCode1 != null)
		{
			_languageSuffixes.add("Lang1");
			_languageDBSuffixes.add("_lang_1");
			BaseImage flag1 = _flagsMap.get(langCode1);
			HierarchyTraslationLanguage lang1 = new HierarchyTraslationLanguage(langCode1,"Lang1","_lang_1",new Color(0, 0, 255),flag1);
			_translationLanguages.add(lang1);
			_languagesMap.put(langCode1,lang1);
			
			if(langCode1.equals(userLanguageCode))
				_userLanguage = lang1;
		}
		
		String langCode2 = GatewayProperties.getHierarchyLanguage2();

		if (langCode2 != null)
		{
			_languageSuffixes.add("Lang2");
			_languageDBSuffixes.add("_lang_2");
			BaseImage flag2 = _flagsMap.get(langCode2);
			HierarchyTraslationLanguage lang2 = new HierarchyTraslationLanguage(langCode2,"Lang2","_lang_2",new Color(35, 140, 35),flag2);	
			_translationLanguages.add(lang2);
			_languagesMap.put(langCode2,lang2);
			
			if(langCode2.equals(userLanguageCode))
				_userLanguage = lang2;
		}
		
		String langCode3 = GatewayProperties.getHierarchyLanguage3();

		if (langCode3 != null)
		{
			_languageSuffixes.add("Lang3");
			_languageDBSuffixes.add("_lang_3");
			BaseImage flag3 = _flagsMap.get(langCode3);
			HierarchyTraslationLanguage lang3 = new HierarchyTraslationLanguage(langCode3,"Lang3","_lang_3", new Color(104, 34, 140),flag3);	
			_translationLanguages.add(lang3);
			_languagesMap.put(langCode3,lang3);
			
			if(langCode3.equals(userLanguageCode))
				_userLanguage = lang3;
		}
		
		String langCode4 = GatewayProperties.getHierarchyLanguage4();

		if (langCode4 != null)
		{
			_languageSuffixes.add("Lang4");
			_languageDBSuffixes.add("_lang_4");
			BaseImage flag4 = _flagsMap.get(langCode4);
			HierarchyTraslationLanguage lang4 = new HierarchyTraslationLanguage(langCode4,"Lang4","_lang_4", new Color(291, 94, 37),flag4);	
			_translationLanguages.add(lang4);
			_languagesMap.put(langCode4,lang4);
			
			if(langCode4.equals(userLanguageCode))
				_userLanguage = lang4;
		}
		
		// A user whose language is in no slot reads the default language.
		if(_userLanguage == null)
			_userLanguage = _defaultLanguage;
					
	}
	
	public HierarchyTraslationLanguage getUserLanguage(){
		return _userLanguage;
	}
	
	public HierarchyTraslationLanguage getDefaultLanguage(){
		return _defaultLanguage;
	}
	
	/**
	 * Returns null for a code that is not configured.
	 */
	public HierarchyTraslationLanguage getTranslationLanguage(String langCode)
	{
		return _languagesMap.get(langCode);
	}
	
	/**
	 * The live list held by this manager, which the next setLanguages clears and refills.
	 */
	public List<HierarchyTraslationLanguage> getTranslationLanguages()
	{
		return _translationLanguages;
	}
	
	public String getUserLanguageSuffix()
	{
		return getUserLanguage().getLanguageSuffix();
	}
	
	
	/**
	 * A code counts as translated when its last five characters are "Lang" plus one character:
	 * "nameLang1" (length 9) gives substring(4, 8) = "Lang". Otherwise it must be listed in
	 * translatableAttrCodes.
	 */
	public boolean isTranslatable(String code, List<String> translatableAttrCodes)
	{		
		boolean hasLangSuffix = code.length() > 5 && "Lang".equals( code.substring(code.length() - 5, code.length() - 1));
		
		if(!hasLangSuffix && !translatableAttrCodes.contains(code))
			return false;
		else
			return true;		
	}
	
	/**
	 * Compares references, so this is true whenever the user fell back to the default language
	 * object, including when the user's code is in no slot.
	 */
	public boolean isUserLanguageDefault()
	{
		return _userLanguage.equals(_defaultLanguage);
	}
	
	public String[] getAllLanguageSuffixes()
	{
		return _allLanguageSuffixes;
	}
	
	/**
	 * Inner class, so each instance belongs to one manager; the manager creates one per configured
	 * language on every setLanguages.
	 */
	public class HierarchyTraslationLanguage {
		
		private String _languageCode;        // language code="en"
		private String _countryCode;		// country code = US
		
		
		private String _name; // display name of the language
		private String _langSuffix; // Lang1
		private String _dbSuffix; // _lang_1
		private Color _color;
		private BaseImage _flag;
		
		public HierarchyTraslationLanguage(String languageCode,  String lSuffix, String dSuffix,Color color,BaseImage flag){
			_languageCode = languageCode;
			
			
			
			_langSuffix = lSuffix;
			_dbSuffix = dSuffix;
			_color = color;
			_flag = flag;
			
			// Only "zh_TW", "zh"/"zh_CN" and "pt" get a country code and a country-specific
			// display name; every other code keeps a null country code.
			if(ZH_TW.equals(languageCode)){
				_countryCode = TW;
				_name = Language.getDisplayName(ZH,TW).toString();
			}else if(ZH.equals(languageCode) || ZH_CN.equals(languageCode)){
				_countryCode = CN;				
				_name = Language.getDisplayName(ZH,CN).toString();
			}
			else if(PT.equals(languageCode)){
				_countryCode = BR;				
				_name = Language.getDisplayName(PT,BR).toString();
			}
			else
				_name = Language.getDisplayName(languageCode,null).toString();
			
		}
		
		
		
		public void setName(String name){
			_name = name;
		}
		
		public String getName(){
			return _name;
		}
		
		public void setLanguageSuffix(String suffix){
			_langSuffix = suffix;
		}
		
		public String getLanguageSuffix(){
			return _langSuffix;
		}
		
		public void setDBSuffix(String suffix){
			_dbSuffix = suffix;
		}
		
		public String getDBSuffix(){
			return _dbSuffix;
		}
		
		public void setColor(Color color){
			_color = color;
		}
		
		public Color getColor(){
			return _color;
		}
		
		public void setFlag(BaseImage flag){
			_flag = flag;
		}
		
		public BaseImage getFlag(){
			return _flag;
		}
		
		public String getLanguageCode() {
			return _languageCode;
		}
		public void setLanguageCode(String languageCode) {
			this._languageCode = languageCode;
		}
		public String getCountryCode() {
			return _countryCode;
		}
		public void setCountryCode(String countryCode) {
			this._countryCode = countryCode;
		}
		
	}
}
