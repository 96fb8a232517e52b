/*
 * Adapts DsfTxSynchronization callbacks to Spring transaction synchronization registered through
 * PersistenceService. Each Spring callback forwards to its counterpart, while flush, suspend and
 * resume do nothing. When a name is given, the sync object is also bound as a thread-bound Spring
 * resource so that getSynchronization can find it.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.server.cache.DsfTransactionSynchronizationRegistry;
import com.melnenix.sync.server.cache.DsfTxSynchronization;
import com.jalvolio.or.PersistenceService;

import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class PlatformTransactionSynchronizationRegistry implements DsfTransactionSynchronizationRegistry {

	public void registerSynchronization(final DsfTxSynchronization sync) {
		registerSynchronization(sync,null);

	}
	/**
	 * Registration precedes binding. afterCompletion unbinds in a finally block, so the name is
	 * freed even if afterComplete throws. Spring's bindResource throws if the name is already
	 * bound on this thread.
	 */
	public void registerSynchronization(final DsfTxSynchronization sync,final String name) {
		PersistenceService.registerTransactionSynchronization(new TransactionSynchronization(){
			public void afterCommit() {
				sync.afterCommit();
				
			}

			public void afterCompletion(int status) {
				try{
				sync.afterComplete();
				}
				finally{
					if(name!=null)
						TransactionSynchronizationManager.unbindResourceIfPossible(name);
				}
			}

			public void beforeCommit(boolean readOnly) {
				sync.beforeCommit();			
				
			}

			public void beforeCompletion() {
				sync.beforeCompletion();
				
			}

			public void flush() {
			}

			public void resume() {
				
			}

			public void suspend() {
				
			}
			
		});
		if(name!=null)
			TransactionSynchronizationManager.bindResource(name,sync);
	}
	
	/**
	 * Returns false when no PersistenceService instance exists.
	 */
	public boolean isTransactional() {
		PersistenceService ps = PersistenceService.getInstance();
		if(ps!=null&&ps.getInternalPersistenceService().isTransactional()){
			return true;		
		}else{
			return false;
		}
		
		
	}
	/**
	 * Returns null when nothing is bound under the name on the current thread.
	 */
	public DsfTxSynchronization getSynchronization(String name){
		return (DsfTxSynchronization) TransactionSynchronizationManager.getResource(name);
	}

	}
