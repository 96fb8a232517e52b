/*
 * Edits terms-of-use content given by URL through a group whose table is committed after the form
 * itself. setMode and setObject both re-run showOrHideTouContentGroup, so the group is hidden in
 * view mode and shown in every other mode, whichever call came last. commitChanges reads the term
 * first, lets the superclass commit it, and then commits each table row against that term.
 */
package com.jalvolio.app.gateway.tou;

import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.FormMode;

/**
 * The <code>TOUContentUrlForm</code> class is used to edit
 * a TermsOfUseContent form.
 *
 */
// =======================================================================================
public class TOUContentUrlForm extends TOUContentForm
{
	// Members
	TOUContentUrlGroup _touContentGroup = new TOUContentUrlGroup(this);

	/**
	 * Constructor.
	 */
	// ===================================================================================
	public TOUContentUrlForm()
	{
		super("url");
		addGroup(_touContentGroup);
	}
	
	/**
	 * do when the TOUContentUrlForm.type is changed
	 */
	@Override
	// ===================================================================================
	protected void doTypeChanged()
	{
		super.doTypeChanged();
	}
	
	@Override
	// ===================================================================================
	public void setMode(FormMode mode)
	{
		super.setMode(mode);
		showOrHideTouContentGroup();
	}
	
	@Override
	// ===================================================================================
	public void setObject(Persistent object)
	{
		super.setObject(object);
		showOrHideTouContentGroup();
	}
	
	/**
	 * Shows or hides the content group
	 */
	// ===================================================================================
	protected void showOrHideTouContentGroup()
	{
		if (getMode() == FormMode.VIEW)
		{
			_touContentGroup.setVisible(false);
		}
		else
		{
			_touContentGroup.setVisible(true);
		}
	}

	/**
	 * Commits the changes.
	 * Saves the terms and condition content.
	 * 
	 * @throws PersistenceException 
	 */
	// ===================================================================================
	@Override
	public void commitChanges() throws PersistenceException
	{
		TermsOfUse term = (TermsOfUse)getObject();
		// The table rows are written only after the superclass commit returns, so if the term
		// commit throws, no content row is committed.
		super.commitChanges();
		((TOUContentUrlTable)_touContentGroup.getTable()).commit(term);
	}
}
