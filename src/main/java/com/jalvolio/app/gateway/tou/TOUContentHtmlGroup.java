/*
 * Wraps a TOUContentHtmlTable in a group set to form-edit mode. Each repopulation passes the
 * form's current TermsOfUse to the table.
 */
package com.jalvolio.app.gateway.tou;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableMode;

class TOUContentHtmlGroup extends TableControlGroup
{
  TOUContentHtmlGroup(BaseForm form)
  {
    super(form, MessageVSM.TERMS_OF_USE_HTML_TEXT_DISPLAY_GROUP, new TOUContentHtmlTable(), false);    
    setTableEditMode(TableMode.FORM_EDIT);
  }

  /**
   * Always returns the same table type, so the cast in populateTable also holds for recreated
   * tables.
   */
  @Override
  protected BaseTable createTable()
  {
    return new TOUContentHtmlTable();
  }
  
  @Override
  protected void populateTable()
  {
    TermsOfUse term = (TermsOfUse)getObject();    
    ((TOUContentHtmlTable)getTable()).setTerm(term);
  }
}
