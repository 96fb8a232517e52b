/*
 * Builds the role for internal users. It grants view rights on InternalUserAdministratorRole, read
 * and update on the user's own ApplicationUser row only, and read access to organizations,
 * addresses and categories. Membership is limited to internal users: isDynamicMember requires
 * isInternal(), and getUserQuery narrows to the Internal_User type.
 */
package com.jalvolio.app.gateway.role;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.expression.RuntimeParameter;

public class InternalUserRole extends GatewayRole {
    public static final String NAME = "Internal User";
    public static final String ROLE_REF = "Roles.Root." + NAME;

    public InternalUserRole() {
        this(NAME);
    }

    protected InternalUserRole(String name) {
        super(name);

        grantView(InternalUserAdministratorRole.class);

        grantUsers();

        grantRead(Organization.DEFINITION);
        grantRead(OrganizationAddress.DEFINITION);
        grantRead(Category.DEFINITION);
    }

    /**
     * Row-level security restricts ApplicationUser to the single row whose ID equals the current
     * USER_ID, so the read/update grant applies only to the user's own record.
     */
    protected void grantUsers() {
        grantReadUpdate(ApplicationUser.DEFINITION);
        ObjectQuery<ApplicationUser> q = ApplicationUser.select().where(ApplicationUser.ID.isEqualTo(RuntimeParameter.USER_ID))
                .orderBy(ApplicationUser.DISPLAY_NAME);
        q.setName(Message.ALL_USERS);
        setRowLevelSecurity(q);
    }

    /**
     * The cast requires an mdm ApplicationUser. When there is no dynamic expression, isInternal()
     * alone decides membership; otherwise both the parent test and isInternal() must hold.
     */
    @Override
    public boolean isDynamicMember(ApplicationUser user) {
        boolean internal = ((com.jalvolio.model.mdm.ApplicationUser) user).isInternal();
        if (getDynamicExpression() == null) {
            return internal;
        }
        if (super.isDynamicMember(user) && internal) {
            return true;
        }
        return false;
    }

    /**
     * The TYPE filter admits Internal_User only, so Internal_Contact rows are excluded from this
     * query.
     */
    @Override
    public ObjectQuery<ApplicationUser> getUserQuery() {
        return super.getUserQuery().and(com.jalvolio.model.mdm.ApplicationUser.TYPE.isEqualTo(com.jalvolio.model.mdm.ApplicationUser.UserType.Internal_User.name()));
    }
}
