/*
 * Table listing Region records with a description column in the user's language and no delete
 * action, stripping data actions when a discontinued query or row-level security view is in use.
 */
package com.jalvolio.app.mdm.region;

import com.jalvolio.app.mdm.hierarchy.HierarchyTable;
import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.Region;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;

/**
 * Table that displays Region records, allowing for management of the entity.
 * @see Region
 */
public class RegionTable extends HierarchyTable {
	
	private static final Logger s_log = Logger.getLogger(RegionTable.class.getName());
	
	public RegionTable() {
		
		super(Region.DEFINITION, true, null, new String[] {"region"});
		
		final String userSuffix = HierarchyTranslationManager.getInstance().getUserLanguageSuffix();
		// The attribute is picked by appending the user's language suffix to "description", but
		// the header keeps the plain description label.
		addColumn(Region.DEFINITION.getAttribute("description" + userSuffix),
				Region.DEFINITION.getAttribute("description").getColumnLabel());
		addColumn(Region.VSM_ID, true);
		
		removeDeleteAction();
	}
	
	@Override
	protected BaseForm createDefaultForm(final Persistent object) {
		
		// A record without an id is treated as new, so the form opens in create mode.
		final boolean isCreate = object.getValue("id") == null;
		final RegionForm form = new RegionForm(isCreate);
		
		if (form.getMode().equals(FormMode.VIEW)) {
			// Data actions are removed only for view-mode forms opened under the discontinued
			// row-level security, and before setObject runs.
			if (getRowLevelSecurity().getName().equals(MessageVSM.DISCONTINUED)) {
				form.removeAllDataActions();
			}
		}
		
		form.setObject(object);
		return form;
	}
	
	@Override
	public void discontinue(final Persistent object) {
		final com.jalvolio.model.mdm.Region region = (com.jalvolio.model.mdm.Region) object;
		region.setRecordState(com.jalvolio.model.mdm.Region.RECORD_STATE_DISCONTINUED);
	}
	
	@Override
	public <E extends Persistent>void search(final ObjectQuery<E> query) {
		
		// Actions are removed from the table before the discontinued query executes.
		if (query.getName().equals(MessageVSM.DISCONTINUED)) {
			removeAllDataActions();
		}
		super.search(query);
	}
	
	@Override
	public void activate(final Persistent object) {
		s_log.error("Activate not supported");
	}
}
