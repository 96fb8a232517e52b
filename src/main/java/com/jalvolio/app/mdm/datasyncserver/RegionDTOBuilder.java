/*
 * Converts a region, loaded by its numeric id, into a RegionDTO. It carries the id, code, name and
 * VSM id, the data source name, the parent's identifiers, an action derived from the record state,
 * the audit users and dates, and the name translations. Translations come from up to four
 * configured hierarchy languages, each read from the matching nameLang1 to nameLang4 value. Any
 * exception is logged and rethrown wrapped in a RuntimeException.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.vsm.sync.dto.I18nString;
import com.melnenix.vsm.sync.dto.RegionDTO;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Region;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

public class RegionDTOBuilder extends AbstractVsmDTOBuilder<RegionDTO> {

	/**
	 * These are the action strings sent for the deleted and discontinued record states.
	 */
	private static final String ACTION_DELETE = "delete";
    private static final String ACTION_DISCONTINUE = "discontinue";

	private static final Logger _log = Logger
			.getLogger(RegionDTOBuilder.class.getName());

	/** Builds The RegionDTO from an id. */
	@Override
	protected RegionDTO buildDTO(String id) {
		RegionDTO vsmRegionDTO = new RegionDTO();
		Region region = null;
		try {
			region = (Region) Region.findByKey(Long.parseLong(id));
			vsmRegionDTO.setId(region.getId());
			vsmRegionDTO.setCode(region.getCode());
			vsmRegionDTO.setName(region.getName());
			vsmRegionDTO.setDescription(region.getDescription());
			// the uuid of the region which is being synced.
			vsmRegionDTO.setVsmId(region.getVsmId());
			if (region.getDataSource() != null)
				vsmRegionDTO.setDataSource(region.getDataSource().getName());
			// A root region leaves the parent VSM id, code and id unset.
			Region parent = (Region) region.getParent();
			if (parent != null) {
				vsmRegionDTO.setParentVsmId(parent.getVsmId());
				vsmRegionDTO.setParentCode(parent.getCode());

				vsmRegionDTO.setParentId(parent.getId());
			}

			// A record state that is neither deleted nor discontinued leaves the action unset.
			int record_state = region.getRecordState();
			if (record_state == Region.RECORD_STATE_DELETED.intValue())
                vsmRegionDTO.setAction(ACTION_DELETE);
            else if (record_state == Region.RECORD_STATE_DISCONTINUED.intValue())
                vsmRegionDTO.setAction(ACTION_DISCONTINUE);

			// The creator and modifier are cast to ApplicationUser to read their UUID; a missing
			// user leaves the field unset, while the dates are copied as they are.
			if (region.getCreatedBy() != null)
				vsmRegionDTO.setCreatedBy(((ApplicationUser) region
						.getCreatedBy()).getUuId());
			vsmRegionDTO.setCreatedOn(region.getCreationDate());

			if (region.getModifiedBy() != null)
				vsmRegionDTO.setUpdatedBy(((ApplicationUser) region
						.getModifiedBy()).getUuId());
			vsmRegionDTO.setUpdatedOn(region.getModificationDate());

			setTranslations(vsmRegionDTO, region);
			return vsmRegionDTO;
		} catch (Exception e) {
			_log.error(e);
			throw new RuntimeException(e);
		}

	}

	/**
	 * Gets the type of the RegionDTO
	 */
	@Override
	public Class<RegionDTO> getEntityType() {
		return RegionDTO.class;
	}

	/**
	 * The parameter map is ignored; the call goes through the inherited single-argument getDTO.
	 */
	@Override
	public RegionDTO getDTO(String regionId, Map<String, String> parameters) {
		return getDTO(regionId);
	}

	/**
	 * Slots run in order from 1 to 4, so translations are appended in that order.
	 */
	private static void setTranslations(RegionDTO vsmRegionDTO, Region region) {
		// Always set the name in the default locale
		VSMDataSyncHelper.setDefaultLocaleOnDTO(vsmRegionDTO);
		setTranslationForLocale(vsmRegionDTO, region,
				GatewayProperties.getHierarchyLanguage1(),
				"1");
		setTranslationForLocale(vsmRegionDTO, region,
				GatewayProperties.getHierarchyLanguage2(),
				"2");
		setTranslationForLocale(vsmRegionDTO, region,
				GatewayProperties.getHierarchyLanguage3(),
				"3");
		setTranslationForLocale(vsmRegionDTO, region,
				GatewayProperties.getHierarchyLanguage4(),
				"4");
	}

	/**
	 * Example: with language 2 set to fr and nameLang2 holding a value, an I18nString with locale
	 * fr and that value is appended. A slot with no language code or no stored value adds nothing,
	 * and the list is created here only if it is still null.
	 */
	private static void setTranslationForLocale(RegionDTO vsmRegionDTO,
			Region region, String languageCode, String languageSuffix) {
		if (languageCode == null)
			return; // Don't try and process if language code isn't set
		String translation = (String) region.getValue("nameLang"
				+ languageSuffix);
		if (translation != null) {
			I18nString i18n = new I18nString();
			i18n.setLocale(new Locale(languageCode));
			i18n.setValue(translation);
			if (vsmRegionDTO.getNameTranslation() == null)
				vsmRegionDTO.setNameTranslation(new LinkedList<I18nString>());
			vsmRegionDTO.getNameTranslation().add(i18n);
		}

	}

}
