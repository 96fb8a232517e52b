/*
 * Builds a CategoryDTO for the sync service from a Category looked up by its numeric id. It copies
 * codes, names, audit users and dates, the parent's identifiers and the data source name. The
 * record state picks the action. Up to four configured hierarchy languages add name, description
 * and keyword translations, read from per-language fields. Lookup and parse failures become
 * RuntimeExceptions.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.vsm.sync.dto.CategoryDTO;
import com.melnenix.vsm.sync.dto.I18nString;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.or.NoSuchObjectException;

import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class CategoryDTOBuilder extends AbstractVsmDTOBuilder<CategoryDTO> {
	private static final Logger s_log = Logger.getLogger(CategoryDTOBuilder.class.getName());
	private static final String ACTION_DELETE = "delete";
	private static final String ACTION_DISCONTINUE = "discontinue";

	@Override
	protected CategoryDTO buildDTO(String id) {
		CategoryDTO vsmCategoryDTO = new CategoryDTO();

		Category category = null;
		try {
			

			category = Category.findByKey(Long.parseLong(id));
			// Deleted maps to the delete action and discontinued maps to discontinue; any other
			// record state leaves the action unset.
			int record_state = category.getRecordState();			
			if (record_state == Category.RECORD_STATE_DELETED) {
				vsmCategoryDTO.setAction(ACTION_DELETE);
			}
			else if (record_state == Category.RECORD_STATE_DISCONTINUED) {
				vsmCategoryDTO.setAction(ACTION_DISCONTINUE);
			}

			vsmCategoryDTO.setCode(category.getCode());
			vsmCategoryDTO.setName(category.getName());
			vsmCategoryDTO.setDescription(category.getDescription());
			vsmCategoryDTO.setKeywords(category.getKeywords());
			vsmCategoryDTO.setId(category.getId());
			vsmCategoryDTO.setVsmId(category.getVsmId());

			//setting datasource
			if (category.getDataSource() != null)
				vsmCategoryDTO.setDataSource(category.getDataSource().getName());
			// Root categories have no parent, so the three parent fields stay unset for them.
			Category parent = category.getParent();
			if (parent != null) {
				vsmCategoryDTO.setParentCode(parent.getCode());
				vsmCategoryDTO.setParentId(parent.getId());
				vsmCategoryDTO.setParentVsmId(parent.getVsmId());
			}
			// Creator and modifier are sent by UUID and skipped when absent; the creation and
			// modification dates are copied as they are.
			if(category.getCreatedBy() != null) vsmCategoryDTO.setCreatedBy(category.getCreatedBy().getUuId());
			vsmCategoryDTO.setCreatedOn(category.getCreationDate());
			if(category.getModifiedBy() != null) vsmCategoryDTO.setUpdatedBy(category.getModifiedBy().getUuId());
			vsmCategoryDTO.setUpdatedOn(category.getModificationDate());
			setTranslations(vsmCategoryDTO, category);
			return vsmCategoryDTO;
		} catch (NoSuchObjectException e) {
			s_log.error("Category not found - Id = " + id, e);
			throw new RuntimeException("Category not found - Id = " + id);
		} catch (NumberFormatException e) {
			s_log.error("Invalid Category Id = " + id, e);
			throw new RuntimeException("Invalid Category Id = " + id);
		}
	}

	public Class<CategoryDTO> getEntityType() {
		return CategoryDTO.class;
	}

	/**
	 * The parameter map is ignored; the call goes through the base getDTO, so the persistence
	 * service is set up around the build.
	 */
	@Override
	public CategoryDTO getDTO(String categoryId, Map<String, String> parameters) {
		return getDTO(categoryId);
	}

	/**
	 * Sets the default locale on the DTO, then fills language slots 1 to 4 from the gateway
	 * hierarchy language settings.
	 */
	private static void setTranslations(CategoryDTO vsmCategoryDTO, Category category) {
		VSMDataSyncHelper.setDefaultLocaleOnDTO(vsmCategoryDTO);
		setTranslationForLocale(vsmCategoryDTO, category, GatewayProperties.getHierarchyLanguage1(), "1");
		setTranslationForLocale(vsmCategoryDTO, category, GatewayProperties.getHierarchyLanguage2(), "2");
		setTranslationForLocale(vsmCategoryDTO, category, GatewayProperties.getHierarchyLanguage3(), "3");
		setTranslationForLocale(vsmCategoryDTO, category, GatewayProperties.getHierarchyLanguage4(), "4");
	}

	private static void setTranslationForLocale(CategoryDTO vsmCategoryDTO, Category category, String languageCode, String languageSuffix) {

		// An unconfigured slot adds nothing. For slot "2", the fields nameLang2, descriptionLang2
		// and keywordsLang2 are read, and each non-null value is added as an I18nString whose
		// Locale is built from the language code.
		if (languageCode == null)
			return;

		String translation = null;

		translation = (String) category.getValue("nameLang" + languageSuffix);
		if (translation != null) {
			I18nString i18n = new I18nString();
			i18n.setLocale(new Locale(languageCode));
			i18n.setValue(translation);
			vsmCategoryDTO.getNameTranslation().add(i18n);
		} 

		translation = (String) category.getValue("descriptionLang" + languageSuffix);
		if (translation != null) {
			I18nString i18n = new I18nString();
			i18n = new I18nString();
			i18n.setLocale(new Locale(languageCode));
			i18n.setValue(translation);
			vsmCategoryDTO.getDescriptionTranslation().add(i18n);
		} 

		translation = (String) category.getValue("keywordsLang" + languageSuffix);
		if (translation != null) {
			I18nString i18n = new I18nString();
			i18n = new I18nString();
			i18n.setLocale(new Locale(languageCode));
			i18n.setValue(translation);
			vsmCategoryDTO.getKeywordsTransalation().add(i18n);
		} 
	}
}
