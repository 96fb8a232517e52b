package com.jalvolio.app.mdm.category;

import com.jalvolio.app.mdm.hierarchy.HierarchyForm;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;

/**
 * Form of one category: the hierarchy fields with translations, the status and the data source the
 * category belongs to. Saved and deleted master categories go through the data-source processing
 * (their copies in the subscribing data sources follow).
 */
public class CategoryForm extends HierarchyForm {

	/** The data source new categories are created in (from the table the form was opened from). */
	private DataSource _dataSource;

	public CategoryForm() {
		this(false);
	}

	public CategoryForm(boolean isCreate) {
		super(Category.DEFINITION, true, isCreate, true);

		addControl(Category.STATUS);
		addRelatedTab(Category.SOURCE_RECORDS);

		setFormForUserLanguage();
	}

	public DataSource getDataSource() {
		return _dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		_dataSource = dataSource;
	}

	@Override
	public void setObject(Persistent object) {
		Category category = (Category) object;
		// A new category starts in the data source of the table it was created from (the master
		// source when the table shows all sources).
		if (category != null && !category.isSaved() && category.getDataSource() == null) {
			category.setDataSource(_dataSource != null ? _dataSource : (DataSource) DataSource.getMaster());
		}
		super.setObject(object);
		postRenderForm();
	}

	@Override
	public void commitChanges() throws PersistenceException {
		processUILanguageFields();
		super.commitChanges();
	}

	@Override
	protected void doPostSaveChanges(boolean isUpdate) throws RMException {
		super.doPostSaveChanges(isUpdate);
		Category category = (Category) getObject();
		if (category.getDataSource() != null && category.getDataSource().isMaster()) {
			DataSourceProcessorManager.getInstance().process(category);
		}
	}

	/** As the list's delete: a deleted master category goes through the data-source processing. */
	@Override
	public void doDelete() throws ValidationException, PersistenceException {
		super.doDelete();
		Category category = (Category) getObject();
		if (category.getDataSource().isMaster()) {
			DataSourceProcessorManager.getInstance().process(category);
		}
	}

	/** The change only; the caller commits. */
	@Override
	public void discontinue(Persistent object) {
		Category category = (Category) object;
		category.setRecordState(Category.RECORD_STATE_DISCONTINUED);
		category.setStatus("Discontinued");
		if (category.getDataSource() != null && category.getDataSource().isMaster()) {
			DataSourceProcessorManager.getInstance().process(category);
		}
		category.createActivateDiscontinueTracking("Active", "Discontinued", MessageVSM.DISCONTINUED);
	}

	/** The change only; the caller commits. */
	@Override
	public void activate(Persistent object) {
		Category category = (Category) object;
		category.setRecordState(0);
		category.setStatus("Active");
		if (category.getDataSource() != null && category.getDataSource().isMaster()) {
			DataSourceProcessorManager.getInstance().process(category);
		}
		category.createActivateDiscontinueTracking("Discontinued", "Active", MessageVSM.ACTIVATED);
	}

	@Override
	protected Message getObjectDetailsMessage() {
		return Category.DEFINITION.getName();
	}
}
