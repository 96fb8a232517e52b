package com.jalvolio.app.mdm.category.integration;

import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.PersistenceService;

/**
 * Copies every active master category into a target data source (master data copy job). Parents
 * are copied before their children, and master categories that already have a copy in the target
 * are skipped.
 */
public class MasterCategoryCopyJobProcessor {

	private static final Logger s_log = Logger.getLogger(MasterCategoryCopyJobProcessor.class.getName());

	/** Commit after this many copies. */
	private static final int BATCH_SIZE = 100;

	/**
	 * @return the number of master categories processed, skipped ones included
	 */
	public int createDataSourceCategoryRecords(DataSource dataSource) throws Exception {
		MasterDataSourceCategoryProcessor processor = new MasterDataSourceCategoryProcessor();
		processor.setEnableFieldTracking(false);

		int count = 0;
		// By level, so a parent's copy exists before its children are copied.
		for (Category master : Category.select()
				.where(Category.dataSource().name().isEqualTo(com.jalvolio.model.DataSource.MASTER)
						.and(Category.RECORD_STATE.isEqualTo(Integer.valueOf(0))))
				.orderBy(Category.LEVEL)
				.execute()) {
			if (MasterDataSourceCategoryProcessor.findCopy(master, dataSource) == null) {
				processor.create(master, dataSource);
			}
			count++;
			if (count % BATCH_SIZE == 0) {
				PersistenceService.getInstance().commit();
			}
		}
		PersistenceService.getInstance().commit();
		s_log.info("Copied master categories to data source " + dataSource.getName() + ": " + count);
		return count;
	}
}
