/*
 * Related-records tab listing the distinct categories linked to the user shown in the owning form,
 * limited to the Master data source. Logically deleted categories are included.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.BaseTable;

public class RelatedCategoryTab extends RelatedTableTab {

	private BaseForm _form;

	public RelatedCategoryTab(BaseForm form) {

		super(Category.DEFINITION, MessageVSM.CATEGORIES);

		_form = form;

	}

	@Override
	public ObjectQuery<? extends Persistent> getQuery(Persistent object) {

		ObjectQuery query = null;
		// The user comes from the stored form, not from the object argument.
		query = Category.select().where(Category.categoryUsers().user().isEqualTo(_form.getObject()).and(Category.dataSource().name().isEqualTo("Master")));
		query.setDistinct(true);
		query.setShowLogicalDeletes(true);

		return query;
	}

	@Override
	public BaseTable createTable(Persistent object) {

		return new UserCategoryTable();

	}
}
