/*
 * Builds the request manager's permissions in one constructor. The role reads and updates every
 * request, creates and deletes requests through dedicated actions, and reads what requests link
 * to. It sees a row-level-filtered list of users, gets the request workflow actions, and has the
 * request management module, with contract and request submodules, as its default. Unlike
 * RequestOriginatorRole, it sets no row-level query on requests. Unlike ProjectManagerRole, it has
 * no protected constructor or grantUsers hook for a subclass to change the name or the users.
 */
package com.jalvolio.app.security.role;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.gateway.role.GatewayRole;
import com.jalvolio.app.mdm.request.RequestSubModule;
import com.jalvolio.app.mdm.request.action.ApproveRequestAction;
import com.jalvolio.app.mdm.request.action.AssignRequestAction;
import com.jalvolio.app.mdm.request.action.BeginRequestAnalysisAction;
import com.jalvolio.app.mdm.request.action.BeginRequestPlanningAction;
import com.jalvolio.app.mdm.request.action.CloseRequestAction;
import com.jalvolio.app.mdm.request.action.CreateRequestContractAction;
import com.jalvolio.app.mdm.request.action.CreateRequestSourcingEventAction;
import com.jalvolio.app.mdm.request.action.DeleteRequestAction;
import com.jalvolio.app.mdm.request.action.LinkContractToRequestAction;
import com.jalvolio.app.mdm.request.action.LinkSourcingEventToRequestAction;
import com.jalvolio.app.mdm.request.action.PutRequestOnHoldAction;
import com.jalvolio.app.mdm.request.action.RejectRequestAction;
import com.jalvolio.app.mdm.request.action.SearchContractTemplateForRequestAction;
import com.jalvolio.app.module.RequestManagementModule;
import com.jalvolio.app.pm.contract.ContractSubModule;
import com.jalvolio.app.pm.supplier.AddSuppliersToRequestAction;
import com.jalvolio.app.pm.supplier.RemoveSuppliersFromRequestAction;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Requisition;
import com.jalvolio.model.pm.RequisitionItem;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.ui.action.InsertAction;

/**
 * Role of users who handle requests: all requests, which they create, edit and delete, and
 * assign, approve, reject, close and put on hold. Granting CloseRequestAction makes holders the
 * users requests can be assigned to (GROUPS_CAN_CLOSE_REQUESTS).
 */
public class RequestManagerRole extends GatewayRole {

    public static final String NAME = "Request Manager";
    /**
     * Evaluates to "Roles.Root.Request Manager".
     */
    public static final String ROLE_REF = "Roles.Root." + NAME;

    public RequestManagerRole() {
        super(NAME);

        //
        // Requests: all of them (no row-level security); create through the table's New action,
        // delete through DeleteRequestAction
        //
        grantReadUpdate(Request.DEFINITION);
        // grantReadUpdate gives no delete, so removing a request is possible only through
        // DeleteRequestAction.
        grantDataAction(new InsertAction(Request.DEFINITION));
        grantDataAction(new DeleteRequestAction());

        // What requests link to
        grantRead(Contract.DEFINITION);
        grantRead(SourcingEvent.DEFINITION);
        grantRead(Supplier.DEFINITION);
        // Requisitions and their items are read here; neither RequestOriginatorRole nor
        // ProjectManagerRole reads them.
        grantRead(Requisition.DEFINITION);
        grantRead(RequisitionItem.DEFINITION);

        // Users requests are assigned to: the holder's peers and subordinates
        grantRead(ApplicationUser.DEFINITION);
        // The same query ProjectManagerRole.grantUsers builds: users whose ID is among the
        // INTERNAL_USER_IDS runtime values, ordered by display name.
        ObjectQuery<ApplicationUser> users = ApplicationUser.select().where(ApplicationUser.ID.isContainedIn(GatewayRuntimeParameter.INTERNAL_USER_IDS))
            .orderBy(ApplicationUser.DISPLAY_NAME);
        users.setName(MessageVSM.INTERNAL_USERS);
        // This row-level query is on ApplicationUser, so it narrows the users read above; requests
        // stay unfiltered.
        setRowLevelSecurity(users);

        //
        // Request actions
        //
        grantDataAction(new AssignRequestAction());
        grantDataAction(new ApproveRequestAction());
        grantDataAction(new RejectRequestAction());
        grantDataAction(new CloseRequestAction());
        grantDataAction(new PutRequestOnHoldAction());
        grantDataAction(new BeginRequestAnalysisAction());
        grantDataAction(new BeginRequestPlanningAction());
        // Contracts and sourcing events are created or linked from a request through these
        // actions, since Contract and SourcingEvent are only granted read above.
        grantDataAction(new CreateRequestContractAction());
        grantDataAction(new CreateRequestSourcingEventAction());
        grantDataAction(new LinkContractToRequestAction());
        grantDataAction(new SearchContractTemplateForRequestAction());
        grantDataAction(new LinkSourcingEventToRequestAction());
        grantDataAction(new AddSuppliersToRequestAction());
        grantDataAction(new RemoveSuppliersFromRequestAction());

        //
        // Modules and submodules
        //
        RequestManagementModule requests = new RequestManagementModule();
        // Contracts appear as a submodule of request management, built on the same module instance
        // that is then set as the default.
        grantModule(requests, false);
        grantSubModule(new ContractSubModule(requests));
        grantSubModule(new RequestSubModule(requests));
        setDefaultModule(requests);
    }
}
