/*
 * Converts a state, loaded by its numeric id, into a StateDTO. It carries the short name, the
 * country code, the id, a delete action for a logically deleted state, and the name translated
 * into every configured language. Any exception is logged and rethrown wrapped in a
 * RuntimeException.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.vsm.sync.dto.I18nString;
import com.melnenix.vsm.sync.dto.StateDTO;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.State;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

public class StateDTOBuilder extends AbstractVsmDTOBuilder<StateDTO> {

	private static final String ACTION_DELETE = "delete";

	private static final Logger _log = Logger.getLogger(StateDTOBuilder.class
			.getName());

	/**
	 * Read once when the class loads and searched for each configured language.
	 */
	private static final Locale[] s_locales = Locale.getAvailableLocales();

	/** Builds The StateDTO from an id. */
	@Override
	protected StateDTO buildDTO(String id) {
		StateDTO vsmStateDTO = new StateDTO();
		State state = null;
		try {
			Long longId = Long.parseLong(id);
			state = (State) State.findByKey(longId);
			vsmStateDTO.setShortName(state.getShortName());
			setNameTranslation(vsmStateDTO, state.getName());
			VSMDataSyncHelper.setDefaultLocaleOnDTO(vsmStateDTO);
			if(state.getCountry()!=null)
				vsmStateDTO.setCountryCode(state.getCountry().getCountryCode());
			vsmStateDTO.setId(longId);
			if (state.isLogicallyDeleted())
				vsmStateDTO.setAction(ACTION_DELETE);
			return vsmStateDTO;
		} catch (Exception e) {
			_log.error(e);
			throw new RuntimeException(e);
		}

	}

	/**
	 * Gets the type of the StateDTO
	 */
	@Override
	public Class<StateDTO> getEntityType() {
		return StateDTO.class;
	}

	@Override
	public StateDTO getDTO(String stateId, Map<String, String> parameters) {
		return getDTO(stateId);
	}

	/**
	 * Sets the raw database name, then adds one translation per configured Language, looked up
	 * through TextManager with the name as key. A language matches the first available locale
	 * whose language code is equal exactly and whose country matches ignoring case. For example,
	 * de with DE matches de_DE, but an uppercase language code never matches, because Locale
	 * language codes are lowercase. A language with no match adds nothing.
	 */
	private static void setNameTranslation(StateDTO vsmStateDTO, String name) {
		VSMDataSyncHelper.setDefaultLocaleOnDTO(vsmStateDTO);
		// Add the 'default' language i.e. the raw value from the DB
		vsmStateDTO.setName(name);
		if (vsmStateDTO.getNameTranslation() == null)
			vsmStateDTO.setNameTranslation(new LinkedList<I18nString>());

		// Now add the configured languages
		for (Language lang : Language.select().execute()) {
			Locale langLocale = null;
			for(Locale locale : s_locales)
				if(locale.getLanguage().equals(lang.getLanguageCode()) && locale.getCountry().equalsIgnoreCase(lang.getCountryCode()))
				{
					langLocale = locale;
					break;
				}
			if (langLocale != null) {
				I18nString i18n = new I18nString();
				i18n.setLocale(langLocale);
				i18n
						.setValue(TextManager.getInstance(langLocale).getString(
								name)); // Get the translation
				vsmStateDTO.getNameTranslation().add(i18n);					
			}
		}
	}

}
