/*
 * Replaces an attribute with a per-language sibling for sorting and searching when the user's
 * language has one. Both overrides ask getTranslatedAttribute for a sibling on the declaring
 * definition, and fall back to the base behaviour when it returns null.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributeManager;

class GatewayAttributeManager extends AttributeManager {

    GatewayAttributeManager(AttributeDefinition attribute) {
        super(attribute);
    }

    @Override
    public Attribute getSortByAttribute() {
        Attribute translatedAttribute = getTranslatedAttribute();
        if (translatedAttribute != null) {
            return translatedAttribute;
        } else {
            return super.getSortByAttribute();
        }
    }

    @Override
    public Attribute getSearchByAttribute() {
        Attribute translatedAttribute = getTranslatedAttribute();
        if (translatedAttribute != null) {
            return translatedAttribute;
        } else {
            return super.getSearchByAttribute();
        }
    }

    /**
     * Builds the sibling name from the attribute name plus the user's language suffix. For
     * example, "Name" with suffix "Lang2" gives "NameLang2", and a null or empty suffix gives
     * "NameLang0". The lookup runs again on every call, so the result follows the current user's
     * language.
     */
    private Attribute getTranslatedAttribute() {
        String userSuffix = HierarchyTranslationManager.getInstance().getUserLanguage().getLanguageSuffix();
        if (userSuffix == null || userSuffix.length() == 0) {
            userSuffix = "Lang0";
        }

        String attributeName = new StringBuilder(String.valueOf(_attribute.getName())).append(userSuffix).toString();
        if (_attribute.getDeclaredBy().isAttributeDefined(attributeName)) {
            return _attribute.getDeclaredBy().getAttribute(attributeName);
        } else {
            return null;
        }
    }
}
