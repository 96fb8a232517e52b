package com.jalvolio.app.security.role;

import com.jalvolio.app.gateway.role.GatewayRole;
import com.jalvolio.app.mdm.request.RequestSubModule;
import com.jalvolio.app.mdm.request.action.CreateRequestContractAction;
import com.jalvolio.app.mdm.request.action.DeleteRequestAction;
import com.jalvolio.app.mdm.request.action.LinkContractToRequestAction;
import com.jalvolio.app.mdm.request.action.LinkSourcingEventToRequestAction;
import com.jalvolio.app.mdm.request.action.SearchContractTemplateForRequestAction;
import com.jalvolio.app.module.RequestManagementModule;
import com.jalvolio.app.pm.contract.ContractSubModule;
import com.jalvolio.app.pm.supplier.AddSuppliersToRequestAction;
import com.jalvolio.app.pm.supplier.RemoveSuppliersFromRequestAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.InsertAction;

/**
 * Role of users who raise requests: they create, edit, submit and delete the requests they
 * created, and see no others. Deleting goes through DeleteRequestAction, whose rule lets a
 * Request Originator delete only the requests the user created.
 */
public class RequestOriginatorRole extends GatewayRole {

    public static final String NAME = "Request Originator";
    public static final String ROLE_REF = "Roles.Root." + NAME;

    public RequestOriginatorRole() {
        super(NAME);

        //
        // Requests: read and update, create through the table's New action; no plain delete
        //
        grantReadUpdate(Request.DEFINITION);
        grantDataAction(new InsertAction(Request.DEFINITION));
        grantDataAction(new DeleteRequestAction());

        ObjectQuery<Request> ownRequests = Request.select().where(Request.CREATED_BY.isEqualTo(RuntimeParameter.USER))
            .orderBy(Request.ID, SortDirection.DESCENDING);
        ownRequests.setName(Message.ALL_OBJECTS.args(Request.DEFINITION.getPlural()));
        setRowLevelSecurity(ownRequests);

        // What a request form links to
        grantRead(Contract.DEFINITION);
        grantRead(SourcingEvent.DEFINITION);
        grantRead(Supplier.DEFINITION);

        //
        // Actions on own requests
        //
        grantDataAction(new AddSuppliersToRequestAction());
        grantDataAction(new RemoveSuppliersFromRequestAction());
        grantDataAction(new CreateRequestContractAction());
        grantDataAction(new LinkContractToRequestAction());
        grantDataAction(new SearchContractTemplateForRequestAction());
        grantDataAction(new LinkSourcingEventToRequestAction());

        //
        // Modules and submodules
        //
        RequestManagementModule requests = new RequestManagementModule();
        grantModule(requests, false);
        grantSubModule(new ContractSubModule(requests));
        grantSubModule(new RequestSubModule(requests));
        setDefaultModule(requests);
    }
}
