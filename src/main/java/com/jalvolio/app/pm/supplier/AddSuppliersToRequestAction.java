/*
 * Adds existing suppliers from the master data source to a request by creating request-supplier
 * links. The caller sets the request first. actionPerformed then opens a multi-select popup list
 * of suppliers, and when the popup closes without cancel, performAction links each chosen supplier
 * that is not yet linked, commits once, and the owning table is refreshed. The constructor's base
 * rule and resetState decide whether the action is offered for the request.
 */
package com.jalvolio.app.pm.supplier;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.RequestSupplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Add Existing Supplier Records to Specified Request
 */
public class AddSuppliersToRequestAction extends DataAction {

    private Request _request;
    private List<Supplier> _suppliers;

    public AddSuppliersToRequestAction() {
        super(Supplier.DEFINITION, MessagePGM.ADD_SUPPLIERS_TO_THIS_REQUEST,
                MessagePGM.ADD_SUPPLIERS_TO_THIS_REQUEST, BaseImage
                .getImage(ResourcePath.IMAGE_ICON, "add"), true,
                false);

        // The chained rule reads as: the user is the request's assigned user or its creator, or
        // the user's role list contains one of the four listed role names, and in every case the
        // request status is neither Closed nor Fully Executed.
        Expression isProgramManager = new Expression(GatewayRuntimeParameter.USER_ROLES,
                Operator.CONTAINS, "Program Manager");
        Expression isProjectManager = new Expression(GatewayRuntimeParameter.USER_ROLES,
                Operator.CONTAINS, "Project Manager");
        Expression isProgramAdmin = new Expression(GatewayRuntimeParameter.USER_ROLES,
                Operator.CONTAINS, "Program Administrator");
        Expression isRequestManager = new Expression(GatewayRuntimeParameter.USER_ROLES,
                Operator.CONTAINS, "Request Manager");
        Expression notClosed = Request.STATUS.isNotEqualTo("Closed");
        Expression notFullyExecuted = Request.STATUS.isNotEqualTo("Fully Executed");

        setBaseRule(Request.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER).
                        or(isProgramManager).
                        or(isProgramAdmin).
                        or(isProjectManager).
                        or(Request.CREATED_BY.isEqualTo(RuntimeParameter.USER)).
                        or(isRequestManager).and(notClosed.and(notFullyExecuted)));

    }

    public void setRequest(Request request) {
        _request = request;
    }

    public void setSuppliers(List<Supplier> suppliers) {
        _suppliers = suppliers;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A request must be set before the action fires; without one it throws instead of opening
        // the picker.
        if (_request == null) {
            throw new RMRuntimeException();
        }

        BaseTable table = Supplier.DEFINITION.createDefaultTable();
        // Limits the supplier list to rows the user may see under row-level security whose data
        // source is named Master.
        ObjectQuery<Supplier> rls = Supplier.DEFINITION.getRowLevelSecurity().and(Supplier.dataSource().name().isEqualTo("Master"));
        table.setRowLevelSecurity(rls);
        table.setMode(TableMode.POPUP_LIST);
        // Runs the first query the default table defines, so the popup opens already filled; data
        // actions are removed so the popup is only used for choosing.
        table.executeQuery(((ObjectQuery<?>) (table.getQueries().toArray()[0])).getName());
        table.removeAllDataActions();

        PopupListDialog dialog = new PopupListDialog(getDescription(),
                table);
        dialog.setCloseOnClear(false);
        dialog.setMultiSelectMode(true);
        dialog.addListener(new DialogListener() {

            @Override
            public void dialogClosed(BaseDialog d) {
                // A cancel does nothing. An accepted selection replaces _suppliers, so a list set
                // earlier with setSuppliers is not used here. On a persistence failure an error
                // dialog is shown and the table is not refreshed.
                if (!d.isCanceled()) {
                    @SuppressWarnings("unchecked")
                    List<Supplier> suppliers = (List<Supplier>) ((PopupListDialog) d).getValueSelected();
                    _suppliers = suppliers;

                    if (_suppliers != null) {
                        try {
                            performAction();
                            getTable().refresh();
                        } catch (PersistenceException e) {
                            new ErrorDialog(e).setVisible(true);
                            return;
                        }
                    }
                }
            }
        });
        dialog.setVisible(true);
    }

    /**
     * Links each supplier in _suppliers to _request, skipping those already linked. Existing links
     * are fetched in one query limited to the chosen ids and compared by id. For example, choosing
     * ids 1, 2 and 3 when 2 is already linked creates links for 1 and 3 only. Each new link is
     * saved and tracked against the request, with one commit after the loop.
     */
    @Override
    public void performAction() throws PersistenceException {
        PersistenceService ps = PersistenceService.getInstance();
        List<Long> supplierIds = new ArrayList<Long>();
        for (Supplier supplier : _suppliers) {
            supplierIds.add(supplier.getId());
        }
        ObjectList<RequestSupplier> existingRequestSuppliers = RequestSupplier.select().
                where(RequestSupplier.REQUEST.isEqualTo(_request).
                and(RequestSupplier.supplier().id().isContainedIn(supplierIds))).execute();
        for (Supplier supplier : _suppliers) {
            boolean alreadyAssociated = false;

            for (RequestSupplier existingRequestSupplier : existingRequestSuppliers) {
                if (existingRequestSupplier.getSupplier().getId().equals(supplier.getId())) {
                    alreadyAssociated = true;
                    break;
                }
            }
            if (!alreadyAssociated) {
                RequestSupplier requestSupplier = RequestSupplier.DEFINITION.newInstance();

                requestSupplier.setRequest(_request);
                requestSupplier.setSupplier(supplier);

                ps.saveOrUpdate(requestSupplier);

                createDataActionTracking(requestSupplier.getRequest(), Request.REQUEST_SUPPLIERS,
                        null, supplier, MessagePGM.ADD_SUPPLIERS_TO_THIS_REQUEST);
            }
        }
        ps.commit();
    }

    @Override
    public void resetState() {
        super.resetState();
        // With no request the action is both disabled and hidden; otherwise only the enabled state
        // changes, set from isEnabledFor on the request.
        if (_request == null) {
            setEnabled(false);
            setVisible(false);
        } else {
            boolean enabled = isEnabledFor(_request);
            setEnabled(enabled);
        }
    }
}
