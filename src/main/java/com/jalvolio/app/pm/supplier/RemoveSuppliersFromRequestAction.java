/*
 * Removes the suppliers selected in a table from one request, after the user confirms in a dialog.
 * A table builds the action and calls setRequest. resetState then enables the action only while
 * rows are selected and the base rule passes for that request. On confirmation, doRemoveSuppliers
 * copies the table selection into _suppliersToRemove, and performAction deletes the matching
 * RequestSupplier links, records each removal and commits once. The table is then refreshed and
 * the action disabled, and a PersistenceException is shown in an error dialog instead.
 */
package com.jalvolio.app.pm.supplier;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.RequestSupplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class RemoveSuppliersFromRequestAction extends DataAction {
	
	private Request _request;
	/**
	 * doRemoveSuppliers replaces this with the current table selection before each removal, so a
	 * list given to setSuppliers only counts when performAction is called directly.
	 */
	private List<Supplier> _suppliersToRemove;
	
	public RemoveSuppliersFromRequestAction() {
		super(Supplier.DEFINITION,
			  MessagePGM.REMOVE_SUPPLIERS_FROM_THIS_REQUEST,
			  MessagePGM.REMOVE_SUPPLIERS_FROM_THIS_REQUEST,
			  BaseImage.getImage(ResourcePath.IMAGE_ICON, "remove"),
			  true,
			  false);
		
		Expression isProgramManager     = new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Program Manager");
		Expression isProjectManager     = new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Project Manager");
		Expression isProgramAdmin       = new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Program Administrator");
		Expression isRequestManager		= new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Request Manager");
		
		Expression notClosed            = Request.STATUS.isNotEqualTo("Closed");
		Expression notFullyExecuted     = Request.STATUS.isNotEqualTo("Fully Executed");
		
		// The chained calls read as (assigned user, any of the four roles, or creator) and (status
		// neither Closed nor Fully Executed). For example, a Request Manager fails the rule on a
		// Closed request, and so does a user with none of the roles who neither created nor is
		// assigned the request.
		setBaseRule(Request.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER).or(isProgramManager).or(isProgramAdmin).or(isProjectManager).or(Request.CREATED_BY.isEqualTo(RuntimeParameter.USER)).or(isRequestManager).and(notClosed.and(notFullyExecuted)));
	}
	
	public void setRequest(Request request) {
		_request = request;
	}
	
	public void setSuppliers(List<Supplier> suppliersToRemove) {
		_suppliersToRemove = suppliersToRemove;
	}
   
    public void actionPerformed(ActionEvent e) {
    	MessageDialog dialog = new MessageDialog(MessagePGM.REMOVE_SUPPLIERS, MessagePGM.ARE_YOU_SURE_YOU_WANT_TO_REMOVE_THE_SELECTED_SUPPLIERS_FROM_THIS_REQUEST, Buttons.OK_CANCEL);
		dialog.addListener(new DialogListener() {	
			public void dialogClosed(BaseDialog d) {
				// Removal runs only if the dialog was closed without cancelling; cancel leaves the
				// data and the table untouched.
				if (!d.isCanceled()) {
					doRemoveSuppliers();
				}
			}
		});
		dialog.setVisible(true);	
	}
    
	private void doRemoveSuppliers() {
		BaseTable table = getTable();
		_suppliersToRemove = new ArrayList<Supplier>();
		List<Persistent> selected = getSelectedObjects();
		// The cast assumes every selected row is a supplier, matching the Supplier.DEFINITION the
		// action is built on.
		for (Persistent object : selected) {
			_suppliersToRemove.add((Supplier) object);
		}
		
		try {
			performAction();
			table.refresh();
			// The action stays disabled after a successful removal until resetState evaluates the
			// selection again.
			setEnabled(false);
		} catch (PersistenceException e) {
			new ErrorDialog(e).setVisible(true);
		}
	}
	
	public void performAction() throws PersistenceException {
		List<Long> supplierIds = new ArrayList<Long>();
		for (Supplier supplier : _suppliersToRemove) {
			supplierIds.add(supplier.getId());
		}
			
		// Only links of this request whose supplier id is in the list match, so selected suppliers
		// that are not linked to the request are skipped.
		ObjectList<RequestSupplier> requestSuppliers = RequestSupplier.select().where(RequestSupplier.REQUEST.isEqualTo(_request).and(RequestSupplier.supplier().id().isContainedIn(supplierIds))).execute();
		for (RequestSupplier requestSupplier : requestSuppliers) {
			requestSupplier.delete();
			// Tracking is written on the request with the supplier as the old value and null as
			// the new value, marking a removal.
			createDataActionTracking(requestSupplier.getRequest(), Request.REQUEST_SUPPLIERS, requestSupplier.getSupplier(), null, MessagePGM.REMOVE_SUPPLIERS_FROM_THIS_REQUEST);
		}

		// A single commit after the loop persists the deletions and their tracking together; an
		// exception thrown earlier skips the commit.
		PersistenceService.getInstance().commit();
	}
	
	@Override
	public void resetState() {
		super.resetState();
		
		// Without a request, the action is both disabled and hidden, whatever the superclass set.
		if (_request == null) {
			setEnabled(false);
			setVisible(false);
		} else {		
			BaseTable table	= getTable();
			// With no table, the enabled state left by super.resetState is kept.
			if (table != null) {
				int rowsSelected = table.getSelectionCount();
				if (rowsSelected > 0) {
					// Any selection, whether one row or many, defers to the base rule evaluated
					// against the request.
					setEnabled(isEnabledFor(_request));
				} else {
					setEnabled(false);
				}
			}
		}
	}
}
