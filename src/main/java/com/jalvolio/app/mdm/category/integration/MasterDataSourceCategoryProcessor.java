package com.jalvolio.app.mdm.category.integration;

import com.jalvolio.app.mdm.datasyncserver.CategorySyncService;
import com.jalvolio.app.mdm.integration.DataSourceProcessor;
import com.jalvolio.app.mdm.util.IdentifierGeneratorManager;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.ContextProvider;
import com.jalvolio.util.ObjectUtil;

import com.melnenix.sync.common.SynchronizationServiceRuntimeException;

import org.springframework.context.ApplicationContext;

/**
 * Processes master categories: every data source that subscribes to categories gets (or keeps up
 * to date) its own copy of the master category, linked to it by its master record and VSM id, and
 * the master category is sent to the data-sync clients.
 */
public class MasterDataSourceCategoryProcessor implements DataSourceProcessor<Category> {

	private static final Logger s_log = Logger.getLogger(MasterDataSourceCategoryProcessor.class.getName());

	/** Values a data-source copy takes over from its master category. */
	private static final String[] COPIED_ATTRIBUTES = {
		"code", "name", "description", "keywords", "status", "recordState", "type",
		"nameLang1", "nameLang2", "nameLang3", "nameLang4",
		"descriptionLang1", "descriptionLang2", "descriptionLang3", "descriptionLang4",
		"keywordsLang1", "keywordsLang2", "keywordsLang3", "keywordsLang4"
	};

	private boolean _enableFieldTracking = true;

	public void setEnableFieldTracking(boolean enableFieldTracking) {
		_enableFieldTracking = enableFieldTracking;
	}

	/**
	 * A master category is given a VSM id if it has none, copied into (or updated in) every
	 * subscribing data source, and synchronized. Other categories are left alone.
	 */
	public void process(Category category) throws Exception {
		if (category.getDataSource() == null || !category.getDataSource().isMaster()) {
			return;
		}
		if (category.getVsmId() == null) {
			category.setVsmId(IdentifierGeneratorManager.getIdentifierGenerator(Category.class.getSimpleName()).generate());
			PersistenceService.getInstance().saveOrUpdate(category);
		}
		for (DataSource ds : DataSource.getDataSourcesWithSubscriptionOptions(Category.DEFINITION, false)) {
			if (ds.isMaster()) {
				continue;
			}
			Category copy = findCopy(category, ds);
			if (copy == null) {
				create(category, ds);
			}
			else {
				update(copy, category);
			}
		}
		writeToQueue(category);
	}

	/** The copy of the master category in the data source; null if there is none. */
	static Category findCopy(Category master, DataSource dataSource) {
		ObjectQuery<Category> query = Category.select()
				.where(Category.MASTER_RECORD.isEqualTo(master).and(Category.DATA_SOURCE.isEqualTo(dataSource)));
		// a discontinued copy too, which activating its master activates again
		query.setShowLogicalDeletes(true);
		ObjectList<Category> copies = query.execute();
		return copies.isEmpty() ? null : copies.get(0);
	}

	/** Creates the copy of the master category in the data source (its parent is the parent's copy). */
	public Category create(Category master, DataSource dataSource) throws Exception {
		Category copy = Category.DEFINITION.newInstance();
		copyValues(master, copy);
		copy.setDataSource(dataSource);
		copy.setMasterRecord(master);
		copy.setVsmId(master.getVsmId());
		copy.setParent(master.getParent() == null ? null : findCopy(master.getParent(), dataSource));
		copy.updateParentInfo();
		PersistenceService.getInstance().saveOrUpdate(copy);
		return copy;
	}

	/** Brings the copy up to date with its master; true when something changed. */
	public boolean update(Category copy, Category master) throws Exception {
		boolean changed = copyValues(master, copy);
		Category parent = master.getParent() == null ? null : findCopy(master.getParent(), copy.getDataSource());
		if (!ObjectUtil.equals(parent, copy.getParent())) {
			copy.setParent(parent);
			copy.updateParentInfo();
			changed = true;
		}
		if (changed) {
			PersistenceService.getInstance().saveOrUpdate(copy);
		}
		return changed;
	}

	private static boolean copyValues(Category from, Category to) {
		boolean changed = false;
		for (String name : COPIED_ATTRIBUTES) {
			if (!Category.DEFINITION.isAttributeDefined(name)) {
				continue;
			}
			Attribute attribute = Category.DEFINITION.getAttribute(name);
			Object value = from.getValue(attribute, false);
			if (!ObjectUtil.equals(value, to.getValue(attribute, false))) {
				to.setValue(attribute, value, false);
				changed = true;
			}
		}
		return changed;
	}

	/** Sends the master category to the data-sync clients (CategorySyncService). */
	public void writeToQueue(Category category) throws Exception {
		ApplicationContext ctx = ContextProvider.getApplicationContext();
		if (ctx == null) {
			throw new SynchronizationServiceRuntimeException("No application context: the category "
					+ category.getCode() + " cannot be synchronized");
		}
		if (s_log.isDebugEnabled()) {
			s_log.debug("Synchronizing category " + category.getId() + " (field tracking " + _enableFieldTracking + ")");
		}
		ctx.getBean(CategorySyncService.class).sync(category.getId().toString());
	}
}
