/*
 * Restricts category datasets to rows whose type is "category" and adds the base manager's
 * expression, built on the owner account id path, when the base returns one. It also sets that
 * type on objects after the base defaults are applied.
 */
package com.jalvolio.app.mdm.category;

import com.jalvolio.model.mdm.Category;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.DefaultDatasetSecurityManager;

public class CategoryDatasetSecurityManager extends DefaultDatasetSecurityManager {

	public CategoryDatasetSecurityManager() {
		super(Category.ownerAccount().id());
	}

	@Override
	public Expression getDatasetExpression(Expression current) {
		Expression hierExpr = Category.TYPE.isEqualTo("category");
		Expression expr = super.getDatasetExpression(current);
		if (expr == null) {
			return hierExpr;
		} else {
			return hierExpr.and(expr);
		}
	}

	@Override
	public void setDefaults(Persistent object) {
		super.setDefaults(object);
		((Category) object).setType("category");
	}
}
