/*
 * Adds an HTML content group to the Terms of Use form. The group is hidden in view mode and shown
 * in every other mode. Its content is saved after the record itself.
 */
package com.jalvolio.app.gateway.tou;

import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.FormMode;

public class TOUContentHtmlForm extends TOUContentForm
{
  TOUContentHtmlGroup _touContentGroup;
  
  public TOUContentHtmlForm()
  {
    super("html");
    
    startNewRow();
    _touContentGroup = new TOUContentHtmlGroup(this);
    addGroup(_touContentGroup);
  }
  
  @Override
  public void setMode(FormMode mode)
  {
    super.setMode(mode);
    showOrHideTouContentGroup();    
  }
  
  @Override
  public void setObject(Persistent object)
  {
    super.setObject(object);
    showOrHideTouContentGroup();
  }
  
  /**
   * Both setMode and setObject call this after the superclass, so visibility always follows the
   * final mode.
   */
  protected void showOrHideTouContentGroup()
  {
    // always hide in View mode
    if(getMode() == FormMode.VIEW)
      _touContentGroup.setVisible(false);
    else
      _touContentGroup.setVisible(true);
  }
  
  @Override
  protected void doTypeChanged()
  {
    super.doTypeChanged();
  }
  
  @Override
  public void commitChanges() throws PersistenceException
  {
    // The term is captured first so the table commits against it. This step runs only if the
    // record commit did not throw.
    TermsOfUse term = (TermsOfUse)getObject();
    super.commitChanges();
    
    // now go save the content from our Html control
    ((TOUContentHtmlTable)_touContentGroup.getTable()).commit(term);
  }
}
