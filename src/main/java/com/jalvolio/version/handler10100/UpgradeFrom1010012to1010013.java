/*
 * Schedules a rebuild of each search index whose status is enabled or indexing, starting
 * DELAY_IN_MINUTES after that index is processed. doUpgrade replaces the task-based run and
 * returns at once in unit-test mode. Otherwise it selects the matching SearchIndex rows. For each
 * one, it calls SSMIndexBuilderJob with the admin user's application account and the index's
 * entity type. If one index fails to schedule, the failure is logged and the loop moves on to the
 * next.
 */
package com.jalvolio.version.handler10100;

import com.ibm.melnenix.ssm.indexserver.SSMIndexBuilderJob;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.ObjectList;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.security.AdminUser;
import com.jalvolio.util.Mode;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

import java.util.Date;

import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;

public class UpgradeFrom1010012to1010013 extends MultiTaskUpgradeHandler {

    // ======================================================================
    // Private static variable
    // ======================================================================
    private final static Logger s_log = Logger.getLogger(UpgradeFrom1010012to1010013.class);
    
    /**
     * Minutes added to the current time to form each job's start; for example, an index processed
     * at 10:00 gets a 10:15 start.
     */
    private static final int DELAY_IN_MINUTES = 15;

    public UpgradeFrom1010012to1010013() {
        super(new Version(10, 1, 0, 0, 12), new Version(10, 1, 0, 0, 13));
    }
    
    
    /**
     * Checks for search indexes that are enabled or indexing and schedules them to rebuild.
     */
    @Override
    public void doUpgrade() throws UpgradeException {
        // Don't want to schedule any jobs during unit tests.
        if (Mode.isUnitTest())
            return;
        // Fetched once and shared by every job scheduled in the loop.
        final ApplicationAccount appAccount = AdminUser.getInstance().getUser().getApplicationAccount();
        // Get all the enabled and indexing Search Index objects
        final ObjectList<SearchIndex> objects = 
            SearchIndex.select().where(SearchIndex.STATUS.isEqualTo("enabled")).
                                 or(SearchIndex.STATUS.isEqualTo("indexing")).
                                 execute();
        
        for (SearchIndex searchIndexObject : objects) {
            String entityType = searchIndexObject.getEntityType();
            // A new timestamp is taken for each index, so on a long loop the start times can
            // differ slightly.
            Date startTime = new Date();
            // Schedule the Search Indexes 15 minutes from now
            startTime = DateUtils.addMinutes(startTime, DELAY_IN_MINUTES);
            try {
                SSMIndexBuilderJob.scheduleIndexBuilderJob(appAccount, searchIndexObject, entityType, startTime);
            } catch (Exception e) {
                s_log.error(e.getMessage());
            }
        }
        
    }

}
