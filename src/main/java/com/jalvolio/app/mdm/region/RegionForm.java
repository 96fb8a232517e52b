/*
 * Edit and create form for Region records with a related countries tab, where the delete action is
 * hidden, activation only logs an error and discontinuing just sets the record state. Saving
 * branches on the calling thread: inside a JobThread it decides create versus update from the code
 * value and processes batch-import language fields instead of the normal save, while interactive
 * commits process UI language fields first.
 */
package com.jalvolio.app.mdm.region;

import com.jalvolio.app.mdm.hierarchy.HierarchyForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.JobThread;
import com.jalvolio.log.Logger;
import com.jalvolio.model.Region;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.AbstractFormService;
import com.jalvolio.service.AbstractFormServiceFactory;

import java.util.HashMap;

/**
 * Form shown when editing or creating a Region record.
 * @see Region
 */
public class RegionForm extends HierarchyForm {
	
	private static final Logger s_log = Logger.getLogger(RegionTable.class.getName());
	
	public RegionForm() {
		this(false);
	}
	
	public RegionForm(final boolean isCreate) {
		super(Region.DEFINITION, false, isCreate, true);
		
		addRelatedTab(Region.COUNTRIES);
		
		setFormForUserLanguage();
	}
	
	@Override
	public void setObject(final Persistent object) {
		super.setObject(object);
		
		// DELETE action does not apply
		getDeleteAction().setVisible(false);
		// Removing the listener as well as hiding the button keeps the delete action from firing.
		removeListener(getDeleteAction());
		
		this.postRenderForm();
	}
	
	@Override
	public void saveChanges() throws ValidationException, PersistenceException, RMException {
		final Thread thread = Thread.currentThread();
		if (thread instanceof JobThread) {
			final AbstractFormService<Persistent> abstractFormService = AbstractFormServiceFactory.getInstance()
					.getFormService(getBusinessObjectDefinition());
			final HashMap<String, Object> _lookupValuesByAttributeName = new HashMap<String, Object>();
			_lookupValuesByAttributeName.put(Region.CODE.getName(), getControl(Region.CODE).getValue());
			// The CODE control's value is the only lookup key, so a job row counts as a create
			// when the form service reports CREATE for that code and as an update otherwise.
			final boolean isCreate = abstractFormService.isCreateOrUpdate(_lookupValuesByAttributeName) == AbstractFormService.CREATE ? true
					: false;
			processBatchImportsLanguageFields(isCreate);
		} else {
			super.saveChanges();
		}
	}
	
	@Override
	protected void doPostSaveChanges(final boolean isUpdate) throws RMException {
		super.doPostSaveChanges(isUpdate);
		
		// The form closes itself after the post-save handling of both creates and updates.
		close();
	}
	
	@Override
	public void discontinue(final Persistent object) {
		final com.jalvolio.model.mdm.Region region = (com.jalvolio.model.mdm.Region) object;
		// Only changes the in-memory state; nothing here saves it.
		region.setRecordState(com.jalvolio.model.mdm.Region.RECORD_STATE_DISCONTINUED);
	}
	
	@Override
	public void activate(final Persistent object) {
		s_log.error("Activate not supported");
	}
	
	@Override
	protected Message getObjectDetailsMessage() {
		return MessageAdministration.REGION_DETAILS;
	}
	
	@Override
	public void commitChanges() throws PersistenceException {
		final Thread thread = Thread.currentThread();
		if (!(thread instanceof JobThread)) {
			// Runs before the base commit and is skipped for job threads, whose language fields
			// are handled in saveChanges.
			processUILanguageFields();
		}
		super.commitChanges();
	}

}
