/*
 * Extends the default dataset security, keyed on the child organization's owner account id, so
 * that UserChildOrg data is limited to type "internal_org". The same type is stamped on every
 * object given defaults through this manager.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.model.mdm.UserChildOrg;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.DefaultDatasetSecurityManager;

public class UserChildOrgSecurityManager extends DefaultDatasetSecurityManager
{
    public UserChildOrgSecurityManager()
    {
        super(UserChildOrg.childOrg().ownerAccount().id());
    }

    @Override
    public Expression getDatasetExpression(Expression current)
    {
        Expression hierExpr = UserChildOrg.TYPE.isEqualTo("internal_org");

        Expression expr = super.getDatasetExpression(current);
        // A null from super means it adds no restriction, so the type filter is returned alone;
        // otherwise the two are ANDed.
        if (expr == null)
        {
            return hierExpr;
        }

        return hierExpr.and(expr);
    }

    @Override
    public void setDefaults(Persistent object)
    {
        // Super runs first, so the type set next overrides any type it may have assigned.
        super.setDefaults(object);

        ((UserChildOrg)object).setType("internal_org");
    }
}
