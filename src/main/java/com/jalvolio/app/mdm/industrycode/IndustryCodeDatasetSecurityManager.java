/*
 * Limits which industry codes a user sees and fills in defaults for new ones. The dataset filter
 * keeps only codes of type sic or industry and ANDs this with the inherited filter, which is built
 * from the owner account id. New objects get the inherited defaults first and then type industry.
 */
package com.jalvolio.app.mdm.industrycode;

import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.DefaultDatasetSecurityManager;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Limit the user's visibility based on the dataset.
 *
 */
public class IndustryCodeDatasetSecurityManager extends DefaultDatasetSecurityManager {

    public IndustryCodeDatasetSecurityManager() {

        super(IndustryCode.ownerAccount().id());
    }

    @Override
    public com.jalvolio.or.expression.Expression getDatasetExpression(com.jalvolio.or.expression.Expression current) {

        List<String> types = new ArrayList<String>();
        types.add("sic");
        types.add("industry");

        Expression hierExpr = IndustryCode.TYPE.isContainedIn(types);

        Expression expr = super.getDatasetExpression(current);
        // A null inherited filter means no dataset limit, so the type restriction alone is
        // returned.
        if (expr == null) {

            return hierExpr;
        }

        return hierExpr.and(expr);
    }

    @Override
    public void setDefaults(Persistent object) {

        super.setDefaults(object);

        IndustryCode hierObj = (IndustryCode) object;
        hierObj.setType("industry");
    }
}
