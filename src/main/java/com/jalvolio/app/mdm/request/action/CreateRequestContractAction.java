/*
 * Creates a contract from the contract held by the request open in a contract request form, then
 * links the two and records tracking entries. actionPerformed runs performAction and refreshes the
 * form. When performAction set the _contractCreated flag, it shows a message naming the new
 * contract and resets the flag. As an after-commit task, afterCommit triggers the data-action
 * workflows for the form's object and logs a persistence failure instead of passing it on. Without
 * a form, performAction does nothing.
 */
package com.jalvolio.app.mdm.request.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.request.ContractRequestForm;
import com.jalvolio.app.pm.contract.ContractHelper;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.branding.Branding;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

public class CreateRequestContractAction extends DataAction implements AfterCommitSynchronizationTask {
    private static final Logger s_log = Logger.getLogger(CreateRequestContractAction.class);    
    /**
     * Instance state shared by two methods: performAction sets it only after a contract is
     * created, and actionPerformed reads it once and resets it.
     */
    private boolean _contractCreated = false; 

    public CreateRequestContractAction() {
	super(Request.DEFINITION, MessageVSM.CREATE_CONTRACT,
		MessagePGM.CREATE_CONTRACT_DESCRIPTION.args(BrandingUtility.getProperty(Branding.PRODUCT_NAME_ECM.getName())),
		BaseImage.getImage(ResourcePath.IMAGE_ICON, "contract"), false, true);
	// Base rule: the user has the ECM application, is the request's assigned user or its creator,
	// and the status is neither "Closed" nor "Complete".
	setBaseRule(
		new Expression(GatewayRuntimeParameter.USER_ENABLED_APPS, Operator.CONTAINS, "ECM")
			.and(Request.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER).or(Request.CREATED_BY.isEqualTo(RuntimeParameter.USER)))
			.and(Request.STATUS.isNotEqualTo("Closed"))
			.and(Request.STATUS.isNotEqualTo("Complete"))
		);
    }
	
    /**
     * Enabled only when the user has the ECM application and the request's contract
     * has no ECM id yet but has a template, name, category and origin set.
     */
    @Override
    public boolean isEnabledFor(Persistent object) {
	// The inherited check runs first; once it returns false, none of the checks below can turn it
	// back to true.
	boolean allowed = super.isEnabledFor(object);
	if (allowed) {
	    ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
	    if (!user.isSuiteAppEnabled("ECM")) {
		allowed = false;
	    }
	    else if (!(object instanceof Request)) {
		allowed = false;
	    }
	    else {
		Request request = (Request) object;
		Contract contract = request.getContract();
		// A null ECM id means the contract has not been created yet, so a contract whose ECM id is
		// already set disables the action.
		allowed = (contract != null && contract.getEcmId() == null && contract.getEcmTemplateId() != null
			&& contract.getName() != null && contract.getContractCategory() != null && contract.getOrigin() != null);
	    }
	}
	return allowed;
    }

    public void actionPerformed(ActionEvent event) {
	// performAction runs before the refresh so the form shows the newly linked contract.
	performAction();
	if (getForm() != null) {
            getForm().doRefresh();
            if (_contractCreated) {
        	// The cast depends on performAction having set the flag, which happens only with a
        	// ContractRequestForm.
        	ContractRequestForm form = (ContractRequestForm) getForm();
        	Request request = (Request)form.getObject();
        	form.setContractCreatedMsg(MessagePGM.REQUEST_CONTRACT_CREATED_MESSAGE.args(request.getContract().getName(), 
        		BrandingUtility.getProperty(Branding.PRODUCT_NAME_ECM.getName())));
        	this._contractCreated = false;
            }
        }
    }

    @Transactional(propagation=Propagation.REQUIRED, rollbackFor=Throwable.class)
    public void performAction() {
	ContractRequestForm form = (ContractRequestForm)getForm();
	if (form != null) {
	    Request request = (Request)form.getObject();
	    if (request != null) {
                try {
                    // applyChanges pushes edited form values onto the request first, so contract
                    // creation uses unsaved edits.
                    form.applyChanges();
            	    Contract contract = request.getContract();
                    // The ECM id is checked again here, so running the action on an already
                    // created contract changes nothing.
                    if (contract != null && contract.getEcmId() == null) {	
                	Contract retContract = ContractHelper.getInstance().createContract(contract, getContractCustomAttributes(form) );
                	retContract.setOriginatingRequest(request);
                	request.setContract(retContract);
                	// Three tracking entries are written. The two on the request record the new
                	// contract number and ECM id, each changing from none. The one on the new
                	// contract records the id of the request it came from.
                	FieldTracking ft = FieldTracking.createTrackingForDataAction(request, MessageVSM.CREATE_CONTRACT.getTranslatedText(),
                	    Contract.CONTRACT_NUMBER.getFormLabel(),Message.NONE, retContract.getContractNumber(), MessagePGM.CONTRACT_CREATED);
                	FieldTracking ft1 = FieldTracking.createTrackingForDataAction(request, MessageVSM.CREATE_CONTRACT.getTranslatedText(),
                	    Contract.ECM_ID.getFormLabel(),Message.NONE, retContract.getEcmId(), MessagePGM.CONTRACT_CREATED);
                	FieldTracking ft2 = FieldTracking.createTrackingForDataAction(retContract, MessageVSM.CREATE_CONTRACT.getTranslatedText(),
                	    Request.ID.getFormLabel(),Message.NONE, request.getId(), MessagePGM.CONTRACT_CREATED_FROM_REQUEST);
                	PersistenceService.getInstance().saveOrUpdate(ft);
                	PersistenceService.getInstance().saveOrUpdate(ft1);
                	PersistenceService.getInstance().saveOrUpdate(ft2);
                	
                	// The request, now pointing at retContract, is put back on the form before
                	// commitChanges so that the commit saves the new link.
                	form.setObject(request);
                	form.commitChanges();
                	// The contract is refreshed and synced only after the commit, and the request
                	// then keeps it as its previous contract.
                	retContract.refresh();
                	retContract.sync();	
                	request.setPreviousContract(retContract);
                	_contractCreated = true;
                    }
                } catch (Exception e) {
                    // Any failure, including from contract creation, is shown in a dialog instead
                    // of being passed on; the transaction is marked to roll back.
                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                    new ErrorDialog(e).setVisible(true);
                }
            }
	}
    }
	
    /**
     * Names of allowed, visible custom controls (bound to an attribute) whose attribute path starts at Contract; these are
     * sent with the contract creation.
     */
    private List<String> getContractCustomAttributes(BaseForm formObject) {
	List <String> attributeList = new ArrayList<String>();
	List < FormControl > formControls = formObject.getControls();
	for (FormControl formControl: formControls) {
	    // Hidden or disallowed controls are skipped, so their attributes are never sent.
	    if (formControl.isAllowed() && formControl.isVisible()) {
		Attribute attr = formControl.getAttribute();
		if (attr != null && attr.isCustom() && attr instanceof AttributePath) {
		    List<Attribute> list =  ((AttributePath)attr).getAttributes();
		    // Only paths whose first attribute has the Contract type are kept. A custom path
		    // starting at Contract is included; one starting at Request is not.
		    if (!list.isEmpty() && ObjectUtil.equals(list.get(0).getType(), Contract.DEFINITION)) {
			attributeList.add(attr.getName());
		    }
		}
	    }
	}
	return attributeList;
    }

    public void afterCommit() {
	if (this.getForm() != null) {
	    try {
		// Workflows run only after the commit, on whatever object the form holds at that moment.
		triggerDataActionWorkflows(this.getForm().getObject());
	    }
	    catch (PersistenceException pe) {
		s_log.error(pe);
	    }
	}
    }
}
