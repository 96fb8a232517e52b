/*
 * Test sync client that prints each synced object to standard output and lists the sync records
 * addressed to it. Spring passes the bean name to setBeanName, which resolves it to a DsfClient
 * constant; getActiveRecords needs that constant, so it only works once the bean name is set.
 */
package com.ibm.melnenix.unittest.framework;

import com.melnenix.sync.common.SynchronizationHandlingException;
import com.melnenix.sync.server.AbstractServerSideClient;
import com.melnenix.sync.server.SyncRecord;
import com.melnenix.sync.server.dataAccess.SyncRecordDao;
import com.melnenix.sync.server.monitor.jmx.SearchCriteria;

import java.util.List;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class DsfUnitTestClient extends AbstractServerSideClient<Object> implements BeanNameAware
{
	@Autowired
	private SyncRecordDao syncRecords;

	private AbstractSSMTest.DsfClient dsfClient;

	@Override
	public void setBeanName(String beanName) {
		dsfClient = AbstractSSMTest.DsfClient.fromBeanName(beanName);
	}

	@Override
	public void sync(Object dto) throws SynchronizationHandlingException
	{
		System.out.println("Synced: [" + dto + "]");
	}

	public List<SyncRecord> getActiveRecords()
	{
		// get a list of active records for this client
		SearchCriteria sc = new SearchCriteria("TARGET_CLIENT = ?", new Object[] {dsfClient.getDsfClientId()}, null, null, null);
		return syncRecords.fetchRecords(sc, 1, Integer.MAX_VALUE);
	}
}
