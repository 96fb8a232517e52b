/*
 * Category search table that shows only the code and name columns, with options and queries
 * hidden.
 */
package com.jalvolio.app.mdm.category;

import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

public class AdvancedSearchCategoryTable
  extends CategoryTable
{
  protected void setTableColumns(BusinessObjectDefinition<? extends Persistent> bod) {
    String userSuffix = "";
    if (this._isTranslatableObject) {
      userSuffix = HierarchyTranslationManager.getInstance()
        .getUserLanguageSuffix();
    }
    addColumn(bod.getAttribute("code"), true);
    // A translatable table reads the user's language-suffixed name attribute but keeps the label
    // of the base name attribute.
    addColumn(bod.getAttribute("name" + userSuffix), bod
      .getAttribute("name").getColumnLabel(), true);
    setOptionsVisible(false);
    setQueriesVisible(false);
  }
}
