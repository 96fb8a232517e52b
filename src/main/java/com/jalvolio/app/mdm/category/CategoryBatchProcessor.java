/*
 * Loads category rows from batch uploads into one data source by overriding hooks of the generic
 * object-based processor. upload first runs initCategoryUpload, which caches the data source id,
 * the object definition, the key and dataSource attributes and the parent column; the later hooks
 * share these fields as state. getValuesByAttributeName adds the data source to the row values,
 * findObject, findEntity and getChildren see only records in state 0 or 2, populateObject maps the
 * status text to a record state, and validateObject checks the hierarchy and value sizes. After
 * each saved row, uploadRow fills defaults, rebuilds the hierarchy data and commits.
 */
package com.jalvolio.app.mdm.category;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.batch.generic.ObjectBasedBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.mdm.BatchUploadDefinition;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CategoryBatchProcessor extends ObjectBasedBatchProcessor {
	/**
	 * Id of the upload definition's data source, set by initCategoryUpload and reloaded for each
	 * row to fill an empty dataSource attribute.
	 */
	private long _dsId;
	private BusinessObjectDefinition<? extends Persistent> _bod;
	private Attribute _keyAttribute;
	private Attribute _dsAttribute;
	/**
	 * Name of the first upload column whose attribute name starts with the parent attribute's
	 * name; it stays null when there is no such column.
	 */
	private String _parentLookupAttribute = null;

	public Message getName() {
		return MessageVSM.CATEGORY_BATCH_PROCESSOR;
	}

	public BusinessObjectDefinition getBusinessObjectDefinition() {
		return Category.DEFINITION;
	}

	public BatchUploadDefinitionForm createUploadDefinitionForm() {
		return new CategoryBatchUploadDefinitionForm();
	}

	/**
	 * The code column is the only default column passed the "lookup" flag, and the parent column
	 * is mapped through the parent's code path.
	 */
	public List<BatchUploadColumnDefinition> getDefaultColumns() {
		List<BatchUploadColumnDefinition> columns = new ArrayList();
		addColumn(columns, MessageVSM.CATEGORY_CODE.getTranslatedText(),
				Category.CODE, "lookup");
		addColumn(columns, MessageVSM.CATEGORY_NAME.getTranslatedText(),
				Category.NAME);
		addColumn(columns, MessageVSM.CATEGORY_DESCRIPTION.getTranslatedText(),
				Category.DESCRIPTION);
		addColumn(columns,
				MessageVSM.CATEGORY_PARENT_CODE.getTranslatedText(),
				Category.parent().code());
		return columns;
	}

	public void upload(BatchUpload batchUpload) throws UploadException {
		initCategoryUpload((BatchUploadDefinition) batchUpload
				.getUploadDefinition());
		// The definition's own setting is saved here so it can be restored after the forced value
		// below.
		boolean autoCreate = Boolean.TRUE.equals(batchUpload.getUploadDefinition().getValue(
				BatchUploadDefinition.AUTO_CREATE_PARENT_ENTITIES, false));
		// Parent auto-creation is forced on for the run, and the finally block restores the saved
		// value even when the upload throws.
		batchUpload.getUploadDefinition().setAutoCreateParentEntities(true);
		try {
			super.upload(batchUpload);
		} finally {
			batchUpload.getUploadDefinition().setAutoCreateParentEntities(autoCreate);
		}
	}

	/**
	 * Must run before any rows are processed, because every later hook reads the fields it sets; a
	 * missing data source or dataSource attribute aborts the whole upload with an UploadException.
	 */
	protected void initCategoryUpload(
			BatchUploadDefinition batchUploadDefinition) throws UploadException {
		DataSource ds = (DataSource) batchUploadDefinition.getDataSource();

		if (ds == null) {
			throw new UploadException(
					MessageVSM.DATA_SOURCE_MUST_BE_SPECIFIED_FOR_MASTER_DATA_PROCESSING);
		}

		this._dsId = ds.getId();

		// The definition comes from the upload definition's object class name, so the later casts
		// to Category assume that class describes categories.
		this._bod = ((BusinessObjectDefinition) MetadataManager.getInstance()
				.getType(batchUploadDefinition.getObjectClassName()));
		this._keyAttribute = this._bod.getKeyAttribute();
		this._dsAttribute = this._bod.getAttribute("dataSource");

		initParentLookupAttribute(batchUploadDefinition);

		if (this._dsAttribute == null)
			throw new UploadException(
					MessageVSM.COULD_NOT_DETERMINE_DATA_SOURCE_ATTRIBUTE);
	}

	protected void initParentLookupAttribute(
			BatchUploadDefinition uploadDefinition) {
		Set<BatchUploadColumnDefinition> columnDefinitions = uploadDefinition
				.getColumnDefinitions();
		// The set's iteration order decides which column wins when several match.
		for (BatchUploadColumnDefinition colDef : columnDefinitions) {
			String name = colDef.getAttributeName();
			if (name.startsWith(Category.PARENT.getName())) {
				this._parentLookupAttribute = name;
				break;
			}
		}
	}

	protected void uploadRow(UploadRow uploadRow)
			throws UploadRowErrorException, UploadRowSkippedException {
		super.uploadRow(uploadRow);

		// Rows that were neither created nor updated get no post-processing.
		if ((uploadRow.wasCreated()) || (uploadRow.wasUpdated())) {
			try {
				PersistenceService ps = PersistenceService.getInstance();

				// The row key text is converted to the key attribute's type so that the saved
				// object can be reloaded by key.
				Object key = this._keyAttribute.getType().toValue(
						uploadRow.getKey());
				Persistent source = this._bod.findByKey((Serializable) key);

				DataSource ds = (DataSource) source.getValue(this._dsAttribute);

				// Only an empty data source is filled from the upload's own; an existing one is
				// left as it is.
				if (ds == null) {
					source.setValue(this._dsAttribute,
							DataSource.findByKey(Long.valueOf(this._dsId)));
					ps.saveOrUpdate(source);
				}
				Category c = (Category) source;
				c.getRecordState().intValue();

				// Populate language fields if not populated already
				updateLanguages(c);
				ps.saveOrUpdate(c);

				// Categories from a master source refresh their parent info and go through
				// DataSourceProcessorManager, while categories from other sources recompute their
				// level fields through updateLevels.
				if (c.getDataSource().isMaster()) {
					c.updateParentInfo();
					c.saveOrUpdate();
					DataSourceProcessorManager.getInstance().process(c);
				} else {
					updateLevels(c);
					ps.saveOrUpdate(c);
				}
				ps.commit();
			} catch (NoSuchObjectException e) {
				throw new UploadRowErrorException(e);
			} catch (PersistenceException e) {
				throw new UploadRowErrorException(e);
			} catch (Exception e) {
				throw new UploadRowErrorException(e);
			} finally {
				// This runs on success and on failure alike; a failure here is also a row error
				// and, because it is thrown from finally, it replaces any earlier exception.
				try {
					reInitForNextTransaction();
				} catch (PersistenceException e) {
					throw new UploadRowErrorException(e);
				}
			}
		}
	}

	/**
	 * Copies the parent's level1 to level10 ancestors, stores the parent itself in the slot
	 * numbered by the parent's level, and sets level to the parent's level plus one. For example,
	 * a root R with no parent gets level 1 and all slots null; its child C gets level 2 and level1
	 * = R; C's child gets level 3, level1 = R (copied) and level2 = C. It then recurses into each
	 * child in state 0 or 2, so it depends on the hierarchy being acyclic.
	 */
	private void updateLevels(Category category) {
		Category parent = getParent(category);

		if (parent == null) {
			category.setLevel(1);
			category.setLevel1(null);
			category.setLevel2(null);
			category.setLevel3(null);
			category.setLevel4(null);
			category.setLevel5(null);
			category.setLevel6(null);
			category.setLevel7(null);
			category.setLevel8(null);
			category.setLevel9(null);
			category.setLevel10(null);
		} else {
			category.setLevel(Integer.valueOf(parent.getLevel().intValue() + 1));
			category.setLevel1(parent.getLevel1());
			category.setLevel2(parent.getLevel2());
			category.setLevel3(parent.getLevel3());
			category.setLevel4(parent.getLevel4());
			category.setLevel5(parent.getLevel5());
			category.setLevel6(parent.getLevel6());
			category.setLevel7(parent.getLevel7());
			category.setLevel8(parent.getLevel8());
			category.setLevel9(parent.getLevel9());
			category.setLevel10(parent.getLevel10());

			// A parent above level 10 has no slot of its own, so only the copied ancestors are
			// kept.
			if (parent.getLevel().intValue() <= 10) {
				category.setValue("level" + parent.getLevel(), parent);
			}

		}

		List<Category> children = getChildren(category);
		for (Category child : children)
			updateLevels(child);
	}

	/**
	 * Each of the four language copies of name, description and keywords that is empty takes the
	 * default value, and copies that are already filled are kept.
	 */
	private void updateLanguages(Category category) {

		String defaultName = category.getName();
		String defaultDescription = category.getDescription();
		String defaultKeywords = category.getKeywords();

		if (StringUtil.isEmptyString(category.getNameLang1())) {
			category.setNameLang1(defaultName);
		}
		if (StringUtil.isEmptyString(category.getNameLang2())) {
			category.setNameLang2(defaultName);
		}
		if (StringUtil.isEmptyString(category.getNameLang3())) {
			category.setNameLang3(defaultName);
		}
		if (StringUtil.isEmptyString(category.getNameLang4())) {
			category.setNameLang4(defaultName);
		}

		if (StringUtil.isEmptyString(category.getDescriptionLang1())) {
			category.setDescriptionLang1(defaultDescription);
		}
		if (StringUtil.isEmptyString(category.getDescriptionLang2())) {
			category.setDescriptionLang2(defaultDescription);
		}
		if (StringUtil.isEmptyString(category.getDescriptionLang3())) {
			category.setDescriptionLang3(defaultDescription);
		}
		if (StringUtil.isEmptyString(category.getDescriptionLang4())) {
			category.setDescriptionLang4(defaultDescription);
		}

		if (StringUtil.isEmptyString(category.getKeywordsLang1())) {
			category.setKeywordsLang1(defaultKeywords);
		}
		if (StringUtil.isEmptyString(category.getKeywordsLang2())) {
			category.setKeywordsLang2(defaultKeywords);
		}
		if (StringUtil.isEmptyString(category.getKeywordsLang3())) {
			category.setKeywordsLang3(defaultKeywords);
		}
		if (StringUtil.isEmptyString(category.getKeywordsLang4())) {
			category.setKeywordsLang4(defaultKeywords);
		}

	}

	private Category getParent(Category category) {
		return category.getParent();
	}

	/**
	 * Logically deleted rows are included, but only those in record state 0 or 2.
	 */
	private List<Category> getChildren(Category category) {
		ObjectQuery<Category> query = Category.select().where(
				Category.PARENT.isEqualTo(category));
		query.setShowLogicalDeletes(true);
		query = query.and(Category.RECORD_STATE
				.isEqualTo(Integer.valueOf(0)).or(
						Category.RECORD_STATE.isEqualTo(Integer
								.valueOf(2))));

		return query.execute();
	}

	@Override
	protected Persistent findObject(ObjectQuery<Persistent> objectQuery)
			throws RMException {
		// Matching also sees logically deleted rows, restricted to states 0 and 2, which are the
		// states populateObject assigns for Active and Discontinued.
		objectQuery.setShowLogicalDeletes(true);
		objectQuery = objectQuery.and(Category.RECORD_STATE
				.isEqualTo(Integer.valueOf(0)).or(
						Category.RECORD_STATE.isEqualTo(Integer
								.valueOf(2))));
		return super.findObject(objectQuery);
	}

	@Override
	protected void populateObject(Persistent object,
			HashMap<String, Object> updateValuesByAttributeName)
			throws RMException {
		super.populateObject(object, updateValuesByAttributeName);
		// Status text is compared ignoring case: "discontinued" gives state 2 and "active" gives
		// state 0, while a missing status becomes Active with state 0. Any other text leaves the
		// state unchanged, though validateStatus rejects such text in getValuesByAttributeName.
		if (object instanceof Category) {
			Category category = (Category) object;
			String status = category.getStatus();
			if (status != null) {
				if (status.equalsIgnoreCase("Discontinued")) {
					category.setRecordState(Integer
							.valueOf(2));
				} else if ((status.equalsIgnoreCase("Active"))) {
					category.setRecordState(Integer
							.valueOf(0));
				}
			} else {
				category.setStatus("Active");
				category.setRecordState(Integer
						.valueOf(0));
			}

		}
	}

	protected void getValuesByAttributeName() throws RMException {
		super.getValuesByAttributeName();

		// The upload's data source is put into both the lookup values and the update values.
		DataSource ds = (DataSource) DataSource.findByKey(this._dsId);
		getLookupValuesByAttributeName().put("dataSource", ds);
		getUpdateValuesByAttributeName().put("dataSource", ds);

		Object parentCode = this.getUpdateValuesByAttributeName().get(
				this._parentLookupAttribute);

		validateStatus((String) this.getUpdateValuesByAttributeName().get(
				Category.STATUS.getName()));

		// Rows without a parent value stop here, so the parent's data source path is not set for
		// them.
		if (parentCode == null) {
			return;
		}

		// A row with a parent value also carries the upload's data source under the parent's
		// dataSource path.
		this.getUpdateValuesByAttributeName().put(
				Category.parent().dataSource().getFullName(), ds);

	}

	/**
	 * The checks run in this order, and the first failure stops the rest.
	 */
	protected void validateObject(Persistent object) throws ValidationException {
		super.validateObject(object);
		Category category = (Category) object;
		checkForInActiveParent(category);
		checkDiscontinuedUpdateToHierarchy(category);
		checkForValidLevels(category);
		validateValuesSize(category);
		checkForValidNameSize(category);
		checkForValidDescSize(category);
	}

	@Override
	protected ObjectList<? extends Persistent> findEntity(
			Attribute attribute, HashMap<String, Object> attributesOfEntity,
			BusinessObjectDefinition<?> entityDefinition, StringBuffer msg) {
		// Builds one query in which each given attribute must equal its value ignoring case, or be
		// null when the value is null, within states 0 and 2 and including logically deleted rows.
		// msg collects "label = value" pairs joined by ", ", for example "Code = A1, Name = Tools"
		// when those are the form labels.
		ObjectQuery<? extends Persistent> query = entityDefinition.select();
		query.setShowLogicalDeletes(true);
		
		query = query.and(Category.RECORD_STATE
				.isEqualTo(Integer.valueOf(0)).or(
						Category.RECORD_STATE.isEqualTo(Integer
								.valueOf(2))));
		
		for (String attributeOfEntity : attributesOfEntity.keySet()) {
			Object value = attributesOfEntity.get(attributeOfEntity);
			// The separator is added only when msg already holds text, including any text passed
			// in by the caller.
			if (msg.length() != 0) {
				msg.append(", ");
			}
			msg.append(entityDefinition.getAttribute(attributeOfEntity)
					.getFormLabel()
					+ " = " + value);
			if (value == null) {
				query = query.where(entityDefinition.getAttribute(
						attributeOfEntity).isNull());
			} else {
				query = query.where(entityDefinition.getAttribute(
						attributeOfEntity).isEqualToIgnoreCase(value));
			}
		}
		return query.execute();
	}

	protected boolean isFieldDetailTrackingEnabled() {
		return true;
	}

	private void checkForInActiveParent(Category category)
			throws ValidationException {
		// Only records in state 0 are checked, and such a record is invalid when its parent is in
		// the discontinued state.
		if (category.getRecordState().intValue() == 0) {
			Category parent = category.getParent();
			if (parent != null) {
				if (parent.getRecordState().intValue() == Category.RECORD_STATE_DISCONTINUED) {
					throw new ValidationException(
							MessageVSM.PARENT_DISCONTINUED_ERROR);
				}
			}
		}
	}

	// Don't allow discontinue of parent which itself is not in discontinued if
	// any of the children is in active state.
	private void checkDiscontinuedUpdateToHierarchy(Category category)
			throws ValidationException {
		if ((category.getRecordState().intValue() == Category.RECORD_STATE_DISCONTINUED)
				&& (category.getChildren() != null)
				&& (category.getChildren().size() > 0)) {
			for (Iterator iterator = category.getChildren().iterator(); iterator
					.hasNext();) {
				Category child = (Category) iterator.next();
				if (child.getRecordState().intValue() == 0)
					throw new ValidationException(
							MessageVSM.PARENT_DISCONTINUED_ERROR);
			}
		}
	}

	/**
	 * Finds one category by data source and code among rows in state 0 or 2. No match throws
	 * NoSuchObjectException naming "[dataSource/code]", and more than one match throws a
	 * RuntimeException.
	 */
	public static Category findByDataSourceAndCode(DataSource dataSource,
			String code) throws NoSuchObjectException {
		ObjectQuery<Category> request = new ObjectQuery(Category.DEFINITION);
		Expression expression = Category.DATA_SOURCE.isEqualTo(
				dataSource).and(Category.CODE.isEqualTo(code));
		
		request.setShowLogicalDeletes(true);
		
		request = request.and(Category.RECORD_STATE
				.isEqualTo(Integer.valueOf(0)).or(
						Category.RECORD_STATE.isEqualTo(Integer
								.valueOf(2))));
		
		List objects = request.where(expression).execute();
		if (objects.size() == 0) {
			throw new NoSuchObjectException(Category.class,
					new StringBuilder().append("[").append(dataSource)
							.append("/").append(code).append("]").toString());
		}

		if (objects.size() > 1) {
			throw new RuntimeException(
					new StringBuilder()
							.append("More than one com.jalvolio.model.mdm.Category found with key [")
							.append(dataSource).append("/").append(code)
							.append("]").append("!").toString());
		}

		return (Category) objects.get(0);
	}

	private void validateStatus(String categoryStatus) throws ValidationException {
		// An empty or null status passes; otherwise only "Active" or "Discontinued" are allowed,
		// in any letter case.
		if (!StringUtil.isEmptyString(categoryStatus)
				&& !categoryStatus.equalsIgnoreCase("Discontinued")
				&& !categoryStatus.equalsIgnoreCase("Active")) {
			throw new ValidationException(
					MessageVSM.CATEGORY_STATUS_INCORRECT);
		}
	}
	
	/**
	 * Walks up at most ten ancestors and keeps each visited category in a set. If A's parent is B
	 * and B's parent is A, validating A meets A again at the second step and throws the circular
	 * error. A category with ten ancestors passes, while an eleventh ancestor raises the
	 * more-than-10 error.
	 */
	private void checkForValidLevels(Category category) throws ValidationException {
		Set<Category> children = new HashSet<Category>();
		children.add(category);
		Category parent = category.getParent();
		if (parent != null) {
			int level;
			for (level = 1; level <= 10; ++level) {
				if (children.contains(parent))
					throw new ValidationException(MessageVSM.CATEGORY_CHILD_PARENT_RELATIONSHIP_CANNOT_BE_CIRCULAR);
				children.add(parent);
				parent = parent.getParent();
				if (parent == null)
					break;
			}
			if (level > 10) throw new ValidationException(MessageVSM.CATEGORY_LEVEL_CANNOT_BE_MORE_THAN_10);
		}
	}
	
	/**
	 * Compares the string length of code, name and description with each attribute's size and
	 * reports the full name, actual length and maximum length; null values are not checked.
	 */
	private void validateValuesSize(Category category) throws ValidationException {
		// CODE
		String value = category.getCode();
		if (value != null) {
			int maxSize = Category.CODE.getSize();
			int actualSize = value.length();
			if (actualSize > maxSize)
				throw new ValidationException(MessageVSM.VALUE_TOO_LARGE_OBJECT.args(new Object[] { Category.CODE.getFullName(), Integer.valueOf(actualSize), Integer.valueOf(maxSize) }));
		}
		
		// NAME
		value = category.getName();
		if (value != null) {
			int maxSize = Category.NAME.getSize();
			int actualSize = value.length();
			if (actualSize > maxSize)
				throw new ValidationException(MessageVSM.VALUE_TOO_LARGE_OBJECT.args(new Object[] { Category.NAME.getFullName(), Integer.valueOf(actualSize), Integer.valueOf(maxSize) }));
		}
		
		// DESCRIPTION
		value = category.getDescription();
		if (value != null) {
			int maxSize = Category.DESCRIPTION.getSize();
			int actualSize = value.length();
			if (actualSize > maxSize)
				throw new ValidationException(MessageVSM.VALUE_TOO_LARGE_OBJECT.args(new Object[] { Category.DESCRIPTION.getFullName(), Integer.valueOf(actualSize), Integer.valueOf(maxSize) }));
		}	
	}
	
	private void checkForValidNameSize(Category category) throws ValidationException {
		String name = category.getName();
		if(name != null) {
			int maxSize = Category.NAME.getSize();
			int actualSize = name.length();
			if(actualSize > maxSize)
				throw new ValidationException(MessageVSM.VALUE_TOO_LARGE_OBJECT.args(new Object[]{
					Category.NAME.getFullName(), Integer.valueOf(actualSize), Integer.valueOf(maxSize)
				}));
		}
	}
	
	private void checkForValidDescSize(Category category) throws ValidationException {
		String name = category.getDescription();
		if(name != null) {
			int maxSize = Category.DESCRIPTION.getSize();
			int actualSize = name.length();
			if(actualSize > maxSize)
				throw new ValidationException(MessageVSM.VALUE_TOO_LARGE_OBJECT.args(new Object[]{
					Category.DESCRIPTION.getFullName(), Integer.valueOf(actualSize), Integer.valueOf(maxSize)
				}));
		}
	}
}
