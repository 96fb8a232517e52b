/*
 * Deletes requests through the inherited delete action. Afterwards, for each deleted request whose
 * contract has an ECM id, it saves a tracking entry on that contract with the request's id.
 * Request Managers may delete any request; Request Originators may delete only the ones they
 * created. When a form exists, its object is tracked; otherwise the table's selection is. On a
 * contract request form the contract-created message is cleared first.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.request.ContractRequestForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.form.BaseForm;

import java.util.Collection;

import nextapp.echo2.app.event.ActionEvent;

/**
 * This action should delete the request and perform some clean up and tracking
 * 
 */
public class DeleteRequestAction extends DeleteAction {

  public DeleteRequestAction() {
    super(Request.DEFINITION);
    Expression isRequestManager = new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Request Manager");
    Expression isRequestOriginator = new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Request Originator");
    // A manager passes on role alone; an originator must also be the request's creator.
    setBaseRule(isRequestManager.or(isRequestOriginator.and(Request.CREATED_BY.isEqualTo(RuntimeParameter.USER))));
  }

@Override
public void actionPerformed(ActionEvent evt) {
    BaseForm form = getForm();
    if(form instanceof ContractRequestForm){
        ((ContractRequestForm)form).resetContractCreatedMsg();
    }
    // The inherited delete flow runs only after the message is cleared.
    super.actionPerformed(evt);
}

  @Override
  public void performAction() throws RMException {
    // Tracking runs after the inherited delete; if that throws RMException, no tracking entry is
    // written.
    super.performAction();
    
    if(getForm()!= null){
      // On a form, only the form's single request is tracked, even if a table is also present.
      Request request  = (Request) getForm().getObject();
      trackOnContract(request);
    }else if(getTable()!=null){
      Collection<Persistent> selectedObjects = getTable().getSelectedObjects();
      for (Persistent pRequest : selectedObjects) {
        Request request = (Request)pRequest;
        trackOnContract(request);
      }
    }
  }
  /** 
   * This will log a tracking entry about this deletion
   * 
   * @param request
   */
  private void trackOnContract(Request request) {
    Contract contract = request.getContract();
    // Requests without a contract, or whose contract has no ECM id, get no tracking entry.
    if(contract!= null && contract.getEcmId() != null){
      // The entry records the request id as the old value and none as the new value, which marks
      // the link to the request as removed.
      FieldTracking ft 
        = FieldTracking.createTrackingForDataAction(contract, getText().getUnTranslatedText()
                                                  , Request.ID.getFormLabel()
                                                  , request.getId()
                                                  , Message.NONE
                                                  , MessagePGM.CONTRACT_UNLINKED_FROM_TASK_DELETION);
      
      try {
        PersistenceService.getInstance().saveOrUpdate(ft);
      } catch (PersistenceException e) {
        // The checked persistence failure is wrapped in an unchecked RMRuntimeException, so it
        // leaves performAction without being declared and stops tracking for any remaining
        // requests.
        throw new RMRuntimeException(e);
      }
    }
  }

}
