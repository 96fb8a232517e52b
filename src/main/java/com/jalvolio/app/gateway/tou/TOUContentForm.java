package com.jalvolio.app.gateway.tou;

import com.jalvolio.app.pm.DynamicForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser.UserType;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Base form for terms of use; the registry picks a subclass by content type. The enable-for
 * checkboxes are not bound to one field and are mapped by hand onto the two enable-for booleans.
 */
public class TOUContentForm extends DynamicForm
{
  TOUContentPreviewGroup _contentPreviewGroup;
  FormControl _defaultPageCtrl;

  // these are needed so we can handle a type change event properly
  boolean _typeChanged = false;
  UserTypeSelectionGroupControl _enableForCtrl;
  String _lastEnabledValues = null;
  
  public TOUContentForm()
  {
    this(null);
  }
  
  public TOUContentForm(String contentType)
  {
    super(TermsOfUse.DEFINITION, TermsOfUse.DEFINITION.getName(), TermsOfUse.CONTENT_TYPE);

    setPrefersMaximized(true);

    addControl(TermsOfUse.DESCRIPTION);

    // second row holds the enableFor selection
    startNewRow();
    _enableForCtrl = new UserTypeSelectionGroupControl();
    addControl(_enableForCtrl);
    
    startNewRow();
    addControl(TermsOfUse.START_DATE);
    addControl(TermsOfUse.END_DATE);
    
    startNewRow();
    _defaultPageCtrl = addControl(TermsOfUse.DEFAULT_PAGE);
    
    // by default, we don't want to show this default page control
    showDefaultPage(false);
    
    _contentPreviewGroup = new TOUContentPreviewGroup(this);
    _contentPreviewGroup.setVisible(false);
    addGroup(_contentPreviewGroup);
  }

  @Override
  public void setMode(FormMode mode)
  {
    super.setMode(mode);
    
    if(mode == FormMode.VIEW)
    {
      _contentPreviewGroup.setVisible(true);
      // In view mode the control is only made non-required, not read-only. Clicks are instead
      // undone by UserTypeSelectionGroupControl.
      _enableForCtrl.setRequired(false);
    }
    else
    {
      _contentPreviewGroup.setVisible(false); // the preview is only shown in view mode
      _enableForCtrl.setEditable(true);
      _enableForCtrl.setRequired(true);
    }
  }

  @Override
  protected void doTypeChanged()
  {
    // if our form is changing, save our 'Enable for' value so we can preserve it (it may not be valid for the new form type)
    _typeChanged = true;
    // Captured before super.doTypeChanged so applyChanges can put it back on the term if it runs
    // during the switch.
    _lastEnabledValues = (String)_enableForCtrl.getValue();
    super.doTypeChanged();
    // _typeChanged is true only for the duration of the super call. validateControls and
    // applyChanges both depend on that window.
    _typeChanged = false;
  }

  @Override
  public void setObject(Persistent object)
  {
    super.setObject(object);

    TermsOfUse term = (TermsOfUse)object;
    // if we already exist, then we cannot change our content type
    if(object.isSaved())
    {
      // Checked after super.setObject; once saved, the content type, and with it the form
      // subclass, is fixed.
      getControl(TermsOfUse.CONTENT_TYPE).setEditable(false);
    }

    if(getMode() == FormMode.VIEW)
    {
      _contentPreviewGroup.setVisible(true);
      _enableForCtrl.setRequired(false);
    }
    else
    {
      _contentPreviewGroup.setVisible(false);
    }

    // need to set the control value based on the term's boolean fields
    String value = null;
    // Builds the comma-separated value the control uses. Both flags true gives
    // "External_User,Internal_User"; neither gives null, so nothing is checked.
    if(Boolean.TRUE.equals(term.isEnableForExternalUser()))
      value = UserType.External_User.name();
    
    if(Boolean.TRUE.equals(term.isEnableForInternalUser()))
    {
      if(value != null)
        value += "," + UserType.Internal_User.name();
      else
        value = UserType.Internal_User.name();
    }
    
    _enableForCtrl.setValue(value);
    // The control is kept in edit mode even on a view form; view mode is enforced in its
    // actionPerformed.
    _enableForCtrl.setMode(FormMode.EDIT); //hey form, we know we have the view/edit mode switching.. just pretend we're not handling that at all
  }

  @Override
  protected void validateObject() throws ValidationException
  {
    TermsOfUse term = (TermsOfUse)getObject();

    String ctrlValues = (String)_enableForCtrl.getValue();
    // Copies the checkbox selection onto the term before the checks run, so the term carries it
    // even when a later check throws.
    setEnabledForValue(term, ctrlValues);
    
    // make sure the dates correctly relate to one another
    Date startDate = term.getStartDate();
    Date endDate = term.getEndDate();
    
    // An end date equal to the start date passes, and a term with no end date skips this check.
    if(endDate != null && endDate.before(startDate))
    {
      throw new ValidationException(MessageVSM.TERMS_OF_USE_END_DATE_ERROR);
    }
    
    // make sure we don't overlap another
    if(TOUContentUtil.hasOverlappingTou(term))
    {
      throw new ValidationException(MessageVSM.TERMS_OF_USE_OVERLAP_ERROR);
    }
  }

  private void setEnabledForValue(TermsOfUse term, String ctrlValues)
  {
    // set the term's boolean fields according to the control
    if(!StringUtil.isEmptyString(ctrlValues))
    {
      term.setEnableForExternalUser(false);
      term.setEnableForInternalUser(false);
      String[] values = ctrlValues.split(",");
      
      for(String v : values)
      {
        if(UserType.External_User.name().equals(v))
          term.setEnableForExternalUser(true);
        else if(UserType.Internal_User.name().equals(v))
          term.setEnableForInternalUser(true);
      }
    }
  }

  @Override
  public void saveChanges() throws ValidationException, PersistenceException, RMException
  {
    // collect the control validation failures instead of throwing right away
    List<Message> reasons = null;
    try
    {
      // Control failures are collected rather than thrown so the enable-for error can be reported
      // with them in one exception.
      validateControls();
    }
    catch (ValidationException e)
    {
      reasons = e.getReasons();
    }
    
    // now if we have no checkbox values selected, make sure we pass a ValidationException
    String ctrlValues = (String)this._enableForCtrl.getValue();
    
    if(StringUtil.isEmptyString(ctrlValues))
    {
      _enableForCtrl.setErrorMessage(Message.VALUE_IS_REQUIRED);

      if(reasons == null)
        reasons = new ArrayList<Message>();
      
      reasons.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(MessageVSM.TERMS_OF_USE_ENABLE_FOR.getTranslatedText()));
    }
    
    // super.saveChanges runs only when no reason at all was collected.
    if(reasons != null && !reasons.isEmpty())
      throw new ValidationException(reasons);
    else
      super.saveChanges();
  }

  protected void showDefaultPage(boolean show)
  {
    _defaultPageCtrl.setVisible(show);
  }

  protected TOUContentPreviewGroup getContentPreviewGroup()
  {
    return _contentPreviewGroup;
  }
  
  private static final class UserTypeSelectionGroupControl extends ButtonGroupControl
  {
    UserTypeSelectionGroupControl()
    {
      super(MessageVSM.TERMS_OF_USE_ENABLE_FOR, true, String.class);
      
      addChoice(UserType.External_User.name(), MessageVSM.EXTERNAL_USER);
      addChoice(UserType.Internal_User.name(), MessageVSM.INTERNAL_USER);
    }
    
    String _currentValue;
    
    /**
     * In view mode a click is reverted to the last value set, keeping the checkboxes effectively
     * read-only.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
      if(FormMode.VIEW.equals(getForm().getMode()))
        setValue(_currentValue);  //go back to what was there if we're in view mode 
      else
        super.actionPerformed(e);
    }
    
    @Override
    public void setValue(Object value)
    {
      // Every setValue is recorded, including the revert itself, so _currentValue always matches
      // what is shown.
      _currentValue = (String)value;
      super.setValue(value);
    }
  }

  @Override
  protected void validateControls(boolean skipRequiredFieldsValidation) throws ValidationException
  {
    // Validation is skipped during a type change so switching forms does not raise errors for
    // fields not yet filled.
    if(!_typeChanged)
      super.validateControls(skipRequiredFieldsValidation);
  }

  // be sure to preserve the enabledFor values should we happen to get an applyChanges event
  // while we're changing types
  @Override
  public void applyChanges() throws ValidationException
  {
    super.applyChanges();
    
    // Only during a type change and only when a selection was captured; otherwise the applied
    // control values stand.
    if(!StringUtil.isEmptyString(_lastEnabledValues) && _typeChanged)
    {
      TermsOfUse term = (TermsOfUse)getObject();
      setEnabledForValue(term, _lastEnabledValues);
    }
  }
}
