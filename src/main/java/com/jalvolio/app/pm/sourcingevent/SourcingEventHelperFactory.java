package com.jalvolio.app.pm.sourcingevent;

/**
 * Holds a per-thread helper override in front of one shared default instance.
 */
public class SourcingEventHelperFactory {

	private static ThreadLocal<SourcingEventHelper> _instance = new ThreadLocal<SourcingEventHelper>();
	
	/* Shared default helper, used whenever no helper has been set for the current thread.
	 */
	private static SourcingEventHelper _default_instance = new SourcingEventHelper();
	
	public static void setHelperInstance(SourcingEventHelper seh) {
		_instance.set(seh);
	}
	public static SourcingEventHelper getHelperInstance() {
		SourcingEventHelper seh = _instance.get();
		// The default is stored in the thread slot on first use. A later setHelperInstance
		// replaces it, and clearHelperInstance reverts to the default.
		if (seh == null) {
			seh = _default_instance;
			setHelperInstance(_default_instance);
		}
		return seh;
	}
	public static void clearHelperInstance() {
		_instance.remove();
	}

}
