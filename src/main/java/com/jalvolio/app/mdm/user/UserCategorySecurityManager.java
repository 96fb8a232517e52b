package com.jalvolio.app.mdm.user;

import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.DefaultDatasetSecurityManager;

public class UserCategorySecurityManager extends DefaultDatasetSecurityManager {
    
    public UserCategorySecurityManager() {
        // Data is scoped by the owner account id reached through the category.
        super(UserCategory.category().ownerAccount().id());
    }
    
    /**
     * Overridden so that only objects of the <code>category</code> TYPE are included.
     * 
     * @see com.jalvolio.security.DefaultDatasetSecurityManager#getDatasetExpression(com.jalvolio.or.expression.Expression)
     */
    @Override
    public Expression getDatasetExpression(Expression baseExpression) {
        final Expression hierExpr = UserCategory.TYPE.isEqualTo("category");
        final Expression expr = super.getDatasetExpression(baseExpression);
        // When the parent adds no restriction, only the category type filter applies.
        if (expr == null) return hierExpr;
        return hierExpr.and(expr);
    }
    
    /**
     * Overridden so that the default TYPE of <code>category</code> is set.
     * 
     * @see com.jalvolio.security.DefaultDatasetSecurityManager#setDefaults(com.jalvolio.or.Persistent)
     */
    @Override
    public void setDefaults(Persistent persistent) {
        // The type is set after the parent's defaults, so "category" wins over any type the parent
        // assigns.
        super.setDefaults(persistent);
        ((UserCategory)persistent).setType("category");
    }
}
