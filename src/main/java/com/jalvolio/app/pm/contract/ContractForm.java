package com.jalvolio.app.pm.contract;

import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.Component;

/**
 * Contract form that is view-only: edit mode becomes view, data actions are removed, and related
 * tabs show tables without actions.
 */
public class ContractForm extends BaseForm implements UrlProvider
{
  /**
   * NOTE: This will only be set when ECM is installed. No need to check
   * for ECM again when checking if contract guide line is available
   */
  private boolean _contractManagementEnabled = false;
  
  /** The Contract hyperlink control. */
  private TextFieldHyperlinkControl _hyperlinkCtrl = null; 
  
  
  /** The Contract template control. */
  private ContractPopUpControl _contractTemplateCtrl = null;
  /** The Contract Template name*/
  private String _contractTemplateName = Message.NONE.getTranslatedText();
  
  public ContractForm()
  {
    super(Contract.DEFINITION);
   
    // Add the contract management url to the form.
    if (SuiteApplicationsProperty.getInstance().isAppInstalled("ECM"))
    {
      ApplicationUser user = (ApplicationUser) (Application.getInstance().getApplicationUser());
      _contractManagementEnabled = user.isSuiteAppEnabled("ECM");
    }
    
    // Must run before any setObject call, since setObject uses the hyperlink and template controls
    // created here.
    addContractDetails();
    
    // The permission to view request is independent of ability to use contract
    // manager.
    if (Request.DEFINITION.isAllowed())
    {
      addRelatedTab(new ReadOnlyRelatedTableTab(Contract.REQUESTS));
    }
    
    // The permission to view tasks is independent of ability to use contract
    // manager.
    if (Task.DEFINITION.isAllowed())
    {
      addRelatedTab(new ReadOnlyRelatedTableTab(Contract.TASKS));
    }

    // Remove Actions
    removeAllDataActions();
  }
  
  /**
   * Gets the current contract's URL into ECM application. If the contract
   * isn't linked to ECM, this will return null.
   * 
   * @return the contract's ECM URL, or null
   */
  @Override
  public String getUrl()
  {
    // A URL is answered only when ECM is enabled and the contract carries an ECM id. Otherwise the
    // answer is null.
    if (_contractManagementEnabled == false)
    {
      return null;
    }
    Contract contract = (Contract) getObject();
    String ecmId = (contract == null ? null : contract.getEcmId());
    if (ecmId == null)
    {
      return null;
    }
    return ContractHelper.getInstance().getContractUrl(ecmId);
  }
  
  /**
   * @see com.jalvolio.ui.form.BaseForm#setObject(com.jalvolio.or.Persistent)
   */
  @Override
  public void setObject(Persistent object)
  {
    super.setObject(object);
    
    Contract contract = (Contract)object;
    
    if (contract != null)
    {
      // The hyperlink control receives the contract only when ECM is enabled.
      if(_contractManagementEnabled)
      {
        _hyperlinkCtrl.setObject(contract);
      }
      
      // With a null object the name is reset, so the field shows the NONE text instead of the
      // previous contract's template name.
      _contractTemplateName = contract.getTemplateName();
    }
    else
    {
      _contractTemplateName = Message.NONE.getTranslatedText();
    }

    _contractTemplateCtrl.getTextComponent().setText(_contractTemplateName);
  }
  
  /**
   * Add all the fields from the Contract list into the form.
   */
  private void addContractDetails()
  {
    addGroup(Message.CONTRACT_DETAILS, 1);
    
    _hyperlinkCtrl = new TextFieldHyperlinkControl(Contract.NAME.getFormLabel(), this, true);
    addControl(Contract.NAME, _hyperlinkCtrl);
    
    FormControl categoryCtrl = addControl(Contract.CONTRACT_CATEGORY);
    categoryCtrl.setHelpText(MessagePGM.CONTRACT_CATEGORY_HELP_SHORT);
    
    _contractTemplateCtrl = new ContractPopUpControl(MessagePGM.CONTRACT_TEMPLATE);
    addControl(Contract.TEMPLATE_NAME, _contractTemplateCtrl);
    
    addControl(Contract.ORIGIN);
    addControl(Contract.CONTRACT_CLASS, ControlType.TEXT_FIELD);
    addControl(Contract.CONTRACT_NUMBER);
    
    addControl(Contract.TITLE, ControlType.TEXT_FIELD);
    addControl(Contract.CURRENCY);
    addControl(Contract.CONTRACT_TOTAL);
    
    addGroup(MessagePGM.CONTRACT_DATES, 1);
    DateControl startDateCtrl = (DateControl) addControl(Contract.EFFECTIVE_START_DATE);
    startDateCtrl.setTimeVisible();
    DateControl endDateCtrl = (DateControl) addControl(Contract.EFFECTIVE_END_DATE);
    endDateCtrl.setTimeVisible();
    DateControl executionDateCtrl = (DateControl) addControl(Contract.EXECUTION_DATE);
    executionDateCtrl.setTimeVisible();
    DateControl terminationDateCtrl = (DateControl) addControl(Contract.TERMINATION_DATE);
    terminationDateCtrl.setTimeVisible();
    
    addGroup(MessagePGM.CONTRACT_PARTIES, 1);
    addControl(Contract.OWNING_ORGANIZATION);
    addControl(Contract.PRIMARY_ORGANIZATION);
    addControl(Contract.PRIMARY_CONTACT);
    addControl(Contract.SUPPLIER);
    addControl(Contract.PRIMARY_EXTERNAL_USER);
    
    addGroup(MessagePGM.CONTRACT_STATUS, 1);
    addControl(Contract.STATUS);
    addControl(Contract.APPROVAL_STATUS);
    addControl(Contract.SUB_STATUS);
    
    addGroup(MessagePGM.CONTRACT_TERMS, 1);
    
    addGroup(Message.CONTRACT_INFO, 1);
    addControl(Contract.CREATED_BY);
    addControl(Contract.CREATION_DATE);
    addControl(Contract.ECM_ID);
  }
  
  @Override
  public void setMode(FormMode mode)
  {
    // Edit is downgraded to view, so the form can never enter edit mode; every other mode passes
    // through unchanged.
    if ( mode == FormMode.EDIT )
    {
      // Read Only Mode
      mode=FormMode.VIEW;
    }
    
    // Set the mode
    super.setMode(mode);
  }
  
  /**
   * Related tab that removes data actions from its table and asks for distinct rows.
   */
  public static class ReadOnlyRelatedTableTab extends RelatedTableTab
  {
    public ReadOnlyRelatedTableTab(Attribute invocationAttribute)
    {
      super(invocationAttribute);
      setStateful(false);
    }

    @Override
    protected Component createRelatedContent(Persistent object)
    {
      // The cast assumes the superclass always builds a BaseTable.
      BaseTable table = (BaseTable) super.createRelatedContent(object);
      // Remove actions 
      table.removeAllDataActions();
      return table;
    }
    
    @Override
    protected ObjectQuery<? extends Persistent> getQuery(Persistent master)
    {
      ObjectQuery<? extends Persistent> query = super.getQuery(master);
      
      getBusinessObjectDefinition().equals(Contract.TASKS.getType());
      // Distinct collapses duplicate rows that the join to the contract could return.
      query.setDistinct(true);
      
      return query;
    }
  }
}
