/*
 * Builds a CountryDTO from a Country found by its country code, which serves as both the VSM id
 * and the code. The name is sent as given, plus one translation for each configured language that
 * has a matching JVM locale, looked up through TextManager. Any failure is logged and rethrown
 * unchecked.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.vsm.sync.dto.CountryDTO;
import com.melnenix.vsm.sync.dto.I18nString;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.Country;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

public class CountryDTOBuilder extends AbstractVsmDTOBuilder<CountryDTO> {
	private static final String ACTION_DELETE = "delete";
	private static final Logger _log = Logger.getLogger(CountryDTOBuilder.class.getName());

	

	@Override
	protected CountryDTO buildDTO(String id) {
		CountryDTO vsmCountryDTO = new CountryDTO();
		Country country = null;
		try{
			country = (Country)Country.findByKey(id);
		
			vsmCountryDTO.setVsmId(country.getCountryCode());
			vsmCountryDTO.setCode(country.getCountryCode());
			vsmCountryDTO.setIso3Code(country.getIso3Code());
			vsmCountryDTO.setNumericalCode(country.getNumericalCode());
			setNameTranslation(vsmCountryDTO,country.getName());
			if(country.getRegion() != null) {
				vsmCountryDTO.setRegionCode(country.getRegion().getCode());
			}
			vsmCountryDTO.setStateLabel(country.getStateLabel());
		
			// Only a logically deleted country gets the delete action; for any other country the
			// action stays unset.
			if(country.isLogicallyDeleted()) vsmCountryDTO.setAction(ACTION_DELETE);
			return vsmCountryDTO;
		} catch (Exception e){
			_log.error(e);
			throw new RuntimeException(e);
		}
		
	}
	
	public Class<CountryDTO> getEntityType() {
		return CountryDTO.class;
	}

	@Override
	public CountryDTO getDTO(String CountryId, Map<String, String> parameters) {
		return getDTO(CountryId);
	}
	
	/**
	 * Read once at class load, then scanned for every language on each build.
	 */
	private static final Locale[] s_locales = Locale.getAvailableLocales();
	
	private static  void setNameTranslation(CountryDTO vsmCountryDTO, String name) {
		VSMDataSyncHelper.setDefaultLocaleOnDTO(vsmCountryDTO);
		vsmCountryDTO.setName(name);
		if (vsmCountryDTO.getNameTranslation() == null)
			vsmCountryDTO.setNameTranslation(new LinkedList<I18nString>());
		
		// A language's locale is the first available one whose language equals the language code
		// and whose country matches the country code, ignoring case; for example, codes "fr" and
		// "ca" match fr_CA when the JVM offers it. Languages with no match get no translation.
		for(Language lang : Language.select().execute()) {
			Locale langLocale = null;
			for(Locale locale : s_locales) {
				if(locale.getLanguage().equals(lang.getLanguageCode()) && locale.getCountry().equalsIgnoreCase(lang.getCountryCode())) {
					langLocale = locale;
					break;
				}
			}
			if(langLocale != null) {
				I18nString i18n = new I18nString();
				i18n.setLocale(langLocale);
				i18n.setValue(TextManager.getInstance(langLocale).getString(name));
				vsmCountryDTO.getNameTranslation().add(i18n);
			}
		}
	}

}
