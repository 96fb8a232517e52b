package com.jalvolio.security;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

/**
 * Keeps each customer account's rows apart: queries of a business object are narrowed to the
 * rows owned by the current application account, and new objects are given that account as
 * owner. The owner is named by an attribute path ending in the account's id (e.g.
 * ownerAccount.id, or category.ownerAccount.id through another object).
 */
public class DefaultDatasetSecurityManager {

    private final Attribute _ownerAccountId;

    public DefaultDatasetSecurityManager(Attribute ownerAccountId) {
        _ownerAccountId = ownerAccountId;
    }

    public Attribute getOwnerAccountAttribute() {
        return _ownerAccountId;
    }

    /**
     * The expression narrowed to the current account's rows (the account condition alone when
     * current is null); current unchanged when no account is set.
     */
    public Expression getDatasetExpression(Expression current) {
        ApplicationAccount account = ApplicationAccount.getInstance();
        if (account == null || account.getId() == null) {
            return current;
        }
        Expression owner = _ownerAccountId.isEqualTo(account.getId());
        return current == null ? owner : owner.and(current);
    }

    /**
     * Gives a new object the current account as owner, when the owner attribute is the object's
     * own (a path of the owner attribute and its id) and it has no owner yet.
     */
    public void setDefaults(Persistent object) {
        ApplicationAccount account = ApplicationAccount.getInstance();
        if (account == null) {
            return;
        }
        String[] path = _ownerAccountId.getFullName().split("\\.");
        if (path.length == 2) {
            Attribute owner = _ownerAccountId.getRootAttribute();
            if (object.getValue(owner, false) == null) {
                object.setValue(owner, account, false);
            }
        }
    }
}
