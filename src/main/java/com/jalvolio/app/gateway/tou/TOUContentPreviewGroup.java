package com.jalvolio.app.gateway.tou;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.table.BaseTable;

/**
 * Group that lists the stored content of the form's term, one row per enabled language.
 */
class TOUContentPreviewGroup extends TableControlGroup 
{
	/**
	 * Constructor.
	 */
	TOUContentPreviewGroup(BaseForm form) 
	{
		super(form,MessageVSM.TERMS_OF_USE_HTML_TEXT_DISPLAY_GROUP,new TOUContentPreviewTable(),false);
	}
	
	/**
	 * Creates the table for this group.
	 * 
	 * @return BaseTable the table for this group
	 */
	// ================================================================================
	@Override
	protected BaseTable createTable() 
	{
		return new TOUContentPreviewTable();
	}
	
	/**
	 * Populates the table for this group.
	 */
	// ================================================================================
	@Override
	protected void populateTable() 
	{
		// Assumes the form's object is a TermsOfUse; a null or unsaved term leaves the table
		// empty.
		TermsOfUse term = (TermsOfUse)this.getObject();
		((TOUContentPreviewTable) getTable()).setTerm(term);
	}

}
